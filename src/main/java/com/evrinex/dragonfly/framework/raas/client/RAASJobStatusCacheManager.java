/*
 * Polls RaaS for the status of cached render jobs and finishes the ones that complete. The
 * constructor schedules two repeating tasks. run() calls updateJobStatus, which queries each
 * high-quality cached job, moves jobs reaching code 1 from the live cache into completedJobs, and
 * cancels failed jobs and emails their users. The second task calls processJobs over
 * completedJobs: processHiResJobs copies the rendered image for code-1 jobs (code 6 while working,
 * 0 on success, 4 on failure), and jobs stuck at 6 too long are dropped. completedJobs is shared
 * by both tasks and the public accessors; Hashtable locks only single calls.
 */
package com.evrinex.dragonfly.framework.raas.client;

import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.framework.raas.JobStatus;
import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.raas.RAASException;
import com.evrinex.dragonfly.framework.raas.render.RAASManagerFactory;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.LocaleHelper;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.notification.SendEmail;
import com.evrinex.dragonfly.social.OpenGraphUtil;
import com.evrinex.dragonfly.struts.ActionConstant;
import com.evrinex.dragonfly.struts.Whoami;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A cache manager to fetch job status from RaaS. This class is a singleton
 */

public class RAASJobStatusCacheManager implements Runnable {

	/**
	 * Set on the first getInstance call; creating it also starts both polling tasks.
	 */
	private static RAASJobStatusCacheManager manager = null;
	private IRAASJobStatusCache cache = null;
	/**
	 * Keyed by job id. Jobs that end at code 0 are skipped by processJobs and stay here until
	 * removeCompletedJob is called for them.
	 */
	private Hashtable<String, JobStatus> completedJobs = new Hashtable<String, JobStatus>();

	/** A scheduled service to get the status of all cached jobs at the specified interval */
	private final ScheduledExecutorService service = Executors.newScheduledThreadPool(3);

	/** Time in ms after which the job cache is started */
	private final static long JOB_CACHE_INITIAL_DELAY = PropertiesManager
			.getProperties().getLongProperty(
					"com.evrinex.dragonfly.framework.raas.client.cache.initialDelay", 5000);

	/** Interval in ms at which the job status is checked */
	private final static long JOB_CACHE_SLEEP_PERIOD = PropertiesManager
			.getProperties().getLongProperty(
					"com.evrinex.dragonfly.framework.raas.client.cache.sleepPeriod", 10000);
			

	/** Max time for a job to remain in the cache if the job isn't pinged */
	private static final long MAX_CACHED_JOB_AGE_FOR_LOW_QUALITY = PropertiesManager
			.getProperties()
			.getLongProperty(
					"com.evrinex.dragonfly.framework.raas.client.cache.maxCachedJobAge.lowQuality",
					300000); // 300 sec
					
	/**
	 * How long a job may sit at code 6 after processHiResJobs stamps lastProcessTime. With the
	 * default 180000, a job stamped 200 s ago has age 200000 > 180000, so processJobs marks it 4
	 * and drops it.
	 */
	private static final long MAX_SNAPSHOT_PROCESS_AGE =  PropertiesManager
			.getProperties()
			.getLongProperty(
					"com.evrinex.dragonfly.framework.raas.client.cache.maxSnapshotProcessAge",
					180000); // 180 sec

	/**
	 * Cursor for getUserIndex; after the first call it stays between 1 and the size of
	 * oxygenUsers.
	 */
	private int userIndex = 0;
	
	/**
	 * The pool has three threads. The status task first runs after JOB_CACHE_INITIAL_DELAY and the
	 * processing task after a fixed 10000 ms. Each repeats JOB_CACHE_SLEEP_PERIOD after its
	 * previous run ends, so runs of one task never overlap, but the two tasks can run at the same
	 * time.
	 */
	private RAASJobStatusCacheManager() {
		cache = RAASJobStatusCache.getInstance();
		service.scheduleWithFixedDelay(this, JOB_CACHE_INITIAL_DELAY,
				JOB_CACHE_SLEEP_PERIOD, TimeUnit.MILLISECONDS);
		service.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				// A scheduled task that throws gets no further runs, so every exception is logged
				// and swallowed here.
				try {
					RAASJobStatusCacheManager.getInstance().processJobs(cache);
				} catch (Exception ex) {
					Logger.error(RAASJobStatusCacheManager.class, "RAAS::jobCacheStatusHandle Unexpected exception",ex);
				}
			}
		}, 10000, JOB_CACHE_SLEEP_PERIOD, TimeUnit.MILLISECONDS);
	}
	
	public void run() {
		// Swallowing the exception keeps the fixed-delay schedule alive for the next pass.
		try {
			updateJobStatus(cache);
		} catch (Exception ex) {
		    Logger.error(RAASJobStatusCacheManager.class, "RAAS::Unexpected exception",ex);
		}
	}

	public static RAASJobStatusCacheManager getInstance() {
		if (manager == null) {
			manager = new RAASJobStatusCacheManager();
		}
		return manager;
	}

	/**
	 * Copying the values into a list lets removeJob run during the loop without touching the
	 * iteration. Failed jobs are collected and cancelled only after every job is checked.
	 */
	private void updateJobStatus(IRAASJobStatusCache cache)  {
		Hashtable<String, JobStatus> jobsMap = cache.getCurrentJobs();
		ArrayList<JobStatus> jobs = new ArrayList<JobStatus>(jobsMap.values());

		ArrayList<JobStatus> jobsToCancel = new ArrayList<JobStatus>(); 
		
		for (JobStatus job : jobs) {
		    if (job == null) continue;
		    Logger.debug(RAASJobStatusCacheManager.class, "start to update job status. Job ID:"+job.getId());
	
		    // RaaS is never queried for jobs that are already at code 1 or 4, or that are not high
		    // quality. Jobs already at code 4 are also queued for cancellation, whatever their
		    // quality.
		    if (job.getStatusCode() == 1 
		    	|| job.getStatusCode() == 4 
		    	|| job.getJobQuality() != JobStatus.JOB_QUALITY_HIGH) {
		    	
		    	if (job.getStatusCode() == 4) {
		    		jobsToCancel.add(job);
					Logger.error(RAASJobStatusCacheManager.class, "RAAS:JOB_STATUS_CODE_ERROR. "+ job.getId(), new Exception());
		    	}
	
		    	continue;
		    }
		    
		    try {
		    	
				// One remote status call per polled job on each pass.
				JobStatus returnJob = RAASManagerFactory.getRAASManager().getJobStatus(job.getId());
		
				// A null reply counts as a failure: the job is marked 4 and cancelled.
				if (returnJob == null) {
		    		job.setStatusCode(4);
		    		Logger.error(RAASJobStatusCacheManager.class, "RAAS:JobId is missing. "+ job.getId(), new Exception());
		    		jobsToCancel.add(job);
		    		continue;
				}
				
				job.setStatusCode(returnJob.getStatusCode());
				job.setStatusMessage(returnJob.getStatusMessage());
				job.setRasterImageURL(returnJob.getRasterImageURL());
	
				job.setQueued(returnJob.isQueued());
	
				// Progress never goes backwards: if the cached value is 60 and RaaS reports 40, it
				// stays at 60.
				if (job.getPercentComplete() < returnJob.getPercentComplete()) {
				    job.setPercentComplete(returnJob.getPercentComplete());
				}
		
				if (job.getStatusCode() == 4) {
		    		Logger.error(RAASJobStatusCacheManager.class, "RAAS:JOB_STATUS_CODE_ERROR. "+ job.getId(), new Exception());
		    		jobsToCancel.add(job);	
				}

				// Codes 4 and 5 have no continue, but none of the later checks match them. Code 7
				// is cancelled without an error log.
				if (job.getStatusCode() == 5) {
		    		Logger.error(RAASJobStatusCacheManager.class, "RAAS:JOB_STATUS_CODE_RAAS_BUSY_ERROR. "+ job.getId(), new Exception());
		    		jobsToCancel.add(job);	
				}
				
				if (job.getStatusCode() == 7) {
		    		jobsToCancel.add(job);	
		    		continue;
				}
				
				// The job leaves the live cache and enters completedJobs, where the processing
				// task picks it up on its next pass.
				if (job.getStatusCode() == 1) {

			    	Logger.debug(RAASJobStatusCacheManager.class, "Job complete, jobID:"+job.getId());
					RAASJobStatusCache.getInstance().removeJob(job.getId());
	
					getInstance().completedJobs.put(job.getId(), job);
				}
			} catch (Exception ex) {
				// Any failure while querying or updating marks the job 4 and queues it for
				// cancellation.
				job.setStatusCode(4);
				jobsToCancel.add(job);
				Logger.error(RAASJobStatusCacheManager.class, 
							 "getJobStatus failed. ID = " + job.getId(),
							 ex);
			}
		}

		// Cancel the failed jobs
		for (JobStatus jobToCancel : jobsToCancel) {
			// Also removes the job from the live cache.
			cancelRAASJob(jobToCancel.getId());
			// Send emails
			if (jobToCancel.isSendEmail() && jobToCancel.getJobQuality() == JobStatus.JOB_QUALITY_HIGH) {
				SendEmailToUser(false, jobToCancel);
			}
		}
	
	}
	
	/**
	 * Get the completed jobs, process the snapshots, clean the cache
	 * 
	 * @param cache
	 */
	private void processJobs(IRAASJobStatusCache cache) {

		// A copy, so removeCompletedJob can delete entries while this loop runs.
		ArrayList<JobStatus> jobs = new ArrayList<JobStatus>(
				completedJobs.values());

		ArrayList<JobStatus> jobsToCancel = new ArrayList<JobStatus>(); 
		try {
			for (JobStatus job : jobs) {

				if (job == null)
					continue;

				Logger.debug(RAASJobStatusCacheManager.class,
						"start to process job. JodID:" + job.getId());

				// Code 0 is already done and is skipped. Code 4 is dropped from completedJobs, so
				// a job that failed in processHiResJobs disappears on the next pass.
				if (job.getStatusCode() == 0 
				    || job.getStatusCode() == 4) {
					if (job.getStatusCode() == 4) {
			    		Logger.error(RAASJobStatusCacheManager.class, "RAAS:JOB_STATUS_CODE_ERROR. "+ job.getId(), new Exception());
			    		getInstance().removeCompletedJob(job.getId());
					}
					continue;
				}

				try {
					
					// Code 1 starts the copy. Code 6 is only checked for age, and any other code
					// is left alone.
					if (job.getStatusCode() == 1) {
						processHiResJobs(job);
					}
					else if (job.getStatusCode() == 6) {
					    // Age runs from the lastProcessTime that processHiResJobs set when it
					    // switched the job to 6.
					    long age = System.currentTimeMillis() - job.getLastProcessTime().getTime();
					    if (age > MAX_SNAPSHOT_PROCESS_AGE) {
					    	job.setStatusCode(4);
					    	jobsToCancel.add(job);
							Logger.error(RAASJobStatusCacheManager.class, "RAAS:JOB_STATUS_CODE_ERROR. "+ job.getId(), new Exception());
					    }
					}
				} catch (RAASException e) {
					job.setStatusCode(4);
			    	jobsToCancel.add(job);
					Logger.error(RAASJobStatusCacheManager.class, 
				 		    	 "processHiResJobs failed. " + job.getId(),
				 		    	 e);
				}

			}

			// Jobs cancelled here leave only completedJobs; cancel is not sent to RaaS, and mail
			// goes out regardless of quality.
			for (JobStatus jobToCancel : jobsToCancel) {
				getInstance().removeCompletedJob(jobToCancel.getId());
				// Send emails
				if (jobToCancel.isSendEmail()) {
					SendEmailToUser(false, jobToCancel);
				}
			}
		} catch (Throwable t) {
			// Throwable is caught so that errors cannot stop the schedule.
			Logger.error(RAASJobStatusCacheManager.class, "processHiResJobs throws throwable.", t);
		}
	}

	/**
	 * Remove the job from the cache and cancel it in RaaS. If the cancel
	 * fails, the job stays removed from the cache.
	 * 
	 * @param jobId
	 *            Job Id for cancel.
	 */
	public void cancelRAASJob(String jobId) {
		// An empty id does nothing; otherwise the job always leaves the live cache, even if the
		// remote cancel fails.
		if (StringUtil.isEmpty(jobId)) return;
		RAASJobStatusCache.getInstance().removeJob(jobId);

		try {
			RAASManagerFactory.getRAASManager().cancel(jobId);
		} catch (RAASException ex) {
			Logger.error(RAASJobStatusCacheManager.class,
					"Cache manager cancel job " + jobId + " failed. Job will be removed from the cache w/o cancelling from RAAS.", ex);
		}
	}

	/**
	 * The method is to copy the rendered image of a completed job to the
	 * dragonfly filesystem and notify the user
	 * 
	 * @param job
	 *            The job to process
	 * @throws RAASException 
	 */
	public void processHiResJobs(JobStatus job) throws RAASException {

		// Only code-1 jobs are processed. Moving to 6 straight after keeps a later pass from
		// starting a second copy.
		if (job == null || job.getStatusCode() != 1)	return;

		boolean isPanorama = false;
		if (job.getRenderType().equalsIgnoreCase(RAASConstants.RAAS_RENDER_TYPE.panorama.toString())) {
			isPanorama = true;
		}

		job.setStatusCode(6);
		// The timestamp lets processJobs time the job out if it is left at 6.
		job.setLastProcessTime(new Date());

		try {
			Logger.debug(RAASJobStatusCacheManager.class, "processing snapshot, jobID:" + job.getId());
			String imgURL = SnapshotManager.copyAndSaveSnapshot(
									job.getDesignId(),
									job.getUserId(),
									job.getRasterImageURL(),
									job.getId(),
									job.getName(), isPanorama);

			// Success needs a non-empty URL and a status that was not changed to 4 while the copy
			// ran. The job then gets the copied URL and code 0.
			if (!StringUtil.isEmpty(imgURL) && (job.getStatusCode() != 4)) {
				job.setRasterImageURL(imgURL);
				job.setStatusCode(0);
				// The Facebook action is posted only when the current locale string is not ZH_CN
				// and the job has a share URL.
				if (!ResourceManager.getCurrentLocale().equals(LocaleHelper.ZH_CN.toString()) && !StringUtil.isEmpty(job.getOpenGraphShareUrl())) {
					OpenGraphUtil.postActionToFacebook(job.getUserId(),
							"create", 
							job.getRenderType().equalsIgnoreCase(RAASConstants.RAAS_RENDER_TYPE.panorama.toString()) ? 
									"panorama" : "snapshot",
							job.getOpenGraphShareUrl());
				}
				if (job.isSendEmail())
					SendEmailToUser(true, job);
			}
			else {
				job.setStatusCode(4);
				Logger.error(RAASJobStatusCacheManager.class, "RAAS:JOB_STATUS_CODE_ERROR. "+ job.getId(), new Exception());

				if (job.isSendEmail())
					SendEmailToUser(false, job);
			}

		} catch (Exception ex) {
			// Catch copy_save_snapshot exception and remove the job from cache
			ex.getStackTrace();
			RAASJobStatusCache.getInstance().removeJob(job.getId());

			Logger.notifyAdmin(RAASJobStatusCacheManager.class, "copy&save snapshot failed!"
					+ job.toJSONString() + " on Server: " + Whoami.serverName,null);

		}
	}

	/**
	 * Add the job id and status info to temp job map
	 * 
	 * @param jobStatus
	 *            the job status info for the job
	 */
	private void addJobStatusToCache(JobStatus jobStatus) throws RAASException {
		RAASJobStatusCache.getInstance().addJob(jobStatus.getId(), jobStatus);
	}

	/**
	 * Returns true if the job has timed out i.e., still in the cache after a
	 * specified interval
	 */
	private static boolean hasJobTimedOut(JobStatus jobStatus) {
		// A null job counts as timed out, and high-quality jobs never time out. A low-quality job
		// last pinged 300001 ms ago exceeds the default 300000 and times out.
		if (jobStatus == null)
			return true;

		long age = System.currentTimeMillis()
				- jobStatus.getLastPingTime().getTime();

		if (jobStatus.getJobQuality() == JobStatus.JOB_QUALITY_HIGH) {
			return false;
		}
		else {
			return age > MAX_CACHED_JOB_AGE_FOR_LOW_QUALITY;
		}
	}

	/**
	 * Send an email to the user
	 * @param isSucess
	 * @param jobStatus
	 */
	private void SendEmailToUser (boolean isSucess, JobStatus jobStatus) {

		if (jobStatus == null)
			return;

		User user = null;
		try {
			// If the user cannot be loaded, no mail is sent.
			user = User.loadByUserid(jobStatus.getUserId());
		} catch (com.evrinex.dragonfly.framework.security.SecurityException e) {
			Logger.error(RAASJobStatusCacheManager.class, "get user failed for design: "+ jobStatus.getUserId());
			return;
		}

		String to[] = new String[1];
		to[0] = user.getEmailAddress();
		String from = ActionConstant.SENDER;

		String emailSubject = null;
		String emailBody = null;

		// ActionConstant texts are read under the job's locale. The thread locale is set back to
		// EN_US after the texts are built.
		LocaleHelper.setThreadLocale(jobStatus.getJobLocale());
		
		if (isSucess) {
			// The job locale must contain an underscore. The language is the part before it, for
			// example "fr_FR" gives "fr".
			String locale = jobStatus.getJobLocale().substring(0,jobStatus.getJobLocale().indexOf("_"));
			
			if (!jobStatus.getRenderType().equalsIgnoreCase(RAASConstants.RAAS_RENDER_TYPE.panorama.toString())) 
			{
				emailSubject = String.format(ActionConstant
						.getSnapshotSuccessTitle());
				// Keeps only the last path segment: ".../img/abc.jpg" becomes "abc.jpg", which is
				// appended to SNAPSHOT_URL.
				String url = jobStatus.getRasterImageURL().substring(jobStatus.getRasterImageURL().lastIndexOf("/")+1);
				String snapshotUrl = ActionConstant.SNAPSHOT_URL + url;
				
				if(!locale.equalsIgnoreCase("en") && !locale.equalsIgnoreCase("zh")){
					snapshotUrl = snapshotUrl.replaceFirst("http://", "http://" + locale + ".");
				}
				emailBody = String.format(ActionConstant
						.getSnapshotSuccessBody(), user.getUserName(), snapshotUrl);
			}
			else 
			{
				emailSubject = String.format(ActionConstant.getPanoramaSuccessTitle());
				String panoramaUrl = ActionConstant.PANORAMA_URL + jobStatus.getDesignId();
				
				if(!locale.equalsIgnoreCase("en") && !locale.equalsIgnoreCase("zh")){
					panoramaUrl = panoramaUrl.replaceFirst("http://", "http://" + locale + ".");
				}
				
				emailBody = String.format(ActionConstant.getPanoramaSuccessBody(),
						user.getUserName(), panoramaUrl);
			}
		}
		else 
		{
			if (!jobStatus.getRenderType().equalsIgnoreCase(RAASConstants.RAAS_RENDER_TYPE.panorama.toString())) {
				emailSubject = String.format(ActionConstant
						.getSnapshotFailTitle());
	
				emailBody = String.format(ActionConstant
						.getSnapshotFailBody(), user.getUserName(), jobStatus.getDesignId());
			}
			else {
				emailSubject = String.format(ActionConstant.getPanoramaFailTitle());
	
				emailBody = String.format(ActionConstant.getPanoramaFailBody(), user.getUserName(), jobStatus.getDesignId());
			}
		}
		LocaleHelper.setThreadLocale(LocaleHelper.EN_US);

		// Mail is sent on its own thread, so the scheduler thread does not wait for delivery.
		Thread th = new Thread(new SendEmail(to, emailSubject, emailBody,
				from));
		th.start();
	}
	
	/**
	 * Dumps all jobs in the cache, with their user info, into a text file.
	 * 
	 * @return true if the file was written
	 */
	public boolean dumpCachedJobsToFile() {
		
		// Only the live cache is dumped; completedJobs is not included.
		Hashtable<String, JobStatus> jobsMap = cache.getCurrentJobs();
		ArrayList<JobStatus> jobs = new ArrayList<JobStatus>(jobsMap.values());

		JSONArray cachedJobs = new JSONArray();
		for (JobStatus job : jobs) {
			try {
				
				if (job == null) {
					Logger.warn(RAASJobStatusCacheManager.class, "Null job found in the cache manager");
					continue;
				}
				JSONObject jobStatusInfo = new JSONObject();
				jobStatusInfo.put("jobId", job.getId());
				jobStatusInfo.put("userId", job.getUserId());
				jobStatusInfo.put("designId", job.getDesignId());
				jobStatusInfo.put("locale", job.getJobLocale());
				jobStatusInfo.put("renderType", job.getRenderType());

				User user = null;
				try {
					user = User.loadByUserid(job.getUserId());
				} catch (com.evrinex.dragonfly.framework.security.SecurityException e) {
					Logger.error(RAASJobStatusCacheManager.class, "get user failed for design: "+ job.getUserId());
					// A job whose user cannot be loaded is left out of the file.
					continue;
				}
				jobStatusInfo.put("userName", user.getUserName());
				jobStatusInfo.put("emailAddress", user.getEmailAddress());
				
				cachedJobs.put(jobStatusInfo);
			} catch(Exception e) {
				Logger.error(RAASJobStatusCacheManager.class, "Exception occured for ths job. ID = "+job.getId(), e);
			}
		}

		FileOutputStream fos = null;
		try {
			// The file (setting ...raas.client.cache.jobsFile) is recreated empty before writing.
			String strFilePath = PropertiesManager.getProperties().getProperty(
					"com.evrinex.dragonfly.framework.raas.client.cache.jobsFile", "/DragonFly/CachedJobs.txt");
			File file = new File(strFilePath);
			// Missing parent folders are created so that createNewFile can succeed.
			file.getAbsoluteFile().getParentFile().mkdirs();

			/* Replace any existing file with a new empty one */
			if (file.exists()) file.delete(); 
			file.createNewFile();

			fos = new FileOutputStream(file, false);
			// The JSON text is encoded with the platform default charset.
			fos.write(cachedJobs.toString().getBytes());
			fos.close(); 
			return true;
		} catch (IOException ex) {
			Logger.error(RAASJobStatusCacheManager.class, "Exception occured ", ex);
			return false;
		} finally {
			// Closes the stream if the write failed before the close in the try block.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					Logger.error(RAASJobStatusCacheManager.class, "Exception occured ", e);
				}
			}
		}
	}

	/**
	 * Returns null for an id that is not in completedJobs.
	 */
	public JobStatus getCompletedJobStatus(String jobId) {
		return completedJobs.get(jobId);
	}

	/**
	 * delete the job in the completed job table
	 */
	public boolean removeCompletedJob(String id) {
		// The return value reports whether the id was present.
		if (completedJobs.containsKey(id)) {
			completedJobs.remove(id);
			return true;
		}
		return false;
	}
	
	public int getUserIndex() {
		// Cycles through 1..size: with three users, successive calls return 1, 2, 3, 1.
		if (++userIndex > RAASConstants.oxygenUsers.size()) userIndex -= RAASConstants.oxygenUsers.size();
		return userIndex;
	}
}
