package com.evrinex.dragonfly.services.userprofile;

import com.evrinex.dragonfly.framework.persistence.user.UserRDBPersister;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.framework.util.UUIDGenerator;
import com.evrinex.dragonfly.services.procms.MobileAPIManager;
import com.evrinex.dragonfly.util.ForbiddenWordUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;

/**
 * Check the user related information
 * 
 */
public class UserProfileUtil {
	
	/**
	 * Check if one user is professional or not
	 * 
	 * 
	 * @param adaId the ADA id of the user to check
	 * @return if is professional, true ;either,false
	 * @throws Exception
	 */
	public static boolean isProfessional(String adaId) throws Exception{
		
		JSONArray professionalLists;
		
		professionalLists = MobileAPIManager.getInstance().queryProfessionalsByFilters(new JSONArray());
		
		for(int i=0; i<professionalLists.length(); i++){
			String pAdaId = professionalLists.getJSONObject(i).get("id").toString();
			if(pAdaId.equals(adaId)){
				return true;
			}
		}		
		
		return false;
	}
	
	/**
	 * Generate the unique tag for user
	 * 
	 * @param user
	 * @return the generated tag, or null if it could not be stored
	 * @throws Exception 
	 */
	public static String generateUniqueTag(User user) throws Exception{
		boolean success = false;
		String  firstName = user.getUserName();
		String lastName = user.getUserProperty("lastName");
		String tag = firstName+" "+(lastName == null ? "" : lastName);
		if(!StringUtil.isEmpty(firstName)&&!StringUtil.isEmpty(lastName)&& firstName.equalsIgnoreCase(lastName)){
			tag = firstName;
		}
		
		tag = StringUtil.stringToSlug(tag);
		if(!StringUtil.isEmpty(tag)&&!ForbiddenWordUtil.isForbidden(tag)){
			if(tag.length() > 100){
				tag = tag.substring(0, 100);
			}
			int results = UserRDBPersister.updateUniqueTag(user.getUserId(),tag);
			success = results>0;
		}
		
		if(!success){
			tag = tag + " " + UUIDGenerator.getShortUUID();
			tag = StringUtil.stringToSlug(tag);
			if(!StringUtil.isEmpty(tag)){
				int results = UserRDBPersister.updateUniqueTag(user.getUserId(),tag);
				success = results>0;
			}
		}
		
		if(success){
			return tag;
		}else{
			Logger.error(UserProfileUtil.class, "uniquetag generated error." + user.getUserId());
			return null;
		}
	}
	
	public static String getUserProfileLink(String userId) {
		String  profileLink;
		User userModel = null;
		try {
			if(userId.startsWith("M") && userId.length() < 20 ){
				// ADA ID 
				userModel = UserRDBPersister.loadByAdaId(userId);
			}else{
				userModel = UserRDBPersister.loadByUserid(userId);
			}
		} catch (Exception e) {
			Logger.error(UserProfileUtil.class, "get user error, id="+userId,e);
		}
		
		if(userModel == null) {
			return null;
		}
		
		if (StringUtil.isEmpty(userModel.getUniqueTag())) {
			String encodedUserId = userId;
			try {
				encodedUserId = URLEncoder.encode(userId, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				//this should never happen, but just in case
				Logger.error(UserProfileUtil.class, e);
			}
			profileLink = "/user?id=" + encodedUserId;
		} else {
			profileLink = "/userprofile/" + userModel.getUniqueTag();
		}
		
		return profileLink;

	}
}
