package com.evrinex.cv.api.transport;

import com.evrinex.cv.api.JobContext;
import com.evrinex.cv.api.validator.InvalidJobException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * send request to the transcoding service by http get
 *
 */
public class HttpGetTransport implements IJobTransport {
	private String cvurl = null;

	/**
	 * construct with default transcoding service url
	 */
	public HttpGetTransport() {
		cvurl = "http://conversion.example/convert";
	}
	
	/**
	 * construct with given transcoding service url
	 * @param cvsite
	 */
	public HttpGetTransport(String cvsite) {
		cvurl = cvsite;
	}
	
	/**
	 * Every failure, including a job error reported by the service, reaches the caller as a
	 * TransportException.
	 */
	public JobContext send(JobContext jobContext)
			throws TransportException, InvalidJobException {
		HttpURLConnection conn = null;
        
        try {
            conn = openConnection();
        } catch (Exception e) {
            throw new TransportException(e);
        }

        try {
            sendRequest(conn, jobContext);
            
            String resp = receiveResponse(conn);
            
            // parse the response and return the JobContext object
            JobContext retJc = JobContext.fromXML(resp);
            if (retJc.getJobError() != null) {
            	// The catch below wraps this, so it surfaces as a TransportException.
            	throw new InvalidJobException(retJc.getJobError().getErrorCode(), "error type : "  + retJc.getJobError().getErrorCode() + "," 
        			+ "error message : " + retJc.getJobError().getDetail());
            }           
            
            return retJc;
        } catch (Exception e) {
            throw new TransportException(e);
        } finally {
            // conn is non-null here, because openConnection either returned a connection or the
            // method already threw.
            conn.disconnect();
        }
	}
	
    /**
     * send request to transcoding service.
     * 
     * @param conn
     * @param context
     * @throws IOException
     */
    private static void sendRequest(HttpURLConnection conn, JobContext context)
            throws IOException {
        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
        // The body is one form field, "job", holding the job XML URL-encoded as UTF-8.
        dos.writeBytes("job=" + URLEncoder.encode(context.toXML(), "utf-8"));
        
        dos.flush();
        // The request body must be complete before receiveResponse reads the response.
        dos.close();
     
    }

    /**
     * receive response from the server.
     * 
     * @param conn
     * @return the response body
     * @throws Exception
     */
    private static String receiveResponse(HttpURLConnection conn)
            throws Exception {

        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(conn
                .getInputStream(), "utf-8"));

        String buffer;
        // readLine drops line terminators, so the returned body has no newlines between lines.
        while ((buffer = reader.readLine()) != null) {
            builder.append(buffer);
        }

        return builder.toString();
    }

    /**
     * connect to the server.
     * 
     * @return the configured connection
     * @throws Exception
     */
    private HttpURLConnection openConnection() throws Exception {
        try {
            URL url = new URL(cvurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            // Needed so sendRequest can write a request body.
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            return conn;
        } catch (Exception e) {
            // Wraps any URL or connection setup failure under one message.
            throw new Exception("HttpConnection Configuration Exception", e);
        }
    }
}
