/*
 * Binds a palette's option-id attribute to a single constant whose XML form is FP*_MATERIAL.
 */
package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "optionID")
@XmlEnum
public enum OptionID {

    @XmlEnumValue("FP*_MATERIAL")
    FP_MATERIAL("FP*_MATERIAL");
    private final String value;

    OptionID(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match on the XML string; anything else, null included, throws
     * IllegalArgumentException.
     */
    public static OptionID fromValue(String v) {
        for (OptionID c : OptionID.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
