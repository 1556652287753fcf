/*
 * Builds Open Graph page data and calls the Facebook Graph API over HTTP. Page-side helpers read
 * the forwarded request URI and query to derive an og:type, a public page URL and a locale host,
 * and put them into a caller's tag map. Server-side helpers exchange an OAuth code for a user
 * token and fetch the user's profile as JSON. postActionToFacebook extracts the member id,
 * validates the action and hands a FacebookCaller to a shared pool; that task fetches and caches
 * an application token before posting. Every setting is read from PropertiesManager once, when the
 * class loads.
 */
package com.evrinex.dragonfly.social;

import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.framework.util.LocaleHelper;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.framework.util.HTTPConnectionUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members. The property-backed fields below are static finals, so later changes to
 * those properties are not seen by them.
 */
public final class OpenGraphUtil {

  public static final String OG_XML_FB_NAMESPACE_NAME = "xmlns:fb";
  public static final String OG_XML_OG_NAMESPACE_NAME = "xmlns:og";
  public static final String OG_XML_OG_NAMESPACE_VALUE = "http://ogp.me/ns/fb#";
  public static final String OG_XML_FB_NAMESPACE_VALUE = "http://www.facebook.com/2008/fbml";
  public static final String OG_META_TAG_URL = "og:url";
  public static final String OG_META_TAG_TITLE = "og:title";
  public static final String OG_META_TAG_DESCRIPTION = "og:description";
  public static final String OG_META_TAG_IMAGE = "og:image";
  public static final String OG_META_TAG_TYPE = "og:type";

  public static final String OG_META_TAG_APP_ID = "fb:app_id";

  public static final String OG_TYPE_QUERY_PARAM = "ogtype";
  /**
   * Namespace put before custom action and object types, as in namespace:design. It is also used
   * twice in OG_FB_HEAD_PREFIX.
   */
  public static final String FACEBOOK_APP_NAMESPACE =
      PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.social.opengraph.namespace",
          "adskhomestylerdev");
  /**
   * Value for an HTML head prefix attribute that declares the og, fb and app namespaces. It is
   * computed once from FACEBOOK_APP_NAMESPACE.
   */
  public static final String OG_FB_HEAD_PREFIX =
      String.format("og: http://ogp.me/ns# fb: http://ogp.me/ns/fb# %s: http://ogp.me/ns/fb/%s#",
          OpenGraphUtil.FACEBOOK_APP_NAMESPACE, OpenGraphUtil.FACEBOOK_APP_NAMESPACE);

  /**
   * Sent as client_id in both token requests and written as the fb:app_id meta tag. It is empty
   * when the property is unset.
   */
  public static final String FACEBOOK_APP_ID = PropertiesManager.getProperties().getProperty(
      "com.evrinex.dragonfly.social.opengraph.fbAppId", "");

  /**
   * User ids that contain this prefix count as Facebook-linked, and the text after the prefix is
   * the member id.
   */
  public static final String FB_USER_PROFILE_URL_PREFIX = "http://www.facebook.com/profile.php?id=";

  public static final String FACEBOOK_REDIRECT_URI = PropertiesManager.getProperties().getProperty(
      "com.evrinex.dragonfly.social.opengraph.fbRedirectUri", "/fbRedirect");

  public static final String OG_HOME_PAGE_REGISTER_ACTION_URL = PropertiesManager.getProperties()
      .getProperty("com.evrinex.dragonfly.social.opengraph.homePageObjectUrl", "");

  public static final String FB_ACTION_PARAM = "fbAction";

  /**
   * When true, host rewriting strips the locale label and raas. instead of replacing raas. with
   * the locale label.
   */
  private static final boolean REMOVE_LOCALE_SUBDOMAIN = PropertiesManager.getProperties()
      .getBooleanProperty("com.evrinex.dragonfly.social.opengraph.removeLocaleSubdomain", false);

  public static final String OPEN_GRAPH_CREATE_ACTION = "create";
  public static final String OPEN_GRAPH_VIEW_ACTION = "view";
  public static final String OPEN_GRAPH_USE_ACTION = "use";
  public static final String OPEN_GRAPH_REGISTER_ACTION = "register";
  public static final String OPEN_GRAPH_VOTE_ACTION = "vote";
  public static final String OPEN_GRAPH_LIKE_ACTION = "og.likes";

  public static final String OPEN_GRAPH_DESIGN_OBJECT = "design";
  public static final String OPEN_GRAPH_SNAPSHOT_OBJECT = "snapshot";
  public static final String OPEN_GRAPH_PANORAMA_OBJECT = "panorama";
  public static final String OPEN_GRAPH_ACCOUNT_OBJECT = "account";
  public static final String OPEN_GRAPH_GENERAL_OBJECT = "object";

  /**
   * Root of every Graph API request built below; the token, profile and action paths are appended
   * to it.
   */
  private static final String OPEN_GRAPH_BASE_URL = PropertiesManager.getProperties().getProperty(
      "com.evrinex.dragonfly.social.opengraph.baseUrl", "https://graph.facebook.com");

  // API URL's
  private static final String FB_OPEN_GRAPH_AUTH_TOKEN_URL = "/oauth/access_token";
  private static final String FB_OPEN_GRAPH_USER_PROFILE_API = "/me";

  // Facebook API paramters
  private static final String FB_OPEN_GRAPH_USER_PROFILE_API_FIELDS_PARAM = "fields";

  /**
   * Read from properties and sent as client_secret in both token requests.
   */
  private static final String FACEBOOK_CLIENT_SECRET = PropertiesManager.getProperties()
      .getProperty("com.evrinex.dragonfly.social.opengraph.fbClientSecret", "");
  private static final String FB_CLIENT_ID = "client_id";
  private static final String FB_CLIENT_SECRET = "client_secret";
  private static final String FB_GRANT_TYPE = "grant_type";
  private static final String FB_CLIENT_CREDENTIALS = "client_credentials";
  private static final String FB_ACCESS_TOKEN = "access_token";
  private static final String FB_REDIRECT_URI = "redirect_uri";
  private static final String FB_ACCESS_CODE = "code";

  /**
   * Shared pool of 50 threads that runs FacebookCaller tasks, so callers of postActionToFacebook
   * don't wait on network calls.
   */
  private static final ExecutorService threadPool = Executors.newFixedThreadPool(50);

  /**
   * Cached application token. It stays null until getApplicationAccessToken succeeds, and after
   * that every posting task reuses it.
   */
  private static String applicationAccessToken = null;

  /**
   * Entry point for publishing an action. It does nothing for users who are not linked to
   * Facebook, that is, ids without the profile prefix.
   */
  public static void postActionToFacebook(String userId, String action, String objectName, String objectValue) {
    String fbMemberId = getFacebookIdFromHSUserId(userId);
    if (StringUtil.isEmpty(fbMemberId)) {
      return;
    }
    postActionToFacebookInternal(fbMemberId, action, objectName, objectValue);
  }


  /**
   * Returns the text after FB_USER_PROFILE_URL_PREFIX; for example, the prefix followed by 12345
   * gives 12345. Null or empty input, and ids without the prefix, give an empty string, which
   * callers treat as not linked.
   */
  public static String getFacebookIdFromHSUserId(String userId) {
    if (StringUtil.isEmpty(userId)) {
      return "";
    }
    if (userId.indexOf(FB_USER_PROFILE_URL_PREFIX) != -1) {
      return userId.substring(FB_USER_PROFILE_URL_PREFIX.length());
    }
    return "";
  }

  /**
   * Rejects an empty action, object name or value with a warning before anything is queued, then
   * returns at once. The HTTP post happens later on a pool thread.
   */
  private static void postActionToFacebookInternal(String fbMemberId, String action, String objectName,
      String objectValue) {
    if (StringUtil.isEmpty(action)) {
      Logger.warn(OpenGraphUtil.class, "No action specified for posting action to facebook");
      return;
    }

    if (StringUtil.isEmpty(objectName)) {
      Logger.warn(OpenGraphUtil.class, "Object name not specified for posting action to facebook");
      return;
    }

    if (StringUtil.isEmpty(objectValue)) {
      Logger.warn(OpenGraphUtil.class, "Object value not specified for posting action to facebook");
      return;
    }
    try {
      threadPool.execute(new FacebookCaller(action, objectName, objectValue, fbMemberId));
    } catch (Throwable t) {
      Logger.error(OpenGraphUtil.class, "Could not call post action to Facebook", t);
    }

  }

  /**
   * Delegates with no locale, so the host label follows the current thread locale.
   */
  public static String getPostActionUrlForPage(HttpServletRequest request, String postUrl, String ogType) {
    return getPostActionUrlForPage(request, postUrl, ogType, null);
  }

  /**
   * Delegates with addOGTypeAsParam false, so ogType becomes a path segment.
   */
  public static String getPostActionUrlForPage(HttpServletRequest request, String postUrl, String ogType, String locale) {
    return getPostActionUrlForPage(request, postUrl, ogType, locale, false);
  }

  public static String getPostActionUrlForPage(HttpServletRequest request, String postUrl, String ogType,
      String locale, boolean addOGTypeAsParam) {
    String port = "";
    // The default ports 80 and 443 are left out of the URL; any other port is written out.
    if ((request.getServerPort() != 80) && (request.getServerPort() != 443)) {
      port = ":" + request.getServerPort();
    }
    StringBuilder urlBuilder = new StringBuilder();
    // An empty post URL becomes the site root, so the built URL always has a path.
    if (StringUtil.isEmpty(postUrl)) {
      postUrl = "/";
    }
    urlBuilder.append("http://").append(getServerNameWithoutLocaleSubDomain(request, locale)).append(port).append(
        postUrl);
    if (!StringUtil.isEmpty(ogType)) {
      // A slash separates the type from the path only in path mode, and only when postUrl doesn't
      // already end with one.
      if (!postUrl.endsWith("/") && !addOGTypeAsParam) {
        urlBuilder.append("/");
      }
      if (addOGTypeAsParam) {
        urlBuilder.append("?").append(FB_ACTION_PARAM).append("=");
      }
      urlBuilder.append(ogType);
    }
    return urlBuilder.toString();
  }

  /**
   * Exchanges an OAuth code for a user access token with a GET to the token endpoint. It returns
   * null when an input is empty, the call fails or the body holds no access_token pair.
   */
  public static String getUserAccessToken(String fbAccessCode, String fbRedirectUri) {
    if (StringUtil.isEmpty(fbAccessCode) || StringUtil.isEmpty(fbRedirectUri)) {
      Logger.warn(OpenGraphUtil.class, "fbaccess code or fbRedirectUri is empty. can't get user access token");
      return null;
    }

    StringBuilder userAccessTokenUrlBuilder = new StringBuilder(OPEN_GRAPH_BASE_URL);
    userAccessTokenUrlBuilder.append(FB_OPEN_GRAPH_AUTH_TOKEN_URL);
    userAccessTokenUrlBuilder.append("?");
    userAccessTokenUrlBuilder.append(FB_CLIENT_ID).append("=").append(FACEBOOK_APP_ID);
    userAccessTokenUrlBuilder.append("&");
    // Only the redirect URI is URL-encoded. The app id, secret and code are appended as they are.
    userAccessTokenUrlBuilder.append(FB_REDIRECT_URI).append("=").append(URLEncoder.encode(fbRedirectUri));
    userAccessTokenUrlBuilder.append("&");
    userAccessTokenUrlBuilder.append(FB_CLIENT_SECRET).append("=").append(FACEBOOK_CLIENT_SECRET);
    userAccessTokenUrlBuilder.append("&");
    userAccessTokenUrlBuilder.append(FB_ACCESS_CODE).append("=").append(fbAccessCode);

    HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
    GetMethod fbGet = new GetMethod(userAccessTokenUrlBuilder.toString());
    String accessToken = null;
    try {
      int httpCode = client.executeMethod(fbGet);
      String responseFromFB = fbGet.getResponseBodyAsString();
      if (httpCode == 200) {
        if (!StringUtil.isEmpty(responseFromFB)) {
          // Parses a form-encoded body: access_token=abc&expires=600 yields abc. Pairs without a
          // value are skipped, and the first access_token key wins.
          String[] paramPairs = responseFromFB.split("&");
          for (String paramPair : paramPairs) {
            String[] keyPair = paramPair.split("=");
            if (keyPair.length > 1 && keyPair[0].equalsIgnoreCase(FB_ACCESS_TOKEN)) {
              accessToken = keyPair[1];
              break;
            }
          }
          if (StringUtil.isEmpty(accessToken)) {
            Logger.error(OpenGraphUtil.class,
                "Facebookd returned 200 code but response for user access token is not in expected format. Response = "
                    + responseFromFB);
          }
        } else {
          Logger.error(OpenGraphUtil.class, "Response from FB for user access token call is empty.");
        }
      } else {
        Logger.error(OpenGraphUtil.class, "Facebook returned error http code. Code = " + httpCode + " & response is "
            + responseFromFB);
      }
    } catch (IOException e) {
      Logger.error(OpenGraphUtil.class, "Error caught when fetching Facebook access token from access code.", e);
    } catch (Throwable t) {
      Logger.error(OpenGraphUtil.class, "Error caught when fetching Facebook access token from access code.", t);
    } finally {
      // Releases the connection back to the shared manager on every path, including after
      // exceptions.
      fbGet.releaseConnection();
    }
    return accessToken;
  }

  /**
   * Guard that returns null for an empty token and otherwise behaves the same as
   * getFacebookUserProfile.
   */
  public static JSONObject getFacebookUserProfileFromAccessCode(String accessToken, String... requestedProfileFields) {
    if (!StringUtil.isEmpty(accessToken)) {
      return getFacebookUserProfile(accessToken, requestedProfileFields);
    }
    return null;
  }

  /**
   * Fetches /me with the given token and returns the body as a JSONObject. It returns null for an
   * empty token, a non-200 status, an empty body, an IO error or unparseable JSON.
   */
  public static JSONObject getFacebookUserProfile(String accessToken, String... requestedProfileFields) {
    if (StringUtil.isEmpty(accessToken)) {
      return null;
    }
    StringBuilder userProfileUrlBuilder = new StringBuilder(OPEN_GRAPH_BASE_URL);
    userProfileUrlBuilder.append(FB_OPEN_GRAPH_USER_PROFILE_API);
    userProfileUrlBuilder.append("?");
    userProfileUrlBuilder.append(FB_ACCESS_TOKEN).append("=").append(accessToken);
    // Non-empty field names are joined by commas, so id, an empty string and email give
    // fields=id,email; empty entries add no stray commas.
    if (requestedProfileFields != null && requestedProfileFields.length > 0) {
      userProfileUrlBuilder.append("&").append(FB_OPEN_GRAPH_USER_PROFILE_API_FIELDS_PARAM).append("=");
      boolean firstField = true;
      for (int i = 0; i < requestedProfileFields.length; i++) {
        if (!StringUtil.isEmpty(requestedProfileFields[i])) {
          if (!firstField) {
            userProfileUrlBuilder.append(",");
          }
          userProfileUrlBuilder.append(requestedProfileFields[i]);
          firstField = false;
        }
      }
    }
    HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
    GetMethod fbGet = new GetMethod(userProfileUrlBuilder.toString());
    JSONObject responseJSON = null;
    String responseFromFB = null;
    try {
      int httpCode = client.executeMethod(fbGet);
      responseFromFB = fbGet.getResponseBodyAsString();
      if (httpCode == 200) {
        if (!StringUtil.isEmpty(responseFromFB)) {
          responseJSON = new JSONObject(responseFromFB);
        } else {
          Logger.error(OpenGraphUtil.class,
              "Facebook returned empty response while fetching user profile.");
        }
      } else {
        Logger.error(OpenGraphUtil.class, "Facebook returned error http code. Code = " + httpCode + " & response is "
            + responseFromFB);
      }
    } catch (IOException e) {
      Logger.error(OpenGraphUtil.class, "Error caught when fetching Facebook user profile from access token.", e);
    } catch (JSONException e) {
      Logger.error(OpenGraphUtil.class,
          "Could not parse facebook response while fetching user profile. Response = " + responseFromFB, e);
    } catch (Throwable t) {
      Logger.error(OpenGraphUtil.class,
          "Could not parse facebook response while fetching user profile. Response = " + responseFromFB, t);
    } finally {
      fbGet.releaseConnection();
    }
    return responseJSON;
  }

  /**
   * Puts the type, app id, page URL, image, title, description and head prefix into params for
   * page templates. It does nothing when the request was not forwarded, because the type and URL
   * both depend on the forwarded URI.
   */
  public static void addOGMetaTags(HttpServletRequest request, Map<String, String> params, final String imageUrl,
      final String ogTitle, final String ogDescription) {

    // The servlet container sets this attribute on forwarded requests, to the URI the client
    // originally asked for.
    String requestUri = (String) request.getAttribute("javax.servlet.forward.request_uri");
    if (StringUtil.isEmpty(requestUri)) {
      return;
    }

    String fbType = getOGType(request);

    if (params == null) {
      params = new HashMap<String, String>();
    }

    params.put(OG_META_TAG_TYPE, fbType);
    params.put(OG_META_TAG_APP_ID, FACEBOOK_APP_ID);
    params.put(OG_META_TAG_URL, getOGPageUrl(request));
    params.put(OG_META_TAG_IMAGE, imageUrl);
    params.put(OG_META_TAG_TITLE, ogTitle);
    params.put(OG_META_TAG_DESCRIPTION, ogDescription);
    params.put("head_prefix", OG_FB_HEAD_PREFIX);
  }

  /**
   * Chooses an og:type in three steps: the ogtype query parameter, then the fbAction parameter,
   * then the request URI. It returns namespace:type, or an empty string when no step applies or
   * the request was not forwarded.
   */
  public static String getOGType(HttpServletRequest request) {
    String requestUri = (String) request.getAttribute("javax.servlet.forward.request_uri");

    if (StringUtil.isEmpty(requestUri)) {
      return "";
    }

    // Example type = <app namespace>:design
    String fbType = FACEBOOK_APP_NAMESPACE + ":";
    String queryString = request.getQueryString();
    String ogType = "";

    // Trying to find the og type from query param.
    if (!StringUtil.isEmpty(queryString)) {
      String[] queryParams = queryString.split("&");
      if (queryParams != null && queryParams.length > 0) {
        for (String keyValue : queryParams) {
          String[] pair = keyValue.split("=", 2);
          if (pair != null && pair.length == 2) {
            if (pair[0].equalsIgnoreCase(OG_TYPE_QUERY_PARAM) && !StringUtil.isEmpty(pair[1])) {
              // Drops the value's first character before matching, so ogtype=Xdesign7 becomes
              // design7 and then design. A value that doesn't start with a known object name is
              // kept as it stands.
              ogType = pair[1].substring(1);
              if (ogType.toLowerCase().startsWith(OPEN_GRAPH_DESIGN_OBJECT)) {
                ogType = OPEN_GRAPH_DESIGN_OBJECT;
              } else if (ogType.toLowerCase().startsWith(OPEN_GRAPH_PANORAMA_OBJECT)) {
                ogType = OPEN_GRAPH_PANORAMA_OBJECT;
              } else if (ogType.toLowerCase().startsWith(OPEN_GRAPH_SNAPSHOT_OBJECT)) {
                ogType = OPEN_GRAPH_SNAPSHOT_OBJECT;
              }
              // Stops at the first ogtype parameter, even when its value matched no known object.
              break;
            }
          }
        }
      }
    }
    // Didn't find a og type from query string hence, trying "fbAction" parameter.
    if (StringUtil.isEmpty(ogType)) {
      String fbActionValue = request.getParameter(FB_ACTION_PARAM);
      if (!StringUtil.isEmpty(fbActionValue)) {
        // Only values starting with viewdesign or usedesign map to design here; any other fbAction
        // value falls through to guessing from the URI.
        if (fbActionValue.toLowerCase().startsWith(OPEN_GRAPH_VIEW_ACTION + OPEN_GRAPH_DESIGN_OBJECT)
            || fbActionValue.toLowerCase().startsWith(OPEN_GRAPH_USE_ACTION + OPEN_GRAPH_DESIGN_OBJECT)) {
          ogType = OPEN_GRAPH_DESIGN_OBJECT;
        }
      }
    }

    // Guess the og type from Request URI
    if (StringUtil.isEmpty(ogType)) {
      // Guessing from the URI: paths containing /designer or /designprofile map to design, exactly
      // / or /home maps to account, and any other path yields no type at all.
      if (requestUri.indexOf("/designer") > -1) {
        fbType = fbType + OPEN_GRAPH_DESIGN_OBJECT;
      } else if (requestUri.indexOf("/designprofile") > -1) {
        fbType = fbType + OPEN_GRAPH_DESIGN_OBJECT;
      } else if ((requestUri.compareTo("/") == 0) || (requestUri.compareTo("/home") == 0)) {
        fbType = fbType + OPEN_GRAPH_ACCOUNT_OBJECT;
      } else {
        return "";
      }
    } else {
      // We found a og type from query parameters
      fbType = fbType + ogType;
    }

    return fbType;
  }

  /**
   * Rebuilds the public URL of the forwarded page with its original query plus the current locale.
   * For example, a forwarded query of id=5 gives ...?id=5&locale= followed by the current locale.
   * It returns empty for requests that were not forwarded.
   */
  public static String getOGPageUrl(HttpServletRequest request) {
    String requestUri = (String) request.getAttribute("javax.servlet.forward.request_uri");
    if (StringUtil.isEmpty(requestUri)) {
      return "";
    }

    String port = "";
    if ((request.getServerPort() != 80) && (request.getServerPort() != 443)) {
      port = ":" + request.getServerPort();
    }
    // Reads the forward query attribute rather than getQueryString, so the query string of the
    // client's original request is used.
    String queryString = (String) request.getAttribute("javax.servlet.forward.query_string");
    String newQueryString = "";
    if (!StringUtil.isEmpty(queryString)) {
      newQueryString = "?" + queryString + "&";
    }
    newQueryString = newQueryString + "locale=" + ResourceManager.getCurrentLocale();
    return "http://" + getServerNameWithoutLocaleSubDomain(request) + port + requestUri + newQueryString;
  }

  private static String getServerNameWithoutLocaleSubDomain(HttpServletRequest request) {
    return getServerNameWithoutLocaleSubDomain(request, null);
  }

  /**
   * Gets the locale from localeStr or, when that is empty, from the thread locale. Its language
   * becomes the host label, with www for English or no locale. By default raas. is replaced by the
   * label, so a French locale turns raas. into fr.; with REMOVE_LOCALE_SUBDOMAIN set, both the
   * label and raas. are removed.
   */
  private static String getServerNameWithoutLocaleSubDomain(HttpServletRequest request, String localeStr) {
    Locale locale = null;
    if (StringUtil.isEmpty(localeStr)) {
      locale = LocaleHelper.getThreadLocale();
    } else {
      locale = LocaleHelper.getLocale(localeStr);
    }
    String subDomain = "www";
    if (locale != null && !locale.getLanguage().equalsIgnoreCase("en"))
      subDomain = locale.getLanguage();
    if (!REMOVE_LOCALE_SUBDOMAIN) {
      return request.getServerName().replace("raas.", subDomain + ".");
    } else {
      return request.getServerName().replace(subDomain + ".", "").replace("raas.", "");
    }
  }

  /**
   * Runnable that carries one action post. Its fields are final, and the pool runs each instance
   * once.
   */
  private static class FacebookCaller implements Runnable {

    private final String action;
    private final String objectName;
    private final String objectValue;
    private final String fbMemberId;

    private FacebookCaller(String action, String objectName, String objectValue, String fbMemberId) {
      this.action = action;
      this.objectName = objectName;
      this.objectValue = objectValue;
      this.fbMemberId = fbMemberId;
    }

    /**
     * Gets or reuses the application token, then POSTs to base/memberId/namespace:action with the
     * token and objectName=objectValue as query parameters. Failures are only logged, since no
     * caller waits for the result.
     */
    public void run() {
      if (StringUtil.isEmpty(fbMemberId)) {
        return;
      }

      String applicationAccessToken = getApplicationAccessToken();
      if (StringUtil.isEmpty(applicationAccessToken)) {
        logError("Could not get application access token. Action won't be posted");
        return;
      }

      StringBuilder postUrlBuilder = new StringBuilder(OPEN_GRAPH_BASE_URL);
      postUrlBuilder.append("/").append(fbMemberId).append("/");
      // Built-in Facebook actions such as "og.likes" are posted without the app namespace prefix.
      if (!action.startsWith("og.")) {
        postUrlBuilder.append(FACEBOOK_APP_NAMESPACE).append(":");
      }
      // The token and the object value are URL-encoded. The member id and action go into the URL as
      // they are.
      postUrlBuilder.append(action).append("?").append(FB_ACCESS_TOKEN).append("=").append(URLEncoder.encode(applicationAccessToken))
          .append("&").append(objectName).append("=").append(URLEncoder.encode(objectValue));

      HttpClient fbClient = new HttpClient(HTTPConnectionUtil.getConnectionManager());
      PostMethod fbPost = new PostMethod(postUrlBuilder.toString());
      try {
        int httpCode = fbClient.executeMethod(fbPost);
        // The body is read only on a non-200 status, for the log; success responses are ignored.
        if (httpCode != 200) {
          String errorResponseFromFb = fbPost.getResponseBodyAsString();
          logError("Facebook returned http error when posting action. Response = " + errorResponseFromFb
              + ", Http Code " + httpCode);
        }

      } catch (Throwable t) {
        // Catches every Throwable so no exception escapes run. Only the message is logged, without
        // the stack trace.
        logError("Exception caught when posting to Facebook. Error = " + t.getMessage());
      } finally {
        fbPost.releaseConnection();
      }
    }

    /**
     * Appends the task's action, object and member id so each log line shows which post failed.
     */
    private void logError(String message) {
      Logger.error(OpenGraphUtil.class,
          message + " Action " + action + " ObjectName " + objectName + " ObjectValue " + objectValue + " Member Id "
              + fbMemberId);
    }

  }

  /**
   * Returns the cached token when there is one. Otherwise it fetches a token with the
   * client_credentials grant and caches it only on success, so a failure leaves null and the next
   * task tries again.
   */
  private static String getApplicationAccessToken() {
    if (applicationAccessToken != null) {
      return applicationAccessToken;
    }

    StringBuilder accessTokenUrlBuilder = new StringBuilder(OPEN_GRAPH_BASE_URL);
    accessTokenUrlBuilder.append(FB_OPEN_GRAPH_AUTH_TOKEN_URL).append("?").append(FB_CLIENT_ID).append("=").append(
        FACEBOOK_APP_ID).append("&").append(FB_CLIENT_SECRET).append("=").append(FACEBOOK_CLIENT_SECRET).append("&")
        .append(FB_GRANT_TYPE).append("=").append(FB_CLIENT_CREDENTIALS);
    HttpClient fbClient = new HttpClient(HTTPConnectionUtil.getConnectionManager());
    GetMethod fbGet = new GetMethod(accessTokenUrlBuilder.toString());
    try {
      int httpCode = fbClient.executeMethod(fbGet);
      String accessTokenResponse = fbGet.getResponseBodyAsString();
      if (httpCode == 200 && !StringUtil.isEmpty(accessTokenResponse)) {
        // Expects a single key=value body: access_token=abc gives abc. A body with more pairs,
        // such as access_token=abc&expires=5, splits into three parts and is rejected.
        String[] keyValue = accessTokenResponse.split("=");
        if (keyValue != null && keyValue.length == 2 && !StringUtil.isEmpty(keyValue[1])) {
          applicationAccessToken = keyValue[1];
        } else {
          Logger
              .error(OpenGraphUtil.class,
                  "facebook returned 200 code but response did not have access token in expected format. Response = "
                      + accessTokenResponse);
        }
      } else {
        Logger.error(
            OpenGraphUtil.class,
            "Could not get application access token from Facebook. Response from facebook "
                + accessTokenResponse);
      }
    } catch (IOException e) {
      Logger.error(OpenGraphUtil.class, e);
    } catch (Throwable t) {
      Logger.error(OpenGraphUtil.class, t);
    } finally {
      fbGet.releaseConnection();
    }
    return applicationAccessToken;
  }
}
