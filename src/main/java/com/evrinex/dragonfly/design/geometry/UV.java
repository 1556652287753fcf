/*
 * An immutable texture coordinate with the same JSON, OBJ-line and value-equality scheme as
 * Normal, over two components instead of three.
 */
package com.evrinex.dragonfly.design.geometry;

import org.json.simple.JSONObject;

/**
 * A texture coordinate. Two are equal when both components are equal.
 */
public class UV extends GeometryObject {
    private final double u;
    private final double v;

    public UV(double u, double v) {
        this.u = u;
        this.v = v;
    }

    public String toJSONString() {
        JSONObject json = new JSONObject();
        json.put("u", u);
        json.put("v", v);
        return json.toString();
    }

    /**
     * The Wavefront OBJ texture coordinate line, e.g. "vt 0.5 1.0".
     */
    @Override
    public String toString() {
        // Ends in a newline so successive lines concatenate into OBJ text.
        return "vt " + u + " " + v + "\n";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UV)) {
            return false;
        }
        UV other = (UV) obj;
        // As in Normal, (0.0, v) and (-0.0, v) are unequal, while NaN equals NaN.
        return Double.compare(u, other.u) == 0 && Double.compare(v, other.v) == 0;
    }

    @Override
    public int hashCode() {
        // Combines the two component hashes with 31, over the same fields equals compares.
        return 31 * Double.hashCode(u) + Double.hashCode(v);
    }
}
