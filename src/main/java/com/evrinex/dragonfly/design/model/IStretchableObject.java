package com.evrinex.dragonfly.design.model;

import com.evrinex.dragonfly.design.util.StretchRange;

import org.xml.sax.Attributes;

/**
 * An object with stretch ranges along the X, Y and Z axes
 */
public interface IStretchableObject {

    /**
     * Each setter reads that axis's range from the given attributes.
     */
    void setStretchRangeX(Attributes attr);

    void setStretchRangeY(Attributes attr);

    void setStretchRangeZ(Attributes attr);

    /**
     * Each getter returns that axis's range, or null when none was set or it was invalid.
     */
    StretchRange getStretchRangeX();

    StretchRange getStretchRangeY();

    StretchRange getStretchRangeZ();

}
