package com.evrinex.dragonfly.config.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for catalogTab complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "catalogTab", propOrder = {

})
public class CatalogTab {

    // The empty propOrder lets these four children appear in any order. Each is marked required,
    // but without schema validation a missing one just leaves its field null.
    @XmlElement(name = "NavigationBar", required = true)
    protected NavigationBar navigationBar;

    @XmlElement(name = "SearchBar", required = true)
    protected SearchBar searchBar;

    @XmlElement(name = "DashBoard", required = true)
    protected DashBoard dashBoard;

    @XmlElement(name = "Menu", required = true)
    protected Menu menu;

    // id and index are attributes of the CatalogTab element, not children; each is null when
    // absent.
    @XmlAttribute
    protected String id;

    // Boxed Integer, so a missing index stays null instead of 0; unboxing it without a check
    // throws NullPointerException.
    @XmlAttribute
    protected Integer index;

    /**
     * Gets the value of the navigationBar property.
     * 
     * @return
     *     possible object is
     *     {@link NavigationBar }
     *     
     */
    public NavigationBar getNavigationBar() {
        // Null when the NavigationBar element was missing; no default is supplied.
        return navigationBar;
    }

    /**
     * Sets the value of the navigationBar property.
     * 
     * @param value
     *     allowed object is
     *     {@link NavigationBar }
     *     
     */
    public void setNavigationBar(NavigationBar value) {
        this.navigationBar = value;
    }

    /**
     * Gets the value of the searchBar property.
     * 
     * @return
     *     possible object is
     *     {@link SearchBar }
     *     
     */
    public SearchBar getSearchBar() {
        return searchBar;
    }

    /**
     * Sets the value of the searchBar property.
     * 
     * @param value
     *     allowed object is
     *     {@link SearchBar }
     *     
     */
    public void setSearchBar(SearchBar value) {
        this.searchBar = value;
    }

    /**
     * Gets the value of the dashBoard property.
     * 
     * @return
     *     possible object is
     *     {@link DashBoard }
     *     
     */
    public DashBoard getDashBoard() {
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
     * Gets the value of the index property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getIndex() {
        // No default is substituted here: a tab without an index attribute returns null.
        return index;
    }

    /**
     * Sets the value of the index property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setIndex(Integer value) {
        this.index = value;
    }

}
