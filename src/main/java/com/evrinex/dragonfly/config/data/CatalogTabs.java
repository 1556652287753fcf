package com.evrinex.dragonfly.config.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for catalogTabs complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "catalogTabs", propOrder = {
    "catalogTab"
})
public class CatalogTabs {

    // Each CatalogTab element becomes one entry, in document order.
    @XmlElement(name = "CatalogTab", required = true)
    protected List<CatalogTab> catalogTab;

    @XmlAttribute
    protected String id;

    // Free-form string with no default; null when the attribute is missing.
    @XmlAttribute
    protected String renderer;

    /**
     * Gets the value of the catalogTab property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the catalogTab property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCatalogTab().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CatalogTab }
     * 
     * 
     */
    public List<CatalogTab> getCatalogTab() {
        // Creating the list on first access means callers never receive null, and a document
        // without any CatalogTab element reads the same as an empty list.
        if (catalogTab == null) {
            catalogTab = new ArrayList<CatalogTab>();
        }
        return this.catalogTab;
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
     * Gets the value of the renderer property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRenderer() {
        return renderer;
    }

    /**
     * Sets the value of the renderer property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRenderer(String value) {
        this.renderer = value;
    }

}
