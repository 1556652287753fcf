package framework.security;

import java.security.SecureRandom;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;

public abstract class BaseLoginService implements ILoginService {
	/**
	 * Log into DF
	 * 
	 * @param request
	 *            - The api request that contains login information.
	 * @return a login response that contains an authentication status and a token.
	 * @throws SecurityException
	 *             the security exception
	 */
	@Override
	public final LoginResponse login(LoginRequest request) throws SecurityException {
		LoginResponse response = null;
		try {
			response = authenticate(request);
			if (response.isOk) {
				response.session.provider = getType();
				updateCache(request.wcRequest, request.wcResponse, response.session);
			}
		} catch (SecurityException e) {
			response = new LoginResponse();
			response.errorMessage = e.getMessage();
			response.isOk = false;
		}
		return response;
	}

	/**
	 * Logout of dragonfly
	 * 
	 * @param request
	 *            - A request that contains a token.
	 * @return a logout response.
	 * @throws SecurityException
	 *             the security exception
	 */
	@Override
	public final LogoutResponse logout(LogoutRequest request) throws SecurityException {
		LogoutResponse response = new LogoutResponse();
		try {
			CacheHelper.remove(request.wcRequest, request.Token);
			response.isOk = true;
		} catch (Exception e) {
			response.errorMessage = e.toString();
			response.isOk = false;
		}
		return response;
	}

	/**
	 * Register the user.
	 * 
	 * @param request
	 * 
	 * @return user.
	 * @throws SecurityException
	 */
	@Override
	public final RegisterResponse register(RegisterRequest request) throws SecurityException {
		RegisterResponse response = create(request);
		;
		if (response.isOk) {
			Sync(response.user);
		}
		return response;
	}

	/**
	 * see base.
	 * 
	 * @throws SecurityException
	 */
	@Override
	public final UpdateAccountResponse updateAccount(UpdateAccountRequest request) throws SecurityException {
		UpdateAccountResponse response = new UpdateAccountResponse();
		if (request.Action == Constants.ForgotPasswordAction) {
			response = resetPassword(request);
			if (response.isOk) {
				Sync(response.user);
			}
		} else {
			response = update(request);
			if (response.isOk) {
				Sync(response.user);
			}
			if (!response.isOk) {
				CacheHelper.remove(request.wcRequest, request.Token);
			}
		}
		return response;
	}

	/**
	 * This method is only for login.
	 * 
	 * @param request
	 * @throws SecurityException
	 */
	protected abstract LoginResponse authenticate(LoginRequest request) throws SecurityException;

	/**
	 * Create an account.
	 * 
	 * @param request
	 * 
	 * @return response shows the confrim status
	 * @throws SecurityException
	 */
	protected abstract RegisterResponse create(RegisterRequest request) throws SecurityException;

	/**
	 * Reset the password
	 * 
	 * @param request
	 * @return the response that shows the status and response
	 * @throws SecurityException
	 *             the security exception
	 */
	protected abstract UpdateAccountResponse resetPassword(UpdateAccountRequest request) throws SecurityException;

	/**
	 * Update the account
	 * 
	 * @param request
	 * @return response shows the account status
	 * @throws SecurityException
	 */
	protected abstract UpdateAccountResponse update(UpdateAccountRequest request) throws SecurityException;

	/**
	 * Sync to other systems
	 * 
	 * @param user
	 */
	protected void Sync(User user) {

	}

	protected String generateRandomPassword(int length) {
		final String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		SecureRandom random = new SecureRandom();
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < length; i++) {
			result.append(chars.charAt(random.nextInt(chars.length())));
		}
		return result.toString();
	}

	protected String encryptPassword(String plainText) throws SecurityException {
		ICryptographyProvider cryptoProvider = new MD5CryptographyProvider();
		String eKey = null;
		try {
			eKey = Base64.encodeToString(cryptoProvider.encrypt(plainText), (Base64.NO_WRAP | Base64.URL_SAFE));
		} catch (CryptographyException e) {
			throw new SecurityException("Failed to encrypt the password");
		}
		return eKey;
	}

	/**
	 * Update the cache with the authenticated user.
	 * 
	 * @throws SecurityException
	 */
	void updateCache(HttpServletRequest request, HttpServletResponse response, SecureUser user) throws SecurityException {
		request.getSession().setAttribute(Constants.SESSION_KEY, user);

		// Generate the company ID token.
		String companyId = "00000000-0000-0000-0000-000000000000";
		if (user != null && user.wcUser != null && user.wcUser.userTenant != null) {
			companyId = user.wcUser.userTenant.tenantId;
		}
		String token = "";
		try {
			token = SecureObjectTokenFactory.createToken(companyId);
		} catch (CryptographyException e) {
			throw new SecurityException("Failed to generate the company id token.");
		}
		// Add the company id token to the cookie list.
		HttpUtils.setCookie(response, Constants.GEOCHUBCOMPANYID_KEY, token);
	}
}
