/*
 * Finds the unique tag of the member who owns an image design, given the design's own unique tag.
 * A join between ImageDesign and Membership finds that member. If the member has no stored tag,
 * one is generated from the user loaded by the member id. The result is printed as JSON with
 * errorCode -1 on success, or 0 with an empty uniqueTag on failure.
 */
package com.evrinex.dragonfly.struts.api.userprofile;

import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.userprofile.UserProfileUtil;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.io.PrintWriter;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class GetUserUniqueTagAction extends BaseAction {
  private String imageDesignUniqueTag;

  public String getImageDesignUniqueTag() {
    return imageDesignUniqueTag;
  }

  public void setImageDesignUniqueTag(String imageDesignUniqueTag) {
    this.imageDesignUniqueTag = imageDesignUniqueTag;
  }

  @Override
  protected String executeAction(HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    JSONObject returnJson = new JSONObject();
    int errorCode = -1;
    String errorMessage = "";
    String uniqueTag = "";
    PrintWriter out = response.getWriter();
    try {
      // An empty tag fails early, before any query runs.
      if (StringUtil.isEmpty(imageDesignUniqueTag))
        throw new Exception("image design unique tag is null");
      // The design tag is bound through the ? placeholder from params, not concatenated into the
      // query text.
      String queryString = " select m.uniqueTag, m.id  from ImageDesign i, Membership m  "
          + "where i.uniqueTag=? and i.userid=m.id ";
      Object[] params = { imageDesignUniqueTag };
      List<Map<String, Object>> queryResult = ImageGalleryUtil.runQuery(
          queryString, params);
      if (queryResult.isEmpty()) {
        throw new Exception("no user is found by imageDesignUniqueTag");
      }
      // Only the first row is used. A null column becomes "" through Objects.toString, so the
      // empty check below catches it.
      uniqueTag = Objects.toString(queryResult.get(0).get("uniqueTag"), "");
      if (StringUtil.isEmpty(uniqueTag)) {
        String id = queryResult.get(0).get("id").toString();
        // When the stored tag is empty, the row's id loads the user, and a tag generated for that
        // user is returned instead.
        uniqueTag = UserProfileUtil.generateUniqueTag(User.loadByUserid(id));
      }
    } catch (Exception e) {
      errorCode = 0; // failed
      errorMessage = e.getMessage();
      Logger
          .error(this.getClass(), errorMessage);
    } finally {
      returnJson.put("errorCode", errorCode);
      returnJson.put("uniqueTag", uniqueTag);
      out.print(returnJson.toString());
    }
    return null;
  }
}
