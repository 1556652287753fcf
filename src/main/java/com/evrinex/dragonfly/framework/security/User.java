/*
 * Represents a user account and links it to the HTTP layer. Instances hold account fields whose
 * getter/setter pairs carry persisted attribute names, and instance methods register, save or
 * validate them through UserRDBPersister. Static helpers find the current user for a request in
 * two ways: first from a token kept in the session attribute "userObject", which
 * SecureObjectTokenFactory turns into a SecureUser, and otherwise from a "user.cookie" session ID
 * that the user session manager resolves to a stored user. getSecureUser and the SecureUser
 * constructor convert between the two forms. The login cookie helpers set or expire cookies with
 * path "/" and a domain derived from the server name.
 */
package com.evrinex.dragonfly.framework.security;

import com.evrinex.dragonfly.api.session.UserSession;
import com.evrinex.dragonfly.api.session.manager.SessionManagerFactory;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.annotation.PersistAttribute;
import com.evrinex.dragonfly.framework.persistence.annotation.PersistItem;
import com.evrinex.dragonfly.framework.persistence.user.UserRDBPersister;
import com.evrinex.dragonfly.framework.security.cryptography.CryptographyException;
import com.evrinex.dragonfly.framework.security.cryptography.SecureObjectTokenFactory;
import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.RequestUtil;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.framework.xstream.XStream;
import com.thoughtworks.xstream.mapper.CannotResolveClassException;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

@PersistItem(name = "user")
public class User implements Serializable {

    private static final long serialVersionUID = -725298700525544306L;

    static {
        // Registers XStream aliases once, at class load: the element name UserAttributes.USER
        // ("user") maps to User and "SecureUser" maps to SecureUser.
        XStream.alias(UserAttributes.USER, User.class);
        XStream.alias("SecureUser", SecureUser.class);
    }

    private String userid;
    private String userName;
    private String screenName;
    private String password;
    private String emailAddress;
    private boolean isDisabled;
    private Date createDateTime;
    private String xmlProfile;
    private String ipAddress;
    /**
     * Parsed form of xmlProfile, built on the first getUserProperty call. It is transient, so a
     * deserialized User starts with null and parses again, and setXmlProfile resets it so it never
     * outlives the string it came from.
     */
    private transient Document xmlDoc;
    /**
     * Defaults to true for every constructor, including the no-argument one, so getGuestUser also
     * starts with true.
     */
    private boolean useScreenName = true;
    private String openIdProvider;
    /**
     * Starts as an empty string rather than null; it is neither persisted nor copied into
     * SecureUser.
     */
    private String fastPassUrl = "";
    private String preferredLanguage;
    private String adaUserId;
    private String photo;
    private String location;
    private int platform;
    private boolean communityInform;
    private String descripton;
    private int userType;
    private String uniqueTag;
    private String userProvider;

    //-----
    // constructors
    //-----

    public User() {

    }

    /**
     * Builds a new account with empty name, screen name, profile and language, not disabled, and a
     * creation time stamped as the current GMT time. The password is stored exactly as given,
     * without the emptiness check that setPassword applies.
     */
    public User(String pwd, String email) {
        this.emailAddress = email;
        this.password = pwd;
        this.userName = "";
        this.screenName = "";
        this.useScreenName = true;

        this.isDisabled = false;
        this.createDateTime = DateTimeUtil.GetCurrentGMTDateTime();
        this.xmlProfile = "";
        this.preferredLanguage = "";
    }

    /**
     * Chains to the two-argument constructor, so the GMT creation stamp and blank language still
     * apply, then replaces user name and profile.
     */
    public User(String pwd, String email, String uname, String xmlprofile) {
        this(pwd, email);
        this.userName = uname;
        this.xmlProfile = xmlprofile;
    }
 
    /**
     * Chains through the four-argument constructor, then overwrites the generated creation time
     * with timeStamp; a null timeStamp leaves createDateTime null.
     */
    public User(String pwd, String email, String uname, String screenName,  boolean useScreenName, String xmlprofile, boolean disabled,  String preferredLanguage, Date timeStamp) {
        this(pwd, email, uname, xmlprofile);
        this.screenName = screenName;
        this.useScreenName = useScreenName;
        this.isDisabled = disabled;
        this.preferredLanguage = preferredLanguage;
                
        this.createDateTime = timeStamp;
    }

    /**
     * Same chaining, but screen name and language stay blank from the base constructor and
     * useScreenName stays true.
     */
    public User(String pwd, String email, String uname, String xmlprofile, boolean disabled, Date timeStamp) {
        this(pwd, email, uname, xmlprofile);
        this.isDisabled = disabled;
        this.createDateTime = timeStamp;
    }

    /**
     * Rebuilds a User from a decoded SecureUser token. Fields the token does not supply keep their
     * defaults: password, createDateTime and ipAddress stay null, isDisabled is false, userType is
     * 0 and fastPassUrl is empty.
     */
    public User(SecureUser su) {
        this.userName = su.userName;
        this.screenName = su.screenName;
        this.useScreenName = su.useScreenName;
        this.emailAddress = su.emailAddress;
        this.userid = su.userId;
        this.xmlProfile = su.profile;
        this.openIdProvider = su.openIdProvider;
        this.preferredLanguage = su.preferredLanguage;
        this.adaUserId = su.adaUserId;
        this.photo = su.photo;
        this.location = su.location;
        this.platform = su.platform;
        this.communityInform = su.communityInform;
        this.uniqueTag = su.uniqueTag;
        this.descripton = su.description;
        this.userProvider = su.userProvider;
    }

    //-----
    // getters
    //-----

    @PersistItem
    @PersistAttribute(name = UserAttributes.USERID)
    public String getUserId() {
        return this.userid;
    }

    @PersistAttribute(name = UserAttributes.USERNAME)
    public String getUserName() {
        return this.userName;
    }

    @PersistAttribute(name = UserAttributes.SCREENNAME)
    public String getScreenName() {
        // Falls back to userName when screenName is null or empty; for example, screenName "" with
        // userName "u1" returns "u1".
        if (this.screenName != null && this.screenName.length() > 0) {
            return this.screenName;
        } else {
            return this.userName;
        }
    }

    @PersistAttribute(name = UserAttributes.PASSWORD)
    public String getPassword() {
        return this.password;
    }

    @PersistAttribute(name = UserAttributes.PREFERRED_LANGUAGE)
    public String getPreferredLanguage() {
        return this.preferredLanguage;
    }
  
    @PersistAttribute(name = UserAttributes.ISDISABLED)
    public boolean getIsDisabled() {
        return this.isDisabled;
    }

    @PersistAttribute(name = UserAttributes.TIME_STAMP)
    public Date getCreateDateTime() {
        return this.createDateTime;
    }

    @PersistAttribute(name = UserAttributes.XMLPROFILE)
    public String getXmlProfile() {
        return this.xmlProfile;
    }

    @PersistAttribute(name = UserAttributes.EMAILADDRESS)
    public String getEmailAddress() {
        return this.emailAddress;
    }

    @PersistAttribute(name = UserAttributes.ADAUSERID)
    public String getAdaUserId() {
        return this.adaUserId;
    }

    
    @PersistAttribute(name = UserAttributes.DESCRIPTION)
    public String getDescription() {
        return this.descripton;
    }
    
    @PersistAttribute(name = UserAttributes.USERTYPE)
    public int getUserType() {
        return this.userType;
    }
    
    @PersistAttribute(name = UserAttributes.UNIQUETAG)
    public String getUniqueTag() {
        return this.uniqueTag;
    }
    
    @PersistAttribute(name = UserAttributes.USERPROVIDER)
    public String getUserProvider() {
        return this.userProvider;
    }
    
    @PersistAttribute(name = UserAttributes.PHOTO)
    public String getPhoto() {
        return this.photo;
    }

    @PersistAttribute(name = UserAttributes.LOCATION)
    public String getLocation() {
        return this.location;
    }

    @PersistAttribute(name = UserAttributes.PLATFORM)
    public int getPlatform() {
        return this.platform;
    }

    @PersistAttribute(name = UserAttributes.COMMUNITYINFORM)
    public boolean getCommunityInform() {
        return this.communityInform;
    }

    /**
     * The IP address has no persisted attribute; it lives only in memory and is copied into
     * SecureUser by getSecureUser.
     */
    public String getIPAddress() {
        return this.ipAddress;
    }

    //-----
    // setters
    //-----
    @PersistAttribute(name = UserAttributes.USERID)
    public void setUserId(String uid) throws SecurityException {
        // Rejects an empty id before assigning it, so a failed call leaves the previous userid in
        // place; setPassword and setEmailAddress follow the same rule.
        if (StringUtil.isEmpty(uid)) {
            throw new SecurityException("userid for user cannot be empty or null");
        }
        this.userid = uid;
    }

    @PersistAttribute(name = UserAttributes.PASSWORD)
    public void setPassword(String p) throws SecurityException {
        if (StringUtil.isEmpty(p)) {
            throw new SecurityException("Password for user cannot be empty or null");
        }
        this.password = p;
    }

    @PersistAttribute(name = UserAttributes.USERNAME)
    public void setUserName(String u) {
        this.userName = u;
    }

    @PersistAttribute(name = UserAttributes.SCREENNAME)
    public void setScreenName(String u) {
        this.screenName = u;
    }

    @PersistAttribute(name = UserAttributes.EMAILADDRESS)
    public void setEmailAddress(String e) throws SecurityException {
        if (StringUtil.isEmpty(e)) {
            throw new SecurityException("EmailAddress for user cannot be empty or null");
        }
        this.emailAddress = e;
    }

    @PersistAttribute(name = UserAttributes.ISDISABLED)
    public void setIsDisabled(boolean d) {
        this.isDisabled = d;
    }

    @PersistAttribute(name = UserAttributes.TIME_STAMP)
    public void setCreateDateTime(Date timeStamp) {
        this.createDateTime = timeStamp;
    }

    @PersistAttribute(name = UserAttributes.XMLPROFILE)
    public void setXmlProfile(String x) {
        this.xmlProfile = x;
        // Drops the cached parsed document so the next getUserProperty call parses the new
        // profile.
        this.xmlDoc = null;
    }

    @PersistAttribute(name = UserAttributes.PREFERRED_LANGUAGE)
    public void setPreferredLanguage(String preferredLanguage) {
        this.preferredLanguage = preferredLanguage;
    }

    @PersistAttribute(name = UserAttributes.ADAUSERID)
    public void setAdaUserId(String adaUserId) {
        this.adaUserId = adaUserId;
    }

    @PersistAttribute(name = UserAttributes.PHOTO)
    public void setPhoto(String photo) {
        this.photo = photo;
    }

    @PersistAttribute(name = UserAttributes.LOCATION)
    public void setLocation(String location) {
        this.location = location;
    }

    @PersistAttribute(name = UserAttributes.PLATFORM)
    public void setPlatform(int platform) {
        this.platform = platform;
    }

    @PersistAttribute(name = UserAttributes.COMMUNITYINFORM)
    public void setCommunityInform(boolean communityInform) {
        this.communityInform = communityInform;
    }

    public void setIPAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
    
    @PersistAttribute(name = UserAttributes.DESCRIPTION)
    public void setDescription(String value) {
        this.descripton = value;
    }
    
    @PersistAttribute(name = UserAttributes.USERTYPE)
    public void setUserType(int value) {
        this.userType = value;
    }
    
    @PersistAttribute(name = UserAttributes.UNIQUETAG)
    public void setUniqueTag(String value) {
        this.uniqueTag = value;
    }
    
    @PersistAttribute(name = UserAttributes.USERPROVIDER)
    public void setUserProvider(String value) {
        this.userProvider = value;
    }
    
    //----
    // static methods
    //----

    public static User getUserContext(HttpServletRequest req, HttpServletResponse resp) {
        // Resolves the user for this request. Note that req.getSession() creates a session when
        // none exists.
        if (req == null) {
            return null;
        }

        // get secure user token from the current servlet request's session.
        String token = (String) req.getSession().getAttribute("userObject");
        // With no token in the session, the login cookie is expired first and the user.cookie
        // session is tried instead. The login cookie is set again only when that lookup finds a
        // user.
        if (StringUtil.isEmpty(token)) {
            removeCookie(req, resp);
            // get user from user cookie if no secure object exists in session
            User user = getUserFromCookie(req, resp);
            if (user == null) {
                return null;
            } else {
                setCookie(req, resp);
                return user;
            }
        }
        
        // With a token present, it is decoded. A valid token refreshes the login cookie and yields
        // a User built from the token fields, not from a database load. An undecodable token is
        // removed from the session and the login cookie is expired, so later requests take the
        // cookie path.
        SecureUser obj = getValidUser(token, req);
        if (obj != null) {
            setCookie(req, resp);
            return new User(obj);
        } else {
            req.getSession().removeAttribute("userObject");
            removeCookie(req, resp);
            return null;
        }
    }

    /**
     * Loads the user from the database, using the user.cookie value as a session ID known to the
     * user session manager.
     */
    public static User getUserFromCookie(HttpServletRequest req, HttpServletResponse resp) {
        if (req == null) {
            return null;
        }

        // get user from user cookie
        Cookie cookie = getCookie(req, "user.cookie");
        if (cookie == null) {
            removeCookie(req, resp, "user.cookie");
            return null;
        }
        String sessionID = cookie.getValue();
        // An empty cookie value returns null without expiring the cookie.
        if (StringUtil.isEmpty(sessionID)) {
            return null;
        }

        // get session for this user
        UserSession session = SessionManagerFactory.getUserSessionManager().getSession(sessionID);
        // Persistence failures are logged and returned as null, so callers cannot tell them apart
        // from a missing user.
        if (session != null) {
            try {
                return UserRDBPersister.loadByUserid(session.getUserID());
            } catch (PersistenceException ex) {
                Logger.error(User.class, "get session error", ex);
                return null;
            }
        } else {
            // If the session ID is unknown to the manager, the user.cookie is expired in the
            // response.
            removeCookie(req, resp, "user.cookie");
            return null;
        }
    }

    /**
     * Shorthand for the login cookie named "loginCookie".
     */
    private static Cookie getCookie(HttpServletRequest request) {
        return getCookie(request, "loginCookie");
    }

    /**
     * Returns the first request cookie whose name equals cookieName exactly (compareTo == 0 is
     * case-sensitive equality). Returns null when the request has no cookies or none match.
     */
    private static Cookie getCookie(HttpServletRequest request, String cookieName) {
        Cookie tokenCookie = null;

        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            for (int i = 0; i < cookies.length; i++) {
                Cookie c = cookies[i];
                if (c.getName().compareTo(cookieName) == 0) {
                    tokenCookie = c;
                    break;
                }
            }
        }
        return tokenCookie;
    }

    public static void setCookie(HttpServletRequest request, HttpServletResponse response) {
        // maxAge -1 makes this a browser-session cookie in the servlet API, one that is not kept
        // after the browser exits.
        setCookie(request, response, "loginCookie", "loginCookie", -1);
    }

    public static void setCookie(HttpServletRequest request, HttpServletResponse response, String cookieName, String cookieValue, int maxAge) {

        // An existing cookie is reused with its current value, so cookieValue only matters when
        // the request did not already carry the cookie.
        Cookie cookie = getCookie(request, cookieName);

        if (cookie == null) {
            cookie = new Cookie(cookieName, cookieValue);
        }

        // Path "/" and the derived domain match what removeCookie sets, because a browser only
        // replaces or deletes a cookie with the same name, path and domain. With a null response
        // nothing is sent.
        if (response != null) {
            cookie.setMaxAge(maxAge);
            cookie.setPath("/");
            cookie.setDomain(RequestUtil.getDomainName(request.getServerName()));
            response.addCookie(cookie);
        }
    }

    public static void removeCookie(HttpServletRequest request, HttpServletResponse response) {

        removeCookie(request, response, "loginCookie");
    }
    
    public static void removeUserCookie(HttpServletRequest request, HttpServletResponse response) {
        removeCookie(request, response, "user.cookie");
    }

    public static void removeCookie(HttpServletRequest request, HttpServletResponse response, String cookieName) {
        // Expires every request cookie with this name by sending it back with a null value and
        // maxAge 0, which tells the browser to delete it. Duplicates under the same name are each
        // expired, and nothing is sent when the request lacks the cookie or the response is null.
        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (cookie.getName().equals(cookieName)) {
                    cookie.setValue(null);
                    cookie.setMaxAge(0);
                    cookie.setPath("/");
                    cookie.setDomain(RequestUtil.getDomainName(request.getServerName()));
                    if (response != null) {
                        response.addCookie(cookie);
                    }
                }
            }
        }
    }

    public static SecureUser getValidUser(HttpServletRequest request) {

        // Decodes the token held in the login cookie; returns null when that cookie is absent.
        Cookie c = getCookie(request);

        if (c != null) {
            return getValidUser(c.getValue(), request);
        } else {
            return null;
        }
    }

    public static SecureUser getValidUser(String token, HttpServletRequest request) {

        SecureUser obj = null;
        try {

            // Turns the token string into a SecureUser through the factory; any caught failure
            // leaves obj null.
            SecureObjectTokenFactory userTokenGenerator = SecureObjectTokenFactory.getInstance();
            obj = (SecureUser) userTokenGenerator.transformToken(token);
        } catch (CannotResolveClassException e) {
            request.getSession().removeAttribute("userObject");
            Logger.error(User.class, "failed to transform token to SecureUser object!" , e);
        } catch (CryptographyException e) {
            Logger.error(User.class, "failed to transform token to SecureUser object!" , e);
        }

        return obj;
    }

    public static User getGuestUser() {
        // Builds a guest account with a fixed name, screen name, password and email. userid stays
        // null and the other fields keep their defaults; this method does not persist it.
        User user = new User();
        user.userName = "DefaultGuest";
        user.screenName = "Guest";
        user.password = "<GUEST_PASSWORD>";
        user.emailAddress = "feedback@company.example";
        return user;
    }

    //----
    // static user loading methods
    //----
    public static User loadByEmailAddressAndPassword(String email, String password) throws SecurityException {
        // Both arguments are checked before any lookup. Persistence failures are rewrapped as
        // SecurityException with the original as cause, as in the loaders below, which do not
        // check their input first.
        if (StringUtil.isEmpty(email)) {
            throw new SecurityException(new IllegalArgumentException("missing email parameter."));
        }
        if (StringUtil.isEmpty(password)) {
            throw new SecurityException(new IllegalArgumentException("missing password parameter."));
        }
        try {
            return UserRDBPersister.loadByEmailAddressAndPassword(email, password);
        } catch (PersistenceException p) {
            throw new SecurityException("failed to get user using email and password", p);
        }
    }

    public static User loadByUserid(String userid) throws SecurityException {
        try {
            return UserRDBPersister.loadByUserid(userid);
        } catch (PersistenceException p) {
            throw new SecurityException("failed to get user using userid", p);
        }
    }
    
    public static User loadByEmail(String email) throws SecurityException {
        try {
            return UserRDBPersister.loadByEmail(email);
        } catch (PersistenceException p) {
            throw new SecurityException("failed to get user using email", p);
        }        
    }
    
    public static User loadByEmailAndProviderId(String email, String providerId) throws SecurityException {
        try {
            return UserRDBPersister.loadByEmailAndProviderId(email, providerId);
        } catch (PersistenceException p) {
            throw new SecurityException("failed to get user using email and providerId", p);
        }          
    }

    public void loadUserProfile() throws SecurityException {
        // Always throws; the profile XML already comes with each loaded User through getXmlProfile
        // and getUserProperty.
        throw new SecurityException("not yet implemented. XmlProfile is loaded with each loaded User and is available getter method.");
    }

    public static User loadUserProvider(String email) throws SecurityException {
        // Requires a non-empty email, then returns the persister's provider lookup for it as a
        // User.
        if (StringUtil.isEmpty(email)) {
            throw new SecurityException(new IllegalArgumentException("missing email parameter."));
        }
        try {
            return UserRDBPersister.loadProviderByEmail(email);
        } catch (PersistenceException p) {
            throw new SecurityException("failed to check openID", p);
        }
    }
    //----
    // self persistence methods
    //----

    public void register() throws SecurityException {
        // Order matters: required fields first, then the email uniqueness check, and only then an
        // insert or an update, chosen by whether a row with this userid already exists.
        try {
            // check required fields.
            validateRequiredFields();

            // check user existence
            validateExistence();

            User existingUser = UserRDBPersister.loadByUserid(this.userid);
            if (existingUser == null) {
                UserRDBPersister.insert(this);
            } else {
                UserRDBPersister.update(this);
            }
        } catch (SecurityException e) {
            // Validation errors pass through unchanged; only persistence failures are wrapped.
            throw e;
        } catch (PersistenceException p) {
            throw new SecurityException("failed to register user", p);
        }
    }

    public void save() throws SecurityException {
        this.save(true);
    }

    public void save(boolean invalidateCache) throws SecurityException {
        try {
            // invalidateCache goes straight to the persister; save() always passes true.
            UserRDBPersister.update(this, invalidateCache);
        } catch (PersistenceException p) {
            throw new SecurityException("failed to update user", p);
        }
    }

    public void delete() throws SecurityException {
        // Always throws; there is no delete path.
        throw new SecurityException("not yet implemented.");
    }

    ///---
    // private validate helpers
    //----
    private void validateRequiredFields() throws SecurityException {
        // Collects every missing field before throwing. A user with neither email nor password
        // fails once with "missing required fields for User: [emailAddress, password]".
        ArrayList<String> errorFields = new ArrayList<String>();
        if (StringUtil.isEmpty(this.emailAddress)) {
            errorFields.add("emailAddress");
        }
        if (StringUtil.isEmpty(this.password)) {
            errorFields.add("password");
        }
        if (!errorFields.isEmpty()) {
            throw new SecurityException(new IllegalArgumentException("missing required fields for User: " + errorFields.toString()));
        }
    }

    public void validateEmailExistence(String email) throws SecurityException {
        boolean existed = false;
        try {
            // Asks the persister whether email is taken, scoped by this user's openIdProvider.
            // Persistence failures become a SecurityException carrying only the message.
            existed = UserRDBPersister.validateEmailExistence(email, this.openIdProvider);
        } catch (PersistenceException ex) {
            throw new SecurityException(ex.getMessage());
        }
        
        // Only an existing, non-blank email is an error; a blank email passes even when the lookup
        // reports it exists.
        if (existed && StringUtils.isNotBlank(email)) {
            throw new SecurityException("msg_user_exist_error");
        }
    }
    
    public void validateExistence() throws SecurityException {
        User existingUser = null;
        try {
        	// The email lookup runs only for accounts without an OpenID provider, so
        	// provider-based registrations skip this check. A match counts only when the stored
        	// user has a non-blank email.
        	if ( this.openIdProvider == null )
        		existingUser = UserRDBPersister.loadByEmail(this.emailAddress);
        } catch (PersistenceException ex) {
            throw new SecurityException(ex.getMessage());
        }
        if (existingUser != null && StringUtils.isNotBlank(existingUser.getEmailAddress())) {
            throw new SecurityException("msg_user_exist_error");
        }
    }

    //---
    // convenience methods
    //---
    public static SecureUser getSecureUser(User userObj) {
        // Copies the fields carried by the token and stamps timeStamp with the current GMT time,
        // so each call yields a token with a new time. Password, disabled flag, creation time,
        // user type, userProvider and fastPassUrl are not copied. The User(SecureUser) constructor
        // does not read ipAddress or timeStamp back.
        SecureUser u = new SecureUser();
        u.userName = userObj.userName;
        u.screenName = userObj.screenName;
        u.emailAddress = userObj.emailAddress;
        u.timeStamp = DateTimeUtil.GetCurrentGMTDateTime();
        u.ipAddress = userObj.ipAddress;
        u.userId = userObj.userid;
        u.profile = userObj.xmlProfile;
        u.useScreenName = userObj.useScreenName;
        u.openIdProvider = userObj.openIdProvider;
        u.preferredLanguage = userObj.preferredLanguage;
        u.adaUserId = userObj.adaUserId;
        u.photo = userObj.photo;
        u.location = userObj.location;
        u.platform = userObj.platform;
        u.communityInform = userObj.communityInform;
        u.description = userObj.descripton;
        u.uniqueTag = userObj.uniqueTag;
        return u;
    }

    public String getUserProperty(String property) {
        // Parses once and caches the result. A parse failure, including a null xmlProfile that
        // makes StringReader throw, is logged and returns "" without caching, so the next call
        // tries again.
        if (this.xmlDoc == null) {
            try {
                // parse without resolving external entities or DTDs
                SAXReader reader = new SAXReader();
                // External general and parameter entities and external DTD loading are switched
                // off, so parsing cannot pull in outside content.
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                this.xmlDoc = reader.read(new StringReader(this.xmlProfile));
            } catch (Exception e) {
                Logger.error(User.class, "failed to parse user xmlProfile!" , e);
                return "";
            }
        }

        // property is appended to the XPath as is, and the first match under any xmlProfile
        // element is used. For <xmlProfile><city>Paris</city></xmlProfile>, property "city"
        // returns "Paris"; an absent element returns "".
        Node docnode = this.xmlDoc.selectSingleNode("//xmlProfile/" + property);
        if (docnode == null) {
            return "";
        }

        return docnode.getText();
    }

    @PersistAttribute(name = UserAttributes.USESCREENNAME)
    public boolean getUseScreenName() {
        return useScreenName;
    }

    @PersistAttribute(name = UserAttributes.USESCREENNAME)
    public void setUseScreenName(boolean useScreenName) {
        this.useScreenName = useScreenName;
    }

    // OPENID - START
    @PersistAttribute(name = UserAttributes.PROVIDER_ID)
    public void setOpenIdProvider(String openIdProvider) {
        // normalize the provider name and cap it at 15 characters
        if (!StringUtil.isEmpty(openIdProvider)) {
            // "Microsoft Account" is stored as "Windows Live" (12 characters, so not cut), which
            // matches UserProvider's display name for Windows. A 20-character name keeps its first
            // 15 characters.
            if (openIdProvider.equals("Microsoft Account")) {
                openIdProvider = "Windows Live";
            }

            if (openIdProvider.length() > 15) {
                openIdProvider = openIdProvider.substring(0, 15);
            }
        }
        
        // A null or empty value is stored as given, without normalizing.
        this.openIdProvider = openIdProvider;
    }

    @PersistAttribute(name = UserAttributes.PROVIDER_ID)
    public String getOpenIdProvider() {
        return this.openIdProvider;
    }

    /**
     * Not persisted and not carried in tokens.
     */
    public String getFastPassUrl() {
        return fastPassUrl;
    }

    public void setFastPassUrl(String fastPassUrl) {
        this.fastPassUrl = fastPassUrl;
    }

    // OPENID - END
    @Override
    public String toString() {
        // Prints the values of all non-static, non-transient fields by reflection in SIMPLE_STYLE
        // (values only, comma separated), so xmlDoc is left out.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SIMPLE_STYLE);
    }
}
