/*
 * An immutable normal that serializes to JSON or to an OBJ line and compares by value; equals uses
 * Double.compare and hashCode uses Double.hashCode, so the two agree, NaN equals NaN, and 0.0
 * differs from -0.0.
 */
package com.evrinex.dragonfly.design.geometry;

import org.json.simple.JSONObject;

/**
 * A face normal in scene coordinates. Two normals are equal when their components are equal.
 */
public class Normal extends GeometryObject {
    public final double x;
    public final double y;
    public final double z;

    public Normal(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public String toJSONString() {
        // This JSONObject is a HashMap, so the key order of the output is not fixed.
        JSONObject json = new JSONObject();
        json.put("x", x);
        json.put("y", y);
        json.put("z", z);
        return json.toString();
    }

    /**
     * The Wavefront OBJ normal line, e.g. "vn 0.0 0.0 1.0".
     */
    @Override
    public String toString() {
        // The trailing newline lets lines be appended straight into OBJ text.
        return "vn " + x + " " + y + " " + z + "\n";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Normal)) {
            return false;
        }
        Normal other = (Normal) obj;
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
