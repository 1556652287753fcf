package struts.api;

public final class APIErrorCodes {
  public APIErrorCodes() { }

  /**
   * Kept at -1 so it stays apart from UNKNOWN_ERROR at 0 and every real error code from 1 upwards.
   */
  public static final int NO_ERROR = -1;
  /**
   * if the error code is not handled by the mapping below, then the
   * error code is unknown.
   */
  public static final int UNKNOWN_ERROR = 0;
  public static final int CONSUMER_KEY_DOES_NOT_EXIST = 1;
  public static final int MISSING_REQUIRED_API_PARAMETER = 2;
  public static final int UNAUTHORIZED_API_ACCESS = 3;
  public static final int REQUIRED_OAUTH_INFORMATION_MISSING = 4;
  public static final int ACCESS_TOKEN_MISSING = 5;
  public static final int OAUTH_REQUEST_EXPIRED = 6;
  public static final int API_NAME_IS_INVALID = 7;
  public static final int OAUTH_SIGNATURE_INVALID = 8;
  public static final int USERID_IS_REQUIRED = 9;
  /**
   * Codes run 1 to 10 without gaps; each value must stay unique.
   */
  public static final int USERID_IS_INVALID = 10;

}
