package com.evrinex.dragonfly.services.userprofile;

import com.evrinex.dragonfly.framework.persistence.user.UserRDBPersister;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.security.cryptography.CryptographyException;
import com.evrinex.dragonfly.framework.security.cryptography.ICryptographyProvider;
import com.evrinex.dragonfly.framework.security.cryptography.MD5CryptographyProvider;
import com.evrinex.dragonfly.framework.util.Base64;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.util.ForbiddenWordUtil;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Account Setting related services
 * 
 * It handles the following functions
 *  <ul>
 *  <li>Account Setting Related Check</li>
 *  </ul>
 */
public class AccountCheckService {
	/** Status Code: Pass */
	public static final int STATUS_PASS = -1;
	
	/** Status Code: First name empty */
	private static final int STATUS_FIRSTANME_EMPTY = 0;
	
	/** Status Code: Unique Tag Empty */
	private static final int STATUS_UNIQUETAG_EMPTY = 1;

	/** Status Code: Unique Tag contains forbidden words */
	private static final int STATUS_UNIQUETAG_FORBIDDEN = 2;

	/** Status Code: Unique Tag invalid */
	private static final int STATUS_UNIQUETAG_REG = 3;

	/** Status Code: Unique Tag existed */
	private static final int STATUS_UNIQUETAG_DUPLICATE = 4;

	/** Status Code: Email empty */
	private static final int STATUS_EMAIL_EMPTY = 5;
	
	/** Status Code: Email invalid */
	private static final int STATUS_EMAIL_REG = 6;

	/** Status Code: Email existed */
	private static final int STATUS_EMAIL_DUPLICATE = 7;
	
	/** Status Code: Old password empty */
	private static final int STATUS_OLD_PASSWORD_EMPTY = 8;
	
	/** Status Code: Old password error */
	private static final int STATUS_OLD_PASSWORD_ERROR = 11;

	/**
	 * Check Account Setting Information either the account setting is valid or not.
	 * 
	 * @param 	loginUser
	 * @param 	firstName
	 * @param 	oldPassword
	 * @param 	newPassword
	 * @param 	email
	 * @param 	uniqueTag
	 * 
	 * @return  check result
	 * 			<ul>
	 * 			<li>STATUS_PASS</li>
	 * 			<li>STATUS_EMAIL_EMPTY</li>
	 * 			<li>STATUS_EMAIL_REG</li>
	 * 			<li>STATUS_EMAIL_DUPLICATE</li>
	 * 			<li>STATUS_FIRSTANME_EMPTY</li>
	 * 			<li>STATUS_UNIQUETAG_EMPTY</li>
	 * 			<li>STATUS_UNIQUETAG_FORBIDDEN</li>
	 * 			<li>STATUS_UNIQUETAG_REG</li>
	 * 			<li>STATUS_UNIQUETAG_DUPLICATE</li>
	 * 			<li>STATUS_OLD_PASSWORD_EMPTY</li>
	 * 			<li>STATUS_OLD_PASSWORD_ERROR</li>
	 * 			</ul>
	 * 
	 * @throws  Exception
	 */
	public static int checkAll(User loginUser, String firstName, String oldPassword, String newPassword, String email, String uniqueTag) throws Exception{
		int status;
		
		status = checkFirstName(firstName);
		if (status != STATUS_PASS) { return status; }
		
		status = checkPassword(loginUser,oldPassword,newPassword);
		if (status != STATUS_PASS) { return status; }
		
		status = checkUserEmail(loginUser,email);
		if (status != STATUS_PASS) { return status; }
		
		status = checkUniqueTag(loginUser,uniqueTag);
		if (status != STATUS_PASS) { return status; }
		
		return STATUS_PASS;
	}
	
	/**
	 * Check first name is empty or not.
	 * 
	 * @param 	firstName
	 * 
	 * @return 	check result
	 * 			<ul>
	 * 			<li>STATUS_PASS</li>
	 * 			<li>STATUS_FIRSTANME_EMPTY</li>
	 * 			</ul>
	 */
	private static int checkFirstName(String firstName){
		if(StringUtil.isEmpty(firstName) ){
			return STATUS_FIRSTANME_EMPTY;
		}

		return STATUS_PASS;
	}
	
	
	/**
	 * Check the modification is about password or the old password is right
	 * 
	 * @param 	loginUser
	 * @param 	oldPassword
	 * @param 	newPassword
	 * 
	 * @return 	Check Result
	 * 			<ul>
	 * 			<li>STATUS_PASS</li>
	 * 			<li>STATUS_OLD_PASSWORD_EMPTY</li>
	 * 			<li>STATUS_OLD_PASSWORD_ERROR</li>
	 * 			</ul>
	 * 
	 * @throws	Exception
	 */
	private static int checkPassword(User loginUser, String oldPassword ,String newPassword) throws Exception{
		if(StringUtil.isEmpty(newPassword)){
			return STATUS_PASS;
		}
		
		if (StringUtil.isEmpty(oldPassword)) {
			return STATUS_OLD_PASSWORD_EMPTY;
		}
		
		String oldPwd = encryptPassword(oldPassword);
		User oldUser = User.loadByEmailAddressAndPassword(loginUser.getEmailAddress(), oldPwd);
		if (oldUser == null) {
			return STATUS_OLD_PASSWORD_ERROR;
		}

		return STATUS_PASS;
	}

	
	/**
	 * Encrypt the input password
	 * 
	 * @param 	password
	 * 
	 * @return 	encrypted Password
	 * 
	 * @throws 	SecurityException
	 */
	private static String encryptPassword(String password) throws SecurityException {
		try {
			// Use MD5 hashing
			ICryptographyProvider crypter = new MD5CryptographyProvider();

			return Base64.encodeBytes(crypter.encrypt(password.getBytes("UTF-8")));

		} catch (CryptographyException ex) {
			throw new SecurityException(ex.getMessage());
		} catch (UnsupportedEncodingException ex) {
			Logger.error(AccountCheckService.class, "getBytes ERROR!!" ,ex);
			
			throw new SecurityException(ex.getMessage());
		}
	}
	
	
	/**
	 * Check the mail address available or not
	 * 
	 * @param 	loginUser
	 * @param 	email
	 * 
	 * @return 	check result
	 * 			<ul>
	 * 			<li> STATUS_PASS </li>
	 * 			<li> STATUS_EMAIL_EMPTY </li>
	 * 			<li> STATUS_EMAIL_REG </li>
	 * 			<li> STATUS_EMAIL_DUPLICATE </li>
	 * 			</ul>
	 * 
	 * @throws 	Exception
	 */
	public static int checkUserEmail(User loginUser, String email) throws Exception{
		if(StringUtil.isEmpty(email)){
			// email is empty
			return STATUS_EMAIL_EMPTY;
		}
		
		if(!email.matches("^[A-Za-z0-9]+[\\._A-Za-z0-9-]*@[A-Za-z0-9]+[\\._A-Za-z0-9-]*\\.[A-Za-z]{2,}$")){
			// email format is invalidate
			return STATUS_EMAIL_REG;
		}
		
		if (!email.equals(loginUser.getEmailAddress())) {
			String log = "LoginUserEmail: %s, EmailToSet: %s";
			log = String.format(log,loginUser.getEmailAddress(),email);
			Logger.debug(AccountCheckService.class, log);
			//email,if set already exist,return duplicate.
			boolean exists =  UserRDBPersister.validateEmailExistence(email);
			if(exists){
				// another user has set this email before
				return STATUS_EMAIL_DUPLICATE;
			}
		}
		
		return STATUS_PASS;
	}
	
	
	/**
	 * Check the unique tag available or not
	 * 
	 * @param loginUser any information of the user login
	 * @param uniqueTag the unique tag for the check
	 * 
	 * @return 	check result
	 * 			<ul>
	 *			<li>STATUS_PASS</li>
	 * 			<li>STATUS_UNIQUETAG_EMPTY</li>
	 *			<li>STATUS_UNIQUETAG_FORBIDDEN</li>
	 *			<li>STATUS_UNIQUETAG_REG</li>
	 * 			<li>STATUS_UNIQUETAG_DUPLICATE</li>
	 * 			</ul>
	 * 
	 * @throws Exception
	 */
	public static int checkUniqueTag(User loginUser, String uniqueTag) throws Exception{
		
		if(StringUtil.isEmpty(uniqueTag) ){
			//unique tag is empty or blank.
			return STATUS_UNIQUETAG_EMPTY;
		}
		
		//Unique tag is existed already, login user has set it
		if(uniqueTag.equals(loginUser.getUniqueTag())){
			return STATUS_PASS;
		}

		//uniqueTag format cannot contain:'.', '~', '!', '@', '#', '$', '%', 
		//'^', '&', '*', '(', ')', '+', '=', '[', ']', '{', '}', '|', '/', '\', 
		//'?', ',', '<', '>', ';', ':', ' '. And case sensitive[0-9a-zA-Z].
		String uniqueTagReg="[0-9a-zA-Z-_]*"; 
		Pattern p = Pattern.compile(uniqueTagReg); 
		Matcher m = p.matcher(uniqueTag); 
		if(!m.matches()){
			//uniqueTag format is invalidate
			return STATUS_UNIQUETAG_REG;
		}
		boolean isForbidden = ForbiddenWordUtil.isForbidden(uniqueTag);
		if(isForbidden){
			//uniqueTag cannot have forbidden words
			return STATUS_UNIQUETAG_FORBIDDEN;
		}

		//unique tag should be unique
		User uniqueTagOwner = UserRDBPersister.loadByUniqueTag(uniqueTag);
		if((uniqueTagOwner != null) && (!uniqueTagOwner.getUserId().equals(loginUser.getUserId()))){
			Logger.debug(AccountCheckService.class, "uniqueTag:"+uniqueTag+", loginUser:"+loginUser.getUserId()+", owner:"+uniqueTagOwner.getUserId());
			//the login user cannot change it and there is another user has set it.
			return STATUS_UNIQUETAG_DUPLICATE;
		}

		return STATUS_PASS;
	}
}
