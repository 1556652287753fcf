/*
 * Serves two operations, chosen by the method parameter. "queryFollowings" returns the user's
 * followings and the viewer's id as a JSON object. Any other value passes publisherId and isFollow
 * to the community manager's follow call and returns its string result. Whichever result comes
 * back is printed to the response. When an exception occurs, or the result is null, an empty
 * string is printed instead.
 */
package com.evrinex.dragonfly.struts.api.userprofile;

import com.evrinex.dragonfly.community.CommunityManagerFactory;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.services.userprofile.UserProfileDataService;
import com.evrinex.dragonfly.struts.BaseAction;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class FollowAction extends BaseAction {
  
  private int errorCode = -1;
  JSONObject returnJson = new JSONObject();
  private PrintWriter out;
  private String publisherId = "";
  private boolean isFollow = false;
  /**
   * Defaults to an empty string, so when no method is set the check below sends the request to
   * doFollow.
   */
  private String method = "";

  public String getPublisherId() {
    return this.publisherId;
  }

  public void setPublisherId(String value) {
    this.publisherId = value;
  }

  public boolean getIsFollow() {
    return this.isFollow;
  }

  public void setIsFollow(boolean value) {
    this.isFollow = value;
  }

  public String getMethod() {
    return this.method;
  }

  public void setMethod(String value) {
    this.method = value;
  }

  protected String executeAction(HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    out = response.getWriter();
    Object responseStr = null;
    
    try {
      //query followings, or insert a follow or unfollow activity for a user
      if (method.equals("queryFollowings")) {
        responseStr = queryFollowings(request, response);
      } else {
        responseStr = doFollow(request, response);
      }
      
    } catch (Exception e) {
      Logger.error(getClass(), e.getMessage());
    } finally {
      // Replaces a null result with an empty string; without this, PrintWriter.print would write
      // the text "null".
      if (responseStr == null) {
        responseStr = "";
      }
      out.print(responseStr);
    }
    return null;
  }
  
  /**
   * Requires a logged-in user, and throws when there is none. The user's getAdaUserId value,
   * publisherId and isFollow go to the community manager, and its string result is returned as is.
   */
  private String doFollow(HttpServletRequest request, HttpServletResponse response) throws Exception {
    User user = User.getUserContext(request, response);
    if (user == null) {
      throw new Exception("no user login");
    }
    
    String iuid = user.getAdaUserId();
    return CommunityManagerFactory.getCommunityManager().follow(iuid, publisherId, isFollow);
  }
  
  /**
   * Works without a login: the followings query receives the possibly null user, and loginUserId
   * is then an empty string.
   */
  private JSONObject queryFollowings(HttpServletRequest request, HttpServletResponse response) throws Exception {
    
    JSONObject responseObject = new JSONObject();
    User user = User.getUserContext(request, response);
    responseObject.put("followings", UserProfileDataService.getInstance().queryAllFollowings(user));
    
    if (user == null) {
      responseObject.put("loginUserId", "");
    } else {
      responseObject.put("loginUserId", user.getAdaUserId());
    }
    
    return responseObject;
  }
}
