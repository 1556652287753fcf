/*
 * Decides access to the design set named by the request's "id" parameter. The constructor loads
 * that set once, and isFound, isOwner, allowOpen and getPartner all read the stored set. Without
 * an id, isFound, isOwner and allowOpen each return true and getPartner returns "".
 */
package com.evrinex.dragonfly.pages;

import com.evrinex.dragonfly.api.QueryDesignApi;
import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.RequestUtil;
import com.evrinex.dragonfly.framework.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class Designer_CN {
  /**
   * Stays "" when no user is given, and isOwner then returns false for any set.
   */
  private String userId = "";
  private String designSetId = "";
  private String partnerId = "";
  private DesignSet designSet = null;
  
  public Designer_CN(HttpServletRequest request, User user, String partnerId) {
    if (user != null) {
      this.userId = user.getUserId();
    }
    this.designSetId = request.getParameter("id");
    this.partnerId = partnerId;
    if (!StringUtil.isEmpty(this.designSetId)) {
      // Loaded only when an id is present. Without an id designSet stays null, and the checks
      // return before touching it.
      this.designSet = QueryDesignApi.queryDesignSetById(this.designSetId);
    }
  }

  /** False for a design set id that has no set (the query then gives a set without id). */
  public boolean isFound() {
    return StringUtil.isEmpty(this.designSetId) || (this.designSet != null && this.designSet.getId() != null);
  }
  
  public boolean isOwner() {
    // without a design set id the user counts as owner
    if (StringUtil.isEmpty(this.designSetId)) {
      return true;
    }
    
    if (userId.equals("")){
      return false;
    }

    boolean isOwner = false;
    
    // The designer is compared to the user id ignoring case.
    if (this.designSet.getDesigner().equalsIgnoreCase(this.userId)) {
      isOwner = true;
    } else {
      isOwner = false;
    }
    return isOwner;
  }
  
  /**
   * Checks run in this order: no id opens, and an id listed among the design contest templates
   * opens. Otherwise a set whose partner matches this page's partner opens only for its designer,
   * and every other set opens.
   */
  public boolean allowOpen() {
    if (StringUtil.isEmpty(this.designSetId)) {
      return true;
    }
    //if the template is in the design contest templates list, allowOpen
    JSONArray templates = RequestUtil.initTemplateImages(null, null,RequestUtil.TEMPLATETYPE.DESIGNCONTESTS);
    if (templates != null) {
      for (int i =0; i<templates.length(); i++) {
        JSONObject json;
        try {
          json = (JSONObject)templates.get(i);
          
          String templateId = String.valueOf(json.get("id"));
          if (templateId.equals(this.designSetId)) {
            return true;
          }
        } catch (Exception e) {
          // A template entry that cannot be read is logged and skipped, so the remaining entries
          // are still checked.
          Logger.error(Designer_CN.class, "error", e);
        }
      }
    }
    
    boolean allowOpen = false;
    // design set of this partner: only its designer may open it
    if (this.designSet.getPartnerId() != null && this.designSet.getPartnerId().equals(this.partnerId)) {
      if (this.designSet.getDesigner().equalsIgnoreCase(this.userId)) {
        allowOpen = true;
      }
    } else {
      allowOpen = true;
    }     
    
    return allowOpen;
  }
  
  public String getPartner() {
    if (this.designSet != null && this.designSet.getPartnerId() != null) {
      return this.designSet.getPartnerId();
    }
    return "";
  }
}
