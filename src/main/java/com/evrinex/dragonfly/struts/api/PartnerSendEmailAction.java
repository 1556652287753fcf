/*
 * Lets a partner send an email through the platform with a partner token instead of a user
 * session. executeAction rejects GET requests and any missing subject, body, to or token, then
 * checks the token. It keeps only the well-formed addresses from the semicolon-separated to list,
 * sends to them on a background thread, and posts a partnerSendEmail event through SplunkManager.
 * The reply is JSON holding only an errCode.
 */
package com.evrinex.dragonfly.struts.api;

import com.evrinex.dragonfly.community.splunk.SplunkManager;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.notification.SendEmail;
import com.evrinex.dragonfly.struts.ActionConstant;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.struts.api.exception.APIException;
import com.evrinex.dragonfly.struts.api.util.APIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * 
 * Class for partner send mail
 *
 */
public class PartnerSendEmailAction extends BaseAction {
    
    private String subject;
    private String body;
    /**
     * Optional sender; when it is empty, ActionConstant.SENDER is used instead.
     */
    private String from;
    /**
     * Holds one or more addresses separated by semicolons; entries that fail the email pattern are
     * dropped without an error.
     */
    private String to;
    private String token;
    
    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return this.body;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return this.from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTo() {
        return this.to;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evrinex.dragonfly.struts.BaseAction#executeAction(javax.servlet.http.HttpServletRequest,
     * javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
        
        JSONObject statusJSON = new JSONObject();
        
        try {
            
            // Only GET is refused; any other method goes on to the checks below.
            if ("GET".equalsIgnoreCase(request.getMethod())) {
                throw new APIException(APIErrorCodes.GETMETHOD_IS_NOT_ALLOWED);
            }
            
            if (StringUtil.isEmpty(this.subject)) {
                throw new APIException(APIErrorCodes.EMAIL_SUBJECT_IS_REQUIRED);
            }
            
            if (StringUtil.isEmpty(this.body)) {
                throw new APIException(APIErrorCodes.EMAIL_BODY_IS_REQUIRED);
            }
            
            if (StringUtil.isEmpty(this.to)) {
                throw new APIException(APIErrorCodes.EMAIL_TO_IS_REQUIRED);
            }
            
            if (StringUtil.isEmpty(this.token)) {
                throw new APIException(APIErrorCodes.ACCESS_TOKEN_MISSING);
            }
            // check partner token, no session
            if (!APIUtil.validateToken(token, "secret")) {
                throw new APIException(APIErrorCodes.TOKEN_IS_INVALID);
            }
            
            List<String> toList = new ArrayList<String>();
            String[] tos = to.split(";");
            for (int i = 0; i < tos.length; i++) {
                if (!StringUtil.isEmpty(tos[i]) && tos[i].matches("^[A-Za-z0-9]+[\\._A-Za-z0-9-]*@[A-Za-z0-9]+[\\._A-Za-z0-9-]*\\.[A-Za-z]{2,}$")) {
                	toList.add(tos[i]);
                }
            }
            
            // no valid to address -> error
            if(toList.isEmpty()) {
            	// This is raised only when every piece was empty or malformed.
            	throw new APIException(APIErrorCodes.EMAIL_TO_IS_MALFORMED);
            } else {
            	String[] recipients = toList.toArray(new String[0]);
            	String fromEmail = StringUtil.isEmpty(from) ? ActionConstant.SENDER : from;
            	// The thread is started and never joined, so an exception thrown inside SendEmail
            	// on that thread cannot change the errCode returned here.
            	Thread emailThread = new Thread(new SendEmail(recipients, subject, body, fromEmail));
            	emailThread.start();
            	
            	// The event records the sender actually used and the raw to parameter, including
            	// any pieces that were dropped.
            	Map<String, String> params = new HashMap<String, String>();
                params.put("command", "partnerSendEmail");
                params.put("event_type", "app.command");
                params.put("from", fromEmail);
                params.put("to", to);
                SplunkManager.getInstance().postRequest(params);
            }
            
            statusJSON.put("errCode", APIErrorCodes.NO_ERROR);
            response.getWriter().write(statusJSON.toString());
            
        } catch (APIException e) {
            
            // Only APIException is handled here; any other exception leaves executeAction with no
            // JSON written.
            Logger.error(PartnerSendEmailAction.class, "partner send email ERROR!! errCode=" + e.getErrorCode() + ", subject=" + this.subject, e);
            
            statusJSON.put("errCode", e.getErrorCode());
            response.getWriter().write(statusJSON.toString());
            
        }
        
        // Returns null; the JSON already written is the whole reply.
        return null;
    }
    
}
