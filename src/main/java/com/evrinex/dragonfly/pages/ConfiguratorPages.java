/*
 * Loads product configurator data from a configured HTTP API and turns a part:material selection
 * into 36 frame image URLs. configuratorImages gets the data through getConfiguratorData and
 * getConfiguratorApiResponse. It then builds part image URLs for each frame and asks an image
 * composite service to compose the frame (compositeImages) or mirror an earlier one (flipImage).
 * Finally it rewrites each returned URL to one of eight CDN hosts. The single instance shares one
 * static HttpClient. The composite endpoint is stored per thread at the start of
 * configuratorImages and read by the POST methods, so those must run on the same thread after it
 * is set. Composite and flip results are kept in the centralized cache with no expiry.
 */
package com.evrinex.dragonfly.pages;

import com.evrinex.dragonfly.framework.cache.MCClient;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.framework.util.HTTPConnectionUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfiguratorPages {

    /**
     * The id is appended straight to this value with no separator, and the whole string is also
     * the cache key.
     */
    private static final String configuratorAPI = PropertiesManager.getProperties()
            .getProperty("com.evrinex.dragonfly.config.api.url");

    private static final String imageCompositeDefaultAPI = PropertiesManager.getProperties()
            .getProperty("com.evrinex.dragonfly.api.imagecomposite.url");

    /**
     * Upper bound for resolution; frames at exactly this size carry no size in their file name.
     */
    private static final int HighResolution = 2048;

    /**
     * Resolution used by the overload that takes only an id and variations.
     */
    private static final int LowResolution = 600;

    /**
     * Bucket named in buildFinalImageUrl; the host that replaceUrlWithCloudFront rewrites contains
     * the same name.
     */
    public static final String targetS3Bucket = "autodesk-dragonfly-content";

    /**
     * Path segment after which buildFinalImageKey reads the brand name, and the first segment of
     * every key it builds.
     */
    public static final String targetS3Key = "configurator";

    /**
     * Static and shared by every request; it is created in the constructor only if not already
     * set.
     */
    private static HttpClient httpClient;

    private static ConfiguratorPages instance;

    // per thread, so concurrent calls each send their image requests to their own composite server
    private final ThreadLocal<String> imageCompositeAPI = new ThreadLocal<String>();

    /**
     * Private so that instances come only from getInstance, which is synchronized to create
     * exactly one.
     */
    private ConfiguratorPages() {
        if (httpClient == null) {
            httpClient = new HttpClient(HTTPConnectionUtil.getConnectionManager());
        }
    }

    public static synchronized ConfiguratorPages getInstance() {
        if (instance == null) {
            instance = new ConfiguratorPages();
        }

        return instance;
    }

    /**
     * The full request URL doubles as the cache key, and a response is cached for 5 seconds. A
     * non-200 status, an empty body or an IOException returns null and caches nothing. The
     * connection is released in every case.
     */
    private String getConfiguratorApiResponse(String id) {
        String cacheKey = configuratorAPI + id;
        Object cacheObj = MCClient.getCentralizedCache().get(cacheKey);
        if (cacheObj != null) {
            return (String) cacheObj;
        }

        GetMethod get = new GetMethod(cacheKey);
        try {
            int status = httpClient.executeMethod(get);
            if (status != HttpServletResponse.SC_OK) {
                return null;
            }
            String resp = get.getResponseBodyAsString();
            if (StringUtil.isEmpty(resp)) {
                return null;
            }

            MCClient.getCentralizedCache().set(cacheKey, resp, 5L, TimeUnit.SECONDS);
            return resp;

        } catch (IOException e) {
            Logger.error(ConfiguratorPages.class, "call configurator api error,id=" + id, e);
        } finally {
            get.releaseConnection();
        }
        return null;
    }

    /**
     * For an empty id or no API response, the result has null maps and version 0.
     * compositeImageVersion is 1 when the JSON lacks it.
     */
    public ApiResponseData getConfiguratorData(String id) {
        ApiResponseData response = new ApiResponseData();
        if (StringUtil.isEmpty(id)) {
            return response;
        }
        String resp = getConfiguratorApiResponse(id);
        if (StringUtil.isEmpty(resp)) {
            return response;
        }

        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(resp);

            response.setProductName(jsonObj.optString("productName"));
            response.setDescription(jsonObj.optString("description"));
            response.setVariationImageUrlPrefix(jsonObj.optString("variationImageUrlPrefix"));
            response.setCompositeImageVersion(jsonObj.optInt("compositeImageVersion", 1));

            Map<String, List<MaterialDetail>> materialMap = new HashMap<String, List<MaterialDetail>>();
            Map<String, String> defaultMaterialMap = new HashMap<String, String>();

            // "mats" maps each part name to an array of material objects, and each array becomes a
            // list of MaterialDetail.
            if (jsonObj.has("mats")) {
                JSONObject matsJsonObj = jsonObj.getJSONObject("mats");
                if (matsJsonObj.length() > 0) {
                    for (int i = 0; i < matsJsonObj.names().length(); i++) {
                        String partsName = matsJsonObj.names().getString(i);
                        List<MaterialDetail> materialDetails = convert2MaterialDetails(
                                matsJsonObj.getJSONArray(partsName));
                        materialMap.put(partsName, materialDetails);
                    }
                }
            }
            if (jsonObj.has("defaultMats")) {
                JSONObject defaultMatsJsonObj = jsonObj.getJSONObject("defaultMats");
                if (defaultMatsJsonObj.length() > 0) {
                    for (int i = 0; i < defaultMatsJsonObj.names().length(); i++) {
                        String partsName = defaultMatsJsonObj.names().getString(i);
                        String partsValue = defaultMatsJsonObj.getString(partsName);
                        defaultMaterialMap.put(partsName, partsValue);
                    }
                }
            }
            // Both maps are set only after both loops finish. A JSONException while parsing
            // therefore leaves them null, which configuratorImages treats as no data.
            response.setMaterialMap(materialMap);
            response.setDefaultMaterialMap(defaultMaterialMap);
        } catch (JSONException e) {
            Logger.error(ConfiguratorPages.class, "json exception", e);
        }
        return response;
    }

    /**
     * Uses the default composite endpoint and 600 px frames.
     */
    public List<String> configuratorImages(String id, String... variations) {
        return configuratorImages(id, null, LowResolution, variations);
    }

    /**
     * Returns one URL per frame, 36 in all. The list is empty when id is empty, when there is no
     * material data, or when any part in "mats" lacks a "part:material" entry. The composite
     * server applies to this call's image requests only. A
     * resolution of 0 or less, or above 2048, becomes 2048.
     */
    public List<String> configuratorImages(String id, String compositeServer, int resolution, String... variations) {

        // This is set before any early return, so the POST methods always read this call's
        // endpoint. A given server s becomes s + "/service/imagecomposite".
        imageCompositeAPI.set(StringUtil.isEmpty(compositeServer) ? imageCompositeDefaultAPI : compositeServer + "/service/imagecomposite");
        if (resolution <= 0 || resolution > HighResolution) {
            resolution = HighResolution;
        }

        List<String> images = new ArrayList<String>();
        if (StringUtil.isEmpty(id)) {
            return images;
        }

        ApiResponseData response = getConfiguratorData(id);

        // Proceeds when either map has entries, for example a product with only default materials.
        if (response.getMaterialMap() == null || response.getDefaultMaterialMap() == null
                || (response.getMaterialMap().isEmpty() && response.getDefaultMaterialMap().isEmpty())) {
            return images;
        }

        // Copied into a mutable list so defaults can be merged and the list sorted.
        List<String> variationList = new ArrayList<String>(Arrays.asList(variations));
        // all parts should be put in map with part:material
        Set<String> variationPartSet = new HashSet<String>();
        for (String v : variationList) {
            if (StringUtil.isEmpty(id)) {
                continue;
            }

            // Only entries with exactly one ':' count: "Seat:Red" marks the part "Seat", while
            // "Seat" or "a:b:c" are ignored.
            String[] partMap = v.split(":");
            if (partMap.length == 2) {
                variationPartSet.add(partMap[0]);
            }
        }

        // validation, at any time and frame, the variation list should have each
        // part:material
        for (String k : response.getMaterialMap().keySet()) {
            if (!variationPartSet.contains(k)) {
                return images;
            }
        }

        // Defaults fill only parts the caller did not give. With variations ["Seat:Red"] and
        // defaults {Seat: Blue, Leg: Oak}, the list becomes ["Seat:Red", "Leg:Oak"].
        if (!response.getDefaultMaterialMap().isEmpty()) {
            // add the default material map to variation list
            List<String> mergedVariationList = new ArrayList<String>();
            mergedVariationList.addAll(variationList);
            for (String defaultMaterial : response.getDefaultMaterialMap().keySet()) {
                if (!variationPartSet.contains(defaultMaterial)) {
                    mergedVariationList.add(defaultMaterial + ":" + response.getDefaultMaterialMap().get(defaultMaterial));
                }
            }

            variationList = mergedVariationList;
        }

        // Sorting makes the file name, and so the cache key, independent of argument order. For
        // example, ["Seat:Red", "Leg:Oak"] becomes ["Leg:Oak", "Seat:Red"].
        Collections.sort(variationList);

        if (variationList.contains("Background")) {
            variationList.remove("Background");
        }

        // Resolution 600 adds "600-" to the name; 2048 adds nothing.
        String resolutionStr = "";
        if (resolution < HighResolution) {
            resolutionStr = resolution + "-";
        }

        int compositeImageVersion = response.getCompositeImageVersion();

        // composite variation images and background
        // 36 frames; frames 20 to 36 are mirrored from frames 18 down to 2
        for (int i = 1; i <= 36; i++) {

            // With an empty material value the background path has no material folder:
            // prefix/Background/model_Background_0005.png for frame 5.
            String backgroundUrl = buildVariationUrl(response.getVariationImageUrlPrefix(), "Background", "", i);

            List<String> variationUrls = new ArrayList<String>();

            StringBuilder fileNameBuilder = new StringBuilder();
            for (String v : variationList) {
                if (StringUtil.isEmpty(v)) {
                    continue;
                }
                String[] partMap = v.split(":");
                if (partMap.length != 2) {
                    continue;
                }

                String variationUrl = buildVariationUrl(response.getVariationImageUrlPrefix(), partMap[0], partMap[1],
                        i);
                variationUrls.add(variationUrl);

                // For the sorted example, frame 5 at 600 px and version 2 is named
                // "Leg-Oak-Seat-Red-600-2-0005.jpg".
                fileNameBuilder.append(partMap[0]).append("-").append(partMap[1]).append("-");
            }
            fileNameBuilder.append(resolutionStr);
            if (compositeImageVersion > 1) {
                fileNameBuilder.append(compositeImageVersion).append("-");
            }

            // The copy is taken before the frame number is added, so fileNameBuilder can still
            // receive the mirror source's frame number below.
            StringBuilder finalNameBuilder = new StringBuilder(fileNameBuilder);
            finalNameBuilder.append(String.format("%04d", i)).append(".jpg");

            // append the index here for the mirrored images which does not need composing
            int flipIndex = flipIndex(i);
            // The source name shares this frame's prefix, so it names an image composed earlier in
            // this loop. Frame 20 mirrors "…0018.jpg", which was produced two iterations before.
            // The ascending loop order is what makes each source exist first.
            if (flipIndex > 0) {
                String flipUrl = flipImage(id, backgroundUrl,
                        fileNameBuilder.append(String.format("%04d", flipIndex)).append(".jpg").toString(),
                        finalNameBuilder.toString(), resolution);
                // Each frame number picks its CDN host, so the 36 frames are spread across eight
                // hosts.
                images.add(replaceUrlWithCloudFront(flipUrl, i));
            } else {
                String compositedUrl = compositeImages(id, backgroundUrl, variationUrls,
                        finalNameBuilder.toString(), resolution);
                images.add(replaceUrlWithCloudFront(compositedUrl, i));
            }
        }
        return images;
    }

    /**
     * Maps frame 20 to 18 and frame 36 to 2; frames 1 to 19 return -1 and are composed.
     */
    private int flipIndex(int originalIndex) {
        if (originalIndex >= 20 && originalIndex <= 36) {
            return 38 - originalIndex;
        }
        return -1;
    }

    /**
     * The host number is index mod 8, with 0 turned into 8: index 8 gives 8, 9 gives 1 and 36
     * gives 4. Every occurrence of the bucket host is replaced. A URL without it, including the
     * empty string from a failed request, is returned unchanged.
     */
    public String replaceUrlWithCloudFront(String url, int index) {
        // spread the images over the hosts numbered 1 to 8
        // map the index to the 1 to 8
        index = index % 8;
        if (index == 0) {
            index = 8;
        }
        String cloudFront = String.format("static%s.cdn.example", index);
        return url.replace("autodesk-dragonfly-content.s3.amazonaws.com", cloudFront);
    }

    /**
     * Only non-empty results are cached, and with no expiry, so a failed flip is retried on the
     * next call.
     */
    private String flipImage(String id, String backgroundUrl, String originalFileName, String flipFileName,
            int resolution) {
        String cacheKey = backgroundUrl + originalFileName + flipFileName;
        Object cacheObj = MCClient.getCentralizedCache().get(cacheKey);

        if (cacheObj != null) {
            return (String) cacheObj;
        }

        String result = doFlipImage(id, backgroundUrl, originalFileName, flipFileName, resolution);

        if (!StringUtil.isEmpty(result)) {
            MCClient.getCentralizedCache().set(cacheKey, result);
        }
        return result;
    }

    /**
     * This method and doCompositeImages are both synchronized on the single instance, so only one
     * composite-service request runs at a time. It returns the response's "message" when "status"
     * is "Success", and "" otherwise.
     */
    private synchronized String doFlipImage(String id, String backgroundUrl, String originalFileName,
            String flipFileName, int resolution) {
        PostMethod post = new PostMethod(imageCompositeAPI.get());
        post.addParameter("id", id);
        post.addParameter("backgroundUrl", backgroundUrl);
        post.addParameter("originalFileName", originalFileName);
        post.addParameter("flipFileName", flipFileName);
        post.addParameter("mirror", "true");
        post.addParameter("resolution", String.valueOf(resolution));

        try {
            int status = httpClient.executeMethod(post);
            if (status != HttpServletResponse.SC_OK) {
                return "";
            }

            String resp = post.getResponseBodyAsString();

            if (StringUtil.isEmpty(resp)) {
                return "";
            }

            try {
                JSONObject jsonObj = new JSONObject(resp);
                if (!"Success".equals(jsonObj.optString("status"))) {
                    return "";
                }
                return jsonObj.optString("message");
            } catch (JSONException e) {
                Logger.error(ConfiguratorPages.class, e);
            }
        } catch (IOException e) {
            Logger.error(ConfiguratorPages.class, "flip image error", e);
        } finally {
            post.releaseConnection();
        }
        return "";
    }

    private String compositeImages(String id, String backgroundUrl, List<String> variationUrls, String fileName,
            int resolution) {
        // The file name encodes the sorted selection, resolution, version and frame, so together
        // with the background URL it identifies one composed image.
        String cacheKey = backgroundUrl + fileName;
        Object cacheObj = MCClient.getCentralizedCache().get(cacheKey);

        if (cacheObj != null) {
            return (String) cacheObj;
        }
        String result = doCompositeImages(id, backgroundUrl, variationUrls, fileName, resolution);

        if (!StringUtil.isEmpty(result)) {
            MCClient.getCentralizedCache().set(cacheKey, result);
        }
        return result;
    }

    /**
     * One "variationUrl" parameter is sent for each part, in the sorted order of the variation
     * list. The result rules match doFlipImage.
     */
    private synchronized String doCompositeImages(String id, String backgroundUrl, List<String> variationUrls,
            String fileName, int resolution) {
        PostMethod post = new PostMethod(imageCompositeAPI.get());
        post.addParameter("id", id);
        post.addParameter("backgroundUrl", backgroundUrl);
        for (String v : variationUrls) {
            post.addParameter("variationUrl", v);
        }
        post.addParameter("fileName", fileName);
        post.addParameter("resolution", String.valueOf(resolution));

        try {
            int status = httpClient.executeMethod(post);
            if (status != HttpServletResponse.SC_OK) {
                return "";
            }

            String resp = post.getResponseBodyAsString();

            if (StringUtil.isEmpty(resp)) {
                return "";
            }

            try {
                JSONObject jsonObj = new JSONObject(resp);
                if (!"Success".equals(jsonObj.optString("status"))) {
                    return "";
                }
                return jsonObj.optString("message");
            } catch (JSONException e) {
                Logger.error(ConfiguratorPages.class, e);
            }
        } catch (IOException e) {
            Logger.error(ConfiguratorPages.class, "composite image error", e);
        } finally {
            post.releaseConnection();
        }
        return "";
    }

    /**
     * Missing "skuId" or "thumb" become "" through optString. An element that is not an object
     * throws, and getConfiguratorData catches the exception.
     */
    private List<MaterialDetail> convert2MaterialDetails(JSONArray partsValue) throws JSONException {
        List<MaterialDetail> materialDetails = new ArrayList<MaterialDetail>();
        for (int i = 0; i < partsValue.length(); i++) {
            MaterialDetail materialDetail = new MaterialDetail();
            materialDetail.setSkuId(partsValue.getJSONObject(i).optString("skuId"));
            materialDetail.setThumb(partsValue.getJSONObject(i).optString("thumb"));
            materialDetails.add(materialDetail);
        }
        return materialDetails;
    }

    /**
     * For prefix P, part "Seat", value "Red" and index 5, this gives
     * P/Seat/Red/model_Seat_Red_0005.png. An empty value drops both "Red" segments, and an empty
     * part name returns P alone.
     */
    private String buildVariationUrl(String prefix, String partName, String partValue, int index) {
        // return variation url for the specified part:material
        // don't modify the path structure

        StringBuilder sb = new StringBuilder(prefix);

        if (StringUtil.isEmpty(partName)) {
            return sb.toString();
        }

        sb.append("/").append(partName).append("/");
        if (!StringUtil.isEmpty(partValue)) {
            sb.append(partValue).append("/");
        }

        sb.append("model_").append(partName).append("_");

        if (!StringUtil.isEmpty(partValue)) {
            sb.append(partValue).append("_");
        }

        sb.append(String.format("%04d", index)).append(".png");

        return sb.toString();
    }

    /**
     * Prefixes the key from buildFinalImageKey with the bucket's HTTP host.
     */
    public String buildFinalImageUrl(String backgroundUrl, String id, String fileName) {
        String finalUrl = new StringBuilder("http://").append(targetS3Bucket).append(".s3.amazonaws.com/")
                .append(buildFinalImageKey(backgroundUrl, id, fileName)).toString();

        return finalUrl;
    }

    /**
     * The brand is the path segment right after "/configurator/". For example,
     * "x/configurator/b/Background/…" gives "configurator/b/images/<id>/final/<fileName>". The
     * result is null when that segment marker is missing or at position 0. A '/' must follow the
     * brand segment.
     */
    public String buildFinalImageKey(String backgroundUrl, String id, String fileName) {
        int brandIndex = backgroundUrl.indexOf("/" + targetS3Key + "/");
        if (brandIndex <= 0) {
            return null;
        }
        String brandName = backgroundUrl.substring(brandIndex + targetS3Key.length() + 2);
        brandName = brandName.substring(0, brandName.indexOf("/"));

        String finalUrl = new StringBuilder().append(targetS3Key).append("/").append(brandName).append("/images/")
                .append(id).append("/final/").append(fileName).toString();

        return finalUrl;
    }

    /**
     * Filled by getConfiguratorData; fields that are never set stay null, or 0 for the version.
     */
    public static class ApiResponseData {

        private String productName;
        private String description;
        private String variationImageUrlPrefix;
        private Map<String, List<MaterialDetail>> materialMap;
        private Map<String, String> defaultMaterialMap;
        /**
         * Values above 1 are written into frame file names, so changing the version yields new
         * cache keys and new images.
         */
        private int compositeImageVersion;

        /**
         * @return the productName
         */
        public String getProductName() {
            return productName;
        }

        /**
         * @param productName
         *            the productName to set
         */
        public void setProductName(String productName) {
            this.productName = productName;
        }

        /**
         * @return the description
         */
        public String getDescription() {
            return description;
        }

        /**
         * @param description
         *            the description to set
         */
        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * @return the variationImageUrlPrefix
         */
        public String getVariationImageUrlPrefix() {
            return variationImageUrlPrefix;
        }

        /**
         * @param variationImageUrlPrefix
         *            the variationImageUrlPrefix to set
         */
        public void setVariationImageUrlPrefix(String variationImageUrlPrefix) {
            this.variationImageUrlPrefix = variationImageUrlPrefix;
        }

        /**
         * @return the materialMap
         */
        public Map<String, List<MaterialDetail>> getMaterialMap() {
            return materialMap;
        }

        /**
         * @param materialMap
         *            the materialMap to set
         */
        public void setMaterialMap(Map<String, List<MaterialDetail>> materialMap) {
            this.materialMap = materialMap;
        }

        /**
         * @return the defaultMaterialMap
         */
        public Map<String, String> getDefaultMaterialMap() {
            return defaultMaterialMap;
        }

        /**
         * @param defaultMaterialMap
         *            the defaultMaterialMap to set
         */
        public void setDefaultMaterialMap(Map<String, String> defaultMaterialMap) {
            this.defaultMaterialMap = defaultMaterialMap;
        }

        public int getCompositeImageVersion() {
            return compositeImageVersion;
        }

        public void setCompositeImageVersion(int compositeImageVersion) {
            this.compositeImageVersion = compositeImageVersion;
        }

    }

    /**
     * One material option for a part, read from an element of that part's "mats" array.
     */
    public static class MaterialDetail {

        private String skuId;
        private String thumb;

        /**
         * @return the skuId
         */
        public String getSkuId() {
            return skuId;
        }

        /**
         * @param skuId
         *            the skuId to set
         */
        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        /**
         * @return the thumb
         */
        public String getThumb() {
            return thumb;
        }

        /**
         * @param thumb
         *            the thumb to set
         */
        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

    }
}
