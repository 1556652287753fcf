package com.evrinex.cv.api.transport;

import com.evrinex.cv.api.JobContext;
import com.evrinex.cv.api.validator.InvalidJobException;

/**
 * public interface for send JobContext object by certain transport mechanism
 * 
 */
public interface IJobTransport {
    /**
     * send the job context to transcoding service by a certain transport
     * mechanism
     * 
     * @param jobContext
     * @return the resulting job context
     * @throws TransportException
     * @throws InvalidJobException
     */
    public JobContext send(JobContext jobContext) throws TransportException, InvalidJobException;
}
