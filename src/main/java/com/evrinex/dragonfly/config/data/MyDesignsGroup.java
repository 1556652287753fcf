package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "myDesignsGroup")
public class MyDesignsGroup {

    @XmlAttribute
    protected String id;
    @XmlAttribute
    protected String name;
    /**
     * The attribute text must match a ThemeEnum constant name exactly.
     */
    @XmlAttribute
    protected ThemeEnum theme;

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
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     */
    public String getName() {
        // An absent name reads as the empty string, never null. The field itself stays null, so
        // the attribute is still omitted when marshalling.
        if (name == null) {
            return "";
        } else {
            return name;
        }
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the theme property.
     *
     * @return possible object is {@link ThemeEnum }
     */
    public ThemeEnum getTheme() {
        // An absent theme reads as DEFAULT. Setting null restores that reading but leaves the
        // attribute out of the output.
        if (theme == null) {
            return ThemeEnum.DEFAULT;
        } else {
            return theme;
        }
    }

    /**
     * Sets the value of the theme property.
     *
     * @param value allowed object is {@link ThemeEnum }
     */
    public void setTheme(ThemeEnum value) {
        this.theme = value;
    }

}
