package com.evrinex.dragonfly.config.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder writes colors before textures. All other fields are attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "palette", propOrder = {
    "predefinedColor",
    "predefinedTexture"
})
public class Palette {

    // Hyphenated element names in the XML map to these camel-case fields.
    @XmlElement(name = "predefined-color")
    protected List<PredefinedColor> predefinedColor;
    @XmlElement(name = "predefined-texture")
    protected List<PredefinedTexture> predefinedTexture;
    // The value must be one of the PaletteType XML values. getType returns null when the attribute
    // is absent.
    @XmlAttribute
    protected PaletteType type;
    @XmlAttribute
    protected String id;
    // The hyphenated attributes "category-id", "option-id" and "source-id" map to these camel-case
    // fields.
    @XmlAttribute(name = "category-id")
    protected String categoryId;
    // The only accepted value is "FP*_MATERIAL", because OptionID has a single constant.
    @XmlAttribute(name = "option-id")
    protected OptionID optionId;
    // Unlike Module.isIsFixed, the getter returns this Boolean unconverted, so it can be null.
    @XmlAttribute
    protected Boolean hasCustom;
    @XmlAttribute
    protected Brand brand;
    @XmlAttribute
    protected String name;
    @XmlAttribute(name = "source-id")
    protected String sourceId;

    /**
     * Gets the value of the predefinedColor property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the predefinedColor property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPredefinedColor().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list {@link PredefinedColor }
     */
    public List<PredefinedColor> getPredefinedColor() {
        // The list is created lazily, so a palette with no predefined-color elements yields an
        // empty list.
        if (predefinedColor == null) {
            predefinedColor = new ArrayList<PredefinedColor>();
        }
        return this.predefinedColor;
    }

    /**
     * Gets the value of the predefinedTexture property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the predefinedTexture property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPredefinedTexture().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list {@link PredefinedTexture }
     */
    public List<PredefinedTexture> getPredefinedTexture() {
        // This list is created lazily in the same way as the color list, and the two lists are
        // independent.
        if (predefinedTexture == null) {
            predefinedTexture = new ArrayList<PredefinedTexture>();
        }
        return this.predefinedTexture;
    }

    /**
     * Gets the value of the type property.
     *
     * @return possible object is {@link PaletteType }
     */
    public PaletteType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value allowed object is {@link PaletteType }
     */
    public void setType(PaletteType value) {
        this.type = value;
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
     * Gets the value of the categoryId property.
     *
     * @return possible object is {@link String }
     */
    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Sets the value of the categoryId property.
     *
     * @param value allowed object is {@link String }
     */
    public void setCategoryId(String value) {
        this.categoryId = value;
    }

    /**
     * Gets the value of the optionId property.
     *
     * @return possible object is {@link OptionID }
     */
    public OptionID getOptionId() {
        return optionId;
    }

    /**
     * Sets the value of the optionId property.
     *
     * @param value allowed object is {@link OptionID }
     */
    public void setOptionId(OptionID value) {
        this.optionId = value;
    }

    /**
     * Gets the value of the hasCustom property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isHasCustom() {
        // This returns null when the attribute is absent. Unboxing the result directly throws
        // NullPointerException, so test it with Boolean.TRUE.equals.
        return hasCustom;
    }

    /**
     * Sets the value of the hasCustom property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setHasCustom(Boolean value) {
        this.hasCustom = value;
    }

    /**
     * Gets the value of the brand property.
     *
     * @return possible object is {@link Brand }
     */
    public Brand getBrand() {
        return brand;
    }

    /**
     * Sets the value of the brand property.
     *
     * @param value allowed object is {@link Brand }
     */
    public void setBrand(Brand value) {
        this.brand = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the sourceId property.
     *
     * @return possible object is {@link String }
     */
    public String getSourceId() {
        return sourceId;
    }

    /**
     * Sets the value of the sourceId property.
     *
     * @param value allowed object is {@link String }
     */
    public void setSourceId(String value) {
        this.sourceId = value;
    }

}
