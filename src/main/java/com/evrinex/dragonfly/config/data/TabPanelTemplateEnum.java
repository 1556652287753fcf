/*
 * Single-constant enum whose XML form is its Java name, DEFAULT.
 */
package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "tabPanelTemplateEnum")
@XmlEnum
public enum TabPanelTemplateEnum {

    DEFAULT;

    public String value() {
        return name();
    }

    /**
     * Delegates to valueOf, which throws on any other string.
     */
    public static TabPanelTemplateEnum fromValue(String v) {
        return valueOf(v);
    }

}
