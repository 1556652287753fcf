package com.evrinex.dragonfly.framework.raas.client;

import com.evrinex.dragonfly.framework.raas.JobStatus;
import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.raas.RAASException;
import com.evrinex.dragonfly.framework.raas.data.ConversionData;

public interface IClientFacade 
{
	/**
	 * generate is used to call render as service to generate an async render job.
	 * 
	 */
	public JobStatus generateAsynchronous(ConversionData conversionData, RAASConstants.RAAS_RENDER_TYPE type, 
			int QUALITY) throws RAASException;
	
	/**
	 * generate is used to call render as service to generate a synchronous
	 * render request and return a image.
	 * 
	 */
	public JobStatus generateSynchronous(ConversionData conversionData, int QUALITY);
	
	/**
	 * getJobStatus is used check the status of job which is previously 
	 * submitted.
	 * 
	 */
	public JobStatus getJobStatus(String jobID);
	
	/**
	 * cancel is used to cancel previously submitted rendering job.
	 * 
	 */
	public Boolean cancel(String jobID)  throws RAASException;
}
