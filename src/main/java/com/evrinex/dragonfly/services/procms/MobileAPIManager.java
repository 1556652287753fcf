/*
 * Calls a remote mobile API over HTTP GET for professional filters, professionals, gallery items
 * and user data, with each endpoint URL read from application properties. Each public query builds
 * a small JSONObject of parameters and hands it to doGetExecute. doGetExecute serves repeated
 * requests from a local cache, turns the parameters into a query string, checks the HTTP status
 * and the response's "er" code, and caches the raw body. The query methods log any failure and
 * return null. getDisplayValuesByFilters maps normalized filter keys back to display names through
 * the Filters singleton.
 */
package com.evrinex.dragonfly.services.procms;

import com.evrinex.dragonfly.framework.cache.MCClient;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.framework.util.HTTPConnectionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.json.JSONArray;
import org.json.JSONObject;

public class MobileAPIManager {

    /**
     * Lazily created singleton; the shared HttpClient is created alongside it in getInstance.
     */
    private static MobileAPIManager THIS;

    /**
     * Endpoint URLs are read once, when the class loads.
     */
    private static final String MOBILE_API_GET_PROFESSIONALS_BYFILTER = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.getprofessionalsbyfilter");
    private static final String MOBILE_API_GET_PROFESSIONAL_BYID = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.getprofessionalbyid");
    private static final String MOBILE_API_GET_FILTERS = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.getprofessionalfilters");
    private static final String MOBILE_API_GET_GALLERYITEM = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.getgalleryitem");
    private static final String MOBILE_API_GET_USER = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.mobile.api.getuserdata");

    /**
     * Only getInstance sets this client, and doGetExecute uses it, so requests depend on
     * getInstance having run.
     */
    private static HttpClient httpClient;

    private MobileAPIManager() {
    }

    /**
     * The general getter method.
     */
    public static MobileAPIManager getInstance() {
        if (THIS==null) {
            synchronized(MobileAPIManager.class){
                if(THIS==null){
                    // The client is built from the connection manager supplied by
                    // HTTPConnectionUtil, in the same locked block, just before the instance is
                    // stored.
                    httpClient = new HttpClient(HTTPConnectionUtil.getConnectionManager());
                    THIS = new MobileAPIManager();
                }
            }
        }
        return THIS;
    }

    /**
     * Query Professionals Filters.
     *
     * @return JSONArray
     */
    public JSONArray queryProfessionalsFilters() {
        try {
            JSONObject param = new JSONObject();
            // Version 1 and language "en"; these parameters are also part of the cache key, so
            // identical calls are served from the cache.
            param.put("v", 1);
            param.put("l", "en");

            String response = doGetExecute(MOBILE_API_GET_FILTERS, param);
            JSONObject jsonResponse = new JSONObject(response);
            // A missing "f" array throws and is logged, and the method returns null.
            return jsonResponse.getJSONArray("f");
        } catch (Exception e) {
            Logger.error(this.getClass(), e.getMessage());
        }

        return null;
    }

    /**
     * Query Professionals By Filters.
     *
     * @return JSONArray
     */
    public JSONArray queryProfessionalsByFilters(JSONArray fs) {
        try {
            JSONObject param = new JSONObject();
            param.put("v", 1);
            param.put("l", "en");
            // Asks for the first page of at most 200 items; no further pages are fetched.
            param.put("offset", 0);
            param.put("limit", 200);
            // The whole filter array is sent as its JSON text in one "f" parameter.
            param.put("f", fs.toString());

            String response = doGetExecute(MOBILE_API_GET_PROFESSIONALS_BYFILTER, param);
            JSONObject jsonResponse = new JSONObject(response);
            return jsonResponse.getJSONArray("items");
        } catch (Exception e) {
            Logger.error(this.getClass(), e.getMessage());
        }

        return null;
    }

    /**
     * Query a professional by Id.
     *
     * @return JSONObject
     */
    public JSONObject queryProfessionalById(String proId) {
        try {
            JSONObject param = new JSONObject();
            param.put("v", 1);
            // Uses language "en_CA", unlike the filter queries, which send "en".
            param.put("l", "en_CA");
            param.put("id", proId);

            String response = doGetExecute(MOBILE_API_GET_PROFESSIONAL_BYID, param);
            JSONObject jsonResponse = new JSONObject(response);
            return jsonResponse.getJSONObject("pf");
        } catch (Exception e) {
            Logger.error(this.getClass(), e.getMessage());
        }
        return null;
    }

    /**
     * Performs an HTTP GET call to Mobile API.
     *
     * @param itemId
     * @return JSONObject
     */
    public JSONObject getGalleryItemById(String itemId,int type) {
        try {
            JSONObject param = new JSONObject();
            param.put("v", 1);
            param.put("l", "en_CA");
            param.put("tp", type);
            param.put("itm", itemId);

            String response = doGetExecute(MOBILE_API_GET_GALLERYITEM, param);
            JSONObject jsonResponse = new JSONObject(response);

            // Returns the whole response object, not a sub-field.
            return jsonResponse;
        } catch (Exception e) {
            // Logs the item id and type together with the exception.
            Logger.error(this.getClass(),itemId+","+type, e);
        }
        return null;

    }

    /**
     * Performs an HTTP GET call to Mobile API.
     *
     * @param adaUserId
     * @return JSONObject
     */
    public JSONObject getUserData(String adaUserId) {
        try {
            JSONObject param = new JSONObject();
            param.put("id", adaUserId);
            param.put("v", 1);
            param.put("l", "en_CA");

            String response = doGetExecute(MOBILE_API_GET_USER, param);
            return new JSONObject(response);
        } catch (Exception e) {
            Logger.error(this.getClass(),adaUserId, e);
        }
        return null;
    }

    /**
     * Get filters' display values. The first is profs values and the second is loc values.
     *
     * @param filters
     * @return List
     */
    public List<String> getDisplayValuesByFilters(String filters) {

        // Returns null for empty input; otherwise it always returns two entries, comma-joined
        // professions and then comma-joined locations, either of which may be "".
        if (StringUtil.isEmpty(filters)) {
            return null;
        }
        List<String> values = new ArrayList<String>();
        // Segments are compared with already-normalized map keys, so with a prof key "Builder &
        // Developer", "builderanddeveloper-toronto" puts "Builder & Developer" first.
        String[] filterArray = filters.split("-");
        StringBuilder pros = new StringBuilder();
        StringBuilder locs = new StringBuilder();
        for (int i = 0; i < filterArray.length; i++) {
            String curFilter = filterArray[i];
            // Each segment is tried as a profession first; only when that fails is it looked up as
            // a location, so a key found in both counts as a profession.
            String profValue = getDisplayValueByKey(curFilter, Filters.getSingleton().getProf());
            if (!StringUtil.isEmpty(profValue)) {
                pros.append(profValue).append(",");
            } else {
                String locValue = getDisplayValueByKey(curFilter, Filters.getSingleton().getLoc());
                if (!StringUtil.isEmpty(locValue)) {
                    locs.append(locValue).append(",");
                }
            }
        }
        String prosStr = "";
        if (pros.length() > 0) {
            // Drops the trailing comma that the loop appended after the last value.
            prosStr = pros.substring(0, pros.length() - 1);
        }
        String locsStr = "";
        if (locs.length() > 0) {
            locsStr = locs.substring(0, locs.length() - 1);
        }
        values.add(prosStr);
        values.add(locsStr);
        return values;
    }


    /**
     * Scans the map, normalizing each key the way Filters does, and returns the original key as
     * the display name, or "" when nothing matches.
     */
    private String getDisplayValueByKey(String key, Map<String, Integer> collection) {
        Iterator it = collection.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Integer> en = (Map.Entry<String, Integer>) it
                    .next();
            String normalizedKey = Filters.getSingleton().normalize(en.getKey());
            if (normalizedKey.equals(key)) {
                return en.getKey();
            }
        }
        return "";
    }


    private String doGetExecute(String api, JSONObject requestJson) throws Exception {
        // The cache key is the endpoint URL followed by the parameter JSON text.
        String cacheKey = api + requestJson.toString();
        Object cached = MCClient.getLocalCache().get(cacheKey);

        if (cached != null) {
            // Only bodies that passed the status and "er" checks are stored, so a cached body is
            // returned without being checked again.
            return (String) cached;
        }
        long startTime = System.currentTimeMillis();
        if (StringUtil.isEmpty(api)) {
            throw new Exception("MISSING api name.");
        }

        // The array is sized to the parameter count and filled in key order; String.valueOf turns
        // a value such as 200 into "200".
        NameValuePair[] pairs = new NameValuePair[requestJson.length()];
        Iterator it = requestJson.keys();
        int i = 0;
        while (it.hasNext()) {
            String key = (String) it.next();
            String value = String.valueOf(requestJson.get(key));

            pairs[i] = new NameValuePair(key, value);
            i += 1;
        }

        GetMethod get = new GetMethod(api);
        get.setQueryString(pairs);

        //execute the get method
        int status;
        String response;
        try {
            status = httpClient.executeMethod(get);
            response = get.getResponseBodyAsString();
        } finally {
            // Releasing the connection in finally returns it to the manager even when the request
            // or the body read throws.
            get.releaseConnection();
        }

        if (status == HttpStatus.SC_OK) {

            JSONObject responseJson = new JSONObject(response);
            // An absent "er" or an "er" of -1 counts as success; any other code throws with the
            // API, parameters and body in the message.
            if (responseJson.has("er")) {

                int errCode = responseJson.getInt("er");
                if (errCode != -1) {
                    throw new Exception("\nEXCEPTION happens when calling this api=\n" + api + "\n, with request parameter=\n" + requestJson.toString() + "\n, the response =\n" + response + "\n");
                }
            }
            // The timing is logged only for uncached successful calls and covers the HTTP call and
            // parsing.
            long time = System.currentTimeMillis() - startTime;

            Logger.debug(getClass(), "MobileAPI: " + api + "\n" +
                    "RequestJson: " + requestJson + "\n" + "Time: " + time);

            MCClient.getLocalCache().set(cacheKey, response);
            return response;

        } else {
            // Any status other than 200 throws, reporting the endpoint, the parameters and the
            // status.
            throw new Exception("The get method returns error for this api:\n" + api + "\n with param=\n"
                    + requestJson.toString()
                    + "\n returns executeMethod error= " + status);
        }
    }
}
