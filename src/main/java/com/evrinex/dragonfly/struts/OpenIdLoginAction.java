/*
 * Signs a user in through RPX or Facebook in two requests that share the session. The first
 * request checks the RPX token or Facebook code and builds a profile map of string keys. A known
 * identifier is logged in, answered with a status wrapping the user XML, and redirected. An
 * unknown identifier has its map stored under OPEN_ID_MAP and is sent on to confirm registration.
 * The second request, carrying confirm_register, either registers from that stored map and logs
 * in, or clears the map; it only works after the first step has stored the map.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.framework.exception.ActionException;
import com.evrinex.dragonfly.framework.security.LoginRequest;
import com.evrinex.dragonfly.framework.security.LoginResponse;
import com.evrinex.dragonfly.framework.security.LoginServiceFactory;
import com.evrinex.dragonfly.framework.security.RegisterRequest;
import com.evrinex.dragonfly.framework.security.RegisterResponse;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.security.UserGroup;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.RPX;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.framework.xstream.XStream;
import com.evrinex.dragonfly.services.userprofile.UserProfileDataService;
import com.evrinex.dragonfly.social.OpenGraphUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.StringTokenizer;
import java.util.UUID;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OpenIdLoginAction extends BaseAction{

	/**
	 * Read once, when the class loads, from PropertiesManager; they configure the RPX client
	 * created for each RPX login.
	 */
	private static final String RPX_BASEURL = PropertiesManager.getProperties().getProperty("com.evrinex.rpxnow.baseURL");
	private static final String RPX_APIKEY = PropertiesManager.getProperties().getProperty("com.evrinex.rpxnow.apiKey");
	public static final String RETURN_URL_PARAM = "returnURL";
	public static final String PARTNER = "partner";
    /**
     * Session key holding the profile map between the first step and the confirmation step; it is
     * cleared once the map has been used or declined.
     */
    public static final String OPEN_ID_MAP = "open_id_map";
    /**
     * Request parameter that marks the second step; "true" (any case) registers, and any other
     * value cancels.
     */
    public static final String CONFIRM_REGISTRATION = "confirm_register";
    public static final String USER_EMAIL = "user_email";
    public static final String USER_SCREEN_NAME = "user_screen_name";
    /**
     * Session attribute holding the failure message when the first step cannot authenticate, set
     * just before the redirect.
     */
    public static final String OPEN_ID_ERROR = "open_id_error";
    /**
     * Session attribute receiving the provider name after each successful login.
     */
    public static final String PROVIDER_ID = "provider_id";
    /**
     * Any non-empty value selects the direct Facebook path; otherwise the RPX token path runs.
     */
    public static final String FB_LOGIN_PARAM = "fbLogin";
    
	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		// The writer is fetched once and shared by every branch below, including the
		// ActionException handler.
		PrintWriter out = response.getWriter();
		
		String confirm = request.getParameter(CONFIRM_REGISTRATION);
        String identifier = "";
        String providerName = "";
        String accessToken = "";
		
		try {
			if ( confirm != null ) {
                // second step; from confirm registration page
                boolean isConfirm = confirm.equalsIgnoreCase("true");
                if(isConfirm) {

                    // register throws ActionException when the session map or form fields are
                    // missing; the outer catch then writes an Error status.
                    RegisterResponse registerResponse =register(request, response);
                    if(registerResponse.isError()) {
                        String errMsg = null;
                        try {
                            // The error text is tried as a resource key first; if no resource
                            // exists, the raw text is sent instead.
                            errMsg = ResourceManager.getString(registerResponse.getError());
                        } catch (MissingResourceException ex) {
                            Logger.warn(RegisterAction.class, "resource key not found, key=" + registerResponse.getError(), ex);
                            errMsg = registerResponse.getError();
                        }
                        out.write(wrapStatus("Error", errMsg));
                        return null;
                    } else {

                        @SuppressWarnings("unchecked")
						Map<String, String> openIdMap = (Map<String, String>) request.getSession().getAttribute(OPEN_ID_MAP);
                        // The map must still be in the session here, because register has just
                        // read it and would have thrown otherwise.
                        identifier = openIdMap.get("identifier");
                        providerName = openIdMap.get("providerName");
                        
                        if ( ! StringUtil.isEmpty(providerName) && providerName.compareToIgnoreCase("facebook") == 0 ) {
                        	// post the account creation to Facebook; login has not happened yet at this point
                        	OpenGraphUtil.postActionToFacebook(identifier, "create", "account", OpenGraphUtil.getPostActionUrlForPage(request, "/", "account", null, true));
                        }
                        // Clearing the map stops a repeated confirm request from registering the
                        // same identifier a second time.
                        request.getSession().setAttribute(OPEN_ID_MAP, null);
                        request.getSession().setAttribute(PROVIDER_ID, providerName);
                        // doLogin writes the Success status to the response itself; its returned
                        // string is not used here, and no redirect follows on this path.
                        doLogin(request, response, providerName, identifier);
                        return null;
                    }
                } else {
                    // A declined confirmation drops the stored profile and removes the cookie that
                    // the first step set before redirecting.
                    request.getSession().setAttribute(OPEN_ID_MAP, null);
                    User.removeCookie(request, response);
                    out.write("Success");
                    return null;
                }
			}
			// first step;
			
			Map<String, String> openIdMap = null;
			
        	String fbLogin = request.getParameter(FB_LOGIN_PARAM);
        	
        	if ( StringUtil.isEmpty(fbLogin) ) {
        		// RPX login
				String rpxToken = request.getParameter("token");
				RPX rpx = new RPX(RPX_APIKEY, RPX_BASEURL);
				// authInfo exchanges the one-time token for an XML element whose stat attribute
				// reports the outcome.
				Element rpxAuth = rpx.authInfo(rpxToken);
				String stat = rpxAuth.getAttribute("stat");
				
				if( !"ok".equals(stat) ) {
					String error = "User authentication failed";
                    request.getSession().setAttribute(OPEN_ID_ERROR, error);
                    sendRedirect(request, response);
					return null;
				}
				
				openIdMap = getRpxProfile(rpxAuth);
				Logger.info(OpenIdLoginAction.class, "RPX login: " + openIdMap.toString());
        	} else {
        		// Facebook direct login
        	    String fbError = request.getParameter("error");
        	    String fbAccessCode = request.getParameter("code");
        	    
        		if ( !StringUtil.isEmpty(fbError) || StringUtil.isEmpty(fbAccessCode) ) {
        			String error = "User authentication failed";
                    request.getSession().setAttribute(OPEN_ID_ERROR, error);
                    sendRedirect(request, response);
                    return null;
        		} else {
        			// first get the access_token from access_code
        			String port = "";
        			// The port suffix is left out only for 443; for example, port 8080 gives
        			// ":8080" in the redirect URI, which is rebuilt for the code-to-token
        			// exchange.
        			if ( request.getServerPort() != 443) {
        				port = ":" + String.valueOf(request.getServerPort());
        			}
        			String fbRedirectUri = "http://" + request.getServerName() + port + OpenGraphUtil.FACEBOOK_REDIRECT_URI;
        			// accessToken keeps its value outside this block, because it is passed later
        			// when a Facebook user logs in.
        			accessToken = OpenGraphUtil.getUserAccessToken(fbAccessCode, fbRedirectUri);
        			JSONObject responseJSON = OpenGraphUtil.getFacebookUserProfileFromAccessCode(accessToken, "email","id","username");
        			boolean isFBLoginSuccessful = false;
        			// Login counts as successful only when the profile has an id, which becomes
        			// the identifier; username and email are copied only if present.
        			if ( responseJSON != null ) {
        				openIdMap = new HashMap<String, String>();
        				if ( responseJSON.has("id") ) {
        					openIdMap.put("identifier", "http://www.facebook.com/profile.php?id=" + responseJSON.getString("id"));
        					isFBLoginSuccessful = true;
        					openIdMap.put("providerName", "Facebook");
        					if ( responseJSON.has("username")) {
                				openIdMap.put("name.formatted", responseJSON.getString("username"));
                			}
        					if ( responseJSON.has("email")) {
                				openIdMap.put("email", responseJSON.getString("email"));
                			}
        				}
        			}
        			if ( ! isFBLoginSuccessful ) {
        				Logger.warn(OpenIdLoginAction.class, "Could not get user profile response." );
        				String error = "User authentication failed";
                        request.getSession().setAttribute(OPEN_ID_ERROR, error);
                        sendRedirect(request, response);
                        return null;

        			}
        		}
        	}
            // Both paths converge on the same map keys, "identifier" and "providerName", which the
            // rest of the method and register rely on.
            identifier = openIdMap.get("identifier");
            providerName = openIdMap.get("providerName");

			// check if identifier is registered
			
             User user = null;
			
			try {
				// A SecurityException is only logged, leaving user null, so the identifier then
				// goes down the registration path.
				user = User.loadByUserid(identifier);
			} catch (com.evrinex.dragonfly.framework.security.SecurityException ex) {
				Logger.error(OpenIdLoginAction.class, ex.getLocalizedMessage(), ex);
			}
			
			// ****************************************
			// User identifier not present
			// ****************************************
			
			if (user == null || user.getEmailAddress().equals("--DELETED--")) {

                // The whole profile map is kept, so register can later take "name.formatted",
                // "identifier" and "providerName" from it.
                request.getSession().setAttribute(OPEN_ID_MAP, openIdMap);

                User.setCookie(request, response);
                sendRedirect(request, response);
			} 
			// ****************************************
			// user is present : LOGIN with new identifier
			// ****************************************
			else {
                // login throws ActionException on failure, so the lines below run only for a
                // logged-in user.
                LoginResponse result = login(request, response, providerName, identifier);
                User logged = new User(result.secureUser);

                // set the user email into a cookie
                Cookie cookie = new Cookie("loginUserEmail", logged.getEmailAddress());
                response.addCookie(cookie);

			    	
				// verify the user with her gmail openid
				if ("google".equalsIgnoreCase(providerName) && identifier.startsWith("https://www.google.com/accounts/o8/id")) {

					// The profile "url" value links a Google OpenID to a Google profile. With no
					// group for the identifier, a verified group is created. With an unverified
					// group, the user is verified only if the OpenID stored for that profile
					// equals this identifier; otherwise the profile is appended with a "_" prefix.
					String oauthId = openIdMap.get("url");
					if (!StringUtil.isEmpty(oauthId) && oauthId.startsWith("https://www.google.com/profiles/")) {
						UserGroup openIdUserGroup = UserGroup.loadByUserId(identifier);
	
						if (openIdUserGroup == null) {
							UserGroup.createNewUserGroup(true, identifier, oauthId);
						} else if (!openIdUserGroup.getVerified()) {
							String existingOpenId = UserGroup.loadGoogleOpenIdByOAuthId(oauthId);
							if (identifier.equals(existingOpenId)) {
								UserGroup.verifyUser(identifier, oauthId);
							} else {
								// append this inconsistent OAuth and OpenId, prefixed with "_"
								UserGroup.appendUserGroup(true, openIdUserGroup.getGroupId(), "_"+oauthId);
							}
						}
					}
				}
				
				if ("facebook".equalsIgnoreCase(providerName)) {
					// The test is on the provider name alone, so a Facebook user coming through
					// RPX reaches this call with accessToken still "".
					UserProfileDataService.getInstance().initialHSMDesignsForOpenIDUser(logged, logged, accessToken);
				}
				
				String responseStr = wrapStatus("Success", XStream.toXML(logged));
                
                request.getSession().setAttribute(PROVIDER_ID, providerName);
				// The status body is written before the redirect, which carries the user's email,
				// name and id for the loginsuccess case.
				out.write(responseStr);
                sendRedirect(request, response, logged);
			}
		}
		catch (ActionException e) {
			Logger.error(OpenIdLoginAction.class, e.getLocalizedMessage(), e);
			
			String responseStr = wrapStatus("Error", e.getMessage());
			out.write(responseStr);
		}
		return null;
	}
	
	// register open id new user
	protected RegisterResponse register(HttpServletRequest request,
			HttpServletResponse response) throws ActionException {

        // The map comes from the first step; null means that step never stored one, or it was
        // already cleared.
        @SuppressWarnings("unchecked")
		Map<String, String> openIdMap = (Map<String, String>) request.getSession().getAttribute(OPEN_ID_MAP);

        if (openIdMap == null) {
			throw new ActionException(
					"Registration: invalid information");
		}
		String mail = request.getParameter("email");
		String screenName = request.getParameter("screenName");
		String informStr = request.getParameter("inform");
	    	
		// inform is true only for "true" in any case; a missing parameter gives false.
		boolean inform = informStr != null && informStr.equalsIgnoreCase("true");
        String communityInformStr = request.getParameter("communityInform");
        boolean communityInform = "true".equalsIgnoreCase(communityInformStr);
		String preferredLanguage = request.getParameter("preferredLanguage");
		if (mail == null || screenName == null) {
			throw new ActionException("Registration:Email or ScreenName is missing/invalid");
		} else {
			String userName = openIdMap.get("name.formatted");
			String identifier = openIdMap.get("identifier");
			String providerName = openIdMap.get("providerName");

			// set default user name to screenname if none provided
			if (userName == null) {
				// Without a provider-supplied name the screen name is used, so registerUser always
				// receives a non-null name, since screenName was checked above.
				userName = screenName;
			}
			return registerUser(userName, screenName, preferredLanguage, mail,
					identifier, providerName, inform, communityInform, response);
		}

	}


	// process login response
	protected LoginResponse login(HttpServletRequest request,
			HttpServletResponse response, String providerName, String identifier)
			throws ActionException {
		// The servlet request and response travel inside LoginRequest along with the provider and
		// identifier.
		LoginRequest login = new LoginRequest();
		login.openIdProvider = providerName;
		login.openIdIdentifier = identifier;
		login.wcRequest = request;
		login.wcResponse = response;
		try {
			LoginResponse result = LoginServiceFactory.getInstance().login(
					login);
            // set the cookie
            User.setCookie(request, response);
			if (result.isError()) {
				throw new ActionException("Unable to login");
			}
			return result;
		} catch (com.evrinex.dragonfly.framework.security.SecurityException e) {
			Logger.error(OpenIdLoginAction.class, e);
			throw new ActionException(e);
		}
	}


	/**
	 * Flattens the first child of the auth element into keys joined by a dot. For example, a
	 * profile holding name/formatted "Ann Lee" and email text gives "name.formatted" → "Ann Lee"
	 * and "email" → the address. Text children have names starting with "#", so they keep the
	 * parent's name. A field with no children maps to its own text content.
	 */
	private Map<String, String> getRpxProfile(Element rpxAuth) {
		Map<String, String> openIdMap = new HashMap<String, String>();
		Node profile = rpxAuth.getFirstChild();
		NodeList profileFields = profile.getChildNodes();
		
		for(int k=0; k<profileFields.getLength(); k++) {
			Node n = profileFields.item(k);
			if ( n.hasChildNodes() ) {
				NodeList nFields = n.getChildNodes();
				for( int j=0; j<nFields.getLength(); j++) {
					Node nn = nFields.item(j);
					String nodename = n.getNodeName();
					if ( !nn.getNodeName().startsWith("#") )
						nodename = nodename + "." + nn.getNodeName();
					openIdMap.put(nodename, nn.getTextContent());
				}
			} else {
				openIdMap.put(n.getNodeName(), n.getTextContent());
			}
		}
		return openIdMap;
	}
	
    private void sendRedirect(HttpServletRequest request, HttpServletResponse response, User user) throws IOException {
    	sendRedirect(request, response, user.getEmailAddress(), user.getUserName(), user.getUserId());
    }

    private void sendRedirect(HttpServletRequest request, HttpServletResponse response) throws IOException {
        sendRedirect(request, response, null, null, null);
    }

    /**
     * Only a local returnURL is followed; a missing or foreign one goes to "/home".
     */
    private void sendRedirect(HttpServletRequest request, HttpServletResponse response, String userEmail, String userName, String userId) throws IOException {
		String returnURL = request.getParameter(RETURN_URL_PARAM);
		if (returnURL == null || !isLocalRedirect(request, returnURL)) {
			response.sendRedirect("/home");
			return;
		}

		// home.jsp is not viewed directly; go through /home instead
		if (returnURL.contains("WEB-INF/jsp/home.jsp")) {
			// The current time in milliseconds is appended, so every redirect to the home page has
			// a distinct URL.
			response.sendRedirect("/home?" + System.currentTimeMillis());
			return;
		}
		
		// redirect to loginsuccess page with the email, name & id
		if ( returnURL.contains("/loginsuccess") ) {
			// Without an email or id the returnURL is kept as it is. Otherwise the user's details
			// replace its query, URL-encoded in UTF-8, and an empty name becomes "guest".
			if ( StringUtil.isEmpty(userEmail) || StringUtil.isEmpty(userId) ) {
				response.sendRedirect(returnURL);
			} else {
				if ( StringUtil.isEmpty(userName) ) {
					userName = "guest";
				}
				response.sendRedirect("/loginsuccess?email=" + URLEncoder.encode(userEmail, "UTF-8")
						+ "&name=" + URLEncoder.encode(userName, "UTF-8")
						+ "&id=" + URLEncoder.encode(userId, "UTF-8"));
			}
		} else {
			response.sendRedirect(returnURL);
		}
	}

	/**
	 * Accepts a relative URL with no scheme or authority unless it starts with "//". Also accepts
	 * an absolute http or https URL whose host equals the request's server name, ignoring case.
	 * Any other scheme, a missing host, or an unparsable string gives false.
	 */
	private static boolean isLocalRedirect(HttpServletRequest request, String url) {
		try {
			URI uri = new URI(url);
			String scheme = uri.getScheme();
			if (scheme == null && uri.getRawAuthority() == null) {
				return !url.startsWith("//");
			}
			return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
					&& uri.getHost() != null
					&& uri.getHost().equalsIgnoreCase(request.getServerName());
		} catch (URISyntaxException e) {
			return false;
		}
	}

	protected RegisterResponse registerUser(String userName, String screenName,
			String preferredLanguage, String mail, String identifier,
			String providerName, boolean inform, HttpServletResponse response) {
		// This overload always passes communityInform as true.
		return registerUser(userName, screenName, preferredLanguage, mail, identifier, providerName, inform, true, response);
	}
	
	protected RegisterResponse registerUser(String userName, String screenName,
			String preferredLanguage, String mail, String identifier,
			String providerName, boolean inform, boolean communityInform, HttpServletResponse response) {
		RegisterResponse result = null;
	    	
		String email = mail;
		// open id users get a random password; they do not log in with a password
		String password = UUID.randomUUID().toString();

		String firstName = userName;
		String lastName = "";
		// first token is the first name, the last token the last name
		StringTokenizer tokenizer = new StringTokenizer(userName);
		if (tokenizer.hasMoreTokens()) {
			firstName = tokenizer.nextToken();
		}
		while (tokenizer.hasMoreTokens()) {
			lastName = tokenizer.nextToken();
		}
		userName = firstName;

		// The names are XML-escaped before being placed in the profile document.
		String profile = "<xmlProfile><firstName>" + StringEscapeUtils.escapeXml(firstName)
				+ "</firstName>" + "<lastName>" + StringEscapeUtils.escapeXml(lastName) + "</lastName>"
				+ "<inform>" + inform + "</inform>" + "</xmlProfile>";

		try {
			RegisterRequest register = new RegisterRequest();
			// A null or empty email is sent as ""; otherwise it is lower-cased and trimmed.
			register.email = StringUtil.isEmpty(email) ? ""
					: email.toLowerCase().trim();
			register.password = password;
			register.profile = profile;
			register.username = userName;
			register.screenname = screenName;
			register.preferredLanguage = preferredLanguage;
			register.id = identifier;
			register.openIdProvider = providerName;
            register.communityInform = communityInform;
            
			result = LoginServiceFactory.getInstance().register(register);
			if (result.isError()) {
				return result;
			}
			// send notification email
			try {
				// The raw mail value is passed here, not the normalized one, and a failure only
				// logs a warning without changing the result.
				RegisterAction.sendNotificationEmail(email, userName);
			} catch (Exception ex) {
				Logger.warn(OpenIdLoginAction.class, "notification email not sent", ex);
			}
		}
		catch (Exception e) {
			Logger.error(OpenIdLoginAction.class, e.getLocalizedMessage(), e);
			// register may throw before result is assigned, so an empty response is created to
			// carry the error message.
			if (result == null) {
				result = new RegisterResponse();
			}
			result.addError(e.getMessage());
			return result;
		}
		return result;
	}

	/**
	 * Repeats the login, cookie and Success-status steps of the first step's known-user branch,
	 * but sends no redirect.
	 */
	protected String doLogin(HttpServletRequest request, HttpServletResponse response, String providerName, String identifier) throws Exception {
		LoginResponse result = login(request, response, providerName, identifier);
        User logged = new User(result.secureUser);

        // set the user email into a cookie
        Cookie cookie = new Cookie("loginUserEmail", logged.getEmailAddress());
        response.addCookie(cookie);
        
		String responseStr = wrapStatus("Success", XStream.toXML(logged));
        response.getWriter().write(responseStr);
		return responseStr;
	}
}
