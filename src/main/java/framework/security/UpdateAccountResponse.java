package framework.security;

public class UpdateAccountResponse extends BaseResponse {
	/**
	 * If true, the account update succeeded.
	 */
	public boolean isSuccessful;
	
	/**
	 * Typed as User, while LoginResponse.secureUser is a SecureUser. The names match but the types
	 * do not.
	 */
	public User secureUser;
}
