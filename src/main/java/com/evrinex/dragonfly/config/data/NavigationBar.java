package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * This type holds only two optional attributes and no child elements. Both read as null when
 * absent, with no defaults applied.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "navigationBar")
public class NavigationBar {

    @XmlAttribute
    protected String id;
    /**
     * renderer is a free string, and nothing here checks it against a known set.
     */
    @XmlAttribute
    protected String renderer;

    /**
     * Gets the value of the id property.
     *
     * @return possible object is {@link String }
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value allowed object is {@link String }
     */
    public void setId(String value) {
        this.id = value;
    }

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
