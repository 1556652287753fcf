package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for galleryCategory complex type: one entry of a gallery CategorySection, given
 * by the attributes id (a request type followed by "d") and name (the text shown for it).
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "galleryCategory")
public class GalleryCategory {

    @XmlAttribute
    protected String id;

    @XmlAttribute
    protected String name;

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        return id;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

}
