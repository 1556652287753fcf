package com.evrinex.dragonfly.design.model;

import com.evrinex.dragonfly.design.util.Constants;
import com.evrinex.dragonfly.design.util.MathUtil;
import com.evrinex.dragonfly.design.util.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * A centre line from (x, y) to (x1, y1) with two lazily built offset lines, one on each side at
 * half the wall thickness. The update methods trim those offset lines where they meet the
 * neighbouring walls.
 */
public class WallSegment extends BuildingObject {

    public double x;
    public double y;
    public double x1;
    public double y1;
    public boolean isFromSplit = false;
    public boolean isToSplit = false;

    public boolean fDividerWall = false;  // parent is a divider wall

    public boolean fBump = false;
    /**
     * Created on the first call to getOffsetMinusLine and reused after that. The update methods
     * rewrite its ends in place, and setting it to null forces a rebuild from the current centre
     * line.
     */
    public WallSegment offsetMinus;  // offset line -1
    public WallSegment offsetPlus; // offset line +1
    /**
     * Half the thickness: 1.728 by default, or 3.0 for a parent 6.0 thick. It is set only in the
     * constructor, so a later change to the parent's thickness is not picked up.
     */
    private double offset;

    public WallSegment(Point from, Point to, Wall parent) {
        this(from.x, from.y, to.x, to.y, parent, false, false);
    }
    
    public WallSegment(Point from, Point to, Wall parent, boolean isFromSplit, boolean isToSplit, boolean bump) {
        this(from.x, from.y, to.x, to.y, parent, isFromSplit, isToSplit, bump);
    }

    public WallSegment(double x, double y, double x1, double y1, Wall parent) {
        this(x, y, x1, y1, parent, false, false);
    }

    public WallSegment(double x, double y, double x1, double y1, Wall parent,
            boolean isFromSplit, boolean isToSplit) {
        this(x, y, x1, y1, parent, isFromSplit, isToSplit, false, null);
    }
    
    public WallSegment(double x, double y, double x1, double y1, Wall parent,
            boolean isFromSplit, boolean isToSplit, boolean bump) {
        this(x, y, x1, y1, parent, isFromSplit, isToSplit, bump, null);
    }
    
    /**
     * With a null parent the default offset stays and fDividerWall is false. The offset lines and
     * the neighbour offset segments are built this way.
     */
    public WallSegment(double x, double y, double x1, double y1, Wall parent,
            boolean isFromSplit, boolean isToSplit, boolean bump, Opening opening) {
        super();
        this.x = x;
        this.y = y;
        this.x1 = x1;
        this.y1 = y1;
        this.isFromSplit = isFromSplit;
        this.isToSplit = isToSplit;
        this.fBump = bump;
        modelParent = parent;
        fDividerWall = parent instanceof DividerWall;
        // half of the default wall thickness unless the parent wall provides one
        offset = Constants.DEFAULT_WALL_THICKNESS / 2.0;
        if (parent != null) {
            offset = parent.getThickness() / 2.0;
        }
    }

    public Point getFromPoint() {
        return new Point(x, y);
    }

    public Point getToPoint() {
        return new Point(x1, y1);
    }

    /**
     * Updates the 'from' ends of the offset lines where they meet the previous wall
     */
    public void updateWallSegmentFrom3DGeometry() {
        // Split ends and divider walls keep the offset-line ends as first built.
        if (modelParent instanceof DividerWall || isFromSplit) {
            return;
        }

        //If wall is arc wall then already updated for Split. Nothing to do here.
        if (modelParent instanceof ArcWall) {
            return;
        }

        // modelParent must be a non-null Wall here, and outside the arc case it must have a
        // predecessor, because its endpoints are read below.
        Wall prevParentWall = ((Wall) modelParent).getPredecessor();

        /**
         * Case 1 : Previous wall of the lines is an Arc Wall/
         * TODO: Need to figure out intersection of the wall and 90 angle line from the INTERSECTION point
         */
        if (prevParentWall instanceof ArcWall) {
            // Index 0 goes to the -1 line and index 1 to the +1 line, so
            // getArcWallIntersectionPoints must keep that order.
            List<Point> fromArcIntersectPoints = getArcWallIntersectionPoints((ArcWall) prevParentWall, false);

            // Only the 'from' ends change here. The 'to' ends are handled by
            // updateWallSegmentTo3DGeometry.
            getOffsetMinusLine().x = fromArcIntersectPoints.get(0).x;
            getOffsetMinusLine().y = fromArcIntersectPoints.get(0).y;

            getOffsetPlusLine().x = fromArcIntersectPoints.get(1).x;
            getOffsetPlusLine().y = fromArcIntersectPoints.get(1).y;
            return;
        }

        /**
         * Case 2: Previous wall of the line is NOT an Arc Wall
         */
        Point pointMinus = null;
        Point pointPlus = null;

        // The neighbour's offset lines are built with this segment's half thickness, not the
        // neighbour's own.
        List<WallSegment> offsetSegments = getWallOffsetSegments(prevParentWall);
        WallSegment fromSegmentOffsetMinus = offsetSegments.get(0);
        WallSegment fromSegmentOffsetPlus = offsetSegments.get(1);
        //To handle intersection at wall-opening junction
        if (isWallOpeningAtCorner(prevParentWall, false)) {
            //intersection of the -1 offset line and the +1 offset line of the previous wall
            pointMinus = lineIntersection(getOffsetMinusLine().getFromPoint(), getOffsetMinusLine().getToPoint(),
                    fromSegmentOffsetPlus.getFromPoint(), fromSegmentOffsetPlus.getToPoint());
        } else {
            pointMinus = lineIntersection(getOffsetMinusLine().getFromPoint(), getOffsetMinusLine().getToPoint(),
                    fromSegmentOffsetMinus.getFromPoint(), fromSegmentOffsetMinus.getToPoint());
        }
        
        pointPlus = lineIntersection(getOffsetPlusLine().getFromPoint(), getOffsetPlusLine().getToPoint(),
                fromSegmentOffsetPlus.getFromPoint(), fromSegmentOffsetPlus.getToPoint());

        // offsetMinus is non-null here because getOffsetMinusLine above created it. A null point
        // means a segment was too short or the lines were parallel, and the end then stays where
        // it was.
        if (pointMinus != null) {
            offsetMinus.x = pointMinus.x;
            offsetMinus.y = pointMinus.y;
        }

        if (pointPlus != null) {
            offsetPlus.x = pointPlus.x;
            offsetPlus.y = pointPlus.y;
        }
    }

    /**
     * Updates the 'to' ends of the offset lines where they meet the next wall
     */
    public void updateWallSegmentTo3DGeometry() {
        if (modelParent instanceof DividerWall || isToSplit) {
            return;
        }

        //If wall is arc wall then already updated for Split. Nothing to do here.
        if (modelParent instanceof ArcWall) {
            return;
        }

        // Mirror of the 'from' update: the successor must exist, and only x1 and y1 of the offset
        // lines change.
        Wall toParentWall = ((Wall) modelParent).getSuccessor();

        /**
         * Case 1 : Next wall of the lines is an Arc Wall/
         */
        if (toParentWall instanceof ArcWall) {
            List<Point> toArcIntersectPoints = getArcWallIntersectionPoints((ArcWall) toParentWall, true);

            getOffsetMinusLine().x1 = toArcIntersectPoints.get(0).x;
            getOffsetMinusLine().y1 = toArcIntersectPoints.get(0).y;

            getOffsetPlusLine().x1 = toArcIntersectPoints.get(1).x;
            getOffsetPlusLine().y1 = toArcIntersectPoints.get(1).y;
            return;
        }

        /**
         * Case 2: Next wall of the line is NOT an Arc Wall
         */
        Point pointMinus = null;
        Point pointPlus = null;

        List<WallSegment> offsetSegments = getWallOffsetSegments(toParentWall);
        WallSegment toSegmentOffsetMinus = offsetSegments.get(0);
        WallSegment toSegmentOffsetPlus = offsetSegments.get(1);
        //To handle intersection at wall-opening junction
        if (isWallOpeningAtCorner(toParentWall, true)) {
            //intersection of the -1 offset line and the +1 offset line of the next wall
            pointMinus = lineIntersection(getOffsetMinusLine().getFromPoint(), getOffsetMinusLine().getToPoint(),
                    toSegmentOffsetPlus.getFromPoint(), toSegmentOffsetPlus.getToPoint());
        } else {
            pointMinus = lineIntersection(getOffsetMinusLine().getFromPoint(), getOffsetMinusLine().getToPoint(),
                    toSegmentOffsetMinus.getFromPoint(), toSegmentOffsetMinus.getToPoint());
        }

        pointPlus = lineIntersection(getOffsetPlusLine().getFromPoint(), getOffsetPlusLine().getToPoint(),
                toSegmentOffsetPlus.getFromPoint(), toSegmentOffsetPlus.getToPoint());

        if (pointMinus != null) {
            offsetMinus.x1 = pointMinus.x;
            offsetMinus.y1 = pointMinus.y;
        }

        if (pointPlus != null) {
            offsetPlus.x1 = pointPlus.x;
            offsetPlus.y1 = pointPlus.y;
        }
    }

    /**
     * Returns the two offset points around the joint between the arc wall and its neighbouring wall,
     * rotated perpendicular to the neighbouring wall.
     */
    public static List<Point> getArcWallIntersectionPoints(ArcWall arcWall, boolean isFrom) {
        Point subjectPoint = null, offsetPoint = null;
        Wall subjectWall = arcWall;

        List<Point> points = new ArrayList<Point>();
        
        // TODO Is these ArcWall checks necessary?
        if (isFrom) {
            // Without a neighbour, the arc wall's own endpoint and its own direction are used.
            if (arcWall.getPredecessor() != null) {
                subjectPoint = arcWall.getPredecessor().getToPoint();
                subjectWall = arcWall.getPredecessor();
            } else {
                subjectPoint = arcWall.getFromPoint();
            }
        }
        if (!isFrom) {
            if (arcWall.getSuccessor() != null) {
                subjectPoint = arcWall.getSuccessor().getFromPoint();
                subjectWall = arcWall.getSuccessor();
            } else {
                subjectPoint = arcWall.getToPoint();
            }
        }

        //get angle of the wall and get points 90 degrees to the wallsegment from the subject wall
        double angle = MathUtil.getRotationAngle(subjectWall.getFromPoint(), subjectWall.getToPoint());

        //Draw point -1 (using the thickness in x and y direction)
        double offset = arcWall.getThickness();

        // The point is shifted by the full thickness on both axes, so it starts thickness·√2 from
        // the joint. A thickness of 4 puts it about 5.66 away, and rotating about the joint keeps
        // that distance.
        if (isFrom) {
            offsetPoint = new Point(subjectPoint.x - offset, subjectPoint.y - offset);
            points.add(MathUtil.getRotatedPoint(offsetPoint, subjectPoint, angle + 90.0));
        } else {
            offsetPoint = new Point(subjectPoint.x + offset, subjectPoint.y - offset);
            points.add(MathUtil.getRotatedPoint(offsetPoint, subjectPoint, angle + 90.0));
        }

        //Draw point +1 (using the thickness in y and x direction)
        if (isFrom) {
            offsetPoint = new Point(subjectPoint.x + offset, subjectPoint.y + offset);
            points.add(MathUtil.getRotatedPoint(offsetPoint, subjectPoint, angle + 90.0));
        } else {
            offsetPoint = new Point(subjectPoint.x - offset, subjectPoint.y + offset);
            points.add(MathUtil.getRotatedPoint(offsetPoint, subjectPoint, angle + 90.0));
        }
        // There are always exactly two points: index 0 for the -1 side and index 1 for the +1
        // side.
        return points;
    }

    /**
     * The line is built from the centre line on the first call only, and later edits to x, y, x1
     * or y1 do not move it.
     */
    public WallSegment getOffsetMinusLine() {
        if (offsetMinus == null) {
            double angle = MathUtil.getRotationAngle(getFromPoint(), getToPoint());
            Point pointw11 = null;
            Point pointw12 = null;

            //Draw 'from' point of the -1 line (using half thickness)
            Point offsetPoint = new Point(x, y - offset);
            // The endpoint is shifted by offset along y and then rotated about itself by angle +
            // 90. The +1 line uses the opposite shift, so the two lines end up 2·offset apart, for
            // example 6.0 for a wall 6.0 thick.
            pointw11 = MathUtil.getRotatedPoint(offsetPoint, new Point(x, y), angle + 90.0);

            //Draw 'to' point of the -1 line (using half thickness)
            offsetPoint = new Point(x1, y1 - offset);
            pointw12 = MathUtil.getRotatedPoint(offsetPoint, new Point(x1, y1), angle + 90.0);

            // This line is built with no parent, so its own offset is the default.
            offsetMinus = new WallSegment(pointw11.x, pointw11.y, pointw12.x, pointw12.y, null);
        }
        return offsetMinus;
    }

    public WallSegment getOffsetPlusLine() {
        if (offsetPlus == null) {
            double angle = MathUtil.getRotationAngle(getFromPoint(), getToPoint());
            Point pointw11 = null;
            Point pointw12 = null;

            //Draw 'from' point of the +1 line (using half thickness)
            Point offsetPoint = new Point(x, y + offset);
            pointw11 = MathUtil.getRotatedPoint(offsetPoint, new Point(x, y), angle + 90.0);

            //Draw 'to' point of the +1 line (using half thickness)
            offsetPoint = new Point(x1, y1 + offset);
            pointw12 = MathUtil.getRotatedPoint(offsetPoint, new Point(x1, y1), angle + 90.0);

            offsetPlus = new WallSegment(pointw11.x, pointw11.y, pointw12.x, pointw12.y, null);
        }
        return offsetPlus;
    }
    
    private List<WallSegment> getWallOffsetSegments(Wall wall) {
        Point w1from = wall.getFromPoint();
        Point w1to = wall.getToPoint();

        double angle = MathUtil.getRotationAngle(w1from, w1to);

        //Draw 'from' point -1 (using half thickness)
        Point offsetPoint = new Point(w1from.x, w1from.y - offset);
        Point pointw11 = MathUtil.getRotatedPoint(offsetPoint, w1from, angle + 90.0);

        //Draw 'from' point +1 (using half thickness)
        offsetPoint = new Point(w1from.x, w1from.y + offset);
        Point pointw12 = MathUtil.getRotatedPoint(offsetPoint, w1from, angle + 90.0);

        //Draw 'to' point -1 (using half thickness)
        offsetPoint = new Point(w1to.x, w1to.y - offset);
        Point pointw13 = MathUtil.getRotatedPoint(offsetPoint, w1to, angle + 90.0);

        //Draw 'to' point +1 (using half thickness)
        offsetPoint = new Point(w1to.x, w1to.y + offset);
        Point pointw14 = MathUtil.getRotatedPoint(offsetPoint, w1to, angle + 90.0);

        List<WallSegment> offsetSegments = new ArrayList<>();

        // The order is fixed: index 0 is the -1 side and index 1 is the +1 side.
        offsetSegments.add(new WallSegment(pointw11.x, pointw11.y, pointw13.x, pointw13.y, wall));
        offsetSegments.add(new WallSegment(pointw12.x, pointw12.y, pointw14.x, pointw14.y, wall));

        return offsetSegments;
    }

    public static boolean isWallOpeningAtCorner(Wall wall, boolean isFrom) {
        // Null, missing or empty openings all count as no corner opening.
        if (wall == null || wall.getOpenings() == null || wall.getOpenings().size() == 0) {
            return false;
        }
        
        Opening item = null;
        Point fromPt = null;
        
        // Only the first opening is checked for the 'from' corner and only the last for the 'to'
        // corner. Openings of a type other than WALL never count.
        if(isFrom) {
            //if opening is at 'from' corner
            item = wall.getOpenings().get(0);
            if (item.getOpeningType() != Opening.OpeningType.WALL) {
                return false;
            }
            fromPt = new Point(item.getStartPoint3D().x, item.getStartPoint3D().y);
            double distFrom = MathUtil.getDistance(wall.getFromPoint(), fromPt);
            return distFrom <= Constants.DEFAULT_WALL_THICKNESS;
        }

        //if opening at 'to' corner
        item = wall.getOpenings().get(wall.getOpenings().size() - 1);
        if (item.getOpeningType() != Opening.OpeningType.WALL) {
            return false;
        }
        fromPt = new Point(item.getStartPoint3D().x, item.getStartPoint3D().y);
        double angle = MathUtil.getRotationAngle(wall.getFromPoint(), wall.getToPoint());
        // The opening's far end is found by rotating a point item.getWidth() along x around its
        // start by angle − 90.
        Point toPt = MathUtil.getRotatedPoint(new Point(fromPt.x + item.getWidth(), fromPt.y), fromPt, angle - 90);
        double distTo = MathUtil.getDistance(wall.getToPoint(), toPt);
        
        return distTo <= Constants.DEFAULT_WALL_THICKNESS;
    }

    /**
     * Intersects the infinite lines through the two given segments.
     * Returns null if either segment is too short or the lines are parallel.
     */
    private Point lineIntersection(Point ln1Origin, Point ln1Terminus, Point ln2Origin, Point ln2Terminus) {
        // Both segments must be at least 1.728 long. Coordinates are then rounded to whole units
        // before slopes are taken, so 2.4 becomes 2.0 and 2.5 becomes 3.0, and the result lies on
        // the rounded lines.
        double dist1 = MathUtil.getDistance(ln1Origin, ln1Terminus);
        double dist2 = MathUtil.getDistance(ln2Origin, ln2Terminus);
        //eliminate segments that are shorter than the threshold
        if (dist1 < 1.7279999999999998 || dist2 < 1.7279999999999998) {
            return null;
        }

        //round values to whole units to handle floating points
        double x1A = Math.round(ln1Origin.x);
        double y1A = Math.round(ln1Origin.y);
        double x1B = Math.round(ln1Terminus.x);
        double y1B = Math.round(ln1Terminus.y);

        double x2A = Math.round(ln2Origin.x);
        double y2A = Math.round(ln2Origin.y);
        double x2B = Math.round(ln2Terminus.x);
        double y2B = Math.round(ln2Terminus.y);

        double k1 = 0, k2 = 0;
        final double ROUND_VALUE = 0.001d;

        // A run under 0.001 is treated as vertical and gets slope Double.MAX_VALUE. Two vertical
        // lines then have equal slopes and return null below.
        if (Math.abs(x1B - x1A) < ROUND_VALUE) {
            k1 = Double.MAX_VALUE;
        } else {
            k1 = (y1B - y1A) / (x1B - x1A);
        }

        if (Math.abs(x2B - x2A) < ROUND_VALUE) {
            k2 = Double.MAX_VALUE;
        } else {
            k2 = (y2B - y2A) / (x2B - x2A);
        }

        if (MathUtil.areSimilarAngles(ln1Origin, ln1Terminus, ln2Origin, ln2Terminus, 0)) {
            return null;
        }

        if (Math.abs(k1 - k2) < ROUND_VALUE) {
            return null;
        }

        double xx = 0, yy = 0;

        // For a vertical line, x is fixed to its rounded x rather than dividing by the run.
        if (Math.abs(x1B - x1A) < ROUND_VALUE) {
            xx = x1A;
            double m2 = y2A - k2 * x2A;
            yy = k2 * xx + m2;
        } else if (Math.abs(x2B - x2A) < ROUND_VALUE) {
            double m1 = y1A - k1 * x1A;
            xx = x2A;
            yy = k1 * xx + m1;
        } else {
            // For example, (0,0)-(10,10) and (0,10)-(10,0) give k1 = 1, k2 = −1, m1 = 0 and m2 =
            // 10, so xx = (0 − 10)/(−1 − 1) = 5 and yy = 5.
            double m1 = y1A - k1 * x1A;
            double m2 = y2A - k2 * x2A;
            xx = (m1 - m2) / (k2 - k1);
            yy = k1 * xx + m1;
        }
        
        return new Point(xx, yy);
    }
}
