/*
 * Gives a content item read from SAX XML attributes a current length per axis and an optional
 * stretch range per axis. The constructor reads the lengths from the currentXLen, currentYLen and
 * currentZLen attributes once the base item is built. Ranges arrive later through one setter per
 * axis, each taking its own attribute set.
 */
package com.evrinex.dragonfly.design.model;

import com.evrinex.dragonfly.design.GeometryException;
import com.evrinex.dragonfly.design.util.MathUtil;
import com.evrinex.dragonfly.design.util.StretchRange;

import org.xml.sax.Attributes;

public class StretchableContentItem extends ContentItem implements IStretchableObject {

    /**
     * Each axis range is null before its setter runs, or after a setter call whose attributes
     * failed to build a StretchRange.
     */
    private StretchRange stretchRangeX = null;
    private StretchRange stretchRangeY = null;
    private StretchRange stretchRangeZ = null;
    
    private final double currentXLength;
    private final double currentYLength;
    private final double currentZLength;
    
    public StretchableContentItem(Attributes atts, Room room) throws GeometryException {
        super(atts, room);
        currentXLength = MathUtil.safelyParseDouble(atts.getValue("currentXLen"));
        currentYLength = MathUtil.safelyParseDouble(atts.getValue("currentYLen"));
        currentZLength = MathUtil.safelyParseDouble(atts.getValue("currentZLen"));
    }
    
    @Override
    public void setStretchRangeX(Attributes atts) {
        try {
            stretchRangeX = new StretchRange(atts);
        } catch (GeometryException ex) {
            stretchRangeX = null;
        }
    }

    @Override
    public void setStretchRangeY(Attributes atts) {
        try {
            stretchRangeY = new StretchRange(atts);
        } catch (GeometryException ex) {
            stretchRangeY = null;
        }
    }

    @Override
    public void setStretchRangeZ(Attributes atts) {
        // Failure is not reported to the caller: the exception is dropped and the Z range becomes
        // null, even if a valid one was set before.
        try {
            stretchRangeZ = new StretchRange(atts);
        } catch (GeometryException ex) {
            stretchRangeZ = null;
        }
    }

    @Override
    public StretchRange getStretchRangeX() {
        return stretchRangeX;
    }

    @Override
    public StretchRange getStretchRangeY() {
        return stretchRangeY;
    }

    @Override
    public StretchRange getStretchRangeZ() {
        return stretchRangeZ;
    }

    public double getCurrentXLength() {
        return currentXLength;
    }

    public double getCurrentYLength() {
        return currentYLength;
    }

    public double getCurrentZLength() {
        return currentZLength;
    }
}
