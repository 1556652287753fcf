/*
 * Checks a submitted user name and password against the login service and decides which user ends
 * up in the session and where to redirect. With a roles list present, only site-admin or designer
 * roles are stored. A login with a null roles list is stored without a role check. Any other
 * outcome, including missing credentials, yields an anonymous guest and the login page. A
 * registered result clears any fast-pass cookie and redirects to the workspace.
 */
package struts;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;
import unnamed.User;

public class GetSatisfactionLoginAction extends BaseAction {
	private String user;
	private String password;
	private static final String LOGIN_PAGE="/login";
	private static final String LOGIN_SUCCESS_PAGE="/loginsuccess";

	public static final String DEFAULT_USER_NAME = "guest";

	@Override
	public String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		User userObject = null;

		// Both values must be non-null for a login attempt; otherwise no service call is made and
		// the outcome is the anonymous guest.
		if (user != null && password != null)
		{
		    LoginRequest loginRequest = new LoginRequest();
			loginRequest.setUserName(user);
			loginRequest.setPassword(password);
			LoginResponse loginResponse = (LoginResponse) LoginServiceFactory.getService().verifyUser(loginRequest);
	
            if(loginResponse.isSuccess())
            {
                // A null roles list is treated as unrestricted, while a non-null list must contain
                // one of the two allowed roles.
                if(loginResponse.getUserRoles() != null)
	            {
					if(loginResponse.getUserRoles().contains(SecurityConstants.SITE_ADMIN_ROLE) || loginResponse.getUserRoles().contains(SecurityConstants.DESIGNER_ROLE))
					{
					    userObject = User.getUserFromLoginResponse(loginResponse);
					    request.getSession().setAttribute(IRequestParameters.USER_INFORMATION, userObject);
					}
					else 
					{					
						// Not authorized; the user stays anonymous
					}
	            }
				else
				{
					userObject = User.getUserFromLoginResponse(loginResponse);
					request.getSession().setAttribute(IRequestParameters.USER_INFORMATION, userObject);
				}
            }
            else
            {
                // Login failed; the user stays anonymous
            }
			
		}

		// userObject is non-null here only when a verified login was accepted above, which is what
		// decides REGISTERED versus ANONYMOUS.
		if (userObject == null)
		{
			userObject = new User();
			userObject.setLoginState(User.ANONYMOUS);
			userObject.setLoginName(DEFAULT_USER_NAME);
		}
        else
		{
			userObject.setLoginState(User.REGISTERED);
		}
		
		String urlToRedirect = LOGIN_PAGE;
		if (userObject.getLoginState() == User.REGISTERED
                && user != null)
		{
			// On a successful login, an existing fast-pass cookie is deleted before redirecting.
			if (CookieHelper.getCookie(request, FastPass.FASTPASS_COOKIE_KEY) != null)
			{
				CookieHelper.deleteCookie(request, response, FastPass.FASTPASS_COOKIE_KEY);
			}

			urlToRedirect = getLoginSuccessUrl(userObject, request);	
		}

		return urlToRedirect;
	}

	/**
	 * Appends the user's locale and the workspace fragment to the web root. For example, web root
	 * "/app/" and locale "fr" give "/app/dragonfly.html?locale=fr#/my-workspace".
	 */
	static String getLoginSuccessUrl(User user, HttpServletRequest request)
	{
		return PropertiesManager.getInstance().getWebRoot() + "dragonfly.html?locale=" + user.getLocale() + "#/my-workspace";
	}

	/**
	 * Returns the value unchanged if encoding throws, so callers never see the exception.
	 */
	private static String urlEncodeSafely(String value)
	{
		try
		{
			return StringUtil.urlEncode(value);
		}
		catch (Exception exc)
		{
			return value;
		}
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getUser()
	{
		return user;
	}

	public void setUser(String user)
	{
		this.user = user;
	}
}
