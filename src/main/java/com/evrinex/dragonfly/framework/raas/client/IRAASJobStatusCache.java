package com.evrinex.dragonfly.framework.raas.client;

import com.evrinex.dragonfly.framework.raas.JobStatus;
import com.evrinex.dragonfly.framework.raas.RAASException;

import java.util.Hashtable;

/**
 * IRAASJobStatusCache is a cache of the status of async jobs
 * submitted by clients, keyed by job id.
 * 
 *
 */

public interface IRAASJobStatusCache 
{
	public void addJob(String jobId, JobStatus jobStatus) 
			throws RAASException;	
	public boolean removeJob(String jobId);	
	public 	Hashtable<String, JobStatus> getCurrentJobs();
	public JobStatus getJobStatus(String jobID);
}
