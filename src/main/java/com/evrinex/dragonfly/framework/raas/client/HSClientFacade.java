/*
 * Submits render jobs and looks them up or cancels them. The ConversionData path posts the data's
 * JSON and a credential built from RAASConstants to the conversion service. It checks the HTTP
 * status and any error status in the decoded JSON reply, turns the reply into ConvertedData and
 * passes that to the RAAS manager. The Scene3D path skips the HTTP call and builds ConvertedData
 * from the scene itself. Both paths stamp the requested quality on the returned JobStatus, and
 * status lookups try the live job cache before the completed-job store.
 */
package com.evrinex.dragonfly.framework.raas.client;

import com.evrinex.dragonfly.framework.raas.JobStatus;
import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.raas.RAASException;
import com.evrinex.dragonfly.framework.raas.auth.Credential;
import com.evrinex.dragonfly.framework.raas.data.ConversionData;
import com.evrinex.dragonfly.framework.raas.data.ConvertedData;
import com.evrinex.dragonfly.framework.raas.jaxb.Scene3D;
import com.evrinex.dragonfly.framework.raas.render.RAASManagerFactory;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.framework.util.HTTPConnectionUtil;

import java.io.IOException;
import java.net.URLDecoder;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class HSClientFacade implements IClientFacade
{

	/**
	 * Read once, when the class is initialized, and used as the POST target for every conversion
	 * request.
	 */
	public static final String DEFAULT_CONVERSION_SERVICE_URL = 
                    PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.raas.cv.url");
	/**
	 * In milliseconds, with a default of 30000, and used as both the socket read timeout and the
	 * connect timeout.
	 */
	public static final int CONVERSION_REQUEST_TIME_OUT = 
                    PropertiesManager.getProperties().getIntProperty("com.evrinex.dragonfly.framework.raas.conversion.request.timeout", 30000);
	/**
	 * cancel is used to cancel previously submitted rendering job.
	 * 
	 */
	public Boolean cancel(String jobID) 
		throws RAASException
	{
		// A null or empty id returns false without contacting the RAAS manager.
		if (jobID == null || "".equals(jobID))
		{
			return false;
		}
		
		return RAASManagerFactory.getRAASManager().cancel(jobID);
	}
	
	public JobStatus generateAsynchronous(ConversionData data, RAASConstants.RAAS_RENDER_TYPE type, 
			int QUALITY) throws RAASException
	{	
		//Calling conversion servlet.
		String conversionData = data.toJSONString();
		String responseStr = null;
		
                // Created outside the try so that the finally block can release its connection
                // whether the request succeeds or throws.
                PostMethod post = new PostMethod(DEFAULT_CONVERSION_SERVICE_URL);
		
		try
		{
			post.addParameter("conversionDataJSONString", conversionData);
			Credential credential = new Credential();
			credential.setUserID(RAASConstants.RAAS_USER_ID);
			credential.setAccessToken(RAASConstants.RAAS_ACCESS_TOKEN);
			credential.setTokenSecret(RAASConstants.RAAS_TOKEN_SECRET);
			// The credential goes as a second form parameter, serialized with the keys userID,
			// accessToken and tokenSecret.
			post.addParameter("credentialString", credential.toJSONString());
			
			MultiThreadedHttpConnectionManager multiThreadedHttpConnectionManager = 
							HTTPConnectionUtil.getConnectionManager();
			
			// The timeouts are set on the connection manager's params rather than on this request.
			multiThreadedHttpConnectionManager.getParams().setSoTimeout(CONVERSION_REQUEST_TIME_OUT);
			multiThreadedHttpConnectionManager.getParams().setConnectionTimeout(CONVERSION_REQUEST_TIME_OUT);
			HttpClient client = new HttpClient(multiThreadedHttpConnectionManager);
			Logger.info(this.getClass(), "CALL_TS_NODE design:"+data.getDesignId());
			long time=System.currentTimeMillis();  
			// The time taken by this call is logged together with the design id.
			int statusCode = client.executeMethod(post);
			long time2  =  System.currentTimeMillis();
			long time3 = time2 - time;
			Logger.info(this.getClass(), "CALL_TS_NODE time(ms):"+time3+" design:"+data.getDesignId());
			// The body has to be read here, before the finally block releases the connection.
			responseStr = post.getResponseBodyAsString();
			
			// Any status other than 200 raises error 2003, and the finally block still releases
			// the connection.
			if (statusCode != 200) 
			{
				throw new RAASException("ConversionRequest:Request to conversion service failure. Status code is:"+ statusCode, 2003);
	        }			
			
			//Checking error info.
			responseStr = URLDecoder.decode(responseStr);
			Object obj = JSONValue.parse(responseStr);
			// A reply that is not a JSON object skips this error check and goes straight to
			// ConvertedData.fromJSONString below.
			if(obj != null && obj instanceof JSONObject)
			{
		        JSONObject jsonObject = (JSONObject)obj;
	            Object statusObj = jsonObject.get("status");
	            
	            if(statusObj != null)
	            {
	                String statusStr = statusObj.toString().toLowerCase();
	                // Because the status is lower-cased, any status that contains "error" in any
	                // case counts as a failure.
	                if(statusStr.indexOf("error") != -1)
	                {
	                    // get the error number
	                    int errorNumber;
	                    try
	                    {
	                        // Drops the first five characters, the length of "error", so
	                        // "error2005" yields 2005. Both "error" alone (empty rest) and "an
	                        // error" ("ror") fail to parse and fall back to 2003.
	                        errorNumber = Integer.parseInt(statusStr.substring(5));
	                    }
	                    catch(NumberFormatException ne)
	                    {
	                        Logger.warn(this.getClass(), "Invalid translation error message format." + ne.getMessage());
	                        errorNumber = 2003;
	                    }
	                    // The reply's "message" becomes the exception text.
	                    throw new RAASException((String)jsonObject.get("message"), errorNumber);			                    
	                }
	            }
			}
	            
		}
		catch (IOException e)
		{ 
                        // Only IOException is caught here, so the RAASExceptions thrown above pass
                        // through unchanged once the finally block has run.
                        Logger.error(HSClientFacade.class, e.getLocalizedMessage());
			throw new RAASException("ConversionRequest:Request to conversion service failure. "+e.getLocalizedMessage(), 2003); 			
		}
		finally 
		{
			if (post!=null)
			{
				post.releaseConnection();
			}
		}
		
	    // Reached only after a 200 reply with no error status, with responseStr holding the
	    // decoded body.
	    ConvertedData convertedData = new ConvertedData();
	   
		convertedData.fromJSONString(responseStr);
		// The design id and the environment preset are copied from the request after parsing, so
		// they override whatever the reply set.
		convertedData.setDesignId(data.getDesignId());
		convertedData.setEnvironmentOverridePreset(data.getEnvironmentOverridePreset());
		
		Logger.info(this.getClass(), "CALL_RAAS_WORKER design:"+data.getDesignId());
		long time=System.currentTimeMillis();  
		JobStatus jobStatus = RAASManagerFactory.getRAASManager().callRAAS(convertedData, type, QUALITY);
		long time2  =  System.currentTimeMillis();
		long time3= time2 - time;
		Logger.info(this.getClass(), "CALL_RAAS_WORKER time(ms):"+time3+" design:"+data.getDesignId());
		jobStatus.setJobQuality(QUALITY);
		return jobStatus;
	}
	

	/**
	 * Builds ConvertedData locally from the scene rather than through the conversion service, and
	 * the logged time covers only that translation.
	 */
	public JobStatus generateAsynchronous(Scene3D sd, RAASConstants.RAAS_RENDER_TYPE type, int QUALITY) throws RAASException
	{
		ConversionData data = sd.getConversionData();
	    ConvertedData convertedData = new ConvertedData();
		Logger.info(this.getClass(), "CALL_TS_NODE design:"+data.getDesignId());
		long time=System.currentTimeMillis();  
		convertedData.fromScene3D(sd);
		convertedData.setDesignId(data.getDesignId());
		convertedData.setEnvironmentOverridePreset(data.getEnvironmentOverridePreset());
		
		long time2  =  System.currentTimeMillis();
		long time3 = time2 - time;
		Logger.info(this.getClass(), "Translation time from DFF to spd:  time(ms)="+time3+", design="+data.getDesignId());
		Logger.info(this.getClass(), "CALL_RAAS_WORKER design:"+data.getDesignId());
		JobStatus jobStatus = RAASManagerFactory.getRAASManager().callRAAS(convertedData, type, QUALITY);
		jobStatus.setJobQuality(QUALITY);
		return jobStatus;
	}


	/**
	 * Synchronous rendering is not supported; always returns null.
	 * 
	 */
	public JobStatus generateSynchronous(ConversionData data, int QUALITY) {
		return null;
	}

	/**
	 * getJobStatus is used check the status of job which is previously 
	 * submitted.
	 * 
	 */
	public JobStatus getJobStatus(String jobID) 
	{
		// A null or empty id returns null.
		if (jobID == null || "".equals(jobID))
		{
			return null;
		}
		
	    JobStatus jobStatus = RAASJobStatusCache.getInstance().getJobStatus(jobID);
	    if (jobStatus==null) //this is may be a completed job
	    {
	    	// This fallback is tried only when the live cache has no entry, so the result is null
	    	// if the id is in neither.
	    	jobStatus = RAASJobStatusCacheManager.getInstance().getCompletedJobStatus(jobID);
	    }
		return jobStatus;
	}

}
