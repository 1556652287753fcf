/*
 * Builds signed query-string URLs for the Amazon SQS SendMessage action and sends them as
 * body-less HTTP POSTs. A caller first expands the SendMessageAPI template with
 * tokenizeQueryParam, which substitutes $$-prefixed placeholders. The resulting map and a queue
 * URL then go to getAWSAuthenticatedURL, which adds version, expiry, access key and
 * signature-version parameters and appends an HMAC-SHA1 signature computed by getSignature over
 * getStrippedSortedQueryString. postToServer then issues the request and returns the response
 * body, or throws IOException with the server's error text. The access and secret keys are
 * per-instance state, while the date formatter is shared by all instances.
 */
package com.evrinex.cv.api.util;

import com.evrinex.dragonfly.framework.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * http post sender, which put the job into a queue for processing
 *
 */
public class SQSConnector {
    public static String PARAM_VERSION = "Version";
    public static String URL_SQS = "http://queue.amazonaws.com/";
    /**
     * Query template parsed by tokenizeQueryParam; its $$body value is a placeholder filled from
     * the replacement map under the key body.
     */
    public static String SendMessageAPI = "?Action=SendMessage&MessageBody=$$body&Version=2008-01-01";

    public static String PARAM_SIGNATUTE = "Signature";
    public static  String PARAM_AWS_ACCESS_KEY_ID = "AWSAccessKeyId";
    public static String PARAM_EXPIRES = "Expires";
    public static String PARAM_SIGNATURE_VERSION = "SignatureVersion";
    
    /**
     * Cryptographic hash algorithm (HMAC-SHA1).
     */
    public static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";

    /**
     * Used for building right expire date
     */
    public static SimpleDateFormat awsDateFormatter = new SimpleDateFormat(
            "yyyy-MM-dd");
    
    // aws key related
    public String access_id = null;
    /**
     * Used only as the HMAC key; it is never placed in the URL.
     */
    public String secret_access_key = null;
    
    /**
     * Keys are stored without checks; a null secret fails only later, when signing turns the
     * resulting error into a SignatureException.
     */
    public SQSConnector(String accessId, String secretAccessKey){
        access_id = accessId;
        secret_access_key = secretAccessKey;
    }
    
  /**
   * This method uses the query params, to generate the correct AWS signature
   * URL to the specified Amazon SQS Service.
   * 
   */
    public String getAWSAuthenticatedURL(String url, Map<String, String> queryParams)
            throws SignatureException {
        // These puts modify the caller's map, so it must be mutable, and afterwards it holds the
        // added parameters that are both sent and signed.
        queryParams.put(PARAM_VERSION, "2008-01-01");
        String expires;
        // SimpleDateFormat is not thread-safe and this formatter is static, so each use is locked
        // on it.
        synchronized (awsDateFormatter) {
            // Two days is 172,800,000 ms, which fits in an int; the formatted value carries only
            // the calendar day two days ahead, with no time of day.
            expires = awsDateFormatter.format(new Date(
                        System.currentTimeMillis() + (1000 * 60 * 60 * 24 * 2)));
        }
        queryParams.put(PARAM_EXPIRES, expires);
        queryParams.put(PARAM_AWS_ACCESS_KEY_ID, getAccessID());
        queryParams.put(PARAM_SIGNATURE_VERSION, "1");

        // Append query string delimiter
        if (url.endsWith("?") == false) {
            url += "?";
        }

        // Each pair ends with &, so the Signature pair can be appended directly; pair order
        // follows the HashMap and need not match the sorted order used for signing.
        for (String key : queryParams.keySet()) {
            url = url + key + "=" + URLEncoder.encode(queryParams.get(key)) + "&";
        }
        
        // The signature covers the final map, including the parameters added above, and is
        // URL-encoded because Base64 output can contain +, / and =.
        return url + "Signature="
                        + getSignature(getStrippedSortedQueryString(queryParams), true);
    }

  /**
   * Computes an RFC 2104-compliant HMAC signature String.
   * @param data
   * @param key
   * @param bUrlEncode
   *            Specifies whether to URLEncode the results or not. True means
   *            encode url.
   * @return The Base64-encoded RFC 2104-compliant HMAC signature.
   * @throws SignatureException
   *             when signature generation fails
   */

   public static String getSignature(String data, String key, boolean bUrlEncode)
            throws SignatureException {
		try {
			// The key is taken in the platform's default charset; a null key throws here and is
			// reported as SignatureException.
			SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(),
					HMAC_SHA1_ALGORITHM);
			Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
			mac.init(signingKey);
			// The data is also converted with the platform's default charset, so signer and
			// verifier must agree on it for non-ASCII values.
			byte[] rawHmac = mac.doFinal(data.getBytes());
			// base64-encode the hmac
			String result = Base64.encodeBytes(rawHmac);
			if (bUrlEncode) {
				result = URLEncoder.encode(result, "utf-8");
			}
			return result;
		} catch (Exception e) {
			// Any failure, from a missing algorithm to a null argument, becomes a
			// SignatureException carrying only the original message, not its cause.
			throw new SignatureException("Failed to generate HMAC : "
					+ e.getMessage());
		}
	}
   
   
  public String getSignature(String queryString, boolean bUrlEncode)
      throws SignatureException {
      return getSignature(queryString, secret_access_key, bUrlEncode);
  }
  
  /**
   * 
   * @return access id
   */
  public String getAccessID(){
      return access_id;
  }
  
  /**
   * Generates a String from the method parameters for signing the request.
   * 
   * @param queryParams
   * @return Sorted and stripped query string for signing
   */
  public static String getStrippedSortedQueryString(Map<String, String> queryParams) {
      StringBuilder stringBuilder = new StringBuilder();
      // Keys are ordered ignoring case and joined with their values, with no separators: {a=1,
      // B=2} yields a1B2, where natural ordering would give B2a1. Keys equal apart from case count
      // as one, so only the first added is signed.
      Set<String> sortedKeys = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

      for (String key : queryParams.keySet()) {
          sortedKeys.add(key);
      }

      for (String key : sortedKeys) {
          stringBuilder.append(key);
          // A null value is appended as the text null.
          stringBuilder.append(queryParams.get(key));
      }
      return stringBuilder.toString();
  }


    public static byte[] postToServer(String urlStr) throws IOException {
        byte[] rtn = null;
        HttpURLConnection conn = null;
        OutputStream rawOutStream = null;
        BufferedReader inputReader = null;
        ByteArrayOutputStream byteStream = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // No output stream is opened, so the POST carries no body and all data travels in the
            // URL.
            conn.setRequestMethod("POST");
            conn.setAllowUserInteraction(false);

            // getResponseCode sends the request and reads the status; only 200 counts as success.
            if (conn.getResponseCode() != 200) {
                InputStream errStream = conn.getErrorStream();
                // An absent error stream is replaced by an empty one, so the exception message can
                // still be built.
                inputReader = new BufferedReader(new InputStreamReader(errStream != null ? errStream
                        : new java.io.ByteArrayInputStream(new byte[0])));
                StringBuffer results = new StringBuffer();

                String line;
                while ((line = inputReader.readLine()) != null) {
                    results.append(line);
                }

                rtn = results.toString().getBytes();

                // Thrown inside the try so the finally block still closes the reader and
                // disconnects.
                throw new IOException("Can't post the sqs server"
                        + " for url - " + urlStr + ",return message: "
                        + new String(rtn));
            } else {
                InputStream stream = conn.getInputStream();
                int size;
                // The success body is copied in 2048-byte chunks until read returns -1, so a body
                // of any length is returned whole.
                int chunkSize = 2048;
                byte[] buf = new byte[chunkSize];
                byteStream = new ByteArrayOutputStream(chunkSize);

                while ((size = stream.read(buf)) != -1) {
                    byteStream.write(buf, 0, size);
                }

                rtn = byteStream.toByteArray();
            }

        } finally {
            if (rawOutStream != null) {
                rawOutStream.close();
            }

            if (byteStream != null) {
                byteStream.close();
            }

            if (inputReader != null) {
                inputReader.close();
            }

            if (conn != null) {
                conn.disconnect();
            }

        }
        // Reached only on status 200, with the full response body.
        return rtn;
    }
    
    
    public static Map<String, String> tokenizeQueryParam(String qp,
            Map<String, String> replacebleTokens) {
        HashMap<String, String> queryParams = new HashMap<String, String>();

        // The delimiters ?, & and = split the template into alternating key and value tokens:
        // ?Action=SendMessage&MessageBody=$$body gives Action, SendMessage, MessageBody, $$body.
        // Empty tokens are skipped, so an empty value shifts the pairing, and an odd token count
        // makes the second nextToken throw NoSuchElementException.
        StringTokenizer tokens = new StringTokenizer(qp, "?&=");

        while (tokens.hasMoreTokens()) {
            String key = tokens.nextToken();
            String value = tokens.nextToken();

            // It is a variable whose value needs to be replaced in runtime
            if (value.startsWith("$$")) {
                // Strips the $$ prefix and looks up the rest; substitution happens after
                // splitting, so a replacement such as a message body may itself contain & or =.
                value = replacebleTokens.get(value.substring(2, value.length()));

                // Error out on No-Value
                if (value == null) {
                    throw new RuntimeException("Invalid Query Param: " + qp);
                }
            }

            // A repeated key keeps the value seen last.
            queryParams.put(key, value);
        }

        return queryParams;
    }
}
