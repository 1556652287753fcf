package com.evrinex.dragonfly.framework.util;

import com.evrinex.dragonfly.framework.Constants;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HttpUtils
{
	static String localServerName = null;
	static String localServerIP = null;
	static String defaultHttpRequestMethod = "POST";
	static String USER_AGENT = "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:1.7.8) Gecko/20050511 Firefox/1.0.4";
	final static String TRUE_CLIENT_IP = "True-Client-IP";
    final static String TRUE_CLIENT_IP_V2 = "XSI";
	

    public static String getLocalHostName()
    {
    	try{
    		if(localServerName == null){
    			InetAddress addr = InetAddress.getLocalHost();
    			localServerName = addr.getHostName();
    		}
    		return localServerName;
    	}catch(Exception e){
    		return "localhost";
    	}
    }
    
    public static String getFilenameFromURL(String url)
    {
    	if(!StringUtil.isEmpty(url)){
    		return url.substring(url.lastIndexOf("/") + 1, url.length());
    	}
    	return url;
    } 
	
    /**
     * Get local server IP address
     * @return
     */
    public static String getLocalHostIP()
	{
		try
		{
			if(localServerIP == null){
				InetAddress addr = InetAddress.getLocalHost();
				localServerIP = addr.getHostAddress();
			}
			return localServerIP;
		}
		catch(Exception e)
		{
			return "127.0.0.1";
		}	
	}
	
    /**
     * Get content type of Excel file
     * @return
     */
    public static String getXlsContentType()
    {
    	return "application/vnd.ms-excel";
    }
    
    /**
     * Get content type of txt file
     * @return
     */
    public static String getTxtContentType()
    {
    	return "text/plain";
    }
    
    /**
     * Check if the current server has the same ip address as the specified server host name
     * @param serverName - the server to be checked
     * @return
     */
    public static boolean isThisme(String serverName)
    {
    	try {
			if(!InetAddress.getByName(serverName).getHostAddress().equals(getLocalHostIP())){
				return false;
			}
		} catch (Exception e) {
			Logger.error(HttpUtils.class, e);
			return false;
		}
    	return true;		
    }
    
    public static String specialEncoder(String url){
    	if(StringUtil.isEmpty(url)) return url;
    	return url.replaceAll("[ ]", "%20");
    }
    
    /**
	 * post content to URL
	 * @param urlStr
	 * @param headers
	 * @param content String
	 * @return HTTP response 
	 * @throws IOException if any networking error occurs
	 */
	public static byte[] postToServer(String urlStr, HashMap headers, String content)
    		throws IOException 
	{
    	return postToServer(urlStr, headers, content.getBytes(Constants.DEFAULT_ENCODING));
    }
	
	/**
	 * post content to URL
	 * @param urlStr
	 * @param headers
	 * @param content byte array
	 * @return HTTP response 
	 * @throws IOException if any networking error occurs
	 */
	public static byte[] postToServer(String urlStr, HashMap headers, byte[] content) throws IOException 
	{
		return postToServer(urlStr, headers, content, "application/octet-stream");
	}
	
	/**
	 * post content to URL
	 * @param urlStr
	 * @param headers
	 * @param content
	 * @param contentType
	 * @return
	 * @throws IOException
	 */
	public static byte[] postToServer(String urlStr, HashMap headers, byte[] content, String contentType) 
			throws IOException
	{
		return postToServer(urlStr, headers, content, contentType, Constants.HTTP_READ_TIMEOUT, "");
	}
	
    /**
	 * if timeout=0 means no Timeout will be fired
	 * 
	 * @param urlStr String
	 * @param headers HashMap 
	 * @param content byte[]
	 * @param contentType String
	 * @param timeout int ms
	 * @param httpRequestMethod String, the default method is used when empty
	 * @return HTTP response as bytes
	 * @throws IOException if any networking error occurs
	 */
	public static byte[] postToServer(String urlStr, HashMap headers, byte[] content, String contentType, int timeout, String httpRequestMethod) 
	     throws IOException 
	{
	    byte [] rtn = null;
	    OutputStream rawOutStream = null;
	    InputStream rawInStream = null;
	    BufferedReader inputReader = null;
	    ByteArrayOutputStream byteStream = null;
	    try {
	        URL url = new URL(urlStr);
	        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	        conn.setReadTimeout(timeout);
	        if(StringUtil.isEmpty(httpRequestMethod)){
	        	conn.setRequestMethod(defaultHttpRequestMethod);
	        }else{
	        	conn.setRequestMethod(httpRequestMethod);
	        }
	        conn.setAllowUserInteraction(false);
	        if (content != null) {
	            conn.setDoOutput(true);
	            conn.setRequestProperty("Content-Length", Integer.toString(content.length));
	            conn.setRequestProperty("Content-Type", contentType);
	        }
	        conn.setRequestProperty("User-Agent", USER_AGENT);
	        populateRequestHeaders(conn, headers);
	        // write POST'ed data
	        if (content != null) {
	            rawOutStream = conn.getOutputStream();
	            rawOutStream.write(content);
	        }
			if("HEAD".equals(conn.getRequestMethod()))
			{
				//get response message
				rtn = conn.getResponseMessage().getBytes();
			}
			else if (conn.getResponseCode() == 200) {
	            InputStream stream = conn.getInputStream();
	            rawInStream = stream;
	            // get HTTP content response
	            int chunkSize = 2048;
	            byte[] buf = new byte[chunkSize];
	            byteStream = new ByteArrayOutputStream(chunkSize);
	            int count;
	            while ((count = stream.read(buf)) != -1) {
	                byteStream.write(buf, 0, count);
	            }
	            rtn = byteStream.toByteArray();
	        }  else {
	            InputStream errStream = conn.getErrorStream();
	            inputReader = new BufferedReader(new InputStreamReader(errStream != null ? errStream : new ByteArrayInputStream(new byte[0])));
	            StringBuffer results = new StringBuffer();
	            String line;
	            while ((line = inputReader.readLine()) != null) {
	                results.append(line);
	            }

	            rtn = results.toString().getBytes();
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
	        if (rawInStream != null) {
	            rawInStream.close();
	        }
	    }
	    return rtn;		
	}

	/**
	 * get content from HttpServletRequest. 
	 * @param request
	 * @return
	 * @throws IOException 
	 */
	public static byte[] getContent(HttpServletRequest request) throws IOException
	{
		byte[] content = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream() ;	     
        try {
			InputStream inputStream = request.getInputStream();
			String contentLength = request.getHeader("Content-Length");
			int len = 4096;
			if(contentLength != null && contentLength.length() > 0){
				len = Math.min(Integer.parseInt(contentLength), 4096);
			}
			// a zero-length buffer would never reach end of stream
			if(len <= 0){
				len = 4096;
			}
			byte[] buffer = new byte[len];  
			int bytes_read = 0;	        
		    while ((bytes_read = inputStream.read(buffer)) != -1) {  
		    	baos.write(buffer, 0, bytes_read);
		    } 
		    content = baos.toByteArray(); 
        }finally{  
             try {
            	 baos.close(); 
             } catch (Exception e) {
            	 Logger.error(HttpUtils.class, e);
             }     
        }
        return content;
	}
	
	/**
	 * http(s) request header helper 
	 * 
	 * @param conn - HTTP connection
	 * @param headers - request header map to populate
	 */
    private static void populateRequestHeaders(HttpURLConnection conn, HashMap headers)
    {
        if (headers != null) {
            for (Iterator iter = headers.entrySet().iterator(); iter.hasNext();) {
                Map.Entry entry = (Map.Entry) iter.next();
                String headerName = (String) entry.getKey();
                String headerValue = (String) entry.getValue();
                if (headerValue != null) {
                    conn.setRequestProperty(headerName, headerValue);
                }
            }
        }
    }
	
    public static void setContentDispositionHeader(HttpServletResponse response, String filename){
		StringBuilder quotedFilename = new StringBuilder();
		quotedFilename
		.append("attachment; filename=")
		.append("\"") //$NON-NLS-1$
		.append(filename)
		.append("\""); //$NON-NLS-1$
		response.setHeader("content-disposition", quotedFilename.toString());
    }
    
    /**
     * Returns the user IP address, preferring the forwarded client IP headers
     * over the remote address of the request.
     * 
     * @param request 
     * @return
     */
    public static String getUserIPAddress(HttpServletRequest request){
    	
    	String ip = null;
	    if (request.getRemoteAddr() != null)
	    {
	    	ip =request.getRemoteAddr();
	    }
	    if (request.getHeader(TRUE_CLIENT_IP) != null)
	    {
	    	ip =request.getHeader(TRUE_CLIENT_IP);
	    }
	    if (request.getHeader(TRUE_CLIENT_IP_V2) != null)
	    {
	    	ip =request.getHeader(TRUE_CLIENT_IP_V2);
	    }		
	    
	    return ip;
    }
    
    /** 
     * 给定一个字符串返回一个SHA-256摘要，由64个十六进制的数字组成 
     * @param src 
     * @return String 
     */ 
    public static String getSHA256Hash(String src) {
    	try{
            byte[] btSource = src.getBytes();
            MessageDigest md = MessageDigest.getInstance("SHA-256");   
            md.reset();   
            md.update(btSource);   
            return bytes2Hex(md.digest());  
    	}catch(Exception e){
    		return "";
    	}
       
    } 
    
    /**
     * 字节数组转换为16进制字符串
     * @param bts
     * @return
     */
    private static String bytes2Hex(byte[] bts) {
        String tmp = null;
        StringBuffer sb = new StringBuffer();
        int i;
        
        for (i = 0; i < bts.length; i++) {
            tmp = Integer.toHexString(bts[i] & 0xFF);
            if (tmp.length() == 1) {
                sb.append("0");
            }
            sb.append(tmp);
        }
        return sb.toString();
    }
	
	public static void main(String[] argv) {
		try {
			String url = PropertiesManager.getProperties().getProperty("com.evrinex.httputils.sample.url");
			System.out.println(new String(HttpUtils.postToServer(url, null, (byte[])null, null, 30000, "GET")));
			
		} catch (Exception e) {
			Logger.error(HttpUtils.class, e);
		}
	}
}
