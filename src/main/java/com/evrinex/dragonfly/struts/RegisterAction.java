/*
 * Registers a new user, or reports the last registration outcome. If requestType is statusCheck,
 * it returns the response string stored in the session under that key, or a not-ready Success
 * status if nothing is stored. Otherwise it runs a human check: a session code compared with a
 * code parameter for the zh_CN locale, and a reCAPTCHA answer for other locales. It then decodes
 * the form fields, builds a RegisterRequest, calls the login service and, on success, mails a
 * welcome message on a separate thread. Every outcome of the full path is written to the response
 * and stored in the session for later status checks.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.framework.security.LoginServiceFactory;
import com.evrinex.dragonfly.framework.security.RegisterRequest;
import com.evrinex.dragonfly.framework.security.RegisterResponse;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.notification.SendEmail;

import java.io.PrintWriter;
import java.util.MissingResourceException;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.tanesha.recaptcha.ReCaptchaImpl;
import net.tanesha.recaptcha.ReCaptchaResponse;
import net.tanesha.recaptcha.http.SimpleHttpLoader;

/**
 * Action to register new user.
 */
public class RegisterAction extends BaseAction
{
    /**
     * Serves both as the requestType value that selects polling and as the session key holding the
     * last response string.
     */
    private static final String STATUS_CHECK = "statusCheck";
    public static final String REGISTER_RESPONSE_NOT_READY = "REGISTER_RESPONSE_NOT_READY";
    
    private String requestType;
    private String password;

    @Override
    public String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception
    {      
        PrintWriter out = response.getWriter();
        String responseKey = REGISTER_RESPONSE_NOT_READY;
        String responseStr = ResourceManager.getString("register_response_not_ready");
        HttpSession session = request.getSession();
        String requestType = getRequestType();
        // A missing or different requestType falls through to full registration.
        if(requestType != null &&requestType.equals(STATUS_CHECK))
        {
            Object attr = session.getAttribute(STATUS_CHECK);
            if(attr != null)
            {
                responseStr = (String) attr;
            }
            else
            {
                // With no stored result, the client gets a Success status carrying the not-ready
                // key and its localized message, so it can keep polling.
                responseStr = wrapStatus("Success", responseKey, responseStr);
            }
            out.write(responseStr);
            return null;
        }

        String currentLocale = ResourceManager.getCurrentLocale();
        boolean isValid = true;
        // The comparison ignores case, so "ZH_CN" also selects the session code check.
        if("zh_CN".equalsIgnoreCase(currentLocale))
        {
            String code = request.getParameter("code");
            String validCode = (String)request.getSession().getAttribute("code");
            // The check fails when either code is empty, or when they differ after trimming; case
            // is ignored, so "ab12 " matches "AB12".
            if(StringUtil.isEmpty(code) || StringUtil.isEmpty(validCode) || !code.trim().equalsIgnoreCase(validCode.trim())){
                isValid = false;
            }
            
        }
        else
        {
            String remoteAddr = request.getRemoteAddr();
            String recaptcha_challenge = request.getParameter("recaptcha_challenge_field");
            String recaptcha_response = request.getParameter("recaptcha_response_field");
            ReCaptchaImpl reCaptcha = new ReCaptchaImpl();
            reCaptcha.setPublicKey(ActionConstant.RECAPTCHA_PUBLICKEY);
            reCaptcha.setPrivateKey(ActionConstant.RECAPTCHA_PRIVATEKEY);
            // The loader posts to the configured verify URL when one is set, and to the library's
            // own URL when the setting is empty.
            reCaptcha.setHttpLoader(new SimpleHttpLoader() {
                @Override
                public String httpPost(String url, String data) {
                    return super.httpPost(StringUtil.isEmpty(ActionConstant.RECAPTCHA_VERIFYURL) ? url : ActionConstant.RECAPTCHA_VERIFYURL, data);
                }
            });

            ReCaptchaResponse reCaptchaResponse = reCaptcha.checkAnswer(remoteAddr, recaptcha_challenge, recaptcha_response);
            isValid = reCaptchaResponse.isValid();
        }
        
        if (!isValid)
        {
            String errorMsg = ResourceManager.getString("msg_word_not_match");
            responseStr = wrapStatus("Error", errorMsg);
            session.setAttribute(STATUS_CHECK,responseStr);
            out.write(responseStr);
            return null;
        }

        String email  = request.getParameter("email");
        // The bytes read as ISO-8859-1 are reinterpreted as UTF-8. getBytes is called directly on
        // these three parameters, so they must be present; preferredLanguage is converted only
        // when present.
        String screenName = new String(request.getParameter("screenName").getBytes("ISO-8859-1"), "UTF-8");
        String userName = new String(request.getParameter("username").getBytes("ISO-8859-1"), "UTF-8");
        String profile = new String(request.getParameter("profile").getBytes("ISO-8859-1"), "UTF-8");
        String preferredLanguage = request.getParameter("preferredLanguage");
        if (null != preferredLanguage)
        {
            preferredLanguage = new String(preferredLanguage.getBytes("ISO-8859-1"), "UTF-8");
        }
        String communityInformStr = request.getParameter("communityInform");
        boolean communityInform = false;
        // Any value other than "true" in any case, including a missing parameter, leaves
        // communityInform false.
        if("true".equalsIgnoreCase(communityInformStr))
        {
            communityInform = true;
        }
        
        
        try
        {
            RegisterRequest register = new RegisterRequest();
            // The stored email is lower-cased and trimmed, and an empty or missing email is stored
            // as an empty string.
            register.email = StringUtil.isEmpty(email)?"":email.toLowerCase().trim();
            register.password = getPassword();
            register.profile = profile;
            register.username = userName;
            register.screenname = screenName;
            // A fresh random UUID becomes the new user's id.
            register.id = UUID.randomUUID().toString();
            register.preferredLanguage = preferredLanguage;
            register.communityInform = communityInform;
            
            RegisterResponse result = LoginServiceFactory.getInstance().register(register);
            if (!result.isError())
            {
                // The mail uses the raw email parameter rather than the normalized one;
                // sendNotificationEmail skips addresses that fail its pattern.
                sendNotificationEmail(email, userName);
                responseStr = wrapStatus("Success", null);
                session.setAttribute(STATUS_CHECK,responseStr);
                // Clearing the session code stops it from passing the zh_CN check again, since an
                // empty validCode always fails.
                session.setAttribute("code", "");
                out.write(responseStr);
                return null;
            }
            else
            {
                // The service's error string is used as a resource key to get the localized
                // message.
                responseStr = wrapStatus("Error", ResourceManager.getString(result.getError()));
                session.setAttribute(STATUS_CHECK,responseStr);
                out.write(responseStr);
                return null;
            }
        }
        catch (Exception e)
        {
            Logger.error(RegisterAction.class, e.getLocalizedMessage(), e);
            String errMsg;
            try
            {
                // The exception message is treated as a resource key; when no entry exists, the
                // raw message is sent instead.
                errMsg = ResourceManager.getString(e.getMessage());
            }
            catch (MissingResourceException ex)
            {
                Logger.warn(RegisterAction.class, "resource key not found, key=" + e.getMessage(), ex);
                errMsg = e.getMessage();
            }
            responseStr = wrapStatus("Error", errMsg);
            session.setAttribute(STATUS_CHECK,responseStr);
            out.write(responseStr);
            return null;
        }

    }

    public static void sendNotificationEmail(String recipient, String firstname)
    {
        if(!StringUtil.isEmpty(recipient) && recipient.matches("^[A-Za-z0-9]+[\\._A-Za-z0-9-]*@[A-Za-z0-9]+[\\._A-Za-z0-9-]*\\.[A-Za-z]{2,}$"))
        {
            String[] recipients = new String[1];
            recipients[0] = recipient;
            String subject = ActionConstant.getRegisterTitle();
            // The body opens with blank lines and HTML breaks, then the greeting and first name,
            // then the registration text.
            String message = "\n\n<br/><br/>" + ActionConstant.getGreeting() + " " + firstname + ",<br/><br/>"
                    + ActionConstant.getRegisterBody();
            Thread emailThread = new Thread(new SendEmail(recipients, subject, message, ActionConstant.SENDER));
            emailThread.start();
        }
    }
    
    public String getRequestType()
    {
        return requestType;
    }

    public void setRequestType(String requestType)
    {
        this.requestType = requestType;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }
}
