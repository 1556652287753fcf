/*
 * Declares the operations a render-service client offers: submitting converted data as a render
 * job of a given type and quality, reading the status of one job or a batch of jobs, and
 * cancelling a job. Status and cancel calls address jobs by id string, and every operation may
 * fail with RAASException.
 */
package com.evrinex.dragonfly.framework.raas.render;

import com.evrinex.dragonfly.framework.raas.JobStatus;
import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.raas.RAASException;
import com.evrinex.dragonfly.framework.raas.data.ConvertedData;

import java.util.Map;

/**
 * The interface of RAAS manager.
 */
public interface IRAASManager
{

    public abstract JobStatus callRAAS(ConvertedData convertedData, RAASConstants.RAAS_RENDER_TYPE renderType, int quality) throws RAASException;

    public abstract JobStatus getJobStatus(String jobId) throws RAASException;

    public abstract Map<String, JobStatus> getJobsStatus(String[] jobIds, RAASConstants.RAAS_RENDER_TYPE renderType) throws RAASException;

    public abstract boolean cancel(String jobId) throws RAASException;

    public abstract JobStatus reRenderByJob(String jobId) throws RAASException;

    public abstract JobStatus queryJob(String jobId) throws RAASException;
    
}
