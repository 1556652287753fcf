/*
 * Likes or unlikes a design in the mobile API for the logged-in user. The user's account is
 * reloaded from the database, and its e-mail and password log in to the mobile API. The session id
 * from that login is then used for the like call with designGUID and isLike. The outcome is
 * written as JSON, with errorCode -1 on success and 0 on any failure.
 */
package com.evrinex.dragonfly.struts.api.community;

import com.evrinex.dragonfly.framework.mobile.MobileAPIManager;
import com.evrinex.dragonfly.framework.persistence.user.UserRDBPersister;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.struts.BaseAction;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class LikeHSMDesignAction extends BaseAction
{
	private String designGUID;
	public String getDesignGUID()
	{
		return designGUID;
	}

	public void setDesignGUID( String value )
	{
		designGUID = value;
	}

	private boolean isLike;
	public boolean getIsLike()
	{
		return isLike;
	}

	public void setIsLike( boolean value )
	{
		isLike = value;
	}

	private int errorCode = -1;
	JSONObject returnJson = new JSONObject();
	private PrintWriter out;
	
	@Override
	protected String executeAction( HttpServletRequest request, HttpServletResponse response ) throws Exception
	{
		out = response.getWriter(); 
		
		try 
		{
			// get the logged-in user
			User user = User.getUserContext( request, response );
			if( user == null )
				throw new Exception( "no user login!" );
			
			String userId = user.getUserId();

			// Get User Account from DB
			user = UserRDBPersister.loadByUserid( userId );

			// Log in to the mobile API
			int pwMethod = 2;
			int loginStatus = MobileAPIManager.getInstance().login( user.getEmailAddress(), user.getPassword(), pwMethod );
			// Only a login status of -1 counts as success, and any other value fails the whole
			// request.
			if( loginStatus != -1 ) 
				throw new Exception( "login to hsm fail!" );

			// get session id
			String sessionId = MobileAPIManager.getInstance().getUserSessionId(user.getUserId()); //get the sessionId

			MobileAPIManager.getInstance().like(sessionId, designGUID, isLike); //like or unlike the design
		}
		catch( Exception e )
		{
			// Every failure, from a missing login to the like call, maps to the same code 0, and
			// only the exception message is logged.
			errorCode = 0;
			Logger.error( getClass(), e.getMessage() );
		}
		finally
		{
			// the result is always written and nothing is rethrown
			returnJson.put("errorCode", errorCode);
			out.print( returnJson.toString() );	
			return null;
		}
	}
}
