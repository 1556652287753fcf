/*
 * Describes a failed job by code, detail and an optional job id. As an IJob it can close a
 * JobContext chain, and it round-trips through the shared JobXStream.
 */
package com.evrinex.cv.api;

import com.evrinex.cv.api.xml.JobXStream;

public class JobError implements IJob {

	private String code;
	private String detail;
	/**
	 * No constructor here assigns debug, so it is null unless set while parsing XML.
	 */
	private String debug;
	private String jobid;

	public JobError(String code, String detail) {
		this.code = code;
		this.detail = detail;
	}
	
	/**
	 * The job id comes first, before code and detail.
	 */
	public JobError(String jobid,String code, String detail) {
		this.code = code;
		this.detail = detail;
		this.jobid =jobid;
	}

	public String getErrorCode() {
		return code;
	}

	public String getDetail() {
		return detail;
	}

	public String getJobId() {
		return jobid;
	}
	
	public String getDebug() {
		return debug;
	}

	public String toXML() {

		return JobXStream.getXStream().toXML(this);
	}

	public static JobError fromXML(String xml) {
		return (JobError) JobXStream.getXStream().fromXML(xml);
	}

}
