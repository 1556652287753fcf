package framework.security;

import java.util.Date;
import java.util.UUID;

import unnamed.CannotResolveClassException;
import unnamed.Cookie;
import unnamed.CryptographyException;
import unnamed.Document;
import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;
import unnamed.Logger;
import unnamed.PersistAttribute;
import unnamed.PersistItem;
import unnamed.PersistenceException;
import unnamed.RequestUtil;
import unnamed.SecureObjectTokenFactory;
import unnamed.StringUtil;

@PersistItem(name="usr")
public class User
{
  private String userid;
  private String userName;
  private String screenName;
  private String password;
  private String emailAddress;
  private boolean isDisabled;
  private Date createDateTime;
  private String xmlProfile;
  private String ipAddress;
  private Document xmlDoc;

  private boolean useScreenName;
  private String openIdProvider;

	private String fastPassUrl;
	
	private String preferredLanguage;

  public User()
  {
  }

  /**
   * Constructor to lookup the user by username and password
   * @param userName - name to find user by
   * @param password - password of the user
   */
  public User(String userName, String password)
  {
      // Throws SecurityException when userName or password is empty or null, or when the lookup
      // fails. ipAddress and fastPassUrl are not copied.
      User user = User.loadByUserNameAndPassword(userName, password);
      this.userid = user.getUserId();
      this.userName = user.getUserName();
      this.screenName = user.getScreenName();
      this.password = user.getPassword();
      this.emailAddress = user.getEmailAddress();
      this.isDisabled = user.getIsDisabled();
      this.createDateTime = user.getCreateDateTime();
      this.xmlProfile = user.getXmlProfile();
      this.useScreenName = user.getUseScreenName();
      this.openIdProvider = user.getOpenIdProvider();
      this.preferredLanguage = user.getPreferredLanguage();
  }

  public User(String userid, String userName, String screenName, String password)
  {
    this.userid = userid;
    this.userName = userName;
    this.screenName = screenName;
    this.password = password;
  }

  /**
   * This sets every persisted field except xmlProfile and preferredLanguage, which stay null.
   */
  public User(String userid, String userName, String screenName, String password, boolean isDisabled, String emailAddress
  , boolean useScreenName, String openIdProvider, Date createDateTime) {

    this.userid = userid;
    this.userName = userName;
    this.screenName = screenName;
    this.password = password;
    this.emailAddress = emailAddress;
    this.isDisabled = isDisabled;
    this.createDateTime = createDateTime;
    this.useScreenName = useScreenName;
    this.openIdProvider = openIdProvider;
  }

  public User(String userid, String userName, String screenName, String password, boolean isDisabled,
               Date createDateTime) {

    this.userid = userid;
    this.userName = userName;
    this.screenName = screenName;
    this.password = password;
    this.isDisabled = isDisabled;
    this.createDateTime = createDateTime;

  }

  /**
   * Converts the input SecureUser instance to a regular User instance.
   *
   * @param user - user instance to convert
   */
  public User(SecureUser user)
  {
    // isDisabled, createDateTime and openIdProvider are not taken from the SecureUser and keep
    // their defaults.
    this.userid = user.getUserId();
    this.userName = user.getUserName();
    this.screenName = user.getScreenName();
    this.password = user.getPassword();
    this.emailAddress = user.getEmailAddress();
    this.xmlProfile = user.getXmlProfile();
    this.useScreenName = user.getUseScreenName();
    this.preferredLanguage = user.getPreferredLanguage();

  }

  @PersistItem
  @PersistAttribute(name="usr_id")
  public String getUserId()
  {
    return this.userid;
  }

  @PersistAttribute(name="usr_username")
  public String getUserName()
  {
    return this.userName;
  }

  @PersistAttribute(name="usr_screen_name")
  public String getScreenName()
  {
    return this.screenName;
  }

  @PersistAttribute(name="usr_password")
  public String getPassword()
  {
    return this.password;
  }


  @PersistAttribute(name="usr_locale")
  public String getPreferredLanguage(){
    return this.preferredLanguage;
  }

  @PersistAttribute(name="usr_isdisabled")
  public boolean getIsDisabled()
  {
    return this.isDisabled;
  }

  @PersistAttribute(name="usr_createts")
  public Date getCreateDateTime()
  {
    return this.createDateTime;
  }

  @PersistAttribute(name="usr_profile_xml")
  public String getXmlProfile()
  {
    return this.xmlProfile;
  }

  @PersistAttribute(name="usr_email_address")
  public String getEmailAddress()
  {
    return this.emailAddress;
  }

  /**
   * This method returns the ip address of the client
   * associated with this instance.
   */
  public String getIPAddress()
  {
    return ipAddress;
  }

  @PersistAttribute(name="usr_id")
  public void setUserId(String userid)
      throws SecurityException
   {
    // The field is assigned before the check, so after the exception the instance still holds the
    // rejected id.
    this.userid= userid;
    if (StringUtil.isEmptyOrNull(userid))
    { throw new SecurityException("Invalid unique id specified when initializing User", null);
    }
 }

  @PersistAttribute(name="usr_password")
  public void setPassword(String password)
    throws SecurityException
  {
    this.password = password;
  }

  @PersistAttribute
  public void setUserName(String userName)
  {
    this.userName = userName;
  }
  @PersistAttribute
  public void setScreenName(String screenName)
  {
    this.screenName = screenName;
  }

  @PersistAttribute
  public void setEmailAddress(String emailAddress)
    throws SecurityException
  {
    this.emailAddress = emailAddress;
  }

  @PersistAttribute
  public void setIsDisabled(boolean isDisabled)
  {
    this.isDisabled = isDisabled;
  }

  @PersistAttribute
  public void setCreateDateTime(Date createDateTime)
  {
    this.createDateTime = createDateTime;
  }

  @PersistAttribute
  public void setXmlProfile(String xmlProfile)
  {
    this.xmlProfile = xmlProfile;
  }

  @PersistAttribute
  public void setPreferredLanguage(String preferredLanguage){
    this.preferredLanguage = preferredLanguage;
  }

  /**
   * Saves the given IP address as the IP address of the client.
   *
   * @param ipAddress - IP address of the client
   */
  public void setIPAddress(String ipAddress)
  {
    this.ipAddress = ipAddress;
  }

  public static User getUserContext(HttpServletRequest request,
                                   HttpServletResponse response)
  {
    //@todo need to verify IP address of request against user.IPAddress

    SecureUser secureUser = getValidUser(request);
    // without a valid user the request runs as guest
    if (secureUser == null || StringUtil.isEmptyOrNull(secureUser.getUserId()))
    {
      return getGuestUser();
    }
    // The copy constructor does not carry isDisabled, createDateTime or openIdProvider. The
    // returned User therefore reads isDisabled as false and the other two as null.
    return new User(secureUser);
  }

  
  /**
   * Returns the authorization cookie of the request.
   *
   * @param request
   * @return - the authorization cookie, or null if the request has none
   */
  static Cookie getCookie(HttpServletRequest request)
  {

    Cookie ret = null;
    Cookie[] cookies = request.getCookies();

    if (cookies != null) {
      for(Cookie cookie: cookies) {
        // The loop does not stop at the first match, so with duplicate names the last matching
        // cookie wins. The cookie name is read from Config on every iteration.
        if(cookie.getName().equals(Config.getValue(ConfigConstants.PropertyGroup.DEFAULT, "AuthCookieName")))
        {
          ret = cookie;
        }
      }
    }
    return ret;

  }
  
  /**
   * Set authorization cookie from the auth token of the request.
   */
  public static void setCookie(HttpServletRequest request,
                                    HttpServletResponse response)
  {
    // This asks caches not to store the Set-Cookie header, so one client's auth token is not
    // replayed to another.
    response.addHeader("Cache-Control", "no-cache=\"set-cookie\" ");
    // The auth token attribute must already be on the request. Its string form becomes the cookie
    // value.
    response.addCookie
    (new Cookie( Config.getValue(ConfigConstants.PropertyGroup.DEFAULT, "AuthCookieName")
              , RequestUtil.getAttribute(request
                                                       , TokenConstants.Attributes.AUTH_TOKEN).toString()
    )
    );
  }

  
  public static void removeCookie(HttpServletRequest request,
                                   HttpServletResponse response)
  {
    response.addHeader("Cache-Control", "no-cache=\"set-cookie\" ");
    // The name must match the one used by setCookie for the client to replace and drop the cookie.
    Cookie cookie = new Cookie( Config.getValue(ConfigConstants.PropertyGroup.DEFAULT, "AuthCookieName")
              , "");
    // a max age of 0 makes the client delete the cookie
    cookie.setMaxAge(0);
    response.addCookie(cookie);
  }

  public static SecureUser getValidUser(HttpServletRequest request)
  {
    // A request without the auth cookie yields null, which callers treat as a guest.
    Cookie cookie = getCookie(request);
    SecureUser ret = null;

    //if cookie not found, return null
    if (cookie == null) {
      return ret;
    }
    ret = getValidUser(cookie.getValue(), request);

    return ret;
  }

  /***
   * This method is used to determine if the user
   * specified by the encrypted string token (userTicket) is valid.
   *
   * @param userTicket - the token string to parse and get user
   * @return a SecureUser instance, or null if the token could not be read
   */
  public static SecureUser getValidUser(String userTicket, HttpServletRequest request)
  {
    SecureUser ret = null;
    try
    {
      SecureObjectTokenFactory tokenFactory = SecureObjectTokenFactory.getInstance();
      // A token that decrypts to an object other than a SecureUser makes the cast throw
      // ClassCastException. That exception is not caught here. Resolve and decrypt failures are
      // only logged and yield null.
      ret = (SecureUser) tokenFactory.getObject(userTicket);
    }
    catch (CannotResolveClassException cannotResolve)
    {
      Logger.error("getValidUser: unable to resolve user ticket", cannotResolve);
    }
    catch (CryptographyException ce)
    {
      Logger.error("getValidUser: unable to decrypt user ticket", ce);
    }

    return ret;
  }


  /**
   * This method returns a default user that is not persisted to
   * the data base and should have no priviledges.
   *
   * @return User instance that has no userid
   */
  public static User getGuestUser()
  {
    // Every call returns a new instance, so changes to one guest never affect another.
    return new User();
  }

  /**
   * Method to lookup a user by using the email address and password
   * @param emailAddress - emailAddress of the user
   * @param password - password of the user
   * @returns User object if valid. Throws exception if user was not
   *   found
   */
  public static User loadByEmailAddressAndPassword(String emailAddress, String password)
    throws SecurityException
  {
    User ret = null;
    // Empty or null arguments are rejected before any lookup is made. Persistence failures are
    // wrapped in SecurityException.
    if( (!StringUtil.isEmptyOrNull(emailAddress))
      && (!StringUtil.isEmptyOrNull(password)) )
    {
      try
      {
        ret = UserDBPersister.loadByEmailAddressAndPassword(emailAddress,
          password);
      }
      catch (PersistenceException ex)
      {
        throw new SecurityException("loadByEmailAddressAndPassword", ex);
      }

      //TODO: Is this the place to check for isDisabled?
    }
    else
    {
      throw new SecurityException("loadByEmailAddressAndPassword missing emailAddress or password");
    }
    return ret;
  }

  /**
   * Method to lookup a user by using the user name and password
   * @param userName String
   * @param password String
   * @throws SecurityException
   * @return User
   */
  public static User loadByUserNameAndPassword(String userName, String password)
    throws SecurityException
  {
    User ret = null;
    // Empty or null arguments are rejected before any lookup is made. Persistence failures are
    // wrapped in SecurityException.
    if( (!StringUtil.isEmptyOrNull(userName))
      && (!StringUtil.isEmptyOrNull(password)) )
    {
      try
      {
        ret = UserDBPersister.loadByUserNameAndPassword(userName, password);
      }
      catch (PersistenceException ex)
      {
        throw new SecurityException("loadByUserNameAndPassword", ex);
      }

      //TODO: Is this the place to check for isDisabled?
    }
    else
    {
      throw new SecurityException("loadByUserNameAndPassword missing userName or password");
    }
    return ret;
  }

  public static User loadByUserid(String id, String password)
       throws SecurityException {

    User ret = null;
    try
    {
      // Unlike the name and email lookups, the arguments are not checked here and pass straight to
      // the persister.
      ret = UserDBPersister.loadByUserid(id, password);
    }
    catch(PersistenceException pe)
    {
      throw new SecurityException(pe);
    }
    return ret;
  }

  /**
   * Since emailAddress must be unique within the application, we can use
   * loadByEmail to get a user instance
   * @param String emailAddress - emailAddress of the user we want to load.
   * @throws SecurityException if the user could not be loaded
   * @return User - user instance being loaded.
   */
  public static User loadByEmail(String emailAddress)
         throws SecurityException
  {
    User ret = null;
    try
    {
      // The argument is passed on unchecked. Persistence failures are wrapped in
      // SecurityException.
      ret = UserDBPersister.loadByEmail(emailAddress);
    }
    catch(PersistenceException ex)
    {
      throw new SecurityException(ex);
    }

    return ret;
  }

  /**
   * Loads the profile of this user.
   */
  public void loadUserProfile() throws SecurityException
  {
    // profile loading is not implemented
  }


  public void register()
    throws SecurityException
  {
    validateRequiredFields();

    // if user does not exist and the email address is not in use, create
    if (UserDBPersister.loadByUserid(this.userid, this.password) == null
        && User.loadByEmail(this.emailAddress) == null)
    {
      save();
    }
    else
    {
      //TODO: 1) display error -- user exists
      //TODO: 2) allow user to reset password and send email (indicate success or fail)
      throw new SecurityException("register: user specified already exists. Error");
    }

  }

  /**
   * This method is used to persist a user object.
   */
  public void save()
      throws SecurityException {

    // an existing user with the same email address keeps its assigned userid;
    // the email address of another user cannot be taken over;
    // after this point userid must not be null
    User oldUser = User.loadByEmail(emailAddress);
    // When a stored user already owns this email address, a null userid adopts that user's id, so
    // the update overwrites the stored row. A different non-null id is rejected. For example,
    // userid null and a stored owner "u1" gives userid "u1"; userid "u2" with owner "u1" throws.
    if(oldUser!=null)
    {
      if(userid!=null && !userid.equals(oldUser.getUserId()))
      {
        throw new SecurityException("save: email address belongs to another user");
      }
      userid = oldUser.getUserId();
    }
    // With no stored owner of the email, the id must already be set, as validateExistence does. So
    // save never stores a user without an id.
    if(userid==null)
    {
      throw new SecurityException("User not found?");
    }
    UserDBPersister.update(this);

  }

  /**
   * This method is used to delete a user instance from the data store.
   * This method will throw a SecurityException if the user is not
   * permitted to delete OR if the user cannot be deleted for other reasons.
   * @throws SecurityException - if user was unable to delete user
   */
  public void delete()
      throws SecurityException {

    // The stored row is deleted first; if that throws, the instance is left unchanged. Afterwards
    // it reads as disabled with no id. useScreenName, openIdProvider, preferredLanguage and
    // ipAddress keep their values.
    UserDBPersister.delete(this.getUserId());
    this.userid = null;
    this.userName = null;
    this.screenName = null;
    this.password = null;
    this.emailAddress = null;
    this.isDisabled = true;
    this.createDateTime = null;
    this.xmlProfile = null;
  }

  /** check the values for the fields we require
   */
  private void validateRequiredFields()
    throws SecurityException
  {
    // The userid is not required here, because save resolves it from the email address.
    SecurityException exception = new SecurityException("User object is missing");

    if( StringUtil.isEmptyOrNull(this.userName)
      || StringUtil.isEmptyOrNull(this.screenName)
      || StringUtil.isEmptyOrNull(this.password)
      || StringUtil.isEmptyOrNull(this.emailAddress)
        )
    {
	   throw exception;
    }

  }


public void validateExistence()
   throws SecurityException
 {
   // A stored user with the same email supplies the id. Otherwise a random UUID is assigned so
   // that a later save can proceed.
   User user = UserDBPersister.loadByEmail(this.emailAddress);
   if(user != null){
      this.setUserId(user.getUserId());
   }else
   {
      // a user not yet stored gets a new unique id
      this.setUserId(UUID.randomUUID().toString());
      this.loadUserProfile();
   }
}

 /** This method takes a user object and returns a new SecureUser instance
    (so no instances are shared)
*/
public static SecureUser getSecureUser(User user)
{
    SecureUser ret = new SecureUser();

    return ret;
}


public String getUserProperty(String property){

  String ret = "";
  Document doc = this.xmlDoc;

  if (doc != null && property != null && property.length() > 0){
    ret = doc.valueOf("/*/@" + property);
  }

  return ret;

}

    @PersistAttribute
    public boolean getUseScreenName() {
        return useScreenName;
    }

    @PersistAttribute
    public void setUseScreenName(boolean useScreenName) {
        this.useScreenName = useScreenName;
    }

    @PersistAttribute
    public void setOpenIdProvider(String openIdProvider) {
        this.openIdProvider = openIdProvider;
    }

    @PersistAttribute
    public String getOpenIdProvider() {
        return openIdProvider;
    }

	public String getFastPassUrl() {
		return this.fastPassUrl;
	}

	public void setFastPassUrl(String fastPassUrl) {
		this.fastPassUrl = fastPassUrl;
	}
}
