package com.evrinex.dragonfly.design.util;

/**
 * A point in floor plan (screen) coordinates: x to the right, y downwards. Two points are equal
 * when both coordinates are equal, so equal points share one key in a map.
 */
public class Point {
    public double x;
    public double y;

    public Point() {
        this(0.0, 0.0);
    }

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /**
     * Returns the vector from this point to the given one.
     */
    public DfVector2D getVector(Point to) {
        return new DfVector2D(to.x - x, to.y - y);
    }

    /**
     * Returns a new point, this point moved by the given vector; this point is left unchanged.
     */
    public Point add(DfVector2D vector) {
        return new Point(x + vector.x, y + vector.y);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Point)) {
            return false;
        }
        Point other = (Point) obj;
        return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(x) + Double.hashCode(y);
    }
}
