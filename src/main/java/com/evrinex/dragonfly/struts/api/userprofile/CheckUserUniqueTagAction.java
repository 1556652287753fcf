/*
 * Checks a submitted unique tag for the logged-in user through the account check service. It
 * prints errorCode and status as JSON to the response writer and returns null.
 */
package com.evrinex.dragonfly.struts.api.userprofile;

import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.services.userprofile.AccountCheckService;
import com.evrinex.dragonfly.struts.BaseAction;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class CheckUserUniqueTagAction extends BaseAction {
  private int errorCode = -1;
  /**
   * Captures the exception message for logging only; it is never added to the JSON output.
   */
  private String errorMsg = "";
  private JSONObject returnJson = new JSONObject();
  private PrintWriter out;
  private String userUniqueTag;
  /**
   * Stays -1 until the service returns, so a failure before or inside the call leaves it at -1.
   */
  private int status = -1;

  public String getUserUniqueTag() {
    return this.userUniqueTag;
  }

  public void setUserUniqueTag(String value) {
    this.userUniqueTag = value;
  }

  protected String executeAction(HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    try {
      out = response.getWriter();
      
      User loginUser = User.getUserContext(request, response);
      if (loginUser == null) {
        throw new Exception("not login.");
      }

      status =  AccountCheckService.checkUniqueTag(loginUser, userUniqueTag);
    } catch (Exception e) {
      errorCode = 0; //failed
      errorMsg = e.getMessage();
      Logger.error(getClass(), errorMsg);
    } finally {
      // Written in finally so errors still produce a body, for example {"errorCode":0,"status":-1}
      // when nobody is logged in.
      returnJson.put("errorCode", errorCode);
      returnJson.put("status", status);
      out.print(returnJson);
    }
    return null;
  }
}
