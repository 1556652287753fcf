/*
 * Updates the logged-in user's account settings and always answers with a JSON object holding
 * errorCode and status. The setter-backed fields carry the request parameters. executeAction
 * checks the login and runs AccountCheckService.checkAll. Only when that passes does it build an
 * UpdateAccountRequest and save it through the login service, then write a changed unique tag
 * separately, send notification emails and post optional extra details to the social service.
 * errorCode stays -1 on success and becomes 0 on a general failure or 2 when nobody is logged in.
 */
package com.evrinex.dragonfly.struts.api.userprofile;

import com.evrinex.dragonfly.community.hsw.HSSocialManager;
import com.evrinex.dragonfly.framework.persistence.user.UserRDBPersister;
import com.evrinex.dragonfly.framework.security.LoginServiceFactory;
import com.evrinex.dragonfly.framework.security.UpdateAccountRequest;
import com.evrinex.dragonfly.framework.security.UpdateAccountResponse;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.notification.SendEmail;
import com.evrinex.dragonfly.services.userprofile.AccountCheckService;
import com.evrinex.dragonfly.struts.ActionConstant;
import com.evrinex.dragonfly.struts.BaseAction;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 *Update account info action
 */
public class UpdateAccountAction extends BaseAction
{
	/**
	 * -1 means no error. executeAction sets it to 2 when there is no login user, and to 0 for any
	 * other exception or a failed social sync.
	 */
	private int errorCode = -1; 
	private JSONObject returnJson = new JSONObject();
	/**
	 * Holds the checkAll result, which is sent back to the client as is. It stays at its default 0
	 * when checkAll never ran, for example without a login.
	 */
	private int status;

	//parameters
	private String email;
	private String profile;
	private boolean useScreenName;
	private String username;
	private String preferredLanguage;
	private boolean communityInform;
	private String uniqueTag;
	private String userPhoto;
	private String desc;
	private String oldpassword;
	private String currentpassword;
	private String screenName;
	private String moreDetails;
	
	public String getEmail() 
	{
		return email;
	}
	public void setEmail(String value)
	{
		this.email = value;
	}

	public String getProfile() 
	{
		return profile;
	}
	public void setProfile(String value)
	{
		this.profile = value;
	}

	public boolean getUseScreenName() 
	{
		return useScreenName;
	}
	public void setUseScreenname(boolean value)
	{
		this.useScreenName = value;
	}
	
	public String getUsername()
	{
		return username;
	}
	public void setUsername(String value)
	{
		this.username = value;
	}

	public String getPreferredLanguage() 
	{
		return preferredLanguage;
	}
	public void setPreferredLanguage(String value)
	{
		this.preferredLanguage = value;
	}
	
	
	public boolean getCommunityInform() 
	{
		return communityInform;
	}
	public void setCommunityInform(boolean value)
	{
		this.communityInform = value;
	}
	
	public String getUniqueTag()
	{
		return uniqueTag;
	}
	public void setUniqueTag(String value)
	{
		this.uniqueTag = value;
	}
	
	public String getUserPhoto()
	{
		return userPhoto;
	}
	public void setUserPhoto(String value)
	{
		this.userPhoto = value;
	}
	
	public String getDesc()
	{
		return desc;
	}
	public void setDesc(String value)
	{
		this.desc = value;
	}
	
	public String getOldpassword()
	{
		return oldpassword;
	}
	public void setOldpassword(String value)
	{
		this.oldpassword = value;
	}
	
	public String getCurrentpassword()
	{
		return currentpassword;
	}
	public void setCurrentpassword(String value)
	{
		this.currentpassword = value;
	}
	
	
	public String getScreenName()
	{
		return screenName;
	}
	public void setScreenName(String value)
	{
		this.screenName = value;
	}
	
	public String getMoreDetails() 
	{
		return moreDetails;
	}
	public void setMoreDetails(String value)
	{
		this.moreDetails = value;
	}
	
	//error message
	private final String LOGINERROR_MSSAGE = "not login";
	
	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		PrintWriter out = response.getWriter();

		try 
		{
			//Check user login statue
			User loginUser= User.getUserContext(request, response);
	        if(loginUser==null)
	        {
	        	// The catch block matches this exact message to report errorCode 2 instead of 0.
	        	throw new Exception(LOGINERROR_MSSAGE);
	        }
	          
	        //check all update info
	        long startTime1 = System.currentTimeMillis();
	        // Any result other than STATUS_PASS skips every update below, so the response carries
	        // errorCode -1 with that check status.
	        this.status = AccountCheckService.checkAll(loginUser, 
	        											this.username, 
	        											this.oldpassword, 
	        											this.currentpassword, 
	        											this.email, 
	        											this.uniqueTag);
	        long timeOfCheckStatus = System.currentTimeMillis() - startTime1;
	        Logger.debug(UpdateAccountAction.class, "checkstatus action, userID=" + loginUser.getUserId() + ", time(ms):" + timeOfCheckStatus);
	       
	        if(this.status == AccountCheckService.STATUS_PASS)
	        {
	        	//update user info
		        UpdateAccountRequest request1 = new UpdateAccountRequest();
		        request1.wcRequest = request;
		        request1.wcResponse = response;
				request1.email = this.email;
				request1.currentpassword = this.currentpassword;
				request1.profile = this.profile;
				
				request1.oldpassword = this.oldpassword;
				request1.username = this.username;
				request1.preferredLanguage = this.preferredLanguage;
				request1.screenname = this.screenName;
				request1.useScreenName = this.useScreenName;
				request1.communityInform = this.communityInform;

				request1.photo = this.userPhoto;
				// The description is cut to its first 2000 characters: 2500 characters become
				// 2000, 150 stay 150, and null stays null.
				int descSize = (this.desc == null) ? 0 : this.desc.length();
				descSize = (descSize >2000) ? 2000 : descSize;
				request1.description = (this.desc == null) ? null : this.desc.substring(0, descSize);
				// The unique tag is capped at 120 characters the same way, for example 130
				// characters become 120.
				int uniqueTagSize = this.uniqueTag.length();
				uniqueTagSize = (uniqueTagSize > 120) ? 120:uniqueTagSize;
				request1.uniqueTag = this.uniqueTag.substring(0, uniqueTagSize);

				// The service performs the update and returns the stored user, whose id and email
				// address are used in the steps below.
				UpdateAccountResponse result = LoginServiceFactory.getInstance().updateAccount(request1);
			    User updatedUser = result.secureUser;

			    // The tag is compared with the login user's tag from before the update, so the
			    // persister is called only when the tag actually changed.
			    long startTime = System.currentTimeMillis();
			    //update the uniquetag after the rest of the account
			    if(!request1.uniqueTag.equals(loginUser.getUniqueTag()))
			    	UserRDBPersister.updateUniqueTag(updatedUser.getUserId(), request1.uniqueTag);
			    
			    long timeOfUpdateTag = System.currentTimeMillis() - startTime;
		        Logger.debug(UpdateAccountAction.class, "update uniquetag, userID=" + loginUser.getUserId() + ", time(ms):" + timeOfUpdateTag);
			 
			    //check if user email is change
			    this.sendUpdatedEmail(updatedUser);
			    // The updated address is notified first. If the email changed, ignoring case, the
			    // old address is told as well.
			    if(loginUser.getEmailAddress().compareToIgnoreCase(updatedUser.getEmailAddress()) != 0)
			    	this.sendUpdatedEmail(loginUser);

				// moreDetails must be JSON object text. A parse error lands in the catch as
				// errorCode 0. If posting returns false, errorCode is also 0, but the account
				// update above has already been saved.
				if(!StringUtil.isEmpty(this.moreDetails))
				{
					JSONObject detailObj = new JSONObject(this.moreDetails);
					//add user id;
					detailObj.put("id", loginUser.getAdaUserId());
					//sync user extend info into social
					boolean bSuccess = HSSocialManager.getInstance().postUserExtendInfo(detailObj);
					if(!bSuccess)
					{
						this.errorCode = 0;
					}
				}
	        }
		}
		catch (Exception e) 
		{
			Logger.error(UpdateAccountAction.class, e.getMessage());
			// The login failure is recognised only by its message text.
			if(LOGINERROR_MSSAGE.equals(e.getMessage()))
			{
				this.errorCode = 2;
			}
			else
			{
				this.errorCode = 0;
			}
		}finally
		{
			// Because the finally block returns, the JSON is always written and no exception
			// leaves this method.
			this.returnJson.put("errorCode", this.errorCode);
			this.returnJson.put("status", this.status);
			
			out.print(this.returnJson);
			return null;
		}
	}

	//send updated email
	private void sendUpdatedEmail(User user)
	{
		// When the flag is off, no notification email is sent at all.
		if(ActionConstant.UserProfileEmailEnabled == false)
			return;
		
		//send email
		String subject = ActionConstant.getUpdateTitle();
		String[] recipients = new String[1];
		recipients[0] = user.getEmailAddress();
		String from = ActionConstant.SENDER;
		// The body joins the greeting, the user's name and the update text, with both newline and
		// <br/> breaks.
		String message = "\n\n<br/><br/>" + ActionConstant.getGreeting() + " " + user.getUserName() + ",\n\n<br/><br/>" +  ActionConstant.getUpdateBody();
		// Sending runs on its own thread so the request does not wait; a send failure there never
		// reaches errorCode.
		Thread thread = new Thread(new SendEmail(recipients, subject, message, from));
		thread.start();
	}
}
