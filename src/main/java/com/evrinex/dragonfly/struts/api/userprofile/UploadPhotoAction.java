/*
 * Takes a multipart upload with a userPhoto file and an optional isSave flag, forwards the file to
 * the mobile API under a session of a configured admin account, and returns the resulting URL as
 * JSON. When isSave is "true" and the upload result has a url, that URL is also stored as the
 * user's photo. Any exception sets errorCode to 0. The finally block always prints errorCode and
 * data.
 */
package com.evrinex.dragonfly.struts.api.userprofile;

import com.evrinex.dragonfly.framework.mobile.MobileAPIManager;
import com.evrinex.dragonfly.framework.security.LoginServiceFactory;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.struts.BaseAction;

import java.io.File;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;
import org.json.JSONObject;

/*
 * Upload user photo
 */
public class UploadPhotoAction extends BaseAction 
{
	//return values
	private int errorCode = -1; 
	private JSONObject returnJson = new JSONObject();

	/**
	 * Kept as a field so the finally block can print to it after any exception in the try.
	 */
	private PrintWriter out;
	
	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception 
    {
		// Stays empty unless the upload result contains a url.
		String data = "";
		try
		{
			out = response.getWriter();

			// A request that is not multipart fails this cast and is reported as errorCode 0. Only
			// the first uploaded file is used.
			MultiPartRequestWrapper multiPartRequest = (MultiPartRequestWrapper)request; 
			File[] files = multiPartRequest.getFiles("userPhoto");
			File file = files[0];
			
			
			  String isSaveStr = multiPartRequest.getParameter("isSave");
			  // Only the exact string "true" turns saving on. A missing parameter or "TRUE" does
			  // not.
			  boolean isSave = "true".equals(isSaveStr);
			  
			//check if user login
			User user = User.getUserContext(request, response);
			if(user == null)
				throw new Exception("no user login.");

			//admin account used for the upload
			String ADMIN_EMAIL = PropertiesManager.getProperties().getProperty("com.evrinex.homestyler.db.admin.email", "admin@mail.example");
	        String ADMIN_PASSWORD = PropertiesManager.getProperties().getProperty("com.evrinex.homestyler.db.admin.password", "CHANGE_ME");
						
			//do login
			MobileAPIManager.getInstance().login(ADMIN_EMAIL, ADMIN_PASSWORD, 1);
			//getSessionId
			String sessionId = MobileAPIManager.getInstance().getUserSessionId(User.loadByEmail(ADMIN_EMAIL).getUserId());
			//upload file
			String result = MobileAPIManager.getInstance().uploadUserPhoto(file, sessionId);
			
			// The upload result must be JSON object text, or parsing throws and errorCode becomes
			// 0.
			JSONObject resultObj = new JSONObject(result);

			if (resultObj.has("url"))
			{
				data = resultObj.getString("url");
			}

		  // The photo is saved only when saving was asked for and the upload produced a url.
		  if(isSave && resultObj.has("url")){
			  LoginServiceFactory.getInstance().updatePhoto(user, data, request, response);
		  }
		  
		}
		catch (Exception e) 
		{
			this.errorCode = 0;
			Logger.error(this.getClass(), e.getMessage());
		}
		finally
		{
			this.returnJson.put("errorCode", this.errorCode);
			this.returnJson.put("data", data);
			
			out.print(this.returnJson.toString());
			return null;
		}
	
	}
	
}
