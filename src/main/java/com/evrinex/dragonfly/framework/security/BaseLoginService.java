/*
 * Implements the public login, logout, registration and account-update flow as final methods that
 * call abstract hooks from a subclass and then do the shared follow-up work. After a successful
 * hook, the user is published to the community manager, and the returned id is kept as adaUserId.
 * The user is also turned into an encrypted token stored under the session attribute "userObject",
 * which logout removes. Password helpers for subclasses produce Base64 text, either from an MD5
 * provider's output for a clear password or from the bytes of a hex string.
 */
package com.evrinex.dragonfly.framework.security;

import com.evrinex.dragonfly.community.CommunityManagerFactory;
import com.evrinex.dragonfly.framework.mobile.MobileAPIManager;
import com.evrinex.dragonfly.framework.persistence.user.UserRDBPersister;
import com.evrinex.dragonfly.framework.security.cryptography.CryptographyException;
import com.evrinex.dragonfly.framework.security.cryptography.ICryptographyProvider;
import com.evrinex.dragonfly.framework.security.cryptography.MD5CryptographyProvider;
import com.evrinex.dragonfly.framework.security.cryptography.SecureObjectTokenFactory;
import com.evrinex.dragonfly.framework.util.Base64;
import com.evrinex.dragonfly.framework.util.HttpUtils;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This abstract class contains code that is common to all implementations
 * of the ILoginService interface.
 */
public abstract class BaseLoginService implements ILoginService
{
	@Override
	public final LoginResponse login(LoginRequest request) throws SecurityException
	{
		// A provider-only result from authenticate can be successful while secureUser is null.
		// This check lets that result through without publishing or caching anything.
		LoginResponse response = authenticate(request);
		if (response!= null && response.isSuccessful && response.secureUser != null)
		{
			// Only users with no community id yet are published, so repeated logins by the same
			// user do not publish again.
			if (StringUtil.isEmpty(response.secureUser.adaUserId))
			{
				String adaUserId = this.publishUserToAda(response.secureUser);
				response.secureUser.adaUserId = adaUserId;
			}
			// Caching runs after adaUserId is set, so the session token carries the community id.
			updateCache(request.wcRequest, request.wcResponse, response.secureUser);
		}
		return response;
	}

	@Override
	public final LogoutResponse logout(LogoutRequest request) throws SecurityException
	{
		// Logout only drops the token that updateCache stored; the session itself stays alive.
		request.wcRequest.getSession().removeAttribute("userObject");
		return new LogoutResponse();
	}

	@Override
	public final RegisterResponse register(RegisterRequest request) throws SecurityException
	{
		RegisterResponse response = create(request);
		// On failure the hook's errors are returned unchanged and nothing is published.
		if (response.isSuccessful)
		{
			String adaUserId = this.publishUserToAda(response.secureUser, request);
			response.secureUser.adaUserId = adaUserId;
		}
		return response;
	}

	@Override
	public final UpdateAccountResponse updateAccount(UpdateAccountRequest request) throws SecurityException
	{
		// The three paths are exclusive. A full update publishes but leaves the session token
		// alone, a password reset does neither, and the default update both refreshes the token
		// and publishes.
		if (request.isProcessAll)
		{
			UpdateAccountResponse response = updateAll(request);
			if (response.isSuccessful)			
			{
				publishUserToAda(response.secureUser, request);
			}
			return response;
		}
		else if (request.resetPassword)
		{
			// do lightweight processing to reset the user's password if a resetcode exists.
			return resetPassword(request);
		}
		else
		{
			UpdateAccountResponse response = update(request);
			if (response.isSuccessful)			
			{	
				// The response carries a User, which is converted to a SecureUser before it is
				// stored as the session token.
				updateCache(request.wcRequest, request.wcResponse, User.getSecureUser(response.secureUser));
				publishUserToAda(response.secureUser, request);
			}
			return response;		
		}		
	}


	private void syncHSM(User user, String newPw, String oldPw)
	{
		try
		{
			int pwMethod=1;
			MobileAPIManager.getInstance().login(user.getEmailAddress(), oldPw, pwMethod);
			String sessionId=MobileAPIManager.getInstance().getUserSessionId(user.getUserId());			
			MobileAPIManager.getInstance().updateUser(sessionId, user, newPw );			
		}
		catch(Exception e)
		{
			Logger.error(this.getClass(), e.getMessage());
		}
		
	}

	protected void Sync(User user)
	{	
		
	}
	
	/**
	 * These are the subclass hooks; the final methods above read isSuccessful and secureUser from
	 * their responses to decide the follow-up work.
	 */
	protected abstract LoginResponse authenticate(LoginRequest request) throws SecurityException;
	protected abstract RegisterResponse create(RegisterRequest request) throws SecurityException;	
	protected abstract UpdateAccountResponse update(UpdateAccountRequest request) throws SecurityException;
	protected abstract UpdateAccountResponse updateAll(UpdateAccountRequest request) throws SecurityException;
	protected abstract UpdateAccountResponse resetPassword(UpdateAccountRequest request) throws SecurityException;
		

	public final void updatePhoto(User currUser,String profilepicture, HttpServletRequest request, HttpServletResponse response) throws Exception 
	{
		
		currUser.setPhoto(profilepicture);
		// The cache and community copy are refreshed only when exactly one row was updated; zero
		// or several rows leave them untouched.
		int updateCnt = UserRDBPersister.update(currUser);
		
		if (updateCnt == 1) {
			SecureUser secureObj = User.getSecureUser(currUser);
			this.updateCache(request, response, secureObj);
			this.publishUserToAda(secureObj);
		}
	}
	
	protected String generateRandomPassword(int num)
	{
		// Clamps the requested length to the range 6 to 16: 3 becomes 6, 20 becomes 16, and 10
		// stays 10.
		num = num < 6 ? 6 : Math.min(num, 16);
		
		Random rd = new SecureRandom();
		StringBuilder pwd = new StringBuilder();
		while (pwd.length() < num)
		{
			// Each draw falls in 0..122 and is kept only if it is an ASCII digit or letter code;
			// otherwise the loop draws again. For example, 565 % 123 = 73, which is 'I'.
			int digit = rd.nextInt(1000) % 123;
			if ((digit >= 48 && digit <= 57) ||
				(digit >= 65 && digit <= 90) ||
				(digit >= 97 && digit <= 122))
			{
				char ch = (char)digit;
				pwd.append(Character.toString(ch));
			}
		}
		return pwd.toString();
	}
	
	protected String encryptPassword(String password) throws SecurityException
	{
        try 
        {
        	// The provider's output bytes are Base64-encoded so the stored value is text. A
        	// provider failure is rethrown as SecurityException.
        	ICryptographyProvider crypter = new MD5CryptographyProvider();
        	return Base64.encodeBytes(crypter.encrypt(password.getBytes("UTF-8")));
        }
        catch (CryptographyException ex)
        {
        	throw new SecurityException(ex.getMessage());
        }
        catch (UnsupportedEncodingException uex)
        {
            Logger.error(BaseLoginService.class, "getBytes ERROR!!", uex );
        	throw new SecurityException(uex.getMessage());
        }
	}			

	// converts a hex-encoded password into Base64
	protected String encryptPasswordWithoutMD5(String password)
	{
		// Each pair of hex characters becomes one byte, so "0aff" gives {0x0A, 0xFF} and encodes
		// as "Cv8=". An odd trailing character is dropped by the integer division, and a non-hex
		// pair makes Integer.parseInt throw NumberFormatException.
		byte[] bytes = new byte[password.length()/2];
		for (int i=0; i<bytes.length; i++)
		{
			String sub = password.substring(i*2, i*2+2);
			bytes[i] = (byte)(0xFF & Integer.parseInt(sub, 16));
		}
		return Base64.encodeBytes(bytes);		
	}	

	private String publishUserToAda(SecureUser secureUserObj)
	{
		// A null user yields a null id, which login and register then store as adaUserId.
		if (secureUserObj != null)
		{
			User userObj = new User(secureUserObj);
			return CommunityManagerFactory.getCommunityManager().publishUser(userObj);
		}
		return null;
	}
	
	private String publishUserToAda(SecureUser secureUserObj, RegisterRequest request)
	{
		if (secureUserObj != null)
		{
			User userObj = new User(secureUserObj);
			return CommunityManagerFactory.getCommunityManager().publishUser(userObj, request.communityPrefs);
		}
		return null;
	}
	
	private String publishUserToAda(User userObj, UpdateAccountRequest request)
	{
		if (userObj != null)
		{			
			// Takes a User directly because the update hooks return one; updateAccount ignores the
			// returned id.
			return CommunityManagerFactory.getCommunityManager().publishUser(userObj, request.communityPrefs);
		}
		return null;
	}
	
	private void updateCache(HttpServletRequest request, HttpServletResponse response, SecureUser secureUserObj) throws SecurityException
	{
		// Without a servlet request there is no session, so nothing is cached.
		if (request == null) return;

		String ipAddress = HttpUtils.getUserIPAddress(request);
		
		// store the encrypted user token in the session
		secureUserObj.ipAddress = ipAddress;
		
		try 
		{
			// The SecureUser passed in is given the caller's IP before encryption, so the token
			// records the address it was issued to. An encryption failure surfaces as
			// SecurityException.
			String secureToken = SecureObjectTokenFactory.getInstance().transformObject(secureUserObj);
			request.getSession().setAttribute("userObject", secureToken);
		} 
		catch (CryptographyException ce) 
		{
			throw new SecurityException("Failed to encrypt user: " + ce.getMessage());
		}
	}
}
