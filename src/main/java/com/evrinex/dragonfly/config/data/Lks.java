package com.evrinex.dragonfly.config.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "lks", propOrder = {
    "lk"
})
public class Lks {

    // Each entry is a child element named "Lk", with a capital L, unlike the type name "lk".
    // Marking it required does not make JAXB create an entry, so an empty list writes no elements.
    @XmlElement(name = "Lk", required = true)
    protected List<Lk> lk;

    /**
     * Gets the value of the lk property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the lk property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getLk().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list {@link Lk }
     */
    public List<Lk> getLk() {
        // The list is created on first access, so callers never see null, even when the document
        // had no Lk elements.
        if (lk == null) {
            lk = new ArrayList<Lk>();
        }
        return this.lk;
    }

}
