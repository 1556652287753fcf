package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for galleryHeaderTemplateEnum.
 * <p>
 * <pre>
 * &lt;simpleType name="galleryHeaderTemplateEnum"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="DEFAULT"/&gt;
 *     &lt;enumeration value="CUSTOM"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "galleryHeaderTemplateEnum")
@XmlEnum
public enum GalleryHeaderTemplateEnum {

    /**
     * The XML text is the constant name, so fromValue can use valueOf directly.
     */
    DEFAULT,
    CUSTOM;

    public String value() {
        return name();
    }

    public static GalleryHeaderTemplateEnum fromValue(String v) {
        // Case-sensitive; throws IllegalArgumentException for unknown text and
        // NullPointerException for null.
        return valueOf(v);
    }

}
