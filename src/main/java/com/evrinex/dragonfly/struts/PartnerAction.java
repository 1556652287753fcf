/*
 * Signs in users whose identity a partner site has already vouched for: executeAction checks the
 * bound key and requestType, then confirms a staged registration, redirects to the partner
 * callback, logs a known partner user in, or stages an unknown one for registration. Partner user
 * details pass between requests in the session attribute "open_id_map"; processRedStarLogin and
 * the userData branch write it, register reads it, and a successful confirmation clears it. login
 * and registerUser wrap LoginServiceFactory, and results go back as wrapStatus text carrying an
 * XStream-serialized User. When the key equals TW_SECRET_KEY, processTWLogin instead fetches a
 * user name from TW_CALLBACK, and processTWConfirm registers that user if needed and logs them in.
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
import com.evrinex.framework.util.HTTPConnectionUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An Action that handles logins by a 3rd party partner. Assumes that the
 * 3rd party partner previously validated the user's credentials by some
 * other method.
 */
public class PartnerAction extends BaseAction {

    /**
     * Query parameter names and values for the partner callback URL; every property-backed
     * constant in this class is read once, when the class is initialized.
     */
    private static final String CALLBACK_URL = "callback_url";
    private static final String CALLBACK_URL_VALUE =
        PropertiesManager.getProperties()
            .getProperty("com.evrinex.homestyler.partner.hscallbackURL");
    private static final String GUID = "guid";
    private static final String KEY = "key";

    public static final String RETURN_URL_PARAM = "returnURL";
    /**
     * Session attribute name for the staged partner map (keys providerName, identifier,
     * name.formatted, email). Several places use the literal "open_id_map" instead, so the two
     * spellings must stay identical.
     */
    public static final String OPEN_ID_MAP = "open_id_map";
    /**
     * Provider name passed to the login service as openIdProvider, and also the path segment in
     * the /partner/<PARTNER>/partnerframe redirects.
     */
    private static final String PARTNER =
        PropertiesManager.getProperties().getProperty(
            "com.evrinex.homestyler.partner");
    private static final String PARTNER_URL =
        PropertiesManager.getProperties().getProperty(
            "com.evrinex.homestyler.partner.URL");

    /**
     * Key a request must carry to use the login, join and userData flows; it is also passed on to
     * the partner callback.
     */
    private static final String SECRET_KEY =
        PropertiesManager.getProperties().getProperty(
            "com.evrinex.homestyler.partner.secretkey");

    /**
     * Settings for the second sign-on path that processTWLogin and processTWConfirm use: the
     * provider name, the callback prefix that the session id is appended to, the callback value,
     * the key that selects this path, and the identifier prefix.
     */
    private static final String TW_PARTNER =
        PropertiesManager.getProperties().getProperty(
            "com.evrinex.homestyler.partner.toolwire");

    private static final String TW_CALLBACK =
        PropertiesManager.getProperties().getProperty(
            "com.evrinex.homestyler.partner.toolwire.callback");

    private static final String TW_CALLBACK_URL_VALUE =
        PropertiesManager.getProperties().getProperty(
            "com.evrinex.homestyler.partner.toolwire.hscallbackURL");

    private static final String TW_SECRET_KEY =
        PropertiesManager.getProperties().getProperty(
            "com.evrinex.homestyler.partner.toolwire.secretkey");
    private static final String TW_PARTNER_URL =
        PropertiesManager.getProperties().getProperty(
            "com.evrinex.homestyler.partner.toolwire.URL");

    /**
     * Per-request values set through the public setters; executeAction reads them back through the
     * getters.
     */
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
     * Accepted values of requestType; login and join follow the same redirect path.
     */
    public static final String REQUEST_TYPE_LOGIN = "login";
    public static final String REQUEST_TYPE_JOIN = "join";
    public static final String REQUEST_TYPE_USER_DATA = "userData";
    /**
     * Session attribute that is set to the provider name after each successful partner login.
     */
    public static final String PROVIDER_ID = "provider_id";
    /**
     * Request parameter: "true" in any case registers and logs in the staged user, and any other
     * non-null value discards the staged map.
     */
    public static final String CONFIRM_REGISTRATION = "confirm_register";
    public static final String PARTNER_NAME = "partner";
    /**
     * Request parameter whose value is appended to TW_CALLBACK by processTWLogin.
     */
    public static final String SESSION_ID = "sessionid";

    /**
     * Session attribute that processTWLogin resets to null before each callback.
     */
    public static final String STATUS_CHECK = "statusCheck";
    /**
     * Dispatches on the bound key. Any key other than TW_SECRET_KEY, including null, goes through
     * the confirmation and requestType handling; TW_SECRET_KEY goes straight to processTWLogin.
     * Every path returns null after writing a status body or sending a redirect.
     */
    @Override
    protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {

        PrintWriter out =response.getWriter();

        // P3P compact policy header; browsers that honour P3P check it before accepting cookies in
        // a third-party context such as a frame.
        response.addHeader("P3P", "CP=\"IDC DSP COR ADM DEVi TAIi PSA PSD IVAi IVDi CONi HIS OUR IND CNT\"" );
        // Read from the raw request parameter rather than the bound confirm field; this local
        // hides the field.
        String confirm = request.getParameter(CONFIRM_REGISTRATION);

        String identifier = "";
        String providerName = "";
        String partnerEmail = null;
        String partnerFirstName = null;
        String partnerLastName = null;

        if (this.getKey()==null || !TW_SECRET_KEY.equals(this.key)) {

            // A confirmation request is handled before the key and requestType checks, so it needs
            // no partner key.
            if (confirm!=null) {

              //We are asking for confirmation to register a 3rd party user.

                boolean isConfirm = confirm.equalsIgnoreCase("true");
                if (isConfirm) {

                    RegisterResponse registerResponse = null;
                    try {
                        // register throws ActionException when no map is staged in the session or
                        // when the email or screenName parameter is missing; the exception message
                        // becomes the error body.
                        registerResponse = register(request, response);
                    } catch(ActionException ex) {
                        out.write(wrapStatus("Error", ex.getMessage()));
                        return null;
                    }

					if (registerResponse.isError()) {
						// The register error is a resource key, which ResourceManager turns into
						// display text.
						String registerError = wrapStatus("Error", ResourceManager.getString(registerResponse.getError()));
						out.write(registerError);
						return null;
					}

					// Cannot be null here, because register already threw when the session
					// attribute was absent.
					Map<String, String> partnerMap =
						(Map<String, String>)request.getSession().getAttribute("open_id_map");

                    identifier = partnerMap.get( "identifier" );
        			providerName = partnerMap.get( "providerName" );
        			partnerEmail = partnerMap.get("email");
        			String name = partnerMap.get( "name.formatted" );

        			LoginResponse result = null;
        			try {
        				// Logs in the account that was just created, using the provider and
        				// identifier from the staged map.
        				result = login(request, response, providerName, identifier);
        			} catch (ActionException ex) {
        				out.write(wrapStatus("Error", ex.getMessage()));
                        return null;
        			}

				    User logged = new User(result.secureUser);
				    String responseStr = wrapStatus("Success", XStream.toXML(logged));
				    // Clearing the map means a repeated confirm request fails inside register with
				    // "Registration: invalid information" instead of registering twice.
				    request.getSession().setAttribute("open_id_map",null);
					request.getSession().setAttribute(PROVIDER_ID, providerName);
				    out.write(responseStr);
                    return null;

                }
                else {
                    // Declining discards the staged partner data without creating an account.
                    request.getSession().setAttribute("open_id_map",null);
                    out.write("Success");
                    return null;
                }
            }

            this.requestType = this.getRequestType();
            String key = this.getKey();

            // A null or unrecognized key falls through to the "Partner key was null or not
            // recognized." error below.
            if(getKey() !=null && (SECRET_KEY.equals(key) || TW_SECRET_KEY.equals(key) )) {
                if ( this.requestType != null) {

                    if (REQUEST_TYPE_LOGIN.equals( this.requestType )
                            || REQUEST_TYPE_JOIN.equals( this.requestType ) ) {

                    	// A key equal to this literal, which can only happen when SECRET_KEY is
                    	// configured with this value, skips the browser redirect and fetches the
                    	// user data server-to-server.
                    	if(key.equals("mjdrRs")){
			    	   		// Returns a /partner.do userData URL built from the partner's JSON, or
			    	   		// null when the fetch or the parsing fails.
			    	   		String url = processRedStarLogin(request, key, this.getGuid(), this.getCallback_url());
				    	   	if(!StringUtil.isEmpty(url)){
				    	   		url = response.encodeRedirectURL( url );
				    	   		response.sendRedirect(url);
				    	   	} else {
				    	   		out.write(wrapStatus("Error", "Unable to retrieve partner user data."));
				    	   	}
				    	   	return null;
			    	   }
                    	String guid = this.getGuid();
                        String partner_callback_url = this.getCallback_url();
                        if (partner_callback_url == null) {
                            out.write(wrapStatus("Error", "Callback URL was missing."));
                            return null;
                        }
                        String origin = this.getOrigin();
                        // Chooses the separator so the added parameters join an existing query:
                        // "cb" becomes "cb?key=…", while "cb?a=1" becomes "cb?a=1&key=…".
                        String c = (partner_callback_url.indexOf("?") > -1) ? "&" : "?";
                        String url = partner_callback_url + c
                            + KEY + "=" + SECRET_KEY + "&" + GUID + "="
                            + guid + "&" + CALLBACK_URL + "=" + CALLBACK_URL_VALUE;

                        String urlEncoded = null;
                        // origin is appended only when it was supplied; both branches encode the
                        // URL and redirect.
                        if(origin !=null){
                        	url = url+"&origin="+origin;
                        	urlEncoded = response.encodeRedirectURL(url);
        	    	        response.sendRedirect(urlEncoded);
                        }
                        else {
        	    	        urlEncoded = response.encodeRedirectURL( url );
                            response.sendRedirect(urlEncoded);
                        }

                    }

                    else if (REQUEST_TYPE_USER_DATA.equals( this.requestType )) {

                        // In userData requests the partner sends email and names directly as bound
                        // fields.
                        partnerEmail = this.getEmail();
                        partnerFirstName = this.getFirstName();
                        partnerLastName = this.getLastName();

                        Map<String, String> partnerMap = new HashMap<String, String>();
                        providerName = PARTNER;
                        partnerMap.put( "providerName", providerName );
                        // The identifier is derived only from the email, so the same email always
                        // resolves to the same stored user.
                        identifier = PARTNER_URL + partnerEmail;
                        partnerMap.put( "identifier", identifier);
                        partnerMap.put("name.formatted", partnerFirstName + " " + partnerLastName);
                        partnerMap.put( "email", partnerEmail );

                        User user = null;
		            	try {
		                    // A SecurityException from the lookup ends the request with "Unable to
		                    // load user."; a null result means no account exists yet.
		                    user = User.loadByUserid( identifier );
		                } catch( com.evrinex.dragonfly.framework.security.SecurityException ex ) {
		                    System.out.println( ex.getMessage() );
		                    out.write(wrapStatus("Error", "Unable to load user."));
		                    return null;
		                }

                        if ( user == null ) {
                            // Stages the map so that a later confirm_register=true request can
                            // register this user.
                            request.getSession().setAttribute("open_id_map", partnerMap);

                            String url = null;
    	    				String urlEncoded = null;
    	    				if(key.equals("mjdrRs")){
    	    					// For the literal key, the redirect target is the URL-decoded
    	    					// value of the "redstarCallback" cookie when that cookie is
    	    					// present.
    	    					Cookie cookie = getCookieByName(request,"redstarCallback");
    	    					if(cookie!=null){
		    	   				url = cookie.getValue();
		    	   				urlEncoded = URLDecoder.decode(url);
	    	   				}
    	    				else{
	    	    				String postfix = "/app/redstar";
		    					String serverName = request.getServerName();
								int serverPort = request.getServerPort();
								StringBuilder redirectUrl = new StringBuilder("http://").append(serverName);
								if(serverPort==80)
									redirectUrl.append(postfix).append("?").append(System.currentTimeMillis());
								else{
									redirectUrl.append(":").append(serverPort).append(postfix);
								}

								url = redirectUrl.toString();
								urlEncoded = response.encodeRedirectURL( url );
    	    				}
    	    			}
    	    			else{
    	    				// Sends the browser to the partner frame in registration mode; the
    	    				// values are joined into the query without encoding.
    	    				url = "/partner/" + PARTNER + "/partnerframe?"
        	    					+ "type=registration"
        	    					+ "&email=" + partnerEmail
        	    					+ "&name=" + partnerFirstName
        	    					+ "&id=" + identifier;
        	    			urlEncoded = response.encodeRedirectURL( url );
    	    			}
    	    	        response.sendRedirect(urlEncoded);

                        } else {

                            // ActionException from login is not caught here, so it propagates out
                            // of executeAction.
                            LoginResponse result =  login(request, response, providerName, identifier);

                            User logged = new User(result.secureUser);
                    	    String responseStr = wrapStatus("Success", XStream.toXML(logged));
                    	    request.getSession().setAttribute(PROVIDER_ID, providerName);
                            request.getSession().setAttribute("open_id_map",null);
                            // The success XML is written to the body before the redirect below is
                            // sent.
                            out.write(responseStr);

                            String url = null;
    	    				String urlEncoded = null;
    	    				if(key.equals("mjdrRs")){
    	    					Cookie cookie = getCookieByName(request, "redstarCallback");
		    	   			if (cookie != null){
		    	   				url = cookie.getValue();
		    	   				urlEncoded = URLDecoder.decode(url);}
    	    				else{
	    	    				String serverName = request.getServerName();
								int serverPort = request.getServerPort();
								String postfix = "/app/redstar";
								StringBuilder redirectUrl = new StringBuilder("http://").append(serverName);
								if(serverPort==80)
									redirectUrl.append(postfix).append("?").append(System.currentTimeMillis());
								else{
									redirectUrl.append(":").append(serverPort).append(postfix);
								}
								url = redirectUrl.toString();

								urlEncoded = response.encodeRedirectURL( url );
    	    				}
    	    			}
    	    			else{
    	    				// Same partner frame as the registration case, with type=loginsuccess.
    	    				url = "/partner/" + PARTNER + "/partnerframe?"
        	    					+ "type=loginsuccess"
        	    					+ "&email=" + partnerEmail
        	    					+ "&name=" + partnerFirstName
        	    					+ "&id=" + identifier;
        	    			urlEncoded = response.encodeRedirectURL( url );
    	    			}
    	    	        response.sendRedirect(urlEncoded);

                        }

                    } else {
                        responseString = wrapStatus("Error", "Request type was null or not recognized.");
                        out.write(responseString);
                    }

                }
                // A null requestType reaches this point without writing anything.
                return null;

            } else {

                responseString = wrapStatus("Error", "Partner key was null or not recognized.");
                out.write(responseString);
                return null;

            }

        }
        // Only reached when the key equals TW_SECRET_KEY.
        processTWLogin(request, response);
		return null;

    }

    private void processTW(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
    }

    /**
     * Redirects to the /partner.do userData URL that getUserDataUrl builds from the "uid"
     * parameter; origin is appended when it is set.
     */
    private String processLoginAndJoin( HttpServletRequest request,
        HttpServletResponse response ) throws Exception {

        String guid = this.getGuid();
        String partner_callback_url = this.getCallback_url();
        String url = partner_callback_url + "?" + KEY + "=" + SECRET_KEY
            + "&" + GUID + "=" + guid + "&" + CALLBACK_URL + "="
            + CALLBACK_URL_VALUE;

        // When the "uid" parameter is absent, a fixed default id is used.
        String userId =  request.getParameter("uid");
		if(userId==null){
			userId="444";
		}
    	// Replaces the callback URL built above, so only the getUserDataUrl result is used for the
    	// redirect.
    	url=getUserDataUrl(userId);

    	String urlEncoded = null;
    	if(origin !=null){
        	url = url+"&origin="+origin;
        	urlEncoded = response.encodeRedirectURL(url);
	        response.sendRedirect(urlEncoded);
        }
        else {
	        urlEncoded = response.encodeRedirectURL( url );
			response.sendRedirect(urlEncoded);
		}

        return null;

    }

    /**
     * Follows the same steps as the userData branch of executeAction, but uses a provider name and
     * identifier prefix written into the method instead of PARTNER and PARTNER_URL. Exceptions
     * from User.loadByUserid and login propagate to the caller.
     */
    private String processUserData(HttpServletRequest request,
    					HttpServletResponse response ) throws Exception {
		PrintWriter out = response.getWriter();

		String partnerEmail = this.getEmail();
		String partnerFirstName = this.getFirstName();
		String partnerLastName = this.getLastName();

		String partner = "jia";
		String providerName = partner;

		String partnerURL = "http://www.jia.com/id=";
		String identifier = partnerURL + partnerEmail;

		Map<String, String> partnerMap = new HashMap<String, String>();
		partnerMap.put("providerName", providerName);
		partnerMap.put("identifier" , identifier);
		partnerMap.put("name.formatted",  partnerFirstName + " " + partnerLastName );
		partnerMap.put("email", partnerEmail);

		User user = User.loadByUserid( identifier );
		if (user==null){

			request.getSession().setAttribute("open_id_map", partnerMap);
			String url =  "/partner/" + partner + "/partnerframe?"
							+ "type=registration"
							+ "&email=" + partnerEmail
							+ "&name=" + partnerFirstName
							+ "&id=" + identifier;

			String urlEncoded =  response.encodeRedirectURL( url );
			response.sendRedirect(urlEncoded);

		} else {
			LoginResponse result =  login(request, response, providerName, identifier);

			User logged = new User(result.secureUser);
			String responseStr = wrapStatus("Success", XStream.toXML(logged));
			request.getSession().setAttribute(PROVIDER_ID, providerName);
			out.write(responseStr);

			String url =  "/partner/" + partner + "/partnerframe?"
							+ "type=loginsuccess"
							+ "&email=" + partnerEmail
							+ "&name=" + partnerFirstName
							+ "&id=" + identifier;
			String urlEncoded =  response.encodeRedirectURL( url );
			response.sendRedirect(urlEncoded);
		}
		return null;
	}

    public String getGuid() {
        return guid;
    }

    public void setGuid( String guid ) {
        this.guid = guid;
    }

    public String getKey() {
        return key;
    }

    public void setKey( String key ) {
        this.key = key;
    }

    public String getCallback_url() {
        return callback_url;
    }

    public void setCallback_url( String callback_url ) {
        this.callback_url = callback_url;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType( String requestType ) {
        this.requestType = requestType;
    }

    public String getConfirm() {
        return confirm;
    }

    public void setConfirm( String confirm ) {
        this.confirm = confirm;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail( String email ) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName( String firstName ) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName( String lastName ) {
        this.lastName = lastName;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin( String origin ) {
        this.origin = origin;
    }


    /**
     * Confirms and performs the registration. Logs the user in if the
     * operation is successful.
     *
     * @param request The HTTP request.
     * @param response The HTTP response.
     * @throws Exception in case of error.
     */
    private String confirm(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
    	// Performs the same steps as the confirm_register=true branch of executeAction; errors are
    	// written as status text and null is returned in every case.
    	PrintWriter out =response.getWriter();

		RegisterResponse registerResponse = null;
		try {
			registerResponse = register(request, response);
		} catch(ActionException ex) {
			out.write(wrapStatus("Error", ex.getMessage()));
			return null;
		}

		if (registerResponse.isError()) {
			String registerError = wrapStatus("Error", ResourceManager
					.getString(registerResponse.getError()));
			out.write(registerError);
			return null;
		}

		// Non-null here, because register throws when the attribute is missing.
		Map<String, String> partnerMap = (Map<String, String>) request
				.getSession().getAttribute("open_id_map");

		String identifier = partnerMap.get("identifier");
		String providerName = partnerMap.get("providerName");
		String partnerEmail = partnerMap.get("email");
		String name = partnerMap.get("name.formatted");

		LoginResponse result = null;
		try {
			result = login(request, response, providerName, identifier);
		} catch (ActionException ex) {
			out.write(wrapStatus("Error", ex.getMessage()));
			return null;
		}

		User logged = new User(result.secureUser);
		String responseStr = wrapStatus("Success", XStream.toXML(logged));
		// Clearing the staged map stops the same data from being registered a second time.
		request.getSession().setAttribute("open_id_map", null);
		request.getSession().setAttribute(PROVIDER_ID, providerName);
		out.write(responseStr);
		return null;
    }

    /**
     * Logs in the OpenId user
     *
     * @param wcResponse Response
     * @param wcRequest Request
     * @param openIdProvider the OpenId service provider
     * @param id the identifier assigned by the provider
     * @throws ActionException in case of error.
     */
    private LoginResponse login(HttpServletRequest wcRequest, HttpServletResponse wcResponse, String openIdProvider, String id)
        throws ActionException
    {
        // Packs the provider, identifier and the servlet request and response into the request for
        // the login service.
        LoginRequest login = new LoginRequest();
        login.openIdProvider = openIdProvider;
        login.openIdIdentifier = id;
        login.wcRequest = wcRequest;
        login.wcResponse = wcResponse;
        try
        {
        	LoginResponse result = LoginServiceFactory.getInstance().login(login);
            // An error result becomes an ActionException, so callers treat one failure type for
            // both cases.
            if (result.isError()) {
               throw new ActionException("Unable to login");
            }
            return result;
        } catch (com.evrinex.dragonfly.framework.security.SecurityException e)
        {
            // A SecurityException is logged and then wrapped, which keeps the declared throws
            // clause to ActionException.
            Logger.error(PartnerAction.class, e);
            throw new ActionException(e);
        }
    }

    /**
     * Performs the registration and related logic and sends the email
     * notification.
     *
     * @param wcRequest
     * @param wcResponse
     * @throws ActionException in case of error.
     */
    private RegisterResponse register(HttpServletRequest wcRequest, HttpServletResponse wcResponse)
            throws ActionException
    {

    	// Precondition: a partner map must already be staged in the session by the userData
    	// branch, processRedStarLogin or processTWConfirm.
    	Map<String, String> partnerMap = (Map<String, String>)wcRequest.getSession().getAttribute(OPEN_ID_MAP);
		if (partnerMap == null) {
			throw new ActionException("Registration: invalid information");
		}

    	// These values come from the confirmation request's own parameters, not from the bound
    	// fields.
    	String mail = wcRequest.getParameter( "email" );
    	String screenName = wcRequest.getParameter( "screenName" );
    	String informStr = wcRequest.getParameter( "inform" );

    	// inform is true only for the string "true" in any case; a missing parameter gives false.
    	final boolean inform = informStr != null && informStr.equalsIgnoreCase("true");

    	if ( mail != null && screenName != null ) {

	    	String userName = partnerMap.get( "name.formatted" );
	    	String identifier = partnerMap.get( "identifier" );
	    	String providerName = partnerMap.get( "providerName" );

	    	// Falls back to the screen name when the partner supplied no formatted name.
	    	if (userName == null) {
	    		userName = screenName;
	    	}

		    return registerUser(userName, screenName, mail, identifier, providerName, inform, wcResponse);
    	} else {
    		throw new ActionException("Registration:Email or ScreenName is missing/invalid");
    	}

    }

    /**
     * Registers a partner account and sends the notification email only when registration
     * succeeds. Failures come back as errors inside the returned RegisterResponse rather than as
     * exceptions, except when userName has no tokens.
     */
    private RegisterResponse registerUser(String userName, String screenName, String mail , String identifier, String providerName, boolean inform, HttpServletResponse response){

		String responseStr = null;
	    String email = mail;
	    // A random UUID is used as the password and is never returned to the caller.
	    String password = UUID.randomUUID().toString();
	    // The first token becomes firstName and the last token becomes lastName, and middle tokens
	    // are dropped: "Ana Maria Lopez" gives "Ana" and "Lopez". An empty or all-whitespace name
	    // makes nextToken throw before the try block.
	    StringTokenizer tokenizer = new StringTokenizer(userName);

	    String firstName = tokenizer.nextToken();
	    String lastName = "";
	    while( tokenizer.hasMoreTokens() ){
	    	lastName = tokenizer.nextToken();
	    }
	    userName = firstName;
	    String profile = "<xmlProfile>" + "<firstName>" + firstName + "</firstName>" +
			"<lastName>" + lastName + "</lastName>" +
			"<inform>" + inform + "</inform>" +
			"</xmlProfile>";

	    RegisterResponse result = null;
	    try
        {
        	  RegisterRequest register = new RegisterRequest();
              // The email is stored lower-cased and trimmed; an empty or null email is stored as
              // "".
              register.email = StringUtil.isEmpty(email)? "" : email.toLowerCase().trim();
              register.password = password;
              register.profile = profile;
              register.username = userName;

              register.screenname = screenName;
              register.id = identifier;
              register.openIdProvider = providerName;

        	    result = LoginServiceFactory.getInstance().register(register);

        	    // An error result is returned before the notification email is sent.
        	    if (result.isError()) {
        		    return result;
                }

        	    RegisterAction.sendNotificationEmail(email, userName);
        } catch (Exception e)
        {
        	Logger.error(PartnerAction.class, e.getLocalizedMessage(), e);
    	    responseStr = wrapStatus("Error", e.getMessage());
    	    if (result == null) {
    	        result = new RegisterResponse();
    	    }
    	    result.addError(e.getMessage());
        }
		return result;
    }

    /**
     * Sends a GET to url + "?" + param and returns the body, with each line prefixed by "\n":
     * lines "a" and "b" give "\na\nb". Any failure is printed and yields whatever was read so far,
     * which is "" when nothing was read.
     */
    public static String getUrlResponseWithGet(String url, String param) {
        String result = "";
        BufferedReader in = null;
        try {
            String urlName = url +"?"+param;
            URL realUrl = new URL(urlName);
            System.out.println(urlName);
            URLConnection conn = realUrl.openConnection();
            conn.connect();
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = in .readLine()) != null) {
                result += "\n" + line;
            }
            System.out.println(result);
        } catch(Exception e) {
            System.out.println("exception happens" + e);
            e.printStackTrace();
        }
        finally {
            try {
                if( in != null)
                    in .close();
            }
            catch(IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    private String getUserDataUrl(String uid){

        try{
          String strQueryUserUrl = "http://www.jia.com/" +"meijiadaren/api.php";
          String signParameter = sigJiaParameters(uid);
          String userJson = getUrlResponseWithGet(strQueryUserUrl, signParameter);
          System.out.println(userJson);
          JSONObject userObj = new JSONObject(userJson);
          String partnerEmail = userObj.getString("email");
          String userId = userObj.getString("uid");
          int index = partnerEmail.indexOf("@");
          String partnerFirstName="";
          if(index>0){
        	  partnerFirstName = partnerEmail.substring(0, index);
          }
          String partnerLastName = userId;

          return "/partner.do?"
        		  +"&key=adsk"
        		  +"&requestType=userData"
        		  +"&guid=null"
        		  +"&email=" + partnerEmail
                  +"&partnerFirstName=" + partnerFirstName
                  +"&lastName=" + partnerLastName;
        }catch(JSONException ex){
            Logger.error(PartnerAction.class, ex);
            return "/partner.do?key=adsk&requestType=userData&guid=null&email=eamil@abc.com&firstName=FirstName&lastName=LastName";
        }
    }

    /**
     * Builds the signed query string "method=user_mail&verify_code=…&timestamp=…&uid=…". Returns
     * null if hashing fails.
     */
    public static String sigJiaParameters( String uid) {
        try {
            String strApi = "user_mail";
            SimpleDateFormat sdf =new java.text.SimpleDateFormat("yyyyMMdd");
            Date currentDate = new Date();
            String strTime = sdf.format(currentDate);
            String strCode = "<JIA_API_SECRET>";

            String apiQuery = strApi + strTime + strCode;
            // verify_code is the lower-case MD5 digest of "user_mail", the current day as yyyyMMdd
            // and the constant code, joined in that order.
            String verifyCode = EncodingUtil.encode( apiQuery, EncodingUtil.ALGO.MD5 ).toLowerCase();

            List<String> params = new ArrayList<String>();
            params.add("method=user_mail");
            params.add("verify_code="+verifyCode);

            // SimpleDateFormat copies the non-letter characters "%20" literally, so the timestamp
            // already has its space URL-encoded. It reuses currentDate, so the signature and the
            // timestamp refer to the same day.
            SimpleDateFormat sdfTimeStamp =new java.text.SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss");
            String timeStamp = sdfTimeStamp.format(currentDate);
            params.add("timestamp="+timeStamp);

            params.add("uid="+uid);
            StringBuilder urlStr = new StringBuilder();
            for (String param: params) {
                urlStr.append( "&" ).append(param);
            }
            // Each parameter was prefixed with "&", so dropping the first character removes the
            // leading one.
            return urlStr.substring(1);
        } catch (EncodingException ex){
            Logger.error(PartnerAction.class, ex);
            return null;
        }
    }



    /**
     * Calls the partner callback server-side with the key and guid, stages the returned user as
     * the session partner map, and returns a /partner.do userData URL for the browser. Returns
     * null on a non-200 status or on any exception.
     */
    private String processRedStarLogin(HttpServletRequest request, String key, String guid, String callback_url){
    	String url = null;
    	if(callback_url.indexOf("?") > -1){
    		url = String.format("%s&key=%s&guid=%s", callback_url, key, guid);
    	} else {
    		url = String.format("%s?key=%s&guid=%s", callback_url, key, guid);
    	}
    	GetMethod get = new GetMethod(url);
        HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
		try {
			get.setRequestHeader("Accept", "application/json");
			int status = client.executeMethod(get);
			if (status != 200) {
				Logger.error(PartnerAction.class, "Get use data failed to china redstar.");
				return null;
			}

			String responseStr = get.getResponseBodyAsString();
		    // The body is URL-decoded before it is parsed as JSON, so the partner's JSON arrives
		    // percent-encoded.
		    responseStr = URLDecoder.decode(responseStr, "UTF-8");
		    JSONObject obj = new JSONObject(responseStr);

			Map<String, String> partnerMap = new HashMap<String, String>();
			String providerName = PARTNER;
			partnerMap.put( "providerName", providerName );
			String identifier =  PARTNER_URL + obj.getString("email");
			partnerMap.put( "identifier",  identifier);
			partnerMap.put("name.formatted", obj.getString("user_name") + " " +  obj.getString("user_real_name"));
		    partnerMap.put( "email" , obj.getString("email") );

			request.getSession().setAttribute("open_id_map",partnerMap);


			// Falls back to user_name when email or user_id is empty; a missing JSON field throws
			// and leads to the null return.
			String user_email = StringUtil.isEmpty(obj.getString("email"))? obj.getString("user_name") : obj.getString("email");
			String user_id = StringUtil.isEmpty(obj.getString("user_id"))? obj.getString("user_name") : obj.getString("user_id");

			// Encoded twice, so the value is still percent-encoded after one round of decoding.
			String firstName = URLEncoder.encode(URLEncoder.encode( obj.getString("user_real_name"), "UTF-8"), "UTF-8");
			String lastName = "";
			// The random rand parameter makes each URL unique. The URL re-enters executeAction's
			// userData branch with SECRET_KEY, where the email determines the identifier.
			url = new StringBuilder().append("/partner.do?rand=").append(UUID.randomUUID()).append("&").append(KEY).append("=")
			.append(SECRET_KEY).append("&requestType=").append( REQUEST_TYPE_USER_DATA).append("&email=" )
			.append(user_email).append( "&firstName=" ).append(firstName )
			.append( "&lastName=" ).append( lastName ).append( "&id=" ).append(user_id).toString();

		    return url;

		} catch (Exception ex) {
			Logger.error(PartnerAction.class, ex.getLocalizedMessage() );
			return null;
		} finally{
			// Always returns the connection to the shared manager from HTTPConnectionUtil, whether
			// the call succeeded or failed.
			get.releaseConnection();
		}
    }

    /**
     * Same steps as the private registerUser, plus the preferred language on the register request.
     */
    protected RegisterResponse registerUser(String userName, String screenName, String preferredLanguage, String mail , String identifier, String providerName, boolean inform, HttpServletResponse response){

		String responseStr = null;
	    String email = mail;
	    String password = UUID.randomUUID().toString();
	    StringTokenizer tokenizer = new StringTokenizer(userName);

	    String firstName = tokenizer.nextToken();
	    String lastName = "";
	    while( tokenizer.hasMoreTokens() ){
	    	lastName = tokenizer.nextToken();
	    }
	    userName = firstName;
	    String profile = "<xmlProfile>" + "<firstName>" + firstName + "</firstName>" +
			"<lastName>" + lastName + "</lastName>" +
			"<inform>" + inform + "</inform>" +
			"</xmlProfile>";

	    RegisterResponse result = null;
	    try
        {
        	  RegisterRequest register = new RegisterRequest();
              register.email = StringUtil.isEmpty(email)? "" : email.toLowerCase().trim();
              register.password = password;
              register.profile = profile;
              register.username = userName;

              register.screenname = screenName;
              register.preferredLanguage = preferredLanguage;

              register.id = identifier;
              register.openIdProvider = providerName;

        	      result = LoginServiceFactory.getInstance().register(register);

        	      if (result.isError()) {
        		      return result;
                  }

        	      RegisterAction.sendNotificationEmail(email, userName);
        } catch (Exception e)
        {
        	Logger.error(OpenIdLoginAction.class, e.getLocalizedMessage(), e);
    	    responseStr = wrapStatus("Error", e.getMessage());
    	    result.addError(e.getMessage());
        }
		return result;
    }

    /**
     * Logs the user in, writes the success XML to the response and returns the same text;
     * ActionException propagates to the caller.
     */
    protected String doLogin(HttpServletRequest wcRequest, HttpServletResponse wcResponse, String openIdProvider, String id) throws Exception {
		LoginResponse result = login(wcRequest, wcResponse, openIdProvider, id);

		User logged = new User(result.secureUser);
        String responseStr = wrapStatus("Success", XStream.toXML(logged));
		wcResponse.getWriter().write(responseStr);
		return responseStr;
    }

    /**
     * Returns the first cookie whose name matches exactly, or null when the request has no cookies
     * or none matches.
     */
    public Cookie getCookieByName(HttpServletRequest request, String name){
	   	Cookie[] cookies = request.getCookies();
		if( cookies != null )
		{
			for (int i = 0; i < cookies.length; i++)
			{
				Cookie cookie = cookies[i];
				if(cookie.getName().equals(name)){
					return cookie;
				}
			}
		}
		return null;
   }

    /**
     * Entry point of the TW_SECRET_KEY path. It requires the sessionid parameter, asks TW_CALLBACK
     * for the user name and passes the result to processTWConfirm. Each failure writes a tagged
     * error status rather than throwing.
     */
    protected void processTWLogin(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
    	String sessionID = request.getParameter(SESSION_ID);
    	if (StringUtil.isEmpty(sessionID))
    	{
    		response.getWriter().write(wrapStatus("Error", "toolwire", "Error, please login again!"));
    		return;
    	}

		request.getSession().setAttribute(STATUS_CHECK,null);
		// TW_CALLBACK must end where the session id belongs: with TW_CALLBACK "cb?sid=" and
		// session "abc", the URL becomes "cb?sid=abc&callback_url=<value>".
		String url = String.format("%s%s&%s=%s", TW_CALLBACK, sessionID, CALLBACK_URL, TW_CALLBACK_URL_VALUE);
    	GetMethod get = new GetMethod(url);
        HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
		try
		{
			get.setRequestHeader("Accept", "application/json");
			int status = client.executeMethod(get);
			if (status != 200) {
				response.getWriter().write(wrapStatus("Error", "toolwire", "Error, please login again!"));
				Logger.error(PartnerAction.class, "Get use data failed to toolwire.");
				return;
			}

			String responseStr = get.getResponseBodyAsString();
		    responseStr = URLDecoder.decode(responseStr, "UTF-8");

		    if(StringUtil.isEmpty(responseStr))
		    {
		    	response.getWriter().write(wrapStatus("Error", "toolwire", "Error, please login again!"));
		    	Logger.error(PartnerAction.class, "Get use data failed to toolwire.");
				return;
		    }

		    //Strip all whitespace from the response to get the user name
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(responseStr);
            String userName = m.replaceAll("");

		    processTWConfirm(request, response, userName);

		}
		catch (Exception ex)
		{
			response.getWriter().write(wrapStatus("Error", "toolwire", ex.getLocalizedMessage()));
			Logger.error(PartnerAction.class, ex.getLocalizedMessage() );
			return;
		}
		finally
		{
			get.releaseConnection();
		}
	}

    /**
     * Builds the identifier from TW_PARTNER_URL and the user name, stages the partner map,
     * registers the user if no account exists, then logs in. On success the body is a tagged
     * Success status carrying the user name.
     */
    protected void processTWConfirm(HttpServletRequest request, HttpServletResponse response, String userName) throws Exception
    {
    	if(StringUtil.isEmpty(userName))
    	{
    		response.getWriter().write(wrapStatus("Error", "toolwire", "Error, please login again!"));
    		return;
    	}

		String identifier = TW_PARTNER_URL + userName;
		String providerName = TW_PARTNER;

		User user = null;
    	try {
            user = User.loadByUserid( identifier );
        }
    	catch( com.evrinex.dragonfly.framework.security.SecurityException ex )
        {
            System.out.println( ex.getMessage() );
            response.getWriter().write(wrapStatus("Error", "toolwire", "Unable to load user."));
            return;
        }

    	// The map is staged before registration and is not cleared afterwards in this path.
    	Map<String, String> partnerMap = new HashMap<String, String>();
		partnerMap.put( "providerName", providerName );
		partnerMap.put( "identifier",  identifier );
		partnerMap.put("name.formatted", userName);
	    partnerMap.put( "email",  "test@test.com" );
	    partnerMap.put( "mail",  "test@test.com" );
		request.getSession().setAttribute("open_id_map",partnerMap);

		LoginResponse result = null;
		if ( user == null )
		{
			RegisterResponse registerResponse = null;
			try
			{
				// The user name doubles as the screen name. Since processTWLogin removed all
				// whitespace, the tokenizer yields one token, so the profile's last name is empty.
				registerResponse = registerUser(userName, userName, "default@mail.example", identifier, providerName, false, response);
			}
			catch(Exception ex)
			{
				response.getWriter().write(wrapStatus("Error", "toolwire", ex.getMessage()));
				return;
			}

			if (registerResponse.isError())
			{
				String registerError = wrapStatus("Error", "toolwire", ResourceManager.getString(registerResponse.getError()));
				response.getWriter().write(registerError);
				return;
			}
		}

		try
		{
			// Reached both for existing users and right after a successful registration.
			result = login(request, response, providerName, identifier);
		}
		catch (ActionException ex)
		{
			response.getWriter().write(wrapStatus("Error", "toolwire", ex.getMessage()));
			return;
		}

		response.getWriter().write(wrapStatus("Success", "toolwire", userName));
	}
}
