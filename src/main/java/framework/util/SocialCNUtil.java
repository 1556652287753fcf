/*
 * Holds settings for several social network integrations and builds user objects and share links
 * from their HTTP APIs. A few keys and URLs are read from PropertiesManager when the class loads,
 * and the remaining settings are plain static fields. getCnFolUser sends a GET to the configured
 * login URL, then a JSON POST for account details, and fills a SocialCNUser from the replies. Both
 * requests go through private helpers that turn any failure into null. getKaixinSharedURL builds a
 * signed share link from the configured key, secret and share URL.
 */
package framework.util;

import java.net.URLEncoder;
import java.util.Random;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ALGO;
import unnamed.HTTPConnectionUtil;
import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;
import unnamed.PropertiesManager;
import unnamed.SocialCNUser;

/**
 * Utility class for accessing popular social networks
 */
public class SocialCNUtil {
    private static String KX_API_URL;
    /**
     * Read once at class initialisation; a missing property leaves it null, and a null key is
     * joined into share signatures as the text null.
     */
    public static String KX_API_KEY = PropertiesManager.getProperties().getProperty("cn.social.kx.apikey");
    private static String KX_SECRET_KEY = PropertiesManager.getProperties().getProperty("cn.social.kx.secretkey");
    /**
     * The query string is appended directly after this value, with no ? or & added.
     */
    private static String KX_API_SHARE_URL = PropertiesManager.getProperties().getProperty("cn.social.kx.api.share.url");
    private static String KX_SHARE_SITEID;
    private static String KX_SHARE_TEXTTYPE;
    private static String KX_SHARE_FEEDKEY;
    private static String KX_SHARE_BETA;
    private static String SINA_APP_KEY;
    private static String SINA_APP_SECRET;
    private static String SINA_OAUTH_AUTHORIZE;
    private static String RR_API_URL;
    public static String RR_API_KEY;
    private static String RR_SECRET_KEY;
    public static String RR_AUTHORIZE_CODE;
    public static String RR_AUTHORIZE_ACCESSTOKEN;
    public static String RR_API_SESSION_KEY;
    private static String BD_API_URL;
    private static String BD_SITEID;
    public static String BD_APIKEY;
    private static String BD_SECRETKEY;
    private static String QQ_AUTH_URL;
    private static String QQ_REQUEST_TOKEN_URL;
    private static String QQ_ACCESS_TOKEN_URL;
    private static String QQ_APP_ID;
    private static String QQ_APP_SECRETKEY;
    /**
     * Fetched with GET by getCnFolUser; the user name and password are not sent with it.
     */
    private static String CNFOL_AUTH_URL = PropertiesManager.getProperties().getProperty("cn.social.cnfol.url");
    private static String TB_AUTH_URL;
    private static String TB_ACCESS_TOKEN_URL;
    private static String TB_APP_KEY;
    private static String TB_APP_SECRET;
    private static String TB_API_URL;
    private static String MYTB_APP_KEY;
    private static String MYTB_APP_SECRET;
    private static final String KX_URL = "http://www.kaixin001.com/";
    private static final String RR_URL = "http://www.renren.com/";
    private static final String SINA_URL = "http://t.sina.com.cn/";
    private static final String BD_URL = "http://app.baidu.com/";
    private static final String QQ_URL = "http://opensns.qq.com/";
    private static final String CNFOL_URL = "http://my.cnfol.com/";
    private static final String TB_URL = "http://open.taobao.com/";
    public static final String KX_CONSTANTS = "kaixin";
    public static final String SINA_CONSTANTS = "sina";
    public static final String RR_CONSTANTS = "renren";
    public static final String BD_CONSTANTS = "baidu";
    public static final String QQ_CONSTANTS = "qq";
    public static final String CNFOL_CONSTANTS = "cnfol";
    public static final String TB_CONSTANTS = "taobao";
    public static final String MYTB_CONSTANTS = "mytaobao";
    private static final String KX_COOKIE_SESSIONKEY = "kx_connect_session_key";
    private static Random RAND = new Random();

    /**
     * get KaiXin user
     *
     * @param request
     * @return
     * @throws Exception
     */
    public static SocialCNUser getKaiXinUser(HttpServletRequest request) throws Exception {
        return null;
    }

    /**
     * get user profile on Sina
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public static SocialCNUser getSinaUser(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return null;
    }

    /**
     * get user profile from RenRen
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     **/
    public static SocialCNUser getRenrenUser(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return null;
    }

    /**
     * get user profile from BaiDu
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public static SocialCNUser getBaiduUser(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return null;
    }

    /**
     * get user profile from Tencent
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public static SocialCNUser getQQUser(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return null;
    }

    /**
     * getQQuser profile
     * @param accessToken
     * @param openId
     * @param appId
     * @return
     */
    private static String getQQUserInfo(String accessToken, String openId, String appId) throws Exception {
        return null;
    }

    /**
     * get taobao user.
     *
     * @param request
     * @param response
     * @param token
     * @param service
     * @return
     * @throws Exception
     */
    public static SocialCNUser getTaobaoUser(HttpServletRequest request, HttpServletResponse response, String token, String service) throws Exception {
        return null;
    }

    /**
     * get cnfol user
     *
     * @param userName
     * @param password
     * @return
     * @throws Exception
     */
    public static SocialCNUser getCnFolUser(String userName, String password) throws Exception {
        SocialCNUser user = null;
        String url = CNFOL_AUTH_URL;
        // A null body, from a failed request or a non-200 status, makes the method return null
        // without building a user.
        String logInfo = getUrlResponse(url);
        JSONObject usrInfo = null;
        JSONObject profile = null;
        JSONArray accInfo = null;
        if (logInfo != null) {
            JSONObject result = new JSONObject();
            JSONObject logInfos = new JSONObject(logInfo);
            // optString gives an empty string for a missing code, so only an explicit code 0
            // counts as success; any other code returns null.
            String retcode = logInfos.optString("code");
            if (retcode != null && retcode.equals("0")) {
                String uid = logInfos.optString("uid");
                String token = logInfos.optString("token");
                String appid = logInfos.optString("appid");
                String signature = logInfos.optString("signature");

                SocialCNUser cnfolUser = new SocialCNUser();
                cnfolUser.setSocialNetworkId(uid);
                cnfolUser.setUserName(userName);
                // The caller's user name and password go onto the user object; uid, token, appid
                // and signature come from the login reply.
                cnfolUser.setPassword(password);

                cnfolUser.setToken(token);
                cnfolUser.setAppId(appid);
                cnfolUser.setSignature(signature);

                String username = "";
                JSONObject obj = new JSONObject();
                obj.put("method", "Account.getAccountInfo");
                obj.put("appid", appid);
                // The timestamp is in milliseconds since the epoch.
                long timetamp = System.currentTimeMillis();
                obj.put("timestamp", timetamp);
                obj.put("signature", signature);
                obj.put("uid", uid);
                obj.put("token", token);
                url = "http://res.passport.cnfol.com/api/rest/";
                // The account request is a JSON body naming Account.getAccountInfo and repeating
                // the uid, token, appid and signature from the login reply.
                logInfo = getUrlResponseWithPost(url, obj.toString());
                if (logInfo != null) {
                    result = new JSONObject(logInfo);
                    retcode = result.optString("code");
                    usrInfo = new JSONObject(logInfo);
                    if (retcode != null && retcode.equals("0") && usrInfo != null) {
                        // getJSONObject throws when profile is missing, and that JSONException
                        // leaves the method through its throws clause instead of returning a
                        // partial user.
                        profile = usrInfo.getJSONObject("profile");

                        if (profile != null) {
                            if (profile.has("realname")) {
                                username = profile.getString("realname");
                            }
                            // A blank realname falls back to nickname, e.g. an empty realname and
                            // nickname x give x.
                            if (username == null || username.equals("")) {
                                if (profile.has("nickname")) {
                                    username = profile.getString("nickname");
                                }
                            }
                            if (profile.has("gender")) {
                                String gender = profile.getString("gender");
                                if (gender == null) {
                                    gender = "3";
                                } else if (gender.equals("1")) {
                                    gender = "m";
                                } else if (gender.equals("0")) {
                                    gender = "f";
                                } else {
                                    gender = "3";
                                }
                                cnfolUser.setGender(gender);
                            }
                        }
                    }
                }

                // username starts empty and is filled only from the profile, so when no profile
                // name is read, this replaces the userName set from the caller's argument with an
                // empty string.
                cnfolUser.setUserName(username);
                user = cnfolUser;
            }
        }

        return user;
    }

    /**
     * request the given url with GET and return the response body
     *
     * @param url
     * @return response body or null on failure
     */
    private static String getUrlResponse(String url) {
        HttpClient httpclient = new HttpClient();
        String response = null;
        // The same timeout constant bounds both connecting and waiting for data.
        httpclient.getHttpConnectionManager().getParams().setConnectionTimeout(HTTPConnectionUtil.CONNNECTION_TIMEOUT);
        httpclient.getHttpConnectionManager().getParams().setSoTimeout(HTTPConnectionUtil.CONNNECTION_TIMEOUT);
        GetMethod get = new GetMethod(url);
        get.getParams().setContentCharset("UTF-8");
        // explicitly send an empty query string
        get.setQueryString("");
        try {
            int result = httpclient.executeMethod(get);
            // The body is read and decoded before the status is checked, so a non-200 reply is
            // still read in full but yields null; any exception during the request or decoding
            // also yields null.
            byte[] res = get.getResponseBody();
            response = new String(res, "UTF-8");
            if (result != HttpStatus.SC_OK) {
                response = null;
            }
        } catch (Exception e) {
            response = null;
        } finally {
            // Releasing in finally returns the connection whether the request succeeded or not.
            get.releaseConnection();
        }

        return response;
    }

    /**
     * getUrlResponseWithPost
     *
     * @param url
     * @return
     */
    private static String getUrlResponseWithPost(String url, String postData) {
        return null;
    }

    /**
     * generate share url for KAIXIN
     *
     * @param type
     * @param siteid
     * @param id
     * @param content
     * @return
     * @throws Exception
     */
    public static String getKaixinSharedURL(String type, String siteid, String id, String content) throws Exception {
        String url = null;
        String fullUrl = null;
        String encoding = "UTF-8";
        try {
            // The thread link is URL-encoded once here, and that encoded form goes both into the
            // signature and, unchanged, into the url parameter.
            fullUrl = URLEncoder.encode("http://t.forum.example/thread_view.jsp?from=kaixin&id=" + id, encoding);
            // A null type or siteid skips building, and the method returns null.
            if (type != null && siteid != null) {
                // The key is ALGO.generateMD5 of the api key, type, siteid, raw content, encoded
                // link and secret key joined without separators, while the content placed in the
                // link itself is URL-encoded.
                String kaixinkey = ALGO.generateMD5(KX_API_KEY + type + siteid + content + fullUrl + KX_SECRET_KEY);
                url = KX_API_SHARE_URL + "type=" + type + "&siteid=" + siteid + "&content=" + URLEncoder.encode(content, encoding) + "&url=" + fullUrl + "&key=" + kaixinkey;
            }
        } catch (Exception e) {
        }
        // Any exception above, such as URLEncoder rejecting a null content, is swallowed, so a
        // null result can mean either missing input or a failure.
        return url;
    }
}
