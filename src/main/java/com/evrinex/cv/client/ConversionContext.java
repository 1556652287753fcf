package com.evrinex.cv.client;

import com.evrinex.cv.api.Job;
import com.evrinex.cv.api.JobContext;
import com.evrinex.cv.model.Jobs;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A conversion request as the service reads it: the job context a client sent, each job of it a
 * group of {@link Jobs}. A job the client sent without an id gets a new one.
 */
public class ConversionContext {

	private final List<Jobs> allJobs = new ArrayList<Jobs>();

	private ConversionContext(JobContext context) {
		for (Job job : context.getJobs()) {
			if (job.getId() == null) {
				job.setId(UUID.randomUUID().toString());
			}
			this.allJobs.add(new Jobs(job));
		}
	}

	/**
	 * Reads a conversion context.
	 * 
	 * @param xml the job context XML of the client (com.evrinex.cv.api)
	 * @return the context
	 */
	public static ConversionContext fromXML(String xml) {
		return new ConversionContext(JobContext.fromXML(xml));
	}

	/**
	 * @return the jobs, one group per job of the context, in order
	 */
	public List<Jobs> getAllJobs() {
		return this.allJobs;
	}
}
