package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * This type carries only a renderer attribute and no child elements. The getter returns null when
 * the attribute is absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "subCategoryModule")
public class SubCategoryModule {

    @XmlAttribute
    protected String renderer;

    /**
     * Gets the value of the renderer property.
     *
     * @return possible object is {@link String }
     */
    public String getRenderer() {
        return renderer;
    }

    /**
     * Sets the value of the renderer property.
     *
     * @param value allowed object is {@link String }
     */
    public void setRenderer(String value) {
        this.renderer = value;
    }

}
