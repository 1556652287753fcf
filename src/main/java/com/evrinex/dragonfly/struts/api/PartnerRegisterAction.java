/*
 * Registers a partner user and logs them in within one API call, returning an API session id, the
 * user ids and an errCode as JSON. executeAction checks the email format and a partner token and
 * fills defaults for first and last name. It then picks a path by type: an empty or "normal" type
 * registers with the given password and logs in by email, while the "facebook" and "google" types
 * build an open id identifier and register it only when no matching user exists. Each path yields
 * a LoginResponse whose user is bound to an existing or new UserAPISession. Failures are mapped to
 * API error codes written as JSON rather than thrown.
 */
package com.evrinex.dragonfly.struts.api;

import com.evrinex.dragonfly.api.session.UserAPISession;
import com.evrinex.dragonfly.api.session.manager.SessionManagerFactory;
import com.evrinex.dragonfly.community.CommunityConvertor;
import com.evrinex.dragonfly.community.CommunityPreferences;
import com.evrinex.dragonfly.framework.security.LoginRequest;
import com.evrinex.dragonfly.framework.security.LoginResponse;
import com.evrinex.dragonfly.framework.security.LoginServiceFactory;
import com.evrinex.dragonfly.framework.security.RegisterRequest;
import com.evrinex.dragonfly.framework.security.RegisterResponse;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.security.UserGroup;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.notification.SendEmail;
import com.evrinex.dragonfly.struts.ActionConstant;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.struts.RegisterAction;
import com.evrinex.dragonfly.struts.api.exception.APIException;
import com.evrinex.dragonfly.struts.api.util.APIUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class PartnerRegisterAction extends BaseAction {
	
	
	private String email;
    private String password;
    private String token;
    private String firstname;
    private String lastname;
    private String photo;
    private String userlocale;
	private String userlocation;
    /**
     * Written into the profile's inform element, and used as communityInform when no frequency
     * preferences were sent.
     */
    private boolean inform;
    private String type;
    /**
     * The six frequency fields are optional; each non-empty one becomes one entry in the map built
     * by createCommunityPrefs.
     */
    private String commentFreq;
    private String messageFreq;
    private String featureFreq;
    private String subscriptionFreq;
    private String watchlistFreq;
    private String likeFreq;

    /**
     * openId user id
     */
    private String openid;
	
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}
	
	public	void setPassword(String password){
		this.password = password;
	}
	
	public String getToken(){
		return token;
	}
	
	public void setToken(String token){
		this.token = token;
	}
	
	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

	public String getUserlocale() {
		return userlocale;
	}

	public void setUserlocale(String userlocale) {
		this.userlocale = userlocale;
	}
	
	public String getUserlocation() {
		return userlocation;
	}

	public void setUserlocation(String userlocation) {
		this.userlocation = userlocation;
	}

    public String getType() {return type;}

    public void setType(String type) {this.type = type;}

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public boolean getInform() {
        return inform;
    }

    public void setInform(boolean inform) {
        this.inform = inform;
    }

    public String getCommentFreq() {
        return commentFreq;
    }

    public void setCommentFreq(String commentFreq) {
        this.commentFreq = commentFreq;
    }

    public String getMessageFreq() {
        return messageFreq;
    }

    public void setMessageFreq(String messageFreq) {
        this.messageFreq = messageFreq;
    }

    public String getFeatureFreq() {
        return featureFreq;
    }

    public void setFeatureFreq(String featureFreq) {
        this.featureFreq = featureFreq;
    }

    public String getSubscriptionFreq() {
        return subscriptionFreq;
    }

    public void setSubscriptionFreq(String subscriptionFreq) {
        this.subscriptionFreq = subscriptionFreq;
    }

    public String getWatchlistFreq() {
        return watchlistFreq;
    }

    public void setWatchlistFreq(String watchlistFreq) {
        this.watchlistFreq = watchlistFreq;
    }

    public String getLikeFreq() {
        return likeFreq;
    }

    public void setLikeFreq(String likeFreq) {
        this.likeFreq = likeFreq;
    }

    @Override
    public String executeAction (HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		JSONObject statusJSON = new JSONObject();
		
		try{
			if (StringUtil.isEmpty(this.getEmail())) {
				throw new APIException(APIErrorCodes.ACCESS_EMAIL_IS_REQUIRED);
			}

            if(!this.getEmail().matches("^[A-Za-z0-9]+[\\._A-Za-z0-9-]*@[A-Za-z0-9]+[\\._A-Za-z0-9-]*\\.[A-Za-z]{2,}$")){
                throw new APIException(APIErrorCodes.EMAIL_ADDRESS_IS_FAILED);
            }

            if(StringUtil.isEmpty(this.getToken())){
				throw new APIException(APIErrorCodes.ACCESS_TOKEN_MISSING);
			}
			
			// No session exists yet at registration, so the token is checked against a fixed value
			// instead of a session id.
			if(!APIUtil.validateToken(token, "secret")){
				throw new APIException(APIErrorCodes.TOKEN_IS_INVALID);	
			}

            if(StringUtil.isEmpty(this.firstname)){
                this.firstname = this.getEmail().substring(0,this.getEmail().indexOf("@"));
            }

            // The last name is spliced into the XML profile later and must not be null there.
            if(null == this.lastname){
                this.lastname = "";
            }

            LoginResponse resultLogin = null;

            // An empty type counts as normal, and matching ignores case, so NORMAL takes this path
            // too; a password is required only on this path.
            if(StringUtil.isEmpty(this.getType()) || this.getType().equalsIgnoreCase("normal")){
                if(StringUtil.isEmpty(this.getPassword())){
                    throw new APIException(APIErrorCodes.ACCESS_PASSWORD_IS_REQUIRED);
                }
                // If register() returns, the account was created, and login then uses the same
                // email and password.
                register();
                resultLogin = login(request, response);
            } else if(this.getType().equalsIgnoreCase("facebook")){

                if(StringUtil.isEmpty(this.openid)){
                    throw new APIException(APIErrorCodes.OPENID_IS_REQUIRED);
                }

                // The open id is appended to a fixed profile prefix to form the identifier under
                // which the user is stored and looked up.
                String identifier = "http://www.facebook.com/profile.php?id=" + this.openid;
                // openIdRegister returns early when a user with this identifier already exists, so
                // a repeated call for the same open id only logs in again.
                openIdRegister(identifier);
                resultLogin = openIdLogin(request, response, identifier);
            } else if(this.getType().equalsIgnoreCase("google")){

                if(StringUtil.isEmpty(this.openid)){
                    throw new APIException(APIErrorCodes.OPENID_IS_REQUIRED);
                }

                String identifier = "https://www.google.com/profiles/" + this.openid;
                // A direct hit on the identifier skips both fallbacks below.
                User gUser = User.loadByUserid(identifier);
                if(gUser == null){
                    // With no direct hit, an older open id stored for this identifier takes over
                    // as the identifier. The user is then loaded by that id; if none is found,
                    // registration happens under the older id.
                    String openIdIdentifier = UserGroup.loadGoogleOpenIdByOAuthId(identifier);
                    if (openIdIdentifier != null) {
                        //if the Google user has a value in the openid_id table, use the old one, else check whether the login id user exists
                        gUser = User.loadByUserid(openIdIdentifier);
                        identifier = openIdIdentifier;
                    }else{
                        // Otherwise an account with the same email and the normalized provider
                        // name, for example Google, is reused: a mapping from the new identifier
                        // to its user id is stored, and that user id becomes the login identifier.
                        gUser = User.loadByEmailAndProviderId(this.email, normalizeLoginType());
                        if(gUser != null){
                            //create the mapping of the old one in the openid_id table
                            UserGroup.createNewUserGroup(false, identifier, gUser.getUserId());
                            identifier = gUser.getUserId();
                        }
                    }
                }

                // Only a user that is still missing is registered here.
                if(gUser == null){
                    openIdRegister(identifier);
                }

                resultLogin = openIdLogin(request, response, identifier);
            }

            // create user session
			User logged = new User(resultLogin.secureUser);
			// An existing API session for this user and the API platform is reused, so repeated
			// calls for one user return the same sessionId.
			UserAPISession session = (UserAPISession) SessionManagerFactory.getUserSessionManager().getUserSession(logged.getUserId(), UserAPISession.PLATFORM);
			if (session == null)
			{
				// A new session takes the servlet session id as its id and the current time as its
				// last update before it is added to the manager.
				session = new UserAPISession();
				session.setSessionID(request.getSession().getId());
				session.setUserID(logged.getUserId());
				session.setLastUpdateTime(System.currentTimeMillis());
				SessionManagerFactory.getUserSessionManager().addSession(session);
			}

            statusJSON.put("sessionId", session.getSessionID());
			statusJSON.put("userId", logged.getUserId());
			statusJSON.put("adaUserId", logged.getAdaUserId());
			statusJSON.put("errCode", APIErrorCodes.NO_ERROR);

            // This is logged only on success, after the JSON is built and before it is written.
            Logger.info(PartnerRegisterAction.class, "email=" + this.getEmail() + ", " +
                    "firstname=" + this.getFirstname() + ", " +
                    "lastname=" + this.getLastname() + ", " +
                    "photo=" + this.getPhoto() + ", " +
                    "userlocation=" + this.getUserlocation() + ", " +
                    "userlocale=" + this.getUserlocale() + ", " +
                    "type=" + this.getType() + ", " +
                    "openid=" + this.getOpenid() + ", " +
                    "inform=" + this.getInform());

            response.getWriter().write(statusJSON.toString());

		}catch(APIException e){
            // Error codes raised by validation, registration or login are logged with the email
            // and echoed back.
            Logger.error(PartnerRegisterAction.class, "partner register ERROR!! errCode=" + e.getErrorCode() + ", email=" + this.email, e);
			statusJSON.put("errCode", e.getErrorCode());
			response.getWriter().write(statusJSON.toString());

        }catch(com.evrinex.dragonfly.framework.security.SecurityException e){

            // The framework SecurityException is named in full because java.lang.SecurityException
            // is imported implicitly. The message msg_user_exist_error maps to
            // USER_HAS_BEEN_REGISTERED and is not logged; any other message is logged and becomes
            // UNKNOWN_ERROR.
            if(e.getMessage().equals("msg_user_exist_error"))
                statusJSON.put("errCode", APIErrorCodes.USER_HAS_BEEN_REGISTERED);
            else{
                Logger.error(PartnerRegisterAction.class, "partner register ERROR!! email=" + this.email, e);
                statusJSON.put("errCode", APIErrorCodes.UNKNOWN_ERROR);
            }

            response.getWriter().write(statusJSON.toString());

        } catch (Exception e) {
            // Any other exception is logged and reported as UNKNOWN_ERROR, so the client always
            // receives a JSON errCode.
            Logger.error(PartnerRegisterAction.class, "register ERROR!! email=" + this.email, e);
            statusJSON.put("errCode", APIErrorCodes.UNKNOWN_ERROR);
            response.getWriter().write(statusJSON.toString());
		}

		return null;
	}

    /**
     * Registers an open id user under the given identifier, or returns true at once when a user
     * with that id already exists. The account gets a password from APIUtil.generateEncryption,
     * the normalized provider name, en_US as the default language, and the same XML profile and
     * community settings as register(). A service error raises REGISTER_FAILED; success sends the
     * registration email, and every path that does not throw returns true.
     */
    private boolean openIdRegister(String identifier) throws Exception{
        User openIdUser = User.loadByUserid(identifier);
        if (openIdUser != null)
            return true;

        RegisterRequest register = new RegisterRequest();
        register.email = this.getEmail();
        register.password = APIUtil.generateEncryption();
        // a "]]>" in the last name must not end the CDATA section
        String profile = "<xmlProfile><lastName><![CDATA[?]]></lastName><enablePlacementRules>true</enablePlacementRules><showGrid>true</showGrid><inform>false</inform></xmlProfile>"
                .replace("?", this.getLastname().replace("]]>", "]]]]><![CDATA[>"));
        // Only the inform element is switched, by replacing the exact false text from the
        // template; for example, a last name a]]>b is inserted as a]]]]><![CDATA[>b, which splits
        // it across two CDATA sections.
        if (this.getInform())
            profile = profile.replace("<inform>false</inform>", "<inform>true</inform>");
        register.profile = profile;
        register.username = this.getFirstname();
        register.screenname = this.getFirstname();
        register.location = this.getUserlocation();
        register.id = identifier;
        // normalizeLoginType turns the type facebook into Facebook for use as the provider name.
        register.openIdProvider = this.normalizeLoginType();
        if(StringUtil.isEmpty(this.userlocale))
            register.preferredLanguage = "en_US";
        else
            register.preferredLanguage = this.userlocale;

        register.photo = this.getPhoto();
        register.platform = 1;

        // Null preferences mean none of the frequency fields were sent, so the plain inform flag
        // decides communityInform; otherwise hasFrequency on the preferences decides.
        register.communityPrefs = this.createCommunityPrefs();
        if (register.communityPrefs == null)
            register.communityInform = this.getInform();
        else
            register.communityInform = register.communityPrefs.hasFrequency();

        //register
        RegisterResponse result = LoginServiceFactory.getInstance().register(register);
        if(result.isError()){
            throw new APIException(APIErrorCodes.REGISTER_FAILED);
        }

        // The email goes out only after the service has reported success.
        RegisterAction.sendNotificationEmail(this.getEmail(), this.getFirstname());

        return true;
    }

    private boolean register() throws Exception{

        //create the new user
        RegisterRequest register = new RegisterRequest();
        register.email = StringUtil.isEmpty(email) ? "" : email.toLowerCase().trim();
        register.password = this.getPassword();
        // a "]]>" in the last name must not end the CDATA section
        String profile = "<xmlProfile><lastName><![CDATA[?]]></lastName><enablePlacementRules>true</enablePlacementRules><showGrid>true</showGrid><inform>false</inform></xmlProfile>"
                .replace("?", this.getLastname().replace("]]>", "]]]]><![CDATA[>"));
        if (this.getInform())
            profile = profile.replace("<inform>false</inform>", "<inform>true</inform>");
        register.profile = profile;
        register.username = this.getFirstname();
        register.screenname = this.getFirstname();
        register.location = this.getUserlocation();
        register.id = UUID.randomUUID().toString();

        if(StringUtil.isEmpty(this.userlocale))
            register.preferredLanguage = "en_US";
        else
            register.preferredLanguage = this.userlocale;

        register.photo = this.getPhoto();
        register.platform = 1;

        register.communityPrefs = this.createCommunityPrefs();
        if (register.communityPrefs == null)
            register.communityInform = this.getInform();
        else
            register.communityInform = register.communityPrefs.hasFrequency();

        //register
        RegisterResponse result = LoginServiceFactory.getInstance().register(register);
        if(result.isError()){
            throw new APIException(APIErrorCodes.REGISTER_FAILED);
        }

        RegisterAction.sendNotificationEmail(this.getEmail(), this.getFirstname());

        return true;
    }

    /**
     * Logs in by provider name and open id identifier, and sets the login cookie on success. Any
     * failure, whether an error result or an exception from the service, is logged with the
     * identifier and rethrown as LOGIN_FAILED, so callers see a single error code.
     */
    private LoginResponse openIdLogin(HttpServletRequest request, HttpServletResponse response, String identifier) throws APIException{
        LoginRequest login = new LoginRequest();
        login.openIdProvider = normalizeLoginType();
        login.openIdIdentifier = identifier;
        login.wcRequest = request;
        login.wcResponse = response;
        login.platform = 1;

        try{
            LoginResponse result = LoginServiceFactory.getInstance().login(login);
            // This bare APIException only signals the error; the catch below replaces it with
            // LOGIN_FAILED.
            if(result.isError())
                throw new APIException();
            User.setCookie(request, response);

            return result;
        }catch (Exception e){
            Logger.error(PartnerRegisterAction.class, "Open id login ERROR!! openId=" + identifier, e);
            throw new APIException(APIErrorCodes.LOGIN_FAILED);
        }
    }
    
    /**
     * Logs in with the request's email and password and sets the login cookie on success. Like
     * openIdLogin, it turns every failure into LOGIN_FAILED after logging the email.
     */
    private LoginResponse login(HttpServletRequest request, HttpServletResponse response) throws APIException{
    	
    	LoginRequest login = new LoginRequest();
        login.user = this.getEmail();
        login.password = this.getPassword();
        login.wcRequest = request;
        login.wcResponse = response;
        login.platform = 1;

        try{
        	LoginResponse resultLogin = LoginServiceFactory.getInstance().login(login);
            if(resultLogin.isError())
            	throw new APIException(APIErrorCodes.LOGIN_FAILED);
            User.setCookie(request, response);

            return resultLogin;
        }catch (Exception e){
            Logger.error(PartnerRegisterAction.class, "login ERROR!! email=" + this.getEmail(), e);
            throw new APIException(APIErrorCodes.LOGIN_FAILED);
        }
    }
    
    /**
     * Sends the registration greeting to one recipient if the address is non-empty and matches the
     * same email pattern as executeAction; otherwise it does nothing. The body joins the greeting,
     * the first name and the registration text from ActionConstant. It is sent on a new thread, so
     * the caller does not wait for delivery.
     */
    public static void sendNotificationEmail(String recipient, String firstname) {
		if(!StringUtil.isEmpty(recipient) && recipient.matches("^[A-Za-z0-9]+[\\._A-Za-z0-9-]*@[A-Za-z0-9]+[\\._A-Za-z0-9-]*\\.[A-Za-z]{2,}$")){
			String[] recipients = { recipient };
	        String subject = ActionConstant.getRegisterTitle();
	        String message = "\n\n<br/><br/>" + ActionConstant.getGreeting() + " " + firstname + ",<br/><br/>" + ActionConstant.getRegisterBody();
	        Thread emailThread = new Thread(new SendEmail(recipients, subject, message, ActionConstant.SENDER));
	        emailThread.start();
		}
	}

    /**
     * Capitalizes the type for use as a provider name, so faceBOOK becomes Facebook. It needs a
     * non-empty type, which holds on the open id paths that call it.
     */
    private String normalizeLoginType(){
        return this.getType().substring(0,1).toUpperCase() + this.getType().substring(1).toLowerCase();
    }

    /**
     * Collects only the non-empty frequency fields under their preference keys. It returns null
     * when none were sent, which makes callers fall back to the inform flag; otherwise
     * CommunityConvertor turns the map into preferences.
     */
    private CommunityPreferences createCommunityPrefs(){
        Map<String,String> prefsMap = new HashMap<String,String>();
        if(!StringUtil.isEmpty(this.getCommentFreq()))
            prefsMap.put("commentFrequency", this.getCommentFreq());
        if(!StringUtil.isEmpty(this.getMessageFreq()))
            prefsMap.put("messageFrequency", this.getMessageFreq());
        if(!StringUtil.isEmpty(this.getFeatureFreq()))
            prefsMap.put("featureFrequency", this.getFeatureFreq());
        if(!StringUtil.isEmpty(this.getSubscriptionFreq()))
            prefsMap.put("subscriptionFrequency", this.getSubscriptionFreq());
        if(!StringUtil.isEmpty(this.getWatchlistFreq()))
            prefsMap.put("watchlistFrequency", this.getWatchlistFreq());
        if(!StringUtil.isEmpty(this.getLikeFreq()))
            prefsMap.put("likeFrequency", this.getLikeFreq());

        if(prefsMap.isEmpty())
            return null;

        return CommunityConvertor.convertToPrefs(prefsMap);
    }


}
