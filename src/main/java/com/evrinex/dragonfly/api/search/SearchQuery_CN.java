package com.evrinex.dragonfly.api.search;

import com.evrinex.dragonfly.api.keyword.Keyword;

import java.util.ArrayList;

/**
 * Query by criteria for the China gallery: adds the location (city, district, community), room
 * type, style, floor area range and image type filters, and the typed keywords parsed from the
 * query text. A filter left at its *_ALL value (or the area at MINAREA..MAXAREA) does not
 * restrict the search.
 */
public class SearchQuery_CN extends SearchQuery {
    public static final String CITY_ALL = "all";
    public static final String DISTRICT_ALL = "all";
    public static final String COMMUNITY_ALL = "all";
    public static final String ROOMTYPE_ALL = "all";
    public static final String STYLE_ALL = "all";
    public static final String IMAGETYPE_ALL = "all";
    /**
     * Bounds of the area filter, the same as the widest AreaScope.
     */
    public static final double MINAREA = 0.0;
    public static final double MAXAREA = 10000.0;

    private String city = CITY_ALL;
    private String district = DISTRICT_ALL;
    private String community = COMMUNITY_ALL;
    private String roomType = ROOMTYPE_ALL;
    private String style = STYLE_ALL;
    private String imageType = IMAGETYPE_ALL;
    private double minAreaSize = MINAREA;
    private double maxAreaSize = MAXAREA;
    private ArrayList<Keyword> keywords;
    /**
     * Owner of the sets a MY_DESIGNS query lists, bound to the my-designs clause of its filter
     * queries; "" (no owner) finds no sets.
     */
    private String userId = "";

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCommunity() {
        return community;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public double getMinAreaSize() {
        return minAreaSize;
    }

    public void setMinAreaSize(double minAreaSize) {
        this.minAreaSize = minAreaSize;
    }

    public double getMaxAreaSize() {
        return maxAreaSize;
    }

    public void setMaxAreaSize(double maxAreaSize) {
        this.maxAreaSize = maxAreaSize;
    }

    public ArrayList<Keyword> getKeywords() {
        return keywords;
    }

    public void setKeywords(ArrayList<Keyword> keywords) {
        this.keywords = keywords;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
