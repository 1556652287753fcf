package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for category complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "category", propOrder = {

})
public class Category {

    // Empty propOrder: DashBoard, Menu, ItemModule and SubCategoryModule may come in any order.
    // Their required flag only shapes the schema; without validation a missing child leaves the
    // field null.
    @XmlElement(name = "DashBoard", required = true)
    protected DashBoard dashBoard;

    @XmlElement(name = "Menu", required = true)
    protected Menu menu;

    @XmlElement(name = "ItemModule", required = true)
    protected ItemModule itemModule;

    @XmlElement(name = "SubCategoryModule", required = true)
    protected SubCategoryModule subCategoryModule;

    // The category's only attribute; null when absent, with no default.
    @XmlAttribute
    protected String id;

    /**
     * Gets the value of the dashBoard property.
     * 
     * @return
     *     possible object is
     *     {@link DashBoard }
     *     
     */
    public DashBoard getDashBoard() {
        // May return null despite the required flag, so check before reading its modules.
        return dashBoard;
    }

    /**
     * Sets the value of the dashBoard property.
     * 
     * @param value
     *     allowed object is
     *     {@link DashBoard }
     *     
     */
    public void setDashBoard(DashBoard value) {
        this.dashBoard = value;
    }

    /**
     * Gets the value of the menu property.
     * 
     * @return
     *     possible object is
     *     {@link Menu }
     *     
     */
    public Menu getMenu() {
        return menu;
    }

    /**
     * Sets the value of the menu property.
     * 
     * @param value
     *     allowed object is
     *     {@link Menu }
     *     
     */
    public void setMenu(Menu value) {
        this.menu = value;
    }

    /**
     * Gets the value of the itemModule property.
     * 
     * @return
     *     possible object is
     *     {@link ItemModule }
     *     
     */
    public ItemModule getItemModule() {
        return itemModule;
    }

    /**
     * Sets the value of the itemModule property.
     * 
     * @param value
     *     allowed object is
     *     {@link ItemModule }
     *     
     */
    public void setItemModule(ItemModule value) {
        this.itemModule = value;
    }

    /**
     * Gets the value of the subCategoryModule property.
     * 
     * @return
     *     possible object is
     *     {@link SubCategoryModule }
     *     
     */
    public SubCategoryModule getSubCategoryModule() {
        // The same null rule applies to each child getter in this class.
        return subCategoryModule;
    }

    /**
     * Sets the value of the subCategoryModule property.
     * 
     * @param value
     *     allowed object is
     *     {@link SubCategoryModule }
     *     
     */
    public void setSubCategoryModule(SubCategoryModule value) {
        this.subCategoryModule = value;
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

}
