/*
 * Collects gallery query settings from an HTTP request, tidies each one through its setter, and
 * passes them all to QueryDesignApi.queryDesign. The constructor sets the fields in a fixed order:
 * setQuickLinkParam runs after setRequestType and setQueryTags, so a recognised "type" value
 * overrides the request type, tags and sorter. currentIndex, currentEndIndex and totalCount keep
 * their defaults until queryDesign runs. getUrlPrefix builds a gallery path from the same fields.
 * The static rating and cookie helpers stand alone, but sortToolwireDesignSet shares one static
 * array across all instances.
 */
package com.evrinex.dragonfly.pages;

import com.evrinex.dragonfly.api.QueryDesignApi;
import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.api.search.DesignQueryResult;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.net.URLDecoder;
import java.util.Collection;
import java.util.Collections;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DesignGallery {

    /**
     * Stays null until setRequestType runs; the constructor always calls it, so a null "type"
     * parameter becomes a locale-based default.
     */
    private String requestType = null;
    private String sorter = "TOPRATED";
    private String partner = "";
    private String queryString = "";
    private String queryTags = "";
    private String pageSize = "20";
    private String startIndex = "1";
    private String adminRequest = "";
    private String table = "";
    private User user = null;

    private int currentIndex = 0;
    private int currentEndIndex = 0;
    private int totalCount = 0;

    private String locale = "";

    /**
     * A null type picks a default from the current locale: "zh_CN" gives "cn_featured", "en_US"
     * gives "featured", and any other locale gives "all".
     */
    public void setRequestType (String type) {
        if (type == null) {
            if (ResourceManager.getCurrentLocale().equals("zh_CN")) {
                requestType = "cn_featured";
            } else if (ResourceManager.getCurrentLocale().equals("en_US")) {
                requestType = "featured";
            } else {
                requestType = "all";
            }
        } else {
            requestType = type;
        }
    }

    public String getRequestType () {
        return requestType;
    }

    public void setSorter (String value) {
        if (value != null) {
            sorter = value;
        }
    }

    public String getSorter () {
        return sorter;
    }

    /**
     * Keeps only the text after the last "partner/" and strips every slash, so "/x/partner/acme/"
     * becomes "acme". Without the marker, slashes are still removed, so "a/b" becomes "ab".
     */
    public void setPartner (String value) {
        if (!StringUtil.isEmpty(value)) {
            int index = value.lastIndexOf("partner/");
            if (index >= 0) {
                value = value.substring(index + "partner/".length());
            }
            partner = value.replace("/", "");
        } else {
            partner = "";
        }
    }

    public String getPartner () {
        return partner;
    }

    /**
     * Decodes URL escapes as UTF-8, so "+" becomes a space. A malformed escape throws, and the
     * catch then leaves the query empty.
     */
    public void setQueryString (String value) {
        if (value != null) {
            try {
                queryString = URLDecoder.decode(value, "UTF-8");
            } catch (Exception ex) {
                queryString = "";
            }
        } else {
            queryString = "";
        }
    }

    public String getQueryString () {
        return queryString;
    }

    public void setQueryTags (String value) {
        if (value != null) {
            queryTags = value;
        }
    }

    public String getQueryTags () {
        return queryTags;
    }

    public void setPageSize (String value) {
        if (value != null) {
            pageSize = value;
        }
    }

    public String getPageSize () {
        return pageSize;
    }

    public void setStartIndex (String value) {
        if (value != null) {
            startIndex = value;
        }
    }

    /**
     * The index is a 1-based page number kept as text; a non-numeric value such as "abc" falls
     * back to page 1.
     */
    public int getStartIndex () {
        try {
            return Integer.parseInt(startIndex);
        } catch (Exception ex) {
            return 1;
        }
    }

    public void setTable (String value) {
        if (value != null) {
            table = value;
        }
    }

    public String getTable () {
        return table;
    }

    /**
     * Private: only the constructor sets the user, from User.getUserContext.
     */
    private void setUser (User value) {
        user = value;
    }

    public User getUser () {
        return user;
    }

    public void setAdminRequest (String value) {
        if (value != null) {
            adminRequest = value;
        }
    }

    public String getAdminRequest () {
        return adminRequest;
    }

    public void setCurrentIndex(int value) {
        currentIndex = value;
    }

    public int getCurrentIndex () {
        return currentIndex;
    }

    public void setCurrentEndIndex(int value) {
        currentEndIndex = value;
    }

    public int getCurrentEndIndex () {
        return currentEndIndex;
    }

    public void setTotalCount(int value) {
        totalCount = value;
    }

    public int getTotalCount () {
        return totalCount;
    }

    public void setLocale(String value) {
        locale = value;
    }

    public String getLocale () {
        return locale;
    }

    public DesignGallery (HttpServletRequest request, HttpServletResponse response) {
        String tempSort = request.getParameter("sorter");
        // setSorter only ignores null, so an empty parameter would otherwise overwrite the
        // default; this maps both missing and empty to "TOPRATED".
        if (StringUtil.isEmpty(tempSort)) {
            tempSort = "TOPRATED";
        }
        setSorter(tempSort);
        setStartIndex(request.getParameter("index"));
        setRequestType(request.getParameter("type"));
        setQueryTags(request.getParameter("tags"));
        // Must come after setRequestType and setQueryTags, because a matching quick-link type
        // replaces both the values they set.
        setQuickLinkParam(request.getParameter("type"));
        setPartner(request.getParameter("partner"));
        setQueryString(request.getParameter("query"));
        setTable(request.getParameter("table"));
        setUser(User.getUserContext(request, response));

        // The locale is read once, so later locale changes do not affect this instance.
        String locale = ResourceManager.getCurrentLocale();
        setLocale(locale);
    }

    /**
     * Matches the room names case-insensitively and returns a fixed tag string; any other name
     * gives "". The caller must pass a non-null value, which setQuickLinkParam ensures by
     * returning early on empty input.
     */
    public String getTagByQuickLink(String curType) {
        String returnValue = "";
        if(curType.equalsIgnoreCase("kitchen")){
            returnValue = "c2_MANUAL-2006";
        }else if(curType.equalsIgnoreCase("bathroom")){
            returnValue = "c2_MANUAL-2001";
        }else if(curType.equalsIgnoreCase("bedroom")){
            returnValue = "c2_MANUAL-2002";
        }else if(curType.equalsIgnoreCase("livingroom")){
            returnValue = "c2_MANUAL-2008";
        }else if(curType.equalsIgnoreCase("landscape")){
            returnValue = "c2_MANUAL-2007";
        }
        return returnValue;
    }

    private void setQuickLinkParam(String curType) {
        if (StringUtil.isEmpty(curType)) return;
        String tag = getTagByQuickLink(curType);
        if (!tag.equals("")) {
            setQueryTags(tag);
            setRequestType("all");
            setSorter("toprated");
        }
    }

    public DesignQueryResult queryDesign () throws Exception {
        // Turns the 1-based page number into a zero-based page, clamped at 0, and multiplies it by
        // the formatted page size. If formatPageSize yields 20, page 3 gives offset 40, and page 0
        // or a negative page gives 0.
        int temp = getStartIndex() - 1;
        if (temp < 0) {temp = 0;}
        setCurrentIndex(temp * QueryDesignApi.formatPageSize(getPageSize()));

        DesignQueryResult results = QueryDesignApi.queryDesign(getRequestType(), getTable(), getQueryString(), getCurrentIndex(), getPageSize(), getSorter(), getPartner(), getQueryTags(), getAdminRequest(), getUser(), getLocale());

        // With an empty result, currentEndIndex and totalCount keep their earlier values, which
        // are 0 on a new instance.
        if (!results.getObjects().isEmpty()) {
            // For example, offset 40 plus 20 returned objects gives an end index of 60.
            setCurrentEndIndex(getCurrentIndex() + results.getObjects().size());
            setTotalCount(results.getTotalCount());
        }
        return results;
    }

    // Bubble-sorts the designs by the leading digit of their name; the sorted order is kept in a static field and reused.
    public void sortToolwireDesignSet(Collection<Object> designs) throws Exception {
        // Locking on the class guards the static sortedDesign array, which every instance shares.
        synchronized (DesignGallery.class) {
        // Once the cache holds items, the caller's collection is cleared and refilled from the
        // cache, whatever it held before.
        if (sortedDesign != null && sortedDesign.length > 0) {
            designs.clear();
            Collections.addAll(designs, sortedDesign);
            return ;
        } else {
            // An empty input leaves an empty cache, so the next call sorts again instead of
            // reusing it.
            sortedDesign = designs.toArray();
            int length = sortedDesign.length;
            int index1, index2, i;

            // Each pass moves the largest remaining digit to the end and shortens the range by
            // one. Swapping only on a strictly greater digit keeps names with equal digits in
            // their original order.
            while(--length > 0) {
                for (i = 0; i < length; i++)
                {
                    // Each element must be a DesignSet whose name starts with a digit. Otherwise
                    // the cast, substring or parseInt throws, and the exception escapes from
                    // inside the lock.
                    index1 = Integer.parseInt(((DesignSet)sortedDesign[i]).getName().substring(0, 1));
                    index2 = Integer.parseInt(((DesignSet)sortedDesign[i + 1]).getName().substring(0, 1));

                    if (index1 > index2)
                    {
                        DesignSet temp = (DesignSet)sortedDesign[i];
                        sortedDesign[i] = sortedDesign[i + 1];
                        sortedDesign[i + 1] = temp;
                    }
                }
            }
            designs.clear();
            Collections.addAll(designs, sortedDesign);
        }
        }
    }

    /**
     * Returns the value of the first cookie whose name matches case-insensitively; no cookies or
     * no match gives "".
     */
    public static String getValueFromCookie( HttpServletRequest request, String keyName ) {
        Cookie[] cookies = request.getCookies();
        if (cookies == null) {
            return "";
        } else {
            for ( int i = 0; i < cookies.length; ++i ) {
                Cookie c = cookies[i];
                if (c.getName().equalsIgnoreCase(keyName)) {
                    return c.getValue();
                }
            }
        }
        return "";
    }

    /**
     * Static, so one sorted order is shared by every DesignGallery and every request.
     */
    private static Object[] sortedDesign;

    /**
     * With partner "acme", type "all", sorter "TOPRATED" and tags "t", this gives
     * "/partner/acme/gallery/all/TOPRATED/t". A sorter that already starts with "/" is appended
     * without an extra slash.
     */
    public String getUrlPrefix () {
        String result = "/gallery";
        if (!StringUtil.isEmpty(getPartner())) {
            result = "/partner/" + getPartner() + result;
        }
        result += ("/" + getRequestType());
        if (!StringUtil.isEmpty(getSorter())) {
            if (getSorter().startsWith("/")) {
                result += getSorter();
            } else {
                result += ("/" + getSorter());
            }
        }
        if (!StringUtil.isEmpty(getQueryTags())) {
            result += ("/" + getQueryTags());
        }
        return result;
    }

    /**
     * Zero ratings give "0". Otherwise the summary divided by the count is capped at 5 and
     * formatted with two decimals in the default locale.
     */
    public static String getDesignRating (DesignSet designSet) {
        if (designSet.getRatingTimes() == 0) {
            return "0";
        } else {
            float rating = (float)(designSet.getRatingSummary() / designSet.getRatingTimes());
            if (rating > 5f) {
                rating = 5f;
            }
            return String.format("%1.2f",rating);
        }
    }

    public static int getDesignRatingForUI (DesignSet designSet) {
        if (designSet.getRatingTimes() == 0) {
            return 0;
        } else {
            // Multiplying by 2.0 forces floating-point division and gives a 0–10 scale; for
            // example, summary 9 over 2 ratings gives 9.0, which rounds to 9. Values above 10 are
            // capped.
            float rating = (float)((designSet.getRatingSummary() * 2.0) / designSet.getRatingTimes());
            if (rating > 10.0f) {
                rating = 10.0f;
            }
            return Math.round(rating);
        }
    }
}
