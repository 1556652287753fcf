package com.evrinex.cv.model.job;

import com.evrinex.cv.model.JobResult;
import com.evrinex.cv.model.Jobs;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the jobs of a group one at a time, in order, and keeps the result pushed for each job
 * taken.
 */
public class StackableJobs {

	private final Jobs jobs;

	private int next = 0;

	private final List<JobResult> results = new ArrayList<JobResult>();

	/**
	 * @param jobs the group of jobs
	 */
	public StackableJobs(Jobs jobs) {
		this.jobs = jobs;
	}

	/**
	 * Takes the next job of the group.
	 * 
	 * @return the job, or null when all have been taken
	 */
	public Job popJob() {
		if (this.next >= this.jobs.getJobSize()) {
			return null;
		}
		return this.jobs.getJob(this.next++);
	}

	/**
	 * Keeps the result of a job taken.
	 * 
	 * @param result the result
	 */
	public void pushJobResult(JobResult result) {
		this.results.add(result);
	}
}
