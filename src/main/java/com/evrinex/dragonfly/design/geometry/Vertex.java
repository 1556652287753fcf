package com.evrinex.dragonfly.design.geometry;

import com.evrinex.dragonfly.design.util.Point3D;
import com.evrinex.dragonfly.design.util.UVSettings;

import org.json.simple.JSONObject;

/**
 * A mesh corner in scene coordinates. Two vertices are equal when their coordinates are equal,
 * so a scene pools them by position. A vertex built for a vertex list also carries its index in
 * that list, its normal and its texture coordinate.
 */
public class Vertex extends GeometryObject {
    public double x;
    public double y;
    public double z;

    /**
     * Position in the vertex list it was built for, -1 for a loose vertex.
     */
    public int index = -1;
    public Normal normal = null;
    public UV uv = null;

    public Vertex(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vertex(int index, Point3D position, Normal normal, UV uv) {
        this(position.x, position.y, position.z);
        this.index = index;
        this.normal = normal;
        this.uv = uv;
    }

    /**
     * The texture coordinate is taken from the x and y of uvPosition, scaled by the countertop
     * tile factors.
     */
    public Vertex(int index, Point3D position, Normal normal, Point3D uvPosition) {
        this(index, position, normal,
                new UV(uvPosition.x * UVSettings.UTile_Countertop, uvPosition.y * UVSettings.VTile_Countertop));
    }

    /**
     * The normal of a vertex on a horizontal face looking up: (0, 0, 1).
     */
    public static Normal createDefaultNormal() {
        return new Normal(0.0, 0.0, 1.0);
    }

    public String toJSONString() {
        JSONObject json = new JSONObject();
        json.put("x", x);
        json.put("y", y);
        json.put("z", z);
        return json.toString();
    }

    /**
     * The Wavefront OBJ vertex line, e.g. "v 1.0 2.0 3.0".
     */
    @Override
    public String toString() {
        return "v " + x + " " + y + " " + z + "\n";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Vertex)) {
            return false;
        }
        Vertex other = (Vertex) obj;
        return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0
                && Double.compare(z, other.z) == 0;
    }

    @Override
    public int hashCode() {
        int result = Double.hashCode(x);
        result = 31 * result + Double.hashCode(y);
        return 31 * result + Double.hashCode(z);
    }
}
