/*
 * Ends a partner API login: it checks that a session id and a token were sent and that the token
 * validates together with that session id. It then clears a per-user favorites entry from the HTTP
 * session, logs out through the login service and drops the login cookie. Every outcome is
 * reported as a JSON object holding only an errCode, written straight to the response.
 */
package com.evrinex.dragonfly.struts.api;

import com.evrinex.dragonfly.framework.security.LoginServiceFactory;
import com.evrinex.dragonfly.framework.security.LogoutRequest;
import com.evrinex.dragonfly.framework.security.LogoutResponse;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.struts.api.exception.APIException;
import com.evrinex.dragonfly.struts.api.util.APIUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class PartnerLogoutAction extends BaseAction {

	private String sessionId;	
	private String token;
	


	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}	
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String executeAction (HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		JSONObject statusJSON = new JSONObject();
			
		try{	
			if (StringUtil.isEmpty(this.getSessionId())) {
				throw new APIException(APIErrorCodes.ACCESS_SEESION_ID_IS_REQUIRED);
			}
				
			if (StringUtil.isEmpty(this.getToken())) {
				throw new APIException(APIErrorCodes.ACCESS_TOKEN_MISSING);
			}

			// The token is checked together with the session id sent in the same request, not on
			// its own.
			if(!APIUtil.validateToken(token, this.getSessionId())) {
				throw new APIException(APIErrorCodes.TOKEN_IS_INVALID);
			}
			
			LogoutRequest logout = new LogoutRequest();
			
			logout.wcRequest = request;
			logout.wcResponse = response;
		
			// A null context skips the cache reset, but the logout still goes ahead.
			User user = User.getUserContext(request, null);
			if( user != null ){
				// Setting the attribute to null removes the entry keyed by user id, for example
				// "FAVORITES_CACHE" plus user id 42, and this happens before the logout call.
				request.getSession().setAttribute("FAVORITES_CACHE"+user.getUserId(), null);
			}
			
			LogoutResponse result = LoginServiceFactory.getInstance().logout(logout);
			// The cookie is removed even when the logout result reports an error, because this
			// line runs before the error check.
			User.removeCookie(request, response);	
			// A failed logout surfaces as a plain Exception, which the last handler reports as
			// UNKNOWN_ERROR.
			if(result.isError())
				throw new Exception("logout failed.");

			statusJSON.put("errCode", APIErrorCodes.NO_ERROR);
			response.getWriter().write(statusJSON.toString());
			
		}catch(APIException e){
			
			// Validation failures are logged with their error code and the session id, and the
			// code is echoed back to the client.
			Logger.error(PartnerLogoutAction.class, "partner log out ERROR!! errCode=" + e.getErrorCode() + ",sessionId=" + this.sessionId);
			statusJSON.put("errCode", e.getErrorCode());
			response.getWriter().write(statusJSON.toString());
		
		} catch (Exception e) {
			
			Logger.error(PartnerLogoutAction.class, e);
			statusJSON.put("errCode", APIErrorCodes.UNKNOWN_ERROR);
			response.getWriter().write(statusJSON.toString());
			
		}
		
		// Returns null; the JSON already written is the whole reply.
		return null;
	}
	
	

}
