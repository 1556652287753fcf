/*
 * Turns a DesignSetProfile into HTML-escaped display texts: room type and style, level count and
 * area, and city, district and community. Each text joins its non-empty parts with ", " through
 * format. The room and community texts fall back to the localized no-information text when nothing
 * remains. A null profile gives "" everywhere. isContestDesign separately loads a design set by id
 * and checks its partner id.
 */
package com.evrinex.dragonfly.pages;

import com.evrinex.dragonfly.api.QueryDesignApi;
import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.bean.DesignSetProfile;
import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.framework.locale.Location;
import com.evrinex.dragonfly.framework.locale.Location_CN;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.util.ChinaNumberUtil;

import java.text.DecimalFormat;

public class DesignProfileUtil {
  /**
   * Looked up once at class initialization and shared by every call.
   */
  public static String NO_INFORMATION = ResourceManager.getString("dp_noInformation");
  /**
   * Type "A" with an empty style gives "A"; both empty give the no-information text. Escaping runs
   * after the fallback, so that text is escaped too.
   */
  public static String getRoomInfo(DesignSetProfile dsp){
    if (dsp == null) {
      return "";
    }
    String type = dsp.getRoomType();
    String style = dsp.getStyle();
    String[] list ={type, style};
    String roomInfo = format(list, ", ");
    if (StringUtil.isEmpty(roomInfo)) {
      roomInfo = NO_INFORMATION;
    }
    roomInfo = StringUtil.escapeHTML(roomInfo);
    return roomInfo;
  }
  /**
   * Unlike the other texts there is no no-information fallback. A zero area leaves just the level
   * text.
   */
  public static String getFloorInfo(DesignSetProfile dsp){        
    if (dsp == null) {
      return "";
    }
    int num= dsp.getNumOfDesign();
    String level = formatLevelInfo(num);
    double areaSize = dsp.getAreaSize();
    if (areaSize==0) {
      return StringUtil.escapeHTML(level); 
    } else {
      String area = formatAreaInfo(areaSize);
      String[] list ={level, area};
      String floorInfo = format(list, ", ");

      floorInfo = StringUtil.escapeHTML(floorInfo);
      return floorInfo;
    }
  }
  public static String getCommunityInfo(DesignSetProfile dsp){
    if (dsp == null) {
      return "";
    }
    String communityInfo = "";

    Location loc = dsp.getLocation();
    if (loc != null && loc instanceof Location_CN) {
      Location_CN loccn  = (Location_CN) loc;
      String communityName = loccn.getName();
      String districtName  = (loccn.getArea()==null?"":loccn.getArea().getName());
      String cityName = (loccn.getCity()==null?"":loccn.getCity().getName());

      String[] list ={cityName, districtName, communityName};
      communityInfo = format(list, ", ");
    }
    
    if (StringUtil.isEmpty(communityInfo)) {
      communityInfo = NO_INFORMATION;
    }
    communityInfo = StringUtil.escapeHTML(communityInfo);    
    return communityInfo;
  }
  /**
   * The level text is the localized prefix, then the count as a Chinese numeral from
   * ChinaNumberUtil, then the localized suffix.
   */
  private static String formatLevelInfo(int num) {
    String prefix = ResourceManager.getString("dp_level_total");
    String numcn = ChinaNumberUtil.numberArab2CN(new Integer(num));
    String suffix = ResourceManager.getString("dp_level");

    return prefix + numcn + suffix;
  }
  private static String formatAreaInfo(double size) {
    String unit = ResourceManager.getString("dp_area_unit");
    DecimalFormat df = new DecimalFormat();
    // The pattern "0.0" always shows one decimal, so 120 becomes "120.0" before the unit is
    // appended.
    df.applyPattern("0.0");
    String area = df.format(size);
    return area + unit;
  }
  // remove empty string and insert a delimter between each string
  // if the list is empty, return an empty string
  private static String format(String[] list, String delimiter) {
    if (list.length == 0) {
      return "";
    } else {
      String result = "";
      for (int i=0; i<list.length; i++) {
        String item = list[i];
        if(StringUtil.isEmpty(item)) {
          continue;
        }

        // The delimiter goes in only once a part already precedes it, so {"", "A", "B"} gives "A,
        // B" with no leading delimiter.
        if (!result.isEmpty()) {
          result = result + delimiter;
        }
        result = result + item;
      }
      return result;
    }
  }

  
  /**
   * True only when the set exists and its partner id equals "designcontest", ignoring case. Each
   * call runs a query.
   */
  public static boolean isContestDesign(String designSetId) {
    boolean isContestDesign = false;
    DesignSet results = QueryDesignApi.queryDesignSetById(designSetId);
    if (results != null && results.getPartnerId() != null && String.valueOf(results.getPartnerId()).equalsIgnoreCase("designcontest")){
      isContestDesign = true;
    }
    return isContestDesign;
  }
  
}
