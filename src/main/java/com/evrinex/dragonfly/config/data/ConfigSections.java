package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for configSections complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "configSections", propOrder = {

})
public class ConfigSections {

    // The element names, not the Java types, must match the XML: HomeConfig fills a HomeGroup,
    // DesignerConfig a DesignerGroup, GalleryConfig a GalleryGroup and MyDesignsConfig a
    // MyDesignsGroup. With the empty propOrder they may appear in any order, and a missing one
    // leaves its field null.
    @XmlElement(name = "HomeConfig", required = true)
    protected HomeGroup homeConfig;

    @XmlElement(name = "DesignerConfig", required = true)
    protected DesignerGroup designerConfig;

    @XmlElement(name = "GalleryConfig", required = true)
    protected GalleryGroup galleryConfig;

    @XmlElement(name = "MyDesignsConfig", required = true)
    protected MyDesignsGroup myDesignsConfig;

    /**
     * Gets the value of the homeConfig property.
     * 
     * @return
     *     possible object is
     *     {@link HomeGroup }
     *     
     */
    public HomeGroup getHomeConfig() {
        // Returns the field as is; none of these group getters supplies a default.
        return homeConfig;
    }

    /**
     * Sets the value of the homeConfig property.
     * 
     * @param value
     *     allowed object is
     *     {@link HomeGroup }
     *     
     */
    public void setHomeConfig(HomeGroup value) {
        this.homeConfig = value;
    }

    /**
     * Gets the value of the designerConfig property.
     * 
     * @return
     *     possible object is
     *     {@link DesignerGroup }
     *     
     */
    public DesignerGroup getDesignerConfig() {
        return designerConfig;
    }

    /**
     * Sets the value of the designerConfig property.
     * 
     * @param value
     *     allowed object is
     *     {@link DesignerGroup }
     *     
     */
    public void setDesignerConfig(DesignerGroup value) {
        this.designerConfig = value;
    }

    /**
     * Gets the value of the galleryConfig property.
     * 
     * @return
     *     possible object is
     *     {@link GalleryGroup }
     *     
     */
    public GalleryGroup getGalleryConfig() {
        return galleryConfig;
    }

    /**
     * Sets the value of the galleryConfig property.
     * 
     * @param value
     *     allowed object is
     *     {@link GalleryGroup }
     *     
     */
    public void setGalleryConfig(GalleryGroup value) {
        this.galleryConfig = value;
    }

    /**
     * Gets the value of the myDesignsConfig property.
     * 
     * @return
     *     possible object is
     *     {@link MyDesignsGroup }
     *     
     */
    public MyDesignsGroup getMyDesignsConfig() {
        return myDesignsConfig;
    }

    /**
     * Sets the value of the myDesignsConfig property.
     * 
     * @param value
     *     allowed object is
     *     {@link MyDesignsGroup }
     *     
     */
    public void setMyDesignsConfig(MyDesignsGroup value) {
        this.myDesignsConfig = value;
    }

}
