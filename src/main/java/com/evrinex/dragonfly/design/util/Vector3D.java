/*
 * A mutable three-component direction with getters and setters only; it defines no equals or
 * hashCode, so two vectors with the same components are still different objects, and the
 * no-argument form starts at zero.
 */
package com.evrinex.dragonfly.design.util;

/**
 * A direction in scene coordinates with mutable components.
 */
public class Vector3D {
    private double x;
    private double y;
    private double z;

    public Vector3D() {
        this(0.0, 0.0, 0.0);
    }

    public Vector3D(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getZ() {
        return z;
    }

    public void setZ(double z) {
        this.z = z;
    }
}
