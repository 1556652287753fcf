package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for galleryContentSection complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "galleryContentSection")
public class GalleryContentSection
        extends ConfigSection {

    /**
     * Null when the template attribute is absent; the getter hides that behind DEFAULT.
     */
    @XmlAttribute
    protected GalleryContentTemplateEnum template;

    /**
     * Gets the value of the template property.
     * 
     * @return
     *     possible object is
     *     {@link GalleryContentTemplateEnum }
     *     
     */
    public GalleryContentTemplateEnum getTemplate() {
        // The default is only reported, not stored: the field stays null and marshalling writes no
        // template attribute.
        if (template == null) {
            return GalleryContentTemplateEnum.DEFAULT;
        } else {
            return template;
        }
    }

    /**
     * Sets the value of the template property.
     * 
     * @param value
     *     allowed object is
     *     {@link GalleryContentTemplateEnum }
     *     
     */
    public void setTemplate(GalleryContentTemplateEnum value) {
        this.template = value;
    }

}
