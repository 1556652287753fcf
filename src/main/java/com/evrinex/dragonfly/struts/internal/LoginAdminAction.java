/*
 * Logs an administrator in after a chain of checks; each failed check sets errMsg and returns
 * "error". The request must not be a GET, and username and password must be non-empty after
 * trimming. Outside local environments, a site admin must also match the captcha word held in the
 * session. Finally, the username must appear in the Admin table for the requested type. On
 * success, the action clears the session user, runs the regular site login, stores the username
 * under ADMIN_SESSION_KEY, records the login time and attempts a mobile login. Site admins get
 * "success", while cms admins get a JSON body carrying the mobile error code and a null result.
 */
package com.evrinex.dragonfly.struts.internal;

import com.evrinex.dragonfly.framework.mobile.MobileAPIManager;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.security.LoginRequest;
import com.evrinex.dragonfly.framework.security.LoginResponse;
import com.evrinex.dragonfly.framework.security.LoginServiceFactory;
import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.struts.internal.util.AdminErrorCodes;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapListHandler;
import org.json.JSONObject;

public class LoginAdminAction extends BaseAction {

    private String username;
    private String password;
    private String verifiedword;
    private String errMsg;
    /**
     * This value is compared with equals against SITE_USERTYPE and CMS_USERTYPE and is also bound
     * as userType in both Admin statements. A value that is neither skips the captcha check and
     * ends in "success".
     */
    private String type="site";
    /**
     * This session attribute holds the admin's username after a successful login.
     * LogoutAdminAction checks it and removes it.
     */
    public static final String ADMIN_SESSION_KEY = "ADMIN_SESSION_KEY";
    public static final String CMS_USERTYPE = "cms";
    public static final String SITE_USERTYPE = "site";

    /**
     * Both statements are keyed on email address and user type, so one address can be an admin of
     * one type and not of the other.
     */
    private static final String QUERY_ADMIN = "select emailAddress from Admin where emailAddress = ? and userType = ? ";
    private static final String UPDATELOGINTIME_ADMIN = "update Admin set lastLoginTime = ? "
            + "where emailAddress = ? and userType = ? ";
    
    /**
     * public setter and getter
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return this.username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return this.password;
    }
    
    public void setVerifiedword(String verifiedword) {
        this.verifiedword = verifiedword;
    }

    public String getVerifiedword() {
        return this.verifiedword;
    }
    
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getErrMsg() {
        return this.errMsg;
    }

    /**
     * @param type
     *            the admin type which is site or cms
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the admin type which is site or cms
     */
    public String getType() {
        return this.type;
    }

    @Override
    protected String executeAction(HttpServletRequest request, HttpServletResponse response)
            throws Exception {        
        // Any GET is turned away before the credentials are examined.
        if(request.getMethod().equalsIgnoreCase("GET")){
            errMsg = AdminErrorCodes.getErrMsg(AdminErrorCodes.GETREQUEST_IS_INVALID);
            return "error";
        }
        
        // Null inputs become empty strings and both values are trimmed. A password made only of
        // spaces therefore counts as empty, and the trimmed password is what both logins receive.
        username = username == null ? "" : username.trim();
        password = password == null ? "" : password.trim();
        if (StringUtil.isEmpty(username) || StringUtil.isEmpty(password)) {
            errMsg = AdminErrorCodes.getErrMsg(AdminErrorCodes.USERNAME_OR_PASSWORD_IS_EMPTY);
            return "error";
        }
        
        // check if the web site is deployed in online or local env and if it is site admin tool
        boolean isLocalEnv = false;
        // A domain containing neither -qa nor -ec2 counts as local, and local runs skip the
        // captcha check.
        String domain = PropertiesManager.getProperties().getProperty("com.evrinex.persister.domain");
        if (domain.indexOf("-qa") == -1 && domain.indexOf("-ec2") == -1) {
            isLocalEnv = true;
        }

        // for cms admin tool, skip verifiedword check
        if(!isLocalEnv && type.equals(SITE_USERTYPE)) {  
            String word = (String) request.getSession().getAttribute("SIMPLECAPTCHA");
            // The session word is compared case-insensitively and removed once it matches, so each
            // accepted word serves a single login.
            if (StringUtil.isEmpty(getVerifiedword()) || !getVerifiedword().equalsIgnoreCase(word)) {
                errMsg = AdminErrorCodes.getErrMsg(AdminErrorCodes.VERIFICATIONCODE_IS_INVALID);
                return "error";
            }
            request.getSession().removeAttribute("SIMPLECAPTCHA");
        }

        // check if username exist in admin list
        boolean isValidUser = checkUserInAdminList(username);
        if (!isValidUser) {
            errMsg = AdminErrorCodes.getErrMsg(AdminErrorCodes.NOT_IN_ADMINLIST);
            return "error";
        }
        
        // login site
        // clear session before login
        request.getSession().removeAttribute("userObject");
        LoginRequest login = new LoginRequest();
        login.user = username;
        login.password = password;
        login.wcRequest = request;
        login.wcResponse = response;        
        LoginResponse result = LoginServiceFactory.getInstance().login(login);
        if (result.isError()) {
            errMsg = AdminErrorCodes.getErrMsg(AdminErrorCodes.PASSWORD_IS_NOT_CORRECT);
            return "error";
        }

        // store session key if the site login successful
        request.getSession().setAttribute(ADMIN_SESSION_KEY, username);
        
        // update last login time
        updateUserLastLoginTime(username);
        
        // as long as site login successful, login to mobile
        int errCode = loginToMobile(username, password);
        
        // For cms, the JSON {"errCode": n} is written straight to the response and null is
        // returned, so no view is rendered. Here n is -1 when the mobile login succeeded, 0 when
        // it threw, and otherwise the mobile error code. Site admins get "success" whatever the
        // mobile result.
        if(type.equals(CMS_USERTYPE)) {
            JSONObject statusJSON = new JSONObject();
            statusJSON.put("errCode", errCode);
            response.getWriter().write(statusJSON.toString());
            return null;
        }
        else {
            return "success";
        }        
    }

    /**
     * Returns true when QUERY_ADMIN finds at least one row for this username and the current type.
     * An SQL error is logged and treated as not being an admin.
     */
    private boolean checkUserInAdminList(String username) {
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            List<Map<String, Object>> mapList = run.query(QUERY_ADMIN, new MapListHandler(), username, type);
            if (mapList.isEmpty()) {
                // not in admin list
                return false;
            }
        } catch (SQLException ex) {
            Logger.error(LoginAdminAction.class, "check user in admin list ERROR!! username=" + username + ", userType=" + type, ex);
            return false;
        }

        return true;
    }
    
    /**
     * Sets lastLoginTime to the current GMT time string on the matching Admin rows and returns how
     * many rows changed, or 0 after logging an SQL error. The caller ignores the count, so a
     * failed update does not stop the login.
     */
    private int updateUserLastLoginTime(String username) {
        int updates = 0;
        try {
            QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
            updates = run.update(UPDATELOGINTIME_ADMIN, DateTimeUtil.GetCurrentGMTDateTimetoString(), username, type);
        } catch (SQLException ex) {
            Logger.error(LoginAdminAction.class, "update user last login time ERROR!! username=" + username + ", userType=" + type, ex);
        }

        return updates;
    }
    
    /**
     * Returns -1 when the mobile login succeeds, the returned error code when it fails, and 0 when
     * the call throws. The return inside finally makes errorCode the result on every path.
     */
    private int loginToMobile(String username, String password) {
        int errorCode = -1;
        try {
            errorCode = MobileAPIManager.getInstance().login(username, password, 1);
            
            // -1 means no error
            if (errorCode != -1) {
                Logger.error(LoginAdminAction.class, "Mobile login ERROR!! username=" + username + ", errCode=" + errorCode);
            }
        }
        catch (Exception e) {
            Logger.error(LoginAdminAction.class, "Mobile login ERROR!! username=" + username, e);
            errorCode = 0;
        }
        finally {
            return errorCode;
        }
    }

 
}
