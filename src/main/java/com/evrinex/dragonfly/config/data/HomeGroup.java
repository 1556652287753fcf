package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for homeGroup complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "homeGroup")
public class HomeGroup {

    /**
     * Only attributes are mapped; unlike the other groups, a HomeGroup carries no sections.
     */
    @XmlAttribute
    protected String id;

    @XmlAttribute
    protected String name;

    @XmlAttribute
    protected ThemeEnum theme;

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
        // A missing name reads as ""; the field stays null, so marshalling omits the attribute.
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
        // A missing theme reads as ThemeEnum.DEFAULT without storing it; the attribute stays
        // absent on output.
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
        this.theme = value;
    }

}
