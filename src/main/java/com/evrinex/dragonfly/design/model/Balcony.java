/*
 * A Room built from the same attributes, with no members of its own.
 */
package com.evrinex.dragonfly.design.model;

import org.xml.sax.Attributes;

public class Balcony extends Room {
    public Balcony (Attributes atts, Floorplan floorPlan) {
        super(atts, floorPlan);
    }
}
