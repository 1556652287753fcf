package com.evrinex.cv.model;

import com.evrinex.cv.api.JobContext;
import com.evrinex.cv.api.Resource;
import com.evrinex.cv.api.xml.JobXStream;
import com.evrinex.cv.model.job.Job;

import java.util.ArrayList;
import java.util.List;

/**
 * A job a client sent, as the service handles it: one {@link Job} for each output the client asked
 * for, all of the job's operation and id. The workers get the client's job as it was sent (with its
 * id), as a job context.
 */
public class Jobs {

	/** The seconds a client waits for the outputs of a job. */
	private static final int TIMEOUT = 600;

	private final com.evrinex.cv.api.Job request;

	private final List<Job> jobs = new ArrayList<Job>();

	/**
	 * @param request the client's job, with its id set
	 */
	public Jobs(com.evrinex.cv.api.Job request) {
		this.request = request;
		Operation operation = Operation.valueOf(JobXStream.getXStream().getMapper().serializedClass(request.getClass()));
		for (int i = 0; i < request.getOutput().getResourceNum(); i++) {
			Resource resource = request.getOutput().getResource(i);
			this.jobs.add(new Job(operation, request.getId(), TIMEOUT, new Output(resource.getUri(), resource.getUri(),
					Output.Type.S3FileURL)));
		}
	}

	public int getJobSize() {
		return this.jobs.size();
	}

	public Job getJob(int index) {
		return this.jobs.get(index);
	}

	/**
	 * @return the client's job in a job context, as the workers read it
	 */
	public String toXML() {
		return JobContext.createJobContext(this.request).toXML();
	}
}
