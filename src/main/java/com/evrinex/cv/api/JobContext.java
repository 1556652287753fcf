/*
 * Collects a chain of jobs in insertion order, which may end with a JobError. Outside this package
 * it is created only through the static factories, because the constructors are package-private.
 * getJobs and getJob return only Job entries, while getJobError looks only at the last entry.
 */
package com.evrinex.cv.api;

import com.evrinex.cv.api.xml.JobXStream;

import java.util.ArrayList;
import java.util.List;

public class JobContext {

	private List<IJob> jobs=new ArrayList<IJob>();
	
	JobContext(IJob firstJob)
	{
		if(firstJob==null)
		{
			throw new IllegalArgumentException("the first job should not be a null!");
		}
		jobs.add(firstJob);
	}
	
	/**
	 * An array that holds only nulls passes this check but leaves the list empty, so getJobCount
	 * can return 0.
	 */
	JobContext(IJob[] jobs)
	{
		if(jobs==null||jobs.length==0)
		{
			throw new IllegalArgumentException("the job list should not be a empty!");
		}
		for(IJob j : jobs)
		{
			if(j!=null)
				this.jobs.add(j);
		}
	}
	
	private JobContext addJob(IJob nextJob)
	{
		if(nextJob!=null)
			jobs.add(nextJob);
		
		return this;
	}

	/**
	 * Skips non-Job entries such as a trailing JobError, so the array can be shorter than
	 * getJobCount.
	 */
	public Job[] getJobs()
	{
		List<Job> result=new ArrayList<Job>();
		for(IJob j : jobs)
		{
			if(j instanceof Job)
				result.add((Job)j);
		}
		return result.toArray(new Job[result.size()]);
	}
	
	/**
	 * The index counts all entries, so the slot of an error returns null rather than the error.
	 */
	public Job getJob(int index)
	{
		if(index<0||index>=jobs.size())
		{
			return null;
		}
		
		IJob job=jobs.get(index);
		return (job instanceof Job) ? (Job) job : null;
	}
	
	/**
	 * Only the final entry is checked, so an error in any other position is not found.
	 */
	public JobError getJobError()
	{
		if(jobs.size()==0)
		{
			return null;
		}
		
		IJob job=jobs.get(jobs.size()-1);
		if(job instanceof JobError)
			return (JobError)job;
		else
			return null;
	}
	
	public int getJobCount()
	{
		return jobs.size();
	}
	
	public String toXML()
	{
		return JobXStream.getXStream().toXML(this);
	}
	
	public static JobContext createJobContext(Job job)
	{
		return new JobContext(job);
	}
	
	/**
	 * With no jobs, the error becomes the only entry, and a null error then throws from the
	 * single-job constructor. Otherwise addJob skips a null error.
	 */
	public static JobContext createJobContextWithError(Job[] jobs,JobError error)
	{
		
		if(jobs==null||jobs.length==0)
		{
			return new JobContext(error);
		}
		
		JobContext jc=new JobContext(jobs);
		jc.addJob(error);
		return jc;
	}
	
	public static JobContext createJobContext(Job[] jobs) {
		return new JobContext(jobs);
	}
	
	public static JobContext fromXML(String xml)
	{
		
		return (JobContext) JobXStream.getXStream().fromXML(xml);	
	}
}
