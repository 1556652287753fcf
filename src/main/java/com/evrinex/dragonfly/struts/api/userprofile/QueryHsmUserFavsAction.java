/*
 * Fetches the logged-in user's favorites of the requested type from the mobile API manager. It
 * prints them under "data" together with an errorCode.
 */
package com.evrinex.dragonfly.struts.api.userprofile;

import com.evrinex.dragonfly.framework.mobile.MobileAPIManager;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.struts.BaseAction;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class QueryHsmUserFavsAction extends BaseAction {

  private int errorCode = -1;
  JSONObject returnJson = new JSONObject();
  private PrintWriter out; 
  private int type;

  public int getType() {
    return this.type;
  }

  public void setType(int value) {
    this.type = value;
  }
  
  @Override
  protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
    out = response.getWriter();
    
    try {
      JSONObject data = new JSONObject();
      User user = User.getUserContext(request, response);
      // Without a login, data stays an empty JSON object and errorCode stays -1.
      if (user != null) {
        String responseData = MobileAPIManager.getInstance().getUserFavs(user.getAdaUserId(), type);
        // The manager's reply must parse as a JSON object string. Otherwise the constructor
        // throws, "data" is left out, and errorCode becomes 0.
        data = new JSONObject(responseData);
      }
      returnJson.put("data", data);
    } catch (Exception e) {
      errorCode = 0;
      Logger.error(getClass(), e.getMessage());
    } finally {
      returnJson.put("errorCode", errorCode);
      out.print(returnJson.toString());
    }
    return null;
  }
}
