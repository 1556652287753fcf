/*
 * Handles account updates, password resets and status checks that report the last outcome. Every
 * path except the status check stores its wrapped reply in the session under statusCheck and also
 * writes it out, so a later status check can read it back. An update validates the email, builds
 * an UpdateAccountRequest from request parameters and passes it to the login service. On success
 * it sends notification emails on background threads.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.framework.security.LoginServiceFactory;
import com.evrinex.dragonfly.framework.security.UpdateAccountRequest;
import com.evrinex.dragonfly.framework.security.UpdateAccountResponse;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Base64;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.notification.SendEmail;

import java.io.PrintWriter;
import java.io.StringReader;
import java.util.MissingResourceException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;

public class UpdateAccountAction extends BaseAction {
	private String requestType;
	private static final String STATUS_CHECK = "statusCheck";
	public static final String UPDATE_ACCOUNT_RESPONSE_NOT_READY = "UPDATE_ACCOUNT_RESPONSE_NOT_READY";

	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		PrintWriter out = response.getWriter();
		String responseKey = UPDATE_ACCOUNT_RESPONSE_NOT_READY;
		// Reply for a status check made before any outcome is stored in the session.
		String responseStr = ResourceManager.getString("update_account_response_not_ready");
		HttpSession session = request.getSession();
		String requestType = this.getRequestType();
		// A status check only reads the session and never touches the account.
		if (requestType != null && requestType.equals(STATUS_CHECK)) {
			Object attr = session.getAttribute(STATUS_CHECK);
			if (attr != null) {
				responseStr = (String) attr;
			} else {
				responseStr = wrapStatus("Success", responseKey, responseStr);
			}

			out.write(responseStr);
			return null;
		}

		String email = request.getParameter("email");
		if (StringUtil.isEmpty(email)
				|| !email.matches("^[A-Za-z0-9]+[\\._A-Za-z0-9-]*@[A-Za-z0-9]+[\\._A-Za-z0-9-]*\\.[A-Za-z]{2,}$")) {
			responseStr = wrapStatus("Error", ResourceManager.getString("msg_email_invalid"));
			session.setAttribute(STATUS_CHECK, responseStr);
			out.write(responseStr);
			return null;
		}

		User oldUser = User.getUserContext(request, response);
		// A missing parameter or anything other than a case-insensitive true means a profile
		// update, not a reset.
		Boolean reset = Boolean.parseBoolean(request.getParameter("changepassword"));
		String code = request.getParameter("code");
		// Strips the ?el= suffix that the link from sendInstructionEmail carries, e.g. abc?el=xyz
		// becomes abc.
		if (code != null && code.indexOf("?el=") != -1) {
			code = code.substring(0, code.indexOf("?el="));
		}

		try {
			UpdateAccountRequest update = new UpdateAccountRequest();
			update.wcRequest = request;
			update.wcResponse = response;
			update.email = email;
			update.currentpassword = request.getParameter("currentpassword");
			// Profile fields in the else branch are set only for a normal update. Description,
			// uniqueTag and photo below are set in both cases.
			if (reset) {
				update.resetPassword = true;
				update.id = code;
			} else {
				update.profile = request.getParameter("profile");
				update.oldpassword = request.getParameter("oldpassword");
				update.username = request.getParameter("username");
				update.preferredLanguage = request.getParameter("preferredLanguage");
				update.screenname = request.getParameter("screenName");
				String useScreenName = request.getParameter("useScreenName");
				// Only an empty value or exactly "false" turns screen name use off; any other
				// value turns it on.
				if(StringUtil.isEmpty(useScreenName) || useScreenName.equals("false")) {
					update.useScreenName = false;
				}else{
					update.useScreenName = true;
				}
				// Unlike useScreenName, this is off unless the value is a case-insensitive true.
				String communityInformStr = request.getParameter("communityInform");
	            boolean communityInform = false;
	            if("true".equalsIgnoreCase(communityInformStr)) {
	                communityInform = true;
	            }
				update.communityInform = communityInform;
			}
			update.description = request.getParameter("desc");
			update.uniqueTag = request.getParameter("uniqueTag");
			update.photo = request.getParameter("userPhoto");

			UpdateAccountResponse result = LoginServiceFactory.getInstance().updateAccount(update);
			
			if(result.isError()) {
				// The service's error text is used as a resource key for the shown message.
				String msg = ResourceManager.getString(result.getError());
				responseStr = wrapStatus("Error", msg);
				session.setAttribute(STATUS_CHECK, responseStr);
				out.write(responseStr);
				return null;
			}

			if (reset) {
				// With no code, the reset link is mailed. With a code, a reset confirmation is
				// sent instead.
				if (StringUtil.isEmpty(code)) {
					sendInstructionEmail(result.secureUser, request);
				} else {
					sendResetEmail(result.secureUser);
				}
			} else {
				User updatedUser = result.secureUser;
				sendUpdatedEmail(updatedUser);
				// oldUser was read before the update, so a changed address, ignoring case,
				// notifies the old one too.
				if (oldUser.getEmailAddress().compareToIgnoreCase(updatedUser.getEmailAddress()) != 0) {
					sendUpdatedEmail(oldUser);
				}

			}
			responseStr = wrapStatus("Success", null);
			session.setAttribute(STATUS_CHECK, responseStr);
			out.write(responseStr);
		} catch (Exception e) {
			Logger.error(UpdateAccountAction.class, e);
			String errMsg;
			try{
				// The exception message is tried as a resource key first. If the lookup throws
				// MissingResourceException, the raw message is shown.
				errMsg = ResourceManager.getString(e.getMessage());
			}catch(MissingResourceException ex){
				Logger.warn(UpdateAccountAction.class, "resource key not found, key=" + e.getMessage(), ex);
				errMsg = e.getMessage(); 
			}

			responseStr = wrapStatus("Error", errMsg);
			session.setAttribute(STATUS_CHECK, responseStr);
			out.write(responseStr);
		}

		return null;
	}

	/**
	 * Reads privateCode from the user's XML profile and mails a link of the form base
	 * url/resetpassword/code?el=encoded email. If parsing fails, the error is logged and the link
	 * is sent with an empty code. Sending runs on a new thread, so mail failures do not change the
	 * reply.
	 */
	private void sendInstructionEmail(User user, HttpServletRequest request) {
		String subject = ActionConstant.getInstructionTitle();
		String code = "";
		try {
			SAXReader reader = new SAXReader();
			// The profile may hold user input, so external entities are not resolved
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = reader.read(new StringReader(user.getXmlProfile()));
			code = doc.selectSingleNode("//xmlProfile/privateCode").getText();
		} catch (Exception e) {
			Logger.error(UpdateAccountAction.class, e);
		}

		// The email is Base64-encoded and made URL-safe; executeAction strips this ?el= part from
		// the code parameter.
		String message = "\n\n<br/><br/>" + ActionConstant.getGreeting() + " " + user.getUserName() + ",<br/><br/>"
				+ ActionConstant.getInstructionBodyPart1() + PropertiesManager.getProperties().getProperty("app.base.url")
				+ "/resetpassword/" + code + "?el="
				+ Base64.encodeForUrl(Base64.encodeBytes(user.getEmailAddress().getBytes()))
				+ ActionConstant.getInstructionBodyPart2();
		String[] recipients = new String[1];
		recipients[0] = user.getEmailAddress();
		String from = PropertiesManager.getProperties().getProperty("mail.smtp.from.address");

		Thread emailThread = new Thread(new SendEmail(recipients, subject, message, from));
		emailThread.start();
	}

	private void sendResetEmail(User user) {
		String subject = ActionConstant.getResetTitle();
		String message = "\n\n<br/><br/>" + ActionConstant.getGreeting() + " " + user.getUserName() + ",<br/><br/>"
				+ ActionConstant.getResetBody();
		String[] recipients = new String[1];
		recipients[0] = user.getEmailAddress();
		// Uses the fixed sender constant, while the instruction email reads mail.smtp.from.address
		// from properties.
		String from = ActionConstant.SENDER;

		Thread emailThread = new Thread(new SendEmail(recipients, subject, message, from));
		emailThread.start();
	}

	/**
	 * Called once per address, so a changed email gets two separate messages.
	 */
	private void sendUpdatedEmail(User user) {
		String subject = ActionConstant.getUpdateTitle();
		String[] recipients = new String[1];
		recipients[0] = user.getEmailAddress();
		String from = ActionConstant.SENDER;
		String message = "\n\n<br/><br/>" + ActionConstant.getGreeting() + " " + user.getUserName() + ",\n\n<br/><br/>"
				+ ActionConstant.getUpdateBody();
		Thread emailThread = new Thread(new SendEmail(recipients, subject, message, from));
		emailThread.start();
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}
}
