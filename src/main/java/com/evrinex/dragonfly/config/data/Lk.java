package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access: JAXB reads and writes the protected fields directly, so the getters and setters
 * are bypassed while unmarshalling and marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "lk")
public class Lk {

    /**
     * Each field maps to an XML attribute of the same name. An absent attribute leaves the field
     * null, and a null field is not written out.
     */
    @XmlAttribute
    protected String text;
    @XmlAttribute
    protected String source;
    @XmlAttribute
    protected String openType;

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
     * Gets the value of the source property.
     *
     * @return possible object is {@link String }
     */
    public String getSource() {
        return source;
    }

    /**
     * Sets the value of the source property.
     *
     * @param value allowed object is {@link String }
     */
    public void setSource(String value) {
        this.source = value;
    }

    /**
     * Gets the value of the openType property.
     *
     * @return possible object is {@link String }
     */
    public String getOpenType() {
        return openType;
    }

    /**
     * Sets the value of the openType property.
     *
     * @param value allowed object is {@link String }
     */
    public void setOpenType(String value) {
        this.openType = value;
    }

}
