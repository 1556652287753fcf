/*
 * Implements the four account hooks of BaseLoginService against Df3DServiceManager, creating a new
 * manager in each call. authenticate checks credentials remotely, then increments a login counter
 * kept as XML in the user's dParams. create validates the email, salts and encrypts the password
 * with the base helpers, seeds dParams with a zero counter and rejects duplicates. resetPassword
 * overwrites a found account's password and returns the same empty response whether or not the
 * email matched. update edits the user held in the HTTP session under SESSION_KEY and persists it.
 */
package framework.security;

import java.util.UUID;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

public class DragonflyLoginService extends BaseLoginService {
	/**
	 * Instantiates a new df login service.
	 */
	public DragonflyLoginService() {
		
	}

	@Override
	protected LoginResponse authenticate(LoginRequest request) throws SecurityException {
		// This object is only returned on success; every failure throws, so BaseLoginService.login
		// builds a fresh response from the message "failed to authenticate" and the errorMessage
		// set below is not seen.
		LoginResponse response = new LoginResponse();
		try {
			response = new Df3DServiceManager().authenticate(request.userName, request.password);
			// A rejected login is turned into an exception so it shares the catch path with
			// service errors.
			if (response.isOk == false) {
				throw new SecurityException("");
			}
			// A malformed dParams also fails the login, since updateLogInfo throws.
			updateLogInfo(response.user);
			response.isOk = true;
		} catch (Exception e) {
			response.isOk = false;
			response.errorMessage = Constants.InvalidEmailOrPassword;
			throw new SecurityException("failed to authenticate", e);
		}
		return response;
	}

	@Override
	protected RegisterResponse create(RegisterRequest request) throws SecurityException {
		RegisterResponse response = new RegisterResponse();
		// The postfix only has to appear somewhere in the address, not necessarily at its end.
		boolean emailValid = StringUtil.isValidEmailAddress(request.email) && request.email.contains(EmailConstant.EmailAddresspostfix);
		if (emailValid) {
			try {
				User user = new User();
				user.email = request.email;
				user.emailAddress = request.email;
				user.displayName = StringUtil.getEmailPrefix(request.email);
				// A fresh 8-character salt from the 62-letter alphabet is appended to the password
				// before encryption, so the stored salt is needed to check it later.
				user.salt = generateRandomPassword(8);
				user.password = encryptPassword(request.password + user.salt);
				user.preferedLocal = Constants.DEFAULT_LOCAL;
				user.tenantId = Constants.DefaultTenantId;
				user.isAcceptTc = true;
				user.isPrivacyPolicy = true;
				// Initialize the login record.
				Document doc = DocumentHelper.createDocument();
				Element root = doc.addElement("root");
				// dParams starts as
				// <root><infomation><loginnumber>0</loginnumber></infomation></root>, the shape
				// updateLogInfo increments.
				root.addElement("infomation").addElement("loginnumber").setText("0");
				user.dParams = doc.getRootElement().asXML();
				// Needs the manager to validate the email address.
				Df3DServiceManager manager = new Df3DServiceManager();
				// A duplicate is thrown into the catch, so it surfaces as "Error creating account:
				// <email> already registered.".
				if (manager.isAccountExistByEmail(request.email)) {
					throw new Exception(request.email + " already registered.");
				}
				// Register the account.
				response = manager.createUserAccount(user);
				// isOk is forced true over the manager's result, and the local user is attached so
				// register can pass it to Sync.
				response.isOk = true;
				response.user = user;
			} catch (Exception e) {
				response.errorMessage = "Error creating account: " + e.getMessage();
				response.isOk = false;
			}
		} else {
			response.errorMessage = Constants.InvalidEMail;
			response.isOk = false;
		}
		return response;
	}

	@Override
	protected UpdateAccountResponse resetPassword(UpdateAccountRequest request) throws SecurityException {
		try {
			Df3DServiceManager manager = new Df3DServiceManager();
			// The request's userName is used as the email address.
			User user = manager.findAccountByEmail(request.userName);
			if (user == null || StringUtil.isNullOrEmpty(user.uId)) {
				// The email can not be found, so we just pass the test to protect the account privacy.
			} else {
				// The new password is the encryption of a random UUID and is not returned to the
				// caller.
				user.password = encryptPassword(UUID.randomUUID().toString());
				manager.updateAccount(user);
			}
		} catch (Exception e) {
			throw new SecurityException("Error forgot password: for user=" + request.userName);
		}
		// Both branches return the same default response, so the caller cannot tell whether the
		// email exists.
		return new UpdateAccountResponse();
	}

	@Override
	protected UpdateAccountResponse update(UpdateAccountRequest request) throws SecurityException {
		if (request == null || request.wcRequest == null) {
			throw new SecurityException("unable to process your request, please try again later.");
		}
		SecureUser user = null;
		try {
			// A session value of the wrong type raises a ClassCastException, which the catch turns
			// into the SecurityException below.
			Object value = request.wcRequest.getSession().getAttribute(Constants.SESSION_KEY);
			user = (SecureUser) value;
			if (user == null || user.wcUser == null || StringUtil.isNullOrEmpty(user.wcUser.uId)) {
				throw new Exception("unable to take this action at this time.");
			}
			// TODO: Validate the password here.
			if (request.Action == Constants.ChangePasswordAction) {
				// Reset the password, convert it to an encrypted one.
				user.wcUser.salt = generateRandomPassword(8);
				// Each password change also draws a new salt.
				user.wcUser.password = encryptPassword(request.Password + user.wcUser.salt);
			} else if (request.Action == Constants.ChangeLocaleAction) {
				user.wcUser.preferedLocal = request.payLoad;
				user.wcUser.updatedBy = "system_change_locale";
			} else if (request.Action == Constants.ViewHomeStyleSettings) {
				user.wcUser.dParams = request.payLoad;
			}

			Df3DServiceManager manager = new Df3DServiceManager();
			if (request.wcRequest.getSession(false) != null) {
				request.wcRequest.getSession().setAttribute(Constants.SESSION_KEY, user);
			}

			// job=" " is not supported for it can not be referenced by int.parseInt, but it comes.
			if (user.wcUser != null && user.wcUser.job != null && user.wcUser.job.trim().isEmpty()) {
				user.wcUser.job = "";
			}
			UpdateAccountResponse updatedAccount = manager.updateAccount(user.wcUser);
			return updatedAccount;
		} catch (Exception e) {
			// The user ID in the message is null when the session held no usable user.
			String userId = (user != null && user.wcUser != null) ? user.wcUser.uId : null;
			throw new SecurityException("Error updating " + request.Action + ": user=" + userId);
		}
	}
	
	private void updateLogInfo(User user) throws SecurityException {
		try {
			// For example, a loginnumber of "3" becomes "4", an empty one counts as 0 and becomes
			// "1", and missing infomation or loginnumber nodes are created first.
			Document doc = DocumentHelper.parseText(user.dParams);
			Element node = doc.getRootElement();
			Node info = node.selectSingleNode("infomation");
			Element lg = (info == null) ? node.addElement("infomation") : (Element) info;
			Node count = lg.selectSingleNode("loginnumber");
			if (count == null) {
				count = lg.addElement("loginnumber");
			}
			int value = 0;
			String text = count.getText();
			if (text != null && !text.isEmpty()) {
				value = Integer.parseInt(text);
			}
			count.setText(String.valueOf(value + 1));
			// updatedBy is only filled when blank, as "system_" followed by the user's uId.
			if (user.updatedBy == null || user.updatedBy.isEmpty()) {
				user.updatedBy = "system_" + user.uId;
			}
			user.dParams = doc.getRootElement().asXML();
		} catch (Exception e) {
			throw new SecurityException("failed to update the login record.");
		}
	}
}
