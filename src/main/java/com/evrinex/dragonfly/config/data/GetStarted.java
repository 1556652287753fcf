package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getStarted complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getStarted", propOrder = {

})
public class GetStarted {

    // Empty propOrder lets Title, Content and Lks come in any order; required is a schema rule
    // only, so a missing child leaves its field null.
    @XmlElement(name = "Title", required = true)
    protected Title title;

    @XmlElement(name = "Content", required = true)
    protected Content content;

    @XmlElement(name = "Lks", required = true)
    protected Lks lks;

    // id is null when absent, with no default.
    @XmlAttribute
    protected String id;

    // Unlike the name attribute on the group classes, this one gets no "" default.
    @XmlAttribute
    protected String name;

    /**
     * Gets the value of the title property.
     * 
     * @return
     *     possible object is
     *     {@link Title }
     *     
     */
    public Title getTitle() {
        return title;
    }

    /**
     * Sets the value of the title property.
     * 
     * @param value
     *     allowed object is
     *     {@link Title }
     *     
     */
    public void setTitle(Title value) {
        this.title = value;
    }

    /**
     * Gets the value of the content property.
     * 
     * @return
     *     possible object is
     *     {@link Content }
     *     
     */
    public Content getContent() {
        return content;
    }

    /**
     * Sets the value of the content property.
     * 
     * @param value
     *     allowed object is
     *     {@link Content }
     *     
     */
    public void setContent(Content value) {
        this.content = value;
    }

    /**
     * Gets the value of the lks property.
     * 
     * @return
     *     possible object is
     *     {@link Lks }
     *     
     */
    public Lks getLks() {
        // Null when the Lks element was missing.
        return lks;
    }

    /**
     * Sets the value of the lks property.
     * 
     * @param value
     *     allowed object is
     *     {@link Lks }
     *     
     */
    public void setLks(Lks value) {
        this.lks = value;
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
        // Returns null when the name attribute is absent.
        return name;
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

}
