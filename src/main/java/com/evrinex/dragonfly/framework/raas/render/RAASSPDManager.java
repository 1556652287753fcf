/*
 * Sends render jobs to a remote render service over OAuth-signed HTTP and tracks their status,
 * with side work handed to one shared pool of 50 threads. callRAAS posts the job JSON and parses
 * the reply into a JobStatus. It fills that JobStatus with a first status query, then queues an
 * upload of the request JSON. For low-quality jobs it also queues a task that polls until the job
 * ends, makes the result image publicly readable, or cancels the job through the cache manager if
 * it never finishes. callRAASLocal renders on this machine instead, and main is a command-line
 * check that posts a JSON file and polls the workers' database table.
 */
package com.evrinex.dragonfly.framework.raas.render;

import com.evrinex.dragonfly.api.contentmanager.ContentManager;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.UtilityJetS3;
import com.evrinex.dragonfly.framework.raas.JobStatus;
import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.raas.RAASException;
import com.evrinex.dragonfly.framework.raas.auth.OAuthHelper;
import com.evrinex.dragonfly.framework.raas.client.RAASJobStatusCache;
import com.evrinex.dragonfly.framework.raas.client.RAASJobStatusCacheManager;
import com.evrinex.dragonfly.framework.raas.data.ConvertedData;
import com.evrinex.dragonfly.framework.raas.data.spd.SPDRendering;
import com.evrinex.dragonfly.framework.raas.data.spd.SPDScene;
import com.evrinex.dragonfly.framework.raas.render.job.RAASSPDJob;
import com.evrinex.dragonfly.framework.raas.util.SPDCommandUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.framework.util.HTTPConnectionUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.json.JSONObject;

public class RAASSPDManager extends RAASManager
{
    // the render workers' database (raas), from the settings
    private static final String jdbcDriver = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.driver");
    private static final String jdbcUrl = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.raas.connecturi");
    private static final String userName = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.raas.username");
    private static final String password = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.raas.password");

    /**
     * Shared by every instance and used for both UploadRenderJSON and SetPublicACLThread tasks, so
     * at most 50 such tasks run at once and the rest wait in the pool's queue.
     */
    private static final ExecutorService threadPool = Executors.newFixedThreadPool(50);

    /**
     * Builds the same job JSON as callRAAS but renders it through SPDCommandUtil on this machine;
     * it always returns null, so callers get no JobStatus to poll.
     */
    public JobStatus callRAASLocal(ConvertedData data, RAASConstants.RAAS_RENDER_TYPE renderType,
            int quality) throws RAASException
    {
        if (data == null)
        {
            throw new RAASException("Invalid converted data:" + data, 2001);
        }
        RAASSPDJob job = new RAASSPDJob(data, renderType, quality);
        try
        {
            String json = job.toJSONObject().toString();
            // Locking on the class object, not the instance, keeps each generateJsonFile call
            // paired with its doRendering across all instances and threads, with no other caller's
            // pair in between.
            synchronized (RAASSPDManager.class)
            {
                SPDCommandUtil.generateJsonFile(json);
                SPDCommandUtil.doRendering();
            }
        }
        catch (Exception e)
        {
            // Any failure, including one from building the JSON, reaches the caller as a
            // RAASException with code 2005.
            throw new RAASException(e, 2005);
        }
        return null;
    }

    /**
     * Posts a new job and returns its JobStatus with quality, render type, user info, first polled
     * status and the source data set; every failure inside, including one from the first status
     * query, is logged with the design id and rethrown with code 2005.
     */
    @Override
    public JobStatus callRAAS(ConvertedData data, RAASConstants.RAAS_RENDER_TYPE renderType,
            int quality) throws RAASException
    {
        if (data == null)
            throw new RAASException("Invalid converted data:" + data,
                                    2001);
        RAASSPDJob job = new RAASSPDJob(data, renderType, quality);
        String renderURL = RAASConstants.SPD_RENDER_URL;
        try
        {
            // The OAuth header value is signed for this exact URL and the POST method, so it must
            // be rebuilt if either changes.
            String parameters = OAuthHelper.buildQueryUrl2(renderURL, "POST",
                                                           RAAS_OAUTH_CONSUMER_KEY,
                                                           RAAS_OAUTH_CONSUMER_SECRET);
            String designId = data.getDesignId();
            String json = job.toJSONObject().toString();
            Logger.debug(getClass(), "Send request to Raas Service , request json:\n\t\t" + json
                    + "\n");
            // Timing starts just before the post and ends after the reply is parsed, so the logged
            // duration covers the service round trip plus parsing.
            long startTime = System.currentTimeMillis();
            String response = postToURL(renderURL, parameters, json);
            Logger.debug(getClass(), "Send request to Raas Service for designId:" + designId
                    + " response json:\n\t\t" + response);
            if (designId == null)
                designId = "DESIGN_ID_UNKNOWN";
            JobStatus jobStatus = RAASSPDJob.getJobStatusFromResponse(response);
            jobStatus.setJobQuality(quality);
            long duration = System.currentTimeMillis() - startTime;

            Logger.info(getClass(),
                        "Raas service accept this job. Time from send request to raas serice to get the response:  time(ms)="
                                + duration + ", jobid=" + jobStatus.getId() + ", design:"
                                + data.getDesignId());

            jobStatus.setRenderType(renderType.name());
            jobStatus.setUserInfo(job.getUserInfo());
            // Blocks until the first status query succeeds or its retries run out, which adds
            // roughly three seconds per retry to this call's time.
            queryJob(jobStatus, jobStatus.getId());
            jobStatus.setData(data);

            // The upload runs after this method returns, and its failure is only logged, so the
            // returned JobStatus never depends on it.
            threadPool
                    .execute(new UploadRenderJSON(json, jobStatus.getId()));

            // Only low-quality jobs get a predicted image URL and the background permission task;
            // other jobs return with whatever raster URL queryJob copied in.
            if (jobStatus.getJobQuality() == JobStatus.JOB_QUALITY_LOW)
            {
                // Takes the first scene and its first rendering; an empty list throws here, and
                // the catch below turns that into code 2005.
                SPDScene scene = job.getSPDScenes().get(0);
                String outputFile = scene.getRenderings().get(0).getImageInfo().getImageparams()
                        .getResultFileName();
                // For a result file name of "abc" this gives RAAS_STORAGE_PREFIX +
                // "/abc/image.0.jpg".
                outputFile = RAASConstants.RAAS_STORAGE_PREFIX + "/" + outputFile + "/image.0.jpg";
                jobStatus.setRasterImageURL(outputFile);

    			String url = outputFile.substring(outputFile.indexOf(RAASConstants.RAAS_BUCKET)+RAASConstants.RAAS_BUCKET.length());
    			threadPool.execute(new SetPublicACLThread(RAASConstants.RAAS_BUCKET,url,jobStatus.getId()));
            }

            return jobStatus;
        }
        catch (Exception e)
        {
            Logger.error(getClass(), "Exception on callRAAS, message:" + e.getMessage()+ ", design:" + data.getDesignId());
            throw new RAASException(e,
                                    2005);
        }
    }

    /**
     * Posts a caller-built JSON unchanged and returns only the parsed reply plus one status query;
     * unlike callRAAS it sets no quality, render type or data and queues no upload or permission
     * task.
     */
    @Override
    public JobStatus reRenderByJob(String json) throws RAASException
    {
        String renderURL = RAASConstants.SPD_RENDER_URL;
        try
        {
            String parameters = OAuthHelper.buildQueryUrl2(renderURL, "POST",
                                                           RAAS_OAUTH_CONSUMER_KEY,
                                                           RAAS_OAUTH_CONSUMER_SECRET);

            String response = postToURL(renderURL, parameters, json);
            Logger.debug(this.getClass(), "reRenderByJob response:" + response);
            JobStatus jobStatus = RAASSPDJob.getJobStatusFromResponse(response);
            queryJob(jobStatus, jobStatus.getId());
            return jobStatus;
        }
        catch (Exception e)
        {
            Logger.error(this.getClass(), "Admin Rerender. Exception on callRAAS, message:" + e.getMessage());
            throw new RAASException(e, 2005);
        }
    }

    /**
     * Returns null when the job id is not in RAASJobStatusCache; otherwise it builds a new
     * JobStatus carrying only the cached user info plus freshly queried status, and the cached
     * object itself is left as it was.
     */
    @Override
    public JobStatus getJobStatus(String jobId) throws RAASException
    {
        JobStatus parentJobStatus = RAASJobStatusCache.getInstance().getJobStatus(jobId);
        if (parentJobStatus == null)
        {
            Logger.error(this.getClass(),
                         "Can't find the parent job status by job id: " + jobId);
            return null;
        }
        JobStatus job = new JobStatus();
        job.setUserInfo(parentJobStatus.getUserInfo());
        queryJob(job, jobId);
        return job;
    }

    /**
     * Single attempt with no retry, returning the parsed reply as a new JobStatus; the
     * RAASException thrown for a non-200 status is caught by the catch below and wrapped again, so
     * callers get code 2011 for every failure.
     */
    @Override
    public JobStatus queryJob(String jobId) throws RAASException
    {
        String statusURL = RAASConstants.SPD_STATUS_URL;
        // The random rand value means no two status requests share a URL, and the OAuth signature
        // is computed over the full URL, rand included.
        String url = String.format("%s%s?rand=%s", statusURL, jobId, UUID.randomUUID());
        String parameters = OAuthHelper.buildQueryUrl2(url, "GET", RAAS_OAUTH_CONSUMER_KEY,
                                                       RAAS_OAUTH_CONSUMER_SECRET);
        GetMethod get = new GetMethod(url);
        HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
        try
        {
            get.setRequestHeader("Authorization", parameters);
            get.setRequestHeader("Accept", "application/json");
            int status = client.executeMethod(get);
            if (status == 200)
            {
                String responseStr = get.getResponseBodyAsString();
                // The body is URL-decoded before parsing, so a "+" in the reply becomes a space
                // and percent escapes become characters.
                responseStr = URLDecoder.decode(responseStr, "UTF-8");
                return RAASSPDJob.getJobStatusQueryResponse(responseStr);
            }
            else
            {
                Logger.error(this.getClass(), "Exception on queryJob, status:" + status + ",jobId="+jobId);
                throw new RAASException("Job Cancel:Request to RAAS failure. Status code is:"
                        + status, 2011);
            }
        }
        catch (Exception e)
        {
            Logger.error(this.getClass(), "Exception on queryJob, message:" + e.getMessage());
            throw new RAASException(e,
                                    2011);
        }
        finally
        {
            if (get != null)
            {
                get.releaseConnection();
            }
        }
    }

    /**
     * Merges a status reply into an existing JobStatus instead of returning a new one, and retries
     * on a non-200 status or any exception by calling itself after a three-second pause. The
     * attempt count lives in jobStatus and is never reset, so a JobStatus that has used its
     * retries gets none on later calls. If RAAS_RETRY_TIMES were 3 and the count started at 0, up
     * to four requests would be made before a RAASException with code 2011.
     */
    private void queryJob(JobStatus jobStatus, String jobId) throws RAASException
    {
        String statusURL = RAASConstants.SPD_STATUS_URL;
        String url = String.format("%s%s?rand=%s", statusURL, jobId, UUID.randomUUID());
        String parameters = OAuthHelper.buildQueryUrl2(url, "GET", RAAS_OAUTH_CONSUMER_KEY,
                                                       RAAS_OAUTH_CONSUMER_SECRET);
        GetMethod get = new GetMethod(url);
        HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
        try
        {
            get.setRequestHeader("Authorization", parameters);
            get.setRequestHeader("Accept", "application/json");
            int status = client.executeMethod(get);
            if (status == 200)
            {
                String responseStr = get.getResponseBodyAsString();
                responseStr = URLDecoder.decode(responseStr, "UTF-8");
                JobStatus job = RAASSPDJob.getJobStatusQueryResponse(responseStr);

	            	// A missing reply or a status code of 4 only sets the code to 4 and leaves the
	            	// other fields as they were.
	            	if (job != null && job.getStatusCode() != 4)
	            	{
	            		jobStatus.setStatusCode(job.getStatusCode());
	    	    		jobStatus.setStatusMessage(job.getStatusMessage());
		    	    jobStatus.setRasterImageURL(job.getRasterImageURL());
		    	    jobStatus.setQueued(job.isQueued());
	    	        jobStatus.setRenderType(job.getRenderType());
	    	        
			        // Progress only moves upward: a stored 60 with a reply of 40 stays at 60, so a
			        // stale reply cannot lower it.
			        if ( jobStatus.getPercentComplete() < job.getPercentComplete() )
			        	jobStatus.setPercentComplete(job.getPercentComplete());
	            	}
	            	else
	            	{
	            		jobStatus.setStatusCode(4);
	            	}
	            
            }
            else
            {                
            		int triedTime = jobStatus.getTriedTime();
            		// The old count is compared and then incremented, so a stored 0 is tested as 0
            		// and written back as 1.
            		if (triedTime++ < RAAS_RETRY_TIMES)
            		{
            			// An interrupt during this pause falls into the catch below, which counts
            			// it as one more failed attempt.
            			Thread.sleep(3000);
            			jobStatus.setTriedTime(triedTime);
            			// Returns this request's connection to the pool before the nested call
            			// takes another, so a chain of retries holds at most one at a time; the
            			// finally block releases it again afterwards.
            			if (get != null)
                        {
                            get.releaseConnection();
                        }
            			// If the nested call fails for good, its exception lands in this call's
            			// catch, which finds the count used up and rethrows it wrapped once more.
            			queryJob(jobStatus, jobId);
            		}
            		else
            		{
                    Logger.error(this.getClass(), "Exception on queryJob, status:" + status);
                    throw new RAASException("Job Cancel:Request to RAAS failure. Status code is:" + status, 2011);
            		}
            }
        }
        catch (Exception e)
        {
        		int triedTime = jobStatus.getTriedTime();
	    		if (triedTime++ < RAAS_RETRY_TIMES)
	    		{
	    			try
                    {
                        Thread.sleep(3000);
                    }
                    catch (InterruptedException ex)
                    {
                        // An interrupted pause is only logged, and the retry still goes ahead.
                        Logger.error(getClass(), "Exception on Thread sleep, message:" + ex.getMessage());
                    }
	    			jobStatus.setTriedTime(triedTime);
	    			
	    			if (get != null)
                    {
                        get.releaseConnection();
                    }	    			
	    			
	    			queryJob(jobStatus, jobId);
	    		}
	    		else
	    		{
	    			Logger.error(this.getClass(), "Exception on queryJob, message:" + e.getMessage());
	            throw new RAASException(e, 2011);
	    		}            
        }
        finally
        {
            if (get != null)
            {
                get.releaseConnection();
            }
        }

    }

    /**
     * Returns true only for a 200 reply; any other status throws inside the try, and the catch
     * turns that, like any other exception there, into a debug log and a false result.
     */
    @Override
    public boolean cancel(String jobId) throws RAASException
    {
        String cancelURL = RAASConstants.SPD_CANCEL_URL;
        String url = String.format("%s%s", cancelURL, jobId);
        String parameters = OAuthHelper.buildQueryUrl2(url, "GET", RAAS_OAUTH_CONSUMER_KEY,
                                                       RAAS_OAUTH_CONSUMER_SECRET);
        GetMethod get = new GetMethod(url);
        get.setRequestHeader("Authorization", parameters);
        get.setRequestHeader("Accept", "application/json");
        HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
        try
        {
            int status = client.executeMethod(get);
            if (status == 200)
            {

                return true;
            }
            else
            {
                throw new RAASException("Job Cancel:Request to RAAS failure. Status code is:"
                        + status, 2005);
            }

        }
        catch (Exception e)
        {
            Logger.debug(this.getClass(), e.getLocalizedMessage());
        }
        finally
        {
            if (get != null)
            {
                get.releaseConnection();
            }
        }
        return false;
    }

    /**
     * Cuts the class-path root URL from position 6 whenever "file:/" appears in it (otherwise from
     * 0) up to its last "/server/", then appends "/spd". For "file:/opt/app/server/classes/" the
     * cut gives "opt/app" and the result is "opt/app/spd". The root must contain "/server/", or
     * substring throws.
     */
    private static String getSPDPath()
    {
        String classRootPath = RAASManager.class.getResource("/").toString();
        int lastIndex = classRootPath.lastIndexOf("/server/");
        int index = classRootPath.indexOf("file:/");
        String mainPath = classRootPath.substring(index == -1 ? 0 : 6, lastIndex);
        return mainPath + "/spd";
    }

    /**
     * Joins the file's lines with no separator between them, so line breaks are dropped; on any
     * read error it prints the stack trace and returns null.
     */
    private static String getJsonFromFile(String filePath)
    {
        File file = new File(filePath);
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try
        {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            while (( tempString = reader.readLine() ) != null)
            {
                sb.append(tempString);
            }
            reader.close();
            return sb.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return null;

    }

    /**
     * Polls the workers' table up to 25 times, ten seconds apart (about 250 seconds at most), and
     * returns the row map once the status is Error or Complete, or null if neither appears in
     * time. An unknown job id returns at once, since queryWorkerInfo reports it as Error. A failed
     * database query gives an empty map, which counts as still pending.
     */
    private static Map<String, String> getWorkerInfo(String id)
    {
        for (int i = 0; i < 25; i++)
        {
            Map<String, String> map = queryWorkerInfo(id);
            String jobStatus = map.get("JobStatus");
            if ("Error".equalsIgnoreCase(jobStatus))
            {
                System.out.println("Failed - " + map.get("JobErrorStr"));
                System.out.println("WorkId - " + map.get("WorkerID"));
                return map;
            }
            else if ("Complete".equalsIgnoreCase(jobStatus))
            {
                System.out.println("Success - Rendering is done");
                System.out.println("WorkId - " + map.get("WorkerID"));
                return map;
            }
            else
            {
                try
                {
                    System.out.println("JobStatus - " + map.get("JobStatus")
                            + ", Waiting 10 more seconds...");
                    Thread.sleep(10 * 1000);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        System.out.println("Failed - getting info timeout, please check raas backend worker");
        return null;
    }

    /**
     * Opens a fresh JDBC connection for each call and closes result set, statement and connection
     * in order in the finally block. Only the first matching row is read.
     */
    private static Map<String, String> queryWorkerInfo(String id)
    {
        String sql = "select * from raasjobs where JobID = ?";
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        Map<String, String> map = new HashMap<String, String>();
        try
        {
            Class.forName(jdbcDriver); // 加载驱动程序
            conn = DriverManager.getConnection(jdbcUrl, userName, password);
            st = conn.prepareStatement(sql);
            st.setString(1, id);
            rs = st.executeQuery();
            if (rs.next())
            {
                map.put("JobStatus", rs.getString("JobStatus"));
                map.put("JobErrorStr", rs.getString("JobErrorStr"));
                map.put("WorkerID", rs.getString("WorkerID"));
                map.put("JobTranslatedFileURL", rs.getString("JobTranslatedFileURL"));
                String jobCreatedDate = rs.getString("JobCreatedDate");
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The stored value must match yyyy-MM-dd HH:mm:ss; otherwise parse throws, the
                // catch prints it, and the map keeps only the four keys already set.
                Date date = formatter.parse(jobCreatedDate);
                long timestamp = date.getTime();
                // shift the creation time by 8 hours
                timestamp = timestamp + 28800000;
                jobCreatedDate = formatter.format(new Date(timestamp));
                map.put("JobCreatedDate", jobCreatedDate);
            }
            else
            {
                // A missing row is reported as an Error status, so getWorkerInfo stops polling
                // instead of waiting it out.
                map.put("JobStatus", "Error");
                map.put("JobErrorStr", "JobId doesn't exist");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (rs != null)
                    rs.close(); // 关闭连接，释放资源

                if (st != null)
                    st.close();

                if (conn != null)
                    conn.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // An empty map is returned when the query itself fails.
        return map;
    }

    /**
     * Holds the request JSON and job id for a deferred save; only PersistenceException is caught
     * and logged, so any other exception ends the task on its pool thread.
     */
    class UploadRenderJSON implements Runnable
    {

        private String json;

        private String jobID;

        public UploadRenderJSON(String json, String jobID)
        {
            this.json = json;
            this.jobID = jobID;
        }

        @Override
        public void run()
        {
            try
            {
                ContentManager.saveRAASJSON(json, jobID);
            }
            catch (PersistenceException ex)
            {
                Logger.error(this.getClass(), "Exception when saving rendering json, message:" + ex.getMessage());
            }
        }

    }
    
    /**
     * Runs once per low-quality job: waits, polls the job's status until it ends or the poll
     * budget runs out, then either makes the result image public-read or asks the cache manager to
     * cancel the job.
     */
    class SetPublicACLThread implements Runnable
    {
	private String bucket;
	private String url;
	private String jobID;
	/**
	 * Counts polls after the first one and is compared with TIME_OUT / TRY_INTERVAL in run.
	 */
	private int tryTimes = 0;
	private final static long TIME_OUT = 5 * 60 * 1000;
	private final static long TRY_INTERVAL = 20 * 1000;
	private final static long FIRST_INTERVAL = 5 * 1000;

	public SetPublicACLThread(String bucket,String url,String jobID)
	{
		this.bucket = bucket;
		this.url = url;		
		this.jobID = jobID;
	}

	/**
	 * Returns 0 on success and -1 on any exception, which is swallowed here.
	 */
	private int setPublic()
	{
		try
		{
			new UtilityJetS3().changeACLPublicRead(bucket, url);
			return 0;
		}
		catch (Exception ex)
		{
			return -1;
		}
	}

	/**
	 * Returns 0 for a complete job, 1 for a cancelled or failed one, and -1 for anything else: a
	 * non-200 status, any exception, a status still in progress, or a reply with no "JobStatus" or
	 * no comma after it, where substring throws. A reply containing
	 * "JobStatus":"Complete","Percent" is cut to JobStatus":"Complete" and gives 0. The matching
	 * ignores case and tests for "complete" first.
	 */
	private int checkRAAS()
	{
		GetMethod get = null;
		try
		{
			String statusURL = RAASConstants.SPD_STATUS_URL;
			String queryURL = String.format("%s%s?rand=%s", statusURL, jobID, UUID.randomUUID());
			String parameters = OAuthHelper.buildQueryUrl2(queryURL, "GET", RAAS_OAUTH_CONSUMER_KEY,RAAS_OAUTH_CONSUMER_SECRET);
			get = new GetMethod(queryURL);
			HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
			get.setRequestHeader("Authorization", parameters);
			get.setRequestHeader("Accept", "application/json");
			int status = client.executeMethod(get);
			if (status != 200)
			{
				return -1;
			}
			else
			{
				String responseStr = URLDecoder.decode(get.getResponseBodyAsString(), "UTF-8");
				responseStr = responseStr.substring(responseStr.indexOf("JobStatus"));
				responseStr = responseStr.substring(0, responseStr.indexOf(","));
				Logger.debug(this.getClass(), "renderPreview.  response:" + responseStr);
				if (responseStr.toLowerCase().contains("complete"))
				{
					return 0;
				}
				else if (responseStr.toLowerCase().contains("cancel") || responseStr.toLowerCase().contains("error"))
				{
					return 1;
				}
				else
					return -1;
			}

		}
		catch (Exception ex)
		{
			return -1;
		}
		finally
		{
			if (get != null)
			{
				get.releaseConnection();
			}
		}
	}

	public void run()
	{
		try
		{
			Thread.sleep(FIRST_INTERVAL);
			int status = checkRAAS();
			// Five minutes divided by 20 seconds gives the number of polls after the first, so the
			// task gives up after about 5 + 15 × 20 = 305 seconds.
			long times = TIME_OUT / TRY_INTERVAL;
			while (status == -1 && tryTimes < times)
			{
				Thread.sleep(TRY_INTERVAL);
				status = checkRAAS();
				tryTimes++;
			}
			
			// A cancelled or failed job (1) gets neither the permission change nor a cancel
			// request.
			if (status == 0)
			{
				// A failed permission change is tried once more after five seconds, and a second
				// failure is ignored.
				if (setPublic() == -1)
				{
					Thread.sleep(FIRST_INTERVAL);
					setPublic();
				}
			}
			
			// Cancellation happens only when the poll count reaches 15 and the job is still pending.
			if (status == -1 && tryTimes >= times)
			{
				RAASJobStatusCacheManager.getInstance().cancelRAASJob(jobID);
			}
		}
		catch (Exception ex)
		{
			Logger.error(this.getClass(), "Exception when settting public permission for preview, message:" + ex.getMessage());
		}
	}
    }

    /**
     * Posts the JSON file to RAASConstants.RENDER_URL through a plain RAASManager, prints the
     * returned job id, then polls the workers' database table and prints the translated file URL
     * once the job ends.
     */
    public static void main(String[] args) throws Exception
    {
        // An argument still containing "${" is ignored, and the default input file is used
        // instead (only then is the default path worked out).
        String jsonPath = args.length > 0 && args[0].indexOf("${") == -1 ? args[0]
                : getSPDPath() + "/json-input.txt";

        RAASManager manager = new RAASManager();
        String renderURL = RAASConstants.RENDER_URL;
        String parameters = OAuthHelper.buildQueryUrl2(renderURL, "POST",
                                                       RAASManager.RAAS_OAUTH_CONSUMER_KEY,
                                                       RAASManager.RAAS_OAUTH_CONSUMER_SECRET);
        String jsonValue = getJsonFromFile(jsonPath);
        String response = manager.postToURL(renderURL, parameters, jsonValue);

        // The reply must carry an "error" key, since org.json's getString throws when a key is
        // absent; an empty value means success, and the job id is then read from the first element
        // of the "response" array.
        JSONObject respObj = new JSONObject(response);
        String error = respObj.getString("error");
        if (!StringUtil.isEmpty(error))
        {
            System.out.println("Failed - " + error);
            return;
        }
        JSONObject innerRespObj = respObj.getJSONArray("response").getJSONObject(0);
        String jobId = innerRespObj.getString("Id");
        System.out.println("----------------------------------------");
        System.out.println("JobId - " + jobId);
        Map<String, String> map = getWorkerInfo(jobId);
        // A null map means the polling ran out of attempts, and the timeout message was already
        // printed.
        if (map != null)
        {
            String jobFileUrl = map.get("JobTranslatedFileURL");
            System.out.println("JobTranslatedFileUrl - " + jobFileUrl);
        }
        System.out.println("----------------------------------------");
    }
}
