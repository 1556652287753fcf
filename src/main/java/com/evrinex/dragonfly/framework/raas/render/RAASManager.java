/*
 * Submits render jobs to a REST render service and keeps locally cached job statuses in step with
 * it. callRAAS signs a POST with OAuth and sends the job's JSON through postToURL. cancel,
 * getJobStatus and getJobsStatus look the parent status up in RAASJobStatusCache, send the request
 * under the newest child id when resubmissions exist, and pick the panorama or normal token pair.
 * The two status methods write the service's answer into the cached parent in place. When a
 * panorama job reports code 4 or nothing, they resubmit it through callRAAS up to RAAS_RETRY_TIMES
 * times, pushing each new id to the front of the child list.
 */
package com.evrinex.dragonfly.framework.raas.render;

import com.evrinex.dragonfly.framework.raas.JobStatus;
import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.raas.RAASException;
import com.evrinex.dragonfly.framework.raas.auth.OAuthHelper;
import com.evrinex.dragonfly.framework.raas.client.RAASJobStatusCache;
import com.evrinex.dragonfly.framework.raas.data.ConvertedData;
import com.evrinex.dragonfly.framework.raas.render.job.RAASJob;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.Whoami;
import com.evrinex.framework.util.HTTPConnectionUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.json.JSONObject;

/**
 * This class is to manipulate RAAS operations through the RAAS REST service: raster job rendering submission,
 * raster job rendering canceling and raster job rendering status query.
 */
public class RAASManager implements IRAASManager
{

    /**
     * The OAuth consumer key and secret are shared by every request, while two token pairs are
     * kept: one for panorama jobs and one for all other types. Each value is read once when the
     * class loads, and the given default is used if the property is absent.
     */
    final public static String RAAS_OAUTH_CONSUMER_KEY = PropertiesManager.getProperties()
            .getProperty("com.evrinex.dragonfly.framework.raas.oauth.consumer_key", "YOUR_RAAS_CONSUMER_KEY");
    final public static String RAAS_OAUTH_TOKEN = PropertiesManager.getProperties()
            .getProperty("com.evrinex.dragonfly.framework.raas.oauth.access_token", "YOUR_RAAS_ACCESS_TOKEN");
    final public static String RAAS_OAUTH_CONSUMER_SECRET = PropertiesManager.getProperties()
            .getProperty("com.evrinex.dragonfly.framework.raas.oauth.consumer_secret", "YOUR_RAAS_CONSUMER_SECRET");
    final public static String RAAS_OAUTH_TOKEN_SECRET = PropertiesManager.getProperties()
            .getProperty("com.evrinex.dragonfly.framework.raas.oauth.token_secret", "YOUR_RAAS_TOKEN_SECRET");
    final public static String RAAS_OAUTH_PANORAMA_TOKEN = PropertiesManager.getProperties()
            .getProperty("com.evrinex.dragonfly.framework.raas.oauth.panorama.access_token", "YOUR_RAAS_PANORAMA_ACCESS_TOKEN");
    final public static String RAAS_OAUTH_PANORAMA_TOKEN_SECRET = PropertiesManager.getProperties()
            .getProperty("com.evrinex.dragonfly.framework.raas.oauth.panorama.token_secret", "YOUR_RAAS_PANORAMA_TOKEN_SECRET");

    // If a panorama job comes back missing or finished (status code 4),
    // we submit a new job at most <RAAS_RETRY_TIMES> times.
    protected final static int RAAS_RETRY_TIMES = PropertiesManager.getProperties().getIntProperty("com.evrinex.dragonfly.framework.raas.retry.times", 3);

    @Override
    public JobStatus callRAAS(ConvertedData convertedData, RAASConstants.RAAS_RENDER_TYPE type, int quality) throws RAASException
    {
        // Null data is rejected with code 2001 before any request is made; type must also be
        // non-null because type.equals is called on it.
        if (convertedData == null)
            throw new RAASException("Invalid converted data:" + convertedData, 2001);

        RAASJob job = new RAASJob(convertedData, type, quality);
        String renderURL = RAASConstants.RENDER_URL;

        String authorization;
        // Only the panorama type selects the panorama token pair. The signature covers the render
        // URL and the POST method, so it must be built for the exact URL that is posted to.
        if (type.equals(RAASConstants.RAAS_RENDER_TYPE.panorama))
        {
            authorization = OAuthHelper.buildQueryUrl(renderURL, "POST", RAAS_OAUTH_CONSUMER_KEY, RAAS_OAUTH_CONSUMER_SECRET, RAAS_OAUTH_PANORAMA_TOKEN, RAAS_OAUTH_PANORAMA_TOKEN_SECRET);
        }
        else
        {
            authorization = OAuthHelper.buildQueryUrl(renderURL, "POST", RAAS_OAUTH_CONSUMER_KEY, RAAS_OAUTH_CONSUMER_SECRET, RAAS_OAUTH_TOKEN, RAAS_OAUTH_TOKEN_SECRET);
        }

        // Call RAAS submit render job REST API
        String responseString;
        // Any failure in postToURL, including its own non-200 RAASException, is rewrapped here as
        // a RAASException with code 2005.
        try
        {
            responseString = postToURL(renderURL, authorization, job.toJSONObject().toString());
        }
        catch (Exception e)
        {
            throw new RAASException(e, 2005);
        }

        JobStatus jobStatus = RAASJob.getJobStatusFromResponse(responseString);

        // The submitted data is attached to the returned status; the retry branches later read it
        // back through getData to resubmit the same job.
        if (jobStatus != null)
            jobStatus.setData(convertedData);

        return jobStatus;

    }

    // Post to URL
    public String postToURL(String url, String authorization, String jobSpec) throws Exception
    {
        // Sends jobSpec as a JSON body with the given Authorization header and returns the
        // response body URL-decoded as UTF-8. Any status other than 200 throws RAASException 2005,
        // and the finally block releases the connection whether or not the call succeeds.
        PostMethod method = null;
        HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
        try
        {
            method = new PostMethod(url);
            method.setRequestHeader("Authorization", authorization);
            method.setRequestHeader("Content-Type", "application/json");
            method.setRequestHeader("Accept", "application/json");
            StringRequestEntity requestEntity = new StringRequestEntity(jobSpec, "application/json", null);
            method.setRequestEntity(requestEntity); // Post into request

            int status = client.executeMethod(method); // Execute request

            if (status != 200)
            {
                throw new RAASException("JobSubmission:Request to RAAS failure. Status code is:" + status, 2005);
            }

            String responseStr = method.getResponseBodyAsString();// Get response string
            responseStr = URLDecoder.decode(responseStr, "UTF-8"); // URL-decode the response
            return responseStr;
        }

        finally
        {
            if (method != null)
                method.releaseConnection();
        }
    }

    /**
     * Returns true only when the service answers 200 and the JSON field is_success equals "T". An
     * id with no cached status returns false without any request being sent.
     */
    public boolean cancel(String jobId) throws RAASException
    {
        String cancelURL = RAASConstants.CANCEL_URL;
        String urlWithParam = String.format("%s?id=%s&type=job", cancelURL, jobId);

        // The cache is the only source of a job's render type and child ids, so a job can only be
        // cancelled if its status is cached.
        JobStatus parentJobStatus = RAASJobStatusCache.getInstance().getJobStatus(jobId);
        if (parentJobStatus == null)
        {
            Logger.error(getClass(), "Can't find the parent job status by job id: " + jobId);
            return false;
        }

        // If any retry on this parent, the newest child job is the one running.
        if (parentJobStatus.getChildJobStatusIds().size() > 0)
            urlWithParam = String.format("%s?id=%s&type=job", cancelURL, parentJobStatus.getChildJobStatusIds().get(0));

        String authorization;
        // Panorama jobs use the panorama token, all others the normal token.
        if (parentJobStatus.getRenderType().indexOf(RAASConstants.RAAS_RENDER_TYPE.panorama.name()) != -1)
        {
            authorization = OAuthHelper.buildQueryUrl(urlWithParam, "GET", RAAS_OAUTH_CONSUMER_KEY, RAAS_OAUTH_CONSUMER_SECRET, RAAS_OAUTH_PANORAMA_TOKEN, RAAS_OAUTH_PANORAMA_TOKEN_SECRET);
        }
        else
        {
            authorization = OAuthHelper.buildQueryUrl(urlWithParam, "GET", RAAS_OAUTH_CONSUMER_KEY, RAAS_OAUTH_CONSUMER_SECRET, RAAS_OAUTH_TOKEN, RAAS_OAUTH_TOKEN_SECRET);
        }

        GetMethod method = new GetMethod(urlWithParam);
        method.setRequestHeader("Authorization", authorization);
        method.setRequestHeader("Accept", "application/json");

        HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());

        // Every failure inside this try, including the non-200 RAASException, unparsable JSON or a
        // missing is_success field, is caught and logged at debug level, so callers see false
        // rather than an exception.
        try
        {
            int status = client.executeMethod(method); // Execute request

            Logger.debug(getClass(), "Response status for raas api request is:" + status);
            if (status != 200)
            {
                throw new RAASException("Job Cancel:Request to RAAS failure. Status code is:" + status, 2005);
            }

            String responseStr = method.getResponseBodyAsString();// Get response string
            responseStr = URLDecoder.decode(responseStr, "UTF-8"); // URL-decode the response

            JSONObject obj = new JSONObject(responseStr);
            String successString = obj.getString("is_success");

            return "T".equals(successString);
        }
        catch (Exception e)
        {
            Logger.debug(getClass(), e.getLocalizedMessage());
            return false;
        }
        finally
        {
            if (method != null)
                method.releaseConnection();
        }
    }

    /**
     * Returns the cached parent status object itself, updated in place, or null when the id is not
     * cached. The remote query uses the newest child id when resubmissions exist.
     */
    public JobStatus getJobStatus(String jobId) throws RAASException
    {
        JobStatus parentJobStatus = RAASJobStatusCache.getInstance().getJobStatus(jobId);
        if (parentJobStatus == null)
        {
            Logger.error(getClass(), "Can't find the parent job status by job id: " + jobId);
            return null;
        }

        String queryingJobId = jobId;

        // If any retry on this parent, we should use first childJobStatusId.
        if (parentJobStatus.getChildJobStatusIds().size() > 0)
        {
            queryingJobId = parentJobStatus.getChildJobStatusIds().get(0);
        }

        String statusURL = RAASConstants.STATUS_URL;
        // The random UUID makes each status URL distinct; because it is part of the URL passed to
        // buildQueryUrl, the Authorization header must be built after this line.
        String urlWithParam = String.format("%s?id=%s&type=job&rand=%s", statusURL, queryingJobId, UUID.randomUUID());

        String authorization;
        if (parentJobStatus.getRenderType().indexOf(RAASConstants.RAAS_RENDER_TYPE.panorama.name()) != -1)
        {
            authorization = OAuthHelper.buildQueryUrl(urlWithParam, "GET", RAAS_OAUTH_CONSUMER_KEY, RAAS_OAUTH_CONSUMER_SECRET, RAAS_OAUTH_PANORAMA_TOKEN, RAAS_OAUTH_PANORAMA_TOKEN_SECRET);
        }
        else
        {
            authorization = OAuthHelper.buildQueryUrl(urlWithParam, "GET", RAAS_OAUTH_CONSUMER_KEY, RAAS_OAUTH_CONSUMER_SECRET, RAAS_OAUTH_TOKEN, RAAS_OAUTH_TOKEN_SECRET);
        }

        GetMethod method = new GetMethod(urlWithParam);
        HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());

        try
        {
            method.setRequestHeader("Authorization", authorization);
            method.setRequestHeader("Accept", "application/json");

            int status = client.executeMethod(method);

            if (status != 200)
            {
                throw new RAASException("Job Cancel:Request to RAAS failure. Status code is:" + status, 2011);
            }

            String responseStr = method.getResponseBodyAsString();
            responseStr = URLDecoder.decode(responseStr, "UTF-8");

            // Parsing may yield null, which the branches below treat the same as status code 4.
            JobStatus job = RAASJob.getJobStatusFromResponse(responseStr);

            // If the job is missing or finished (status code 4), a panorama job
            // is resubmitted at most RAAS_RETRY_TIMES times.
            if (job != null && job.getStatusCode() != 4)
            {
                // A live answer is copied into the cached parent, including its render type, so
                // the panorama checks in later calls read the value the service returned.
                parentJobStatus.setStatusCode(job.getStatusCode());
                parentJobStatus.setStatusMessage(job.getStatusMessage());
                parentJobStatus.setRasterImageURL(job.getRasterImageURL());
                parentJobStatus.setQueued(job.isQueued());
                parentJobStatus.setRenderType(job.getRenderType());

                // Keep the percent complete increases.
                if (parentJobStatus.getPercentComplete() < job.getPercentComplete())
                {
                    parentJobStatus.setPercentComplete(job.getPercentComplete());
                }
            }
            else if (parentJobStatus.getChildJobStatusIds().size() < RAAS_RETRY_TIMES && parentJobStatus.getRenderType().indexOf(RAASConstants.RAAS_RENDER_TYPE.panorama.name()) != -1)
            {
                // Resubmits the parent's stored data with its stored quality. valueOf needs the
                // stored render type to be exactly an enum constant name, while the branch
                // condition only checks that it contains panorama.
                job = callRAAS(parentJobStatus.getData(), RAASConstants.RAAS_RENDER_TYPE.valueOf(parentJobStatus.getRenderType()), parentJobStatus.getJobQuality());
                if (job == null)
                    throw new RAASException("Get empty job status when retrying.", 2011);
                // The new id goes to index 0, so the next cancel or status call addresses it. For
                // example, after two resubmissions the list holds [second, first], its size is 2,
                // and one more retry remains at the default limit of 3.
                parentJobStatus.getChildJobStatusIds().add(0, job.getId());
                // Code 2 is set on the parent right after resubmission, without waiting for the
                // new job's own status.
                parentJobStatus.setStatusCode(2);
            }
            else
            {
                // Non-panorama jobs, and panorama jobs whose retries are used up, are left at code
                // 4.
                parentJobStatus.setStatusCode(4);
            }

            return parentJobStatus;
        }
        catch (IOException e)
        {
            throw new RAASException(e, 2011);
        }
        finally
        {
            if (method != null)
                method.releaseConnection();
        }
    }

    /**
     * Queries statuses in batches of 30 ids per POST and returns a map from the id each entry was
     * queried under to the updated cached parent. A batch that fails is logged and left out of the
     * map, and later batches still run. An empty array sends no request and returns an empty map;
     * a null array throws NullPointerException.
     */
    public Map<String, JobStatus> getJobsStatus(String[] jobIds, RAASConstants.RAAS_RENDER_TYPE type) throws RAASException
    {
        Map<String, JobStatus> results = new HashMap<String, JobStatus>();

        int segment = 30;
        // This divides by the literal 30.0 rather than by segment, so the round count matches the
        // batches only while segment is 30. For example, 65 ids give ceil(2.17) = 3 rounds
        // covering [0,30), [30,60) and [60,65).
        int roundTimes = (int)Math.ceil(jobIds.length * 1.0 / 30.0);
        int startIndex = segment * 0;

        String statusURL = RAASConstants.STATUS_URL;
        String url = String.format("%s?type=job&rand=%s", statusURL, UUID.randomUUID());

        String authorization; // The same query URL "?type=job&rand=..." is shared by every batch below.

        for (int i = 0; i < roundTimes; i++)
        {
            startIndex = segment * i;
            // Make sure last time endIndex is right.
            int endIndex = segment * (i + 1) < jobIds.length ? segment * (i + 1) : jobIds.length;
            // Ids travel in the POST body as one comma-joined "id" parameter, signed for each batch.
            // Each parent with retries is queried by its newest child id.
            String[] queryIds = new String[endIndex - startIndex];
            // Maps each queried id back to the id the caller passed, so a response carrying a
            // child id updates its parent's cached status.
            Map<String, String> parentIds = new HashMap<String, String>();
            for (int k = startIndex; k < endIndex; k++)
            {
                String queryId = jobIds[k];
                JobStatus cached = RAASJobStatusCache.getInstance().getJobStatus(queryId);
                // An id with no cached status is queried as given.
                if (cached != null && cached.getChildJobStatusIds().size() > 0)
                    queryId = cached.getChildJobStatusIds().get(0);
                queryIds[k - startIndex] = queryId;
                parentIds.put(queryId, jobIds[k]);
            }
            String idList = StringUtil.join(queryIds, ",", 0, queryIds.length);
            // The POST is signed with its form parameter: OAuth reads the id from the signed URL's
            // query just as the server reads it from the body.
            // The token pair comes from the type argument, not from each job's cached render type.
            if (type == RAASConstants.RAAS_RENDER_TYPE.panorama)
            {
                authorization = OAuthHelper.buildQueryUrl(url + "&id=" + idList, "POST", RAAS_OAUTH_CONSUMER_KEY, RAAS_OAUTH_CONSUMER_SECRET, RAAS_OAUTH_PANORAMA_TOKEN, RAAS_OAUTH_PANORAMA_TOKEN_SECRET);
            }
            else
            {
                authorization = OAuthHelper.buildQueryUrl(url + "&id=" + idList, "POST", RAAS_OAUTH_CONSUMER_KEY, RAAS_OAUTH_CONSUMER_SECRET, RAAS_OAUTH_TOKEN, RAAS_OAUTH_TOKEN_SECRET);
            }
            PostMethod method = null;
            HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());

            try
            {
                method = new PostMethod(url);
                method.setRequestHeader("Authorization", authorization);
                NameValuePair[] requestBody = { new NameValuePair("id", idList) };
                method.setRequestBody(requestBody);

                int status = client.executeMethod(method);
                String responseStr = method.getResponseBodyAsString();
                method.releaseConnection();

                if (status != 200)
                {
                    throw new RAASException("JobSubmission:Request to RAAS failure. Status code is:" + status, 2005);
                }

                responseStr = URLDecoder.decode(responseStr, "UTF-8");

                Map<String, JobStatus> updatedJobStatus = RAASJob.getJobStatusListFromResponse(responseStr, StringUtil.stringToArray(idList, ","));

                // Update the cached parent job statuses.
                for (Map.Entry<String, JobStatus> entry : updatedJobStatus.entrySet())
                {
                    JobStatus job = entry.getValue();
                    // The cached status is looked up by the parent of the id carried in the response entry.
                    String queriedId = job != null ? job.getId() : entry.getKey();
                    // An id absent from parentIds is looked up in the cache directly as a parent
                    // id.
                    String parentId = parentIds.containsKey(queriedId) ? parentIds.get(queriedId) : queriedId;
                    JobStatus parentJobStatus = RAASJobStatusCache.getInstance().getJobStatus(parentId);
                    // A missing cache entry skips only this entry; the rest of the batch
                    // continues.
                    if (parentJobStatus == null)
                    {
                        Logger.error(getClass(), "Can't find the parent job status by job id: " + parentId);
                        continue;
                    }

                    // If the job is missing or finished (status code 4), a panorama job
                    // is resubmitted at most RAAS_RETRY_TIMES times.
                    if (job != null && job.getStatusCode() != 4)
                    {
                        parentJobStatus.setStatusCode(job.getStatusCode());
                        parentJobStatus.setStatusMessage(job.getStatusMessage());
                        parentJobStatus.setRasterImageURL(job.getRasterImageURL());
                        parentJobStatus.setQueued(job.isQueued());
                        parentJobStatus.setRenderType(job.getRenderType());

                        // Keep the percent complete increases.
                        if (parentJobStatus.getPercentComplete() < job.getPercentComplete())
                        {
                            parentJobStatus.setPercentComplete(job.getPercentComplete());
                        }
                    }
                    else if (parentJobStatus.getChildJobStatusIds().size() < RAAS_RETRY_TIMES && parentJobStatus.getRenderType().indexOf(RAASConstants.RAAS_RENDER_TYPE.panorama.name()) != -1)
                    {
                        // A RAASException from this resubmission, or from the null check below,
                        // leaves the try and is caught by the batch handler. The remaining entries
                        // of this batch are then neither updated nor returned.
                        job = callRAAS(parentJobStatus.getData(), RAASConstants.RAAS_RENDER_TYPE.valueOf(parentJobStatus.getRenderType()), parentJobStatus.getJobQuality());
                        if (job == null)
                            throw new RAASException("Get empty job status when retrying.", 2011);
                        parentJobStatus.getChildJobStatusIds().add(0, job.getId());
                        parentJobStatus.setStatusCode(2);
                    }
                    else
                    {
                        parentJobStatus.setStatusCode(4);
                    }

                    // For a live answer the key is the queried id. After a resubmission, job holds
                    // the new submission, so the key becomes the new child id. A null entry is
                    // keyed by the queried id.
                    results.put(job != null ? job.getId() : queriedId, parentJobStatus);
                }
            }
            catch (Exception ex)
            {
                // Logs the URL, the joined id list and the server name together with the
                // exception; nothing is rethrown.
                Logger.error(getClass(), String.format("Error Happened When Update RAAS Job Status by URL: %s, ID Array: %s on Server: %s", url, idList, Whoami.serverName) + ": " + ex);
            }
            finally
            {
                if (method != null)
                    method.releaseConnection();
            }
        }
        // Holds entries only from batches that completed, and only for ids whose cached parent was
        // found.
        return results;
    }

    @Override
    public JobStatus reRenderByJob(String jobSpec) throws RAASException
    {
        return null;
    }

    @Override
    public JobStatus queryJob(String jobId) throws RAASException
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
