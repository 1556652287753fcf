/*
 * Posts a job context, serialized as XML, to a conversion service over HTTP using the Commons
 * HttpClient library, and parses the reply back into a job context. The constructors fix the
 * target URL and copy the caller's headers into an instance map, which send applies to each
 * request. send serializes the job, posts it as a UTF-8 text/xml body and requires status 200. It
 * then deserializes the response and rejects replies that carry a job error. Failures inside the
 * request and parsing steps surface as TransportException, and the connection is released whether
 * send succeeds or fails.
 */
package com.evrinex.cv.api.transport;

import com.evrinex.cv.api.JobContext;
import com.evrinex.cv.api.validator.InvalidJobException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;

/**
 * send request to the transcoding service by http post
 *
 */
public class HttpEntityTransport implements IJobTransport {
    /**
     * The headers-only constructor sets the default transcoding service url.
     */
    private String cvurl = null;
    /**
     * Charset used both to encode the request body and to decode the response bytes.
     */
    public static final String Encoding = "utf-8";
    /**
     * Headers set on every post; the map is filled by copying entries, so later changes to the
     * caller's map do not reach this transport.
     */
    Map<String, String> httpHeaders = new HashMap<String, String>();
    String method;

    /**
     * construct with default transcoding service url
     */
    public HttpEntityTransport() {
        // Delegates with an empty header map, so only the library's own headers are sent.
        this("http://conversion.example", new HashMap<String, String>());
    }

    /**
     * construct with given http headers
     *
     * @param httpHeaders
     */
    public HttpEntityTransport(
            Map<String, String> httpHeaders) {
        this.cvurl = "http://conversion.example";
        this.method = "POST";
        // A null header map is accepted and leaves the header map empty.
        if (httpHeaders != null) {
            for (java.util.Map.Entry<String, String> h : httpHeaders
                    .entrySet()) {
                this.httpHeaders.put(h.getKey(), h.getValue());
            }
        }
    }

    public HttpEntityTransport(String cvSiteUrl,
                               Map<String, String> httpHeaders) {
        this.cvurl = cvSiteUrl;
        this.method = "POST";
        if (httpHeaders != null) {
            for (java.util.Map.Entry<String, String> h : httpHeaders
                    .entrySet()) {
                this.httpHeaders.put(h.getKey(), h.getValue());
            }
        }
    }

    public JobContext send(JobContext jobContext)
            throws TransportException, InvalidJobException {
        // Serialization happens before the try, so anything it throws reaches the caller
        // unwrapped.
        String jobxml = jobContext.toXML();

        PostMethod post = new PostMethod(cvurl);
        try {
            for (Map.Entry<String, String> e : httpHeaders.entrySet()) {
                post.setRequestHeader(e.getKey(), e.getValue());
            }

            RequestEntity entity = new StringRequestEntity(jobxml, "text/xml",
                    Encoding);
            post.setRequestEntity(entity);
            HttpClient httpclient = new HttpClient();
            // executeMethod sends the request and returns the status code; anything other than
            // exactly 200, including other 2xx codes, is reported as unreachable.
            int respCode = httpclient.executeMethod(post);
            if (respCode != 200) {
                throw new TransportException("the conversion service server is not reachable.");
            }
            // The whole body is buffered and decoded as UTF-8 before parsing.
            String respXml = new String(post.getResponseBody(), Encoding);
            JobContext retJc = null;

            try {
                retJc = JobContext.fromXML(respXml);
                // A parsed reply with a job error becomes an InvalidJobException carrying its code
                // and detail; the catch below wraps that as well, so it reaches the caller as the
                // cause of a TransportException.
                if (retJc.getJobError() != null) {
                    throw new InvalidJobException(retJc.getJobError()
                            .getErrorCode(), "error type : "
                            + retJc.getJobError().getErrorCode() + ","
                            + "error message : "
                            + retJc.getJobError().getDetail());
                }
                return retJc;
            } catch (Exception e) {
                throw new TransportException(e);
            }

        } catch (UnsupportedEncodingException e1) {
            throw new TransportException(e1);
        } catch (IOException e1) {
            throw new TransportException(e1);
        } finally {
            // Runs on success and on every exception, so the connection is always released.
            post.releaseConnection();
        }
    }

}
