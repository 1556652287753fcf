/*
 * Maps each brand's XML text to an enum constant, so JAXB can read and write brand values;
 * fromValue turns text back into a constant.
 */
package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for brand.
 * 
 */
@XmlType(name = "brand")
@XmlEnum
public enum Brand {

    @XmlEnumValue("Sherwin-Williams")
    SHERWIN_WILLIAMS("Sherwin-Williams"),

    @XmlEnumValue("DuPont")
    DU_PONT("DuPont"),

    @XmlEnumValue("Flor")
    FLOR("Flor"),

    @XmlEnumValue("Dacor")
    DACOR("Dacor"),

    @XmlEnumValue("Kohler")
    KOHLER("Kohler"),

    @XmlEnumValue("Merillat")
    MERILLAT("Merillat"),

    @XmlEnumValue("Dwell")
    DWELL("Dwell"),

    @XmlEnumValue("RestorationHardware")
    RESTORATION_HARDWARE("RestorationHardware"),

    @XmlEnumValue("Steelcase")
    STEELCASE("Steelcase");
    /**
     * Holds the XML text, which can differ from the constant name, e.g. RESTORATION_HARDWARE is
     * "RestorationHardware".
     */
    private final String value;

    Brand(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static Brand fromValue(String v) {
        // Linear, case-sensitive scan; a null or unknown input matches nothing and reaches the
        // throw.
        for (Brand c: Brand.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
