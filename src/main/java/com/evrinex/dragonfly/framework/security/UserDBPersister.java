/*
 * Loads, inserts, updates and deletes user rows over JDBC, using SQL text kept in static fields
 * that every call shares. Each load method builds an ordered argument list and passes it to
 * runQuery. runQuery binds the list by position, turns each row into a User through
 * deserializeUser, then picks one user from all the matches. deserializeUser first rewrites the
 * row's details column through reverseEnablePlacementRules, and only then parses its XML for the
 * state list. insert and update stamp the user and go through serializeUser, which writes with
 * runUpdate and, after an insert, creates the profile through a trigger call.
 */
package com.evrinex.dragonfly.framework.security;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.util.DragonflyDBUtil;
import com.evrinex.dragonfly.framework.util.Logger;

/*******************************************************************************
 *  Description
 *   - Provides load and save routines for Users.
 *******************************************************************************/
public class UserDBPersister {
    /**
     * Lookup SQL. setStatementParams binds arguments to placeholders by position, so each load
     * method must add its arguments in the order these statements expect.
     */
    private static String LOAD_BY_EMAIL_QUERY;
    private static String LOAD_BY_EMAIL_PASSWORD_QUERY;
    private static String LOAD_BY_USERNAME_PASSWORD_QUERY;
    private static String LOAD_BY_USERID;

    /**
     * Write SQL. serializeUser binds the same eight fixed values in the same order for both
     * INSERT_USER_QUERY and UPDATE_USER_QUERY, so both statements must take their placeholders in
     * that order.
     */
    private static String INSERT_USER_QUERY;
    private static String UPDATE_USER_QUERY;
    private static String UPDATE_USER_PROFILE_QUERY;
    private static String DELETE_USER_QUERY;

    /*****************************************************************************
     * Query Routine
     *****************************************************************************/
    private static User runQuery(String sql, List<Object> args, String loginType) throws PersistenceException{
    	// Holds the user built from the latest row: with one match it is that user, and with no
    	// rows it stays null.
    	User resultUser = null;
        ArrayList userList = new ArrayList();

        // the statement is updatable so that deserializeUser can put the decrypted details in the row;
        // closing it closes its result set too
        try (Connection conn = DragonflyDBUtil.getConnection();
            PreparedStatement stmt = conn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE)) {
            DragonflyDBUtil.debugQuery(sql, args);
            setStatementParams(stmt, args);
            ResultSet resultSet = stmt.executeQuery();

            while (resultSet.next()) {
                resultUser = deserializeUser(resultSet);
                resultUser.setLoginType(loginType);
                userList.add(resultUser);
            }
            resultSet.close();
            resultSet = null;
            
        } catch (SQLException se) {
            // The SQL error is logged and rethrown wrapped, so callers only have to handle
            // PersistenceException.
            Logger.systemError(se);
            throw new PersistenceException(se, UserDBPersister.class, "SQLException",
            PersistenceException.CODE_SQL_ERROR,
            PersistenceException.DATASOURCE_DATABASE, 
            "Cannot load user");
        }    	

        // when several users match, an app trigger user wins; otherwise all
        // matches must share the first user's name prefix, or no user is returned
        int size = userList.size();
        if(size>1){
            String triggerName = "";
            for(int i=0; i<size; i++)
            {
            	User user = (User)userList.get(i);
            	// The name test ignores case, and the first trigger row found ends the loop.
            	if(user.getUserName().toUpperCase().startsWith("APP TRIGGER:")){
            		resultUser = user;
            		break;
            	}
            	if(i==0) // a name without a plus sign is its own prefix
            		triggerName = user.getUserName().indexOf("+") > 0 ? user.getUserName().substring(0,(user.getUserName().indexOf("+")-1)) : user.getUserName();
				if(i>0){
					// A mismatch returns null at once, so a trigger row that comes after it is
					// never reached. If no row mismatches and none is a trigger, the user from the
					// last row is returned.
					if(!user.getUserName().startsWith(triggerName)){
						return null;
					}
				}
            }
        }

        return resultUser;
    }

    /*****************************************************************************
     * execute Update Query
     *****************************************************************************/
    private static int runUpdate(String query, List<Object> list) throws PersistenceException{
        // Stays 0 when the statement fails, because the SQLException is logged here and not
        // rethrown; serializeUser reads 0 as nothing written.
        int  rc = 0;
		try (Connection connection = DragonflyDBUtil.getConnection();
			PreparedStatement stmt = connection.prepareStatement(query)) {
			setStatementParams(stmt, list);
			rc = stmt.executeUpdate();
		} catch (SQLException e) {
			Logger.systemError(e, "runUpdate: SQL query:" + query);
		}
        return rc;
    }

    /*****************************************************************************
     * Set Statement Params
     *****************************************************************************/
    private static void setStatementParams(PreparedStatement stmt, List<Object> args) throws SQLException{
    	// JDBC parameter indices start at 1, so args.get(0) fills the first placeholder; args
    	// itself must not be null.
    	for ( int i = 0; i < args.size(); i++ ) {
	        stmt.setObject(i+1, args.get(i));
	    }
    }

    /*****************************************************************************
     * User object deserializer
     *****************************************************************************/
    private static User deserializeUser(ResultSet resultSet) throws PersistenceException {
        User user = new User();
        try {
            // reverse encryption
        	if (null != resultSet.getString("details"))
				resultSet.updateString("details", reverseEnablePlacementRules(resultSet.getString("details")));
            // details was just replaced in the current row buffer only. updateString alone does
            // not write it to the database, but every later getString("details") here reads the
            // rewritten text, which is why runQuery opens an updatable statement.
            user.setObject(resultSet.getObject(1));
            user.assignToRoot(resultSet);

            // populate user state
            ArrayList stateList = new ArrayList();
            SAXReader reader = new SAXReader();
            // reject DOCTYPE declarations so stored XML cannot load external entities
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            // A null details column leaves doc null, so the state list is never set. Text
            // containing a DOCTYPE makes read throw, which ends as a PersistenceException.
            Document doc = null == resultSet.getString("details") ? null : reader.read(new StringReader(resultSet.getString("details")));
            if (doc != null){
	            Node stateNode = doc.selectSingleNode("//state");
	            if(stateNode != null){
		            // The state text is split on semicolons, and StringTokenizer drops empty
		            // pieces, so "a;b;;c" gives the list a, b, c.
		            StringTokenizer tokenizer = new StringTokenizer(doc.selectSingleNode("//state").getText(), ";");
		            while(tokenizer.hasMoreTokens())
		                stateList.add(tokenizer.nextToken());
		            user.setStateList(stateList);
	            }
            }        
            

            // evaluate the user's placement rules
            Opli.evaluateUserPlacementRules(user);
        } catch (SQLException se) {
            // SQL failures keep the SQL error code, while the two XML failures below use the
            // system error code; all three become a PersistenceException.
            Logger.systemError(se);
            throw new PersistenceException(se, UserDBPersister.class, "SQLException",
            PersistenceException.CODE_SQL_ERROR,
            PersistenceException.DATASOURCE_DATABASE, 
            "Cannot deserialize user");
        } catch (DocumentException de) {
            Logger.systemError(de);
            throw new PersistenceException(de, UserDBPersister.class, "DocumentException",
            PersistenceException.CODE_SYSTEM_ERROR,
            PersistenceException.DATASOURCE_DATABASE, 
            "Cannot deserialize user");            
        } catch (SAXException sxe) {
            Logger.systemError(sxe);
            throw new PersistenceException(sxe, UserDBPersister.class, "SAXException",
            PersistenceException.CODE_SYSTEM_ERROR,
            PersistenceException.DATASOURCE_DATABASE, 
            "Cannot deserialize user");
        }

        return user;
    }

	/*****************************************************************************
	 * User Serializer
	 *****************************************************************************/
	private static void serializeUser(User user, Boolean insertFlag) throws PersistenceException {
		ArrayList objList = new ArrayList();
		Object dbObject = null;
		String sql = null;
		int size = 0;

		// add custom sql params
		ArrayList list = user.getCutomDBSettings();
		// Custom settings follow the eight fixed values. The user id is appended last only when at
		// least one custom setting exists, so the SQL must carry matching placeholders for each
		// case.
		int customListSize = list.size();

		// Serialize
		if (insertFlag) {
			sql = INSERT_USER_QUERY;
			objList.add(user.getUserName());
			objList.add(user.getObject());
			objList.add(user.getPassword());
			objList.add(user.getEmail());
			objList.add(user.getFirstName());
			objList.add(user.getLastName());
			// Boolean flags are bound as the strings "1" and "0".
			objList.add(user.isAdmin()?"1":"0");
			objList.add(user.isCompanyEmployee()?"1":"0");

			// add custom sql params
			for (int i = 0; i < customListSize; i++) {
				objList.add(list.get(i));
			}
			if (customListSize>0)
				objList.add(user.getUserId());
		} else {
			// The update list is built exactly like the insert list; only the SQL differs.
			sql = UPDATE_USER_QUERY;
			objList.add(user.getUserName());
			objList.add(user.getObject());

			objList.add(user.getPassword());
			objList.add(user.getEmail());
			objList.add(user.getFirstName());
			objList.add(user.getLastName());
			objList.add(user.isAdmin()?"1":"0");
			objList.add(user.isCompanyEmployee()?"1":"0");

			// add custom sql params
			for (int i = 0; i < customListSize; i++) {
				objList.add(list.get(i));
			}
			if (customListSize>0)
				objList.add(user.getUserId());
		}

		// Update
		size = runUpdate(sql, objList);

		// Nothing written
		if (size <= 0) {
			// Zero covers both no affected row and a failed statement, since runUpdate returns 0
			// for either. Nothing after this runs then, so no profile is created.
			throw new PersistenceException("UserDBPersister",
					"Problem inserting: " + user);
		}

		// Run post insert trigger
		if (insertFlag) {
			sql = UPDATE_USER_PROFILE_QUERY;
			objList = new ArrayList();

		    // The profile must be initialised before getUserProfile is read on the next line,
		    // because its fragment is the first trigger value.
		    Dragonfly.getInstance().initializeUserProfile(user);
		    objList.add(Dragonfly.getInstance().getUserProfile().getFragment());
		    // Fixed starting values for the new profile, bound in this order ahead of the user
		    // name.
		    objList.add(new Integer(0));
		    objList.add(0);
		    objList.add("ResidentAlien.gif");
		    objList.add("no gender");
		    objList.add("No story yet");
		    
		    objList.add(user.getUserName());
		    
			// Run Trigger
			dbObject = DragonflyDBUtil.runTrigger(objList);
			// When the trigger returns a list, its first element becomes the profile id, is stored
			// on the user, and is the only argument of the profile update. Otherwise the update
			// runs with the full trigger list.
			if (dbObject instanceof ArrayList) {
			    String profileId = (String) ((ArrayList) dbObject).get(0);
			    user.setProfileId(profileId);
			    // removeAll with the list itself empties it.
			    objList.removeAll(objList);
			    objList.add(user.getProfileId());
			}
			// The row count of this profile update is not checked.
			runUpdate(sql, objList);
		}
		// Runs after both inserts and updates, passing each stored placement rule with the flag
		// false.
		for (int i=0; i < user.getPlacementRules().size(); i++) {
			Opli.addPlacementRuleToLoggedUser(user, false, (String)user.getPlacementRules().get(i));
		}
	}

	//reset decrypted placement rules back 
	private static String reverseEnablePlacementRules(String encryptedXML) {
		TextEncryptor textEncryptor = new TextEncryptor();
		String result = "";
		// get empty pattern so we can can detect that rules exists and they are
		// encrypied
		String emptyRulesPattern = "<rules>" + MultiPlayerEngine.ENCRYPTION_SEPARATOR + "</rules>";
		// hold decrypted password rule
		String decryptedPasswordRule = "";
		// check for encrypted rules
		if (encryptedXML.indexOf(emptyRulesPattern) > -1) {
			// split by token, get the 2nd one (first one is a path before
			// <rules>)
			// split on the whole pattern, which stands for a NUL, a character XML never holds
			StringTokenizer rulesTokenizer = new StringTokenizer(encryptedXML.replace(emptyRulesPattern, "\0"), "\0");
			// check if encrypted XML contains data
			if (rulesTokenizer.countTokens() >= 1) {
				// Tokens are used in pairs: the text before a marker, then the encrypted text
				// after it. For X, marker, E, the result is X and the marker, then E decrypted,
				// the rule separator and </rules>, with ENCRYPTION_SEPARATOR in front only when
				// encryption is on. With fewer than two tokens the loop never runs and the empty
				// string is returned.
				while (rulesTokenizer.countTokens() >= 2) {
					result += rulesTokenizer.nextToken() + emptyRulesPattern;// add
																				// xml
																				// up
																				// to
																				// "<rules>;</rules>"
					decryptedPasswordRule = textEncryptor.reverseEnable(MultiPlayerEngine.EMPTY_STRING, rulesTokenizer.nextToken());
					// With encryption on, a third token (the text after the encrypted part) is
					// copied as is. With it off, the next pass takes that token as the leading
					// text of another pair.
					if (XMLObject.isEncrypted) {// encryption is turned on, and
												// user has EXISTING rule
						result += MultiPlayerEngine.ENCRYPTION_SEPARATOR
								+ decryptedPasswordRule
								+ MultiPlayerEngine.MLTPL_PLIRULE_SEPARATOR
								+ "</rules>";
						result+=rulesTokenizer.hasMoreTokens()?rulesTokenizer.nextToken():"";
					} else {// encryption is turned off, and user has EXISTING
							// rule
						result += decryptedPasswordRule
								+ MultiPlayerEngine.MLTPL_PLIRULE_SEPARATOR
								+ "</rules>";
					}
				}
			}
		} else {
			// if existing password rule is not encrypted, then return xml that
			// was passed to method
			// section <rules> </rules> not found, assume encrypted mode is not
			// on
			result = encryptedXML;
		}
		return result;
	}

	
	
	
    /**
     * Load User by email address and password
     */
    static public User loadByEmailAddressAndPassword(
    String email,
    String pwd) throws PersistenceException {
        User user = null;
        List<Object> args = new ArrayList<Object>();
        args.add(email);
        // The password is never bound as given. The second argument is convertToMD5 of the email
        // and password, so a row matches only if it stores the value made from that same pair.
        args.add(DragonflyDBUtil.convertToMD5(email, pwd));
        user = runQuery(
            LOAD_BY_EMAIL_PASSWORD_QUERY,
            args, 
            CommandParams.LOGGIN_TYPE_REGULAR);
        
        return user;
    }

    
    /**
     * Load User by plain username and password
     */
    static public User loadByUserNameAndPassword(
        String username,
        String pwd) throws PersistenceException {
    	User user = null;
        List<Object> args = new ArrayList<Object>();
        args.add(username);
        // Here the digest is made from the user name, not the email, together with the password.
        args.add(DragonflyDBUtil.convertToMD5(username, pwd));
        user = runQuery(
            LOAD_BY_USERNAME_PASSWORD_QUERY,
            args, CommandParams.LOGGIN_TYPE_REGULAR);
        return user;
    }

    /*****************************************************************************
     * Load User by Email Address
     *****************************************************************************/
    static public User loadByEmail(String email) throws PersistenceException {
        List<Object> args = new ArrayList<Object>();
        args.add(email);
        // Matches on email alone, with no password check, and tags the user as a regular login.
        return runQuery(LOAD_BY_EMAIL_QUERY, args, CommandParams.LOGGIN_TYPE_REGULAR);
    }

    /*****************************************************************************
     * Load User by userId
     ****************************************************************************/
    static public User loadByUserid(
    String userId,
    String loginType) throws PersistenceException {
        User user = null;
        List<Object> args = new ArrayList<Object>();
        // The caller's loginType is passed through and set on the returned user.
        args.add(userId);
        user = runQuery(
            LOAD_BY_USERID,
            args,
            loginType);
        
        return user;
    }
    
    /*****************************************************************************
     * Insert User
     *****************************************************************************/
    static public void insert(User user) throws PersistenceException {
        if (user != null) {
            // Tracking is checked before and after, so a failing serializeUser logs a start with
            // no finish.
            if (DragonflyDBUtil.getTrackInsert()) {
                Logger.trackActivity(
                    "Insert started: " + user,
                    CommandParams.ACTIVITY_TYPE_CONFIG);
            }
            user.setLastUpdated(System.currentTimeMillis());
            serializeUser(user, Boolean.TRUE);
            if (DragonflyDBUtil.getTrackInsert()) {
                Logger.trackActivity(
                    "Insert finished: " + user,
                    CommandParams.ACTIVITY_TYPE_CONFIG);
            }
        } else {
            throw new PersistenceException("UserDBPersister",
                "null data error attempting to insert user" + user);
        }
    }

    /*****************************************************************************
     * Update User
     *****************************************************************************/
    static public void update(User user) throws PersistenceException {
        if (user != null) {
            if (DragonflyDBUtil.getTrackUpdate()) {
                Logger.trackActivity(
                    "Update started: " + user,
                    CommandParams.ACTIVITY_TYPE_CONFIG);
            }
            user.setLastUpdated(System.currentTimeMillis());
            serializeUser(user, false);
            if (DragonflyDBUtil.getTrackUpdate()) {
                Logger.trackActivity(
                    "Update finished: " + user,
                    CommandParams.ACTIVITY_TYPE_CONFIG);
            }
        } else {
            throw new PersistenceException("UserDBPersister",
                "null data error attempting to update user");
        }
    }

    
    /*****************************************************************************
     * Remove User
     *****************************************************************************/
    public static void __hardDeleteUser(User user)
            throws PersistenceException {
        // A null user is ignored, and the deleted row count is not checked, so a failed or empty
        // delete passes silently.
        if (user != null) {
            List<Object> args = new ArrayList<Object>();
            args.add(user.getUserId());

            runUpdate(DELETE_USER_QUERY, args);
        }

    }
    
    
    private static String addQuotesToArg(String tmp) {
        char chrQuote = '\"';

        char chrQuote2 = '\'';

        return (chrQuote + tmp + chrQuote2);
    }
}
