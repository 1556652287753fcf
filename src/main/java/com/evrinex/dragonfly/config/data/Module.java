package com.evrinex.dragonfly.config.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder names only moduleSection because it is the sole child element. The other fields are
 * attributes, and propOrder does not order attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "module", propOrder = {
    "moduleSection"
})
public class Module {

    // Child elements are named "ModuleSection". The required flag does not cause JAXB to add a
    // section, so an empty list writes none.
    @XmlElement(name = "ModuleSection", required = true)
    protected List<ModuleSection> moduleSection;
    @XmlAttribute
    protected String id;
    @XmlAttribute
    protected String renderer;
    @XmlAttribute
    protected String type;
    // The field is boxed, so an absent attribute stays null. Callers that unbox it to int must
    // check for null first.
    @XmlAttribute
    protected Integer index;
    // The field is boxed, so an absent attribute differs from an explicit false on the field. The
    // getter still collapses both to false.
    @XmlAttribute
    protected Boolean isFixed;

    /**
     * Gets the value of the moduleSection property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the moduleSection property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getModuleSection().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list {@link ModuleSection }
     */
    public List<ModuleSection> getModuleSection() {
        if (moduleSection == null) {
            moduleSection = new ArrayList<ModuleSection>();
        }
        return this.moduleSection;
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
     * Gets the value of the renderer property.
     *
     * @return possible object is {@link String }
     */
    public String getRenderer() {
        return renderer;
    }

    /**
     * Sets the value of the renderer property.
     *
     * @param value allowed object is {@link String }
     */
    public void setRenderer(String value) {
        this.renderer = value;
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
     * Gets the value of the isFixed property.
     *
     * @return possible object is {@link Boolean }
     */
    public boolean isIsFixed() {
        // An absent attribute reads as false. Passing null to setIsFixed also reads back as false,
        // but the attribute is then omitted when marshalling.
        if (isFixed == null) {
            return false;
        } else {
            return isFixed;
        }
    }

    /**
     * Sets the value of the isFixed property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setIsFixed(Boolean value) {
        this.isFixed = value;
    }

}
