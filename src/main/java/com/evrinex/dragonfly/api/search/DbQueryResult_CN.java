/*
 * Extends the search result with facet lists: one list of filter names with hit counts for each of
 * locale, city, district, room type, style and image type, plus a list of Double values for area.
 * Each setter keeps the list it is given, and each getter returns that same list. Serialization is
 * inherited unchanged. The parent's reflection runs over the result objects rather than over this
 * instance, so these facets are not written into the JSON string.
 */
package com.evrinex.dragonfly.api.search;

import com.evrinex.dragonfly.framework.exception.PersistenceException;

import java.util.ArrayList;

/**
 * Query result from the search engine, with filter facets.
 * 
 */
public class DbQueryResult_CN extends DesignQueryResult {
    private ArrayList<FilterResultItem> locale;
    private ArrayList<FilterResultItem> city;
    private ArrayList<FilterResultItem> district;
    private ArrayList<FilterResultItem> roomType;
    private ArrayList<FilterResultItem> style;
    /**
     * Unlike the other facets, area holds plain numbers instead of name and count items.
     */
    private ArrayList<Double> area;
    private ArrayList<FilterResultItem> imageType;
	
    public void setLocale(ArrayList<FilterResultItem> locale) {
    	this.locale = locale;
    }
    public ArrayList<FilterResultItem> getLocale() {
    	return locale;
    }

    public void setCity(ArrayList<FilterResultItem> city) {
    	this.city = city;
    }
    public ArrayList<FilterResultItem> getCity() {
    	return city;
    }

    public void setDistrict(ArrayList<FilterResultItem> district) {
    	this.district = district;
    }
    public ArrayList<FilterResultItem> getDistrict() {
    	return district;
    }

    public void setRoomType(ArrayList<FilterResultItem> roomType) {
    	this.roomType = roomType;
    }
    public ArrayList<FilterResultItem> getRoomType() {
    	return roomType;
    }

    public void setStyle(ArrayList<FilterResultItem> style) {
    	this.style = style;
    }
    public ArrayList<FilterResultItem> getStyle() {
    	return style;
    }

    public void setArea(ArrayList<Double> area) {
    	this.area = area;
    }
    public ArrayList<Double> getArea() {
    	return area;
    }

    public void setImageType(ArrayList<FilterResultItem> imageType) {
    	this.imageType = imageType;
    }
    public ArrayList<FilterResultItem> getImageType() {
    	return imageType;
    }

    @Override
    public String toJSONString() throws PersistenceException {
    	return super.toJSONString();
    }
}
