/*
 * A Wall that reads its own thickness and height attributes, scaled by the conversion factor. The
 * height is also divided by the 2D-to-3D scale factor. The point-based constructor reads no
 * attributes at all.
 */
package com.evrinex.dragonfly.design.model;

import com.evrinex.dragonfly.design.GeometryException;
import com.evrinex.dragonfly.design.util.Constants;
import com.evrinex.dragonfly.design.util.MathUtil;
import com.evrinex.dragonfly.design.util.Point;

import org.xml.sax.Attributes;

public class DividerWall extends Wall {
    public DividerWall(Attributes atts, Room room) throws GeometryException {
        super(atts, room);
        // An attribute that fails to parse ends construction with GeometryException.
        String
            attr = atts.getValue("thickness");
        double attrValue = MathUtil.safelyParseDouble(attr);
        attrValue = attrValue * Constants.CONVERSION_FACTOR;

        setThickness(attrValue);

        attr = atts.getValue("height");
        attrValue = MathUtil.safelyParseDouble(attr);

        attrValue = attrValue * Constants.CONVERSION_FACTOR;
        attrValue /= Constants.SCALE_FACTOR_2D_TO_3D;

        setHeight(attrValue);
    }
    
    public DividerWall(Point fromPoint, Point toPoint, Room parentRoom, String wallId)
    {
      super(fromPoint, toPoint, parentRoom, wallId);
    }
}
