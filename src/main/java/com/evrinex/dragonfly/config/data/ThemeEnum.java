/*
 * Theme choices bound by name; MyDesignsGroup.getTheme returns DEFAULT when no theme is set.
 */
package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "themeEnum")
@XmlEnum
public enum ThemeEnum {

    DEFAULT,
    DARK;

    public String value() {
        return name();
    }

    /**
     * Case-sensitive, so "dark" throws.
     */
    public static ThemeEnum fromValue(String v) {
        return valueOf(v);
    }

}
