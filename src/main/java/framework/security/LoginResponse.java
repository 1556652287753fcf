package framework.security;

public class LoginResponse extends BaseResponse {
	/**
	 * The URL that the user will be redirected to.
	 */
	public String redirectUrl;
	
	/**
	 * If true, the caller knows that the user is authenticated successfully.
	 */
	public boolean isSuccessful;

	/**
	 * Defaults to null. Readers should check it before use.
	 */
	public SecureUser secureUser;
}
