/*
 * Lists the four palette kinds used by a palette's type attribute, pairing each constant with the
 * lowercase XML string that JAXB reads and writes.
 */
package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "paletteType")
@XmlEnum
public enum PaletteType {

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

    /**
     * Scans values() for an exact string match, so "Color" or null throws IllegalArgumentException
     * rather than returning a default.
     */
    public static PaletteType fromValue(String v) {
        for (PaletteType c : PaletteType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
