/*
 * Extends a cabinet read from SAX XML attributes with its current length on each of the three axes
 * and an optional stretch range per axis. The lengths are fixed at construction from the
 * currentXLen, currentYLen and currentZLen attributes. Each range is filled afterwards by its own
 * setter from a separate attribute set, so a range stays null until its setter runs.
 */
package com.evrinex.dragonfly.design.model;

import com.evrinex.dragonfly.design.GeometryException;
import com.evrinex.dragonfly.design.util.MathUtil;
import com.evrinex.dragonfly.design.util.StretchRange;

import org.xml.sax.Attributes;

public class StretchableCabinet extends Cabinet implements IStretchableObject {

    /**
     * Null until setStretchRangeX runs, and reset to null if its attributes cannot form a
     * StretchRange, so callers must check before use.
     */
    private StretchRange stretchRangeX = null;
    private StretchRange stretchRangeY = null;
    private StretchRange stretchRangeZ = null;
    
    private final double currentXLength;
    private final double currentYLength;
    private final double currentZLength;
    
    public StretchableCabinet(Attributes atts, Room room) throws GeometryException {
        super(atts, room);
        currentXLength = MathUtil.safelyParseDouble(atts.getValue("currentXLen"));
        currentYLength = MathUtil.safelyParseDouble(atts.getValue("currentYLen"));
        currentZLength = MathUtil.safelyParseDouble(atts.getValue("currentZLen"));
    }
    
    @Override
    public void setStretchRangeX(Attributes atts) {
        // A GeometryException from the attributes is swallowed, so a bad range clears any range
        // set earlier instead of keeping it.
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
