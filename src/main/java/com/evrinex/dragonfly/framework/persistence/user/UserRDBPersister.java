/*
 * Loads, creates and updates user accounts in the Membership table, and keeps a per-user
 * view-activity timestamp in MembershipExt. Each lookup first asks the centralized cache: keyed
 * lookups (email, email with provider, unique tag, ada id, email with password) cache only the
 * user id. They then resolve it through loadByUserid, which caches the full User under the UserId:
 * prefix. Writes remove that User entry so the next load reads the row again. The xmlProfile
 * passes through reverseEnablePlacementRules on every write and every read, so the stored
 * enablePlacementRules flag is the inverse of the one callers see.
 */
package com.evrinex.dragonfly.framework.persistence.user;

import com.evrinex.dragonfly.framework.cache.MCClient;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.imagegallery.ImageGalleryPersister;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.security.SecurityException;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.security.UserProvider;
import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.StringReader;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapHandler;
import org.apache.commons.dbutils.handlers.MapListHandler;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * All members are static and each call builds its own QueryRunner. Most reads go to the write data
 * source, while loadProviderByEmail, loadByAdaId and getLastViewActivityTime use the read data
 * source.
 */
public class UserRDBPersister {  
	  private static final String LOAD_BY_USERID="Select id, userName, password, xmlProfile, createDateTime, emailAddress, isDisabled, screenName, useScreenName, providerId, openId, preferredLanguage, adaUserId, photo, location, platform, communityInform, description, uniqueTag from Membership where id = ? limit 1";
	  /**
	   * Besides querying, this text is the cache key prefix: the key is the query, then the email,
	   * then the password, concatenated, and it maps to a user id.
	   */
	  private static final String LOAD_BY_EMAIL_PASSWORD_QUERY="Select id, userName, password, xmlProfile, createDateTime, emailAddress, isDisabled, screenName, useScreenName, providerId, openId, preferredLanguage, adaUserId, photo, location, platform, communityInform, description, uniqueTag from Membership where emailAddress=? and providerId = '' and password=? limit 1";
	  /**
	   * The empty providerId restricts the match to accounts without an external provider; the
	   * query text also prefixes the cache key used by loadByEmail.
	   */
	  private static final String LOAD_USERID_BY_EMAIL_WITHOUT_PROVIDERID="select id from Membership where emailAddress=? and providerId = '' limit 1";
	  private static final String LOAD_USERID_BY_EMAIL_PROVIDERID="select id from Membership where emailAddress = ? and providerId = ? limit 1";
	  private static final String LOAD_USERID_BY_EMAIL_QUERY="select id from Membership where emailAddress=? limit 1";
	  private static final String LOAD_USERID_BY_UNIQUETAG="select id from Membership where uniqueTag = ? limit 1";
	  private static final String LOAD_USERID_BY_ADAID = "select id from Membership where adaUserId = ? limit 1";
	  /**
	   * Unlike the other lookups this has no limit, so every account sharing the email is
	   * returned, one row per provider.
	   */
	  private static final String LOAD_PROVIDER_BY_EMAIL_QUERY = "Select providerId from Membership where emailAddress=?";

	  /**
	   * Sixteen placeholders in the same order as the arguments passed by insert; adaUserId,
	   * openId and description are not written here.
	   */
	  private static final String INSERT_USER="Insert into Membership (id, userName, password, xmlProfile, createDateTime, emailAddress, isDisabled, screenName, useScreenName, providerId, preferredLanguage, photo, location, platform, communityInform, uniqueTag) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
	  /**
	   * Leaves platform, uniqueTag, adaUserId and createDateTime untouched; adaUserId and
	   * uniqueTag change only through their own statements below.
	   */
	  private static final String UPDATE_USER=" Update Membership set userName=?, password=?, xmlProfile=?, emailAddress=?, providerId=?, isDisabled=?, screenName=?, useScreenName=?, preferredLanguage=?, photo=?, location=?, communityInform=?, description=? where id = ?";
	  private static final String UPDATE_USER_WITHOUT_PASSWORD=" Update Membership set userName=?, xmlProfile=?, emailAddress=?, providerId=?, isDisabled=?, screenName=?, useScreenName=?, preferredLanguage=?, photo=?, location=?, communityInform=?, description=? where id = ?";
	  private static final String UPDATE_USER_ADAID = "Update Membership set adaUserId = ? where id = ?";
	  private static final String UPDATE_USER_UNIQUETAG = "Update Membership set uniqueTag = ? where id = ?";
      /**
       * Prefix for full User objects in the cache, shared by every loader and removed by the
       * update methods.
       */
      private static final String USER_CACHE_KEY_PREFIX="UserId:";
      
      /**
       * MembershipExt rows are keyed by adaUserId, not by the Membership id.
       */
      private static final String UPDATE_USEREXT_VIEWACTIVITYTIME = "Update MembershipExt set lastViewActivityTime=? where adaUserId = ?";
      private static final String INSERT_USEREXT = "insert into MembershipExt(adaUserId, lastViewActivityTime) values (?, ?)";
      private static final String LOAD_USEREXT_BY_ADAUSERID = "select adaUserId, lastViewActivityTime from MembershipExt where adaUserId = ? limit 1";
    
      /**
       * Returned by getHomeEditorUserId when its lookups throw.
       */
      private static final String HOMEEDITOR_ADAID = "MC67A8CHDMT81RJ";
      private static final String HOMEEDITOR_UNIQUETAG = "homestyler-editor";
      /**
       * Used by getHomeEditorUserId when the configured email property is missing or empty.
       */
      private static final String BACKUP_STRING_HOMEEDITOR_EMAIL = "editor.admin@mail.example";
	  
		 public static User loadByEmailAddressAndPassword(String email,String password) throws PersistenceException {
			 
			 User user=null;  
			 
			 // The first cache step maps the credentials to a user id, and the second step fetches
			 // the User object cached under that id.
			 String cachedUserId = (String) MCClient.getCentralizedCache().get(LOAD_BY_EMAIL_PASSWORD_QUERY+email+password);
			 if(cachedUserId!=null){
				 	user = (User)MCClient.getCentralizedCache().get(USER_CACHE_KEY_PREFIX+cachedUserId);
				 	// The cached User must still carry the same email and password. After a
				 	// password change the old key no longer matches, and the code falls through to
				 	// the database.
				 	if (user!=null && email!=null && email.equals(user.getEmailAddress()) && password!=null && password.equals(user.getPassword())){
				 			return user;
				 	}
			 }
		 	 
	         long startTime = System.currentTimeMillis();
		     try {	
				QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());		 
				Map<String, Object> result = run.query(LOAD_BY_EMAIL_PASSWORD_QUERY, new MapHandler(), email, password); 
		        // Misses are not cached, so every failed attempt reaches the database.
		        if (result==null || result.isEmpty()) {
		        	return null;
		        } 
				user = convert2User(result);	
				// Both entries are set without an expiry argument, unlike the ada id entry in
				// loadByAdaId.
				MCClient.getCentralizedCache().set(LOAD_BY_EMAIL_PASSWORD_QUERY+email+password, user.getUserId());
				MCClient.getCentralizedCache().set(USER_CACHE_KEY_PREFIX+user.getUserId(), user);
	       } catch (SQLException ex) {
	    	   Logger.error(UserRDBPersister.class, "loadByEmailAddressAndPassword ERROR!! email="+email, ex);
	    	   throw new PersistenceException("loadByEmailAddressAndPassword ERROR!! email="+email, ex);
	       } 
	       long time = System.currentTimeMillis()-startTime;
	       Logger.debug(UserRDBPersister.class, "loadByEmailAddressAndPassword, email= " + email+",time(ms):"+time);
	       return user;
		}
	    
		 /**
		  * Load user providers by email
		  * @param email
		  * @return User
		  * @throws PersistenceException
		  * 		 
		  */
		 public static User loadProviderByEmail(String email) throws PersistenceException{
	         // Accumulates the comma-joined provider list; only its userProvider field is filled.
	         User user = new User();  
	         long startTime = System.currentTimeMillis();
	         try {	
			        QueryRunner run = new QueryRunner(DataSourceUtil.getReadDataSource());
					List<Map<String, Object>> result = run.query(LOAD_PROVIDER_BY_EMAIL_QUERY, new MapListHandler(), email); 	 
			        if (result==null || result.isEmpty()) {
			        	// No rows gives null. Rows that all have an empty provider give a User
			        	// whose provider list was never set.
			        	return null;
			        }
			        for (Map<String, Object> map : result){
			        	// A fresh builder per row, seeded with the list so far. For rows "", "a",
			        	// "b" the list becomes "a", then "a,b"; the empty row is skipped by the
			        	// check below.
			        	StringBuilder sb = new StringBuilder();
			        	UserProvider up = convert2UserProvider(map);
			        	if(!up.getProvider().equals(UserProvider.Provider.Empty.toString())){
			        		if(!StringUtil.isEmpty(user.getUserProvider())){
			    				sb.append(user.getUserProvider());
			    				sb.append(",");
				    		}
				        	sb.append(up.getProvider());
			        		user.setUserProvider(sb.toString());
			        	}
			        }
		        } catch (SQLException ex) {
		    	   Logger.error(UserRDBPersister.class, "loadProviderByEmail ERROR!! email=" + email, ex);
		    	   throw new PersistenceException("loadProviderByEmail ERROR!! email=" + email, ex);
		        } 

		        long time = System.currentTimeMillis()-startTime;
		        Logger.debug(UserRDBPersister.class, "loadProviderByEmail, email= " + email+",time(ms):" + time);
		        return user;

		     }
	    		
		     /**
		      * Validate email existence. 
		      * @param email
		      * @return true if it's existed, otherwise false
		      * @throws PersistenceException
		      */
		     public static boolean validateEmailExistence(String email) throws PersistenceException{
		     // Matches the email under any provider, including accounts with an empty providerId.
		     try {
				QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());	
				Map<String, Object> result = run.query(LOAD_USERID_BY_EMAIL_QUERY, new MapHandler(), email);
		        if (result==null || result.isEmpty()) {
		        		return false;
		        } else {
		        	    return true;
		        }
		       } catch (SQLException ex) {
		    	   Logger.error(UserRDBPersister.class, "validateEmailExistence ERROR!! email=" + email, ex);
		    	   throw new PersistenceException("validateEmailExistence ERROR!! email=" + email, ex);
		       } 
	         
		     }
		     
		     /**
			  * Validate email existence for the given provider.
			  * @param email
			  * @param providerId
			  * @return true or false
			  * @throws PersistenceException
			  * 		 
			  */
		     public static boolean validateEmailExistence(String email, String providerId) throws PersistenceException{
		     		try {
		     			QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());	
		     			// Counts only the account for this exact provider; an empty providerId
		     			// asks about the account without an external provider.
		     			Map<String, Object> result = run.query(LOAD_USERID_BY_EMAIL_PROVIDERID, new MapHandler(), email, providerId);
		     			if (result==null || result.isEmpty()) {
		     				return false;
		     			} else {
		     				return true;
		     			}
		            } catch (SQLException ex) {
		    	       Logger.error(UserRDBPersister.class, "validateEmailExistence ERROR!! email=" + email + ", providerId=" +providerId, ex);
		    	       throw new PersistenceException("validateEmailExistence ERROR!! email=" + email + ", providerId=" +providerId, ex);
		            }

		        }
		         
		  public static User loadByEmail(String email) throws PersistenceException{
	         User user = null;
	         long startTime = System.currentTimeMillis();
	         // The cached value is only a user id; loadByUserid then serves the User from its own
	         // cache entry or the database.
	         String userId = (String) MCClient.getCentralizedCache().get(LOAD_USERID_BY_EMAIL_WITHOUT_PROVIDERID+email);
			 if(userId!=null){	
				 user = loadByUserid(userId);
				 // A changed email on the loaded user makes the stale id mapping miss, and the
				 // query below runs instead.
				 if(user!=null && email!=null && email.equals(user.getEmailAddress())){	
					 return user;
				 }
			 }
	         try {	
					QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());		
					Map<String, Object> result = run.query(LOAD_USERID_BY_EMAIL_WITHOUT_PROVIDERID, new MapHandler(), email); 
			        // No matching row leaves user null; the id is cached only after loadByUserid
			        // actually finds the row.
			        if (result!=null && result.size()>0) {
			        	user = loadByUserid((String) result.get("id"));	
						if(user!=null){
							MCClient.getCentralizedCache().set(LOAD_USERID_BY_EMAIL_WITHOUT_PROVIDERID+email, user.getUserId());
						}
			        }
			   } catch (SQLException ex) {
			    	 Logger.error(UserRDBPersister.class, "loadByEmail ERROR!! email="+email, ex);
			    	 throw new PersistenceException("loadByEmail ERROR!! email="+email, ex);
			  	} 
	        long time = System.currentTimeMillis()-startTime;
	        Logger.debug(UserRDBPersister.class, "loadByEmail, email= " + email+",time(ms):"+time);
	        return user;
		  } 
	 
		  /**
		   * Get User by email and provider id.
		   * @param email
		   * @param providerId
		   * @return User 
		   * @throws PersistenceException
		   */ 
	    public static User loadByEmailAndProviderId(String email, String providerId) throws PersistenceException{
	        User user = null;
	 	       
	         // Key is query text plus email plus provider id, concatenated with no separator.
	         String userId = (String) MCClient.getCentralizedCache().get(LOAD_USERID_BY_EMAIL_PROVIDERID+email+providerId);
			 if(userId!=null){	
				 user = loadByUserid(userId);
				 // Both the email and the provider must still match the loaded user before the
				 // cached mapping is trusted.
				 if(user!=null && email!=null && email.equals(user.getEmailAddress()) 
						 && providerId!=null && providerId.equals(user.getOpenIdProvider())){	
					 return user;
				 }
			 }
		 		
			 try {
					QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());	
					Map<String, Object> result  = run.query(LOAD_USERID_BY_EMAIL_PROVIDERID, new MapHandler(), email, providerId);
					if (result!=null && result.size()>0) {
						user = loadByUserid((String) result.get("id"));
						if(user!=null){
							MCClient.getCentralizedCache().set(LOAD_USERID_BY_EMAIL_PROVIDERID+email+providerId, user.getUserId());
						}
					}
		       } catch (SQLException ex) {
		    	   Logger.error(UserRDBPersister.class, "loadByEmailAndProviderId ERROR!! email="+email+",providerId="+providerId, ex);
		    	   throw new PersistenceException("loadByEmailAndProviderId ERROR!! email="+email+",providerId="+providerId, ex);
		       } 
		     return user;   

	    }

	    public static User loadByUserid(String userId) throws PersistenceException{
	         // Unlike the keyed lookups, a cached User is returned with no field check; it stays
	         // until an update method removes it.
	         User user= (User)MCClient.getCentralizedCache().get(USER_CACHE_KEY_PREFIX+userId);
	    	 if(user!=null){
	    		 return user;
	    	 }
	         long startTime = System.currentTimeMillis();
		     try {	
			   	  QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());	  
			      Map<String, Object> result  = run.query(LOAD_BY_USERID, new MapHandler(), userId);
			      // A missing row returns null and caches nothing.
			      if (result==null || result.isEmpty()) {
			        	return null;
			      } 
			      user = convert2User(result);				

			      if(user!=null){
			    	  MCClient.getCentralizedCache().set(USER_CACHE_KEY_PREFIX+userId, user);
			      }
		    } catch (SQLException ex) {
		    	Logger.error(UserRDBPersister.class, "loadByUserid ERROR!! userId=" + userId, ex);
		        throw new PersistenceException("loadByUserid ERROR!! userId=" + userId, ex);
		    } 
	        long time = System.currentTimeMillis()-startTime;
	        Logger.debug(UserRDBPersister.class, "loadByUserid, id= " + userId+",time(ms):"+time);
	        return user;
        }
	    
	    /**
		  * Get User by user uniqueTag. 
		  * @param uniqueTag
		  * @return User 
		  * @throws PersistenceException
		  * 		 
		  */
	    public static User loadByUniqueTag(String uniqueTag) throws PersistenceException{
		        User user = null;
		       
		        // Same id-only caching as loadByEmail, keyed by query text plus the tag.
		        String userId = (String) MCClient.getCentralizedCache().get(LOAD_USERID_BY_UNIQUETAG+uniqueTag);
				 if(userId!=null){		 
					 user = loadByUserid(userId);
					 // The tag on the loaded user must match, so an id cached before
					 // updateUniqueTag changed the tag is ignored.
					 if(user!=null && uniqueTag!=null && uniqueTag.equals(user.getUniqueTag())){	
						 return user;
					 }
				 }
				 long startTime = System.currentTimeMillis();
				 try {	
						QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());	
						Map<String, Object> result  = run.query(LOAD_USERID_BY_UNIQUETAG, new MapHandler(), uniqueTag);
						if (result==null || result.isEmpty()) {
			        		return null;
						 }
						// loadByUserid returns null if the row is gone by now; then nothing is
						// cached and null is returned.
						user = loadByUserid((String) result.get("id"));
						if(user!=null){
								MCClient.getCentralizedCache().set(LOAD_USERID_BY_UNIQUETAG+uniqueTag, user.getUserId());
						}

			       } catch (SQLException ex) {
			    	   Logger.error(UserRDBPersister.class, "loadByUserUniqueTag ERROR!! userUniqueTag=" + uniqueTag , ex);
			    	   throw new PersistenceException("loadByUserUniqueTag ERROR!! userId=" + uniqueTag, ex);
			       } 
			       long time = System.currentTimeMillis()-startTime;
			       Logger.debug(UserRDBPersister.class, "loadByUserUniqueTag, id= " + uniqueTag+",time(ms):" + time);
			       return user;
			}
	    
	    /**
	     * Get User by adaId. 
	     * @param adaId
	     * @return
	     * @throws PersistenceException
	     */
	    public static User loadByAdaId(String adaId) throws PersistenceException {
	    	User user = null;
	    	
	    	// updateUserAdaId does not remove this mapping, but the adaId check below rejects a
	    	// mapping left from an older value.
	    	String userId = (String) MCClient.getCentralizedCache().get(LOAD_USERID_BY_ADAID+adaId);
			 if(userId!=null){		 
				 user = loadByUserid(userId);
				 if(user!=null && adaId!=null && adaId.equals(user.getAdaUserId())){	
					 return user;
				 }
			 }
	    	try{
	    		QueryRunner run = new QueryRunner(DataSourceUtil.getReadDataSource());
				Map<String, Object> result  = run.query(LOAD_USERID_BY_ADAID, new MapHandler(), adaId);
				if (result==null || result.isEmpty()) {
	        		return null;
				 }
				user = loadByUserid((String) result.get("id"));
				if(user!=null){
					 // This is the only lookup entry given an expiry, thirty days.
					 MCClient.getCentralizedCache().set(LOAD_USERID_BY_ADAID+adaId , user.getUserId(), 30L,  TimeUnit.DAYS);
				}
	    	} catch(SQLException ex) {
		    	   Logger.error(UserRDBPersister.class, "loadByAdaId ERROR!! adaId=" + adaId , ex);
		    	   throw new PersistenceException("loadByAdaId ERROR!! adaId=" + adaId, ex);
		       } 
			return user;
	    }
	 
	    public static int insert(User user) throws PersistenceException, SecurityException {
             // A null user is not an error; it reports zero rows written.
             if (user==null) {
            	 return 0;
             }
             
	         long startTime = System.currentTimeMillis();
             QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
             // A null provider is stored as the empty string, the value that loadByEmail and the
             // email-and-password login match.
             String providerId = user.getOpenIdProvider();
			 if(providerId == null){
					providerId = "";
			 }
          
             // execute statement. 
             int result =0;
             try{
            	 // The profile is inverted before storage, and createDateTime is the current GMT
            	 // time as a string, not a value from the User.
            	 result = run.update(INSERT_USER, user.getUserId(), user.getUserName(), user.getPassword(),  
                       reverseEnablePlacementRules(user.getXmlProfile()), DateTimeUtil.GetCurrentGMTDateTimetoString(),
                      user.getEmailAddress(), user.getIsDisabled(), user.getScreenName(), user.getUseScreenName(),
                      providerId, user.getPreferredLanguage(), user.getPhoto(), user.getLocation(), user.getPlatform(), 
                      user.getCommunityInform(), user.getUniqueTag());
	         } catch (SQLException ex){
	        	 // SQLState class 23 is the SQL standard integrity constraint class, such as a
	        	 // duplicate key. It is reported as the message key msg_user_exist_error, while
	        	 // other failures become PersistenceException.
	        	 if (ex.getSQLState() != null && ex.getSQLState().startsWith("23")) {
	        		 Logger.error(UserRDBPersister.class, "duplicated entry, email=" + user.getEmailAddress() + ", providerId=" + providerId);
	        		 throw new SecurityException("msg_user_exist_error");
	        	 } else {
	    	        Logger.error(UserRDBPersister.class, "insert user ERROR!! userid="+user.getUserId() + ",email=" + user.getEmailAddress(), ex);  
	    	        throw new PersistenceException("insert user ERROR!! userid="+user.getUserId() + ",email=" + user.getEmailAddress(), ex);
	        	}
	          }
	         // Remove the cached user providers for this email.
	         if(!StringUtil.isEmpty(providerId)){
	        	 // Only accounts with a provider remove this entry.
	        	 MCClient.getCentralizedCache().remove(LOAD_PROVIDER_BY_EMAIL_QUERY+user.getEmailAddress());
	         }
	         
	         long time = System.currentTimeMillis()-startTime; 
	         Logger.debug(UserRDBPersister.class, "insert user, time(ms):" + time); 
             return result;
	      }
	  
	   public static int update(User user) throws PersistenceException, SecurityException {
		   // Defaults to invalidating the cached User and copying the screen name to the image
		   // gallery.
		   return update(user, true);
	   }
	   
	   public static int update(User user, boolean invalidateCache) throws PersistenceException, SecurityException {
		    if (user==null) {
				return 0;
			}
            // Same empty-string default as insert, except that the deleted-user check below can
            // override it with null.
            String providerId = user.getOpenIdProvider();
            
            if(providerId == null){
				providerId = "";
            }
            
            // deleted user's provider should be null
            if("--DELETED--".equals(user.getEmailAddress()))
        	    providerId = null;
            
	        long startTime = System.currentTimeMillis();

            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            int result =0;
            try{
            	// A null password selects the statement that leaves the stored password as is; an
            	// empty string would overwrite it.
            	if (user.getPassword()==null) {
	    	        result = run.update(UPDATE_USER_WITHOUT_PASSWORD, user.getUserName(),   
	    	        		reverseEnablePlacementRules(user.getXmlProfile()), user.getEmailAddress(), providerId, 
	    		            user.getIsDisabled(), user.getScreenName(), user.getUseScreenName(), user.getPreferredLanguage(), 
	    		            user.getPhoto(), user.getLocation(), user.getCommunityInform(), user.getDescription(), user.getUserId());
            	} else {
    	            result = run.update(UPDATE_USER, user.getUserName(), user.getPassword(),
    	            		reverseEnablePlacementRules(user.getXmlProfile()), user.getEmailAddress(), providerId, 
    		            user.getIsDisabled(), user.getScreenName(), user.getUseScreenName(), user.getPreferredLanguage(), 
    		            user.getPhoto(), user.getLocation(), user.getCommunityInform(), user.getDescription(), user.getUserId());
            	}
            	// Reached only after the statement ran. With invalidateCache false the old User
            	// stays cached, and loadByUserid keeps returning it until something else removes
            	// it.
            	if(invalidateCache){
            		MCClient.getCentralizedCache().remove(USER_CACHE_KEY_PREFIX + user.getUserId());
            	}
	         } catch (SQLException ex){
	        	 if (ex.getSQLState() != null && ex.getSQLState().startsWith("23")) {
	        		 Logger.error(UserRDBPersister.class, "duplicated entry, email=" + user.getEmailAddress() + ", providerId=" + providerId);
	        		 throw new SecurityException("msg_user_exist_error");
	        	 } else {
                     Logger.error(UserRDBPersister.class, "update user ERROR!! userid="+user.getUserId() + ",email=" + user.getEmailAddress(), ex);  
                     throw new PersistenceException("update user ERROR!! userid="+user.getUserId() + ",email=" + user.getEmailAddress(), ex); 
	        	 }
	         }
	         // Update im design user name in DB according userId.
	         if(invalidateCache){
	        	 try{
		        	ImageGalleryPersister.updateImageDesignUserName(user.getUserId(), user.getScreenName());
		         } catch (PersistenceException ex){
		        	Logger.error(UserRDBPersister.class, "updateImageDesignUserName ERROR!! userId=" + user.getUserId() + ",email=" + user.getEmailAddress(), ex);
		        	throw new PersistenceException("updateImageDesignUserName ERROR! userId=" + user.getUserId(), ex);
		         }
	         }
	 
	         long time = System.currentTimeMillis()-startTime; 
	         Logger.debug(UserRDBPersister.class, "update user, time(ms):" + time); 
	         return result;
	      }
	   
	   /**
	    * Update userId's adaUserId in Membership
	    * @param userId
	    * @param adaId
	    * @return
	    * @throws PersistenceException
	    */
	   public static int updateUserAdaId(String userId, String adaId) throws PersistenceException{
		  
		   int result = 0;
		   QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
		   try{
			   result = run.update(UPDATE_USER_ADAID, adaId, userId);
			   // Removal happens only on success; the ada id lookup mapping is left for
			   // loadByAdaId's match check to reject.
			   MCClient.getCentralizedCache().remove(USER_CACHE_KEY_PREFIX + userId);
		   } catch(SQLException ex){
			    Logger.error(UserRDBPersister.class, "updateUserAdaId ERROR!! userId="+userId + ",adaId=" + adaId, ex);  
                throw new PersistenceException("updateUserAdaId ERROR!! userId="+userId + ",adaId=" + adaId, ex); 
		   }
		   return result;
	   }
	   
	   public static int updateUniqueTag(String userId, String uniqueTag) throws PersistenceException{
		  
		   int result = 0;
		   QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
		   try{
			   // On a constraint violation the exception skips the cache removal, and 0 is
			   // returned instead of throwing, so callers treat 0 as "tag taken or no such user".
			   result = run.update(UPDATE_USER_UNIQUETAG, uniqueTag, userId);
			   MCClient.getCentralizedCache().remove(USER_CACHE_KEY_PREFIX + userId);
		   } catch(SQLException ex){
			   if (ex.getSQLState() != null && ex.getSQLState().startsWith("23")) {
				   return 0;
	        	 } else {
	        		 Logger.error(UserRDBPersister.class, "updateUniqueTag ERROR!! userId="+userId + ",uniqueTag=" + uniqueTag, ex);  
	        		 throw new PersistenceException("updateUniqueTag ERROR!! userId="+userId + ",adaId=" + uniqueTag, ex); 
	        	 }
		   }
		   return result;
	   }
	    
	    /**
	     * Any exception is swallowed, leaving the UserProvider with whatever provider it has by
	     * default.
	     */
	    private static UserProvider convert2UserProvider(Map<String, Object> map) {
			UserProvider userProvider = new UserProvider();
			try {
				userProvider.setProvider((String) map.get("providerId"));			
			} catch (Exception ex) {		
			}		
			return userProvider;
		} 
		   
	    /**
	     * Builds a User from one result row keyed by column label. Nullable flags and platform
	     * keep the User's defaults when the column is null, and the profile is inverted back to
	     * the caller's view.
	     */
	    public static User convert2User(Map<String, Object> map) {
				User user = new User();
				try {
					user.setUserId((String) map.get("id"));
					user.setPassword((String) map.get("password"));		
					String emailAddress = (String) map.get("emailAddress");
					user.setEmailAddress(emailAddress);			
					String userName=(String) map.get("userName");
					user.setUserName(userName);
				    String screenName = (String) map.get("screenName");
				    // Screen name falls back to the user name, then to the email. For a row with
				    // empty screenName and userName, and email "x@y", the screen name becomes
				    // "x@y".
				    if (StringUtils.isEmpty(screenName)) {
				    	if (StringUtils.isEmpty(userName)) {
				    		screenName = emailAddress;
				    	} else {
				    		screenName = userName;
				    	}
				    }
				    user.setScreenName(screenName);
				    Boolean useScreenName = (Boolean)map.get("useScreenName");
				    if (useScreenName!=null) {
				    	 user.setUseScreenName(useScreenName);
				    }
					
				    String xmlProfile = (String)map.get("xmlProfile");
				    // Inverting again undoes the inversion applied when the profile was written,
				    // so callers see the original flag.
				    user.setXmlProfile(reverseEnablePlacementRules(xmlProfile));
				    
				    Boolean isDisabled=(Boolean)map.get("isDisabled");
				    if (isDisabled!=null) {
				    	 user.setIsDisabled(isDisabled);
				    }
                   				 
				    user.setPreferredLanguage((String)map.get("preferredLanguage"));
				    user.setCreateDateTime((Date)map.get("createDateTime"));
				    
				    user.setOpenIdProvider((String)map.get("providerId"));
				    user.setAdaUserId((String)map.get("adaUserId"));
				    String photo = (String) map.get("photo");
				    // Photo, description and uniqueTag are normalized from null or empty to "", so
				    // the tag comparison in loadByUniqueTag works on "" rather than null.
				    photo = StringUtil.isEmpty(photo) ? "" : photo;
				    user.setPhoto(photo);
				    user.setLocation((String)map.get("location"));
					Integer platform = (Integer)map.get("platform");
					if(platform != null)
						user.setPlatform(platform);
					Boolean communityInform = (Boolean)map.get("communityInform");
				    if (communityInform!=null) {
				    	 user.setCommunityInform(communityInform);
				    }
				    String description = (String)map.get("description");
				    description = StringUtil.isEmpty(description) ? "" : description;
				    user.setDescription(description);
				    
				    // None of the queries in this class select userType, so users loaded here
				    // always get the default of 1.
				    if (map.containsKey("userType")) {
				    	user.setUserType((Integer)map.get("userType"));
				    } else {
					    // by default, set it to normal use
					    int normalUser = 1;
					    user.setUserType(normalUser);
				    }
				    
				    String uniqueTag = (String) map.get("uniqueTag");
				    uniqueTag = StringUtil.isEmpty(uniqueTag) ? "" : uniqueTag;
				    user.setUniqueTag(uniqueTag);
                  
				} catch (SecurityException e) {
					Logger.error(UserRDBPersister.class, "convert2User ERROR!! ", e);
				}
				return user;
	    }
	    
	    
        /**
         * Inverts the enablePlacementRules value in the xml profile.
         */
		private static String reverseEnablePlacementRules(String xmlProfile){
			// The deleted-account marker passes through, and a match in any letter case comes back
			// in upper case.
			if("--DELETED--".equalsIgnoreCase(xmlProfile))
				return "--DELETED--";
			
			String profile = "";
			// Null or empty profiles become "", so a null profile is stored as an empty string.
			if(StringUtil.isEmpty(xmlProfile)){
				return profile;
			}
			Document xmlDoc = null;
			try {
				SAXReader reader = new SAXReader();
				// The parser rejects any document carrying a DOCTYPE declaration. Such input takes
				// the parse-failure path and is returned unchanged.
				reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				xmlDoc = reader.read(new StringReader(xmlProfile));
			} catch (Exception e){
			 	Logger.error(User.class, "failed to parse user xmlProfile!", e);
			 	// Unparsable text is returned as given, without the flip, on both write and read.
			 	return xmlProfile;
			}
			// Only the first match of this path is flipped. Without it the document is still
			// reserialized and returned without its XML declaration.
			Node docnode = xmlDoc.selectSingleNode("//xmlProfile/enablePlacementRules");				
			Boolean rules = false;
			if(docnode!=null){
				// Boolean.valueOf is true only for "true" in any case, so "true" becomes "false"
				// and any other text, such as "false" or "yes", becomes "true". A stored "yes"
				// therefore reads back as "false".
				rules = !Boolean.valueOf(docnode.getText());
				docnode.setText(rules.toString());
			}	
			profile = xmlDoc.asXML();
			// asXML starts with this declaration and a newline; stripping it keeps the stored
			// profile a bare element.
			profile = profile.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n", "");
			return profile;
		}
		
		public static String getLastViewActivityTime(String adaUserId)
		{
			try {
				QueryRunner run = new QueryRunner(DataSourceUtil.getReadDataSource());
				Map<String, Object> map = run.query(LOAD_USEREXT_BY_ADAUSERID,
						new MapHandler(), adaUserId);
				// No row, a null time, or a query failure all yield "", so callers cannot tell
				// them apart.
				if (map == null || map.isEmpty()) {
					return "";
				}
				Date viewTime = (Date)map.get("lastViewActivityTime");
				if (viewTime == null) {
					return "";
				}
				// Date.toString format, not the GMT string format used for createDateTime.
				return viewTime.toString();
			} catch (SQLException ex) {
				Logger.error(UserGroupPersister.class,
						"get view activity time by ada user id error, adaUserId="
								+ adaUserId, ex);
				return "";
			}	
		}
		
		private static int insertLastViewActivityTime(String adaUserId)
		{
			int result = 0;
			try {
				QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());	
				// Failures are logged and reported as 0 rows rather than thrown.
				result = run.update(INSERT_USEREXT, adaUserId, DateTimeUtil.GetCurrentGMTDateTime());
			} catch (SQLException ex) {
				Logger.error(UserGroupPersister.class,
						"insert view activity time by ada user id error, adaUserId="
								+ adaUserId, ex);
			}
			return result;
		}	
		
		public static int updateLastViewActivityTime(String adaUserId)
		{
			int result = 0;
			try {
				QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());	
				result = run.update(UPDATE_USEREXT_VIEWACTIVITYTIME, DateTimeUtil.GetCurrentGMTDateTime(), adaUserId);
				// Acts as an upsert: when no row for this ada id was updated, one is inserted with
				// the same current time. Any SQL failure is logged and returns 0.
				if (result <= 0) {
					result = insertLastViewActivityTime(adaUserId);
				}
			} catch (SQLException ex) {
				Logger.error(UserGroupPersister.class,
						"update view activity time by ada user id error, adaUserId="
								+ adaUserId, ex);
			}
			return result;
		}

		public static String getHomeEditorUserId() throws Exception {
			String userAdaIdStr = "";
			
			try{
				// The configured email takes priority; the constant is used only when the property
				// is absent or empty.
				String emailAddress = PropertiesManager.getProperties().getProperty("com.evrinex.homestyler.homeeditor.email");
				
				if (emailAddress == null || emailAddress.isEmpty()) {
					emailAddress = BACKUP_STRING_HOMEEDITOR_EMAIL;
				}
				
				// loadByEmail matches only the account with an empty providerId for this email.
				User fUser = loadByEmail(emailAddress);
				if (fUser != null) {
					userAdaIdStr = fUser.getAdaUserId();
				}
				
				// The unique-tag lookup is tried only when the email lookup gave no ada id.
				if (userAdaIdStr.isEmpty()) {
					fUser = loadByUniqueTag(HOMEEDITOR_UNIQUETAG);
					userAdaIdStr = fUser.getAdaUserId();
				}
			}
			catch (Exception e) {
				// Any exception in the block, including one raised while checking the result of
				// either lookup, returns the fixed ada id instead of propagating.
				return HOMEEDITOR_ADAID;
			}

			return userAdaIdStr;	
		}

}
