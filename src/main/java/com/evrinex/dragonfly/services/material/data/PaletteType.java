package com.evrinex.dragonfly.services.material.data;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for paletteType.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;simpleType name="paletteType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}token">
 *     &lt;enumeration value="category"/>
 *     &lt;enumeration value="family_part_option"/>
 *     &lt;enumeration value="color"/>
 *     &lt;enumeration value="texture"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "paletteType")
@XmlEnum
public enum PaletteType {

    /**
     * The XML tokens are lower case, and family_part_option keeps its underscores. value() returns
     * these tokens, while name() returns the upper-case constant.
     */
    @XmlEnumValue("category")
    CATEGORY("category"),
    @XmlEnumValue("family_part_option")
    FAMILY_PART_OPTION("family_part_option"),
    @XmlEnumValue("color")
    COLOR("color"),
    @XmlEnumValue("texture")
    TEXTURE("texture");
    private final String value;

    PaletteType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static PaletteType fromValue(String v) {
        for (PaletteType c : PaletteType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Matching is case-sensitive, so "Color" throws IllegalArgumentException, and null does
        // too.
        throw new IllegalArgumentException(v);
    }

}
