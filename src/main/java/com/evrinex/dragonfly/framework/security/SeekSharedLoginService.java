/*
 * Logs a user in against a remote server named in properties. authenticate builds a URL from the
 * configured protocol and server, posts the email and password as a URL-encoded form, and parses
 * the XML reply into a User. On success it records the client IP, encrypts a secure copy of the
 * user into a token kept in the HTTP session, and returns the secure user. Network, empty-parse
 * and encryption failures become an unsuccessful response carrying the error message instead of an
 * exception. Registration returns an empty response, and the account update operations throw
 * UnsupportedOperationException.
 */
package com.evrinex.dragonfly.framework.security;

import com.evrinex.dragonfly.framework.security.cryptography.CryptographyException;
import com.evrinex.dragonfly.framework.security.cryptography.SecureObjectTokenFactory;
import com.evrinex.dragonfly.framework.util.HttpUtils;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.xstream.XStream;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SeekSharedLoginService extends BaseLoginService {

    protected LoginResponse authenticate(LoginRequest request) throws SecurityException {
 
        StringBuffer sb = new StringBuffer();
        // The URL is protocol + "://" + server + a fixed handler path; StringBuffer.append writes
        // a missing property as the text null.
        sb.append(PropertiesManager.getProperties().getProperty("com.evrinex.framework.security.prototol"));
        sb.append("://");
        sb.append(PropertiesManager.getProperties().getProperty("com.evrinex.framework.security.server"));
        sb.append("/ajax/login/ajaxhandlers/Login");
        // the credentials go in the POST body, not in the URL that servers and proxies log
        String url = sb.toString();
        // The URL has already been copied out, so the same buffer is cleared and reused for the
        // form body.
        sb.setLength(0);
        sb.append("email=");
        sb.append(encodeParam(String.valueOf(request.user)));
        // everything before this point is safe to log
        int passwordStart = sb.length();
        sb.append("&password=");
        sb.append(encodeParam(String.valueOf(request.password)));

        // Only the text before passwordStart is logged, and a fixed mask stands in for the
        // password value.
        Logger.info(SeekSharedLoginService.class, "loginservice url: " + url + " form: " + sb.substring(0, passwordStart) + "&password=****");

        byte[] myUserObj;

        try {
            // Any IOException here is caught below and reported as a failed login with its
            // message.
            myUserObj = HttpUtils.postToServer(url, null, sb.toString().getBytes("UTF-8"), "application/x-www-form-urlencoded");

        } catch (IOException ioe) {
            String msg = ioe.getMessage();
            Logger.error(SeekSharedLoginService.class, msg);

            LoginResponse r = new LoginResponse();
            r.isSuccessful = false;
            r.addError(msg);
            return r;
        }

        String secureToken = null;
        try {
            String myUserObjXml = new String(myUserObj);

            // A null parse result ends the login as unsuccessful before any session state is
            // written.
            User userObj = (User) XStream.fromXML(myUserObjXml);

            if (userObj == null) {
                String msg = "failed to get a user object back from LoginService calls";
                Logger.error(SeekSharedLoginService.class, msg);

                LoginResponse r = new LoginResponse();
                r.isSuccessful = false;
                r.addError(msg);
                return r;
            }

            // The IP address is set before the secure copies are made in the following steps.
            userObj.setIPAddress(HttpUtils.getUserIPAddress(request.wcRequest));

            secureToken =
                    SecureObjectTokenFactory.getInstance().transformObject(User.getSecureUser(userObj));

            // The session keeps only the encrypted token string, so a reader of this attribute
            // gets a String.
            request.wcRequest.getSession().setAttribute(SecurityConstants.USER_OBJECT_SESSION_ATTRIBUTE, secureToken);

            LoginResponse r = new LoginResponse();
            // getSecureUser is called again here, separately from the call whose result was
            // encrypted above.
            r.secureUser = User.getSecureUser(userObj);
            r.isSuccessful = true;
            return r;

        } catch (CryptographyException ce) {
            String msg = "Failed to encrypt user: " + ce.getMessage();
            Logger.error(SeekSharedLoginService.class, msg);

            LoginResponse r = new LoginResponse();
            r.isSuccessful = false;
            r.addError(msg);
            return r;
        }
    }

    // URL-encodes a form parameter value so it cannot alter the form
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every JVM must support UTF-8, so this fallback to the unencoded value is not
            // expected to run.
            return value;
        }
    }

    protected RegisterResponse create(RegisterRequest request) throws SecurityException {
        // Returns a default response without contacting the server.
        return new RegisterResponse();
    }

    protected UpdateAccountResponse resetPassword(UpdateAccountRequest request) throws SecurityException {
		throw new UnsupportedOperationException("Not supported yet.");
    }

    protected UpdateAccountResponse update(UpdateAccountRequest request) throws SecurityException {
		throw new UnsupportedOperationException("Not supported yet.");
    }

    protected UpdateAccountResponse updateAll(UpdateAccountRequest request) throws SecurityException {
		throw new UnsupportedOperationException("Not supported yet.");
    }
}
