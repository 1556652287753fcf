package framework.security;

/**
 * Supplies the four protected hooks of BaseLoginService. Each one may throw SecurityException.
 */
public class SeekSharedLoginService extends BaseLoginService {
	
	
	/**
	 * Authenticate the login request.
	 */
	@Override
	protected LoginResponse authenticate(final LoginRequest request) throws SecurityException {
		return null;
	}

	/**
	 * Creates a user account.
	 */
	@Override
	protected RegisterResponse create(final RegisterRequest request) throws SecurityException {
		return null;
	}

	
	/**
	 * Resets the password of a user account.
	 */
	@Override
	protected UpdateAccountResponse resetPassword(final UpdateAccountRequest request) throws SecurityException {
		return null;
	}

	/**
	 * Updates a user account.
	 */
	@Override
	protected UpdateAccountResponse update(final UpdateAccountRequest request) throws SecurityException {
		return null;
	}
}
