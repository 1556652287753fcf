package struts.api;

import unnamed.ResponseType;

public class APIConstants {
  public APIConstants() { }

  /**
   * Parameter field names for getting and setting data into the request
   * object.
   */
  public static final String CONSUMER_KEY = "consumerKey";
  public static final String REQUEST_ID = "requestId";
  public static final String CALLBACK_URL = "callbackUrl";
  public static final String ACCESS_TOKEN = "accessToken";
  public static final String USER_ID = "userId";

  
  /**
   * The default response type if a ResponseType is not specified.
   */
  public static ResponseType DEFAULT_RESPONSE_TYPE;


  /**
   * Held in an int of milliseconds, so the longest timeout it can express is 2,147,483,647 ms,
   * about 24.8 days.
   */
  public static int ACCESS_TOKEN_TIMEOUT_IN_MS;
  /**
   * Field names to track the data within the request object.
   */
  public static final String REQUEST_ATTRIB_OAUTH_INFO = "REQUEST_ATTRIB_OAUTH_INFO";
  public static final String REQUEST_ATTRIB_API_INFO = "REQUEST_ATTRIB_API_INFO";
  /**
   * The OAuth related constants.
   */
  public static final String OAUTH_HEADER = "Authorization";
  /**
   * Matches the OAuth 1.0 protocol version string.
   */
  public static final String OAUTH_VERSION = "1.0";

}
