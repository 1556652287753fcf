package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for catalogSection complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "catalogSection", propOrder = {
    "catalogTabs"
})
public class CatalogSection {

    // Required is a schema rule only: unless the unmarshaller validates against a schema, a
    // document without CatalogTabs still loads and leaves this null.
    @XmlElement(name = "CatalogTabs", required = true)
    protected CatalogTabs catalogTabs;

    /**
     * Gets the value of the catalogTabs property.
     * 
     * @return
     *     possible object is
     *     {@link CatalogTabs }
     *     
     */
    public CatalogTabs getCatalogTabs() {
        return catalogTabs;
    }

    /**
     * Sets the value of the catalogTabs property.
     * 
     * @param value
     *     allowed object is
     *     {@link CatalogTabs }
     *     
     */
    public void setCatalogTabs(CatalogTabs value) {
        this.catalogTabs = value;
    }

}
