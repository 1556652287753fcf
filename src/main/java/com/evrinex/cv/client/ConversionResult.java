package com.evrinex.cv.client;

import com.evrinex.cv.model.JobsResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of the conversion service to a conversion context: the results of its jobs, written
 * as a job context the client reads back (JobContext.fromXML), with the outputs at the URLs they
 * will be written to.
 */
public class ConversionResult {

	private final List<JobsResult> results = new ArrayList<JobsResult>();

	/**
	 * @param result the result of one job of the context
	 */
	public void add(JobsResult result) {
		this.results.add(result);
	}

	/**
	 * @return the job context XML
	 */
	public String toXML() {
		StringBuilder xml = new StringBuilder("<JobContext>\n");
		for (JobsResult result : this.results) {
			xml.append(result.toXML());
		}
		return xml.append("</JobContext>").toString();
	}
}
