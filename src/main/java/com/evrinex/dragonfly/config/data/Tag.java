package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for tag complex type: one gallery tag of a partner's TagsSection, given by the
 * attributes id (the TagMaster id) and name.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tag")
public class Tag {

    @XmlAttribute
    protected String id;

    @XmlAttribute
    protected String name;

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
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

}
