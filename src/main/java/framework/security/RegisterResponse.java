package framework.security;

/**
 * Adds only a success flag, which is false until set.
 */
public class RegisterResponse extends BaseResponse {
	/**
	 * If true, the registration succeeded.
	 */
	public boolean isSuccessful;
}
