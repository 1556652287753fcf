package com.evrinex.cv.api.transport;

import com.evrinex.cv.api.Job;
import com.evrinex.cv.api.JobContext;
import com.evrinex.cv.api.util.SQSConnector;
import com.evrinex.cv.api.validator.InvalidJobException;
import com.evrinex.cv.api.validator.ValidatorUtil;

import java.io.IOException;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * send request to the transcoding service by amazon sqs
 * 
 */
public class SQSTransport implements IJobTransport {
    public String topic = null;
    SQSConnector sqsConnector = null;
    
    public SQSTransport(){
        // Reads JVM system properties, not environment variables; an unset property gives null.
        this(System.getProperty("AWS_ACCESS_KEY"), System.getProperty("AWS_SECRET_KEY"), System.getProperty("AWS_TOPIC"));
    }
    
    public SQSTransport(String accessKey, String secretKey, String topic) {
       sqsConnector = new SQSConnector(accessKey, secretKey);
       this.topic = topic;
    }
    
    public JobContext send(JobContext jobContext) throws TransportException, InvalidJobException {
        
        try {
            // validation
            JobContext newJc = validateJobContext(jobContext);          
            
            // The queue's response bytes are ignored.
            SQSConnector.postToServer(getURL(getTopic(), newJc.toXML()));
            
            // Returns the locally validated context with client-generated ids, not a reply from
            // the server.
            return newJc;
        } catch (SignatureException e) {
            throw new TransportException("bad sqs authentication ", e);
        } catch (IOException e) {
            throw new TransportException("fail to connect the sqs server", e);
        }
    }
    
    /**
     * validate the job context, and generate uuid for every Job if valid
     * 
     * @param jobContext
     * @return a new job context with the validated jobs
     * @throws InvalidJobException
     */
    private JobContext validateJobContext(JobContext jobContext) throws InvalidJobException{
        List<Job> jobs=new ArrayList<Job>();
        // Validation stops at the first invalid job; setId changes the caller's Job objects, so
        // earlier jobs already have new ids.
        for( Job job:jobContext.getJobs()){
            // validation the job
            ValidatorUtil.doValidate(job);
            job.setId(UUID.randomUUID().toString());
            jobs.add(job);
        }
        return JobContext.createJobContext(jobs.toArray(new Job[jobs.size()]));
    }
    
    /**
     * Builds the final url, which also includes the signature for
     * authentication
     * 
     * @param queue
     * @param message
     * @return the signed url
     * @throws SignatureException
     */
    private String getURL(String queue, String message)
            throws SignatureException {
        HashMap<String, String> replacableTokens = new HashMap<String, String>();
        // "body" fills the $$body placeholder in SendMessageAPI.
        replacableTokens.put("body", message);
        return sqsConnector.getAWSAuthenticatedURL(SQSConnector.URL_SQS
                + queue, SQSConnector.tokenizeQueryParam(
                SQSConnector.SendMessageAPI, replacableTokens));
    }
    
    private String getTopic(){
        return this.topic;
    }
}
