/*
 * Turns a request or callback from one of several external social providers into a SocialCNUser,
 * and builds a signed share link for the provider tagged kaixin. Endpoints, keys and secrets come
 * from static fields filled from the shared properties. Most provider methods have two phases. The
 * first redirects the browser to the provider and returns null. The callback then exchanges the
 * code or token it receives for an access token and fetches the profile. Two-phase OAuth 1.0 flows
 * keep the pending token secret in the HTTP session between redirect and callback. Network calls
 * go through getUrlResponse (GET) or getUrlResponseWithPost, and both return null instead of
 * throwing when a call fails.
 */
package com.evrinex.dragonfly.framework.util;

import com.evrinex.dragonfly.framework.security.SocialCNUser;
import com.evrinex.framework.util.HTTPConnectionUtil;
import com.taobao.api.DefaultTaobaoClient;
import com.taobao.api.TaobaoClient;
import com.taobao.api.request.UserGetRequest;
import com.taobao.api.response.UserGetResponse;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.json.JSONArray;
import org.json.JSONObject;

import weibo4j.User;
import weibo4j.Weibo;
import weibo4j.http.AccessToken;
import weibo4j.http.RequestToken;

public class SocialCNUtil {
  /**
   * Each of these settings is read from the shared properties once, when the class is first
   * loaded, so later changes to the properties are not seen by this class.
   */
  private static final String KX_API_URL = PropertiesManager.getProperties().getProperty("cn.social.kx.api.url");
  public static final String KX_API_KEY = PropertiesManager.getProperties().getProperty("cn.social.kx.apikey");
  private static final String KX_SECRET_KEY = PropertiesManager.getProperties().getProperty("cn.social.kx.secretkey");
  private static final String KX_API_SHARE_URL = PropertiesManager.getProperties().getProperty("cn.social.kx.api.share.url");
  private static final String KX_SHARE_SITEID = PropertiesManager.getProperties().getProperty("cn.social.kx.share.siteid");
  private static final String KX_SHARE_TEXTTYPE = PropertiesManager.getProperties().getProperty("cn.social.kx.share.texttype");
  private static final String KX_SHARE_FEEDKEY = PropertiesManager.getProperties().getProperty("cn.social.kx.share.feedkey");
  private static final String KX_SHARE_BETA = PropertiesManager.getProperties().getProperty("cn.social.kx.share.beta");
  
  public static final String SINA_APP_KEY = PropertiesManager.getProperties().getProperty("cn.social.sina.appkey");
  private static final String SINA_APP_SECRET = PropertiesManager.getProperties().getProperty("cn.social.sina.appsecret");
  private static final String SINA_OAUTH_AUTHORIZE = PropertiesManager.getProperties().getProperty("cn.social.sina.oauth.url");
  public static final String SINA_AUTHORIZE_CODE = PropertiesManager.getProperties().getProperty("cn.social.sina.oauth2.authorize.url");
  public static final String SINA_AUTHORIZE_ACCESSTOKEN = PropertiesManager.getProperties().getProperty("cn.social.sina.oauth2.authorize.accesstoken.url");
  public static final String SINA_API_URL = PropertiesManager.getProperties().getProperty("cn.social.sina.oauth2.api.url");
  
  private static final String RR_API_URL = PropertiesManager.getProperties().getProperty("cn.social.rr.api.url");
  public static final String RR_API_KEY = PropertiesManager.getProperties().getProperty("cn.social.rr.apikey");
  private static final String RR_SECRET_KEY = PropertiesManager.getProperties().getProperty("cn.social.rr.secretkey");
  public static final String RR_AUTHORIZE_CODE = PropertiesManager.getProperties().getProperty("cn.social.rr.authorizecode.url");
  public static final String RR_AUTHORIZE_ACCESSTOKEN = PropertiesManager.getProperties().getProperty("cn.social.rr.authorizeaccesstoken.url");
  public static final String RR_API_SESSION_KEY = PropertiesManager.getProperties().getProperty("cn.social.rr.sessionkey.url");
  
  private static final String BD_API_URL = PropertiesManager.getProperties().getProperty("cn.social.bd.api.url");
  private static final String BD_SITEID = PropertiesManager.getProperties().getProperty("cn.social.bd.siteid");
  public static final String BD_APIKEY = PropertiesManager.getProperties().getProperty("cn.social.bd.apikey");
  private static final String BD_SECRETKEY = PropertiesManager.getProperties().getProperty("cn.social.bd.secretkey");

  private static final String QQ_AUTH_URL = PropertiesManager.getProperties().getProperty("cn.social.qq.auth.url");
  private static final String QQ_REQUEST_TOKEN_URL = PropertiesManager.getProperties().getProperty("cn.social.qq.request.token.url");
  private static final String QQ_ACCESS_TOKEN_URL = PropertiesManager.getProperties().getProperty("cn.social.qq.access.token.url");
  private static final String QQ_APP_ID = PropertiesManager.getProperties().getProperty("cn.social.qq.appid");
  private static final String QQ_APP_SECRETKEY = PropertiesManager.getProperties().getProperty("cn.social.qq.appkey");
  private static final String QQ_USER_INFO_URL = PropertiesManager.getProperties().getProperty("cn.social.qq.userinfo.url");
  
  private static final String CNFOL_AUTH_URL = PropertiesManager.getProperties().getProperty("cn.social.cnfol.url");
  
  private static final String TB_AUTH_URL = PropertiesManager.getProperties().getProperty("cn.social.taobao.auth.url");
  private static final String TB_ACCESS_TOKEN_URL = PropertiesManager.getProperties().getProperty("cn.social.taobao.access.token.url");
  private static final String TB_APP_KEY = PropertiesManager.getProperties().getProperty("cn.social.taobao.appkey");
  private static final String TB_APP_SECRET = PropertiesManager.getProperties().getProperty("cn.social.taobao.appsecrect");
  private static final String TB_API_URL = PropertiesManager.getProperties().getProperty("cn.social.taobao.api.url");
  
  private static final String MYTB_APP_KEY = PropertiesManager.getProperties().getProperty("cn.social.mytaobao.appkey");
  private static final String MYTB_APP_SECRET = PropertiesManager.getProperties().getProperty("cn.social.mytaobao.appsecret");

  /**
   * Base URLs joined with a provider user id to form the identifier stored on each SocialCNUser,
   * for example the renren base plus id 42 gives the renren base URL followed by 42.
   */
  private static final String KX_URL = "http://www.kaixin001.com/";

  private static final String RR_URL = "http://www.renren.com/";

  private static final String SINA_URL = "http://t.sina.com.cn/";

  private static final String BD_URL = "http://app.baidu.com/";

  private static final String QQ_URL = "http://opensns.qq.com/";
  
  private static final String CNFOL_URL = "http://my.cnfol.com/";
  
  private static final String TB_URL = "http://open.taobao.com/";
  
  /**
   * Provider tags. The methods below pass matching literal strings to setProvider, so keep the two
   * in step; only MYTB_CONSTANTS is compared at runtime, in getTaobaoUser.
   */
  public static final String KX_CONSTANTS = "kaixin";

  public static final String SINA_CONSTANTS = "sina";

  public static final String RR_CONSTANTS = "renren";

  public static final String BD_CONSTANTS = "baidu";

  public static final String QQ_CONSTANTS = "qq";
  
  public static final String CNFOL_CONSTANTS = "cnfol";
  
  public static final String TB_CONSTANTS = "taobao";
  
  public static final String MYTB_CONSTANTS = "mytaobao";

  /**
   * Cookie whose value is the session key; the part before its first underscore is the user id.
   */
  private static final String KX_COOKIE_SESSIONKEY = "kx_connect_session_key";

  /**
   * Shared generator for OAuth nonces; java.util.Random is safe to call from concurrent requests.
   */
  private static Random RAND = new Random();

  /**
   * Returns an empty SocialCNUser when the request has no cookies at all. It returns null when
   * there are cookies but none named KX_COOKIE_SESSIONKEY, or that cookie is empty. Otherwise it
   * calls the signed users.getInfo API.
   */
  public static SocialCNUser getKaiXinUser(HttpServletRequest request) throws Exception {
    Cookie[] cookies = request.getCookies();
    String session_key = ""; // get from cookie
    String userId = "";
    if (cookies != null && cookies.length > 0) {
      for (int i = 0; i < cookies.length; i++) {
        Cookie cookie = cookies[i];
        // Name match ignores case and stops at the first matching cookie.
        if (cookie.getName().equalsIgnoreCase(KX_COOKIE_SESSIONKEY)) {
          session_key = cookie.getValue();
          break;
        }
      }
      if (StringUtil.isEmpty(session_key)) {
        return null;
      }

      // For a session key like 12345_abc the user id is 12345; a key with no underscore makes
      // substring(0, -1) throw.
      userId = session_key.substring(0, session_key.indexOf("_")); // get from session_key
    } else {
      return new SocialCNUser();
    }

    // Signing scheme: whole key=value strings sorted lexicographically, concatenated with no
    // separator, secret key appended, then lowercase MD5 hex. call_id uses the current millisecond
    // time, which varies per call.
    List<String> params = new ArrayList<String>();
    params.add("api_key=" + KX_API_KEY);
    params.add("method=users.getInfo");
    params.add("uids=" + userId);
    params.add("v=1.0");
    params.add("call_id=" + System.currentTimeMillis());
    params.add("session_key=" + session_key);
    params.add("format=json");
    Collections.sort(params);
    String apiQuery = "";
    for (int i = 0; i < params.size(); i++) {
      apiQuery += params.get(i);
    }
    apiQuery += KX_SECRET_KEY;
    String sig = EncodingUtil.encode(apiQuery, EncodingUtil.ALGO.MD5).toLowerCase();
    // sig is appended after sorting and signing, so it is last in the body and is not part of the
    // signed text.
    params.add("sig=" + sig);
    // Builds the form body with a leading ampersand on every pair; substring(1) below drops the
    // first one.
    StringBuilder urlStr = new StringBuilder();
    for (String param : params) {
      urlStr.append("&").append(param);
    }

    String userJson = getUrlResponseWithPost(KX_API_URL, urlStr.substring(1));
    // The API answers with a JSON array; only its first element is used, and getString throws if
    // uid or name is absent.
    JSONArray jsonArray = new JSONArray(userJson);
    JSONObject userObj = jsonArray.getJSONObject(0);
    SocialCNUser socialUser = new SocialCNUser(userObj.getString("uid"));
    socialUser.setName(userObj.getString("name"));
    socialUser.setProvider("kaixin");
    socialUser.setIdentifier(KX_URL + socialUser.getId());
    socialUser.setSessionKey(session_key);
    return socialUser;
  }

  /**
   * OAuth 1.0 login through weibo4j. A request without the step parameter starts the flow and
   * redirects, returning null. The callback, which carries step, finishes it and returns the user.
   */
  public static SocialCNUser getSinaUser(HttpServletRequest request, HttpServletResponse response) throws Exception {
    // weibo4j reads the consumer key and secret from these JVM-wide system properties, so they
    // must be set before the Weibo instance is created.
    System.setProperty("weibo4j.oauth.consumerKey", SINA_APP_KEY);
    System.setProperty("weibo4j.oauth.consumerSecret", SINA_APP_SECRET);
    Weibo weibo = new Weibo();

    if (request.getParameter("step")!=null) {
      String token = request.getParameter("oauth_token");
      // The request token itself is the session attribute name; its value is the token secret
      // stored by the first phase in this same session.
      String tokenSecret = request.getSession().getAttribute(token).toString();
      String verifier = request.getParameter("oauth_verifier");
      AccessToken accessToken = weibo.getOAuthAccessToken(token, tokenSecret, verifier);
      
      token = accessToken.getToken();
      tokenSecret = accessToken.getTokenSecret();
      int userId = accessToken.getUserId();
      User user = weibo.showUser(String.valueOf(userId));
      SocialCNUser socialUser = new SocialCNUser(String.valueOf(user.getId()));
      socialUser.setName(user.getName());
      socialUser.setProvider("sina");
      socialUser.setIdentifier(SINA_URL + user.getId());
      // Removes the pending secret once the access token has been obtained.
      request.getSession().setAttribute(token, null);
      return socialUser;
    } else {
      // Callback URL back to this login handler: the port is omitted when it is 80, and
      // step=access_key makes the returning request take the first branch. postfix is appended as
      // given, without encoding.
      String serverName = request.getServerName();
      int serverPort = request.getServerPort();
      String postfix="";
      if (request.getParameter("postfix")!=null) {
    	  postfix=request.getParameter("postfix");
      }
      StringBuilder weiboTokenUrl = new StringBuilder("http://").append(serverName);
      if (serverPort == 80) {
        weiboTokenUrl.append("/openidcnlogin.do?provider=sina&step=access_key&postfix=").append(postfix);
      } else {
        weiboTokenUrl.append(":").append(serverPort)
          .append("/openidcnlogin.do?provider=sina&step=access_key&postfix=").append(postfix);
      }
      RequestToken requestToken = weibo.getOAuthRequestToken(weiboTokenUrl.toString());
      String token = requestToken.getToken();
      String tokenSecret = requestToken.getTokenSecret();
      String authorizeUrl = SINA_OAUTH_AUTHORIZE + "?oauth_token=" + token;
      // Stored under the token so the callback, which receives only oauth_token, can find the
      // secret.
      request.getSession().setAttribute(token, tokenSecret);
      response.sendRedirect(authorizeUrl);
      return null;
    }
  }

  /**
   * OAuth 2 authorization-code exchange. It POSTs the code for an access token, then GETs the uid
   * and then the profile. Any exception, including a missing JSON key, is logged and turns into
   * null.
   */
  public static SocialCNUser getSina2User(HttpServletRequest request, HttpServletResponse response) throws Exception {
    String serverName = request.getServerName();
    int serverPort = request.getServerPort();
    String code = request.getParameter("code");
    // Form body for the token request; it starts with an ampersand and ends with an empty postfix
    // value.
    StringBuilder accessTokenUrl = new StringBuilder("&")
    	.append("grant_type=").append("authorization_code&code=").append(code)
    	.append("&client_id=").append(SINA_APP_KEY)
    	.append("&client_secret=").append(SINA_APP_SECRET).append("&redirect_uri=")
    	.append("http://").append(serverName);
    if (serverPort == 80) {
    	accessTokenUrl.append("/openidcnlogin.do&provider=sina").append("&postfix=");
    } else {
    	accessTokenUrl.append(":").append(serverPort)
    		.append("/openidcnlogin.do&provider=sina").append("&postfix=");
    }
    try {
    	CertificateTrust.trustAllHttpsCertificates();
    	String tokenJson = getUrlResponseWithPost(SINA_AUTHORIZE_ACCESSTOKEN, accessTokenUrl.toString());
    	JSONObject tokenObj = new JSONObject(tokenJson);
        String access_token = tokenObj.getString("access_token");
        // An empty token ends the flow with null; an absent key makes getString throw, which the
        // catch below also turns into null.
        if (access_token==null || access_token.equalsIgnoreCase("")) return null;
        // The uid lookup and the profile lookup both pass the token as a query parameter on
        // SINA_API_URL.
        String getUidUrl = new StringBuilder().append(SINA_API_URL).append("account/get_uid.json").append("?access_token=").append(access_token).toString();
        String uidJson = getUrlResponse(getUidUrl);
        JSONObject uidObj = new JSONObject(uidJson);
        String uid = uidObj.getString("uid");
        if (uid==null || uid.equalsIgnoreCase("")) return null;

        String getUserInfoUrl = new StringBuilder().append(SINA_API_URL).append("users/show.json").append("?access_token=")
        	.append(access_token).append("&uid=").append(uid).toString();
        String userInfoJson = getUrlResponse(getUserInfoUrl);
        JSONObject userInfoObj = new JSONObject(userInfoJson);
        SocialCNUser user = new SocialCNUser(userInfoObj.getString("id"));
        user.setName(userInfoObj.getString("name"));
        user.setIdentifier(SINA_URL + user.getId());
        user.setProvider("sina");
        // The access token is kept as the session key so later API calls for this user can reuse
        // it.
        user.setSessionKey(access_token);
        return user;
      } catch (Exception ex) {
        Logger.warn(SocialCNUtil.class, "getSina2User exception : "+ex.getMessage());
        return null;
      }
  }

  /**
   * Code exchange by GET, then a lookup that returns the session key, the echoed token and the
   * user id. The profile is fetched only when the echoed token equals the one just issued;
   * otherwise it returns null.
   */
  public static SocialCNUser getRenrenUser(HttpServletRequest request, HttpServletResponse response) throws Exception {
    String serverName = request.getServerName();
    int serverPort = request.getServerPort();
    
    String code = request.getParameter("code");
    StringBuilder accessTokenUrl = new StringBuilder(RR_AUTHORIZE_ACCESSTOKEN);
    accessTokenUrl.append("?grant_type=").append("authorization_code&code=").append(code)
      .append("&client_id=").append(RR_API_KEY).append("&client_secret=").append(RR_SECRET_KEY)
      .append("&redirect_uri=").append("http://").append(serverName);
    if (serverPort == 80) {
      accessTokenUrl.append("/openidcnlogin.do&provider=renren");
    } else {
      accessTokenUrl.append(":").append(serverPort)
      	.append("/openidcnlogin.do&provider=renren");
    }
    String tokenJson = getUrlResponse(accessTokenUrl.toString());
    JSONObject tokenObj = new JSONObject(tokenJson);
    String access_token = tokenObj.getString("access_token");
    String sessionKeyUrl = RR_API_SESSION_KEY + "?oauth_token=" + access_token;
    String sessionKeyJson = getUrlResponse(sessionKeyUrl);
    JSONObject sessionKeyObj = new JSONObject(sessionKeyJson);
    // The session key is nested under renren_token and the id under user; getString or
    // getJSONObject throws if any of them is missing.
    String session_key = sessionKeyObj.getJSONObject("renren_token").getString("session_key");
    String accessTokenCheck = sessionKeyObj.getString("oauth_token");
    String userId = sessionKeyObj.getJSONObject("user").getString("id");
    // Guards against a session-key response that belongs to a different token.
    if (access_token.equals(accessTokenCheck)) {
      // Same sorted, concatenated, secret-suffixed MD5 signing as getKaiXinUser, with this
      // provider's key and secret.
      List<String> params = new ArrayList<String>();
      params.add("api_key=" + RR_API_KEY);
      params.add("method=users.getInfo");
      params.add("uids=" + userId);
      params.add("v=1.0");
      params.add("call_id=" + System.currentTimeMillis());
      params.add("session_key=" + session_key);
      params.add("format=json");
      Collections.sort(params);
      String apiQuery = "";
      for (int i = 0; i < params.size(); i++) {
        apiQuery += params.get(i);
      }
      apiQuery += RR_SECRET_KEY;
      String sig = EncodingUtil.encode(apiQuery, EncodingUtil.ALGO.MD5).toLowerCase();
      params.add("sig=" + sig);
      StringBuilder urlStr = new StringBuilder();
      for (String param : params) {
        urlStr.append("&").append(param);
      }
      String userJson = getUrlResponseWithPost(RR_API_URL, urlStr.substring(1));
      JSONObject userObj = new JSONArray(userJson).getJSONObject(0);
      SocialCNUser user = new SocialCNUser(userObj.getString("uid"));
      user.setName(userObj.getString("name"));
      user.setIdentifier(RR_URL + user.getId());
      user.setProvider("renren");
      user.setSessionKey(session_key);
      return user;
    }
    return null;
  }

  /**
   * Builds the user directly from request parameters with no call to the provider; it returns null
   * when the user parameter is empty.
   */
  public static SocialCNUser getBaiduUser(HttpServletRequest request, HttpServletResponse response) throws Exception {
    // get user from request parameter
    String req_user = request.getParameter("user");
    String req_uname = request.getParameter("uname");
    // uname is decoded before user is checked, so the uname parameter must be present.
    req_uname = URLDecoder.decode(req_uname, "utf-8");
    String req_session_key = request.getParameter("session_key");

    if (StringUtil.isEmpty(req_user)) {
      return null;
    }

    SocialCNUser user = new SocialCNUser();
    user.setId(req_user);
    user.setName(req_uname);
    user.setSessionKey(req_session_key);
    user.setProvider("baidu");
    user.setIdentifier(BD_URL + user.getId());

    // Records in the session which provider the current app session came from.
    request.getSession().setAttribute("appProvider", "baidu");

    return user;
  }

  /**
   * OAuth 1.0a with HMAC-SHA1 signing. Without step it gets a request token, stores its secret in
   * the session and redirects to authorization. With step it trades the verified token for an
   * access token and openid, then fetches the profile.
   */
  public static SocialCNUser getQQUser(HttpServletRequest request, HttpServletResponse response) throws Exception {
    List<String> params = new ArrayList<String>();
    params.add("oauth_version=1.0");
    params.add("oauth_signature_method=HMAC-SHA1");
    params.add("oauth_consumer_key=" + QQ_APP_ID);
    // Timestamp in seconds; both branches share these five common parameters.
    params.add("oauth_timestamp=" + String.valueOf((System.currentTimeMillis() / 1000)));
    // Nonce is the seconds timestamp plus a random int, so it can be below the timestamp or
    // negative; for example 1000 plus -5 gives 995.
    long nonce = (System.currentTimeMillis() / 1000) + RAND.nextInt();
    params.add("oauth_nonce=" + nonce);

    if (request.getParameter("step")!=null) {
      String vericode = request.getParameter("oauth_vericode");
      String oauth_token = request.getParameter("oauth_token");
      // Token secret saved by the first phase under the fixed session key.
      String oauth_token_secret = request.getSession().getAttribute("qq_oauth_access_token_secret").toString();
      
      StringBuilder accessUrl = new StringBuilder(QQ_ACCESS_TOKEN_URL);
      // Signature base string: method, encoded URL and encoded sorted parameter list, joined by
      // ampersands.
      StringBuilder sigstr = new StringBuilder("GET&").append(URLEncoder.encode(accessUrl.toString(), "utf-8"));
      sigstr.append("&");
      
      params.add("oauth_token="+oauth_token);
      params.add("oauth_vericode="+vericode);
      
      // The token and verifier are added before sorting so they are placed, and signed, in order
      // with the common parameters.
      Collections.sort(params);
      StringBuilder normalized = new StringBuilder();
      for (int i=0; i<params.size(); i++) {
        normalized.append(params.get(i)).append("&");
      }
      // Drops the trailing ampersand left by the join loop.
      String normalizedStr = normalized.substring(0, normalized.length()-1);
      sigstr.append(URLEncoder.encode(normalizedStr, "utf-8"));
      // HMAC key is the app secret, an ampersand, then the token secret; the first phase uses an
      // empty token secret.
      String key = new StringBuilder(QQ_APP_SECRETKEY).append("&").append(oauth_token_secret).toString();
      String signature = EncodingUtil.generateHMACSignature(sigstr.toString(), key);
      accessUrl.append("?").append(normalizedStr).append("&oauth_signature=").append(URLEncoder.encode(signature, "utf-8"));
      
      String accessResult = getUrlResponse(accessUrl.toString());
      // The response is form-encoded pairs. oauth_token_secret is tested before oauth_token
      // because the shorter name is also a substring of the longer one.
      String[] accessResultParams = accessResult.split("&");
      String oauth_veri_token = "";
      String oauth_veri_token_secret = "";
      String openid = "";
      for (String accessResultParam : accessResultParams) {
        if (accessResultParam.indexOf("oauth_token_secret")>=0) {
          oauth_veri_token_secret = accessResultParam.substring(accessResultParam.indexOf("=")+1);
        } else if (accessResultParam.indexOf("oauth_token")>=0){
          oauth_veri_token = accessResultParam.substring(accessResultParam.indexOf("=")+1);
        } else if (accessResultParam.indexOf("openid")>=0) {
          openid = accessResultParam.substring(accessResultParam.indexOf("=")+1);
        }
      }
      
      String userInfo = getQQUserInfo(oauth_veri_token, oauth_veri_token_secret, openid);
      JSONObject userObj = new JSONObject(userInfo);
      // The openid from the access-token response becomes both the user id and the identifier
      // suffix.
      SocialCNUser user = new SocialCNUser(openid);
      // nickname arrives as ISO-8859-1 decoded bytes, re-read as UTF-8
      String strUtf8NickName = new String(userObj.getString("nickname").getBytes("ISO-8859-1"), "UTF-8");
      user.setName(strUtf8NickName);
      user.setProvider("qq");
      user.setIdentifier(QQ_URL + openid);
      
      // Clears the pending secret once the exchange is done.
      request.getSession().setAttribute("qq_oauth_access_token_secret", null);
      return user;
    } else {
      String oauth_token = "";
      String oauth_token_secret = "";
      StringBuilder tokenUrl = new StringBuilder(QQ_REQUEST_TOKEN_URL).append("?");
      
      StringBuilder sigstr = new StringBuilder("GET").append("&").append(URLEncoder.encode(QQ_REQUEST_TOKEN_URL, "utf-8"));
      sigstr.append("&");
      
      Collections.sort(params);
      StringBuilder normalized = new StringBuilder();
      for (int i=0; i<params.size(); i++) {
        normalized.append(params.get(i)).append("&");
      }
      String normalizedStr = normalized.substring(0, normalized.length()-1);
      sigstr.append(URLEncoder.encode(normalizedStr, "utf-8"));
      String key = new StringBuilder(QQ_APP_SECRETKEY).append("&").toString();
      String signature = EncodingUtil.generateHMACSignature(sigstr.toString(), key);
      tokenUrl.append(normalizedStr).append("&").append("oauth_signature=").append(URLEncoder.encode(signature, "utf-8"));
      String tokenStr = getUrlResponse(tokenUrl.toString());
      // Takes the first pair as the token and the second as its secret, relying on that order in
      // the response.
      String[] tokens = tokenStr.split("&");
      oauth_token = tokens[0].substring(tokens[0].indexOf("=")+1);
      oauth_token_secret = tokens[1].substring(tokens[1].indexOf("=")+1);
      request.getSession().setAttribute("qq_oauth_access_token_secret", oauth_token_secret);
      
      // Redirect to authorization with a fixed callback that carries step=access_key, so the
      // return request runs the exchange branch.
      StringBuilder redirectUrl = new StringBuilder(QQ_AUTH_URL).append("?")
        .append("oauth_consumer_key=").append(QQ_APP_ID)
        .append("&").append("oauth_token=").append(oauth_token).append("&").append("oauth_callback=")
        .append(URLEncoder.encode("http://www.app-host.example/openidcnlogin.do?provider=qq&step=access_key", "utf-8"));
      response.sendRedirect(redirectUrl.toString());
      return null;
    }
  }
  
  /**
   * Signs and sends a GET for the profile with the access token and openid, using the same
   * base-string and key layout as getQQUser; it returns the raw body or null.
   */
  private static String getQQUserInfo(String oauth_token, String oauth_token_secret, String openid) throws Exception{
    List<String> params = new ArrayList<String>();
    params.add("oauth_version=1.0");
    params.add("oauth_signature_method=HMAC-SHA1");
    params.add("oauth_consumer_key=" + QQ_APP_ID);
    params.add("oauth_timestamp=" + String.valueOf((System.currentTimeMillis() / 1000)));
    long nonce = (System.currentTimeMillis() / 1000) + RAND.nextInt();
    params.add("oauth_nonce=" + nonce);
    params.add("oauth_token="+oauth_token);
    params.add("openid="+openid);
    Collections.sort(params);
    
    StringBuilder userInfoUrl = new StringBuilder(QQ_USER_INFO_URL);
    StringBuilder sigstr = new StringBuilder("GET&").append(URLEncoder.encode(userInfoUrl.toString(), "utf-8"));
    sigstr.append("&");
    StringBuilder normalized = new StringBuilder();
    for (int i=0; i<params.size(); i++) {
      normalized.append(params.get(i)).append("&");
    }
    String normalizedStr = normalized.substring(0, normalized.length()-1);
    sigstr.append(URLEncoder.encode(normalizedStr, "utf-8"));
    String key = new StringBuilder(QQ_APP_SECRETKEY).append("&").append(oauth_token_secret).toString();
    String signature = EncodingUtil.generateHMACSignature(sigstr.toString(), key);
    userInfoUrl.append("?").append(normalizedStr).append("&").append("oauth_signature=")
      .append(URLEncoder.encode(signature, "utf-8"));
    
    return getUrlResponse(userInfoUrl.toString());
  }

  /**
   * Three paths: a code parameter runs the OAuth 2 exchange, a top_session parameter is used
   * directly as the token, and otherwise the browser is redirected. Both token paths return null
   * on any exception. MYTB_CONSTANTS picks the second key pair.
   */
  public static SocialCNUser getTaobaoUser(HttpServletRequest request, HttpServletResponse response,
      String provider, String postfix) throws Exception{
    String appKey = TB_APP_KEY;
    String appSecret = TB_APP_SECRET;
    if (provider.equalsIgnoreCase(MYTB_CONSTANTS)) {
    	appKey = MYTB_APP_KEY;
    	appSecret = MYTB_APP_SECRET;
    }
    if (request.getParameter("code")!=null) {
      try {
        String code = request.getParameter("code").toString();
        String top_session = request.getParameter("top_session");
        // redirect_uri always includes the port and the URL-encoded postfix; a null postfix
        // becomes the text null through String.valueOf.
        String accessUrl = "grant_type=authorization_code&code=" + code +  "&client_id=" + appKey + "&client_secret=" + appSecret + "&redirect_uri=http://" + request.getServerName() + ":" + request.getServerPort() + "/openidcnlogin.do?provider="+provider + "&postfix=" + URLEncoder.encode(String.valueOf(postfix), "utf-8");
        CertificateTrust.trustAllHttpsCertificates();
        String access = getUrlResponseWithPost(TB_ACCESS_TOKEN_URL, accessUrl);
        JSONObject tokenObj = new JSONObject(access);
        String accessToken = tokenObj.getString("access_token");
        TaobaoClient client = new DefaultTaobaoClient(TB_API_URL, appKey, appSecret);
        UserGetRequest req = new UserGetRequest();
        req.setFields("user_id,nick,alipay_account");
        // Falls back to top_session when the exchange yields an empty token.
        if (StringUtil.isEmpty(accessToken)) {
          accessToken = top_session;
        }
        UserGetResponse userResp = client.execute(req, accessToken);
        // A response with no user sends the browser to the intro page instead of returning a user.
        if (userResp.getUser() == null) {
          String authUrl = "/app/mytaobaointro";
          response.sendRedirect(authUrl);
          return null;
        }
        String userId = String.valueOf(userResp.getUser().getUserId());
        // not authentication
        if (StringUtil.isEmpty(userId)) {
          String authUrl = "/app/mytaobaointro";
          response.sendRedirect(authUrl);
          return null;
        }
        
        // A login parameter sends the browser to the provider login page even when a user was
        // found.
        if (request.getParameter("login")!=null) {
          String authUrl = new StringBuilder("https://login.taobao.com/member/login.jhtml?redirectURL=")
          	.append("http://yingyong.taobao.com/show.htm?app_id=YOUR_APP_ID").toString();
          response.sendRedirect(authUrl);
          return null;
        } else {
          String nick = userResp.getUser().getNick();
          String email = userResp.getUser().getAlipayAccount();
        
          SocialCNUser user = new SocialCNUser(userId);
          user.setName(nick);
          user.setSessionKey(accessToken);
          user.setProvider(provider);
          user.setIdentifier(TB_URL + user.getId());
          // validate email
          if (StringUtil.isEmpty(email) || !email.matches("^[A-Za-z0-9]+[\\._A-Za-z0-9-]*@[A-Za-z0-9]+[\\._A-Za-z0-9-]*\\.[A-Za-z]{2,}$")) {
            // A missing or malformed account is replaced by a random UUID address, for example a
            // UUID followed by @taobao.com, so every user still gets a well-formed, distinct
            // address.
            email = java.util.UUID.randomUUID().toString() + "@taobao.com";
          }
          user.setEmailAddress(email);
          return user;
        }
      } catch (Exception e) {
        // Any failure in this path returns null without a redirect.
        return null;
      }
    } else if (request.getParameter("top_session")!=null) {
      try {
        String top_session = request.getParameter("top_session");
        // top_session is the only token this path has.
        String accessToken = top_session; // no accessToken
        TaobaoClient client = new DefaultTaobaoClient(TB_API_URL, appKey, appSecret);
        UserGetRequest req = new UserGetRequest();
        req.setFields("user_id,nick,alipay_account");
        if (StringUtil.isEmpty(accessToken)) {
          accessToken = top_session;
        }
        UserGetResponse userResp = client.execute(req, top_session);
        if (userResp.getUser() == null) {
          // When skipIntro is present no redirect is sent and execution goes on to the user-id
          // lookup; with no user that lookup throws and the catch returns null.
          if (request.getParameter("skipIntro")!=null) {
            
          } else {
            String authUrl = "/app/mytaobaointro";
            response.sendRedirect(authUrl);
            return null;
          }
        }
        String userId = String.valueOf(userResp.getUser().getUserId());
        // not authentication
        if (StringUtil.isEmpty(userId)) {
          if (request.getParameter("skipIntro")!=null) {
            
          } else {
            String authUrl = "/app/mytaobaointro";
            response.sendRedirect(authUrl);
            return null;
          }
        }
        
        if (request.getParameter("login")!=null) {
          String authUrl = new StringBuilder("https://login.taobao.com/member/login.jhtml?redirectURL=").append("http://yingyong.taobao.com/show.htm?app_id=YOUR_APP_ID&skipIntro=true").toString();
          response.sendRedirect(authUrl);
          return null;
        } else {
          String nick = userResp.getUser().getNick();
          String email = userResp.getUser().getAlipayAccount();
        
          SocialCNUser user = new SocialCNUser(userId);
          user.setName(nick);
          user.setSessionKey(accessToken);
          user.setProvider(provider);
          user.setIdentifier(TB_URL + user.getId());
          // validate email
          if (StringUtil.isEmpty(email) || !email.matches("^[A-Za-z0-9]+[\\._A-Za-z0-9-]*@[A-Za-z0-9]+[\\._A-Za-z0-9-]*\\.[A-Za-z]{2,}$")) {
            email = java.util.UUID.randomUUID().toString() + "@taobao.com";
          }
          user.setEmailAddress(email);
          return user;
        }
      } catch (Exception e) {
        return null;
      }
    } else {
      // Neither code nor top_session: only a redirect, to login or to the intro page, and never a
      // user.
      if (request.getParameter("login")!=null) {
        String authUrl = new StringBuilder("https://login.taobao.com/member/login.jhtml?redirectURL=").append("http://yingyong.taobao.com/show.htm?app_id=YOUR_APP_ID&skipIntro=true").toString();
        response.sendRedirect(authUrl);
        return null;
      } else {
        String authUrl = "/app/mytaobaointro";
        response.sendRedirect(authUrl);
        return null;
      }
    }
  }
  
  /**
   * Fetches the profile with the st token. The caller's viewerId is used as the user id without
   * comparing it to the response.
   */
  public static SocialCNUser getCnFolUser(String viewerId, String st) throws Exception {
    StringBuilder url = new StringBuilder(CNFOL_AUTH_URL).append("?fields=@all&st=").append(st);
    String result = getUrlResponse(url.toString());
    JSONObject obj = new JSONObject(result);
    JSONObject entry = obj.getJSONObject("entry");
    
    JSONArray emails = entry.getJSONArray("emails");
    // Default address used when no entry in emails has type email; the first matching entry wins,
    // with the type compared ignoring case.
    String email = UUID.randomUUID().toString()+"@cnfol.com";
    for (int i=0; i<emails.length(); i++) {
      JSONObject emailObj = emails.getJSONObject(i);
      if ("email".equalsIgnoreCase(emailObj.getString("type"))) {
        email = emailObj.getString("value");
        break;
      }
    }
    
    SocialCNUser user = new SocialCNUser(viewerId);
    user.setName(entry.getString("nickname"));
    user.setProvider("cnfol");
    user.setIdentifier(CNFOL_URL+viewerId);
    user.setEmailAddress(email);
    return user;
  }

  /**
   * GET through commons-httpclient. It returns the body only for status 200 and returns null for
   * any other status or exception; exceptions are logged at debug level.
   */
  private static String getUrlResponse(String urlStr) {
    // register protocol
    ProtocolSocketFactory fcty = new HTTPSSecureProtocolSocketFactory();
    // Registers the https scheme with the custom socket factory on every call; commons-httpclient
    // keeps this registration globally for all clients.
    Protocol.registerProtocol("https", new Protocol("https", fcty, 443));

    // Uses the shared connection manager and client parameters from HTTPConnectionUtil.
    HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
    client.setParams(HTTPConnectionUtil.getClientParams());

    GetMethod get = new GetMethod(urlStr);
    try {
      int status = client.executeMethod(get);
      if (status != HttpStatus.SC_OK) {
        return null;
      } else {
        return get.getResponseBodyAsString();
      }
    } catch (Exception e) {
      Logger.debug(SocialCNUtil.class, e.getLocalizedMessage());
      return null;
    } finally {
      if (get != null) {
        // Returns the pooled connection to the manager whether the call succeeded or not.
        get.releaseConnection();
      }
    }
  }

  /**
   * POSTs postStr as the request body and returns the response read as UTF-8, or null on any
   * exception, which is logged with the URL.
   */
  private static String getUrlResponseWithPost(String urlStr, String postStr) {
    BufferedReader in = null;
    OutputStreamWriter outStream = null;
    StringWriter writer = null;
    try {
      // register protocol
      ProtocolSocketFactory fcty = new HTTPSSecureProtocolSocketFactory();
      Protocol.registerProtocol("https", new Protocol("https", fcty, 443));

      URL url = new URL(urlStr);
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      conn.setRequestMethod("POST");
      conn.setDoOutput(true);
      // OutputStreamWriter without a charset writes the body in the platform default encoding.
      outStream = new OutputStreamWriter(conn.getOutputStream());
      outStream.write(postStr);
      outStream.flush();

      in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
      writer = new StringWriter();
      String line;
      // readLine drops line breaks, so a multi-line response is returned as one joined line.
      while ((line = in.readLine()) != null) {
        writer.write(line);
      }
      return writer.toString();
    } catch (Exception ex) {
      Logger.warn(SocialCNUtil.class, "Unable get url " + urlStr + " response with post: " + ex.getMessage());
      return null;
    } finally {
      // Each close has its own try so one failure does not skip the others; a stream left null by
      // an early failure throws here, and that is caught and logged.
      try {
        in.close();
      } catch (Exception ex) {
        Logger.warn(SocialCNUtil.class, "error when close buffer reader " + ex.getMessage());
      }
      try {
        outStream.close();
      } catch (Exception ex) {
        Logger.warn(SocialCNUtil.class, "error when close outstream " + ex.getMessage());
      }
      try {
        writer.close();
      } catch (Exception ex) {
        Logger.warn(SocialCNUtil.class, "error when close string writer " + ex.getMessage());
      }
    }
  }
  
  /**
   * get sns shared url
   * @param title title
   * @param value value
   * @param pic thumbnail pic in url format
   * @param link url
   * @return url
   * @throws Exception exception
   */
  public static String getKaixinSharedURL(String title, String value, String pic, String link) throws Exception{
    // Values are added as given, without URL encoding, and sorted as whole key=value strings
    // before encoding.
    List<String> params = new ArrayList<String>();

    params.add("v=1");
    params.add("type=1");
    params.add("time=" + System.currentTimeMillis());
    params.add("texttype=" + KX_SHARE_TEXTTYPE);
    params.add("title=" + title);
    params.add("value=" + value);
    params.add("pic=" + pic);
    params.add("link=" + link);
    
    Collections.sort(params);
    StringBuilder paramBuilder = new StringBuilder();
    for (int i = 0; i < params.size(); i++) {
      String param = params.get(i);
      int index = param.indexOf("=");
      String paramKey = param.substring(0, index);
      String paramValue = param.substring(index + 1);
      // Key and value are each Base64 of their windows-1252 bytes, with plus changed to star,
      // slash to hyphen and padding removed; for example v=1 becomes dg=MQ.
      paramKey = Base64.encodeBytes(paramKey.getBytes("windows-1252")).replaceAll("\\+", "*").replaceAll("\\/", "-").replaceAll("\\=", "");
      paramValue = Base64.encodeBytes(paramValue.getBytes("windows-1252")).replaceAll("\\+", "*").replaceAll("\\/", "-").replaceAll("\\=", "");
      // Pairs are joined with underscores; the substring below drops the trailing one.
      paramBuilder.append(paramKey).append("=").append(paramValue).append("_");
    }

    // Any newline is removed from the joined string so the signed text matches what goes into the
    // URL.
    String paramStr = paramBuilder.substring(0, paramBuilder.length() - 1).replaceAll("\\n", "");
    // Signature is the lowercase MD5 hex of the encoded parameter string, an underscore and the
    // feed key.
    String sig = EncodingUtil.encode(paramStr + "_" + KX_SHARE_FEEDKEY, EncodingUtil.ALGO.MD5).toLowerCase();
    StringBuilder sharedUrl = new StringBuilder();
    // Result layout: share URL followed by sig, site id, beta flag and the encoded parameters,
    // separated by underscores.
    sharedUrl.append(KX_API_SHARE_URL).append(sig).append("_").append(KX_SHARE_SITEID)
      .append("_").append(KX_SHARE_BETA).append("_").append(paramStr);
    return sharedUrl.toString();
  }
}
