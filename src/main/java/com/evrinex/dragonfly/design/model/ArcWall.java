/*
 * Represents a curved wall whose shape is set by a control point read from the "controlPoint"
 * attribute. On first request it tessellates the wall into points along two quadratic Bezier
 * curves and caches them. Each curve runs from one of the intersection points with the preceding
 * wall, bends toward a copy of the control point moved sideways, and ends at the matching
 * intersection point with the following wall.
 */
package com.evrinex.dragonfly.design.model;

import com.evrinex.dragonfly.design.GeometryException;
import com.evrinex.dragonfly.design.util.BezierCurve;
import com.evrinex.dragonfly.design.util.MathUtil;
import com.evrinex.dragonfly.design.util.Point;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class ArcWall extends Wall {
    public Point controlPoint = null;
    /**
     * Null until the first call to getTessellatedPoints. After that it is never rebuilt, even if
     * the control point changes.
     */
    private List<Point> tessellatedPts = null;

    public ArcWall(Attributes atts, Room room) throws GeometryException {
        super(atts, room);     
        
        controlPoint = MathUtil.parse2DPoint(
                atts.getValue("controlPoint")
            );
    }
    
    public Point getVertex()
    {
        return controlPoint;
    }
    
    public List<Point> getTessellatedPoints() {

      // The list has to exist before tessellate runs, because tessellate appends into this field.
      if(tessellatedPts == null)
      {
        tessellatedPts = new ArrayList<Point>();
        tessellate();
      }
        
      return tessellatedPts;
    }
    
    /**
     * The two curves need predPts and succPts to hold at least two points each, taken index for
     * index. Points from the first curve come first in the list, then points from the second.
     */
    private List<Point> tessellate() {

      // Distance of the two side control points from the wall's control point
      double offset = 1.7279999999999998;
      
      double angle = MathUtil.getRotationAngle(getFromPoint(), getToPoint());
      
      List<Point> predPts = WallSegment.getArcWallIntersectionPoints(this, true);
      List<Point> succPts = WallSegment.getArcWallIntersectionPoints(this, false);
      
      // Each side control point starts at the control point moved by offset in y, one up and one
      // down. It is then rotated about the control point by the wall angle minus 90 degrees.
      Point controlPt1 = MathUtil.getRotatedPoint(new Point(controlPoint.x, controlPoint.y + offset), controlPoint, angle-90d);
      Point controlPt2 = MathUtil.getRotatedPoint(new Point(controlPoint.x, controlPoint.y - offset), controlPoint, angle-90d);
      
      // Each array holds start, control and end as x,y pairs, in the order bezier2D takes them.
      double[] bezier1 = new double[]{predPts.get(0).x, predPts.get(0).y, controlPt1.x, controlPt1.y, succPts.get(0).x, succPts.get(0).y};
      double[] bezier2 = new double[]{predPts.get(1).x, predPts.get(1).y, controlPt2.x, controlPt2.y, succPts.get(1).x, succPts.get(1).y};
      double[] pts = BezierCurve.bezier2D(bezier1);
      
      // bezier2D returns a flat array of x,y pairs, so pair i is pts[2*i], pts[2*i+1]. A null
      // result adds no points.
      if(pts != null) {
        for(int i=0;i<pts.length/2;i++)
          tessellatedPts.add(new Point(pts[2*i], pts[2*i+1]));
      }
      
      pts = BezierCurve.bezier2D(bezier2);
      if(pts != null) {
        for(int i=0;i<pts.length/2;i++)
          tessellatedPts.add(new Point(pts[2*i], pts[2*i+1]));
      }
      
      return tessellatedPts;
    }
}
