package com.evrinex.dragonfly.design.util;

/**
 * An axis-aligned rectangle in floor plan coordinates: its left-top corner and its size.
 */
public class Rectangle {
    public double x;
    public double y;
    public double width;
    public double height;

    public Rectangle(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
