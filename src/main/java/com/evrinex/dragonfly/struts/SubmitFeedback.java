/*
 * Turns a feedback form into an HTML email to the feedback address, sends it on a new thread, and
 * replies Success at once. The reply address is the signed-in user's email or a default resource
 * string. If that value has no '@', the submitted email is used instead. The decoded title picks
 * one of three localized subjects, and every user-supplied text is URL-decoded and HTML-escaped
 * before it goes into the body.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.notification.SendEmail;

import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SubmitFeedback extends BaseAction{

	private String email;
	private String title;
	private String feedback;
	private String ipLocation;
	private String sys;
	private String browser;
	
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getFeedback() {
		return feedback;
	}
	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}
	
	public String getIpLocation() {
		return ipLocation;
	}
	public void setIpLocation(String ipLocation) {
		this.ipLocation = ipLocation;
	}
	
	public String getSys() {
		return sys;
	}
	public void setSys(String sys) {
		this.sys = sys;
	}
	public String getBrowser() {
		return browser;
	}
	public void setBrowser(String browser) {
		this.browser = browser;
	}

	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The user is looked up with a null response argument; an anonymous caller gets the
		// resource default sender.
		User user = User.getUserContext(request, null);
		String userEmail = user == null? ResourceManager.getString("submit_feedback_email_sender") :user.getEmailAddress();
		if(userEmail.indexOf('@') < 0) {
			userEmail = getEmail();
		}
		String[] recipients = new String[1];
		recipients[0] =	ActionConstant.FEEDBACK_EMAIL_ADDRESS;
		// Title and feedback are decoded with no null check, unlike the three optional fields
		// below.
		String subject = URLDecoder.decode(getTitle(), "UTF-8");
		String userFeedback = URLDecoder.decode(getFeedback(), "UTF-8");
		// The decoded title must exactly equal a localized label; any other title gets the idea
		// subject.
		if(subject.equals(ResourceManager.getString("submit_feedback_love"))) {
			subject = ResourceManager.getString("submit_feedback_email_title_love");
		} else if (subject.equals(ResourceManager.getString("submit_feedback_question"))) {
			subject = ResourceManager.getString("submit_feedback_email_title_question");
		} else {
			subject = ResourceManager.getString("submit_feedback_email_title_idea");
		}
		
		String userIpLocation = getIpLocation() == null ? "" : URLDecoder.decode(getIpLocation(), "UTF-8");
		String userSys = getSys() == null ? "" : URLDecoder.decode(getSys(), "UTF-8");
		String userBrowser = getBrowser() == null ? "" : URLDecoder.decode(getBrowser(), "UTF-8");
		
		// FEEDBACK_TITLE is filled with the environment label first and the chosen subject second.
		subject = String.format(ActionConstant.FEEDBACK_TITLE, ActionConstant.FEEDBACK_ENV, subject);
		// The body is HTML, so the email and feedback are escaped. Each optional line is added
		// only when its decoded value is not empty.
		String body = String.format(ActionConstant.FEEDBACK_BODY, escapeHtml(userEmail)) + escapeHtml(userFeedback);
		if (!userIpLocation.equals("")) {
			body = body + "<br />" + ResourceManager.getString("submit_feedback_net_tips") + escapeHtml(userIpLocation);
		}
		if (!userSys.equals("")) {
			body = body + "<br />" + ResourceManager.getString("submit_feedback_os_tips") + escapeHtml(userSys);
		}
		if (!userBrowser.equals("")){
			body = body + "<br />" + ResourceManager.getString("submit_feedback_brower_tips") + escapeHtml(userBrowser);
		}
		String from = ActionConstant.SENDER;
		// The email is sent on its own thread, so a failed send does not change the Success reply
		// written below.
		Thread emailThread = new Thread(new SendEmail(recipients, subject , body , from));
		emailThread.start();
		
		String responseStr = wrapStatus("Success", null);
		response.getWriter().write(responseStr);
		
		return null;
	}

	/**
	 * Escapes the five HTML-significant characters; null stays null. Example: a<b & "c" becomes
	 * a&lt;b &amp; &quot;c&quot;.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		// Starts at the input length; each escaped character grows the builder past that size.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
