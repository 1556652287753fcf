/*
 * Answers profile queries about either the logged-in user or the owner named by userUniqueTag,
 * choosing the data by queryType. setParam must run first. It resolves the target user, marks
 * ownership, decides cache use, and turns private design query types into public ones for
 * non-owners. executeAction then returns profile details, a combined design count, or an asset
 * list. It adds follow data and prints everything as JSON with an errorCode.
 */
package com.evrinex.dragonfly.struts.api.userprofile;

import com.evrinex.dragonfly.framework.persistence.user.UserRDBPersister;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.userprofile.UserProfileDataService;
import com.evrinex.dragonfly.services.userprofile.data.Asset;
import com.evrinex.dragonfly.struts.BaseAction;

import java.io.PrintWriter;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 *  Returns different user profile info according to the queryType.
 */

public class QueryUserProfileInfoAction extends BaseAction {

  private String queryType;
  private String userUniqueTag;
  private boolean isLoginUser;
  private int errorCode = -1;
  private HttpServletRequest request;
  private HttpServletResponse response;
  private User user;
  private boolean isOwner = false;
  /**
   * True lets data come from cache. It is cleared when the viewer owns the profile and whenever
   * isLoginUser is set.
   */
  private boolean isFromCache = true;

  private void setParam() throws Exception {
    User loginUser = User.getUserContext(request, response);
    User owner = null;
    if (StringUtil.isEmpty(userUniqueTag)) {
      owner = null;
    } else {
      owner = UserRDBPersister.loadByUniqueTag(userUniqueTag);
    }
    
    if (loginUser != null && owner != null && loginUser.getUserId().equals(owner.getUserId())) {
      isOwner = true;
      // isOwner has just been set to true, so this sets isFromCache to false and owners read fresh
      // data.
      isFromCache = !isOwner;
    }
    
    // isLoginUser makes the logged-in user the target even when the tag named someone else.
    // isOwner keeps the value from the comparison above.
    if (isLoginUser) {
      user = loginUser;
      isFromCache = false;
    } else {
      user = owner;
    }
    if (user == null)
    {
      throw new Exception("no login user or no owner");
    }
    
    // Non-owners are limited to public designs: for example, "photo-designs" becomes
    // "HSM_DESIGN_PUBLIC", matched without regard to case. With isLoginUser set but no tag,
    // isOwner is false, so this rewrite applies too.
    if (!isOwner)
    {
      if ("floorplan-designs".equalsIgnoreCase(queryType) || "HSW_DESIGN_PRIVATE".equalsIgnoreCase(queryType))
      {
        queryType = "HSW_DESIGN_PUBLIC";
      }
    
      if ("photo-designs".equalsIgnoreCase(queryType))
      {
        queryType = "HSM_DESIGN_PUBLIC";
      }
    }
  }

  @Override
  protected String executeAction(HttpServletRequest request,
      HttpServletResponse response) throws Exception {

    JSONObject returnJson = new JSONObject();
    PrintWriter out = response.getWriter();
    this.request = request;
    this.response = response;

    try {
      setParam();
      User loginUser = User.getUserContext(request, response);
      
      // Echoes queryType as setParam left it, which can differ from what the client sent.
      returnJson.put("queryType", queryType);
      if ("profile-details".equals(queryType)) {
        JSONObject data = UserProfileDataService.getInstance().getUserProfileDetailsData(user);
        returnJson.put("data", data);
      } else if ("ALL_DESIGN".equals(queryType)) {
        String tempQueryType = "";
        // Only sizes are returned. For example, 3 floorplan designs and 2 photo designs give a
        // count of 5. Owners count the private query types, others only the public ones.
        tempQueryType = isOwner ? "floorplan-designs" : "HSW_DESIGN_PUBLIC";
        int count1 = UserProfileDataService.getInstance().getData(user, tempQueryType, isFromCache, loginUser).size();
        tempQueryType = isOwner ? "photo-designs" : "HSM_DESIGN_PUBLIC";
        int count2 = UserProfileDataService.getInstance().getData(user, tempQueryType, isFromCache, loginUser).size();
        returnJson.put("count", count1 + count2);
      } else {
        List<? extends Asset> assets = UserProfileDataService.getInstance().getData(user,
            queryType, isFromCache, loginUser);
        JSONArray data = new JSONArray();
        for (Asset asset : assets) {
          data.put(asset.toJsonObject());
        }
        returnJson.put("data", data);
      }
      // Added for every query type that succeeds, based on the target user and the possibly null
      // viewer.
      JSONObject followData = UserProfileDataService.getInstance().queryInitialFollowData(user, loginUser);
      returnJson.put("followData", followData);

    } catch (Exception e) {
      errorCode = 0; // failed
      Logger.error(getClass(), e.getMessage());
    } finally {
      returnJson.put("errorCode", errorCode);
      out.print(returnJson);
    }
    return null;
  }

  public String getQueryType() {
    return this.queryType;
  }

  public void setQueryType(String value) {
    this.queryType = value;
  }

  public String getUserUniqueTag() {
    return this.userUniqueTag;
  }

  public void setUserUniqueTag(String value) {
    this.userUniqueTag = value;
  }

  public boolean getIsLoginUser() {
    return this.isLoginUser;
  }

  public void setIsLoginUser(boolean value) {
    this.isLoginUser = value;
  }
}
