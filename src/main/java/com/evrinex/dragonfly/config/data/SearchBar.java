package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * This has the same shape as NavigationBar but is a distinct XML type. Both attributes are
 * optional and read as null when absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "searchBar")
public class SearchBar {

    @XmlAttribute
    protected String id;
    /**
     * renderer is a free string and is not validated here.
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
