package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for galleryGroup complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "galleryGroup", propOrder = {

})
public class GalleryGroup {

    // Element names differ from the types: HeaderSection holds a GalleryHeaderSection,
    // CategorySection a GalleryCategorySection, and so on. The empty propOrder allows any order,
    // and required is a schema rule only, so a missing section leaves its field null.
    @XmlElement(name = "HeaderSection", required = true)
    protected GalleryHeaderSection headerSection;

    @XmlElement(name = "CategorySection", required = true)
    protected GalleryCategorySection categorySection;

    @XmlElement(name = "TagsSection", required = true)
    protected GalleryTagsSection tagsSection;

    @XmlElement(name = "ContentSection", required = true)
    protected GalleryContentSection contentSection;

    @XmlAttribute
    protected String id;

    // name and theme may stay null here; only their getters apply defaults.
    @XmlAttribute
    protected String name;

    @XmlAttribute
    protected ThemeEnum theme;

    /**
     * Gets the value of the headerSection property.
     * 
     * @return
     *     possible object is
     *     {@link GalleryHeaderSection }
     *     
     */
    public GalleryHeaderSection getHeaderSection() {
        // Returns the field unchanged; null when the HeaderSection element was missing.
        return headerSection;
    }

    /**
     * Sets the value of the headerSection property.
     * 
     * @param value
     *     allowed object is
     *     {@link GalleryHeaderSection }
     *     
     */
    public void setHeaderSection(GalleryHeaderSection value) {
        this.headerSection = value;
    }

    /**
     * Gets the value of the categorySection property.
     * 
     * @return
     *     possible object is
     *     {@link GalleryCategorySection }
     *     
     */
    public GalleryCategorySection getCategorySection() {
        return categorySection;
    }

    /**
     * Sets the value of the categorySection property.
     * 
     * @param value
     *     allowed object is
     *     {@link GalleryCategorySection }
     *     
     */
    public void setCategorySection(GalleryCategorySection value) {
        this.categorySection = value;
    }

    /**
     * Gets the value of the tagsSection property.
     * 
     * @return
     *     possible object is
     *     {@link GalleryTagsSection }
     *     
     */
    public GalleryTagsSection getTagsSection() {
        return tagsSection;
    }

    /**
     * Sets the value of the tagsSection property.
     * 
     * @param value
     *     allowed object is
     *     {@link GalleryTagsSection }
     *     
     */
    public void setTagsSection(GalleryTagsSection value) {
        this.tagsSection = value;
    }

    /**
     * Gets the value of the contentSection property.
     * 
     * @return
     *     possible object is
     *     {@link GalleryContentSection }
     *     
     */
    public GalleryContentSection getContentSection() {
        return contentSection;
    }

    /**
     * Sets the value of the contentSection property.
     * 
     * @param value
     *     allowed object is
     *     {@link GalleryContentSection }
     *     
     */
    public void setContentSection(GalleryContentSection value) {
        this.contentSection = value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        // Null when the id attribute is absent; no default.
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value) {
        this.id = value;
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
        // An absent name reads as "", indistinguishable from an empty attribute. The field stays
        // null, so with field access the marshaller writes no name attribute back.
        if (name == null) {
            return "";
        } else {
            return name;
        }
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the theme property.
     * 
     * @return
     *     possible object is
     *     {@link ThemeEnum }
     *     
     */
    public ThemeEnum getTheme() {
        // An absent theme reads as ThemeEnum.DEFAULT, while the field stays null and marshalling
        // omits the attribute.
        if (theme == null) {
            return ThemeEnum.DEFAULT;
        } else {
            return theme;
        }
    }

    /**
     * Sets the value of the theme property.
     * 
     * @param value
     *     allowed object is
     *     {@link ThemeEnum }
     *     
     */
    public void setTheme(ThemeEnum value) {
        // Null clears the stored theme; getTheme falls back to DEFAULT.
        this.theme = value;
    }

}
