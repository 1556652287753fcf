/*
 * Sends requests to the render service: a generic POST helper, plus calls to cancel a job and read
 * its status. cancel and getJobStatus each build a request address from fixed constants and the
 * URL-encoded job id, fetch it through OAuthHelper and read the JSON reply. In both calls a
 * ConnectException records the controller address with RAASJobStatusCache.addError, then cancel
 * returns false and getJobStatus returns ERROR. The OAuth and retry settings are static fields,
 * read from PropertiesManager once when the class is initialized.
 */
package framework.raas.render;

import java.io.IOException;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import unnamed.HTTPConnectionUtil;
import unnamed.HttpClient;
import unnamed.JSONObject;
import unnamed.JobStatus;
import unnamed.Logger;
import unnamed.OAuthHelper;
import unnamed.PostMethod;
import unnamed.PropertiesManager;
import unnamed.RAASConstants;
import unnamed.RAASException;
import unnamed.RAASJobStatusCache;
import unnamed.RAASPutAsset;
import unnamed.RAAS_RENDER_TYPE;
import unnamed.StringRequestEntity;

public class RAASManager implements IRAASManager {

    /**
     * Each OAuth setting is read once at class initialization, with null as the fallback passed to
     * PropertiesManager.
     */
    public static String RAAS_OAUTH_CONSUMER_KEY = PropertiesManager.getProperty(
            RAASConstants.RAAS_OAUTH_CONSUMER_KEY, null);
    public static String RAAS_OAUTH_TOKEN = PropertiesManager.getProperty(
            RAASConstants.RAAS_OAUTH_TOKEN, null);
    public static String RAAS_OAUTH_CONSUMER_SECRET = PropertiesManager.getProperty(
            RAASConstants.RAAS_OAUTH_CONSUMER_SECRET, null);
    public static String RAAS_OAUTH_TOKEN_SECRET = PropertiesManager.getProperty(
            RAASConstants.RAAS_OAUTH_TOKEN_SECRET, null);
    public static String RAAS_OAUTH_PANORAMA_TOKEN = PropertiesManager.getProperty(
            RAASConstants.RAAS_OAUTH_PANORAMA_TOKEN, null);
    public static String RAAS_OAUTH_PANORAMA_TOKEN_SECRET = PropertiesManager.getProperty(
            RAASConstants.RAAS_OAUTH_PANORAMA_TOKEN_SECRET, null);
   

    /**
     * Parsed when the class loads, so a value in this property that is not a number makes class
     * initialization fail with a NumberFormatException.
     */
    protected static int RAAS_RETRY_TIMES = Integer.parseInt(PropertiesManager.getProperty(
            RAASConstants.RAAS_RETRY_TIMES, RAASConstants.RAAS_DEFAULT_RETRY_TIMES));
    
    /**
     * Posts the given body to the given url with the given content type
     * 
     * @param url: the given url
     * @param body: the given body
     * @param contentType: the given contentType
     * @return The content of the response to this post
     * @throws Exception
     *
     */
    public String postToURL(String url, String body, String contentType) throws Exception {
        // Issue the URL to server
        PostMethod theMethod = null;
        HttpClient httpClient = null;

        //initiate the http client
        httpClient = HTTPConnectionUtil.getHttpClient(url);
        // Builds a plain new client when the utility supplies none for this url.
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        theMethod = new PostMethod(url);

        // The body is encoded with the RAASConstants.UTF_8 charset, and the same content type is
        // also set explicitly as a request header.
        StringRequestEntity requestEntity = new StringRequestEntity(
                body, contentType, RAASConstants.UTF_8);
        theMethod.setRequestEntity(requestEntity);
        theMethod.setRequestHeader("Content-Type", contentType);

        // Send post to the server
        String responseBody = null;

        try {
            int result = httpClient.executeMethod(theMethod);

            // Only a 200 response yields a body; any other status throws RAASException instead of
            // returning null.
            if (result == HttpServletResponse.SC_OK) {
                responseBody = theMethod.getResponseBodyAsString();
            } else {
                throw new RAASException("POST Failed");
            }
            return responseBody;
        } finally {
            // Runs on the return path and on the throw path, so the connection is released even
            // when the POST fails.
            theMethod.releaseConnection();
        }
    }

    /**
	 * RAAS cancellation of the job
	 * 
     * @param jobId: the given job id
	 * @return: whether the cancel is successful or not
	 */
	@Override
	public boolean cancel(final String jobId) throws RAASException {

		// A request is sent only when the cache reports the job as PENDING; any other status, or
		// none at all, returns false without contacting the service.
		final JobStatus status = RAASJobStatusCache.getJobStatus(jobId);
		if (status != null && status == JobStatus.PENDING) {
            //request log status for this job
            try {
                // URLEncoder turns unsafe characters into escapes, for example a job id of "a b"
                // becomes id=a+b.
                String cancelRequest =
                    RAASConstants.SSL_PROTOCOL + RAASConstants.HTTP_ADD_REV_PROXY_HOST +
                        RAASConstants.REQUEST_JOB_CANCEL + "?id=" +
                        URLEncoder.encode(jobId, RAASConstants.UTF_8);

                Logger.getLogger(RAASConstants.RAAS_LOGGER).finest("CANCEL: " + cancelRequest);

                String theResult = OAuthHelper.getOAuthResponseWithURL(cancelRequest);
                Logger.getLogger(RAASConstants.RAAS_LOGGER).finest(jobId + " CANCELLATION:: " + theResult);

                // A null first reply gets exactly one more attempt with the same URL.
                if (theResult == null) {
                    theResult = OAuthHelper.getOAuthResponseWithURL(cancelRequest);
                }

                ///at this point result contains the information about cancellation
                JSONObject jsonObj = new JSONObject(theResult);
                JSONObject statusObj = jsonObj.getJSONObject(RAASConstants.JSON_STATUS);
                // The reply must nest a status object under the JSON_STATUS key; success means its
                // JSON_STATUS field equals STATUS_CANCELLED, ignoring case.
                return statusObj.getString(RAASConstants.JSON_STATUS).equalsIgnoreCase(RAASConstants.STATUS_CANCELLED);
            } catch (ConnectException e) {
                // A refused connection marks the controller address in the cache, and the method
                // then falls through to return false.
                RAASJobStatusCache.addError(RAASPutAsset.getControllerIP());
            } catch (Exception e) {
                Logger.getLogger(RAASConstants.TRIVIAL_LOGGER).severe(e.getMessage());
            }
        }

        return false;
	}

	/**
	 * Get the JobStatus of any render resource
	 * 
	 * @return: the JobStatus of the given render Resource
	 */
	@Override
	public JobStatus getJobStatus(String id) throws RAASException {

		String theResult = null;
		try {
			//request log status for this job
			String statusRequest = RAASConstants.SSL_PROTOCOL + RAASConstants.HTTP_ADD_REV_PROXY_HOST + RAASConstants.REQUEST_JOB_STATUS_QS;
			statusRequest += URLEncoder.encode(id, RAASConstants.UTF_8);
			Logger.getLogger(RAASConstants.RAAS_LOGGER).finest("STATUS CHECK: " + statusRequest);

			theResult = OAuthHelper.getOAuthResponseWithURL(statusRequest);
			Logger.getLogger(RAASConstants.RAAS_LOGGER).finest(id + " STATUS:: " + theResult);
		} catch (ConnectException e) {
			// ConnectException is a subclass of IOException, so this clause must stay above the
			// IOException clause or it would never be reached.
			RAASJobStatusCache.addError(RAASPutAsset.getControllerIP());
			return JobStatus.ERROR;
		} catch (IOException e) {
			// Other I/O failures reach the caller as RAASException, while any remaining exception
			// is reported as ERROR.
			throw new RAASException(e);
		} catch (Exception e) {
			/* Ignore */
			return JobStatus.ERROR;
		}

		// interpret the status of the job
		if (theResult == null || theResult.equalsIgnoreCase("")
				|| theResult.length() == 0) {
	        Logger.getLogger(RAASConstants.RAAS_LOGGER).finest(
					"GETJOBSTATUS: returning RUNNING as result is null");
			// An empty or null reply is read as the job still running, not as a failure.
			return JobStatus.RUNNING;
		}
		
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(theResult);
			// Expects a reply shaped like {"job":{"state":"RUNNING"}}, and the state is matched
			// ignoring case.
			JSONObject statusObj = jsonObj.getJSONObject("job");
			String statusString = statusObj.getString("state");
			Logger.getLogger(RAASConstants.RAAS_LOGGER).finest("GETJOBSTATUS: theResult is " + theResult);
			if (statusString.equalsIgnoreCase("PENDING")) {
				return JobStatus.PENDING;
			} else if (statusString.equalsIgnoreCase("RUNNING")) {
				return JobStatus.RUNNING;
			} else if (statusString.equalsIgnoreCase("CANCELLED")) {
				return JobStatus.CANCELLED;
			} else if (statusString.equalsIgnoreCase("COMPLETED")) {
				return JobStatus.COMPLETED;
				
			} else if (statusString.equalsIgnoreCase("FAILED")) {
				// FAILED and ERROR both map to JobStatus.ERROR.
				return JobStatus.ERROR;
			}
			else if (statusString.equalsIgnoreCase("ERROR")) {
				return JobStatus.ERROR;
			}
		    
			else {
		        Logger.getLogger(RAASConstants.RAAS_LOGGER).warning("Error " + theResult + " putting satisfied" );
				
				// An unrecognised state, such as "UNKNOWN", logs a warning and throws with the job
				// id appended after " ##".
				throw new RAASException(RAASConstants.RESULT_ERROR + " ##" + id);
			}
		}catch (RAASException e) {
			// Rethrown before the generic handler so that an unknown state is not turned into
			// PENDING.
			throw e;
		}catch (Exception e) {
			
	        //look for error - job status will be available on subsequent pings
			Logger.getLogger(RAASConstants.RAAS_LOGGER).warning("job status error. try again");

		}
		// Reached when the reply is not valid JSON or lacks the job or state fields; PENDING lets
		// a later poll try again.
		return JobStatus.PENDING;
	}

	@Override
	public Map<String, JobStatus> getJobsStatus(String[] batchId,
			RAAS_RENDER_TYPE type) throws RAASException {
		// Returns null for every batch and type, so callers must handle a null map.
		return null;
	}


}
