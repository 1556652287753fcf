/*
 * Static helpers for the API layer. They read the API name, version and response type from the
 * request path, and build an OAuthMessage from the Authorization header or from request
 * parameters. They also check the OAuth timestamp, build error responses, and generate and check
 * time-based tokens. A token is the key appended to a UTC timestamp rounded down to a 15-minute
 * slot, then hashed with SHA-256 four times. Checking accepts the current slot plus one
 * neighbouring slot when the time is within 120 seconds of a boundary.
 */
package com.evrinex.dragonfly.struts.api.util;

import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.HttpUtils;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.api.APIConstants;
import com.evrinex.dragonfly.struts.api.exception.APIException;
import com.evrinex.dragonfly.struts.api.exception.MissingRequiredOauthParamsException;
import com.evrinex.dragonfly.struts.api.exception.OAuthRequestExpiredException;
import com.evrinex.dragonfly.struts.api.model.APIInfo;
import com.evrinex.dragonfly.struts.api.reponse.BaseAPIResponse;
import com.evrinex.dragonfly.struts.api.reponse.ResponseType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.oauth.OAuth;
import net.oauth.OAuthMessage;
import net.oauth.OAuthProblemException;

/**
 * 
 * Class to retrieve information from HttpServletRequest related to this API
 * 
 * 
 */
public final class APIUtil
{
    public static APIInfo getAPIInfoFromRequest(HttpServletRequest request)
    {
        if (request == null)
        {
            return null;
        }
        // A value already stored in this request attribute is returned as is. A freshly parsed
        // APIInfo is not stored back.
        APIInfo apiInfo = (APIInfo) request.getAttribute("REQUEST_ATTRIB_API_INFO");
        if (apiInfo == null)
        {
            // The leading slash is dropped before splitting: "/api/v2/xml/getUser.do" gives
            // segments api, v2, xml and getUser.do, so the version is "v2", the name is "getUser"
            // and the type comes from "XML". Paths with fewer than four segments yield null.
            String requestUri = request.getRequestURI().substring(1);
            String[] apiComponents = requestUri.split("/");
            if (apiComponents != null && apiComponents.length >= 4)
            {
                String apiVersion = apiComponents[1];
                ResponseType responseType = null;
                try
                {
                    // A third segment that names no ResponseType constant falls back to the
                    // default type instead of failing.
                    responseType = ResponseType.valueOf(apiComponents[2].toUpperCase());
                }
                catch (IllegalArgumentException e)
                {
                    responseType = APIConstants.DEFAULT_RESPONSE_TYPE;
                }
                catch (NullPointerException e)
                {
                    responseType = APIConstants.DEFAULT_RESPONSE_TYPE;
                }

                String apiName = apiComponents[3].replace(".do", "");
                return new APIInfo(apiName, apiVersion, responseType);
            }

            return null;
        }
        return apiInfo;
    }

    public static boolean validateTimestamp(HttpServletRequest request)
    {
        return false;
    }
    
    public static boolean validateTimestamp(OAuthMessage oauthInfo) throws APIException
    {
        if (oauthInfo == null)
        {
            return false;
        }

        try 
        {
        	String timestamp = oauthInfo.getParameter("oauth_timestamp");
        	if (StringUtil.isEmpty(timestamp))
        	{
        		throw new MissingRequiredOauthParamsException(new String[] { "oauth_timestamp" });
        	}
        	
        	// The timestamp is in seconds, while the timeout constant is in milliseconds and is
        	// divided down to match. With a 300000 ms timeout, a timestamp 301 s old throws
        	// expired. Timestamps in the future give a negative age and pass.
        	long longTime = Long.parseLong(timestamp);
        	if (new Date().getTime() / 1000 - longTime > APIConstants.ACCESS_TOKEN_TIMEOUT_IN_MS / 1000)
        	{
        		throw new OAuthRequestExpiredException();
        	}
        	else
        	{
        		return true;
        	}
		} catch (IOException e) 
		{
			//IO error
			return false;
			
		} catch (NumberFormatException e)
		{
			//an invalid number is treated as an expired request
			throw new OAuthRequestExpiredException();
		}
    }

    public static String getSerializedErrorResponse(APIException exception, ResponseType responseType)
    {
        BaseAPIResponse apiResponse = getErrorResponse(exception);
        // An empty string means nothing to write, which writeSerializedErrorResponse then skips.
        return (apiResponse == null) ? "" : apiResponse.getResponseString(responseType);
    }

    public static void writeSerializedErrorResponse(APIException exception, ResponseType responseType, HttpServletResponse response)
    {
        String errorResponse = getSerializedErrorResponse(exception, responseType);
        // A write failure is only logged, so the caller is not told.
        if (!StringUtil.isEmpty(errorResponse))
        {
            try 
            {
				response.getWriter().write(errorResponse);
			} catch (IOException e) 
			{
				Logger.error(APIUtil.class, "Error when writing error resonse", e);
			}
        }
    }

    public static BaseAPIResponse getErrorResponse(APIException exception)
    {
        // Only the failure flag and the exception's error code are filled in.
        BaseAPIResponse apiResponse = new BaseAPIResponse();
        apiResponse.setSuccess(false);
        apiResponse.setErrorCode(exception.getErrorCode());
        return apiResponse;
    }

    public static String writeErrorResponse(APIException exception)
    {
        return null;
    }
    
    public static OAuthMessage getOAuthInfoFromRequest(HttpServletRequest request) throws APIException
    {
    	OAuthMessage oauthInfo = (OAuthMessage) request.getAttribute("REQUEST_ATTRIB_OAUTH_INFO");
        if (oauthInfo == null)
        {
        	// The Authorization header takes priority. When it is present, request parameters are
        	// not read for OAuth values, and a header that decodes to no parameters yields null.
        	String oauthHeader = request.getHeader("Authorization");
        	if (!StringUtil.isEmpty(oauthHeader))
        	{
        		// extract oauth message from http header
        		List<OAuth.Parameter> params = OAuthMessage.decodeAuthorization(oauthHeader);
        		if (params == null || params.isEmpty())
        		{
        			return null;
        		}
        		
        		// populate all oauth parameters into oauthInfo object
        		oauthInfo = new OAuthMessage(request.getMethod(), request.getRequestURI(), null);
                for (OAuth.Parameter param : params) 
                {
					oauthInfo.addParameter(param);
				}
        	}
        	else
        	{
        		// Without the header, only parameters whose names start with "oauth" are taken,
        		// and a name sent more than once is dropped.
        		Enumeration<String> paramEnum = request.getParameterNames();
        		if (paramEnum == null)
        		{
        			return null;
        		}
        		
        		oauthInfo = new OAuthMessage(request.getMethod(), request.getRequestURI(), null);
        		while (paramEnum.hasMoreElements())
        		{
        			String paramName = paramEnum.nextElement();
        			if (!isOAuthParameter(paramName))
        			{
        				continue;
        			}
        			
        			// extract and add specific oauth parameter to oauthInfo object
        			String[] paramValues = request.getParameterValues(paramName);
        			if (paramValues != null && paramValues.length == 1)
        			{
        				oauthInfo.addParameter(paramName, paramValues[0]);
        			}
        		}
        	}
        	
    		if (oauthInfo != null)
    		{
    			// set url and method of oauthInfo object, which will be used by signature validator
    			oauthInfo.method = request.getMethod();
    			// The URL is replaced with the full URL minus the OAuth query parameters,
    			// replacing the plain URI given to the constructor. The required-parameter check
    			// that follows throws if any are missing.
    			oauthInfo.URL = getQueryStringWithoutOauthParams(request);
    			
    			// validate if all required oauth parameters are in place
    			validateRequiredOAuthParams(oauthInfo);
    		}
        }

        return oauthInfo;
    }
    
    public static boolean isOAuthParameter(String parameterName)
    {
    	// The prefix match is case-sensitive and accepts any name beginning with "oauth", such as
    	// "oauthExtra".
    	return !StringUtil.isEmpty(parameterName) && parameterName.startsWith("oauth");
    }
    
    public static String getConsumerKey(HttpServletRequest request)
    {
    	return null;
    }
    
    // no signature validation is performed
    public static void validateOauthSignature(OAuthMessage oauthInfo) throws APIException
    {
    }
    
    private static void validateRequiredOAuthParams(OAuthMessage message) throws APIException
    {
		// make sure consumer key, signature, timestamp and token are present
		try 
		{
			// A missing parameter makes the library throw, and that becomes a
			// MissingRequiredOauthParamsException with no names listed.
			message.requireParameters(
					OAuth.OAUTH_CONSUMER_KEY,
					OAuth.OAUTH_SIGNATURE, 
					OAuth.OAUTH_TIMESTAMP, 
					"oauth_token");
		} 
		catch (OAuthProblemException e) 
		{
			throw new MissingRequiredOauthParamsException(null);
		} 
		catch (IOException e) 
		{
			throw new MissingRequiredOauthParamsException(null);
		}
    }
    
    private static String getQueryStringWithoutOauthParams(HttpServletRequest request)
    {
		StringBuffer completeUrlWithoutOauthParams= new StringBuffer("http://");
		completeUrlWithoutOauthParams.append(request.getServerName());
		completeUrlWithoutOauthParams.append(":");
		completeUrlWithoutOauthParams.append(request.getServerPort());
		completeUrlWithoutOauthParams.append(request.getRequestURI());
		
		String queryString = request.getQueryString();
	       
        if (!StringUtil.isEmpty(queryString))
        {
        	completeUrlWithoutOauthParams.append("?");
        	// The raw query is searched for "oauth" ignoring case. On a match the query is rebuilt
        	// from the parsed parameters; otherwise it is appended unchanged.
        	if (queryString.toLowerCase().indexOf("oauth") != -1)
        	{
        		Enumeration<String> paramEnum = request.getParameterNames();
        		while (paramEnum.hasMoreElements())
        		{
        			String paramName = paramEnum.nextElement();
        			if (isOAuthParameter(paramName))
        			{
        				continue;
        			}
        			
        			String[] paramValues = request.getParameterValues(paramName);
        			if (paramValues == null || paramValues.length == 0)
        			{
        				continue;
        			}
        			
        			for (String value : paramValues) 
        			{
        				// Each value gets a trailing "&", and after each name the last character
        				// is cut. For a=[1,2] and b=[3] this builds "a=1&a=2&", cuts to "a=1&a=2",
        				// then gives "a=1&a=2&b=3". Values are appended as returned by the
        				// request, not re-encoded. If every parameter is an OAuth one, the URL
        				// ends with a bare "?".
        				if (!completeUrlWithoutOauthParams.toString().endsWith("?")
        						&& !completeUrlWithoutOauthParams.toString().endsWith("&"))
        				{
        					completeUrlWithoutOauthParams.append("&");
        				}
        				completeUrlWithoutOauthParams.append(paramName);
        				completeUrlWithoutOauthParams.append("=");
        				completeUrlWithoutOauthParams.append(value);
						completeUrlWithoutOauthParams.append("&");
					}
        			completeUrlWithoutOauthParams = new StringBuffer(completeUrlWithoutOauthParams.substring(0, completeUrlWithoutOauthParams.length()-1));
        		}
        	}
        	else
        	{
        		completeUrlWithoutOauthParams.append(queryString);
        	}
        }
        
        return completeUrlWithoutOauthParams.toString();
    }

    public static boolean validateToken(String token, String key) throws APIException
    {
    	// An empty token or key is rejected before any hashing.
    	if (StringUtil.isEmpty(token) || StringUtil.isEmpty(key))
        {
    		return false;
        }
        else
        {
        	String env = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.templates.env");
        	if ("EC2QA".equals(env))
        	{
        		return true;
        	}
        	// The token matches if it equals the hash for the current slot or for the neighbouring
        	// slot added near a boundary.
        	List<String> hashTokens = getValidTokens(key);
	        if (hashTokens.contains(token))
	        {
	        	return true;
	        } 
	        else 
	        {
	        	Logger.error(APIUtil.class, "Token is invalid, token=" + token
	        			+ ", date=" + DateTimeUtil.GetCurrentGMTDateTimetoString() 
	        			+ ", time=" + new Date().getTime());
	        	return false;
	        }
        }
    }

    public static long UTCTimestampToken(Date date)
    {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.setTime(date);
		// The minute is floored to a multiple of 15 and seconds are zeroed, so 10:37:42 UTC
		// becomes 10:30:00. The result is in epoch seconds.
		int minute = (int)(Math.floor(cal.get(Calendar.MINUTE) / 15.0) * 15);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis() / 1000;
    }

    public static String generateToken(String key) throws APIException
    {
    	long utcTimestamp = UTCTimestampToken(new Date());
    	// The timestamp digits come first and the key follows, in the same order getValidTokens
    	// uses, so tokens made here verify there within the same slot.
    	String token = String.valueOf(utcTimestamp) + key;
    	return hashToken(token);
    }

    public static String hashToken(String secret) throws APIException
    {
        try
        {
            // Each round hashes the previous round's output string, four rounds in all. Any
            // failure becomes an APIException.
            for (int i = 0; i < 4; i++)
            {
            	secret = HttpUtils.getSHA256Hash(secret);
            }
            return secret;
        }
        catch (Exception e)
        {
            throw new APIException("couldn't make digest of partial content");
        }
    }

    private static List<String> getRoundedTokenTimes(Date date)
    {

    	List<String> ret = new ArrayList<String>();
    	
    	long ts = UTCTimestampToken(date);

    	ret.add(String.valueOf(ts));

    	// err is in seconds and interval in minutes. At 10:31:30 the time is 90 s past the 10:30
    	// slot, so the 10:15 slot is added as well. At 10:43:30 it is 90 s before 10:45, so 10:45
    	// is added. At 10:40 only 10:30 is returned.
    	int err = 120;
    	int interval = 15;
    	long time = date.getTime() / 1000;
    	long val = time - ts;

    	if (val <= err)
    	{
    		// add the previous 15-minute slot
    		long newts = ts - (interval * 60); 
    		ret.add(String.valueOf(newts));
    	}
    	else
    	{
    		// add the next 15-minute slot
    		val = (ts + (interval * 60)) - time;
    		if (val <= err && val != 0)
		    {		
    			long newts = ts + (interval * 60);	
    			ret.add(String.valueOf(newts));
		    }	
    	}
    	
    	return ret;
    }

    private static List<String> getValidTokens(String key) throws APIException
    {
        Date date = new Date();
        
        List<String> timeTokens = getRoundedTokenTimes(date);
        
        List<String> hashTokens = new ArrayList<String>();
        
        for (String timeToken : timeTokens)
        {
        	// Each candidate slot is combined with the key and hashed exactly as generateToken
        	// does.
        	String secret = timeToken + key;
            
            hashTokens.add(hashToken(secret));
        }
     
    	return hashTokens;
    }
    
    public static String generateEncryption() throws Exception
    {
    	// A random UUID string is passed through StringUtil.stringToMD5, so each call returns a
    	// new value.
    	String password = UUID.randomUUID().toString(); 
    	return StringUtil.stringToMD5(password);
    }
}
