package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "title")
public class Title {

    /**
     * The text is null when absent, not the empty string, unlike MyDesignsGroup.getName.
     */
    @XmlAttribute
    protected String text;
    /**
     * The field is boxed and has no default size, so it is null when absent and unboxing it
     * without a check throws NullPointerException.
     */
    @XmlAttribute
    protected Integer size;

    /**
     * Gets the value of the text property.
     *
     * @return possible object is {@link String }
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the value of the text property.
     *
     * @param value allowed object is {@link String }
     */
    public void setText(String value) {
        this.text = value;
    }

    /**
     * Gets the value of the size property.
     *
     * @return possible object is {@link Integer }
     */
    public Integer getSize() {
        return size;
    }

    /**
     * Sets the value of the size property.
     *
     * @param value allowed object is {@link Integer }
     */
    public void setSize(Integer value) {
        this.size = value;
    }

}
