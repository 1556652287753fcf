package com.evrinex.dragonfly.config.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for galleryCategorySection complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "galleryCategorySection", propOrder = {
    "galleryCategory"
})
public class GalleryCategorySection
        extends ConfigSection {

    // Marked required, yet without schema validation a document with no GalleryCategory elements
    // still loads and yields an empty list. Entries keep document order.
    @XmlElement(name = "GalleryCategory", required = true)
    protected List<GalleryCategory> galleryCategory;

    /**
     * Gets the value of the galleryCategory property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the galleryCategory property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getGalleryCategory().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link GalleryCategory }
     * 
     * 
     */
    public List<GalleryCategory> getGalleryCategory() {
        // Created on first access, so callers never get null.
        if (galleryCategory == null) {
            galleryCategory = new ArrayList<GalleryCategory>();
        }
        return this.galleryCategory;
    }

}
