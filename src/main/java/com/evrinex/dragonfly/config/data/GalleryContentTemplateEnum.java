package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for galleryContentTemplateEnum.
 * <p>
 * <pre>
 * &lt;simpleType name="galleryContentTemplateEnum"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="DEFAULT"/&gt;
 *     &lt;enumeration value="CUSTOM"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "galleryContentTemplateEnum")
@XmlEnum
public enum GalleryContentTemplateEnum {

    DEFAULT,
    CUSTOM;

    public String value() {
        return name();
    }

    /**
     * The XML text is the constant name, so valueOf suffices. It is case-sensitive, throws
     * IllegalArgumentException for unknown text and NullPointerException for null.
     */
    public static GalleryContentTemplateEnum fromValue(String v) {
        return valueOf(v);
    }

}
