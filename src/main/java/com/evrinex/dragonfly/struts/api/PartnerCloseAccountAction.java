/*
 * Closes a partner user's account by anonymising it. The token and sessionId parameters must both
 * be present, the session must exist and the token must validate against it. The session's user is
 * then loaded, overwritten with a deletion marker, disabled and saved, and the user is removed
 * from the current HTTP session. Every outcome is written as a JSON object holding only errCode,
 * with NO_ERROR (-1) on success, and the method returns null.
 */
package com.evrinex.dragonfly.struts.api;

import com.evrinex.dragonfly.api.session.UserAPISession;
import com.evrinex.dragonfly.api.session.manager.SessionManagerFactory;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.struts.api.exception.APIException;
import com.evrinex.dragonfly.struts.api.util.APIUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class PartnerCloseAccountAction extends BaseAction {
	
	private String token;
	private String sessionId;


	public String getToken() {
		return token;
	}


	public void setToken(String token) {
		this.token = token;
	}


	public String getSessionId() {
		return sessionId;
	}


	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}


	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		JSONObject statusJSON = new JSONObject();
		
		try {
			
			/* token is required */
			if (StringUtil.isEmpty(getToken())) {
				// The checks run in this order, so a request missing both values gets error 5
				// rather than 14. A session that does not exist is reported as error 19 before the
				// token is examined.
				throw new APIException(APIErrorCodes.ACCESS_TOKEN_MISSING);
			}
			
			/* sessionId is required */
			if (StringUtil.isEmpty(getSessionId())) {
				throw new APIException(APIErrorCodes.ACCESS_SEESION_ID_IS_REQUIRED);
			}
			
			/* get session */
			if (SessionManagerFactory.getUserSessionManager()
					.getSession(getSessionId()) == null) {
				throw new APIException(APIErrorCodes.SESSION_IS_FAILED);
			}
			
			/* check token */
			if (!APIUtil.validateToken(token, getSessionId())) {
				throw new APIException(APIErrorCodes.TOKEN_IS_INVALID);
			}
			
			/* get userId by sessionId */
			String userId = ((UserAPISession) SessionManagerFactory
					.getUserSessionManager().getSession(getSessionId()))
					.getUserID();
			// The session is looked up a second time and cast to UserAPISession to read the user
			// id.
			User user = User.loadByUserid(userId);
			if(user == null) {
				// A session whose user id loads no user is reported as error 22, the same code
				// used for SecurityException below.
				throw new APIException(APIErrorCodes.REMOVE_USER_ACCOUNT_FAILED);
			}
			
			/* mark this user as delete */
			user.setUserName("--DELETED--");
			user.setXmlProfile("--DELETED--");
			user.setEmailAddress("--DELETED--");
			user.setCreateDateTime(null);
			user.setIsDisabled(true);
			user.save();
			
			/* delete user information in session */
			request.getSession().removeAttribute("userObject");
			// Removes the user object and blanks provider_id so this HTTP session no longer refers
			// to the closed account.
			request.getSession().setAttribute("provider_id", "");
			
			/* write to client */
			statusJSON.put("errCode", APIErrorCodes.NO_ERROR);
			response.getWriter().write(statusJSON.toString());
			
		} catch (APIException e) {
			// Each handler logs with the sessionId and writes the same single-field JSON shape, so
			// clients only need to read errCode.
			Logger.error(PartnerCloseAccountAction.class,
					"partner close account ERROR!! errCode=" + e.getErrorCode() + ", sessionId="
							+ sessionId, e);
			
			statusJSON.put("errCode", e.getErrorCode());
			response.getWriter().write(statusJSON.toString());
			
		} catch (com.evrinex.dragonfly.framework.security.SecurityException e) {
			// A framework SecurityException from any step maps to error 22 rather than the unknown
			// error 0.
			Logger.error(PartnerCloseAccountAction.class,
					"partner close account ERROR!! sessionId=" + sessionId, e);
			
			statusJSON.put("errCode", APIErrorCodes.REMOVE_USER_ACCOUNT_FAILED);
			response.getWriter().write(statusJSON.toString());
			
		} catch (Exception e) {
			Logger.error(PartnerCloseAccountAction.class,
					"partner close account ERROR!! sessionId=" + sessionId, e);

			statusJSON.put("errCode", APIErrorCodes.UNKNOWN_ERROR);
			response.getWriter().write(statusJSON.toString());
		}
		return null;
	}
}
