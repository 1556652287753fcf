package com.evrinex.dragonfly.design.util;

/**
 * Samples Bezier curves into points.
 */
public class BezierCurve {

    /**
     * Samples the quadratic Bezier curve given as {x0, y0, cx, cy, x1, y1} (start point, control
     * point, end point) at Constants.ARCWALL_SUB_DIVISION equal steps of its parameter. The result
     * holds the ARCWALL_SUB_DIVISION + 1 points as {x, y} pairs, from the start point to the end
     * point. Null or anything but six values gives null.
     */
    public static double[] bezier2D(double[] controlPoints) {
        if (controlPoints == null || controlPoints.length != 6) {
            return null;
        }

        int steps = Constants.ARCWALL_SUB_DIVISION;
        double[] pts = new double[2 * (steps + 1)];
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            double a = (1 - t) * (1 - t);
            double b = 2 * (1 - t) * t;
            double c = t * t;
            pts[2 * i] = a * controlPoints[0] + b * controlPoints[2] + c * controlPoints[4];
            pts[2 * i + 1] = a * controlPoints[1] + b * controlPoints[3] + c * controlPoints[5];
        }
        return pts;
    }
}
