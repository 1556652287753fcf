package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for editorSection complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "editorSection", propOrder = {
    "getStarted"
})
public class EditorSection
        extends ConfigSection {

    // Inherited ConfigSection properties map ahead of GetStarted, since JAXB treats the subclass
    // as an extension of the base type; propOrder lists only this class's own field.
    @XmlElement(name = "GetStarted", required = true)
    protected GetStarted getStarted;

    /**
     * Gets the value of the getStarted property.
     * 
     * @return
     *     possible object is
     *     {@link GetStarted }
     *     
     */
    public GetStarted getGetStarted() {
        return getStarted;
    }

    /**
     * Sets the value of the getStarted property.
     * 
     * @param value
     *     allowed object is
     *     {@link GetStarted }
     *     
     */
    public void setGetStarted(GetStarted value) {
        this.getStarted = value;
    }

}
