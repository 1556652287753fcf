/*
 * Builds storage keys and URLs for design files, thumbnails, snapshots, underlay images and JSON
 * documents, and uploads, downloads, deletes and checks them through the FileFactory uploader,
 * downloader and file utility. The URL generators format a key from extPath, a domain, a directory
 * and the id, then getUrlFromKey prefixes the current locale's bucket URL or
 * getCloudfrontUrlFromKey prefixes cloudFrontURL; getKeyFromUrl strips the bucket prefix again
 * before each storage call. saveDesignData gathers an item's content and images into a map keyed
 * by URL, uploads the .dff entry in the calling thread, verifies it with an HTTP HEAD and then
 * passes the whole map to a ThumbnailUploadThread. It also builds bill-of-materials item lists
 * from a design set's deserialized content and filters them by category tag. Configuration is read
 * from PropertiesManager when the class loads, and the static block picks IMAGE_URL by locale.
 */
package com.evrinex.dragonfly.api.contentmanager;

import com.evrinex.dragonfly.api.DragonflyAPIService;
import com.evrinex.dragonfly.api.DragonflyAPIServiceFactory;
import com.evrinex.dragonfly.api.bean.DFItem;
import com.evrinex.dragonfly.api.bean.Design;
import com.evrinex.dragonfly.api.bean.DesignSetProfile;
import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.api.util.DesignActionUtil;
import com.evrinex.dragonfly.design.ContentDeserializer;
import com.evrinex.dragonfly.design.model.ContentItem;
import com.evrinex.dragonfly.framework.Initializer;
import com.evrinex.dragonfly.framework.api.amazon.AWSConstants;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.FileFactory;
import com.evrinex.dragonfly.framework.persistence.IFileDownloader;
import com.evrinex.dragonfly.framework.persistence.IFileUploader;
import com.evrinex.dragonfly.framework.persistence.IFileUtility;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.catalog.data.AttributeNode;
import com.evrinex.dragonfly.services.catalog.data.Item;
import com.evrinex.dragonfly.util.CatalogFamiliesCacheHelper;
import com.evrinex.framework.util.HTTPConnectionUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.axis.encoding.Base64;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.json.JSONObject;

public class ContentManager {
	/**
	 * Prefix text for the admin notification and the PersistenceException message that checkUpload
	 * produces when an uploaded design file can't be confirmed.
	 */
	private static final String DFF_MESSAGE_PART1 = PropertiesManager.getProperties().getProperty("mail.internal.logger.admin.message.part.1");
	private static final String DFF_MESSAGE_PART2 = PropertiesManager.getProperties().getProperty("mail.internal.logger.admin.message.part.2");
	/**
	 * Suffix that marks the design file entry in the map given to saveDesignData(HashMap, String);
	 * only that entry is uploaded in the calling thread and checked.
	 */
	private static final String DFF = ".dff";
	/**
	 * Domain segment of every permanent key; the generators that take isTempLocation use
	 * TEMP_USER_DESIGN_DOMAIN instead when it is true.
	 */
	private static final String userDesignDomain = PropertiesManager.getProperties().getProperty("com.evrinex.aws.sdb.domain.design");
	private static final String featureDesignDomain = PropertiesManager.getProperties().getProperty("com.evrinex.aws.sdb.domain.feature");
	private static final String designDir = PropertiesManager.getProperties().getProperty("com.evrinex.aws.s3.designs.dir");
	private static final String imageDir = PropertiesManager.getProperties().getProperty("com.evrinex.aws.s3.images.dir");
	private static final String RAASJSONDir = PropertiesManager.getProperties().getProperty("com.evrinex.aws.s3.raas.json.dir");
	public static final String extPath = PropertiesManager.getProperties().getProperty("com.evrinex.aws.s3.ext.url");
	private static final String TEMP_USER_DESIGN_DOMAIN = PropertiesManager.getProperties().getProperty("com.evrinex.aws.sdb.domain.temp.design");
	private static final String cloudFrontURL = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.cloudfront.url");
	/**
	 * Name of a property, not the bucket itself: getBucketName and getBucketNameCN look it up on
	 * every call.
	 */
	private static final String ADSK_BUCKET_NAME = "com.evrinex.bucket";
	private static final int maxThreadCount = (int)PropertiesManager.getProperties().getLongProperty("com.evrinex.aws.maxthread", 100L);
	
	public static final String ENCODING = "UTF-8";
	
	/**
	 * Together with the matching *_FOLDER values, these bases form IMAGE_URL and the prefix that
	 * getCorrespondingS3URL rewrites.
	 */
	private static String ORIGINAL_S3_BUCKET_URL = "http://content-bucket.example";
	private static String ORIGINAL_YUPOO_BUCKET_URL = "http://cdn-mirror.example/content-bucket";
	
	/**
	 * The X is replaced by a number from 1 to ALIAS_COUNT in getCorrespondingS3URL, so the two
	 * values must stay in step.
	 */
	public static String SERVER_ALIAS = "http://mirrorX.example";
	public static int ALIAS_COUNT = 6;

	/**
	 * Set once in the static block and used as the base of every URL from getImageURLForPath.
	 */
	public static String IMAGE_URL;
	
	public static final String ORIGINAL_S3_BUCKET_FOLDER = PropertiesManager.getProperties().getProperty("com.evrinex.aws.catalog.ext.url");
	public static final String ORIGINAL_YUPOO_BUCKET_FOLDER = PropertiesManager.getProperties().getProperty("com.evrinex.yupoo.catalog.ext.url");

    public static String THUMB_IMAGE = "/thumbnail.png";
    public static String LARGE_IMAGE = "/Large_Thumbnail.png";
	
    static {
    	// Java runs the static field initializers above before this block because they come first
    	// in the source, so the properties are read before this call; the locale check comes after
    	// it.
    	Initializer.init();
		// The literal is the receiver, so a null locale falls through to the S3 base instead of
		// throwing.
		if ("zh_CN".equals(ResourceManager.getCurrentLocale())) {
			IMAGE_URL = ORIGINAL_YUPOO_BUCKET_URL + ORIGINAL_YUPOO_BUCKET_FOLDER;
		} else {
			IMAGE_URL = ORIGINAL_S3_BUCKET_URL + ORIGINAL_S3_BUCKET_FOLDER;
		}
    }

	public static String getCorrespondingS3URL(String yupooURL) {
		// The same URL always gets the same alias number. Example: a hashCode of 14 gives 14 % 6 =
		// 2, plus 1 = 3, so every X in SERVER_ALIAS becomes 3.
		String s3Alias = SERVER_ALIAS.replaceAll("X", (Math.abs(yupooURL.hashCode()) % ALIAS_COUNT + 1) + "");
		// Only the mirror base plus folder is rewritten to the alias plus S3 folder; a URL without
		// that prefix comes back unchanged.
		return yupooURL.replaceAll(ORIGINAL_YUPOO_BUCKET_URL + ORIGINAL_YUPOO_BUCKET_FOLDER, s3Alias + ORIGINAL_S3_BUCKET_FOLDER);
	}
    
	/**
	 * Defaults: permanent location, Base64-encoded image strings and no user id.
	 */
	public static void saveDesignData(DFItem item) throws PersistenceException{
		saveDesignData(item, false, false, null);
    }
    
	public static void saveDesignData(DFItem item, String userId) throws PersistenceException{
		saveDesignData(item, false, false, userId);
    }
    
	/**
	 * Sets unencoded, so image strings are stored as their platform-default bytes instead of being
	 * Base64-decoded.
	 */
	public static void saveDesignDataCopy(DFItem item) throws PersistenceException {
    	saveDesignData(item, false, true, null);
    }
    
	public static void saveDesignData(DFItem item, boolean saveToTempLocation, boolean unencoded) throws PersistenceException{
		saveDesignData(item, saveToTempLocation, unencoded, null);
    }
    
	/**
	 * Collects the .dff content, both thumbnails and an optional underlay image into one map keyed
	 * by full URL, then uploads it; an item with an empty id is skipped silently.
	 */
	public static void saveDesignData(DFItem item, boolean saveToTempLocation, boolean unencoded, String userId) throws PersistenceException {
    	String id = item.getId();
    	if(StringUtil.isEmpty(id)){
    		return;
    	}
    	String fileKey= generateDesignFileUrl(id, saveToTempLocation);
        String smallImageKey  = generateSmallImgUrl(id, saveToTempLocation, item.getThumbnailVersion());
        String largeImageKey  = generateLargeImgUrl(id, saveToTempLocation, item.getThumbnailVersion());
        // Version 0 keys carry no version suffix. When the item's version is 0 or the location is
        // temp they equal the versioned keys, and the checks below avoid writing the same entry
        // twice; otherwise each image is stored under both keys.
        String smallImageKeyDefault = generateSmallImgUrl(id, saveToTempLocation, 0);
        String largeImageKeyDefault = generateLargeImgUrl(id, saveToTempLocation, 0);
        HashMap<String, byte[]> designData = new HashMap<String, byte[]>();

		if (!StringUtil.isEmpty(item.getContent())) {
			try {
				// Content is stored as UTF-8; the catch falls back to the platform default
				// charset.
				designData.put(fileKey, item.getContent().getBytes(ENCODING));
			} catch (UnsupportedEncodingException ex) {
				Logger.warn(ContentManager.class, "Issues in saveDesignData - "+ex.getMessage());
				designData.put(fileKey, item.getContent().getBytes());
			}
		}

        if (!StringUtil.isEmpty(item.getSmallImgData())) {
            if (unencoded) {
                // In unencoded mode the image string's platform-default bytes are stored as they
                // are.
                designData.put(smallImageKey, item.getSmallImgData().getBytes());
            	if (!smallImageKey.equals(smallImageKeyDefault)) {
                    designData.put(smallImageKeyDefault, item.getSmallImgData().getBytes());
            	}
            } else {
				// Decoded once, and both keys share the same byte array.
				byte[] bytes = Base64.decode(item.getSmallImgData());
                designData.put(smallImageKey, bytes);
            	if (!smallImageKey.equals(smallImageKeyDefault)) {
                    designData.put(smallImageKeyDefault, bytes);
            	}
            }
        }

        if (!StringUtil.isEmpty(item.getLargeImgData())) {
            if (unencoded) {
                designData.put(largeImageKey, item.getLargeImgData().getBytes());
            	if (!largeImageKey.equals(largeImageKeyDefault)) {
                    designData.put(largeImageKeyDefault, item.getLargeImgData().getBytes());
            	}
            } else {
				byte[] bytes = Base64.decode(item.getLargeImgData());
                designData.put(largeImageKey, bytes);
            	if (!largeImageKey.equals(largeImageKeyDefault)) {
                    designData.put(largeImageKeyDefault, bytes);
            	}
            }
        }
        
        //save underlay image, the url of the underlay image will replace the 'url' attribute in underlayImageProperties
        if(item instanceof Design && !StringUtil.isEmpty(((Design)item).getUnderlayImageContent())){  
        	String underlayImageProperties = ((Design)item).getUnderlayImageProperties();
        	// The key is a full bucket URL, and that URL is written into the properties' url
        	// field. If the properties don't parse as a JSON object, the RuntimeException is
        	// thrown after the image has been added to the map but before anything is uploaded.
        	String underlayImageKey = generateUnderlayImageUrl(((Design)item).getId(), saveToTempLocation);
        	String imageContent = ((Design)item).getUnderlayImageContent();
            byte[] bytes = Base64.decode(imageContent);
            designData.put(underlayImageKey, bytes);   
			try{
				JSONObject jsonObj = new JSONObject(underlayImageProperties);
				jsonObj.put("url", underlayImageKey);
				((Design)item).setUnderlayImageProperties(jsonObj.toString());
			}catch(Exception e){
				throw new RuntimeException("create JSONObject failed for underlayImageProperties");
			}	        	
        }

        // When there is no content and no image data, nothing is stored.
        if(!designData.isEmpty()){
        	
        	// for zh_CN, also hand the data to the China storage
		    if(ResourceManager.getCurrentLocale().equalsIgnoreCase("zh_CN") 
		    	&& !saveToTempLocation) {
		    	// This runs before the upload below, so anything it throws stops the main upload
		    	// as well.
		    	ContentManagerCN.saveDataToStorageDB(designData, item.getId(), userId);
		    }
        	
        	saveDesignData(designData, userId);
        }
	}

	/**
	 * Deletes the design file and both thumbnails named by the item's generated refs, skipping
	 * empty refs; a failed delete throws and leaves the remaining files in place.
	 */
	public static void deleteDesignData(DFItem item) throws PersistenceException{
		if(StringUtil.isEmpty(item.getId())){
			return;
		}
		
    	if(!StringUtil.isEmpty(item.generateTwoDRef())){
    		deleteDesignDataFromUrl(item.generateTwoDRef());
    	}
    	
    	if(!StringUtil.isEmpty(item.generateSmallImgRef())){
    		deleteDesignDataFromUrl(item.generateSmallImgRef());
    	}
    	
    	if(!StringUtil.isEmpty(item.generateLargeImgRef())){
    		deleteDesignDataFromUrl(item.generateLargeImgRef());
    	}
	}
	
	/**
	 * When several keys end with .dff, the last one in HashMap iteration order wins, and that
	 * order is unspecified. The thread starts only after checkUpload returns, so a failed check
	 * also stops the thumbnail upload; the thread receives the whole map, including the .dff
	 * entry.
	 */
	public static void saveDesignData(HashMap<String,byte[]> designData, String userId) throws PersistenceException {
        String dffKey = null;
        for(String key: designData.keySet()){
        	if(key.endsWith(DFF)){
        		dffKey = key;
        	}
        }
			
		if(dffKey != null){				
			String dffUrl = dffKey;
			byte[] dffObjData = designData.get(dffKey);
			IFileUploader uploader = FileFactory.getUploaderInstance();
			// Map keys are full bucket URLs; getKeyFromUrl turns them back into storage keys.
			uploader.upload(ContentManager.getKeyFromUrl(dffUrl), dffObjData);
			checkUpload(dffUrl, dffObjData, userId);
		}
		Thread t = new Thread(new ThumbnailUploadThread(designData));
		t.start();
	}

	/**
	 * Waits 200 ms, rebuilds the full URL and sends a HEAD request. Any status other than 200, or
	 * an IOException, notifies the admin with the file bytes attached and throws
	 * PersistenceException; URLs containing the two temporary markers are not checked.
	 */
	private static void checkUpload(String dffUrl, byte[] dffObjData, String userId) throws PersistenceException {		
		try{ 
			// An interrupted sleep is only logged, and the check goes ahead.
			Thread.sleep(200);
		}catch(Exception e){;
			Logger.error(ContentManager.class, "thread sleep exception", e);
		}		
		String url = dffUrl;
		String bucket = ResourceManager.getCurrentLocale().equalsIgnoreCase("zh_CN") ? getBucketNameCN() : getBucketName();
		// Same normalization as getUrlFromKey: for example "/a/b.dff" becomes the bucket plus
		// "/a/b.dff".
		if (!dffUrl.startsWith(bucket)) {
			if (dffUrl.startsWith("/") || dffUrl.startsWith("\\")){
				url=dffUrl.substring(1);
			}
			url = bucket + "/" + url;
		}
		String localAddress = null;
		try{
			// temporary content is not checked
			if(url.indexOf("DesignMetaData:") > -1 || url.indexOf("TempUserDesigns-") > -1) {
				return;
			}
			HttpURLConnection con =(HttpURLConnection)(new URL(url).openConnection());
			con.setRequestMethod("HEAD");		
			// Redirects and not-found responses both count as failure, because only 200 passes.
			if(con.getResponseCode() != HttpURLConnection.HTTP_OK){ 
                localAddress = getLocalAddress();
        	    Logger.notifyAdmin(ContentManager.class, DFF_MESSAGE_PART1 + " " +  localAddress + " " + DFF_MESSAGE_PART2 +
        	    		" - User id: " + userId + " " +
        	    		" - Url: " + url +
        	    		" - responseCode:" + con.getResponseCode(), dffObjData);
        	    throw new PersistenceException(DFF_MESSAGE_PART1);
			}
		} catch (IOException e) {
            // This also covers a URL that can't be parsed, since MalformedURLException is an
            // IOException.
            localAddress = getLocalAddress(); 
			Logger.notifyAdmin(ContentManager.class, DFF_MESSAGE_PART1 + " " +  localAddress + " " + DFF_MESSAGE_PART2 +
	    		" - User id: " + userId + " " +
	    		" - Url: " + url, dffObjData);
			throw new PersistenceException(DFF_MESSAGE_PART1  + e.getLocalizedMessage());
		}	
	}
    
    /**
     * Sends a HEAD request to the permanent-location design file URL. An empty id returns false
     * without a request, and any status other than 200 or an IOException also returns false.
     */
    public static boolean checkDesignFileExists(String designId){
    	if(StringUtil.isEmpty(designId)){
			return false;
		}
    	String designFileUrl = generateDesignFileUrl(designId);
		try{
			HttpURLConnection con =(HttpURLConnection)(new URL(designFileUrl).openConnection());
			con.setRequestMethod("HEAD");		
			if(con.getResponseCode() != HttpURLConnection.HTTP_OK){ 
				return false;
			}
		} catch (IOException e) {
			Logger.error(ContentManager.class, "IO exception for url:" + designFileUrl, e);
			return false;
		}
		return true;
    }
    
	/**
	 * With encode true the raw bytes come back Base64-encoded, for binary content such as images;
	 * otherwise they are decoded as UTF-8. Any failure, including from the downloader, becomes a
	 * PersistenceException carrying only the message.
	 */
	public static String retrieveDesignDataFromUrl(String url, boolean encode) throws PersistenceException {
       	if(StringUtil.isEmpty(url)){
       		throw new PersistenceException("Invalid url.");
       	}

   	    IFileDownloader downloader = FileFactory.getDownloaderInstance();
   	    String data = null;
   	    try {  	    	
   	    	byte[] dataBytes = downloader.download(getKeyFromUrl(url));
   	    	if(encode){
   	    		data = Base64.encode(dataBytes);
   	    	}else{   	    		
   	    		data = new String(dataBytes, ENCODING);
   	    	}
       	} catch (Exception e) {
      	    Logger.error(ContentManager.class, "retrieveDesignDataFromUrl ERROR!!, url="+url+e.getLocalizedMessage());
      	    throw new PersistenceException(e.getMessage());
       	} 
		return data;
	}
	
	/**
	 * Uses the shared connection manager with 180000 ms (three minutes) for both the wait for a
	 * pooled connection and the socket read. A non-200 status or any exception returns null, so
	 * callers must handle null.
	 */
	public static String retrieveDesignDataFromCloudFrontUrl(String url) {
		HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
	    client.getParams().setConnectionManagerTimeout(180000);
	    client.getParams().setSoTimeout(180000);
		
		GetMethod get = new GetMethod(url);
		try {
			int status = client.executeMethod(get);
			if (status != 200) {
				return null;
			}
			return get.getResponseBodyAsString();
		} catch (Exception e) {
			Logger.debug(ContentManager.class, e.getLocalizedMessage());
			return null;
		} finally {
			if (get != null) {
				// Returns the connection to the shared manager on every path; without this the
				// pool can run out.
				get.releaseConnection();
			}
		}
	}
		
	/**
	 * Converts the URL to a storage key and deletes it; an IOException is rethrown as
	 * PersistenceException with the cause kept.
	 */
	public static void deleteDesignDataFromUrl(String url) throws PersistenceException{
		IFileUtility fileUtil = FileFactory.getFileUtilityInstance();
   	    try{
   	    	fileUtil.deleteFile(getKeyFromUrl(url));
   	    } catch (IOException e) {
   	    	Logger.error(ContentManager.class, "deleteDesignDataFromUrl ERROR!! url="+url+e.getLocalizedMessage());
   	    	throw new PersistenceException(e.getMessage(), e);
   	    }
	}
	
	public static String generateDesignFileUrl(String id) {
		return generateDesignFileUrl(id, false);
	}
	
	public static String generateDesignFileCloudfrontUrl(String id) {
		return generateDesignFileCloudfrontUrl(id, false);
	}
	
	public static String generateSmallImgUrl(String id, int thumbnailVersion){
    	return generateSmallImgUrl(id, false, thumbnailVersion);
	}
	
	public static String generateSmallCloudfrontImgUrl(String id, int thumbnailVersion) {
    	return generateSmallCloudfrontImgUrl(id, false, thumbnailVersion);
	}

	public static String generateLargeImgUrl(String id, int thumbnailVersion) {
		return generateLargeImgUrl(id, false, thumbnailVersion);
	}

	public static String generateLargeCloudfrontImgUrl(String id, int thunbnailVersion) {
		return generateLargeCloudfrontImgUrl(id, false, thunbnailVersion);
	}

	/**
	 * When extPath is exactly "/" no prefix is added. Example: extPath "ext", domain "D",
	 * designDir "designs", id "42" gives "ext/D/designs/42.dff", and getUrlFromKey then prefixes
	 * the bucket URL and a slash.
	 */
	public static String generateDesignFileUrl(String id, boolean isTempLocation) {
		String fileKey = String.format("%s%s/%s/%s.dff", 
				extPath.compareTo("/")==0 ? "" : extPath + "/" , isTempLocation ? TEMP_USER_DESIGN_DOMAIN : userDesignDomain, designDir, id);
	    return getUrlFromKey(fileKey);
	}

	/**
	 * Same key as generateDesignFileUrl, but under cloudFrontURL. The result doesn't start with
	 * the bucket URL, so getKeyFromUrl would leave it unchanged.
	 */
	public static String generateDesignFileCloudfrontUrl(String id, boolean isTempLocation) {
		String fileKey = String.format("%s%s/%s/%s.dff", 
				extPath.compareTo("/")==0 ? "" : extPath + "/" , isTempLocation ? TEMP_USER_DESIGN_DOMAIN : userDesignDomain, designDir, id);
	    return getCloudfrontUrlFromKey(fileKey);
	}


	public static String generateSmallImgUrl(String id, boolean isTempLocation, int thumbnailVersion){
        // Version 3 gives "42-3-small.jpg"; version 0 or a temp location gives "42-small.jpg", the
        // default key that saveDesignData also writes.
        String thumbnailVersionString = "-"+thumbnailVersion;
        if (isTempLocation || thumbnailVersion == 0) {
        	thumbnailVersionString = "";
        }
		String fileKey = String.format("%s%s/%s/%s%s-small.jpg", 
				extPath.compareTo("/")==0 ? "" : extPath + "/" , isTempLocation ? TEMP_USER_DESIGN_DOMAIN : userDesignDomain, imageDir, id, thumbnailVersionString);
	    return getUrlFromKey(fileKey);
	}
	
	public static String generateSmallCloudfrontImgUrl(String id, boolean isTempLocation, int thumbnailVersion) {
        String thumbnailVersionString = "-"+thumbnailVersion;
        if (isTempLocation || thumbnailVersion == 0) {
        	thumbnailVersionString = "";
        }
		String fileKey = String.format("%s%s/%s/%s%s-small.jpg", 
				extPath.compareTo("/")==0 ? "" : extPath + "/" , isTempLocation ? TEMP_USER_DESIGN_DOMAIN : userDesignDomain, imageDir, id, thumbnailVersionString);
	    return getCloudfrontUrlFromKey(fileKey);
	}	
	
	/**
	 * The path is the item id plus its family URL when there is one. Otherwise it is the id plus
	 * "/" and each value of the family properties after sorting. Example: id "X1" with sorted
	 * values "red" and "large" gives IMAGE_URL + "X1/red/large/thumbnail.png".
	 */
	public static String getImageURLForPath(Item item, String itemImageVersion) {
		String path = item.getId();
		AttributeNode[] familyProperties = item.getFamilyProperties();
		
		if (item.getFamilyURL() != null) {
			path += item.getFamilyURL();
		} else if(familyProperties != null && familyProperties.length != 0) {
			// Sorts the array returned by getFamilyProperties in place.
			Arrays.sort(familyProperties, new PropertyComparator() {});
			int propertyLength = familyProperties.length;
			for (int i = 0; i < propertyLength; i++) {
	            AttributeNode node = familyProperties[i];
	            path += "/" + node.getValue();
	        }
		}
		
		path += THUMB_IMAGE;
		return IMAGE_URL+path;
	}
	
	
	/**
	 * Deserializes the content of every design in the set and turns each content item into an Item
	 * with dimensions and catalog details, dropping duplicates, deprecated items and ids starting
	 * with "Opening". An exception inside the loop is logged, and the items gathered so far are
	 * returned; getDesignSet is outside the try, so its exceptions propagate.
	 */
	public static List<Item> getBOMItems(DesignSetProfile designSetProfile)
			throws PersistenceException {
		DragonflyAPIService impl = DragonflyAPIServiceFactory.getInstance();
		List<String> designIds = DesignActionUtil.getDesignIds(impl.getDesignSet(designSetProfile.getDesignSetId(), true));
		List<Item> bomItems = new ArrayList<Item>();
		Set<String> itemIdMap = new HashSet<String>();
		try {
			for(String id : designIds) {
				List<ContentItem> contentItems = ContentDeserializer.deserializeContentItems(impl.getDesignContent(id).getContent());
				if(contentItems == null)
					continue;
				for(ContentItem contentItem : contentItems) {
					// make sure no duplicate items will be added
					String itemKey = contentItem.getTypeId()
					+ (StringUtil.isEmpty(contentItem.getFamilyURL()) ? ""
							: contentItem.getFamilyURL());
					// Opening items are skipped before their key is recorded. Deprecated items are
					// recorded below even though they are not added, so later copies of them are
					// skipped too.
					if (itemIdMap.contains(itemKey) || (!StringUtil.isEmpty(contentItem.getId()) && contentItem.getId().startsWith("Opening")))
						continue;

					Item item = new Item();
					item.setId(contentItem.getTypeId());
					item.setFamilyURL(contentItem.getFamilyURL());
					item.setXLength(String.valueOf(contentItem.getWidth()));
					item.setYLength(String.valueOf(contentItem.getHeight()));
					item.setZLength(String.valueOf(contentItem.getDepth()));
					// This tag is a fallback: addExtraBomDetailInfo replaces it when the catalog
					// tag is non-empty, and isDeprecatedItem tests whichever tag results.
					item.setCategoryTag(String.valueOf(contentItem.getCategoryTags()));
					item.setDescription("");
					addExtraBomDetailInfo(item, contentItem.getTypeId());
					if (!isDeprecatedItem(item)) {
						bomItems.add(item);
					}
					itemIdMap.add(itemKey);
				}
			}
			//Release memory
			itemIdMap.clear();
		} catch (Exception e) {
			Logger.error(ContentManager.class, "getBOMItems ERROR!! designprofile id="+ designSetProfile.getDesignSetId()
					+ e.getLocalizedMessage(), e);
		}
		return bomItems;
	}
	
	
	/**
	 * Looks up typeId in the locale's catalog item cache and copies the description, manufacturer,
	 * unit, product URL, family flag and a non-empty category tag. When there is no match the item
	 * keeps its empty description and content-derived tag.
	 */
	private static void addExtraBomDetailInfo(Item item, String typeId) {
		Map<String, Item> catalogItemCache = new HashMap<String, Item>();
		catalogItemCache = CatalogFamiliesCacheHelper.getCatalogItemsByLocale();
		Item cachedItem = catalogItemCache.get(typeId);
		if(cachedItem!=null){
			item.setDescription(cachedItem.getDescription());
			item.setLongDescription(cachedItem.getLongDescription());
			item.setManufacturer(cachedItem.getManufacturer());
			item.setUnit(cachedItem.getUnit());
			if(!StringUtil.isEmpty(cachedItem.getCategoryTag())){
				item.setCategoryTag(cachedItem.getCategoryTag());
			}
			item.setProductURL(cachedItem.getProductURL());
			item.setHasFullFamilyProperties(cachedItem.getHasFullFamilyProperties());
		}
	}
	
	/**
	 * Case-sensitive prefix test; an empty or null tag is never deprecated.
	 */
	private static boolean isDeprecatedItem(Item item) {
		String categoryTag = item.getCategoryTag();
		
		if (!StringUtil.isEmpty(categoryTag) && categoryTag.startsWith("DEPRECATED"))  {
			return true;
		}
		return false;
	}
	
	/**
	 * Matches the type anywhere in the tag, not only at the start, and keeps the input order; an
	 * item whose tag holds several types appears in each matching list.
	 */
	private static List<Item> getItems(List<Item> allItems, String itemType) {
		List<Item> items = new ArrayList<Item>();
		for (Item item: allItems) {
			String categoryTag = item.getCategoryTag();
			if (!StringUtil.isEmpty(categoryTag) && categoryTag.contains(itemType))
				items.add(item);
		
		}
		return items;
	}
	
	public static List<Item> getFurnishItems(List<Item> allItems)
			throws PersistenceException {
		return getItems(allItems, "FURNISH/");
	}
	
	public static List<Item> getDecorateItems(List<Item> allItems)
			throws PersistenceException {
		return getItems(allItems, "DECORATE/");
	}
	
	public static List<Item> getLandscapeItems(List<Item> allItems)
			throws PersistenceException {
		return getItems(allItems, "LANDSCAPE_&_OUTDOOR/");
	}
	
	public static List<Item> getBuildItems(List<Item> allItems)
			throws PersistenceException {
		return getItems(allItems, "BUILD/");
	}
	
	/**
	 * Same versioning rule as generateSmallImgUrl, with a "-large.jpg" suffix.
	 */
	public static String generateLargeImgUrl(String id, boolean isTempLocation, int thumbnailVersion){
        String thumbnailVersionString = "-"+thumbnailVersion;
        if (isTempLocation || thumbnailVersion == 0) {
        	thumbnailVersionString = "";
        }
		String fileKey = String.format("%s%s/%s/%s%s-large.jpg", 
				extPath.compareTo("/")==0 ? "" : extPath + "/" , isTempLocation ? TEMP_USER_DESIGN_DOMAIN : userDesignDomain, imageDir, id, thumbnailVersionString);
		return getUrlFromKey(fileKey);
	}

	public static String generateLargeCloudfrontImgUrl(String id, boolean isTempLocation, int thumbnailVersion) {
        String thumbnailVersionString = "-"+thumbnailVersion;
        if (isTempLocation || thumbnailVersion == 0) {
        	thumbnailVersionString = "";
        }
		String fileKey = String.format("%s%s/%s/%s%s-large.jpg", 
				extPath.compareTo("/")==0 ? "" : extPath + "/" , isTempLocation ? TEMP_USER_DESIGN_DOMAIN : userDesignDomain, imageDir, id, thumbnailVersionString);
		return getCloudfrontUrlFromKey(fileKey);
	}

	
	/**
	 * Reverses getUrlFromKey for bucket URLs. Example: the bucket plus "/ext/D/designs/42.dff"
	 * becomes "/ext/D/designs/42.dff", keeping the leading slash. The bucket depends on the locale
	 * at call time, so any other URL is returned unchanged.
	 */
	public static String getKeyFromUrl(String url) {
		String ret = url;
		String bucket = ResourceManager.getCurrentLocale().equalsIgnoreCase("zh_CN") ? getBucketNameCN() : getBucketName();
		if (url.startsWith(bucket)){
			ret = url.replaceAll(bucket, "");
		}
		
		return ret;
	}
	
	private static String getCloudfrontUrlFromKey(String key) {
		return cloudFrontURL + "/" + key;
	}
	
	/**
	 * A key that already starts with the bucket URL is returned as is. Otherwise one leading slash
	 * or backslash is dropped before the bucket and "/" are added, so "ext/x" and "/ext/x" give
	 * the same URL.
	 */
	private static String getUrlFromKey(String key) {
		String ret = key;
		String bucket = ResourceManager.getCurrentLocale().equalsIgnoreCase("zh_CN") ? getBucketNameCN() : getBucketName();
		if (!key.startsWith(bucket)) {
			if (key.startsWith("/") || key.startsWith("\\")){
				ret=key.substring(1);
			}
			ret = bucket + "/" + ret;
		}
		return ret;
	}

	/**
	 * The bucket name comes before URL_S3, forming part of the host.
	 */
	public static String getBucketName() {		
		return AWSConstants.URL_S3_PROTOCOL + PropertiesManager.getProperties().getProperty(ADSK_BUCKET_NAME) + "." + AWSConstants.URL_S3;
	}
	
	/**
	 * The bucket name comes after URL_S3 as the first path segment; zh_CN callers use this form.
	 */
	public static String getBucketNameCN() {		
		return AWSConstants.URL_S3_PROTOCOL + AWSConstants.URL_S3 + "/" + PropertiesManager.getProperties().getProperty(ADSK_BUCKET_NAME);
	}
	
	/**
	 * Returns null when the local host can't be resolved, and checkUpload then writes "null" into
	 * its message.
	 */
	public static String getLocalAddress() {
		InetAddress local;
		String localAddress = null;
		try{ 
			local = InetAddress.getLocalHost();
			localAddress = local.getHostAddress();
		}catch (UnknownHostException e1) { 
			Logger.warn(ContentManager.class, e1.getLocalizedMessage()); 
		}
		return localAddress;
	}

	/**
	 * Snapshot, panorama thumbnail and JSON URLs always use the permanent domain and have no
	 * version suffix.
	 */
	public static String generateSnapshotImgUrl(String id) {
		String fileKey = String.format("%s%s/%s/%s-snapshot.jpg", 
				extPath.compareTo("/")==0 ? "" : extPath + "/" , userDesignDomain, imageDir, id);			
	    return getUrlFromKey(fileKey);
	}
	
	public static String generateLargeSnapshotImageUrl(String id) {
		String fileKey = String.format("%s%s/%s/%s-snapshot-large.jpg", 
				extPath.compareTo("/")==0 ? "" : extPath + "/" , userDesignDomain, imageDir, id);			
	    return getUrlFromKey(fileKey);
	}

	public static String generateSnapshotCloudfrontImgUrl(String id) {
		String fileKey = String.format("%s%s/%s/%s-snapshot.jpg", 
				extPath.compareTo("/")==0 ? "" : extPath + "/" , userDesignDomain, imageDir, id);			
	    return getCloudfrontUrlFromKey(fileKey);
	}
	
	public static String generateLargeSnapshotCloudfrontImgUrl(String id) {
		String fileKey = String.format("%s%s/%s/%s-snapshot-large.jpg", 
				extPath.compareTo("/")==0 ? "" : extPath + "/" , userDesignDomain, imageDir, id);			
	    return getCloudfrontUrlFromKey(fileKey);
	}

	public static String generatePanoramaThumbUrl(String id) {
		String fileKey = String.format("%s%s/%s/%s-thumbnail.jpg", 
				extPath.compareTo("/")==0 ? "" : extPath + "/" , userDesignDomain, imageDir, id);			
	    return getUrlFromKey(fileKey);
	}

	
	/**
	 * Stored under RAASJSONDir instead of imageDir.
	 */
	public static String generateRAASJSONUrl(String id) {
		String fileKey = String.format("%s%s/%s/%s.json", 
				extPath.compareTo("/")==0 ? "" : extPath + "/" , userDesignDomain, RAASJSONDir, id);			
	    return getUrlFromKey(fileKey);
	}


	
	public static String generatePanoramaThumbCloudfrontImgUrl(String id) {
		String fileKey = String.format("%s%s/%s/%s-thumbnail.jpg", 
				extPath.compareTo("/")==0 ? "" : extPath + "/" , userDesignDomain, imageDir, id);			
	    return getCloudfrontUrlFromKey(fileKey);
	}
	
	
    /**
     * The bytes are stored as given, with no Base64 decoding, under the panorama thumbnail key.
     * The upload runs in the calling thread, and the full URL is returned; null bytes return null
     * without an upload.
     */
    public static String saveDesignThumbnail(byte[] encodedSnapshotBytes, String id) throws PersistenceException {
    	String panoramaThumbKey = generatePanoramaThumbUrl(id);
		HashMap<String, byte[]> designData = new HashMap<String, byte[]>();

    	if (encodedSnapshotBytes != null) {
			byte[] bytes = encodedSnapshotBytes;
            designData.put(panoramaThumbKey, bytes);
        }

        if(!designData.isEmpty()){
        	saveSnapshotData(designData);
        	return panoramaThumbKey;    
        }
        return null;
    }
    
    /**
     * The JSON is stored as platform-default bytes; an empty string returns null and nothing is
     * written.
     */
    public static String saveRAASJSON(String jsonString, String id) throws PersistenceException {
    	String RAASJSONKey = generateRAASJSONUrl(id);
        HashMap<String, byte[]> designData = new HashMap<String, byte[]>();
        if (!StringUtil.isEmpty(jsonString)) {
            designData.put(RAASJSONKey, jsonString.getBytes());
        }

        if (!designData.isEmpty()) {
            saveSnapshotData(designData);
            return RAASJSONKey;
        }
        return null;
    }

    /**
     * The caller's key goes through getKeyFromUrl like the generated keys, so either a bucket URL
     * or a bare key is accepted.
     */
    public static String saveDesignSnapshot(byte[] encodedSnapshotBytes, String snapshotImageKey) throws PersistenceException {
		HashMap<String, byte[]> designData = new HashMap<String, byte[]>();

    	if (encodedSnapshotBytes != null) {
			byte[] bytes = encodedSnapshotBytes;
            designData.put(snapshotImageKey, bytes);
        }

        if(!designData.isEmpty()){
        	saveSnapshotData(designData);
        	return snapshotImageKey;    
        }
        return null;
    }
    
    /**
     * Uploads every entry in the calling thread with no HEAD check, unlike saveDesignData, which
     * checks the .dff upload and hands the images to a thread.
     */
    public static void saveSnapshotData(HashMap<String,byte[]> designData) throws PersistenceException {
    	
        Set<String> keys = designData.keySet();
       if(keys == null) return;
       int size = keys.size();
       if(size < 1) return;
        for(String key: designData.keySet()){			
			String url = key;
			byte[] objData = designData.get(key);
			IFileUploader uploader = FileFactory.getUploaderInstance();
			uploader.upload(ContentManager.getKeyFromUrl(url), objData);
		}
	}
	
	/**
	 * Underlay images have no version suffix, so saving again overwrites the same key.
	 */
	public static String generateUnderlayImageUrl(String id, boolean isTempLocation){
		String fileKey = String.format("%s%s/%s/%s-underlay.jpg", 
				extPath.compareTo("/")==0 ? "" : extPath + "/" , isTempLocation ? TEMP_USER_DESIGN_DOMAIN : userDesignDomain, imageDir, id);
	    return getUrlFromKey(fileKey);
	}
	
	public static String generateUnderlayImageCloudfrontUrl(String id, boolean isTempLocation){
		String fileKey = String.format("%s%s/%s/%s-underlay.jpg", 
				extPath.compareTo("/")==0 ? "" : extPath + "/" , isTempLocation ? TEMP_USER_DESIGN_DOMAIN : userDesignDomain, imageDir, id);
	    return getCloudfrontUrlFromKey(fileKey);
	}

}
