package com.evrinex.dragonfly.framework.raas.client;

import com.evrinex.dragonfly.framework.raas.JobStatus;
import com.evrinex.dragonfly.framework.raas.RAASException;

import java.util.Hashtable;

/**
 * RAASJobStatusCache is a implementation of IRAASJobStatusCache.
 * It uses a hashtable to store all the async jobs.
 * 
 *
 */

public class RAASJobStatusCache implements IRAASJobStatusCache {
	
    /**
     * 1st element is a job id string, 2nd element is an object of JobStatus.
     */
    private Hashtable<String, JobStatus> currentJobs = new Hashtable<String, JobStatus>();
	private static IRAASJobStatusCache jobCache = null;
	
	private RAASJobStatusCache(){}
	
	/**
	 * Singleton mode, this method should be synchronized
	 * @return IRAASJobStatusCache 
	 */
	public static IRAASJobStatusCache getInstance() 
	{
		synchronized (RAASJobStatusCache.class) 
		{
			if (jobCache == null)
			{
				jobCache = new RAASJobStatusCache();
			}
		}
		
		return jobCache;
	}
	
	/**
	 * Add a new JobStatus job to cache.
	 * @param jobId is job id
	 * @param jobStatus is job status
	 * @throws RAASException if the job id is null or empty or the status is null
	 */
    public void addJob(String jobId, JobStatus jobStatus) throws RAASException
    {
        if(null == jobId || "".equals(jobId) || null == jobStatus) 
        {
            throw new RAASException("Job id or status was null", 2001);
        }
        
        getCurrentJobs().put(jobId, jobStatus);
    }


	public Hashtable<String, JobStatus> getCurrentJobs() {
		synchronized (RAASJobStatusCache.class) 
		{
			return currentJobs;
		}
	}


	public JobStatus getJobStatus(String jobID) {
		return getCurrentJobs().get(jobID);
	}
	
	/**
	 * Remove a given job from  cache.
	 * @param id is job id
	 * @return boolean is result
	 */
	public boolean removeJob(String id)
	{	
		if (currentJobs.containsKey(id))
		{
			currentJobs.remove(id);
			return true;
		}
		return false;
	}
}
