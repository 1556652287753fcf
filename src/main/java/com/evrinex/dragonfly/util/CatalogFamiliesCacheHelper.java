/*
 * Keeps catalog family items for each locale, each locale's map keyed by item id. When the class
 * loads, every supported locale is read from a local JSON file. A single scheduled thread then
 * reloads all locales from the content service, first after 2 seconds and then with the configured
 * delay between runs. Lookups use the current thread's locale, and a locale missing from the cache
 * is loaded from its file on first use. A refresh swaps in a new map for a locale only when the
 * service response parses, so a failed refresh leaves the previous map in place.
 */
package com.evrinex.dragonfly.util;

import com.evrinex.dragonfly.framework.util.LocaleHelper;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.RequestUtil;
import com.evrinex.dragonfly.services.catalog.data.Item;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Caches catalog family items per locale.
 * 
 */
public class CatalogFamiliesCacheHelper {
    private static final String SUFFIX_FAMILY_JSON_FILE = ".families.json";
    /**
     * A concurrent map, because the scheduler thread puts new maps while request threads read
     * them; updates replace a locale's whole map rather than editing it.
     */
    private static Map<String, Map<String, Item>> localeBasedFamilyItemsCache = new ConcurrentHashMap<String, Map<String, Item>>();

    /**
     * One thread, so refreshes run one at a time.
     */
    private static final ScheduledExecutorService contentUpdatingServices = Executors.newScheduledThreadPool(1);

    /**
     * The default 60*60*24*7 is 604800 seconds; the same value serves as the delay between the end
     * of one refresh and the start of the next.
     */
    private static final long CONTENT_UPDATE_INTERVAL_SECONDS = PropertiesManager.getProperties().getLongProperty(
            "com.evrinex.dragonfly.framework.contentUpdateIntervalSeconds", 60 * 60 * 24 * 7); //7 days

    private static final String CONTENT_SERVICE_SERVER = PropertiesManager.getProperties().getProperty(
            "com.evrinex.drg.contentservice.server");

    private static final String CONTENT_SERVICE_BOM_API = PropertiesManager.getProperties().getProperty(
            "com.evrinex.drg.contentservice.familyInfoApi");

    static {
        //initialize all cache info
        for (int i = 0; i < LocaleHelper.supportedLocales.length; i++) {
            String localeStr = (LocaleHelper.supportedLocales[i]).toString();
            // A file read never returns null: a missing file gives an empty map and a bad file
            // gives a partial one, so every supported locale gets an entry.
            Map<String, Item> result = getFamilyInfoHashMap(localeStr, false);
            localeBasedFamilyItemsCache.put(localeStr, result);
        }

        // Under ScheduledExecutorService rules, a RuntimeException thrown from updateCache
        // suppresses all later runs.
        contentUpdatingServices.scheduleWithFixedDelay(new Runnable() {

            public void run() {
                updateCache();
            }

        }, 2, CONTENT_UPDATE_INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    public static void updateCache() {
        for (int i = 0; i < LocaleHelper.supportedLocales.length; i++) {
            String localeStr = (LocaleHelper.supportedLocales[i]).toString();
            Map<String, Item> result = getFamilyInfoHashMap(localeStr, true);
            // Null means the service response failed to parse; skipping the put keeps the older
            // data.
            if (result != null) {
                localeBasedFamilyItemsCache.put(localeStr, result);
            }
        }
    }

    public static Map<String, Item> getCatalogItemsByLocale() {
        String localeStr = (LocaleHelper.getThreadLocale()).toString();

        if (localeBasedFamilyItemsCache.containsKey(localeStr)) {
            return localeBasedFamilyItemsCache.get(localeStr);
        }
        else {
            // Locales outside the supported list end up here and stay cached after the first load.
            Map<String, Item> result = getFamilyInfoHashMap(localeStr, false);
            localeBasedFamilyItemsCache.put(localeStr, result);
            return result;
        }
    }

    /**
     * On a JSONException a content service read returns null; a file read returns a map holding
     * only the items parsed before the failure. A missing file
     * yields "", which JSONArray rejects, giving an empty map.
     */
    private static Map<String, Item> getFamilyInfoHashMap(String localeStr, Boolean fromWebService) {
        Map<String, Item> contentFamilyInfoMap = new HashMap<String, Item>();

        JSONArray jsonArray = null;
        try {
            if (!fromWebService) {
                jsonArray = new JSONArray(readFamilyInfoFromCacheFile(localeStr));
            }
            else {
                jsonArray = new JSONArray(readFamilyInfoFromContentServices(localeStr));
            }

            //populate bomItems
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Item item = createFamilyItemFromJson(jsonObject);
                contentFamilyInfoMap.put(item.getId(), item);
            }
        }
        catch (JSONException e) {
            Logger.error(CatalogFamiliesCacheHelper.class,
                    "error to get json string of bom items, locale = " + localeStr, e);
            if (fromWebService) {
                return null;
            }
        }

        return contentFamilyInfoMap;
    }

    /**
     * All eight keys are required; a missing key or a wrong type throws JSONException, which stops
     * the caller's loop at that entry.
     */
    private static Item createFamilyItemFromJson(JSONObject jsonObject) throws JSONException {
        Item result = new Item();
        result.setId(jsonObject.getString("seekId"));
        result.setProductURL(jsonObject.getString("productURL"));
        result.setDescription(jsonObject.getString("description"));
        result.setLongDescription(jsonObject.getString("longDescription"));
        result.setManufacturer(jsonObject.getString("manufacturer"));

        result.setHasFullFamilyProperties(jsonObject.getBoolean("hasFullFamilyProperties"));
        result.setCategoryTag(jsonObject.getString("categoryTag"));
        result.setUnit(jsonObject.getString("unit"));

        return result;
    }

    private static String readFamilyInfoFromCacheFile(String localeStr) {
        // For example, locale en_US reads "catalog/en_us.families.json", relative to the process's
        // working directory.
        String fileName = localeStr.toLowerCase() + SUFFIX_FAMILY_JSON_FILE;
        File file = new File("catalog/" + fileName);
        try {
            return FileUtils.readFileToString(file, "utf-8");
        }
        catch (IOException e) {
            Logger.error(CatalogFamiliesCacheHelper.class,
                    "error to get json string of bom items, locale = " + localeStr, e);
            // Returning "" makes the caller's JSONArray constructor throw, which turns a missing
            // file into an empty map.
            return "";
        }
    }

    private static String readFamilyInfoFromContentServices(String locale) {
        // The result has the form server + API + "?locale=en_US&env=prod&random=<number>", with
        // env set to "developer" outside production.
        String url = CONTENT_SERVICE_SERVER + CONTENT_SERVICE_BOM_API + "?locale=" + locale;
        //add env info
        if (RequestUtil.isProdEnv()) {
            url += "&env=prod";
        }
        else {
            url += "&env=developer";
        }

        //add random number so responses are not served from a cache
        url += "&random=" + Math.random();

        return RequestUtil.request(url);
    }
}
