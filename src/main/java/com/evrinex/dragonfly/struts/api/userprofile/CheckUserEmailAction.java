/*
 * Struts action that checks a submitted email for the logged-in user through the account check
 * service. It prints a JSON object with errorCode and status to the response writer and returns
 * null.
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

public class CheckUserEmailAction extends BaseAction {
  /**
   * Stays -1 on success. It becomes 0 when any step throws, including when no user is logged in.
   */
  private int errorCode = -1;
  private JSONObject returnJson = new JSONObject();
  private PrintWriter out;
  private String userEmail;
  /**
   * Holds the service result, and stays -1 if the check never completed.
   */
  private int status = -1;

  public String getUserEmail() {
    return this.userEmail;
  }

  public void setUserEmail(String value) {
    this.userEmail = value;
  }

  protected String executeAction(HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    try {
      out = response.getWriter();
      User loginUser = User.getUserContext(request, response);
      if (loginUser == null) {
        throw new Exception("no user login");
      }

      status = AccountCheckService.checkUserEmail(loginUser, userEmail);
    } catch (Exception e) {
      errorCode = 0; //failed
      Logger.error(getClass(), e.getMessage());
    } finally {
      // Runs on both the success and the failure path, so a failed request still prints a body
      // such as {"errorCode":0,"status":-1}.
      returnJson.put("errorCode", errorCode);
      returnJson.put("status", status);
      out.print(returnJson);
    }
    return null;
  }
}
