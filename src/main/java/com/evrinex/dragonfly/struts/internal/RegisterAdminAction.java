/*
 * Adds an administrator from a non-GET request: it trims the submitted username, inserts it with
 * the requested user type into the Admin table, then registers the username and password with the
 * mobile service. The setters supply username, password and type before executeAction reads them,
 * and errCode carries the outcome back: 1 for an empty name, otherwise the mobile service's code.
 * For the "cms" type that code is written straight to the response as JSON; any other type returns
 * SUCCESS. A failed insert ends the request with ERROR before any mobile call is made.
 */
package com.evrinex.dragonfly.struts.internal;

import com.evrinex.dragonfly.framework.mobile.MobileAPIManager;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.BaseAction;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.dbutils.QueryRunner;
import org.json.JSONObject;

public class RegisterAdminAction extends BaseAction {
	
	private String username;
	
	private String password;
	
	private int errCode;
	
	/**
	 * Defaults to "site", so a request that never sets the type gets the SUCCESS result rather
	 * than the JSON body.
	 */
	private String type = "site";
	
	public static final String CMS_USERTYPE = "cms";
	
	public static final String SITE_USERTYPE = "site";
	
	private static final String INSERT_ADMIN = 
		"insert into Admin(emailAddress, userType) values(?,?) ";
	
	
	
	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public int getErrCode() {
		return errCode;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		// GET requests are turned away before any validation or insert takes place.
		if(request.getMethod().equalsIgnoreCase("GET")) {
			return ERROR;
		}
		
		// Null becomes an empty string so the emptiness check and the insert never see null;
		// surrounding spaces are dropped too, so " a@b " is stored as "a@b".
		username = username == null ? "" : username.trim();
		
		if(StringUtil.isEmpty(username)){
			errCode = 1;
			return ERROR;
		}

		// If the insert fails or affects no row, errCode keeps its earlier value and the mobile
		// registration is skipped.
		if (!registerAdmin(username, type)) {
			return ERROR;
		}
		errCode = registerToMobile(username, password);
		
		if(type.equals(CMS_USERTYPE)) {
			// The body looks like {"errCode":0}, and null is returned in place of a result name
			// after it is written.
			JSONObject statusJSON = new JSONObject();
			statusJSON.put("errCode", errCode);
			response.getWriter().write(statusJSON.toString());
			return null;
		}
		else {
			return SUCCESS;
		}
	}
	
	private boolean registerAdmin(String username, String type) {
		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
			
			
			// update returns the affected-row count, and zero counts as failure.
			int rows = run.update(INSERT_ADMIN, username, type);
			
			if (rows == 0) {
				return false;
			} else {
				return true;
			}
		} catch (SQLException ex) {
			
			// SQL errors are logged and turned into false, so the caller simply returns ERROR.
			Logger.error(
			        LoginAdminAction.class,
			        "check user in admin list "
			                + "ERROR!! username=" + username + ", userType="
			                + SITE_USERTYPE, ex);
			
			return false;
		}
	}
	    
    /**
     * Registers the user with the mobile service.
     * 
     * @param username
     * @param password
     * @return the error code reported by the mobile service, 0 if the call failed
     */
    private int registerToMobile(String username, String password) {
        int errorCode = -1;
        try {
            errorCode = MobileAPIManager.getInstance().register(username, password);
            if (errorCode != -1) {
                Logger.error(LoginAdminAction.class, "Mobile login ERROR!! username="
                        + username + ", errCode=" + errorCode);
            }
        } catch (Exception e) {
            Logger.error(LoginAdminAction.class, "Mobile login ERROR!! username="
                    + username, e);
            errorCode = 0;
        }
        return errorCode;
    }
	
	

}
