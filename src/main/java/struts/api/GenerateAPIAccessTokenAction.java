package struts.api;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;

/**
 * This action will be called by the external application. It takes required input
 * params from request and generate redirect url.
 *
 */
public class GenerateAPIAccessTokenAction {
	
	/**
	 * These field names equal the parameter names in APIConstants (consumerKey, requestId,
	 * callbackUrl), so keep both in step when renaming.
	 */
	private String consumerKey;
	private String requestId;
	private String callbackUrl;
	
	public String getConsumerKey(){return null;}
	public void setConsumerKey(String s){}
	public String getRequestId(){ return null; }
	public void setRequestId(String s){ return; }
	public String getCallbackUrl(){ return null; }
	public void setCallbackUrl(String s){}
	
	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception{ return null; }
	private String generateRedirectUrl(String key, String id){ return null; }
	
}
