/*
 * Emails a portfolio request to the configured portfolio addresses. The form fields are
 * URL-decoded; name, website and email are required, and each text field is HTML-escaped into an
 * HTML body. The subject gets a production or staging suffix from the templates env property. The
 * first address in SUBMIT_PROTFOLIO_TO becomes the recipient and the rest become bcc, and the
 * email is sent on a new thread before a status is written.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.notification.SendEmail;

import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SubmitPortfolio extends BaseAction{

	/**
	 * Fields start as empty strings, so URL decoding gets an empty value for an absent parameter
	 * unless a setter passes null.
	 */
	private String proName = "";
	private String email	= "";
	private String website = "";
	private String phone = "";
	private String question	= "";
	private String comments	= "";
	private String inform   = "";
	
	public void setProName(String name) {
		proName = name;
	}
	
	public String getProName() {
		return proName;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getEmail() {
		return email;
	}
	
	public void setWebsite(String website) {
		this.website = website;
	}
	
	public String getWebsite() {
		return website;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public String getPhone() {
		return phone;
	}
	
	public void setQuestion(String question) {
		this.question = question;
	}
	
	public String getQuestion() {
		return question;
	}
	
	public void setComments(String comments) {
		this.comments = comments;
	}
	
	public String getComments() {
		return comments;
	}
	
	public void setInform(String inform) {
		this.inform = inform;
	}
	
	public String getInform() {
		return inform;
	}
	
	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		String name = URLDecoder.decode(getProName(), "UTF-8");
		String web = URLDecoder.decode(getWebsite(), "UTF-8");
		String e = URLDecoder.decode(getEmail(), "UTF-8");
		String p = URLDecoder.decode(getPhone(), "UTF-8");
		String ques = URLDecoder.decode(getQuestion(), "UTF-8");
		String com = URLDecoder.decode(getComments(), "UTF-8");
		
		// Phone, question and comments may be empty; a missing name, website or email ends the
		// request with an error status and no email.
		if (StringUtil.isEmpty(name) || StringUtil.isEmpty(web) || StringUtil.isEmpty(e)) {
			String responseStr = wrapStatus("Error", null);
			response.getWriter().write(responseStr);
			return null;
		}
		
		String env = PropertiesManager.getProperties().getProperty(
				"com.evrinex.dragonfly.templates.env");
		// Any value other than exactly PROD, including a different case, is reported as staging.
		env = env.equals("PROD")? " from production" : " from staging";
		StringBuilder sb = new StringBuilder();
		sb.append("A new portfolio request has been submitted, please review.").append("<br /><br /><br />");
		sb.append("Professional Name: <b>").append(escapeHtml(name)).append("</b><br /><br />");
		sb.append("Website: <b>").append(escapeHtml(web)).append("</b><br /><br />");
		sb.append("Email: <b>").append(escapeHtml(e)).append("</b><br /><br />");
		sb.append("Phone: <b>").append(escapeHtml(p)).append("</b><br /><br />");
		sb.append("Questions: <b>").append(escapeHtml(ques)).append("</b><br /><br />");
		sb.append("Comments: <b>").append(escapeHtml(com)).append("</b><br /><br />");
		// inform is neither decoded nor escaped; only the exact string "true" prints Yes.
		sb.append("Inform: <b>").append(getInform().equals("true") ? "Yes" : "No").append("<br />");
		
		String subject = ActionConstant.SUBMIT_PROTFOLIO_TITLE + env;
		String body = sb.toString();
		String[] recipients = new String[1];
		String[] bcc_recipients = null;
		// To may include multiple emails separated by ";"
		String[] receivers = ActionConstant.SUBMIT_PROTFOLIO_TO.split(";");
		recipients[0] = receivers[0];

		// rest of emails should be bcc recipients
		if (receivers.length > 1) {
			bcc_recipients = new String[receivers.length - 1];
			for (int i = 1; i < receivers.length; ++i) {
				bcc_recipients[i - 1] = receivers[i];
			}
		}

		String from = ActionConstant.SENDER;
		
		// The bcc array stays null when only one address is configured.
		Thread emailThread = new Thread(new SendEmail(recipients, subject , body , from, bcc_recipients));
		emailThread.start();
		
		String responseStr = wrapStatus("Success", null);
		response.getWriter().write(responseStr);
		
		return null;
	}

	/**
	 * Replaces the five HTML-significant characters with entities and returns null for null input,
	 * so "a<b" becomes "a&lt;b".
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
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
