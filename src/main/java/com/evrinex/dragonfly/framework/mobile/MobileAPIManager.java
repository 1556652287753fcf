/*
 * Wraps a remote JSON web API used for logins, registration, publishing, profiles, likes, comments
 * and product lookups. Endpoint URLs are read from properties once, when the class initializes,
 * and every request goes through one shared HttpClient that getInstance creates. Authenticated
 * writes go through doExecute, which adds version, token and session fields and POSTs the JSON.
 * Reads go through doGetExecute, which turns a JSON object into query parameters. Both throw when
 * the status isn't 200 or the body's "er" is anything but -1, while login and the register methods
 * build their own POSTs and return "er", or 0 after logging a failure.
 */
package com.evrinex.dragonfly.framework.mobile;

import com.evrinex.dragonfly.api.session.UserAPISession;
import com.evrinex.dragonfly.api.session.manager.SessionManagerFactory;
import com.evrinex.dragonfly.community.comment.data.Comment;
import com.evrinex.dragonfly.framework.cache.MCClient;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Base64;
import com.evrinex.dragonfly.framework.util.HTTPSSecureProtocolSocketFactory;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.article.data.Article;
import com.evrinex.dragonfly.services.imagegallery.data.ImageRoomType;
import com.evrinex.dragonfly.struts.api.util.APIUtil;
import com.evrinex.dragonfly.struts.internal.LoginAdminAction;
import com.evrinex.framework.util.HTTPConnectionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.json.JSONArray;
import org.json.JSONObject;

public class MobileAPIManager {
	/**
	 * Marked volatile so the double-checked locking in getInstance publishes a fully built object,
	 * and with it the httpClient written just before it.
	 */
	private static volatile MobileAPIManager instance;
	/**
	 * Each endpoint URL is read once when the class initializes, so a change to the properties
	 * takes effect only after the class is loaded again; a missing property leaves the constant
	 * null.
	 */
	private static final String MOBILE_LOGIN_API=PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.login");
	private static final String MOBILE_REGISTER_API=PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.register");
	private static final String MOBILE_PUBLISH_SIMPLE_DESIGN_API=PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.publishsimpledesign");
	private static final String MOBILE_ADD_ARTICLE_API=PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.publisharticle");
	private static final String MOBILE_UPDATE_ARTICLE_API=PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.updatearticle");
	private static final String MOBILE_PUBLISH_DESIGN_API=PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.publishdesign");
	private static final String MOBILE_UNPUBLISH_GALLERY_API=PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.unpublishgallery");
	private static final String MOBILE_UPDATE_ORDER_API=PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.updateorder");
	private static final String MOBILE_EDIT_META_API=PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.editmeta");
	private static final String MOBILE_ADD_SIMPLE_DESIGN_API=PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.addsimpledesign");
	private static final String MOBILE_SET_USER_API=PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.setuser");
	private static final String MOBILE_REGISTER_INTERNAL_API=PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.registerinternal");
	private static final String MOBILE_PUBLISH_HSW_DESIGN_API=PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.publishhswdesign");

	/**
	 * Public, unlike the other endpoints, so other classes can read the portfolio URL and its key
	 * directly; nothing in this class uses them.
	 */
	static public final String MOBILE_VIEW_PORTFOLIO_API=PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.viewportfolio");
	static public final String MOBILE_VIEW_PORTFOLIO_API_KEY=PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.viewportfoliokey");

	private static final String MOBILE_API_QUERY_DESIGNS=PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.queryDesigns");
	private static final String MOBILE_API_QUERY_SIMPLEDESIGNS=PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.querySimpleDesigns");
	private static final String MOBILE_API_QUERY_ARTICLES=PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.queryArticles");
	private static final String MOBILE_API_QUERY_GALLERY_ITEMS=PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.queryGalleryItems");
	private static final String MOBILE_API_GET_ROOMTYPES=PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.getroomtypes");
	private static final String MOBILE_API_GET_PRODUCT=PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.getproductitem");
	private static final String MOBILE_API_UPLOAD_PHOTO=PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.uploadPhoto");
	private static final String MOBILE_API_GET_MY_PROFILE = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.getMyProfile");
	private static final String MOBILE_API_GET_USER_PROFILE=PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.getUserProfile");
	private static final String MOBILE_API_GET_PROF_BY_TYPE = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.getProfByType");
	private static final String MOBILE_API_REJECT_PROF = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.rejectProf");
	private static final String MOBILE_API_USER_FAVS =PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.userfavs");
	private static final String MOBILE_API_LIKE=PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.like");
	private static final String MOBILE_API_GETCOMMENTS=PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.getcomments");
	private static final String MOBILE_API_COMMENT=PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.comment");
	private static final String MOBILE_API_UPDATE_USER = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.updateUser");
	
	/**
	 * Static but assigned only inside getInstance, so a request made through the instance finds it
	 * set; it shares HTTPConnectionUtil's connection manager, which is why every request releases
	 * its connection in a finally block.
	 */
	private static HttpClient httpClient;

	private MobileAPIManager() {

	}

	public static MobileAPIManager getInstance() {
		if (instance == null) {
			synchronized (MobileAPIManager.class) {
				if (instance == null) {
					// httpClient is assigned before instance, so any thread that reads a non-null
					// instance through the volatile field also sees the client.
					httpClient = new HttpClient(HTTPConnectionUtil
							.getConnectionManager());
					instance = new MobileAPIManager();
				}
			}
		}
		return instance;
	}

	/**
	 * @param pwMethod
	 *            : 0: the password is not encrypted, plain text, 1: the
	 *            password gets encrypted by MD5, 2: the password is Base64
	 *            encoded and gets converted to hex
	 * @return the error code returned by the server, or 0 on failure
	 */
	public int login(String email, String password, int pwMethod,
			String openIDProvider, String accessCode) throws Exception {
		// pwMethod 0, and any value other than 1 or 2, sends the password exactly as given.
		String pd = password;
		if (pwMethod == 1) {
			// encryptPassword returns null if hashing fails, and that null is what gets sent.
			pd = encryptPassword(password);
		} else if (pwMethod == 2) {
			pd = decodePassword(password);
		}
		return internalLogin(email, pd, openIDProvider, accessCode);
	}
	
	public int login(String email, String password, int pwMethod) throws Exception {
		return login( email,  password,  pwMethod, "", "");
	}

	/**
	 * Unlike doExecute, this catches every failure itself, so the caller gets either the server's
	 * "er" value or 0 and never an exception from the HTTP exchange.
	 */
	private int internalLogin(String email, String password,
			String openIDProvider, String accessCode) throws Exception {

        // The Mobile API uses UTC timestamp format.
        long utcTimestamp = APIUtil.UTCTimestampToken(new Date());
        // The request token is the UTC timestamp with a fixed suffix, hashed by APIUtil; for
        // OpenID logins the same timestamp is also sent as "ts".
        String token = String.valueOf(utcTimestamp) + "secret";
        token = APIUtil.hashToken(token);

		PostMethod post = new PostMethod(MOBILE_LOGIN_API);
		JSONObject json = new JSONObject();
		// With no OpenID provider the request is an email and password login with mode "s".
		if (StringUtil.isEmpty(openIDProvider)) {
			json.put("e", email);
			json.put("p", password);
			json.put("m", "s");
		} else {
			// Only a provider whose name contains "facebook", in any case, gets mode "fb"; any
			// other provider sends no "m" key at all, only the timestamp and access code.
			if (openIDProvider.toLowerCase().indexOf("facebook") > -1) {
				json.put("m", "fb");
			}
            json.put("ts", utcTimestamp);
			json.put("at", accessCode);
		}
		json.put("v", "1");
		json.put("t", token);
		StringRequestEntity requestEntity = new StringRequestEntity(
				json.toString(), "application/json", "UTF-8");
		post.setRequestEntity(requestEntity);
		// Registers a custom socket factory as the process-wide "https" handler on port 443 before
		// each request; Protocol.registerProtocol affects every HttpClient that uses the default
		// protocol registry, not just this one.
		if (MOBILE_LOGIN_API.startsWith("https://")) {
			ProtocolSocketFactory fcty = new HTTPSSecureProtocolSocketFactory();
			Protocol.registerProtocol("https", new Protocol("https", fcty, 443));
		}

		try {
			int status = httpClient.executeMethod(post);
			String response = post.getResponseBodyAsString();
			// The caller gets "er" whatever its value; doExecute treats -1 as success, so a caller
			// should compare against the server's own codes, not against 0.
			if (status == 200) {
				JSONObject responseJson = new JSONObject(response);
				return responseJson.getInt("er");
			} else {
				Logger.error(MobileAPIManager.class, "Mobile login ERROR!! " + response);
			}
		} catch (Exception e) {
			Logger.error(MobileAPIManager.class, e);
		} finally {
			// Returns the connection to the shared pool; without it the pool would run out after
			// enough calls.
			post.releaseConnection();
		}

		return 0;
	}

	/**
	 * @param password
	 *            : plaintext
	 */
	public int register(String email, String password) throws Exception {
		// An unset register endpoint makes this a no-op that returns 0 without contacting the
		// server.
		if (StringUtil.isEmpty(MOBILE_REGISTER_API)) {
			return 0;
		}

		// The token comes from a fixed string rather than a session, because no session exists
		// before registration.
		String token = APIUtil.generateToken("secret");

		PostMethod post = new PostMethod(MOBILE_REGISTER_API);
		JSONObject json = new JSONObject();
		json.put("e", email);
		json.put("p", password);
		json.put("m", "s");
		json.put("v", "1");
		// The account is always registered as non-pro with locale en_US and an empty location.
		json.put("pro", false);
		json.put("locale", "en_US");
		json.put("location", "");
		json.put("t", token);
		StringRequestEntity requestEntity = new StringRequestEntity(
				json.toString(), "application/json", "UTF-8");
		post.setRequestEntity(requestEntity);
		if (MOBILE_REGISTER_API.startsWith("https://")) {
			ProtocolSocketFactory fcty = new HTTPSSecureProtocolSocketFactory();
			Protocol.registerProtocol("https", new Protocol("https", fcty, 443));
		}

		try {
			int status = httpClient.executeMethod(post);
			String response = post.getResponseBodyAsString();
			if (status == 200) {
				JSONObject responseJson = new JSONObject(response);
				return responseJson.getInt("er");
			} else {
				Logger.error(MobileAPIManager.class, "Mobile login ERROR!! " + response);
			}
		} catch (Exception e) {
			Logger.error(MobileAPIManager.class, e);
		} finally {
			post.releaseConnection();
		}

		return 0;
	}

	/**
	 * @return the error code returned by the server, or 0 if nothing
	 *         happened
	 */
	public int registerInternal(User user) throws Exception {
		// Returns 0 without a request when the endpoint isn't configured, the same value as a
		// failed call.
		if (StringUtil.isEmpty(MOBILE_REGISTER_INTERNAL_API)) {
			return 0;
		}
		String token = APIUtil.generateToken("secret");
		PostMethod post = new PostMethod(MOBILE_REGISTER_INTERNAL_API);
		JSONObject json = new JSONObject();

		String mode = "";
		// Maps the user's OpenID provider name, case-insensitively, to the server's mode: none
		// gives "s", "Yahoo!" gives "yahoo" and "Windows Live" gives "microsoft".
		if (StringUtil.isEmpty(user.getOpenIdProvider())) {
			mode = "s";
		} else if ("facebook".equalsIgnoreCase(user.getOpenIdProvider())) {
			mode = "facebook";
		} else if ("google".equalsIgnoreCase(user.getOpenIdProvider())) {
			mode = "google";
		} else if ("yahoo!".equalsIgnoreCase(user.getOpenIdProvider())) {
			mode = "yahoo";
		} else if ("twitter".equalsIgnoreCase(user.getOpenIdProvider())) {
			mode = "twitter";
		} else if ("Windows Live".equalsIgnoreCase(user.getOpenIdProvider())) {
			mode = "microsoft";
		}

		// A provider outside the list above, for example "LinkedIn", leaves mode empty, so the
		// user is logged and skipped and 0 is returned.
		if (StringUtil.isEmpty(mode)) {
			Logger.error(MobileAPIManager.class, "mode is empty:" + user.getOpenIdProvider());
			return 0;
		}

		json.put("m", mode);
		json.put("adaId", user.getAdaUserId());
		json.put("e", user.getEmailAddress());
		// The stored password is expected to be Base64 and is sent as hex; see decodePassword.
		json.put("p", decodePassword(user.getPassword()));
		json.put("v", "1");
		json.put("t", token);
		// Only OpenID users send names, photo and their OpenID user id; the values come from the
		// User object unchecked.
		if (!StringUtil.isEmpty(user.getOpenIdProvider())) {
			json.put("firstname", user.getUserName());
			json.put("lastname", user.getUserProperty("lastName"));
			json.put("photo", user.getPhoto());
			json.put("openId", user.getUserId());
		}

		StringRequestEntity requestEntity = new StringRequestEntity(
				json.toString(), "application/json", "UTF-8");
		post.setRequestEntity(requestEntity);
		if (MOBILE_REGISTER_INTERNAL_API.startsWith("https://")) {
			ProtocolSocketFactory fcty = new HTTPSSecureProtocolSocketFactory();
			Protocol.registerProtocol("https", new Protocol("https", fcty, 443));
		}

		try {
			int status = httpClient.executeMethod(post);
			String response = post.getResponseBodyAsString();
			if (status == 200) {
				JSONObject responseJson = new JSONObject(response);
				return responseJson.getInt("er");
			} else {
				Logger.error(MobileAPIManager.class, "registerInternal ERROR!! " + response);
			}
		} catch (Exception e) {
			Logger.error(MobileAPIManager.class, e);
		} finally {
			post.releaseConnection();
		}

		return 0;
	}

	/**
	 * @param whichTable
	 *            : 0: design, 1: article, 2: simpledesign, 3 hsw design;
	 *            selects the publish API, ignored when unpublishing
	 * @return the id from the response, or null if there is none
	 * @throws Exception
	 */
	public String publishUnpublish(String sessionId, String id,
			boolean isPublish, int whichTable) throws Exception {
		String api = "";
		// Unpublishing always uses the gallery unpublish endpoint, so whichTable is not checked in
		// that case; a value outside 0 to 3 fails only when publishing.
		if (!isPublish) {
			api = MOBILE_UNPUBLISH_GALLERY_API;
		} else if (whichTable == 0) {
			api = MOBILE_PUBLISH_DESIGN_API;
		} else if (whichTable == 1) {
			api = MOBILE_ADD_ARTICLE_API;
		} else if (whichTable == 2) {
			api = MOBILE_PUBLISH_SIMPLE_DESIGN_API;
		} else if (whichTable == 3) {
			api = MOBILE_PUBLISH_HSW_DESIGN_API;
		} else {
			throw new Exception("unknown using which api.");
		}

		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("v", "1");
		// doExecute throws on an HTTP or "er" error, so reaching the parse means the call
		// succeeded; the body may still lack an "id", and then null is returned.
		String response = doExecute(api, sessionId, json);
		JSONObject responseJson = new JSONObject(response);
		if (responseJson.has("id")) {
			return responseJson.getString("id");
		}

		return null;
	}

	/**
	 * isApprove is sent as the "approve" flag to the set-user endpoint, so the same call both
	 * approves and withdraws approval.
	 */
	public String approveProf(String sessionId, String uAdaId, boolean isApprove) throws Exception {
		JSONObject json = new JSONObject();
		json.put("approve", isApprove);
		json.put("uid", uAdaId);
		String api = MOBILE_SET_USER_API;
		return doExecute(api, sessionId, json);
	}

	/**
	 * Builds the same payload as updateArticle and differs only in the endpoint it posts to; the
	 * two must be kept in step.
	 */
	public String addArticle(String sessionId, Article article, String adaId, String adaUserId)
			throws Exception {
		String api = MOBILE_ADD_ARTICLE_API;
		JSONObject json = new JSONObject();
		json.put("url", article.getViewUrl());
		json.put("title", article.getTitle());
		json.put("description", article.getDescription());
		json.put("image", article.getImageUrl());
		json.put("adaId", adaId);
		json.put("uid", adaUserId);
		// The article's room type id is converted through ImageRoomType's mapping before sending,
		// so the server gets its own room-type numbering, not the article's.
		int mobileRoomTypeID = ImageRoomType.getHSMRoomTypeByHSW(article.getRoomTypeID());
		json.put("roomType", mobileRoomTypeID);
		return doExecute(api, sessionId, json);
	}

	public String updateArticle(String sessionId, Article article, String adaId, String adaUserId)
			throws Exception {
		String api = MOBILE_UPDATE_ARTICLE_API;
		JSONObject json = new JSONObject();
		json.put("url", article.getViewUrl());
		json.put("title", article.getTitle());
		json.put("description", article.getDescription());
		json.put("image", article.getImageUrl());
		json.put("adaId", adaId);
		json.put("uid", adaUserId);
		int mobileRoomTypeID = ImageRoomType.getHSMRoomTypeByHSW(article.getRoomTypeID());
		json.put("roomType", mobileRoomTypeID);
		return doExecute(api, sessionId, json);
	}

	/**
	 * group and index are sent as given; no range check is made here.
	 */
	public String updateOrder(String sessionId, String id, int group, int index) throws Exception {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("group", group);
		json.put("index", index);
		return doExecute(MOBILE_UPDATE_ORDER_API, sessionId, json);
	}

	/**
	 * @param roomType
	 *            : -1 sends an empty room type
	 */
	public String updateMeta(String sessionId, String id, String title, String description, int type,
			int roomType) throws Exception {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("title", title);
		json.put("description", description);
		// -1 becomes an empty string, and any other value is sent as its decimal text, for example
		// 7 as "7", so "rt" is always a string here but an integer in addSimpleDesign.
		String roomTypeStr = (roomType == -1) ? "" : String.valueOf(roomType);
		json.put("rt", roomTypeStr);
		json.put("tp", type);
		return doExecute(MOBILE_EDIT_META_API, sessionId, json);
	}

	public String addSimpleDesign(String sessionId, String title, String description, String imageUrl,
			String uid, int roomType) throws Exception {
		JSONObject json = new JSONObject();
		json.put("title", title);
		json.put("description", description);
		json.put("image", imageUrl);
		// Putting "s" here means doExecute keeps this value instead of adding its own; both come
		// from the same sessionId, so the result is the same.
		json.put("s", sessionId);
		json.put("uid", uid);
		json.put("rt", roomType);
		return doExecute(MOBILE_ADD_SIMPLE_DESIGN_API, sessionId, json);
	}

	/**
	 * A read that needs no session, so it goes through doGetExecute and sends only the id plus
	 * fixed device-type and language values.
	 */
	public String getProductItem(String productId) throws Exception {
		JSONObject json = new JSONObject();
		json.put("id", productId);
		json.put("dt", "ios|andrioid");
		json.put("l", "en");
		return doGetExecute(MOBILE_API_GET_PRODUCT, json);
	}

	/**
	 * Returns the first retailer's URL for a product, cached centrally for two hours under a key
	 * made from the product id.
	 */
	public String getProductItemUrlById(String productId) {
		if (StringUtil.isEmpty(productId)) {
			return null;
		}

		String cacheKey = "getProductItemUrlById:" + productId;
		Object cachedObject = MCClient.getCentralizedCache().get(cacheKey);
		// Only successful lookups are cached; an empty id, a missing "item", an empty retailer
		// list or any error returns null and caches nothing, so those ids are fetched again on
		// every call.
		if (cachedObject != null) {
			return (String) cachedObject;
		}

		try {
			String productStr = getProductItem(productId);
			JSONObject jsonObject = new JSONObject(productStr);
			if (!jsonObject.has("item")) {
				return null;
			}

			// A product that has "item" but no "r" array throws here, and the catch below turns
			// that into null.
			JSONArray retailers = jsonObject.getJSONObject("item").getJSONArray("r");
			if (retailers.length() <= 0) {
				return null;
			}

			// Only retailer 0 is used; any other retailers in the array are ignored.
			String productUrl = retailers.getJSONObject(0).getString("u");
			MCClient.getCentralizedCache().set(cacheKey, productUrl, 2L, TimeUnit.HOURS);
			return productUrl;
		} catch (Exception e) {
			Logger.warn(MobileAPIManager.class, e);
		}
		return null;
	}

	private String encryptPassword(String password) {
		try {
			// StringUtil.stringToMD5 produces the digest; the error is logged under
			// LoginAdminAction's class, not this one.
			return StringUtil.stringToMD5(password);
		} catch (Exception e) {
			Logger.error(LoginAdminAction.class, "encrypt password ERROR!!", e);
		}

		return null;
	}

	// Decodes the Base64 input and returns its bytes as a hex string.
	private String decodePassword(String password) {
		// Each byte becomes exactly two lowercase hex digits: adding 0x100 forces a three-digit
		// result whose first digit is dropped. Byte 0x0a gives 266, "10a", "0a"; byte -1 gives 255
		// + 256 = 511, "1ff", "ff".
		byte[] bytes = Base64.decode(password);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; ++i) {
			sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
		}
		return sb.toString();
	}

	/**
	 * Sends requestJson as a session-authenticated POST and returns the raw response body; it
	 * writes into the caller's JSON object, and all failures reach the caller as exceptions after
	 * the connection is released.
	 */
	public String doExecute(String api, String session, JSONObject requestJson)
			throws Exception {

		long startTime = System.currentTimeMillis();

		// Endpoint constants are null when their property is missing, so this check turns that
		// into a clear error before a request is built.
		if (StringUtil.isEmpty(api)) {
			String errorMsg = "MISSING api name.";
			Logger.error(this.getClass(), errorMsg);
			throw new Exception(errorMsg);
		}

		if (StringUtil.isEmpty(session)) {
			String errorMsg = "Missing session id when calling this api : " + api + "\n. "
					+ "This may because your mobile login failed.";
			Logger.error(this.getClass(), errorMsg);
			throw new Exception(errorMsg);
		}

		// The token is derived from the session id, so each session produces its own token.
		String token = APIUtil.generateToken(session);
		PostMethod post = new PostMethod(api);
		JSONObject json = requestJson;
		// v, t and s are added only when absent, so a caller's own values win and the defaults
		// fill the gaps; the added keys stay on the caller's object afterwards.
		if (!json.has("v")) {
			json.put("v", "1");
		}

		if (!json.has("t")) {
			json.put("t", token);
		}

		if (!json.has("s")) {
			json.put("s", session);
		}

		StringRequestEntity requestEntity = new StringRequestEntity(
				json.toString(), "application/json", "UTF-8");
		post.setRequestEntity(requestEntity);
		if (api.startsWith("https://")) {
			ProtocolSocketFactory fcty = new HTTPSSecureProtocolSocketFactory();
			Protocol.registerProtocol("https", new Protocol("https", fcty, 443));
		}

		try {
			int status = httpClient.executeMethod(post);
			String response = post.getResponseBodyAsString();
			if (status != 200) {
				String errorMsg = "The post method returns error for this api:\n" + api
						+ "\n returns executeMethod error= " + status;
				Logger.error(this.getClass(), errorMsg);
				throw new Exception(errorMsg);
			}

			JSONObject responseJson = new JSONObject(response);
			// A body with no "er" counts as success; when "er" is present, only -1 passes and any
			// other code throws with the full response in the message.
			if (responseJson.has("er")) {
				int errCode = responseJson.getInt("er");
				if (errCode != -1) {
					String errorMsg = "\nEXCEPTION happens when calling this api=\n" + api
							+ "\n, the response =\n" + response + "\n";
					Logger.error(this.getClass(), errorMsg);
					throw new Exception(errorMsg);
				}
			}
			
			long time = (System.currentTimeMillis() - startTime);
			// Because json and requestJson are the same object, the logged request includes the
			// added v, t and s fields and the elapsed time in milliseconds.
			Logger.debug(
					this.getClass(),
					"MobileAPI: " + api + "\n" +
							"RequestJson: " + requestJson + "\n" + 
							"Time: " + time);
			return response;
		} finally {
			post.releaseConnection();
		}
	}

	/**
	 * Looks up the user's session for UserAPISession.PLATFORM; a null result is logged, and
	 * passing it on to doExecute makes that call throw.
	 */
	public String getUserSessionId(String userId) {
		UserAPISession s = (UserAPISession) SessionManagerFactory.getUserSessionManager().getUserSession(userId,
				UserAPISession.PLATFORM);
		if (s == null) {
			Logger.error(MobileAPIManager.class, "user session doesn't exist ERROR!! userId=" + userId);
			return null;
		}
		return s.getSessionID();
	}

	public String getRoomTypes() throws Exception {
		JSONObject param = new JSONObject();
		// "v" goes as the number 1 here; doGetExecute turns it into the text "1" anyway.
		param.put("v", 1);
		param.put("l", "en");
		return doGetExecute(MOBILE_API_GET_ROOMTYPES, param);
	}

	/**
	 * The four query methods send the caller's JSON as query parameters without any session or
	 * token.
	 */
	public String queryGalleryItems(JSONObject params) throws Exception {
		return doGetExecute(MOBILE_API_QUERY_GALLERY_ITEMS, params);
	}

	public String queryDesigns(JSONObject params) throws Exception {
		return doGetExecute(MOBILE_API_QUERY_DESIGNS, params);
	}

	public String querySimpleDesigns(JSONObject params) throws Exception {
		return doGetExecute(MOBILE_API_QUERY_SIMPLEDESIGNS, params);
	}

	public String queryArticles(JSONObject params) throws Exception {
		return doGetExecute(MOBILE_API_QUERY_ARTICLES, params);
	}

	/**
	 * The unchecked warning is for org.json's raw key iterator, which is cast to Iterator<String>.
	 */
	@SuppressWarnings("unchecked")
	private String doGetExecute(String api, JSONObject requestJson)
			throws Exception {
		
		long startTime = System.currentTimeMillis();
		
		if (StringUtil.isEmpty(api)) {
			String errorMsg = "MISSING api name.";
			Logger.error(this.getClass(), errorMsg);
			throw new Exception(errorMsg);
		}

		// The array is sized to the key count and filled one pair per key. Values go through
		// String.valueOf, so {"id":"42","tp":3} becomes id=42 and tp=3, and a nested object or
		// array is sent as its JSON text.
		NameValuePair[] pairs = new NameValuePair[requestJson.length()];
		Iterator<String> it = requestJson.keys();
		int i = 0;
		String key = null;
		String value = null;
		for (; it.hasNext();) {
			key = it.next();
			value = String.valueOf(requestJson.get(key));
			pairs[i] = new NameValuePair(key, value);
			i++;
		}

		GetMethod get = new GetMethod(api);
		// setQueryString URL-encodes the pairs; unlike doExecute, no version, token or session is
		// added, so GET endpoints receive only what the caller put in.
		get.setQueryString(pairs);
		try {
			int status = httpClient.executeMethod(get);
			String response = get.getResponseBodyAsString();
			if (status != 200) {
				String errorMsg = "The get method returns error for this api:\n" + api
						+ "\n with param=\n" + requestJson.toString() + "\n returns executeMethod error= " + status;
				Logger.error(this.getClass(), errorMsg);
				throw new Exception(errorMsg);
			}
			
			JSONObject responseJson = new JSONObject(response);
			// Uses the same success rule as doExecute: no "er", or "er" equal to -1.
			if (responseJson.has("er")) {
				int errCode = responseJson.getInt("er");
				if (errCode != -1) {
					String errorMsg = "\nEXCEPTION happens when calling this api=\n" + api + "\n, with request parameter=\n"
							+ requestJson.toString() + "\n, the response =\n" + response + "\n";
					Logger.error(this.getClass(), errorMsg);
					throw new Exception(errorMsg);
				}
			}
			
			long time = (System.currentTimeMillis() - startTime);
			Logger.debug(
					this.getClass(),
					"MobileAPI: " + api + "\n" +
							"RequestJson: " + requestJson + "\n" + 
							"Time: " + time);
			return response;
		} finally {
			get.releaseConnection();
		}
	}
	
	/**
	 * Uploads a file as multipart form data with version "1.2", a token built from the session,
	 * the session id and the file under "photo". No empty-session check is made here, so a missing
	 * session reaches the server.
	 */
	public String uploadUserPhoto(File file, String sessionId) throws Exception {
		long startTime = System.currentTimeMillis();
		
		String api = MOBILE_API_UPLOAD_PHOTO;

		String token = APIUtil.generateToken(sessionId);
		PostMethod post = new PostMethod(api);
		Part[] parts = { 
			 new StringPart("v", "1.2"),
			 new StringPart("t", token),
			 new StringPart("s", sessionId),
			 new FilePart("photo",file)
		};
		// post.getParams() is passed so the multipart entity uses the same method parameters as
		// the request.
		post.setRequestEntity(new MultipartRequestEntity(parts, post.getParams()));
		
		if (api.startsWith("https://")) {
			ProtocolSocketFactory fcty = new HTTPSSecureProtocolSocketFactory();
			Protocol.registerProtocol("https", new Protocol("https", fcty, 443));
		}
		
		try {
			int status = httpClient.executeMethod(post);
			String response = post.getResponseBodyAsString();
			if (status != 200) {
				String errorMsg = "The get method returns error for this api:\n" + api
						+ "\n with param=" + "\n returns executeMethod error= " + status;
				Logger.error(this.getClass(), errorMsg);
				throw new Exception(errorMsg);
			}
			
			JSONObject responseJson = new JSONObject(response);
			// Uses the same success rule as doExecute; the debug log omits the request because the
			// body holds a file.
			if (responseJson.has("er")) {
				int errCode = responseJson.getInt("er");
				if (errCode != -1) {
					String errorMsg = "\nEXCEPTION happens when calling this api=\n" + api
							+ "\n, the response =\n" + response + "\n";
					Logger.error(this.getClass(), errorMsg);
					throw new Exception(errorMsg);
				}
			}
			
			long time = (System.currentTimeMillis() - startTime);
			Logger.debug(
					this.getClass(),
					"MobileAPI: " + api + "\n" +
							"Time: " + time);
			return response;
		}finally {
			post.releaseConnection();
		}
	}
	
	/**
	 * Sends the session key as the query parameter "sk", so the profile returned is the one that
	 * key belongs to.
	 */
	public String queryMyProfile(String sessionKey) throws Exception {
		JSONObject json = new JSONObject();
		json.put("sk", sessionKey);
		String api = MOBILE_API_GET_MY_PROFILE;
		return doGetExecute(api,json);
	}
	
	public String queryUserProfile(String userAdaId) throws Exception {
		JSONObject json = new JSONObject();
		json.put("id", userAdaId);
		String api = MOBILE_API_GET_USER_PROFILE;
		return doGetExecute(api,json);
	}
	
	/**
	 * Filters are added only when non-empty, so a null or empty name or date leaves that parameter
	 * out; offset, limit and type are always sent.
	 */
	public String queryProfByType(int offset, int limit, int type, String name, String dateFrom, String dateTo) throws Exception {
		JSONObject json = new JSONObject();
		json.put("offset", offset);
		json.put("limit", limit);
		json.put("tp", type);
		if (!StringUtil.isEmpty(name)) {
			json.put("name", name);
		}
		if (!StringUtil.isEmpty(dateFrom)) {
			json.put("from", dateFrom);
		}
		if (!StringUtil.isEmpty(dateTo)) {
			json.put("to", dateTo);
		}
		String api = MOBILE_API_GET_PROF_BY_TYPE;
		return doGetExecute(api,json);
	}
	
	public String rejectProf(String sessionId, String uAdaId) throws Exception {
		JSONObject json = new JSONObject();
		json.put("id", uAdaId);
		String api = MOBILE_API_REJECT_PROF;
		return doExecute(api, sessionId, json);
	}

	/**
	 * A read without a session; type is sent as "tp" unchanged.
	 */
	public String getUserFavs(String uAdaId, int type) throws Exception{
		JSONObject json = new JSONObject();
		json.put("id", uAdaId);
		json.put("tp", type);
		String api = MOBILE_API_USER_FAVS;
		return doGetExecute(api, json);
	}
	
	/**
	 * One endpoint both likes and unlikes; isLike picks which.
	 */
	public String like(String sessionId, String designGUID, boolean isLike) throws Exception{
		JSONObject json = new JSONObject();
		json.put("itm", designGUID);
		json.put("like", isLike);
		String api = MOBILE_API_LIKE;
		return doExecute(api, sessionId, json);
	}
	
	/**
	 * Fetches every comment for the item, then pages in memory, so offset and limit never reach
	 * the server. Returns the total as "commentCount" beside one page of Comment objects.
	 */
	public JSONObject getComments(String id, int offset, int limit) throws Exception{
		String api = MOBILE_API_GETCOMMENTS;
		JSONObject json = new JSONObject();
		json.put("id",  id);
		String response = doGetExecute(api, json);
		
		List<Comment> comments = new ArrayList<Comment>();
		JSONObject jsonResult = new JSONObject(response);
		JSONArray tmpArray = new JSONArray();
		// A missing or JSON-null "comments" field is treated as no comments rather than an error.
		if(jsonResult.has("comments")&&!JSONObject.NULL.equals(jsonResult.get("comments"))){
			tmpArray = jsonResult.getJSONArray("comments");
			for(int i = 0; i < tmpArray.length(); i++){
				Comment comment = new Comment();
				comment.initFromJson(tmpArray.getJSONObject(i));
				comments.add(comment);
			}
		}
		
		JSONObject returnObj = new JSONObject();
		JSONArray returnArr = new JSONArray();
		int commentsNum = comments.size();
		int from = offset;
		int to = offset + limit;
		// With 25 comments, offset 20 and limit 10 give to = 30, clamped to 25, so five comments
		// come back; offset 25 gives an empty page; offset 30 skips paging, but commentCount is
		// still 25.
		if(from <= commentsNum){
			to = (to > commentsNum) ? commentsNum : to;
			List<Comment> c = comments.subList(from, to);
			for(Comment comment : c){
				// The Comment objects themselves are placed in the array; how they appear in the
				// output JSON depends on Comment.
				returnArr.put(comment);
			}
		}
		
		returnObj.put("commentCount", commentsNum);
		returnObj.put("comments", returnArr);
		
		return returnObj;
	}
	
	/**
	 * pid is sent as given, including null; its handling is left to the server.
	 */
	public String comment(String session, String id, String body, String pid) throws Exception{
		String api = MOBILE_API_COMMENT;
		JSONObject json = new JSONObject();
		json.put("itm",  id);
		json.put("txt",  body);
		json.put("pid",  pid);
		
		return doExecute(api, session, json);
	}

	/**
	 * Sends the user's profile fields with a fixed locale of en_US and email opt-in always true;
	 * the response is discarded, so failures show only as exceptions from doExecute.
	 */
	public void updateUser(String session, User user, String pw) throws Exception {
		String api = MOBILE_API_UPDATE_USER;
		String locale = "en_US";
		boolean allowEmails = true;
		
		String location = user.getLocation();
		String firstName = user.getUserName();
		String lastName = user.getUserProperty("lastName");
		String email = user.getEmailAddress();
		String description = user.getDescription();
		
		JSONObject json = new JSONObject();
		json.put("locale", locale);
		json.put("location", location);
		json.put("firstname", firstName);
		json.put("lastname", lastName);
		json.put("e", email);
		// The password is sent exactly as the caller passed it, with no hashing or decoding here.
		json.put("p", pw);
		json.put("allowEmails", allowEmails);
		json.put("description", description);
		doExecute(api, session, json);
	}
}
