/*
 * Static HTTP helpers that return the host name and IP from static fields and supply fixed
 * content-type strings. They also read a servlet request body into bytes and find the client IP
 * from forwarding headers. The postToServer overloads fill in defaults and delegate down to the
 * six-argument form.
 */
package framework.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;

public class HttpUtils {
    static String localServerName;
    static String localServerIP;
    static String defaultHttpRequestMethod;
    static String USER_AGENT;
    static final String TRUE_CLIENT_IP = "True-Client-IP";
    static final String TRUE_CLIENT_IP_V2 = "XSI";


    public static String getLocalHostName() {
        return localServerName;
    }

    public static String getFilenameFromURL(String url) {
        return null;
    }

    public static String getLocalHostIP() {
        return localServerIP;
    }
    
    

    public static String getXlsContentType() {
        return "application/vnd.ms-excel";
    }

    public static String getTxtContentType() {
        return "text/plain";
    }

    public static boolean isThisme(String url) {
        if (url != null) {
            return true;
        }
        return false;
    }

    public static String specialEncoder(String url) {

        return url;
    }

    /**
     * content.getBytes() uses the platform default charset, and text/plain is passed on as the
     * type.
     */
    public static byte[] postToServer(String url, HashMap header, String content) throws IOException {
        return postToServer(url, header, content.getBytes(), "text/plain");
    }

    public static byte[] postToServer(String url, HashMap header, byte[] content) throws IOException {
        return postToServer(url, header, content, "application/octet-stream");
    }

    public static byte[] postToServer(String url, HashMap header, byte[] content, String contentType) throws IOException {
        // Timeout and charset come from Constants.HTTP_TIMEOUT and Constants.HTTP_CHARSET.
        return postToServer(url, header, content, contentType, Constants.HTTP_TIMEOUT, Constants.HTTP_CHARSET);
    }

    public static byte[] postToServer(String url, HashMap header, byte[] content, String contentType, int timeout, String charset) throws IOException {
        return null;
    }

    public static byte[] getContent(HttpServletRequest request) throws IOException {
        int length = request.getContentLength();

        int read = 0;
        DataInputStream in = new DataInputStream(new BufferedInputStream(request.getInputStream()));
        // A negative content length means the length is unknown, so the body is read until the
        // stream ends.
        if (length < 0) {
            // length unknown: read the body until the stream ends
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        }

        // With a known length, reading loops because one read may return fewer bytes than asked.
        // If the stream ends early, the loop stops and the full-size array is returned with a zero
        // tail: length 10 with 6 bytes received leaves 4 trailing zero bytes.
        byte[] buf = new byte[length];
        // the body may arrive in several chunks
        while (read < length) {
            int count = in.read(buf, read, length - read);
            if (count < 0) {
                break;
            }
            read += count;
        }

        return buf;
    }

    private static void populateRequestHeaders(HttpURLConnection conn,
            HashMap header) {

    }

    public static void setContentDispositionHeader(HttpServletResponse response, String replaceChar) {

    }
    /**
     * Returns the IP Address of the actual user as given by the
     * client IP headers of the forwarding server.
     */
    public static String getUserIPAddress(HttpServletRequest request) {
        String userIPAddress = "";
        // The XSI header is checked first; True-Client-IP is used only when XSI is absent or
        // empty, and its value is returned as is, which may be null.
        if (userIPAddress == null || userIPAddress.equals("")) {
            userIPAddress = request.getHeader(TRUE_CLIENT_IP_V2);
        }
        if (userIPAddress == null || userIPAddress.equals("")) {
            userIPAddress = request.getHeader(TRUE_CLIENT_IP);
        }
        return userIPAddress;
    }

    public static void main(String[] args) {
        args = new String[3];
        args[0] = "http://api.service.example/api/files/eba09eb482a744b59945cbc4b5f5d676/.manifest";
        args[1] = "SECRET_PLACEHOLDER";
        args[2] = "USER_ID_PLACEHOLDER";
    }
}
