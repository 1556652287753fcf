package com.evrinex.dragonfly.design.util;

import com.evrinex.dragonfly.design.GeometryException;

import org.xml.sax.Attributes;

/**
 * How far a stretchable content item may be stretched along one axis, read from the min, max and
 * increment attributes of that axis's element (x, y or z) inside stretch-range.
 */
public class StretchRange {
    private final double min;
    private final double max;
    private final double increment;

    /**
     * Min and max are required; a missing increment is 0. A missing or unparsable bound, or a min
     * above the max, throws GeometryException.
     */
    public StretchRange(Attributes atts) throws GeometryException {
        min = parseRequired(atts, Constants.CONTENT_STRETCH_RANGE_MIN_ATTRIB_NAME);
        max = parseRequired(atts, Constants.CONTENT_STRETCH_RANGE_MAX_ATTRIB_NAME);
        if (min > max) {
            throw new GeometryException("Stretch range min " + min + " is above max " + max,
                    GeometryException.STATUS_ERROR_NAN);
        }
        increment = MathUtil.safelyParseDouble(atts.getValue(Constants.CONTENT_STRETCH_RANGE_INC_ATTRIB_NAME));
    }

    private static double parseRequired(Attributes atts, String name) throws GeometryException {
        String value = atts.getValue(name);
        if (value == null) {
            throw new GeometryException("Stretch range " + name + " is missing", GeometryException.STATUS_ERROR_NAN);
        }
        try {
            double parsed = Double.parseDouble(value.trim());
            if (Double.isNaN(parsed)) {
                throw new GeometryException("Stretch range " + name + " is NaN", GeometryException.STATUS_ERROR_NAN);
            }
            return parsed;
        } catch (NumberFormatException e) {
            throw new GeometryException("Stretch range " + name + " is not a number: " + value, e,
                    GeometryException.STATUS_ERROR_NAN);
        }
    }
}
