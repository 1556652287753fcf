/*
 * Supplies the account hooks against User records whose profile is an XML document. Login takes
 * the session user if present, otherwise looks up by email and password or by OpenID identifier.
 * On success it queues a background task on a shared pool that bumps a login counter and timestamp
 * in the profile. Registration and updates validate the email with one regex, then parse the
 * submitted profile XML and append a random privateCode element before saving. Password reset
 * keeps a privateCode in the stored profile; when a request carries the matching code, it sets the
 * new password and replaces the code.
 */
package com.evrinex.dragonfly.framework.security;

import com.evrinex.dragonfly.api.util.Platform;
import com.evrinex.dragonfly.framework.util.Base64;
import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.userprofile.UserProfileUtil;

import java.io.StringReader;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * This class extends the BaseLoginService class to provide implementations
 * for the abstract methods that will work with all dragonfly-based components
 */
public class DragonflyLoginService extends BaseLoginService {
	
	/**
	 * The pool is shared by all instances. At most 20 profile updates run at once and further ones
	 * wait in the pool's queue, so login returns without waiting for the profile save.
	 */
	private static final ExecutorService threadPool = Executors.newFixedThreadPool(20);
	
	// parses XML text with external entities and external DTDs disabled
	private static Document parseXml(String xml) throws DocumentException, SAXException {
		// Every profile parse goes through this reader, so external entities and external DTDs are
		// not loaded.
		SAXReader reader = new SAXReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return reader.read(new StringReader(xml));
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected LoginResponse authenticate(LoginRequest request) throws SecurityException {
		
		String user = request.user;
		String pwd = request.password;
		String openIdProvider = request.openIdProvider;
		String openIdIdentifier = request.openIdIdentifier;

		LoginResponse r = new LoginResponse();
		// A user already held in the session skips both lookups below.
		User authenticatedUser = User.getUserContext(request.wcRequest, request.wcResponse);
		if (authenticatedUser == null && openIdProvider == null)
		{
			// Mobile passwords are taken as hex text and other passwords are MD5-hashed; either
			// way the Base64 result is what is matched against the stored value.
			String password = request.platform == Platform.MOBILE ? this.encryptPasswordWithoutMD5(pwd) : this.encryptPassword(pwd);
			authenticatedUser = User.loadByEmailAddressAndPassword(user.toLowerCase(), password);
		}
		else if (authenticatedUser == null)
		{
			// Reached only when an OpenID provider is given; the identifier is used as the user
			// id.
			authenticatedUser = User.loadByUserid(openIdIdentifier);
		}
		
		if (authenticatedUser != null) {
			 
			// The platform decides which pair of profile counters the background task updates.
			threadPool.execute(new UserAsyncUpdateCaller(authenticatedUser, request.platform));

			r.isSuccessful = true;
			r.secureUser = User.getSecureUser(authenticatedUser);
			return r;
		}
		// if auth 失败，则判断是否需要去验证第三方： 用email查找用户，看看是否利用第三方登录
		User userTmp = User.loadUserProvider(user.toLowerCase());
		// Handles a failed credential check for a user who signs in through a third party. Success
		// is reported with only provider set and no secureUser, which BaseLoginService.login
		// treats as nothing to publish or cache.
		if (userTmp != null && !StringUtil.isEmpty(userTmp.getUserProvider()))
		{
			r.provider = userTmp.getUserProvider();
			r.isSuccessful = true;
			return r;
		}
			
		// Wrong credentials and an email with no provider both give the same error key.
		r.addError("msg_field_not_match");	
		return r;
	}
	
	
	
	@Override
	protected RegisterResponse create(RegisterRequest request) throws SecurityException
	{
		RegisterResponse response = new RegisterResponse();

		// The checks run in order: email present, email format, then profile XML. The first
		// failure returns its error key with isSuccessful left false.
		if (StringUtil.isEmpty(request.email))
		{
			response.addError("msg_field_required_error");
			return response;
		}		
		
		// 先验证email格式是否合法, 满足: aaaaa@bbbb.ccc 这种格式(非maillbox地址), 而且不能以 ".", "_"等开头
		String patternStr = "^[A-Za-z0-9]+[\\._A-Za-z0-9-]*@[A-Za-z0-9]+[\\._A-Za-z0-9-]*\\.[A-Za-z]{2,}$";
		if (!request.email.matches(patternStr))
		{			
			response.addError("msg_email_invalid");
			return response;
		}
		
		if (StringUtil.isEmpty(request.id))
		{
			// A missing id is replaced by a random UUID, which is written back into the request.
			request.id = UUID.randomUUID().toString();
		}		
		
		String userName = request.username;
		String profile = request.profile;	
		try {
			// The privateCode is Base64 of a random UUID's text, and resetPassword later compares
			// against it. A null or malformed profile ends registration with msg_conn_error.
			Document doc = parseXml(request.profile);
			Element codeElement = doc.getRootElement().addElement("privateCode");
			codeElement.setText(Base64.encodeBytes(UUID.randomUUID().toString().getBytes()));
			profile = doc.getRootElement().asXML();
		}
		catch(Exception ex) {
        	Logger.error(DragonflyLoginService.class, "use profile parsing error", ex);
        	response.addError("msg_conn_error");
			return response;
		}

		String password = request.platform == Platform.MOBILE ? this.encryptPasswordWithoutMD5(request.password) : this.encryptPassword(request.password);
		User user = new User(password, request.email.toLowerCase(), userName, profile);
		user.setUserId(request.id);
		user.setScreenName(request.screenname);
		user.setOpenIdProvider(request.openIdProvider);
		user.setPreferredLanguage(request.preferredLanguage);
		user.setPhoto(request.photo);
		user.setLocation(request.location);
		user.setPlatform(request.platform);
		user.setCommunityInform(request.communityInform);
		
		// register() runs before the unique tag is generated, and a tag failure is only logged, so
		// registration still succeeds.
		user.register();
		String uniqueTag;
		try {
			uniqueTag = UserProfileUtil.generateUniqueTag(user);
			user.setUniqueTag(uniqueTag);
		} catch (Exception e) {
			Logger.error(this.getClass(), e.getMessage());
		}
		response.isSuccessful = true;
		response.secureUser = User.getSecureUser(user);
		return response;			
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected UpdateAccountResponse resetPassword(UpdateAccountRequest request) throws SecurityException
	{
		UpdateAccountResponse response = new UpdateAccountResponse();
		// 先验证email格式是否合法, 满足: aaaaa@bbbb.ccc 这种格式(非maillbox地址), 而且不能以 ".", "_"等开头
		String patternStr = "^[A-Za-z0-9]+[\\._A-Za-z0-9-]*@[A-Za-z0-9]+[\\._A-Za-z0-9-]*\\.[A-Za-z]{2,}$";
		// An empty email and a badly formed email share one error key here, unlike in create and
		// update.
		if (StringUtil.isEmpty(request.email) || !request.email.matches(patternStr))
		{	
			response.addError("msg_email_invalid");
			return response;
		}
		
		// Looks the user up by the lowercased email; an unknown email gives msg_reset_email_error.
		User user = User.loadByEmail(request.email.toLowerCase());
		if (user == null) {			
			response.addError("msg_reset_email_error");
			return response;
		}
		
		String code = "";
		String profile = user.getXmlProfile();
		Document doc = null;
		Element codeElement = null;
		Element profileElement = null;
		try {
			doc = parseXml(profile);
			List<Node> list = null;
			list = doc.selectNodes("//xmlProfile/privateCode");
			profileElement = doc.getRootElement();
			// If no code is stored, one is created and saved at once so later requests can compare
			// against it; if one or more exist, the first is used.
			if (list == null || list.size() < 1) {			
				codeElement = profileElement.addElement("privateCode");
				code = Base64.encodeBytes(UUID.randomUUID().toString().getBytes());
				codeElement.setText(code);
				user.setXmlProfile(profileElement.asXML());
				user.save();
			}
			else {
				codeElement = (Element)list.get(0);  
				code = codeElement.getText();
			}
		}
		catch(Exception ex) {			
			// Any parse or save failure here becomes a SecurityException rather than an error key.
			throw new SecurityException(ex.getMessage());
		}
		
		// 如果含有id(reset code)的话，那么这个请求用于重置密码来更新
		if(!StringUtil.isEmpty(request.id)) {			
			// A request without an id stops after ensuring the code exists and reports success.
			// With an id, the id must equal the stored code exactly, including case.
			if (code.compareTo(request.id) != 0) {
				response.addError("msg_resetcode_error");
				return response;
			}
			// 把privatecode值随机设成一个新的，这样即使原先的id又被重新使用，也是无效了
			String newCode = Base64.encodeBytes(UUID.randomUUID().toString().getBytes());
			// Replacing the code before saving makes the submitted code unusable afterwards;
			// currentpassword carries the new password.
			codeElement.setText(newCode);
			profile = profileElement.asXML();
			user.setPassword(request.platform == Platform.MOBILE ? this.encryptPasswordWithoutMD5(request.currentpassword) : this.encryptPassword(request.currentpassword));
			user.setXmlProfile(profile);
			user.save();
		}
		response.isSuccessful = true;
		response.secureUser = user;
        return response;
	}
	
	@SuppressWarnings("unchecked")
	
	@Override
	protected UpdateAccountResponse updateAll(UpdateAccountRequest request) throws SecurityException	
	{
		UpdateAccountResponse response = new UpdateAccountResponse();
		// 先验证email格式是否合法, 满足: aaaaa@bbbb.ccc 这种格式(非maillbox地址), 而且不能以 ".", "_"等开头
		String patternStr = "^[A-Za-z0-9]+[\\._A-Za-z0-9-]*@[A-Za-z0-9]+[\\._A-Za-z0-9-]*\\.[A-Za-z]{2,}$";
		if (StringUtil.isEmpty(request.email) || !request.email.matches(patternStr))
		{	
			response.addError("msg_email_invalid");
			return response;
		}
		
		// The user is found by request.userId rather than from the session, and the session token
		// is not refreshed on this path.
		User user = User.loadByUserid(request.userId);
		if (user == null) {
			
			response.addError("msg_conn_error");
			return response;
		}
		// To update email 
		String oldEmail = user.getEmailAddress();
		String newEmail = request.email;
		
		// Email comparison ignores case, so a change of case alone keeps the stored address. A
		// different address is passed to validateEmailExistence and stored lowercased.
		if(oldEmail.compareToIgnoreCase(newEmail) != 0) {
				
			user.validateEmailExistence(newEmail);
			user.setEmailAddress(newEmail.toLowerCase());
		}
		// To update password
		String oldPassword = user.getPassword();	
		// The submitted currentpassword is always hashed, and it replaces the stored hash only
		// when the two differ.
		String newPassword = request.platform == Platform.MOBILE ? this.encryptPasswordWithoutMD5(request.currentpassword) : this.encryptPassword(request.currentpassword);
		
		if(oldPassword.compareTo(newPassword) != 0) {
			
			user.setPassword(newPassword);
		}
		
		String userName = request.username;
		String screenName = request.screenname;
		String profile = request.profile;
		String preferredLanguage = request.preferredLanguage;		
		
		// Unlike create, a bad profile throws SecurityException. The stored profile is the
		// submitted XML with a fresh privateCode appended to its root.
		try {
			Document doc = parseXml(profile);
			Element profileElement = doc.getRootElement();
			Element codeElement = profileElement.addElement("privateCode");
			codeElement.setText(Base64.encodeBytes(UUID.randomUUID().toString().getBytes()));
			profile = profileElement.asXML();
		}
		catch(Exception ex) {
			throw new SecurityException(ex.getMessage());
		}

		boolean useScreenName = request.useScreenName;		
		
		String photo = request.photo;
		String location = request.location;
		boolean communityInform = request.communityInform;
		
		// Each field is set from the request as given, with no emptiness checks.
		user.setUserName(userName);
		user.setScreenName(screenName);
		user.setXmlProfile(profile);
		user.setUseScreenName(useScreenName);
        user.setPreferredLanguage(preferredLanguage);
        user.setPhoto(photo);
        user.setLocation(location);
        user.setCommunityInform(communityInform);
        user.save();
        
        response.isSuccessful = true;
        response.secureUser = user;
        return response;
	}
	
	@SuppressWarnings("unchecked")

	@Override
	protected UpdateAccountResponse update(UpdateAccountRequest request) throws SecurityException
	{
		UpdateAccountResponse response = new UpdateAccountResponse();
		if (StringUtil.isEmpty(request.email))
		{
			response.addError("msg_field_required_error");
			return response;
		}
		
		// 先验证email格式是否合法, 满足: aaaaa@bbbb.ccc 这种格式(非maillbox地址), 而且不能以 ".", "_"等开头
		String patternStr = "^[A-Za-z0-9]+[\\._A-Za-z0-9-]*@[A-Za-z0-9]+[\\._A-Za-z0-9-]*\\.[A-Za-z]{2,}$";
		
		if (!request.email.matches(patternStr))
		{	
			response.addError("msg_email_invalid");
			return response;
		}
		
		User user = null;		
		// This path acts only on the user in the session; with no session user it returns
		// msg_conn_error.
		user = User.getUserContext(request.wcRequest, request.wcResponse);
		if (user == null) {			
			response.addError("msg_conn_error");
			return response;
		}
		
		// To update email 
		String oldEmail = user.getEmailAddress();
		String newEmail = request.email;
		
		if(oldEmail.compareToIgnoreCase(newEmail) != 0) {
				
			user.validateEmailExistence(newEmail);
			user.setEmailAddress(newEmail.toLowerCase());
		}
		
		// if oldpassword is provided (empty means no change request), then we need to check 
		// if this one equals to current one.
		if(!StringUtil.isEmpty(request.currentpassword) && !StringUtil.isEmpty(request.oldpassword)) {
		
			// A password change needs both fields to be filled in. The old password is checked
			// against the email held before the change above, because the in-memory address may
			// already be the new one.
			String oldPwd = request.platform == Platform.MOBILE ? this.encryptPasswordWithoutMD5(request.oldpassword) : this.encryptPassword(request.oldpassword);			
			User checkUser = User.loadByEmailAddressAndPassword(oldEmail, oldPwd);
			
			if (checkUser == null) {
				
				response.addError("msg_field_not_match");
				return response;
			}
			
			String newPwd = request.platform == Platform.MOBILE ? this.encryptPasswordWithoutMD5(request.currentpassword) : this.encryptPassword(request.currentpassword);
			user.setPassword(newPwd);
		}
		
		String userName = request.username;
		String screenName = request.screenname;
		String profile = request.profile;
		String preferredLanguage = request.preferredLanguage;
		boolean communityInform = request.communityInform;
		try {
			Document doc = parseXml(profile);
			Element profileElement = doc.getRootElement();
			Element codeElement = profileElement.addElement("privateCode");
			codeElement.setText(Base64.encodeBytes(UUID.randomUUID().toString().getBytes()));
			profile = profileElement.asXML();
		}
		catch(Exception ex) {
			throw new SecurityException(ex.getMessage());
		}

		boolean useScreenName = request.useScreenName;		
		
		String photo = request.photo;
		// Compared with updateAll, this path sets uniqueTag and description but leaves location
		// unchanged.
		String uniqueTag= request.uniqueTag;
		String description = request.description;
		user.setUserName(userName);
		user.setScreenName(screenName);
		user.setXmlProfile(profile);
		user.setUseScreenName(useScreenName);
        user.setPreferredLanguage(preferredLanguage);
        user.setPhoto(photo);
        user.setCommunityInform(communityInform);
        user.setUniqueTag(uniqueTag);
        user.setDescription(description);
        user.save();

        response.isSuccessful = true;
        response.secureUser = user;
        return response;
	}
	
	/**
	 * This class is to update users' status of log on
	 * visit times++
	 */
	private static class UserAsyncUpdateCaller  implements Runnable {
		
		/**
		 * Holds the User returned by authenticate; the task edits and saves that user's profile on
		 * a pool thread.
		 */
		private final User user;
		private final int platform;
		
		private UserAsyncUpdateCaller(User user, int platform) {
			this.user = user;
			this.platform = platform;
		}
		
		@Override
		public void run() {
			
	    	String profile = user.getXmlProfile();
	    	// Profiles whose text lacks the root name are skipped without change.
	    	if(profile.indexOf("xmlProfile") < 0) return;
	    	
	    	try {
		    	Document doc = parseXml(profile);
		    	Element profileElement = doc.getRootElement();		    	
		    	
		    	String logTimeName = "logTime";
				String recentDataName = "recentDate";
		    	
				// Mobile logins use separate mlogTime and mrecentDate elements, so counts are kept
				// per platform.
				if (platform == Platform.MOBILE) {
					logTimeName = "mlogTime";
					recentDataName = "mrecentDate";
				}
				Node logTimeNode = doc.selectSingleNode("//xmlProfile/" + logTimeName);
		    	// The first login on a platform creates the counter at 1 along with the current
		    	// GMT time. Later logins increment it, for example "4" becomes "5", and refresh
		    	// the date.
		    	if (logTimeNode == null) {
		    		
		    		Element logTimeElement = profileElement.addElement(logTimeName);
		    		logTimeElement.setText("1");
		    		
		    		Element recentDateTime = profileElement.addElement(recentDataName);
		    		recentDateTime.setText(DateTimeUtil.GetCurrentGMTDateTimetoString());
		    	}
		    	else {
		    		
		    		// A non-numeric count throws here; the exception is logged and the stored
		    		// profile is left unchanged.
		    		int logTime = Integer.parseInt(logTimeNode.getText()) + 1;
		    		logTimeNode.setText(String.valueOf(logTime));
		    		Node recentDateNode = doc.selectSingleNode("//xmlProfile/" + recentDataName);
			    	recentDateNode.setText(DateTimeUtil.GetCurrentGMTDateTimetoString());
		    	}

		    	profile = profileElement.asXML();
		    	user.setXmlProfile(profile);
		    	user.save(false);
	    	}
	    	catch(Exception ex) {
	    		Logger.error(UserAsyncUpdateCaller.class, "async user update error, id=" + user.getUserId(), ex);
	    	}	    	
		}
	}
}
