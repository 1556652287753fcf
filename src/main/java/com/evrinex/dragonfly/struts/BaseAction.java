package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.framework.util.LocaleHelper;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.interceptor.ApplicationAware;
import org.apache.struts2.interceptor.SessionAware;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for all struts Action classes. Contains common code
 * for all actions.
 * 
 * 
 */
public abstract class BaseAction extends ActionSupport implements SessionAware, ApplicationAware {
    public static final String STATUS_ERROR = "Error";
    public static final String STATUS_SUCCESS = "Success";
    private Map application;
    private Map session;
    
    public BaseAction() {
        if (ActionContext.getContext() != null && ServletActionContext.getRequest() != null) {
            LocaleHelper.setThreadLocale(ServletActionContext.getRequest());
        }
    }

    public void setApplication(Map value) {
        this.application = value;
    }
    
    public Map getApplication() {return this.application;}
    
    public void setSession(Map value) {
        this.session = value;
    }
    
    public Map getSession() {return this.session;}

    public String execute() throws Exception {
    	HttpServletRequest request = ServletActionContext.getRequest(); 
    	HttpServletResponse response = ServletActionContext.getResponse();
    	return executeAction(request, response);
    }

    /**
     * Handles the request of the concrete action.
     */
    abstract protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception;
    
    /**
     * Wrap message and status into {status:xxx, message: xxx} for all the client-side script to handle.
     * @param status "Error","Success"
     * @param message text message --- DO NOT SEND SENSITIVE INFORMATION AS PLAIN TEXT TO CLIENT --- put on debug level logging!
     * @return
     */
    public static String wrapStatus(String status, String message) {
		JSONObject statusJSON = new JSONObject();
		try {
			statusJSON.put("status", status);
			if(! StringUtil.isEmpty(message))
				statusJSON.put("message", message);

		} catch (JSONException e) {
			Logger.warn(BaseAction.class, e);
		}
		
    	return statusJSON.toString();
    }
    
    /**
     * Wrap message, status and key into {status:xxx, key:(String formatted error message key), message: xxx} for all the client-side script to handle.
     * @param status "Error","Success"
     * @param key - key of the error.
     * @param message - optional text message --- DO NOT SEND SENSITIVE INFORMATION AS PLAIN TEXT TO CLIENT --- put on debug level logging!
     * @return
     */
	public static String wrapStatus(String status, String key, String message) {
		JSONObject statusJSON = new JSONObject();
		try {
			statusJSON.put("status", status);
			if (!StringUtil.isEmpty(key))
				statusJSON.put("key", key);
			if (!StringUtil.isEmpty(message)) {
				statusJSON.put("message", message);

				Logger.debug(BaseAction.class, "Sending error status to client:" + statusJSON);
			}

		} catch (JSONException e) {
			Logger.warn(BaseAction.class, e);
		}

		return statusJSON.toString();
	}
    
}
