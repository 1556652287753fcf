package com.evrinex.dragonfly.config.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "moduleSection", propOrder = {
    "dataItem"
})
public class ModuleSection {

    // Child elements are named "DataItem". Unlike Module.moduleSection, this list is not marked
    // required.
    @XmlElement(name = "DataItem")
    protected List<DataItem> dataItem;
    @XmlAttribute
    protected String id;
    // The field is null when the attribute is absent and has no default, so unboxing it needs a
    // null check.
    @XmlAttribute
    protected Integer index;
    // This is a plain string, not an enum, so any value in the document is accepted as it is.
    @XmlAttribute
    protected String type;

    /**
     * Gets the value of the dataItem property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the dataItem property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDataItem().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list {@link DataItem }
     */
    public List<DataItem> getDataItem() {
        // The list is created lazily and the returned list is live, so clearing it removes the
        // items from the marshalled output.
        if (dataItem == null) {
            dataItem = new ArrayList<DataItem>();
        }
        return this.dataItem;
    }

    /**
     * Gets the value of the id property.
     *
     * @return possible object is {@link String }
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     *
     * @param value allowed object is {@link String }
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the index property.
     *
     * @return possible object is {@link Integer }
     */
    public Integer getIndex() {
        return index;
    }

    /**
     * Sets the value of the index property.
     *
     * @param value allowed object is {@link Integer }
     */
    public void setIndex(Integer value) {
        this.index = value;
    }

    /**
     * Gets the value of the type property.
     *
     * @return possible object is {@link String }
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value allowed object is {@link String }
     */
    public void setType(String value) {
        this.type = value;
    }

}
