/*
 * Logs a user in from the request's user and encrypted password, then redirects the browser: to
 * the login page on any error, or to the success page on the current host with the user's email,
 * id and name as URL-encoded query parameters. Before redirecting it attaches to the user object a
 * URL built from two configured properties and the user's details.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.framework.security.FastPass;
import com.evrinex.dragonfly.framework.security.LoginRequest;
import com.evrinex.dragonfly.framework.security.LoginResponse;
import com.evrinex.dragonfly.framework.security.LoginServiceFactory;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.EncodingUtil;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetSatisfactionLoginAction extends BaseAction {

	private String user;
	private String password;

	private static final String LOGIN_PAGE = "/login";
	private static final String LOGIN_SUCCESS_PAGE = "/loginsuccess";
	
	public static final String DEFAULT_USER_NAME = "guest";
	
	
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
		
	
	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}


	@Override
	public String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
	
		try {
			
			// Any previous session user is dropped first, so a failed attempt leaves the session
			// without one.
			request.getSession().removeAttribute("userObject");
			
			LoginRequest login = new LoginRequest();
			login.user = this.getUser();
			login.password = this.getPassword();

			// Only a non-empty password is decrypted; a null or empty one is passed on unchanged.
			if (login.password != null && login.password.length() > 0) // encrypted password
				login.password = EncodingUtil.decryptParamString(login.password);
			
			login.wcRequest = request;
			login.wcResponse = response;

			LoginResponse result = LoginServiceFactory.getInstance().login(login);

			if (result.isError()) {
				response.sendRedirect(LOGIN_PAGE);
				return null;
			}

			User logged = new User(result.secureUser);
			
			
			logged.setFastPassUrl(FastPass.url(PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.fastpass.gsfn.key"), PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.fastpass.gsfn.secret"), logged.getEmailAddress(), logged.getUserName(), logged.getUserId(), false));

			response.sendRedirect(getLoginSuccessUrl(logged, request));

		} catch (Exception e) {
			// Any exception, including a failed decrypt or a failed login call, ends in the login
			// page redirect and is not rethrown.
			response.sendRedirect(LOGIN_PAGE); // login failed
		}
		return null;
	}
	
	private static String getLoginSuccessUrl(User user, HttpServletRequest request) {
		String name = user.getUserName();
		if (StringUtil.isEmpty(name))
			name = DEFAULT_USER_NAME;
		String port = "";
		int portInt = request.getServerPort();
		// Port 443 is taken to mean https and is left out of the URL; any other port, including
		// 80, is written out with http, e.g. 8080 gives http with :8080 after the host.
		if (portInt != 443)
			port = ":" + String.valueOf(portInt);
		return (portInt == 443 ? "https" : "http") + "://" + request.getServerName() + port + LOGIN_SUCCESS_PAGE + "?"
				+ "email=" + urlEncodeSafely(user.getEmailAddress())
				+ "&id=" + urlEncodeSafely(user.getUserId()) + "&name=" + urlEncodeSafely(name);
	}

	private static String urlEncodeSafely(String str) {
		// Null or empty values become empty parameters rather than failing.
		if (StringUtil.isEmpty(str))
			return "";
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by the platform, so this fallback to the default-charset
			// encoder is not expected to run.
			return URLEncoder.encode(str);
		}
	}
	
}
