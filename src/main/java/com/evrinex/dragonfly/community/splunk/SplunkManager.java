/*
 * Turns request data into a flat map of string parameters and sends it as one JSON event to a
 * configured HTTP endpoint on a background thread. The request overload copies the first non-empty
 * value of each parameter and merges name=value pairs from an extra query string. It then adds the
 * device type, client IP, event type and a command name taken from the forwarded URI.
 * validateRequest gates that path: a redirector request is sent only when its url appears in the
 * product URL looked up by guid. SplunkCaller wraps the map with fixed fields from properties and
 * a timestamp, then posts it.
 */
package com.evrinex.dragonfly.community.splunk;

import com.evrinex.dragonfly.framework.mobile.MobileAPIManager;
import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.framework.util.HTTPConnectionUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class SplunkManager
{
    // singleton instance
    private static SplunkManager instance;

    /**
     * A shared client built on HTTPConnectionUtil's connection manager; every SplunkCaller posts
     * through it from pool threads.
     */
    private static final HttpClient httpClient = new HttpClient(HTTPConnectionUtil.getConnectionManager());
    /**
     * A cached pool runs each queued event on an idle thread or a new one, so postRequest returns
     * without waiting for the HTTP call.
     */
    private static final ExecutorService threadPool = Executors.newCachedThreadPool();
    
    /**
     * The endpoint URL and the fixed event fields are read once from properties when the class
     * loads.
     */
    private static final String SPLUNK_API = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.social.splunkApi");
    private static final String SPLUNK_AFC = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.social.splunkAfc");
    private static final String SPLUNK_SUBSYS = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.social.splunkSubsystem");
    private static final String SPLUNK_INDEX = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.social.splunkIndex");

    private SplunkManager()
    {

    }

    /**
     * Creates the instance on the first call and returns it afterwards; the instance has no fields
     * of its own, since all shared objects are static.
     */
    public static SplunkManager getInstance()
    {
        if (instance == null) {
            instance = new SplunkManager();
        }
        return instance;
    }

    /**
     * Queues the map and returns at once; a null or empty map is dropped later in
     * SplunkCaller.run. The map is read on another thread, so the caller should not change it
     * after handing it over.
     */
    public void postRequest(Map<String, String> params)
    {
        threadPool.execute(new SplunkCaller(params));
    }

    @SuppressWarnings("rawtypes")
    public void postRequest(HttpServletRequest request, String additionalQueryString)
    {
        // Requests that fail validation produce no event.
        if (!validateRequest(request)) {
            return;
        }
        
        Map propertiesMap = request.getParameterMap();
        
        Map<String, String> params = new HashMap<String, String>();
        
        if (propertiesMap != null && !propertiesMap.isEmpty()) {
            for (Object key : propertiesMap.keySet()) {
                Object value = propertiesMap.get(key);
                // Only the first value of a multi-valued parameter is kept, and a parameter whose
                // first value is blank is skipped entirely.
                if (value != null && value instanceof String[] && ((String[])value).length > 0) {
                    String defaultValue = ((String[])value)[0];
                    if (!StringUtil.isEmpty(defaultValue)) {
                        params.put((String)key, ((String[])value)[0]);
                    }
                }
            }
        }
        
        // Pairs from the extra string are put after the request parameters, so a same-named key
        // overrides the request value. Values are not URL-decoded. For example, "x=" gives x with
        // an empty value, and "a=b=c" gives key a with value "b=c". A pair like "=5" or "abc" is
        // skipped because the '=' must sit at index 1 or later.
        if (!StringUtil.isEmpty(additionalQueryString)) {
            String[] queryPairs = additionalQueryString.split("&");
            for (String queryPair : queryPairs) {
                if (!StringUtil.isEmpty(queryPair) && queryPair.indexOf("=") >= 1) {
                    int queryIndex = queryPair.indexOf("=");
                    params.put(queryPair.substring(0, queryIndex), queryPair.substring(queryIndex+1));
                }
            }
        }
        
        // The user agent is matched in lower case. iPad or iPhone is checked before Android, and
        // anything else, including a missing header, counts as web.
        String userAgent = request.getHeader("User-Agent");
        String deviceType = "web";
        if (!StringUtil.isEmpty(userAgent) && userAgent.toLowerCase().matches(".*(ipad|iphone).*")) {
            deviceType = "iOS";
        }
        else if (!StringUtil.isEmpty(userAgent) && userAgent.toLowerCase().matches(".*(android).*")) {
            deviceType = "Android";
        }
        params.put("dt", deviceType);
        
        // This variable is reused: here it holds the client address, not a URI.
        String requestURI = request.getRemoteAddr();
        params.put("client_ip", requestURI);
        
        // dt, client_ip and event_type are set after the merge, so they override any same-named
        // parameter.
        params.put("event_type", "app.command");
        
        // command is filled from the forwarded URI only when neither the parameters nor the extra
        // string supplied one. For example, "/brands/redirector" loses its leading slash and
        // becomes "brands_redirector".
        requestURI = (String)request.getAttribute("javax.servlet.forward.request_uri");
        if (!StringUtil.isEmpty(requestURI) && !params.keySet().contains("command")) {
            if (requestURI.startsWith("/")) {
                requestURI = requestURI.substring(1);
            }
            requestURI = requestURI.replace("/", "_");
            params.put("command", requestURI);
        }
        
        postRequest(params);
    }
    
    public void postRequest(HttpServletRequest request)
    {
        postRequest(request, null);
    }
    
    @SuppressWarnings("unchecked")
    public boolean validateRequest(HttpServletRequest request)
    {
        // Only redirector requests are checked, detected either by the forwarded URI or by a
        // command parameter equal to brands_redirector in any case; every other request passes.
        String requestURI = (String)request.getAttribute("javax.servlet.forward.request_uri");
        if ((!StringUtil.isEmpty(requestURI) && requestURI.indexOf("/brands/redirector") >= 0) || "brands_redirector".equalsIgnoreCase((request.getParameter("command")))) {
            
            String guid = request.getParameter("guid");
            String url = request.getParameter("url");
            if (StringUtil.isEmpty(guid) || StringUtil.isEmpty(url)) {
                Logger.warn(SplunkManager.class, "guid or url is empty, guid=" + guid + ", url=" + url);
                return false;
            }
            
            // The event counts as valid only when the stemmed url is found inside the product URL
            // registered for guid.
            String productUrl = MobileAPIManager.getInstance().getProductItemUrlById(guid);
            if (StringUtil.isEmpty(productUrl)) {
                Logger.warn(SplunkManager.class, "product url is empty");
                return false;
            }
            
            // The url is compared first against the raw product URL, then against its UTF-8
            // decoded form, so an encoded product URL can still match. If decoding fails, the raw
            // URL is compared again.
            String stemUrl = stemUrlString(url);
            if (productUrl.contains(stemUrl)) {
                return true;
            }
            
            try {
                productUrl = URLDecoder.decode(productUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.warn(SplunkManager.class, "url decoding error, url=" + productUrl, e);
            }
            return productUrl.contains(stemUrl);
        }
        return true;
    }
    
    private String stemUrlString(String url)
    {
        String stemmedUrl = url;
        if (stemmedUrl.startsWith("http://")) {
            stemmedUrl = stemmedUrl.substring(7);
        }
        
        if (stemmedUrl.startsWith("https://")) {
            stemmedUrl = stemmedUrl.substring(8);
        }
        
        if (stemmedUrl.endsWith("/") || stemmedUrl.endsWith("?") || stemmedUrl.endsWith("&")) {
            stemmedUrl = stemmedUrl.substring(0, stemmedUrl.length() - 1);
        }
        
        int index = stemmedUrl.indexOf("#");
        if (index > 0) {
            stemmedUrl = stemmedUrl.substring(0, index);
        }
        return stemmedUrl;
    }
    
    /**
     * Builds and sends one event from its map on a pool thread, logging failures instead of
     * throwing them.
     */
    private static class SplunkCaller implements Runnable
    {
        private final Map<String, String> params;

        private SplunkCaller(Map<String, String> params)
        {
            this.params = params;
        }

        @Override
        public void run()
        {
            if (params == null || params.isEmpty()) {
                return;
            }
            JSONArray array = new JSONArray();
            JSONObject json = new JSONObject();
            Date date = DateTimeUtil.GetCurrentGMTDateTime();
            // A new formatter is created on each run because SimpleDateFormat instances are not
            // thread-safe, and run executes on pool threads.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            String timestamp = sdf.format(date);
            
            try {
                // The fixed fields go in first, so a parameter named afc, sub_system, index or
                // timestamp replaces them. A failure while filling is logged, and the partly
                // filled object is still sent.
                json.put("afc", SPLUNK_AFC);
                json.put("sub_system", SPLUNK_SUBSYS);
                json.put("index", SPLUNK_INDEX);
                json.put("timestamp", timestamp);

                Set<String> keys = params.keySet();

                for (String key : keys) {
                    String value = params.get(key);
                    if (value != null) {
                        json.put(key, value);
                    }
                }
            }
            catch (Exception ex) {
                Logger.error(SplunkManager.class, ex);
            }
            // The endpoint receives a one-element JSON array holding the event.
            array.put(json);

            StringRequestEntity requestEntity = null;
            try {
                requestEntity = new StringRequestEntity(array.toString(), "application/json", "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.error(SplunkCaller.class, e);
                return;
            }

            PostMethod post = new PostMethod(SPLUNK_API);
            post.setRequestEntity(requestEntity);

            try {
                // A non-200 status is logged together with the response body, and exceptions are
                // logged too. In both cases the connection is released in finally.
                int response = httpClient.executeMethod(post);

                if (response != 200) {
                    Logger.error(SplunkCaller.class, "post event to splunk error, " + response + ", " + post.getResponseBodyAsString());
                }
            }
            catch (Exception ex) {
                Logger.error(SplunkCaller.class, "post event to splunk error, " + ex);
            }
            finally {
                post.releaseConnection();
            }
        }
    }
}
