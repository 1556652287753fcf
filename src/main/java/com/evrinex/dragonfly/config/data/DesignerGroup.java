package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for designerGroup complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "designerGroup", propOrder = {

})
public class DesignerGroup {

    // Empty propOrder lets CatalogSection, ToolbarSection and EditorSection come in any order;
    // required is a schema rule only, so a missing section leaves its field null.
    @XmlElement(name = "CatalogSection", required = true)
    protected CatalogSection catalogSection;

    @XmlElement(name = "ToolbarSection", required = true)
    protected ToolbarSection toolbarSection;

    @XmlElement(name = "EditorSection", required = true)
    protected EditorSection editorSection;

    @XmlAttribute
    protected String id;

    // name and theme may be null here; only their getters substitute defaults.
    @XmlAttribute
    protected String name;

    @XmlAttribute
    protected ThemeEnum theme;

    /**
     * Gets the value of the catalogSection property.
     * 
     * @return
     *     possible object is
     *     {@link CatalogSection }
     *     
     */
    public CatalogSection getCatalogSection() {
        return catalogSection;
    }

    /**
     * Sets the value of the catalogSection property.
     * 
     * @param value
     *     allowed object is
     *     {@link CatalogSection }
     *     
     */
    public void setCatalogSection(CatalogSection value) {
        this.catalogSection = value;
    }

    /**
     * Gets the value of the toolbarSection property.
     * 
     * @return
     *     possible object is
     *     {@link ToolbarSection }
     *     
     */
    public ToolbarSection getToolbarSection() {
        return toolbarSection;
    }

    /**
     * Sets the value of the toolbarSection property.
     * 
     * @param value
     *     allowed object is
     *     {@link ToolbarSection }
     *     
     */
    public void setToolbarSection(ToolbarSection value) {
        this.toolbarSection = value;
    }

    /**
     * Gets the value of the editorSection property.
     * 
     * @return
     *     possible object is
     *     {@link EditorSection }
     *     
     */
    public EditorSection getEditorSection() {
        return editorSection;
    }

    /**
     * Sets the value of the editorSection property.
     * 
     * @param value
     *     allowed object is
     *     {@link EditorSection }
     *     
     */
    public void setEditorSection(EditorSection value) {
        this.editorSection = value;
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
        // A missing name reads back as "", so absent and empty look alike to callers. The field
        // stays null, and with field access the marshaller writes no name attribute.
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
        // A missing theme reads as ThemeEnum.DEFAULT, yet the field stays null, so marshalling
        // omits the attribute rather than writing DEFAULT.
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
        // Passing null clears the stored theme; getTheme then reports DEFAULT again.
        this.theme = value;
    }

}
