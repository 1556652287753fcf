package com.evrinex.dragonfly.services.material.data;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for optionID.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;simpleType name="optionID">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}token">
 *     &lt;enumeration value="FP*_MATERIAL"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "optionID")
@XmlEnum
public enum OptionID {

    /**
     * The XML token contains an asterisk, so the constant name drops it. Match on value(), not
     * name(), when converting to or from XML text.
     */
    @XmlEnumValue("FP*_MATERIAL")
    FP_MATERIAL("FP*_MATERIAL");
    private final String value;

    OptionID(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static OptionID fromValue(String v) {
        for (OptionID c : OptionID.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // An unknown value or null throws IllegalArgumentException instead of returning null.
        throw new IllegalArgumentException(v);
    }

}
