/*
 * Turns the facet counts of a search result into lists of FilterOption entries, with one builder
 * per facet: locale, city, district, room type, style, area scope and image type. Each builder
 * starts with an empty list and returns it unchanged when the result is null, so callers never get
 * null back. Locale and image type keep only a fixed set of names and look up a display string
 * through ResourceManager. City and district entries are kept only when LocationManager resolves
 * the name. Room type and style pass the raw name through with an empty id, and area scope lists
 * the predefined AreaScope values without reading the result.
 */
package com.evrinex.dragonfly.pages;

import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.api.search.DbQueryResult_CN;
import com.evrinex.dragonfly.api.search.FilterResultItem;
import com.evrinex.dragonfly.framework.locale.City;
import com.evrinex.dragonfly.framework.locale.District;
import com.evrinex.dragonfly.framework.locale.LocationManager;
import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class FilterUtil {

    
    /**
     * Only en_US and zh_CN survive, and the match ignores case; every other locale facet is
     * skipped before any resource lookup is made.
     */
    public static ArrayList<FilterOption> getLocaleFilterOptions(DbQueryResult_CN qResult) {
        ArrayList<FilterOption> filter = new ArrayList<FilterOption>();

        if (qResult != null) {
            ArrayList<FilterResultItem> localeList = qResult.getLocale();
            Iterator<FilterResultItem> localeItr = localeList.iterator();

            while (localeItr.hasNext()) {
                FilterResultItem resultItem = localeItr.next();
                FilterOption item = new FilterOption();
                item.id = resultItem.getFilterName();
                if(!"en_US".equalsIgnoreCase(item.id) && !"zh_CN".equalsIgnoreCase(item.id)) {
                    continue;
                }
                // The key is built from the id exactly as the result spelled it, so a facet named
                // 'EN_US' passes the filter but looks up 'com.evrinex.persistence.locale.EN_US',
                // not the lower-case key.
                item.value = ResourceManager.getString("com.evrinex.persistence.locale." + item.id);
                item.numOfDesign = resultItem.getTotal();
                filter.add(item);

            }
        }

        return filter;
    }

    
    /**
     * Entries whose name LocationManager cannot resolve to a City are dropped silently. For the
     * rest, the facet name becomes the id and the City object itself, not a string, becomes the
     * value.
     */
    public static ArrayList<FilterOption> getCityFilterOptions(DbQueryResult_CN qResult) {
        ArrayList<FilterOption> filter = new ArrayList<FilterOption>();
        if (qResult != null) {
            ArrayList<FilterResultItem> cityList = qResult.getCity();
            Iterator<FilterResultItem> cityItr = cityList.iterator();

            while (cityItr.hasNext()) {
                FilterResultItem resultItem = cityItr.next();

                String id = resultItem.getFilterName();
                City city = LocationManager.getInstance().findCity(id);
                
                if (city != null) {
                    FilterOption item = new FilterOption();
                    item.id = id;
                    item.value = city;
                    item.numOfDesign = resultItem.getTotal();

                    filter.add(item);
                }
            }
        }

        return filter;
    }
    
    /**
     * Same shape as the city builder, but names are resolved through findDistrict, so the value
     * holds a District and unknown districts are dropped.
     */
    public static ArrayList<FilterOption> getDistrictFilterOptions(DbQueryResult_CN qResult) {
        ArrayList<FilterOption> filter = new ArrayList<FilterOption>();
        if (qResult != null) {
            ArrayList<FilterResultItem> districtList = qResult.getDistrict();
            Iterator<FilterResultItem> districtItr = districtList.iterator();

            while (districtItr.hasNext()) {
                FilterResultItem resultItem = districtItr.next();
                String id = resultItem.getFilterName();
                District district = LocationManager.getInstance().findDistrict(id);
                if (district != null) {
                    FilterOption item = new FilterOption();
                    item.id = id;
                    item.value = district;
                    item.numOfDesign = resultItem.getTotal();

                    filter.add(item);
                }
            }
        }

        return filter;
    }
    
    /**
     * Every entry is kept. The id is empty for every option, so only the value, which is the raw
     * facet name, tells options apart.
     */
    public static ArrayList<FilterOption> getRoomTypeFilterOptions(DbQueryResult_CN qResult) {
        ArrayList<FilterOption> filter = new ArrayList<FilterOption>();

        if (qResult != null) {
            ArrayList<FilterResultItem> roomTypeList = qResult.getRoomType();
            Iterator<FilterResultItem> roomTypeItr = roomTypeList.iterator();

            while (roomTypeItr.hasNext()) {
                FilterResultItem resultItem = roomTypeItr.next();

                FilterOption item = new FilterOption();
                item.id = "";
                item.value = resultItem.getFilterName();
                item.numOfDesign = resultItem.getTotal();

                filter.add(item);
            }
        }

        return filter;
    }
    
    /**
     * Same as the room type builder: no entries are filtered, the id is always empty and the facet
     * name is the value.
     */
    public static ArrayList<FilterOption> getStyleFilterOptions(DbQueryResult_CN qResult) {
        ArrayList<FilterOption> filter = new ArrayList<FilterOption>();

        if (qResult != null) {
            ArrayList<FilterResultItem> styleList = qResult.getStyle();
            Iterator<FilterResultItem> styleItr = styleList.iterator();

            while (styleItr.hasNext()) {
                FilterResultItem resultItem = styleItr.next();

                FilterOption item = new FilterOption();
                item.id = "";
                item.value = resultItem.getFilterName();
                item.numOfDesign = resultItem.getTotal();

                filter.add(item);
                
            }
        }

        return filter;
    }
    
        
    /**
     * The result is only checked for null and its facet lists are never read. The list is
     * therefore the same for every non-null result, in AreaScope order, and numOfDesign is never
     * assigned here.
     */
    public static ArrayList<FilterOption> getAreaScopeFilterOptions(DbQueryResult_CN qResult) {
        ArrayList<FilterOption> filter = new ArrayList<FilterOption>();

        if (qResult != null) {
            int size = AreaScope.getAreaScopes().size();
            for (int i = 0; i < size; i++) {
                AreaScope areaScope = AreaScope.getAreaScopes().get(i);
                
                FilterOption item = new FilterOption();
                item.id = areaScope.id;
                item.value = areaScope;
                filter.add(item);
            }
        }
        
        return filter;
    }
    
    /**
     * Accepts only names equal to the image or panorama render type, ignoring case. For example,
     * 'PANORAMA' matches panorama, the id becomes panorama.toString(), and the display key is
     * 'com.evrinex.persistence.imageType.' plus that id in lower case.
     */
    public static ArrayList<FilterOption> getImageTypeFilterOptions(DbQueryResult_CN qResult) {
        ArrayList<FilterOption> filter = new ArrayList<FilterOption>();

        if (qResult != null) {
            ArrayList<FilterResultItem> imageTypeList = qResult.getImageType();
            Iterator<FilterResultItem> imageTypeItr = imageTypeList.iterator();

            while (imageTypeItr.hasNext()) {
                FilterResultItem resultItem = imageTypeItr.next();

                FilterOption item = new FilterOption();
                String filterName = resultItem.getFilterName();
                // id starts empty, so a name that matches neither render type leaves it empty, and
                // the isEmpty check below skips that entry.
                item.id="";
                if (RAASConstants.RAAS_RENDER_TYPE.image.toString().compareToIgnoreCase(filterName) == 0) {
                    item.id = RAASConstants.RAAS_RENDER_TYPE.image.toString();
                } else if (RAASConstants.RAAS_RENDER_TYPE.panorama.toString().compareToIgnoreCase(filterName) == 0) {
                    item.id = RAASConstants.RAAS_RENDER_TYPE.panorama.toString();
                }
                if( StringUtil.isEmpty(item.id)) {
                    continue;
                }
                item.value = ResourceManager.getString("com.evrinex.persistence.imageType." + item.id.toLowerCase());
                item.numOfDesign = resultItem.getTotal();

                filter.add(item);

            }
        }

        return filter;
    }
    
}
