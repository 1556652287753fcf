package com.evrinex.dragonfly.services.material.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for palette complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType name="palette">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence maxOccurs="unbounded" minOccurs="0">
 *         &lt;choice maxOccurs="unbounded" minOccurs="0">
 *           &lt;element ref="{}predefined-color"/>
 *           &lt;element ref="{}predefined-texture"/>
 *         &lt;/choice>
 *       &lt;/sequence>
 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="category-id" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="option-id" type="{}optionID" />
 *       &lt;attribute name="hasCustom" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="type" type="{}paletteType" />
 *       &lt;attribute name="brand" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="source-id" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="showLevel" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="isDefault" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "palette", propOrder = {
        "predefinedColor",
        "predefinedTexture"
})
public class Palette {

    // Colours and textures may interleave in the XML, but they are stored in two separate lists,
    // so their relative order across the two kinds is not kept.
    @XmlElement(name = "predefined-color")
    protected List<PredefinedColor> predefinedColor;
    @XmlElement(name = "predefined-texture")
    protected List<PredefinedTexture> predefinedTexture;
    // With field access, the attribute name defaults to the field name. Renaming this field or id
    // therefore renames the XML attribute.
    @XmlAttribute
    protected PaletteType type;
    @XmlAttribute
    protected String id;
    // Hyphenated XML names need an explicit name, since Java field names cannot contain hyphens.
    @XmlAttribute(name = "category-id")
    protected String categoryId;
    // FP*_MATERIAL is the only value OptionID defines for option-id.
    @XmlAttribute(name = "option-id")
    protected OptionID optionId;
    // Boolean wrappers stay null when the attribute is absent, which keeps "not given" distinct
    // from false. The same applies to isDefault.
    @XmlAttribute
    protected Boolean hasCustom;
    @XmlAttribute
    protected String brand;
    @XmlAttribute
    protected String name;
    @XmlAttribute(name = "source-id")
    protected String sourceId;
    // Kept as a string, so no numeric parsing or range check happens here.
    @XmlAttribute
    protected String showLevel;
    @XmlAttribute
    protected Boolean isDefault;

    /**
     * Gets the value of the predefinedColor property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the predefinedColor property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPredefinedColor().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link PredefinedColor }
     * 
     *
     */
    public List<PredefinedColor> getPredefinedColor() {
        // Never returns null. Changes to the returned live list are stored in this Palette.
        if (predefinedColor == null) {
            predefinedColor = new ArrayList<PredefinedColor>();
        }
        return this.predefinedColor;
    }

    /**
     * Gets the value of the predefinedTexture property.
     * <p/>
     * <p/>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the predefinedTexture property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPredefinedTexture().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link PredefinedTexture }
     * 
     *
     */
    public List<PredefinedTexture> getPredefinedTexture() {
        // Never returns null. Changes to the returned live list are stored in this Palette.
        if (predefinedTexture == null) {
            predefinedTexture = new ArrayList<PredefinedTexture>();
        }
        return this.predefinedTexture;
    }

    /**
     * 获取type属性的值。
     * 
     * @return
     *     possible object is
     *     {@link PaletteType }
     *     
     */
    public PaletteType getType() {
        // Null when the type attribute is absent.
        return type;
    }

    /**
     * 设置type属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link PaletteType }
     *     
     */
    public void setType(PaletteType value) {
        this.type = value;
    }

    /**
     * 获取id属性的值。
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
     * 设置id属性的值。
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
     * 获取categoryId属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCategoryId() {
        return categoryId;
    }

    /**
     * 设置categoryId属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCategoryId(String value) {
        this.categoryId = value;
    }

    /**
     * 获取optionId属性的值。
     * 
     * @return
     *     possible object is
     *     {@link OptionID }
     *     
     */
    public OptionID getOptionId() {
        // Null when the option-id attribute is absent.
        return optionId;
    }

    /**
     * 设置optionId属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link OptionID }
     *     
     */
    public void setOptionId(OptionID value) {
        this.optionId = value;
    }

    /**
     * 获取hasCustom属性的值。
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isHasCustom() {
        // May return null. Unboxing the result straight into a boolean throws NullPointerException
        // when the attribute is missing.
        return hasCustom;
    }

    /**
     * 设置hasCustom属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setHasCustom(Boolean value) {
        this.hasCustom = value;
    }

    /**
     * 获取brand属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBrand() {
        return brand;
    }

    /**
     * 设置brand属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBrand(String value) {
        this.brand = value;
    }

    /**
     * 获取name属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * 设置name属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * 获取sourceId属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSourceId() {
        return sourceId;
    }

    /**
     * 设置sourceId属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSourceId(String value) {
        this.sourceId = value;
    }

    /**
     * 获取showLevel属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getShowLevel() {
        return showLevel;
    }

    /**
     * 设置showLevel属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setShowLevel(String value) {
        this.showLevel = value;
    }

    /**
     * 获取isDefault属性的值。
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean getIsDefault() {
        // May return null. Unboxing the result straight into a boolean throws NullPointerException
        // when the attribute is missing.
        return isDefault;
    }

    /**
     * 设置isDefault属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsDefault(Boolean value) {
        this.isDefault = value;
    }

}
