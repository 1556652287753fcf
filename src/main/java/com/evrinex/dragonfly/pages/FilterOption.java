package com.evrinex.dragonfly.pages;

/**
 * One choice of a gallery filter (locale, city, district, room type, style, area scope, image
 * type): its id, the value shown or matched (a label, a City/District, an AreaScope), and the
 * number of designs found for it.
 */
public class FilterOption {
    public String id = "";
    public Object value;
    public int numOfDesign = 0;

    public FilterOption() {
    }

    public String getId() {
        return id;
    }

    public Object getValue() {
        return value;
    }
}
