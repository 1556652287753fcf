/*
 * Signs a partner's visitor into the site, or starts their registration, from a profile fetched
 * from the partner. A login or join request goes through processLoginAndJoin, which calls the
 * partner API through getUserDataUrl, sigJiaParameters and getUrlResponseWithGet and then
 * redirects back to this action with requestType userData. processUserData then either logs an
 * existing user in or stores the profile in the session under OPEN_ID_MAP. A later request with
 * confirm_register=true reads that session map in confirm and register to create the account and
 * log it in. Configuration sits in static fields that every construction overwrites, while the
 * per-request values sit in instance fields whose setter names match the query keys that
 * getUserDataUrl builds.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.framework.exception.ActionException;
import com.evrinex.dragonfly.framework.exception.EncodingException;
import com.evrinex.dragonfly.framework.security.LoginRequest;
import com.evrinex.dragonfly.framework.security.LoginResponse;
import com.evrinex.dragonfly.framework.security.LoginServiceFactory;
import com.evrinex.dragonfly.framework.security.RegisterRequest;
import com.evrinex.dragonfly.framework.security.RegisterResponse;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.EncodingUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.framework.xstream.XStream;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PartnerLoginAction extends BaseAction {

	private static final String CALLBACK_URL = "callback_url";
	private static String CALLBACK_URL_VALUE = null;
	
	private static final String GUID = "guid";
	private static final String KEY = "key";
	public static final String RETURN_URL_PARAM = "returnURL";
	/**
	 * Session key for the partner profile map (providerName, identifier, name.formatted, email)
	 * that processUserData writes and register and confirm read; setting it to null ends a pending
	 * registration.
	 */
	public static final String OPEN_ID_MAP = "open_id_map";
	private static String PARTNER;

	private static String PARTNER_URL;
	private static String SECRET_KEY;
	private String guid;
	private String key;
	private String confirm;
	private String callback_url;
	private String requestType;
	private String responseString;
	private String email;
	private String firstName;
	private String lastName;
	private String origin;
	/**
	 * Values of requestType that executeActionCN dispatches on; login and join take the same path.
	 */
	public static final String REQUEST_TYPE_LOGIN = "login";
	public static final String REQUEST_TYPE_JOIN = "join";
	public static final String REQUEST_TYPE_USER_DATA = "userData";
	public static final String PROVIDER_ID = "provider_id";
	public static final String CONFIRM_REGISTRATION = "confirm_register";


	/**
	 * Reloads all four static settings on every construction, so all instances see the values from
	 * the most recent one; a property that is not set leaves its field null.
	 */
	public PartnerLoginAction() {
		CALLBACK_URL_VALUE = PropertiesManager.getProperties().getProperty("com.evrinex.homestyler.partner.hscallbackURL");
		PARTNER = PropertiesManager.getProperties().getProperty("com.evrinex.homestyler.partner");
		PARTNER_URL = PropertiesManager.getProperties().getProperty("com.evrinex.homestyler.partner.URL");
		SECRET_KEY = PropertiesManager.getProperties().getProperty("com.evrinex.homestyler.partner.secretkey");
	}	

	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// The confirm field is set from the raw request parameter here. Any value other than
		// "true", in any letter case, cancels the pending registration by clearing the session
		// map.
		confirm = request.getParameter(CONFIRM_REGISTRATION);
		if (confirm != null) {
			if (confirm.equalsIgnoreCase("true")) {
				return confirm(request, response);
			}
			request.getSession().setAttribute(OPEN_ID_MAP, null);
			response.getWriter().write("Success");
			return null;
		}
		return executeActionCN(request, response);
	}
	
	protected String executeActionCN(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // A null key, or any key that differs from the configured secret, stops here; when the
        // secret property is not set SECRET_KEY is null, so equals never matches and every request
        // is refused.
        if (key == null || !key.equals(SECRET_KEY)) {
            responseString = wrapStatus("Error", "Partner key was null or not recognized.");
        } else if (REQUEST_TYPE_LOGIN.equals(requestType) || REQUEST_TYPE_JOIN.equals(requestType)) {
            return processLoginAndJoin(request, response);
        } else if (REQUEST_TYPE_USER_DATA.equals(requestType)) {
            return processUserData(request, response);
        } else {
            responseString = wrapStatus("Error", "Request type was null or not recognized.");
        }
        // Only the two error branches reach this write; the dispatch branches return after
        // producing their own response.
        response.getWriter().write(responseString);
        return null;
    }

	String processLoginAndJoin(HttpServletRequest request, HttpServletResponse response)			throws Exception {
		// Both URLs that getUserDataUrl can return already contain a '?', so appending &origin=
		// keeps the query well formed; origin is appended without encoding.
		String url = getUserDataUrl(request.getParameter("uid"));
		if (origin != null) {
			url = url + "&origin=" + origin;
		}
		response.sendRedirect(response.encodeRedirectURL(url));
		return null;
	}
	String processUserData(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// The identifier is the configured partner URL with the email appended directly, so one
		// email always maps to one stored user id; it is the lookup key for User.loadByUserid and
		// the id passed on to registration.
		String identifier = PARTNER_URL + email;
		Map<String, String> partnerMap = new HashMap<String, String>();
		partnerMap.put("providerName", PARTNER);
		partnerMap.put("identifier", identifier);
		// Joins first and last name with one space, and register splits it back at the first
		// space: getUserDataUrl's values "alice" and "42" become "alice 42" and then ["alice",
		// "42"].
		partnerMap.put("name.formatted", firstName + " " + lastName);
		partnerMap.put("email", email);
		String type = "registration";
		User user = User.loadByUserid(identifier);
		// An unknown identifier only stores the map in the session for confirm and register to
		// use, and the redirect below carries type=registration.
		if (user == null) {
			request.getSession().setAttribute(OPEN_ID_MAP, partnerMap);
		} else {
			// A known user is logged in at once, and the login body is written and the pending map
			// cleared before the redirect with type=loginsuccess.
			LoginResponse result = login(request, response, PARTNER, identifier);
			User logged = new User(result.secureUser);
			request.getSession().setAttribute(PROVIDER_ID, PARTNER);
			request.getSession().setAttribute(OPEN_ID_MAP, null);
			response.getWriter().write(wrapStatus("Success", XStream.toXML(logged)));
			type = "loginsuccess";
		}
		// Email, first name and identifier go into this query as they are, without URL encoding.
		String url = "/partner/" + PARTNER + "/partnerframe?type=" + type + "&email=" + email + "&name=" + firstName + "&id=" + identifier;
		response.sendRedirect(response.encodeRedirectURL(url));
		return null;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
	
	public String getCallback_url() {
		return callback_url;
	}
	
	public void setCallback_url(String callback_url) {
		this.callback_url = callback_url;
	}
	
	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getConfirm() {
		return confirm;
	}

	public void setConfirm(String confirm) {
		this.confirm = confirm;
	}
    
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

    public String getFirstName() {
		return firstName;
	}

    public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

    public String getLastName() {
		return lastName;
	}

    public void setLastName(String lastName) {
		this.lastName = lastName;
	}

    public String getOrigin() {
		return origin;
	}

    public void setOrigin(String origin) {
		this.origin = origin;
	}

	/**
	 * Needs the map that processUserData stored. register throws when the map is absent, so
	 * partnerMap below was present in the session just before. Both ActionException paths and a
	 * registration error answer with an Error status instead of throwing.
	 */
	String confirm(HttpServletRequest request, HttpServletResponse response) throws Exception {
		RegisterResponse registerResponse = null;
		try {
			registerResponse = register(request, response);
		} catch (ActionException ex) {
			response.getWriter().write(wrapStatus("Error", ex.getMessage()));
			return null;
		}
		if (registerResponse.isError()) {
			response.getWriter().write(wrapStatus("Error", ResourceManager.getString(registerResponse.getError())));
			return null;
		}
		Map<String, String> partnerMap = (Map<String, String>) request.getSession().getAttribute(OPEN_ID_MAP);
		LoginResponse result = null;
		try {
			result = login(request, response, partnerMap.get("providerName"), partnerMap.get("identifier"));
		} catch (ActionException ex) {
			response.getWriter().write(wrapStatus("Error", ex.getMessage()));
			return null;
		}
		User logged = new User(result.secureUser);
		// Clearing the map after a successful login means a repeated confirm request fails in
		// register with invalid information instead of registering twice.
		request.getSession().setAttribute(OPEN_ID_MAP, null);
		request.getSession().setAttribute(PROVIDER_ID, partnerMap.get("providerName"));
		response.getWriter().write(wrapStatus("Success", XStream.toXML(logged)));
		return null;
	}
	
	
	LoginResponse login(HttpServletRequest request, HttpServletResponse response, String providerName, String identifier)
			throws ActionException {
		// as PartnerAction calls it: the partner's provider name and the user's identifier there
		LoginRequest login = new LoginRequest();
		login.openIdProvider = providerName;
		login.openIdIdentifier = identifier;
		login.wcRequest = request;
		login.wcResponse = response;
		try {
			LoginResponse result = LoginServiceFactory.getInstance().login(login);
			// A response flagged as an error becomes an ActionException, so callers never receive
			// a failed LoginResponse; a SecurityException from the service is logged and wrapped
			// as well.
			if (result.isError()) {
				throw new ActionException("Unable to login");
			}
			return result;
		} catch (com.evrinex.dragonfly.framework.security.SecurityException e) {
			Logger.error(PartnerLoginAction.class, e);
			throw new ActionException(e);
		}
	}
	
	RegisterResponse register(HttpServletRequest request,HttpServletResponse response) throws ActionException {
		Map<String, String> partnerMap = (Map<String, String>) request.getSession().getAttribute(OPEN_ID_MAP);
		if (partnerMap == null) {
			throw new ActionException("Registration: invalid information");
		}
		// Email and screen name come from this request, not from the partner profile; the email
		// stored in the map is not used here.
		String mail = request.getParameter("email");
		String screenName = request.getParameter("screenName");
		if (mail == null || screenName == null) {
			throw new ActionException("Registration:Email or ScreenName is missing/invalid");
		}
		String[] names = partnerMap.get("name.formatted").split(" ", 2);
		// names has one element when name.formatted holds no space, and lastName is then the empty
		// string. inform is true only when the parameter is "true", in any letter case.
		return registerUser(mail, screenName, names[0], names.length > 1 ? names[1] : "", partnerMap.get("providerName"), partnerMap.get("identifier"),
				"true".equalsIgnoreCase(request.getParameter("inform")), response);
	}

	/**
	 * Six Strings come before the boolean, in the order email, screenName, firstName, lastName,
	 * providerId, identifier. Adjacent Strings of the same type compile even when swapped, and the order
	 * differs from OpenIdLoginAction.registerUser.
	 */
	RegisterResponse registerUser(String email, String screenName, String firstName, String lastName, String providerId, String identifier, boolean inform, HttpServletResponse response) {
		RegisterResponse result = new RegisterResponse();
		try {
			RegisterRequest register = new RegisterRequest();
			// A blank email becomes "" and any other is lower-cased and trimmed for the request,
			// while the notification below receives the email as it was passed in.
			register.email = StringUtil.isEmpty(email) ? "" : email.toLowerCase().trim();
			// The account gets a random UUID password; login in this class signs in by provider
			// and identifier only, never by password.
			register.password = UUID.randomUUID().toString();
			// First and last name are placed between the XML tags as given, and inform is written
			// as true or false.
			register.profile = "<xmlProfile><firstName>" + firstName + "</firstName><lastName>" + lastName
					+ "</lastName><inform>" + inform + "</inform></xmlProfile>";
			register.username = firstName;
			register.screenname = screenName;
			register.id = identifier;
			register.openIdProvider = providerId;
			result = LoginServiceFactory.getInstance().register(register);
			// The notification email goes out only when the service reports no error.
			if (!result.isError()) {
				RegisterAction.sendNotificationEmail(email, firstName);
			}
		} catch (Exception e) {
			Logger.error(PartnerLoginAction.class, e.getLocalizedMessage(), e);
			result.addError(e.getMessage());
		}
		return result;
	}
	
    public static  String getUrlResponseWithGet(String URL, String parameters) {
        StringBuilder result = new StringBuilder();
        try {
            // The parameters are joined to the URL with a '?' and sent as a GET; a null parameters
            // string, which sigJiaParameters returns on failure, becomes the text null.
            URLConnection conn = new URL(URL + "?" + parameters).openConnection();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) {
                    // Each line gets a leading newline, so a non-empty body starts with "\n";
                    // org.json skips that whitespace when parsing.
                    result.append("\n").append(line);
                }
            }
        } catch (Exception e) {
            Logger.error(PartnerLoginAction.class, e);
        }
        return result.toString();
    }
    
    private String getUserDataUrl(final String userId){
        try {
            // The API response must be a JSON object with email and uid as strings; a missing key
            // throws JSONException and leads to the fallback URL.
            JSONObject userObj = new JSONObject(getUrlResponseWithGet(PARTNER_URL + "meijiadaren/api.php", sigJiaParameters(userId)));
            String partnerEmail = userObj.getString("email");
            // firstName is the part before the first '@' when that part is at least one character:
            // "alice@host" gives index 5 and "alice", while "@host" gives index 0 and an empty
            // name. lastName carries the partner uid.
            int index = partnerEmail.indexOf("@");
            // Only the key is URL-encoded; guid and email are appended as they are.
            return "/partnerlogin.do?key=" + URLEncoder.encode(SECRET_KEY, "UTF-8") + "&requestType=" + REQUEST_TYPE_USER_DATA
                    + "&guid=" + guid + "&email=" + partnerEmail + "&firstName=" + (index > 0 ? partnerEmail.substring(0, index) : "")
                    + "&lastName=" + userObj.getString("uid");
        } catch (JSONException | java.io.UnsupportedEncodingException ex) {
            Logger.error(PartnerLoginAction.class, ex);
            // The fallback keeps requestType=userData but has no key parameter, so if it returns
            // through executeActionCN with key unset, the key check refuses it.
            return "/partnerlogin.do?requestType=" + REQUEST_TYPE_USER_DATA;
        }
    }
    
    public static String sigJiaParameters(String uid) {
        try {
            Date now = new Date();
            // The verify code is the lower-cased MD5 digest of the method name, the current date
            // as yyyyMMdd and a fixed secret, so it changes once a day in the JVM's default time
            // zone.
            String verifyCode = EncodingUtil.encode("user_mail" + new SimpleDateFormat("yyyyMMdd").format(now) + "<JIA_API_SECRET>",
                    EncodingUtil.ALGO.MD5).toLowerCase();
            // The timestamp uses the same instant, and in this pattern %20 is literal text, so
            // date and time are separated by an encoded space in the query.
            return "method=user_mail&verify_code=" + verifyCode + "&timestamp="
                    + new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss").format(now) + "&uid=" + uid;
        } catch (EncodingException ex) {
            // Returning null makes getUrlResponseWithGet request the query text null.
            Logger.error(PartnerLoginAction.class, ex);
            return null;
        }
  }
    
}
