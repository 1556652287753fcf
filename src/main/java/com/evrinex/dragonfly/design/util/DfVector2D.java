package com.evrinex.dragonfly.design.util;

/**
 * A vector in floor plan (screen) coordinates, x to the right and y downwards. Each operation
 * returns a new vector and leaves this one unchanged.
 */
public class DfVector2D {
    public final double x;
    public final double y;

    public DfVector2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double length() {
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Returns the vector scaled to length 1. A zero vector has no direction and is returned as
     * the zero vector.
     */
    public DfVector2D convertToUnitVector() {
        double length = length();
        if (length == 0.0) {
            return new DfVector2D(0.0, 0.0);
        }
        return new DfVector2D(x / length, y / length);
    }

    /**
     * Returns this vector turned a quarter turn clockwise on screen, (x, y) to (-y, x). Moving a
     * line along it gives a parallel line; for the back line of a content object (its begin point
     * to its end point) it points to the object's front, the side its depth extends to.
     */
    public DfVector2D getParallelUnitVector() {
        return new DfVector2D(-y, x).convertToUnitVector();
    }

    /**
     * Returns this vector multiplied by the given factor.
     */
    public DfVector2D multipleBy(double factor) {
        return new DfVector2D(x * factor, y * factor);
    }
}
