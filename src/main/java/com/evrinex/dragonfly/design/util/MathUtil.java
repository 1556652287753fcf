package com.evrinex.dragonfly.design.util;

import com.evrinex.dragonfly.design.GeometryException;
import com.evrinex.dragonfly.design.geometry.Normal;
import com.evrinex.dragonfly.design.geometry.Vertex;
import com.evrinex.dragonfly.design.model.ArcWall;
import com.evrinex.dragonfly.design.model.Room;
import com.evrinex.dragonfly.design.model.Wall;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class contains geometric utility methods.
 *
 */
public class MathUtil
{
    /**
     * Returns the midpoint between two points.
     */
    public static Point getMidpoint(Point pt1, Point pt2)
    {
        return new Point((pt1.x + pt2.x) / 2, (pt1.y + pt2.y) / 2);
    }

    /**
     * Returns the distance between two points.
     */
    public static double getDistance(Point pt1, Point pt2)
    {
        return Math.sqrt((pt1.x - pt2.x)*(pt1.x - pt2.x) + (pt1.y - pt2.y)*(pt1.y - pt2.y));
    }

    /**
     * Returns the distance between two Vertices.
     */
    public static double getDistance(Vertex v1, Vertex v2)
    {
        return Math.sqrt((v1.x - v2.x)*(v1.x - v2.x) + (v1.y - v2.y)*(v1.y - v2.y) + (v1.z - v2.z)*(v1.z - v2.z));
    }

    /**
     * Returns the distance between two 3D points.
     */
    public static double getDistance(Point3D pt1, Point3D pt2)
    {
        return Math.sqrt((pt1.x - pt2.x)*(pt1.x - pt2.x) + (pt1.y - pt2.y)*(pt1.y - pt2.y) + (pt1.z - pt2.z)*(pt1.z - pt2.z));
    }

    /**
     * Returns the rotation angle of the line segment formed by the two points, relative to North.
     */
    public static double getRotationAngle(Point pt1, Point pt2)
    {
        double transX = pt2.x-pt1.x;
        double transY = pt2.y-pt1.y;

        // This length cancels out of the ratio, so any positive value gives the same angle.
        double eachSideLength = 10; // abitrary

        // To calculate angle between the north and the target we need to cal according to
        // two vectors.  The first vector is the north vector which has a shift of (0,-10)
        // The second vector is the current point
        //      (0,0)--------->(x2,y2)  // will calculate the distance directly
        //         \              /     // using euclidean distance
        //          \    w      /       //
        //           \        /         //
        //            \      /          //
        //             \    /           //
        //              \  /            //
        //             (0,-10)          //
        //
        // Using ||a|| * ||b|| cos(w) = a.b to replace w between two angles.

        double adotb = transX*0 + transY*-eachSideLength; // a1*b1 + a2*b2
        double acrossb = eachSideLength * Math.sqrt(Math.pow(transX,2) + Math.pow(transY, 2));
        // The angle runs clockwise from north, taken as the negative y direction. Example: transX
        // 10, transY 0 gives acos(0) = 90. transX -10 gives 360 - 90 = 270, and (0,10) gives 180.
        // Coincident points make 0/0 and return NaN.
        double theta = adotb/acrossb;
        theta = Math.acos(theta);
        theta = theta*(180/Math.PI); // convert from radians to degrees

        // In case the rotation is greater than 180 degrees...
        if (transX <= 0)
            theta = 360-theta;

        return theta;
    }

    /**
     * Determines if two lines meet at the same angle within a specific tolerance level.
     * @param ln1From first point of the first line.
     * @param ln1To last point of the first line.
     * @param ln2From first point of the second line.
     * @param ln2To last point of the second line.
     * @param tolerance the tolerance level to use for the comparison
     * @return true if the two lines are at the same angle, false if not.
     */
    public static boolean areSimilarAngles(Point ln1From, Point ln1To, Point ln2From, Point ln2To, double tolerance)
    {
        // Taking each angle modulo 180 ignores direction, so a segment and its reverse match.
        // Example: 45 and 225 both become 45. The difference is rounded to whole degrees before it
        // is compared with tolerance.
        double angleLn1 = getSlopeAngleFromPoint(ln1From,ln1To) % 180;
        double angleLn2 = getSlopeAngleFromPoint(ln2From,ln2To) % 180;
        double angle = angleLn1 - angleLn2;
        if (Math.abs(Math.round(angle)) % 180 > tolerance)
            return false;
        else
            return true;
    }

    /**
     * Determines if two walls overlap.
     */
    public static boolean isOverlapped(Wall wall, Wall testWall)
    {
        return isOverlapped(wall, testWall, 2.0);
    }

    /**
     * Determines if two walls overlap.
     */
    public static boolean isOverlapped(Wall wall, Wall testWall, double tolerance)
    {
        boolean overLapping = false;

        // tolerance is used in degrees for the angle match and in point units for the touching
        // distance. Containment below uses the much tighter 0.001.
        if (MathUtil.areSimilarAngles(wall.getFromPoint(), wall.getToPoint(), testWall.getFromPoint(), testWall.getToPoint(),tolerance))
        {
            //if two lines have same angle
            // if overlapping, either from point or to point of a testwall is on the wall
            double zero = 0.001;
            Point origin1 = wall.getFromPoint();
            Point terminus1 = wall.getToPoint();
            Point origin2 = testWall.getFromPoint();
            Point terminus2 = testWall.getToPoint();

            boolean fromContained1 = containsPoint(origin2,zero,origin1,terminus1);
            boolean toContained1 = containsPoint(terminus2,zero,origin1,terminus1);

            boolean fromContained2 = containsPoint(origin1,zero,origin2,terminus2);
            boolean toContained2 = containsPoint(terminus1,zero,origin2,terminus2);

            //if both wall's from point and to point are one line, they overlap
            if((fromContained1&&toContained1) || (fromContained2&&toContained2))
            {
                overLapping = true;
            }
            //if only one is contained by the other, we compare the distance of the two dangled points
            else if(fromContained1 || toContained1 || fromContained2 || toContained2)
            {
                // This picks an endpoint of each wall that lies on the other. If the two are
                // closer than tolerance, the walls only touch end to end. Example: (0,0)-(10,0)
                // and (10,0)-(20,0) both yield (10,0), distance 0, so they are not overlapping.
                Point pt1 = fromContained1 ? origin2 : terminus2;
                Point pt2 = fromContained2 ? origin1 : terminus1;

                if(getDistance(pt1,pt2) < tolerance)
                {
                    //if they are two close, we think they intersect
                    overLapping = false;
                }
                else
                {
                    overLapping = true;
                }
            }
            else
                overLapping = false;
        }
        else
        {
            //if there are different angles, they can not overlap
            overLapping = false;
        }

        return overLapping;
    }

    /**
     * Returns the slope angle of the line segment formed formed by the two points, relative to the horizontal axis.
     */
    public static double getSlopeAngleFromPoint(Point p1, Point p2)
    {
        // Example from (0,0): to (1,1) gives 45, to (-1,-1) 225, to (-1,1) 135 and to (1,-1) 315.
        // Vertical segments have infinite slope: (0,1) gives 90 and (0,-1) gives 270. A horizontal
        // segment gives 0 whichever way it points, because atan of plus or minus zero is neither
        // below nor above zero.
        double angle = getSlopeAngle(getSlope(p1,p2));

        //a negative slope angle is shifted by 180 degrees
        if (angle < 0)
        {
            if(p2.x <= p1.x)
                angle = angle + 180;
            else
                angle = angle + 180;
        }

        //a positive angle is shifted by another 180 degrees if the y of the second point is not greater than the first
        if (angle > 0)
        {
            if(p2.y <= p1.y)
                angle = angle + 180;
        }

        return angle;
    }

    /**
     * Returns the slope angle for the line formed by a slope.
     */
    public static double getSlopeAngle(double slope)
    {
        return Math.atan(slope)*(180/Math.PI);
    }

    /**
     * Gets a point rotated about another point.
     * @param subject the point to be rotated.
     * @param center the center of the rotation.
     * @param rotation the rotation angle, in degrees.
     */
    public static Point getRotatedPoint(Point subject, Point center, double rotation)
    {
        // A near-zero rotation returns the same instance, not a copy, so changes to the result
        // also change subject.
        if (rotation > -0.00000001 && rotation < 0.00000001)
            return subject;

        double conX = subject.x - center.x;
        double conY = subject.y - center.y;

        Point point = new Point();
        // This is the standard 2D rotation with degrees converted to radians. Example: (1,0) about
        // (0,0) by 90 gives (about 6e-17, 1), not an exact zero.
        point.x = (conX * Math.cos(rotation * (Math.PI/180))) - (conY * Math.sin(rotation * (Math.PI/180))) + center.x;
        point.y = (conX * Math.sin(rotation * (Math.PI/180))) + (conY * Math.cos(rotation * (Math.PI/180))) + center.y;
        return point;
    }

    /**
     * Gets the intersection point of a line and an intersecting perpendicular line.
     * @param startX the X position of the start of the perpendicular line that intersects the line in question.
     * @param startY the Y position of the start of the perpendicular line that intersects the line in question.
     * @param origin the start point of the line in question.
     * @param terminus the end point of the line in question.
     * @return the intersection point of the two lines.
     */
    public static Point getPerpendicularIntersect(double startX, double startY, Point origin, Point terminus)
    {
        double fx = 0.0f;
        Point ptResult = new Point();

        // On a vertical line the slope is infinite, so the foot takes origin.x and startY
        // directly.
        if (origin.x == terminus.x)
        {
            ptResult.x = origin.x;
            ptResult.y = startY;
            return ptResult;
        }
        // fx is the x of the foot of the perpendicular from (startX, startY). Example: line
        // (0,0)-(10,10) has m = 1, and start (0,10) gives fx = 10/2 = 5 and y = 10 + (0 - 5)/1 =
        // 5, so the foot is (5,5). For |m| under 0.0001, y is taken from origin.y instead of
        // dividing by m.
        double m = getSlope(origin, terminus);
        //
        // original algorithm,
        // fx = ( (m * (m * origin.x - origin.y + y)) + x ) / (m * m + 1)
        // above formula seems overflowed for pretty large input m and
        // caused some inonsistency.
        // This formula is very neat when m near 0.
        fx = (m * startY - m * origin.y + m * m * origin.x + startX) / (m * m + 1);

        // calculate fy
        if (m == 0 || (m < 0.0001 && m > -0.0001))
            ptResult.y = origin.y;
        else
            ptResult.y = startY + ((startX - fx) / m);
        ptResult.x = fx;
        return ptResult;
    }

    /**
     * Gets the intersection point of two lines.  If one of the lines overlaps the 
     * other partially or completely, the overlapping line segment is added to points array.
     * @param ln1From first point of the first line.
     * @param ln1To last point of the first line.
     * @param ln2From first point of the second line.
     * @param ln2To last point of the second line.
     * @param points the array to store the intersection points found,
     * the size should be 0 or 2, initially; if null, zero is returned.
     * @return zero if no overlapping segment is found, otherwise a code from one to four
     * telling which end points form the overlapping segment.
     *
     */
    public static int getLineIntersectionSegement(Point ln1From, Point ln1To, Point ln2From, Point ln2To, List<Point> points)
    {
        if (points == null)
        {
            return 0;
        }
        List<Point> array = points;
        double tolerance = 2.0;
        boolean ln1ContainsFrom2 = false;
        boolean ln1ContainsTo2 = false;
        boolean ln2ContainsFrom1 = false;
        boolean ln2ContainsTo1 = false;
        //get the first part of overlapping line segment if available
        if (MathUtil.containsPoint(ln2From, tolerance, ln1From, ln1To))
        {
            ln1ContainsFrom2 = true;
            array.add(ln2From);
        }
        if (MathUtil.containsPoint(ln2To, tolerance, ln1From, ln1To))
        {
            ln1ContainsTo2 = true;
            array.add(ln2To);
        }

        // These size checks count entries already in the list, so it must be passed in empty. Code
        // 1 leaves ln2From and ln2To in the list.
        if (array.size() == 2)
        {
            //both end points of line 2 lie on line 1
            return 1;
        }

        //get the second part of overlapping line segment if available
        if (MathUtil.containsPoint(ln1From, tolerance, ln2From, ln2To))
        {
            ln2ContainsFrom1 = true;
            array.add(ln1From);
        }

        if (array.size() == 2)
        {
            // An end of line 2 and ln1From closer than tolerance are treated as one point, and
            // only one of them is kept.
            if (getDistance(array.get(0), array.get(1)) < tolerance)
            {
                //reomve one part since we get two same points
                array.remove(1);
            }
            if (array.size() == 2)
            {
                //we have two different points forming the overlapping segment
                return 3;
            }
        }

        if (MathUtil.containsPoint(ln1To, tolerance, ln2From, ln2To))
        {
            ln2ContainsTo1 = true;
            array.add(ln1To);
        }

        if (array.size() == 2)
        {
            if (ln2ContainsFrom1)
            {
                //both end points of line 1 lie on line 2
                return 2;
            }
            else
            {
                //one end point of each line forms the overlapping segment
                return 4;
            }
        }

        // A zero result may still leave one point appended to the list.
        return 0;
    }

    /**
     * Determines if a given point is contained on a line segment.
     * @param aPoint the point being evaluated.
     * @param tolerance compare use tolerance to make use nearby points are treated as in line, according to this value.
     * @param origin the start point of the line segment.
     * @param terminus the end point of the line segment.
     * @return true if the point is on the line defined by the first and last point; false if not.
     */
    public static Boolean containsPoint(Point aPoint, double tolerance, Point origin, Point terminus)
    {
        boolean bResult = false;

        double lengthOfSegment = Math.sqrt((origin.x - terminus.x) * (origin.x - terminus.x) + (origin.y - terminus.y) * (origin.y - terminus.y));
        double lengthFromOriginToPoint = Math.sqrt((origin.x - aPoint.x) * (origin.x - aPoint.x) + (origin.y - aPoint.y) * (origin.y - aPoint.y));
        double lengthFromTerminusToPoint = Math.sqrt((terminus.x - aPoint.x) * (terminus.x - aPoint.x) + (terminus.y - aPoint.y) * (terminus.y - aPoint.y));

        // delta is zero for a point on the segment and grows with the detour. Example for segment
        // (0,0)-(10,0): the point (11,0) gives 11 + 1 - 10 = 2, and (5,1) gives about 0.198. So a
        // tolerance of 2 accepts up to 1 unit past an end, but about 3.3 units to the side at the
        // middle.
        double delta = lengthFromTerminusToPoint + lengthFromOriginToPoint - lengthOfSegment;

        if (delta <= tolerance)
            bResult = true;
        else
            bResult = false;

        return bResult;
    }

    /**
     * Creates a point from a Point string formatted as "x,y" and an Elevation.
     * @param pointString the point string.
     * @param elevation the elevation to use.
     * @throws GeometryException thrown if the point cannot be parsed.
     */
    public static Point3D parse3DPoint(String pointString, String elevation) throws GeometryException
    {
        Point startPoint = parse2DPoint(pointString);
        if (startPoint == null)
            return null;

        // An empty or unparseable elevation becomes z = 0.
        double z = safelyParseDouble(elevation);
        return new Point3D(startPoint.x, startPoint.y, z);
    }

    /**
     * calculate point X'Y' which lies on line PQ, with the distance d from a given point P or Q. 
     * @param theDistance
     * @param fromKeyPoint
     *	       	String. A keyword to start counting from:
     *  <blockquote><pre>
     * FROM          XY is d from P
     * TO            XY is d from Q     
     * </pre></blockquote>

     * @param ptFrom
     * 			Point. first point on the line
     * @param ptTo 
     * 			Point. second point on the line
     * @param ptResult
     * 			Point. the result point
     * @return boolean whether the find the X'Y' successfully.
     */
    public static boolean pointOn(double theDistance, String fromKeyPoint, Point ptFrom, Point ptTo, Point ptResult)
    {
        double startX = 0.0f, startY = 0.0f, otherX=0.0f, otherY=0.0f;
        // The keywords are case-sensitive. Any other value returns false and leaves ptResult
        // unchanged.
        if (fromKeyPoint.equals("FROM"))
        {
            startX = ptFrom.x;
            startY = ptFrom.y;
            otherX = ptTo.x;
            otherY = ptTo.y;
        }
        else if (fromKeyPoint.equals("TO"))
        {
            startX = ptTo.x;
            startY = ptTo.y;
            otherX = ptFrom.x;
            otherY = ptFrom.y;
        }
        else
            return false;

        // special case if the line is vertical.
        double dx_float, dy_float;
        if (ptFrom.x == ptTo.x) // vertical line
        {
            dx_float = 0;
            dy_float = Math.abs(theDistance);
        }
        else
        {
            //
            //     d_squared = dx_float * dx_float + dy_float * dy_float
            //     dy_float = m * dx_float
            //     
            double m = getSlope(ptFrom, ptTo);

            double d_squared = theDistance * theDistance;
            double m_squared = m * m;

            // From d² = dx² + dy² and dy = m·dx it follows that dx = d/√(1+m²) and dy =
            // |m|·d/√(1+m²). Example: from (0,0) toward (3,4) with d = 5, m = 4/3 gives dx 3 and
            // dy 4, landing on (3,4).
            dx_float = Math.sqrt(d_squared / (m_squared+1) );
            dy_float = Math.sqrt(d_squared * m_squared / (m_squared+1) );
        }
        if (theDistance < 0)	// negative distance has both direction negative!
        {
            dx_float = -dx_float;
            dy_float = -dy_float;
        }

        // Each offset is applied toward the other point on its own axis, so the sign of the slope
        // need not be tracked. ptResult is written even when the method returns false.
        ptResult.x = startX > otherX ? startX - dx_float: startX + dx_float ;
        ptResult.y = startY > otherY ? startY - dy_float: startY + dy_float ;

        boolean in_line = false;	// point is on line PQ.
        if (startX > otherX)
            in_line = ptResult.x >= otherX;
        else
            in_line = ptResult.x <= otherX;
        if (in_line)
        {
            if (startY > otherY)
                in_line = ptResult.y >= otherY;
            else
                in_line = ptResult.y <= otherY;
        }

        // The result is true only if the point does not pass beyond the other point. Example: d =
        // 10 on (0,0)-(3,4) gives (6,8) and false.
        return in_line;
    }

    /**
     * Gets the slope of the line formed by two points.
     */
    public static double getSlope(Point p1, Point p2)
    {
        // The coordinates are doubles, so the division is in doubles. A vertical segment gives
        // plus or minus Infinity and coincident points give NaN, with no exception.
        return (p2.y - p1.y) / (p2.x - p1.x);
    }

    /**
     * Creates a point from a Point string formatted as "x,y".
     * @param pointString the point string.
     * @return the point created by parsing the string.
     * @throws GeometryException thrown if the point cannot be parsed.
     */
    public static Point parse2DPoint(String pointString) throws GeometryException
    {
        if (StringUtil.isEmpty(pointString))
            return null;

        // split drops trailing empty parts, so "1," yields a single part and null, while ",2"
        // yields x = 0.
        String xyValues[] = pointString.split(",");
        if (xyValues.length != 2)
            return null;

        Point parsedPoint = new Point();
        parsedPoint.x = safelyParseDouble(xyValues[0]);
        parsedPoint.y = safelyParseDouble(xyValues[1]);
        return parsedPoint;
    }

    /**
     * Safely parses a value to a double.
     * @param doubleVal the value to parse.
     * @return the parsed double value.
     * @throws GeometryException thrown if the point cannot be parsed.
     */
    public static double safelyParseDouble(String doubleVal) throws GeometryException
    {
        double parsedDouble = 0.0;

        if (StringUtil.isEmpty(doubleVal))
            return parsedDouble;

        try
        {
            parsedDouble = Double.parseDouble(doubleVal.trim());
        }
        catch(NumberFormatException e)
        {
            parsedDouble = 0.0;
        }

        // The text "NaN" parses to NaN and is mapped to 0, while "Infinity" is kept. Empty and
        // unparseable input also give 0.0, so 0.0 cannot be told apart from a failed parse.
        if(Double.isNaN(parsedDouble))
            parsedDouble = 0.0;

        return parsedDouble;
    }

    /**
     * Utility method that returns a true double 0.0 for values whose
     * magnitude is below 0.001, including -0.0.
     * @param doubleValue the value to check.
     * @return the checked value.
     */
    public static double checkForZero(double doubleValue)
    {
        return (Math.abs(doubleValue) < 0.001) ? 0.0 : doubleValue;
    }

    /**
     * check the three points are in a line
     * @param pt1
     *                Point3D. Start Point
     * @param pt2
     *                Point3D. Point on the line
     * @param pt3
     * 			Point3D. end Point
     * @return boolean true: three points are collinear. false: three points are not collinear 
     */
    public static boolean areThreePointsCollinear(Point3D pt1, Point3D pt2, Point3D pt3)
    {
        // When the points are collinear, the two shorter distances add up to the longest. The
        // slack is an absolute 0.001 and does not scale with size. Example: (0,0,0), (1,0,0),
        // (2,0,0) give 1 + 1 − 2 = 0.
        double distanceP1P2 = getDistance(pt1, pt2);
        double distanceP2P3 = getDistance(pt2, pt3);
        double distanceP1P3 = getDistance(pt1, pt3);

        // If we add the two smaller ones together and they equal the longest one,
        // we can assume all three points are collinear
        return (checkForZero(Math.abs(distanceP1P3 - (distanceP1P2 + distanceP2P3))) == 0.0 || 
                checkForZero(Math.abs(distanceP1P2 - (distanceP1P3 + distanceP2P3))) == 0.0 ||
                checkForZero(Math.abs(distanceP2P3 - (distanceP1P2 + distanceP1P3))) == 0.0);
    }

    /**
     * Determines the normal vector of a surface plane defined by three points.
     * @param pt1 the first surface point in the plane.
     * @param pt2 the second surface point in the plane.
     * @param pt3 the third surface point in the plane.
     * @return the calculated normal.
     */
    public static Normal getNormal(Point3D pt1, Point3D pt2, Point3D pt3)
    {
        return getNormal(pt1, pt2, pt3, null);
    }

    /**
     * Determines a normal vector of a surface plane defined by three points.
     * @param pt1 the first surface point in the plane.
     * @param pt2 the second surface point in the plane.
     * @param pt3 the third surface point in the plane.
     * @param outsidePoint a point outside the plane.  The outsidePoint will determine the
     * direction that the normal will face.
     * @return the calculated normal.
     */
    public static Normal getNormal(Point3D pt1, Point3D pt2, Point3D pt3, Point3D outsidePoint)
    {
        //Dragonfly defines normal in CCW rule. Use the right hand rule to calculate the normal.
        //Use the cross product of two vectors, V12 and V13.
        //Write out the two vectors along with the third dimension

        return getNormal(pt1.x, pt1.y, pt1.z, pt2.x, pt2.y, pt2.z, pt3.x, pt3.y, pt3.z, outsidePoint);
    }

    /**
     * Determines a normal vector of a surface plane defined by three points.
     * @param pt1 the first surface point in the plane.
     * @param pt2 the second surface point in the plane.
     * @param pt3 the third surface point in the plane.
     * @param outsidePoint a point outside the plane.  The outsidePoint will determine the
     * direction that the normal will face.
     * @return the calculated normal.
     */
    public static Normal getNormal(Vertex pt1, Vertex pt2, Vertex pt3, Point3D outsidePoint)
    {
        return getNormal(pt1.x, pt1.y, pt1.z, pt2.x, pt2.y, pt2.z, pt3.x, pt3.y, pt3.z, outsidePoint);
    }

    /**
     * Returns the cross product of two vectors.
     * @param v1 the first vector
     * @param v2 the second vector
     * @return the cross product
     */
    public static Vector3D getCrossProduct(Vector3D v1, Vector3D v2)
    {
        Vector3D normalVector = new Vector3D();
        normalVector.setX(v1.getY()*v2.getZ()-(v1.getZ()*v2.getY()));
        // The Y component is the negated cofactor, equal to z1·x2 − x1·z2.
        normalVector.setY(-1*(v1.getX()*v2.getZ()-(v1.getZ()*v2.getX())));
        normalVector.setZ(v1.getX()*v2.getY()-(v1.getY()*v2.getX()));

        return normalVector;
    }

    /**
     * Returns the dot product of two vectors.
     * @param v1 the first vector
     * @param v2 the second vector.
     * @return the dot product of the vectors.
     */
    public static double getDotProduct(Vector3D v1, Vector3D v2)
    {
        return v1.getX()*v2.getX() + v1.getY()*v2.getY() + v1.getZ()*v2.getZ();
    }

    /**
     * Returns the magnitude of a vector.
     * @param vector the vector on which the magnitude is to be determined
     * @return the magnitude of the vector.
     */
    public static double getMagnitudeOfVector(Vector3D vector)
    {
        return Math.sqrt(Math.pow(vector.getX(), 2) + Math.pow(vector.getY(), 2) + Math.pow(vector.getZ(), 2));
    }

    /**
     * Method used to check if one room is contained in another room.
     */
    public static boolean isContained(Room subRoom, Room room)
    {
        // A room never counts as contained in itself.
        if (subRoom == null || room == null || subRoom == room)
            return false;

        Rectangle rect1 = getBounds(subRoom.getWalls());
        Rectangle rect2 = getBounds(room.getWalls());
        // The padded bounding boxes are compared inclusively, so equal bounds count as contained.
        // The rooms' actual outlines are not tested.
        if (rect1.x >= rect2.x && rect1.x + rect1.width <= rect2.x + rect2.width
                && rect1.y >= rect2.y && rect1.y + rect1.height <= rect2.y + rect2.height)
            return true;

        return false;
    }

    /**
     * Method used to get the vertex indices of a polygon
     */
    public static List<Integer> triangulatePolygon(List<Point> origPoints)
    {
        // The result is a flat list of index triples, one triangle per three entries. Fewer than
        // three points gives null.
        if (origPoints == null || origPoints.size() < 3)
            return null;

        List<Integer> vertexIndices = new ArrayList<Integer>();
        List<Point> vertexes = new ArrayList<Point>();
        vertexes.addAll(origPoints);
        // Indices are looked up through this map, so two points that are equal as keys share the
        // later index. Only the copy in vertexes is consumed by clipping; origPoints is left as
        // passed.
        HashMap<Point, Integer> vertexIndexMap = new HashMap<Point, Integer>();
        int index = 0;
        for (Point vertex: origPoints)
        {
            vertexIndexMap.put(vertex, index++);
        }
        triangulate(vertexIndices, vertexIndexMap, vertexes);
        return vertexIndices;
    }

    /**
     * Method used to get the vertex indices of a polygon
     */
    private static void triangulate(List<Integer> vertexIndices, HashMap<Point, Integer> vertexIndexMap, List<Point> vertexes)
    {
        if (vertexes.size() == 3)
        {
            vertexIndices.add(vertexIndexMap.get(vertexes.get(0)));
            vertexIndices.add(vertexIndexMap.get(vertexes.get(1)));
            vertexIndices.add(vertexIndexMap.get(vertexes.get(2)));
            return;
        }

        List<Point> convexPts = new ArrayList<Point>();
        List<Point> normalConvexPts = new ArrayList<Point>();
        List<Point> concavePts = new ArrayList<Point>();
        for (int i = 0; i < vertexes.size(); ++i)
        {
            Point p = vertexes.get(i);
            Point pre = vertexes.get(i == 0 ? (vertexes.size() - 1) : (i - 1));
            Point suc = vertexes.get(i == vertexes.size() - 1 ? 0 : (i + 1));
            if (isConcavePoint(p, pre, suc))
            {
                concavePts.add(p);
            }
            else
            {
                convexPts.add(p);
            }
        }
        List<Point> trianglePts = new ArrayList<Point>();
        for (int i = 0; i < convexPts.size(); ++i)
        {
            Point p = convexPts.get(i);
            int idx = vertexes.indexOf(p);
            Point pre = vertexes.get(idx == 0 ? (vertexes.size() - 1) : (idx - 1));
            Point suc = vertexes.get(idx == vertexes.size() - 1 ? 0 : (idx + 1));
            trianglePts.clear();
            trianglePts.add(pre);
            trianglePts.add(p);
            trianglePts.add(suc);

            boolean contained = false;
            for (Point pt: concavePts)
            {
                // The reference comparison skips the candidate ear's own corners. An ear is usable
                // only if no concave vertex lies inside it.
                if (pt != p && pt != pre && pt != suc && isPointContainedInTriangle(pt, trianglePts))
                {
                    contained = true;
                    break;
                }
            }

            if (!contained)
            {
                normalConvexPts.add(p);
            }
        }

        // When no ear is found the recursion stops, so the index list may then hold fewer than
        // size - 2 triangles.
        if (normalConvexPts.isEmpty())
        {
            return;
        }
        else
        {
            Point convexPt = normalConvexPts.get(0);
            int idx = vertexes.indexOf(convexPt);
            Point pre = vertexes.get(idx == 0 ? (vertexes.size() - 1) : (idx - 1));
            Point suc = vertexes.get(idx == vertexes.size() - 1 ? 0 : (idx + 1));
            vertexIndices.add(vertexIndexMap.get(pre));
            vertexIndices.add(vertexIndexMap.get(convexPt));
            vertexIndices.add(vertexIndexMap.get(suc));

            // Each call removes the clipped vertex from the working copy, until three vertices
            // remain.
            vertexes.remove(convexPt);
            triangulate(vertexIndices, vertexIndexMap, vertexes);
        }
    }

    private static boolean isConcavePoint(Point pt, Point pre, Point suc)
    {
        if (pt == null || pre == null || suc == null)
            return false;

        double angle1 = getRotationAngle(pt, pre);
        double angle2 = getRotationAngle(pt, suc);
        double delta = angle2 - angle1;
        delta = delta < 0 ? (delta + 360.0) : delta;
        if (delta >= 180.0)
            return true;

        return false;
    }

    private static boolean isPointContainedInTriangle(Point p, List<Point> trianglePts)
    {
        if (p == null || trianglePts == null || trianglePts.size() != 3)
            return false;

        Point a = trianglePts.get(0);
        Point b = trianglePts.get(1);
        Point c = trianglePts.get(2);

        double pa_x = a.x - p.x;
        double pa_y = a.y - p.y;
        double pb_x = b.x - p.x;
        double pb_y = b.y - p.y;
        double pc_x = c.x - p.x;
        double pc_y = c.y - p.y;

        // Quick rejection: if all three corners lie strictly on one side of p in x, or all
        // strictly on one side in y, p cannot be inside.
        if ((pa_x * pb_x > 0 && pa_x * pc_x > 0) || (pa_y * pb_y > 0 && pa_y * pc_y > 0))
            return false;

        double pa_len = Math.sqrt(pa_x * pa_x + pa_y * pa_y);
        double pb_len = Math.sqrt(pb_x * pb_x + pb_y * pb_y);
        double pc_len = Math.sqrt(pc_x * pc_x + pc_y * pc_y);
        double ab = (a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y);
        double ac = (a.x - c.x) * (a.x - c.x) + (a.y - c.y) * (a.y - c.y);
        double bc = (b.x - c.x) * (b.x - c.x) + (b.y - c.y) * (b.y - c.y);
        // The law of cosines gives the cosine of the angle each edge subtends at p. A point inside
        // the triangle sees the three edges under angles summing to 360 degrees, and a point
        // outside sees them under less. If p sits on a corner, a length is zero, the cosines
        // become NaN and the test returns false.
        double a1 = (pa_len * pa_len + pb_len * pb_len - ab) / (2 * pa_len * pb_len);
        double a2 = (pa_len * pa_len + pc_len * pc_len - ac) / (2 * pa_len * pc_len);
        double a3 = (pb_len * pb_len + pc_len * pc_len - bc) / (2 * pc_len * pb_len);
        double total = (Math.acos(a1) + Math.acos(a2) + Math.acos(a3)) * (180.0 / Math.PI);
        return Math.abs(total - 360.0) < 0.001;
    }

    /**
     * Returns the overall bounds of the model associated to "this" space.
     * @param allWalls the walls of the model.
     * @return rectangle that encloses all the walls of the model.
     */
    public static Rectangle getBounds(List<Wall> allWalls)
    {
        if (allWalls == null || allWalls.size() == 0)
            return new Rectangle(0.0, 0.0, 10000.0, 10000.0);

        double minX = allWalls.get(0).screenX1;
        double minY = allWalls.get(0).screenY1;
        double maxX = minX;
        double maxY = minY;

        // Only each wall's screenX1 and screenY1 are read. Arc walls also add their tessellated
        // points.
        for (Wall wall: allWalls)
        {
            if (wall.screenX1 < minX)
                minX = wall.screenX1;
            if (wall.screenY1 < minY)
                minY = wall.screenY1;
            if (wall.screenX1 > maxX)
                maxX = wall.screenX1;
            if (wall.screenY1 > maxY)
                maxY = wall.screenY1;

            if (wall instanceof ArcWall)
            {
                List<Point> pts = ((ArcWall) wall).getTessellatedPoints();
                for (Point control: pts)
                {
                    if (control.x < minX)
                        minX = control.x;
                    if (control.y < minY)
                        minY = control.y;
                    if (control.x > maxX)
                        maxX = control.x;
                    if (control.y > maxY)
                        maxY = control.y;
                }
            }
        }

        double width = maxX - minX;
        double height = maxY - minY;

        double startX = minX;
        double startY = minY;

        int offset = 1;

        // Padding of 1 is added on both sides of the wider dimension only, and of both dimensions
        // when they are equal. Example: x 0..100 and y 0..50 give (-1, 0, 102, 50).
        if (width > height)
        {
            width += 2 * offset;
            startX = minX - offset;
        }
        else if (width < height)
        {
            height += 2 * offset;
            startY = minY - offset;
        }
        else
        {
            width += 2 * offset;
            height += 2 * offset;

            startX = minX - offset;
            startY = minY - offset;
        }
        return new Rectangle(startX, startY, width, height);
    }

    /**
     * Creates a vector from two points.
     * @param v1 the origin and start point of the vector.
     * @param v2 the destination point of the vector.
     */
    public static Vector3D getVector(Vertex v1, Vertex v2)
    {
        Vector3D vector = new Vector3D();
        vector.setX(v2.x - v1.x);
        vector.setY(v2.y - v1.y);
        vector.setZ(v2.z - v1.z);
        return vector;
    }

    /**
     * Converts a point from screen coordinates to Number3d coordinates.
     * @param x the x screen coord.
     * @param y the y screen coord
     * @param r the bounds whose center becomes the origin
     * @return the Number3d coordinate information.
     */
    public static Point3D pointToNumber3d(double x, double y, Rectangle r)
    {
        // The center of r, rounded to whole units, becomes the origin, and y is flipped. Example:
        // r (0,0,100,50) and (60,10) give (10,15,0).
        double _offsetX = Math.round(r.x + r.width/2);
        double _offsetY = Math.round(r.y + r.height/2);

        x -= _offsetX;
        y = _offsetY - y;

        return new Point3D(x, y, 0.0);
    }

    /**
     * Returns a vector that is a unit vector of vector passed in.
     */
    public static Vector3D getUnitVector(Vector3D vector)
    {
        if (vector == null)
            return null;

        double magnitude = getMagnitudeOfVector(vector);
        // Magnitudes below 0.001 give null rather than a vector scaled by a tiny divisor.
        if (MathUtil.checkForZero(magnitude) == 0.0)
            return null;

        return new Vector3D(vector.getX()/magnitude, vector.getY()/magnitude, vector.getZ()/magnitude);
    }

    /**
     * Returns a Point3D built from a Point object and a double Z value.
     */
    public static Point3D get3DPoint(Point point, double zCoord)
    {
        if (point == null)
            return null;

        return new Point3D(point.x, point.y, zCoord);
    }

    /**
     * Returns a Point3D list built from a Point object list and a double Z value.
     */
    public static List<Point3D> get3DPointList(List<Point> points, double zCoord)
    {
        // An empty list gives null, not an empty list, and null entries become null Point3D
        // entries.
        if (points == null || points.isEmpty())
            return null;

        List<Point3D> points3D = new ArrayList<Point3D>();
        for (Point point: points)
        {
            points3D.add(get3DPoint(point, zCoord));
        }
        return points3D;
    }

    /**
     * Method to determine the Normal of three points on a plane.
     */
    private static Normal getNormal(double x1, double y1, double z1, double x2, double y2, double z2, double x3, double y3, double z3, Point3D outsidePoint)
    {
        //Dragonfly defines normal in CCW rule. Use the right hand rule to calculate the normal.
        //Use the cross product of two vectors, V12 and V13.
        //Write out the two vectors along with the third dimension
        Vector3D v12 = new Vector3D();
        // Without an outside point, the order of the three points fixes the sign of v12 × v13.
        v12.setX(x2 - x1);
        v12.setY(y2 - y1);
        v12.setZ(z2 - z1);
        Vector3D v13 = new Vector3D();
        v13.setX(x3 - x1);
        v13.setY(y3 - y1);
        v13.setZ(z3 - z1);

        //get the cross product to find the direction of the normal
        Vector3D normalVector = MathUtil.getCrossProduct(v12, v13);

        //Now we have to correct the direction by looking for a point that we mark as outside of the plane
        //and checking it for a negative dot product with the normal
        if (outsidePoint != null)
        {
            // Use a vector originating from one of the points on the plane to the outside point
            Vector3D v1Outer = new Vector3D();
            v1Outer.setX(outsidePoint.x - x1);
            v1Outer.setY(outsidePoint.y - y1);
            v1Outer.setZ(outsidePoint.z - z1);

            // Get the cos(angle between the two vectors (which is the outside point on the plane and the calculated normal)
            // Formula:
            //
            //          a . b
            //  cos q = -----
            //          |a||b|
            //
            // where a.b = a1*b1 + a2*b2 + a3*b3 and |a| = square_root(a1^2 + a2^2 + a3^2)
            double cosineOfAngle = MathUtil.getDotProduct(v1Outer, normalVector)
                    /(MathUtil.getMagnitudeOfVector(normalVector)*MathUtil.getMagnitudeOfVector(v1Outer));

            // Check for a value of > 0.  This indicates the normal is facing the wrong way and must be switched.
            if (cosineOfAngle > 0)
            {
                // A positive cosine means the outside point lies on the side the normal faces, so
                // the normal is flipped to point away from it. Example: (0,0,0), (1,0,0), (0,1,0)
                // give (0,0,1), and outside point (0,0,5) flips it to (0,0,-1). An outside point
                // in the plane gives cosine 0 and no flip.
                normalVector.setX(-1*normalVector.getX());
                normalVector.setY(-1*normalVector.getY());
                normalVector.setZ(-1*normalVector.getZ());
            }
        }

        // Collinear input points give a zero cross product, and the division below then yields NaN
        // components.
        double magnitude = MathUtil.getMagnitudeOfVector(normalVector);

        // We need a unit normal vector so divide by the magnitude to transform the vector's magnitude to 1 without
        // affecting its direction
        return new Normal(normalVector.getX() / magnitude, normalVector.getY() / magnitude, normalVector.getZ() / magnitude);
    }
}
