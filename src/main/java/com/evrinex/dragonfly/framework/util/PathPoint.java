package com.evrinex.dragonfly.framework.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Stores the (x, y) point along with some useful helper methods.
 * 
 */
@SuppressWarnings("unchecked")
public class PathPoint {

    /** the x coordinate. */
    private double x;

    /** the y coordinate. */
    private double y;

    /**
     * Constructor.
     * 
     * @param x1 the x coordinate.
     * @param y1 the y coordinate.
     */
    public PathPoint(int x1, int y1) {
        // Stored as doubles.
        this.x = x1;
        this.y = y1;
    }

    /**
     * Constructor that accepts a comma separated coordinate points.
     * 
     * @param coordinates the x, y point coordinates in comma separated form.
     */
    public PathPoint(String coordinates) {
        // Splits at the first comma: "3,4" gives (3, 4) and a string with no comma gives (0, 0). A
        // part that fails to parse becomes 0, so "1,2,3" passes "2,3" as y.
        int commaIndex = coordinates.indexOf(',');
        if (commaIndex == -1) {
            this.x = 0;
            this.y = 0;
        } else {
            this.x = ParseUtil.parseDouble(coordinates.substring(0, commaIndex), 0);
            this.y = ParseUtil.parseDouble(coordinates.substring(commaIndex + 1), 0);
        }
    }

    /**
     * Returns the x coordinate.
     * 
     * @return the x coordinate.
     */
    public double getX() {
        return x;
    }

    /**
     * Sets the x coordinate.
     * 
     * @param value the x coordinate.
     */
    public void setX(double value) {
        x = value;
    }

    /**
     * Returns the y coordinate.
     * 
     * @return the y coordinate.
     */
    public double getY() {
        return y;
    }

    /**
     * Sets the y coordinate.
     * 
     * @param value the y coordinate.
     */
    public void setY(double value) {
        y = value;
    }

    /**
     * Parse the string to get a list of PathPoints.
     * 
     * @param coordinates the coordinates as a string.
     * @param pointDelimiter the delimiter between points.
     * 
     * @return list of PathPoints.
     */
    public static List parsePointsFromString(String coordinates, String pointDelimiter) {
        // final container for all the path points.
        List pathPoints = new ArrayList();

        // for each of the delimited coordinate
        StringTokenizer tokens = new StringTokenizer(coordinates, pointDelimiter);
        // StringTokenizer skips empty tokens and treats each character of the delimiter as a
        // separator. "1,2;;3,4" with ";" gives two points.
        while (tokens.hasMoreTokens()) {
            pathPoints.add(new PathPoint(tokens.nextToken()));
        }

        return pathPoints;
    }

}
