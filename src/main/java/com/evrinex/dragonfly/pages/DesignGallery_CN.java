/*
 * Builds the Chinese-locale design gallery page on top of DesignGallery. The constructor fixes the
 * page size, reads the filter parameters and picks the locale from the request. The
 * get*FilterOptions methods turn a DbQueryResult_CN into option lists that each start with an
 * "all" entry. queryDesign passes every stored filter through its getValid* mapper, so empty or
 * "all" values become the SearchQuery/SearchQuery_CN all-constants. It then runs the paged query
 * and records the end index and total count. getUrlPrefix builds the gallery path from the
 * partner, request type, sorter and tags.
 */
package com.evrinex.dragonfly.pages;

import com.evrinex.dragonfly.api.QueryDesignApi;
import com.evrinex.dragonfly.api.keyword.Keyword;
import com.evrinex.dragonfly.api.keyword.KeywordManager;
import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.api.search.DbQueryResult_CN;
import com.evrinex.dragonfly.api.search.DesignQueryResult;
import com.evrinex.dragonfly.api.search.SearchQuery;
import com.evrinex.dragonfly.api.search.SearchQuery_CN;
import com.evrinex.dragonfly.framework.locale.City;
import com.evrinex.dragonfly.framework.locale.District;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.net.URLDecoder;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DesignGallery_CN extends DesignGallery {
  /**
   * Each prefix joined with an option id, such as "all" or "other", forms the ResourceManager key
   * for that option's localized label. The *_ALL_ID constants below are the ids of the leading
   * "all" options.
   */
  public static final String LOCALE_OPTION_PROPERTY_PREFIX = "com.evrinex.persistence.locale.";
  public static final String CITY_OPTION_PROPERTY_PREFIX = "com.evrinex.persistence.city.";
  public static final String DISTRICT_OPTION_PROPERTY_PREFIX ="com.evrinex.persistence.district.";
  public static final String ROOMTYPE_OPTION_PROPERTY_PREFIX ="com.evrinex.persistence.roomType.";
  public static final String STYLE_OPTION_PROPERTY_PREFIX = "com.evrinex.persistence.style.";
  public static final String AREASCOPE_OPTION_PROPERTY_PREFIX = "com.evrinex.persistence.areaScope.";
  public static final String IMAGETYPE_OPTION_PROPERTY_PREFIX = "com.evrinex.persistence.imageType.";
  public static final String LOCALE_OPTION_ALL_ID = "all";
  public static final String CITY_OPTION_ALL_ID = "all";
  public static final String DISTRICT_OPTION_ALL_ID = "all";
  public static final String ROOMTYPE_OPTION_ALL_ID = "all";
  public static final String STYLE_OPTION_ALL_ID = "all";
  public static final String AREASCOPE_OPTION_ALL_ID = "all";
  public static final String IMAGETYPE_OPTION_ALL_ID = "all";
  
  /**
   * The constructor applies this as the page size, passed as a string. queryDesign multiplies the
   * zero-based page number by it to find the first row.
   */
  private int DESIGNS_COUNT_PER_PAGE = 20;
  /**
   * Filter values default to "", which the getValid* mappers treat as no filter.
   */
  private String roomType = "";
  private String style = "";
  private String areaScope = "";
  private String imageType = "";
  private String city = "";
  private String district = "";  

  /**
   * Stores the URL-decoded value. A null parameter or a failed decode leaves "".
   */
  public void setRoomType(String roomType) {
    this.roomType = getValidString(roomType);
  }

  public String getRoomType() {
    return this.roomType;
  }

  public void setStyle(String style) {
    this.style = getValidString(style);
  }

  public String getStyle() {
    return this.style;
  }

  /**
   * Stored as given, without decoding, so it is null when the request has no "dimension"
   * parameter. queryDesign turns it into a minimum and maximum area through AreaScope.
   */
  public void setAreaScope(String areaScope) {
    this.areaScope = areaScope;
  }

  public String getAreaScope() {
    return this.areaScope;
  }

  /**
   * Stored as given, without decoding, so it is null when "snapshotpanorama" is absent.
   * getValidImageType maps that to the all-constant.
   */
  public void setImageType(String imageType) {
    this.imageType = imageType;
  }

  public String getImageType() {
    return this.imageType;
  }

  public void setCity(String city) {
    this.city = getValidString(city);
  }

  public String getCity() {
    return this.city;
  }

  public void setDistrict(String district) {
    this.district = getValidString(district);
  }

  public String getDistrict() {
    return this.district;
  }  
  
  /**
   * True only when the last keyword parsed from the query string is a room type or functional room
   * keyword. An empty query string returns false before anything is parsed.
   */
  public boolean isFunctionalSearch() {
    // parse the query string and check whether its last keyword is a room type
    String queryString = this.getQueryString();
    
    if (StringUtil.isEmpty(queryString)) {
      return false;
    }
    
    ArrayList<Keyword> keywords =  KeywordManager.getInatance().parse(queryString);
    Keyword keyword = keywords.get(keywords.size() - 1);
    Keyword.EKeywordType type = keyword.getType();

    if ( !Keyword.EKeywordType.eRoomTypeKeyword.equals(type) && !Keyword.EKeywordType.eFunctionalRoomKeyword.equals(type)) {
      return false;
    }
    return true;
  }  
  
  /**
   * The "all" option's value is its localized label. The remaining options come from FilterUtil
   * for the same result.
   */
  public ArrayList<FilterOption> getLocaleFilterOptions(DbQueryResult_CN result) {
    ArrayList<FilterOption> filter = new ArrayList();
    FilterOption optionAll = new FilterOption();
    optionAll.id = "all";
    optionAll.value = ResourceManager.getString(LOCALE_OPTION_PROPERTY_PREFIX + optionAll.id);
    filter.add(optionAll);
    filter.addAll(FilterUtil.getLocaleFilterOptions(result));
    return filter;
  }
  
  /**
   * The "all" option here carries a City holding the "all" id and its localized name, rather than
   * a plain label string.
   */
  public ArrayList<FilterOption> getCityFilterOptions(DbQueryResult_CN result) {
    ArrayList<FilterOption> filter = new ArrayList();
    City cityAll = new City();
    cityAll.setId(CITY_OPTION_ALL_ID);  
    cityAll.setName(ResourceManager.getString(CITY_OPTION_PROPERTY_PREFIX + cityAll.getId()));

    FilterOption optionAll = new FilterOption();
    optionAll.id = cityAll.getId();
    optionAll.value = cityAll;
    
    filter.add(optionAll);
    filter.addAll(FilterUtil.getCityFilterOptions(result));
    return filter;
  }  
  
  /**
   * As with cities, the "all" option carries a District object whose name is the localized "all"
   * label.
   */
  public ArrayList<FilterOption> getDistrictFilterOptions(DbQueryResult_CN result) {
    ArrayList<FilterOption> filter = new ArrayList();
    District districtAll = new District();
    districtAll.setId(DISTRICT_OPTION_ALL_ID);
    districtAll.setName(ResourceManager.getString(DISTRICT_OPTION_PROPERTY_PREFIX + districtAll.getId()));

    FilterOption optionAll = new FilterOption();

    optionAll.id = districtAll.getId();
    optionAll.value = districtAll;

    filter.add(optionAll);
    filter.addAll(FilterUtil.getDistrictFilterOptions(result));
    return filter;
  }
   
  /**
   * Builds "all", then FilterUtil's options without "other", then "other" if it was present, and
   * finally reorders the whole list with sortRoomType.
   */
  public ArrayList<FilterOption> getRoomTypeFilterOptions(DbQueryResult_CN result) {
    ArrayList<FilterOption> filter = new ArrayList();
    FilterOption optionAll = new FilterOption();
    optionAll.id = "all";
    optionAll.value = ResourceManager.getString(ROOMTYPE_OPTION_PROPERTY_PREFIX + optionAll.id);
    
    // "all" first, "other" last, then sorted by the fixed room type order
    filter.add(optionAll);
    FilterOption optionOther = null;
    String labelOther = ResourceManager.getString(ROOMTYPE_OPTION_PROPERTY_PREFIX+"other");
    ArrayList<FilterOption> temp = FilterUtil.getRoomTypeFilterOptions(result);
    for (int i = 0; i< temp.size(); i++) {
      FilterOption item = temp.get(i);
      // The "other" option is recognized by its localized label, ignoring case, not by its id.
      // Values are therefore read as strings.
      String value = (String) item.getValue();
      if (labelOther.equalsIgnoreCase(value)) {
        optionOther = item;
      } else {
        filter.add(item);
      }
    }
    if (optionOther != null) {
      filter.add(optionOther);
    }
    // sortRoomType ranks "all" first and gives any label not in its order list the last rank, so
    // "other" stays at the end.
    return sortRoomType(filter);
  }  
  
  public ArrayList<FilterOption> getStyleFilterOptions(DbQueryResult_CN result) {
    // options should be sorted to make sure the order: 全部, ..., 其他
    ArrayList<FilterOption> filter = new ArrayList();
    FilterOption optionAll = new FilterOption();
    optionAll.id = "all";
    optionAll.value = ResourceManager.getString(STYLE_OPTION_PROPERTY_PREFIX + optionAll.id);
    filter.add(optionAll);
    // Styles have no fixed order. Apart from "all" first and "other" moved last, FilterUtil's
    // order is kept.
    FilterOption optionOther = null;
    String labelOther = ResourceManager.getString(STYLE_OPTION_PROPERTY_PREFIX + "other");
    ArrayList<FilterOption> temp = FilterUtil.getStyleFilterOptions(result);
    for (int i = 0; i< temp.size(); i++) {
      FilterOption item = temp.get(i);
      String value = (String) item.getValue(); 
      if (labelOther.equalsIgnoreCase(value)) {
        optionOther = item;
      } else {
        filter.add(item);
      }
    }
    if (optionOther != null) {
      filter.add(optionOther);
    }
    return filter;
  }  
  
  /**
   * The "all" area option spans AreaScope.MIN_AREA to MAX_AREA, so choosing it does not narrow the
   * area range.
   */
  public ArrayList<FilterOption> getAreaScopeFilterOptions(DbQueryResult_CN result) {
    ArrayList<FilterOption> filter = new ArrayList();
    AreaScope areaScopeAll = new AreaScope();
    areaScopeAll.minValue = AreaScope.MIN_AREA;
    areaScopeAll.maxValue = AreaScope.MAX_AREA;
    areaScopeAll.id = AREASCOPE_OPTION_ALL_ID;
    areaScopeAll.label = ResourceManager.getString(AREASCOPE_OPTION_PROPERTY_PREFIX + areaScopeAll.id);
    
    FilterOption optionAll = new FilterOption();
    optionAll.id = areaScopeAll.id;
    optionAll.value = areaScopeAll;
    
    filter.add(optionAll);
    filter.addAll(FilterUtil.getAreaScopeFilterOptions(result));
    return filter;
  }    
  
  public ArrayList<FilterOption> getImageTypeFilterOptions(DbQueryResult_CN result) {
    ArrayList<FilterOption> filter = new ArrayList();
    FilterOption optionAll = new FilterOption();
    optionAll.id = "all";
    optionAll.value = ResourceManager.getString(IMAGETYPE_OPTION_PROPERTY_PREFIX + optionAll.id);
    filter.add(optionAll);
    filter.addAll(FilterUtil.getImageTypeFilterOptions(result));
    return filter;
  }  
  
  /**
   * Request parameter names differ from the field names: "dimension" feeds the area scope and
   * "snapshotpanorama" the image type.
   */
  public DesignGallery_CN(HttpServletRequest request, HttpServletResponse response) {
    super(request, response);
    this.setPageSize(String.valueOf(DESIGNS_COUNT_PER_PAGE));
    this.setRoomType(request.getParameter("roomType"));
    this.setStyle(request.getParameter("style"));
    this.setAreaScope(request.getParameter("dimension"));
    this.setImageType(request.getParameter("snapshotpanorama"));
    this.setCity(request.getParameter("city"));
    this.setDistrict(request.getParameter("district"));
    
    // A non-empty "location" parameter decides the locale. Otherwise a missing "type" or
    // "cn_featured" selects "zh_CN", and "alllocal" selects "all". Any other type leaves the
    // locale as the superclass set it.
    String locationParam  = request.getParameter("location");
    if (locationParam != null && !locationParam.equals("")) {
      this.setLocale(locationParam);
    } else {
      String type = request.getParameter("type");
      if (type!=null && !type.equals("cn_featured")) {
        if (type.equals("alllocal")) {
          this.setLocale("all");
        }
      } else {
        this.setLocale("zh_CN");
      }        
    }    
   }
  
  /**
   * getStartIndex acts as a 1-based page number. For example, page 3 with a page size of 20 gives
   * a current index of (3-1)*20 = 40. A page of 0 or less is clamped to index 0.
   */
  @Override
  public DesignQueryResult queryDesign() throws Exception {
    int temp = this.getStartIndex() - 1;
    if (temp < 0) {
      temp = 0; 
    }
    this.setCurrentIndex(temp * QueryDesignApi.formatPageSize(this.getPageSize()));
    // Both bounds come from the same area scope id, so an unknown id yields whatever AreaScope
    // returns for it.
    double minArea = AreaScope.getMinAreaSize(this.getAreaScope());
    double maxArea = AreaScope.getMaxAreaSize(this.getAreaScope());

    // Locale, city, district, room type, style and image type go through their getValid* mappers,
    // so empty or "all" values arrive as the all-constants.
    DesignQueryResult results = QueryDesignApi.queryDesign(this.getRequestType(),
                                                                    this.getTable(),
                                                                    this.getQueryString(),
                                                                    this.getCurrentIndex(), this.getPageSize(), this.getSorter(),
                                                                    this.getPartner(),
                                                                    this.getQueryTags(),
                                                                    this.getAdminRequest(),
                                                                    this.getUser(),
                                                                    getValidLocale(this.getLocale()),
                                                                    getValidCity(this.getCity()),
                                                                    getValidDistrict(this.getDistrict()),
                                                                    getValidRoomType(this.getRoomType()),
                                                                    getValidStyle(this.getStyle()),
                                                                    minArea, maxArea,
                                                                    getValidImageType(this.getImageType())
                                                                    );
    // When no rows come back, the end index and total count keep their earlier values.
    if (!results.getObjects().isEmpty()) {
      this.setCurrentEndIndex(this.getCurrentIndex() + results.getObjects().size());
      this.setTotalCount(results.getTotalCount());
    }
    
    return results;
  }

  /**
   * For example, partner "p", an empty request type, sorter "latest" and tags "t" give
   * "/p/gallery/cn_featured/latest/t". A sorter that already starts with "/" is appended without
   * an extra slash.
   */
  @Override
  public String getUrlPrefix() {
    String result = "/gallery";
    if (!StringUtil.isEmpty(this.getPartner())) {
      result = "/" + this.getPartner() + result;
    }
    if(this.getRequestType() == null || this.getRequestType().equals("")) {
      result = result + "/" + "cn_featured";
    } else {
      result = result + "/" + this.getRequestType();
    }
    if (!StringUtil.isEmpty(this.getSorter())) {
      if (this.getSorter() .startsWith("/")) {
        result = result + this.getSorter(); 
      } else {
        result = result + "/" + this.getSorter();
      }
    } 
    if (!StringUtil.isEmpty(this.getQueryTags())) {
      result = result + "/" + this.getQueryTags();
    }
    
    return result;
  }  

  
  /**
   * Locale and image type treat the literal id "all" as all. City, district, room type and style
   * instead compare against the localized "all" label from ResourceManager.
   */
  public static String getValidLocale(String locale) {
    if (StringUtil.isEmpty(locale ) || (LOCALE_OPTION_ALL_ID.compareTo(locale) == 0)) {
      return SearchQuery.LOCALE_All; 
    }
    return locale; 
  } 
  
  public static String getValidCity(String city) {
    String all = ResourceManager.getString(CITY_OPTION_PROPERTY_PREFIX +  CITY_OPTION_ALL_ID);
    if (StringUtil.isEmpty(city) || (all.compareTo(city)== 0)) {
      return SearchQuery_CN.CITY_ALL;
    }
    return city;
  }
  public static String getValidDistrict(String district) {
    String all = ResourceManager.getString(DISTRICT_OPTION_PROPERTY_PREFIX +  DISTRICT_OPTION_ALL_ID);
    if (StringUtil.isEmpty(district) || (all.compareTo(district)== 0)) {
      return SearchQuery_CN.DISTRICT_ALL; 
    }
    
    return district;    
  }  
  public static String getValidRoomType(String roomType) {
    String all = ResourceManager.getString(ROOMTYPE_OPTION_PROPERTY_PREFIX +  ROOMTYPE_OPTION_ALL_ID);
    if (StringUtil.isEmpty(roomType) || (all.compareTo(roomType)== 0)) {
      return SearchQuery_CN.ROOMTYPE_ALL;  
    }
    return roomType;    
  }   
  
  public static String getValidStyle(String style) {
    String all =ResourceManager.getString(STYLE_OPTION_PROPERTY_PREFIX + STYLE_OPTION_ALL_ID);
    if (StringUtil.isEmpty(style) || (all.compareTo(style)==0)) {
      return SearchQuery_CN.STYLE_ALL; 
    }
    return style;    
  }  
  
  public static String getValidImageType(String imageType) {
    if (StringUtil.isEmpty(imageType) || (IMAGETYPE_OPTION_ALL_ID.compareTo(imageType)==0)) {
      return SearchQuery_CN.IMAGETYPE_ALL;
    }
    return imageType;    
  }   
  
  /**
   * Decodes as UTF-8 on top of the servlet's own parameter decoding. So a raw "a%2520b" reaches
   * this method as "a%20b" and is stored as "a b"; a plus sign becomes a space.
   */
  private String getValidString(String value) {
    String result = "";
    if (value!=null) {
      try {
        result = URLDecoder.decode(value, "UTF-8");
      } catch (Exception ex) {
        result = "";
      }
    } else {
      result = "";
    }
    return result;
  }

  // orders the room type options by the position of their labels in the fixed order list
  private ArrayList<FilterOption> sortRoomType(ArrayList<FilterOption> filter) {
    // Ranks are positions in this array. The "all" option gets rank 0, and the last entry's rank
    // also collects every label not listed here.
    String[] TYPE_ORDER = {"所有", "一居室", "两居室", "三居室", "四居室", "五居室及以上", "复式", "LOFT", "其他"};
    ArrayList<FilterOption> newFilter = new ArrayList(filter);    
    try {
      ArrayList<FilterOption> sorted = new ArrayList();
      // The outer loop runs over ranks and the inner one over options, so each option is added
      // once, at its rank. Options with equal rank keep their input order.
      for (int i = 0; i < TYPE_ORDER.length; i++) {
        for (FilterOption f : filter) {
          if (roomTypeRank(f, TYPE_ORDER) == i) {
              sorted.add(f);
          }
        }
      }
      newFilter = sorted;
    } catch (Exception ex) {
      // keep the list in its original order instead of failing
      return newFilter;
    }    
    return newFilter;
  }

  // index of the option's label in the order list; "all" first, unknown labels with the last entry
  private int roomTypeRank(FilterOption f, String[] order) {
    if (ROOMTYPE_OPTION_ALL_ID.equals(f.getId())) {
      return 0;
    }
    // The loop stops before the last entry, so that entry is never matched directly; any unmatched
    // label falls through to the last rank.
    for (int i = 0; i < order.length - 1; i++) {
      // Labels without a literal backslash-u sequence pass through unicode2String unchanged, so
      // they are compared as written.
      if (f.getValue().equals(this.unicode2String(order[i]))) {
        return i;
      }
    }
    return order.length - 1;
  }

  // convert the unicode string to Chinese string
  private String unicode2String(String unicodeStr) {
    // The string is uppercased and split at each "U", and every non-empty piece is parsed as a
    // hexadecimal char code.
    if (StringUtil.isEmpty(unicodeStr) || unicodeStr.indexOf("\\u") < 0) {
      return unicodeStr;
    }

    StringBuilder sb = new StringBuilder();
    String[] str = unicodeStr.toUpperCase().split("U");
    for (int i = 0; i < str.length; i++) {
      if (!str[i].equals("")) {
        char c = (char) Integer.parseInt(str[i].trim(), 16);
        sb.append(c);
      }
    }
    return sb.toString();
  }
}
