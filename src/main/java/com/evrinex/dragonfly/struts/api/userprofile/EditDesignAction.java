/*
 * Lets the owner of a design set change its public flag. It looks up the set's owner id and
 * compares it with the logged-in user, then updates the database and refreshes the profile cache.
 * Finally it prints a JSON object holding only errorCode, which is -1 on success and 0 on any
 * failure.
 */
package com.evrinex.dragonfly.struts.api.userprofile;

import com.evrinex.dragonfly.framework.persistence.designset.DesignSetPersister;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.services.userprofile.UserProfileCacheManager;
import com.evrinex.dragonfly.struts.BaseAction;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class EditDesignAction extends BaseAction {
  private int errorCode = -1;
  private JSONObject returnJson = new JSONObject();
  private PrintWriter out;
  private boolean isPublic = false;
  private String designSetId = "";

  public boolean getIsPublic() {
    return this.isPublic;
  }

  public void setIsPublic(boolean value) {
    this.isPublic = value;
  }

  public String getDesignSetId() {
    return this.designSetId;
  }

  public void setDesignSetId(String value) {
    this.designSetId = value;
  }

  protected String executeAction(HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    try {
      out = response.getWriter();
      String userId = DesignSetPersister.getUserIdByDesignSetId(designSetId);
      User loginUser = User.getUserContext(request, response);
      // The owner id is fetched before the login check. If that id is null, equals throws, and the
      // catch records errorCode 0 as for any other failure.
      if (loginUser == null || !userId.equals(loginUser.getUserId())) {
        throw new Exception("not login or login user is not the designset owner.");
      }

      int result = DesignSetPersister.updateDesignSetAuth(isPublic, designSetId);
      // Exactly one updated row counts as success; zero rows, or more than one, throws.
      if (result != 1) {
        throw new Exception("update designset auth fail.");
      }
      // Runs only after the database update has reported one row, so a failed update leaves the
      // cache untouched.
      UserProfileCacheManager.updateDesignSetCache(isPublic, designSetId, userId);

    } catch (Exception e) {
      errorCode = 0; //failed
      Logger.error(getClass(), e.getMessage());
    } finally {
      returnJson.put("errorCode", errorCode);
      out.print(returnJson.toString());
    }
    return null;
  }
}
