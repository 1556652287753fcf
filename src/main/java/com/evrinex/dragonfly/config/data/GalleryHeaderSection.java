package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for galleryHeaderSection complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "galleryHeaderSection")
public class GalleryHeaderSection
        extends ConfigSection {

    /**
     * Null when absent; getTemplate reports DEFAULT instead.
     */
    @XmlAttribute
    protected GalleryHeaderTemplateEnum template;

    /**
     * HTML carried in an attribute, so its markup travels escaped in the XML. No default: null
     * when absent.
     */
    @XmlAttribute
    protected String sourceHTML;

    /**
     * Gets the value of the template property.
     * 
     * @return
     *     possible object is
     *     {@link GalleryHeaderTemplateEnum }
     *     
     */
    public GalleryHeaderTemplateEnum getTemplate() {
        // The DEFAULT fallback is not stored; marshalling still omits the template attribute.
        if (template == null) {
            return GalleryHeaderTemplateEnum.DEFAULT;
        } else {
            return template;
        }
    }

    /**
     * Sets the value of the template property.
     * 
     * @param value
     *     allowed object is
     *     {@link GalleryHeaderTemplateEnum }
     *     
     */
    public void setTemplate(GalleryHeaderTemplateEnum value) {
        this.template = value;
    }

    /**
     * Gets the value of the sourceHTML property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSourceHTML() {
        return sourceHTML;
    }

    /**
     * Sets the value of the sourceHTML property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSourceHTML(String value) {
        this.sourceHTML = value;
    }

}
