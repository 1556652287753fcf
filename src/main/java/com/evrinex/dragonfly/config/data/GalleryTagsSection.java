package com.evrinex.dragonfly.config.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for galleryTagsSection complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "galleryTagsSection", propOrder = {
    "tag"
})
public class GalleryTagsSection
        extends ConfigSection {

    // Unlike most children in these classes, Tag is not required, so zero Tag elements is an
    // expected case and yields an empty list.
    @XmlElement(name = "Tag")
    protected List<Tag> tag;

    // Boxed, so the field can tell absence apart from false; the getter collapses both to false.
    @XmlAttribute
    protected Boolean hideCoreFilters;

    /**
     * Gets the value of the tag property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the tag property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTag().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Tag }
     * 
     * 
     */
    public List<Tag> getTag() {
        if (tag == null) {
            tag = new ArrayList<Tag>();
        }
        return this.tag;
    }

    /**
     * Gets the value of the hideCoreFilters property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isHideCoreFilters() {
        // Absent reads as false; the field stays null, so marshalling writes no hideCoreFilters
        // attribute.
        if (hideCoreFilters == null) {
            return false;
        } else {
            return hideCoreFilters;
        }
    }

    /**
     * Sets the value of the hideCoreFilters property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setHideCoreFilters(Boolean value) {
        this.hideCoreFilters = value;
    }

}
