/*
 * Static helpers for the image gallery. They run SQL through Commons DbUtils QueryRunner against
 * the read or write data source, and they turn result rows (lists of column-name maps) into JSON
 * or add derived fields to them, such as image URLs, profile URLs, an isShow flag or a remapped
 * room type. Every query helper times and logs its statement, and on SQLException it logs and
 * returns a default (empty list, -1 or empty array) instead of throwing, so callers must check
 * those values. The last group syncs ImageDesign rows keyed by adaAssetId with a mobile database:
 * the update methods look the row up first and, if none exists, call copyHSMDesignToHSW to create
 * it from the mobile data.
 */
package com.evrinex.dragonfly.util;

import com.evrinex.dragonfly.api.contentmanager.ContentManager;
import com.evrinex.dragonfly.api.util.DesignStreamTypeId;
import com.evrinex.dragonfly.framework.persistence.datasource.DataSourcesBuilder;
import com.evrinex.dragonfly.framework.persistence.imagegallery.ImageGalleryPersister;
import com.evrinex.dragonfly.framework.persistence.imagegallery.ImageGalleryPersisterUtil;
import com.evrinex.dragonfly.framework.persistence.user.UserRDBPersister;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.services.imagegallery.data.ImageDesign;
import com.evrinex.dragonfly.services.imagegallery.data.ImageRoomType;
import com.evrinex.dragonfly.struts.internal.imageGallery.mobile.PublishDesignAction;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.ColumnListHandler;
import org.apache.commons.dbutils.handlers.MapListHandler;
import org.apache.commons.dbutils.handlers.ScalarHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageGalleryUtil
{
  
  /**
   * Public and non-final, so any caller can change it at run time for every other user of this
   * class.
   */
  public static int PAGE_SIZE = 100;
  
  /**
   * Tag values that tell a record query (0) from a count query (1); like PAGE_SIZE they are
   * mutable statics.
   */
  public static int QUERY_TYPE_RECORD = 0;
  
  public static int QUERY_TYPE_COUNT = 1;
  
  /**
   * Builds {"items":[...]} with one JSON object per row, copying every key and value of the row
   * map; for example a single row {id=a} gives {"items":[{"id":"a"}]}. An empty list gives
   * {"items":[]}, and a JSONException gives an empty string after a warning.
   */
  public static String createJSONResponse(List<Map<String, Object>> results)
  {
    
    try
    {
      JSONObject jsonResult = new JSONObject();
      
      JSONArray records = new JSONArray();
      
      for (Map<String, Object> imageDesign : results)
      {
        JSONObject record = new JSONObject();
        
        // The raw Iterator needs an unchecked cast per entry; the row maps come straight from
        // MapListHandler, so keys are column labels.
        Iterator iterator = imageDesign.entrySet().iterator();
        while (iterator.hasNext())
        {
          Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();
          record.put(entry.getKey(), entry.getValue());
        }
        records.put(record);
      }
      
      jsonResult.put("items", records);
      
      return jsonResult.toString();
    }
    catch (JSONException ex)
    {
      Logger.warn(ImageGalleryUtil.class, "Error closing connection in finally" + ex.getMessage());
    }
    return "";
  }
  
  /**
   * Wraps a single number, so 5 becomes {"count":5}; an empty string is returned only if JSON
   * building throws.
   */
  public static String createJSONResponse(int result)
  {
    try
    {
      JSONObject jsonResult = new JSONObject();
      jsonResult.put("count", result);
      return jsonResult.toString();
    }
    catch (JSONException ex)
    {
      Logger.warn(ImageGalleryUtil.class, "Error closing connection in finally" + ex.getMessage());
    }
    return "";
  }
  
  /**
   * Runs a parameterised select on the read data source and returns each row as a column-label
   * map. A SQLException leaves the empty list in place, and the elapsed time is logged whether or
   * not the query failed.
   */
  public static List<Map<String, Object>> runQuery(String queryString, Object[] params)
  {
  	long startTime = System.currentTimeMillis();
  	List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
  	try
  	{
  		QueryRunner run = new QueryRunner(DataSourceUtil.getReadDataSource());
  		mapList = run.query(queryString, new MapListHandler(), params);
  	}
		catch (SQLException ex)
		{
			Logger.error(ImageGalleryUtil.class, "findImageGallery ERROR!! SQL=" + queryString, ex);
		}
  	long time = System.currentTimeMillis() - startTime;
  	Logger.info(ImageGalleryUtil.class, "SQL=" + queryString + ",time(ms):" + time);
  	return mapList;
  }
  
  /**
   * Same contract as runQuery, but the QueryRunner is built on the write data source.
   */
  public static List<Map<String, Object>> runSlowQuery(String queryString, Object[] params)
  {
  	long startTime = System.currentTimeMillis();
  	List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
  	try
  	{
  		QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
  		mapList = run.query(queryString, new MapListHandler(), params);
  	}
		catch (SQLException ex)
		{
			Logger.error(ImageGalleryUtil.class, "findImageGallery ERROR!! SQL=" + queryString, ex);
		}
  	long time = System.currentTimeMillis() - startTime;
  	Logger.info(ImageGalleryUtil.class, "SQL=" + queryString + ",time(ms):" + time);
  	return mapList;
  }
  
  /**
   * ColumnListHandler keeps only the first column of each row, so a select of one column yields a
   * flat list of its values; failure yields an empty list.
   */
  public static List<Object> runQueryList(String queryString, Object[] params)
  {
  	long startTime = System.currentTimeMillis();
  	List<Object> list = new ArrayList<Object>();
  	try
  	{
  		QueryRunner run = new QueryRunner(DataSourceUtil.getReadDataSource());
  		list = run.query(queryString, new ColumnListHandler<Object>(), params);
  	}
		catch (SQLException ex)
		{
			Logger.error(ImageGalleryUtil.class, "findImageGallery ERROR!! SQL=" + queryString, ex);
		}
  	long time = System.currentTimeMillis() - startTime;
  	Logger.info(ImageGalleryUtil.class, "SQL=" + queryString + ",time(ms):" + time);
  	return list;
  }
  
  /**
   * ScalarHandler returns the first column of the first row, or null when there is no row, which
   * leaves the count at -1. The value is cast to Long, so the query must produce a value the
   * driver returns as Long; another type throws ClassCastException, which is not caught here.
   */
  public static int runSlowCountQuery(String queryString, Object[] params)
  {
  	long startTime = System.currentTimeMillis();
  	int count = -1;
  	try
  	{
  		QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());  
  		Object result = run.query(queryString, new ScalarHandler(), params);
  		if (result != null)
  		{
  			count = ((Long) result).intValue();
  		}
  	}
		catch (SQLException ex)
		{
			Logger.error(ImageGalleryUtil.class, "findImageGallery ERROR!! SQL=" + queryString, ex);
		}
  	long time = System.currentTimeMillis() - startTime;
  	Logger.info(ImageGalleryUtil.class, "SQL=" + queryString + ",time(ms):" + time);
  	return count;
  }
  
  /**
   * Read-data-source twin of runSlowCountQuery with the same -1 default and the same Long cast.
   */
  public static int runCountQuery(String queryString, Object[] params)
  {
  	long startTime = System.currentTimeMillis();
  	int count = -1;
  	try
  	{
  		QueryRunner run = new QueryRunner(DataSourceUtil.getReadDataSource());  
  		Object result = run.query(queryString, new ScalarHandler(), params);
  		if (result != null)
  		{
  			count = ((Long) result).intValue();
  		}
  	}
		catch (SQLException ex)
		{
			Logger.error(ImageGalleryUtil.class, "findImageGallery ERROR!! SQL=" + queryString, ex);
		}
  	long time = System.currentTimeMillis() - startTime;
  	Logger.info(ImageGalleryUtil.class, "SQL=" + queryString + ",time(ms):" + time);
  	return count;
  }
  
  /**
   * Each inner array of params is one parameter set for the same statement, and the result holds
   * one affected-row count per set. A SQLException returns a zero-length array, so callers cannot
   * tell failure from an empty batch by length alone.
   */
  public static int[] runBatchUpdate(String updateString, Object[][] params)
  {
  	long startTime = System.currentTimeMillis();
  	int[] result = new int[0];
  	try
  	{
  		QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
  		result = run.batch(updateString, params);
  	}
		catch (SQLException ex)
		{
			Logger.error(ImageGalleryUtil.class, "findImageGallery ERROR!! SQL=" + updateString, ex);
		}
  	long time = System.currentTimeMillis() - startTime;
  	Logger.info(ImageGalleryUtil.class, "SQL=" + updateString + ",time(ms):" + time);
  	return result;
  }
  
  /**
   * Runs a statement with no parameters on the write data source and returns the affected row
   * count, or -1 on SQLException.
   */
  public static int runUpdate(String updateString)
  {
  	long startTime = System.currentTimeMillis();
  	int result = -1;
  	try
  	{
  		QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
  		result = run.update(updateString);
  	}
		catch (SQLException ex)
		{
			Logger.error(ImageGalleryUtil.class, "findImageGallery ERROR!! SQL=" + updateString, ex);
		}
  	long time = System.currentTimeMillis() - startTime;
  	Logger.info(ImageGalleryUtil.class, "SQL=" + updateString + ",time(ms):" + time);
  	return result;
  }

  /**
   * Parameterised form of runUpdate; -1 on failure, so callers that test updates > 0 treat failure
   * and zero matched rows alike.
   */
  public static int runUpdate(String updateString, Object[] params)
  {
  	long startTime = System.currentTimeMillis();
  	int result = -1;
  	try
  	{
  		QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
  		result = run.update(updateString, params);
  	}
		catch (SQLException ex)
		{
			Logger.error(ImageGalleryUtil.class, "findImageGallery ERROR!! SQL=" + updateString, ex);
		}
  	long time = System.currentTimeMillis() - startTime;
  	Logger.info(ImageGalleryUtil.class, "SQL=" + updateString + ", params=" + params + ",time(ms):" + time);
  	return result;
  }
  
  /**
   * Returns new row maps in which each snapshotId entry is kept and followed by isShow, true when
   * that snapshot is not yet used by any ImageDesign row. For example, if ImageDesign already
   * holds "s1", a row with snapshotId s1 gets isShow=false and one with s2 gets isShow=true. Rows
   * without a snapshotId key get no isShow. Null or empty input returns an empty list without
   * querying.
   */
  public static List<Map<String, Object>> markDataInImageDesign(List<Map<String, Object>> queryResultList)
  {
    List<Map<String, Object>> returnList = new ArrayList<Map<String, Object>>();
    if (queryResultList == null || queryResultList.isEmpty())
    {
      return returnList;
    }
    // All ImageDesign snapshot ids are loaded once per call, so each row check is a set lookup
    // rather than a query.
    Set<String> existingImages = imageDesignIdList();
    for (Map<String, Object> imageDesign : queryResultList)
    {
      Iterator propertyIterator = imageDesign.entrySet().iterator();
      Map<String, Object> returnProperty = new HashMap<String, Object>();
      while (propertyIterator.hasNext())
      {
        Map.Entry<String, Object> entry = (Map.Entry<String, Object>) propertyIterator.next();
        String key = entry.getKey();
        Object value = entry.getValue();
        if ("snapshotId".equals(key))
        {
          returnProperty.put(key, value);
          // The value is compared as text, so a numeric id matches its string form, and a null
          // value is looked up as "null".
          boolean isInImageDesign = existingImages.contains(String.valueOf(value));
          key = "isShow";
          value = !isInImageDesign;
        }
        returnProperty.put(key, value);
      }
      returnList.add(returnProperty);
    }
    return returnList;
  }
  
  /**
   * Reads every non-null snapshotId from ImageDesign into a set, skipping values StringUtil treats
   * as empty; a failed query gives an empty set, so every row then shows.
   */
  private static Set<String> imageDesignIdList()
  {
    String queryString = "select snapshotId from ImageDesign where snapshotId is not null";
    Object[] params = new Object[] {};
    List<Map<String, Object>> queryResult = ImageGalleryUtil.runQuery(queryString, params);
    Set<String> set = new HashSet<String>();
    for (Map<String, Object> imageDesign : queryResult)
    {
      // The column is cast to String, so a non-text snapshotId column would throw
      // ClassCastException here.
      String snapshotId = (String)imageDesign.get("snapshotId");
      if (StringUtil.isEmpty(snapshotId))
      {
        continue;
      }
      set.add(snapshotId);
    }
    return set;
  }
  
  public static String getDesignProfileURL(String designSetId, HttpServletRequest request)
  {
    String serverPort = request.getServerPort() == 80 ? "" : ":" + request.getServerPort();
    String designProfileUrl = String.format("http://%s%s", request.getServerName(), serverPort);
    designProfileUrl += "/designprofile/" + designSetId;
    return designProfileUrl;
  }
  
  public static String getNextDate(String dateTo) throws ParseException
  {
    // A new formatter per call, because SimpleDateFormat holds mutable parse state and cannot be
    // shared between threads.
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    Date date = df.parse(dateTo);
    // One calendar day is added and the result is reformatted, so month and year roll over.
    // An unparsable input throws ParseException.
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    cal.add(Calendar.DATE, 1);
    return df.format(cal.getTime());
  }
  
  /**
   * Copies each row; when SnapshotIdKey is present with non-empty text, the key is kept and an
   * imageUrl entry built by ContentManager is added after it. SnapshotIdKey must not be null, or
   * equals throws on the first entry.
   */
  public static List<Map<String, Object>> generateImageUrlBySnapshotId(List<Map<String, Object>> queryResultList, String SnapshotIdKey)
  {
    List<Map<String, Object>> returnList = new ArrayList<Map<String, Object>>();
    
    if (queryResultList == null)
    {
      return returnList;
    }
    for (Map<String, Object> imageDesign : queryResultList)
    {
      Iterator propertyIterator = imageDesign.entrySet().iterator();
      Map<String, Object> returnProperty = new HashMap<String, Object>();
      while (propertyIterator.hasNext())
      {
        Map.Entry<String, Object> entry = (Map.Entry<String, Object>) propertyIterator.next();
        String key = entry.getKey();
        Object value = entry.getValue();
        if (SnapshotIdKey.equals(key) && !StringUtil.isEmpty(String.valueOf(value)))
        {
          returnProperty.put(key, value);
          key = "imageUrl";
          value = ContentManager.generateSnapshotImgUrl(String.valueOf(value));
        }
        returnProperty.put(key, value);
      }
      returnList.add(returnProperty);
    }
    return returnList;
  }
  
  /**
   * Unlike the other generate methods, this writes imageUrl into the given maps and returns the
   * same list. A row whose platform is "1" uses its snapshotId as the URL. Otherwise fromLocal
   * "true" builds a local upload URL from id, "false" builds one from snapshotId through
   * ContentManager, and any other value leaves an empty URL.
   */
  public static List<Map<String, Object>> generateImageUrl(List<Map<String, Object>> queryResultList, String idKey)
  {
    List<Map<String, Object>> returnList = new ArrayList<Map<String, Object>>();
     
    if (queryResultList == null)
    {
      return returnList;
    }
    for (Map<String, Object> map : queryResultList)
    {
      String imageUrl = "";
      String id = "";
      String platform = (String)map.get("platform");
      // platform is read as a String, so a non-numeric value throws NumberFormatException, and a
      // platform of any other type throws ClassCastException.
      if (platform != null && Integer.parseInt(platform) == 1){
      	imageUrl = map.get("snapshotId").toString();
      } else{
      	// Rows not on platform 1 must carry fromLocal, and the branch taken must find its id or
      	// snapshotId; a missing key throws NullPointerException from toString.
      	if ("true".equalsIgnoreCase(map.get("fromLocal").toString())){
      		id = map.get("id").toString();
      		imageUrl = getLocalImageUrl(id);
      	}else if("false".equalsIgnoreCase(map.get("fromLocal").toString())){
      		id = map.get("snapshotId").toString();
      		imageUrl = ContentManager.generateSnapshotImgUrl(id);
      	}
      }
      map.put("imageUrl", imageUrl);
    }
    return queryResultList;
  }
  
  /**
   * Every value in the returned rows becomes a String, nulls included as "null". A non-empty
   * roomType is parsed as an int and mapped through ImageRoomType.getHSMRoomTypeByHSW, so text
   * that is not a number throws NumberFormatException.
   */
  public static List<Map<String, Object>> generateHSMRoomTypeByHSW(List<Map<String, Object>> queryResultList)
  {
    List<Map<String, Object>> returnList = new ArrayList<Map<String, Object>>();
    
    if (queryResultList == null)
    {
      return returnList;
    }
    for (Map<String, Object> imageDesign : queryResultList)
    {
      Iterator propertyIterator = imageDesign.entrySet().iterator();
      Map<String, Object> returnProperty = new HashMap<String, Object>();
      while (propertyIterator.hasNext())
      {
        Map.Entry<String, Object> entry = (Map.Entry<String, Object>) propertyIterator.next();
        String key = entry.getKey();
        String value = String.valueOf(entry.getValue());
        if ("roomType".equals(key) && !StringUtil.isEmpty(value))
        {
          int roomTypeInt = ImageRoomType.getHSMRoomTypeByHSW(Integer.parseInt(value));
          value = String.valueOf(roomTypeInt);
        }
        returnProperty.put(key, value);
      }
      returnList.add(returnProperty);
    }
    return returnList;
  }
  
  /**
   * Copies each row with all values turned to text; when designSetIdKey has a non-empty value, it
   * is kept and designProfileUrl is added using the request host and port as in
   * getDesignProfileURL.
   */
  public static List<Map<String, Object>> generateUrlByDesignSetId(List<Map<String, Object>> queryResultList, HttpServletRequest request, String designSetIdKey)
  {
    List<Map<String, Object>> returnList = new ArrayList<Map<String, Object>>();
    
    if (queryResultList == null)
    {
      return returnList;
    }
    for (Map<String, Object> imageDesign : queryResultList)
    {
      Iterator propertyIterator = imageDesign.entrySet().iterator();
      Map<String, Object> returnProperty = new HashMap<String, Object>();
      while (propertyIterator.hasNext())
      {
        Map.Entry<String, Object> entry = (Map.Entry<String, Object>) propertyIterator.next();
        String key = entry.getKey();
        String value = String.valueOf(entry.getValue());
        if (designSetIdKey.equals(key) && !StringUtil.isEmpty(value))
        {
          returnProperty.put(key, value);
          key = "designProfileUrl";
          value = getDesignProfileURL(String.valueOf(value), request);
        }
        returnProperty.put(key, value);
      }
      returnList.add(returnProperty);
    }
    return returnList;
  }
  
  public static String getLocalImageUrl(String id){
  	StringBuilder urlBuilder = new StringBuilder();
  	urlBuilder.append("http://").append("example-gallery-bucket").append(".s3.amazonaws.com/").
  	append("UploadImages").append("/")
  	.append(id).append(".jpg");
  	return urlBuilder.toString();
  }
      
  /**
   * Creates an ImageDesign from the mobile gallery item with this adaID, read from a randomly
   * chosen slave of the mobile data sources. Only the first gallery row and the first design row
   * are used. It returns false when no gallery row exists, when the owner is not found through
   * UserRDBPersister, or when anything throws; the broad catch also covers the casts and unboxing
   * below.
   */
  public static boolean copyHSMDesignToHSW(String adaID)
  {
    DataSource ds = DataSourcesBuilder.getMobileDataSourcesBuilder().getRandomSlaveDataSource();
    String queryGallery = "select g.GalleryItemTypeID as GalleryItemTypeID, g.GalleryItemTimestamp as GalleryItemTimestamp, " +
    		"g.GalleryItemImage as GalleryItemImage, g.GalleryItemSort as GalleryItemSort, g.GalleryItemTitle as GalleryItemTitle, " +
    		"g.GalleryItemDescription as GalleryItemDescription, g.GalleryItemGroup as GalleryItemGroup, u.UserAdaID as UserAdaID " +
    		"from GalleryItems g, Users u where g.AdaID = ? and g.UserID = u.UserID";
    
    String queryDesign = "select rt.RoomTypeDesc as RoomTypeDesc from RoomTypes rt, Designs d " +
    		"where d.RoomTypeID = rt.RoomTypeID and d.AdaID = ?";
    QueryRunner mobileRun = new QueryRunner(ds);
    
    try
    {
    	List<Map<String, Object>>galleryList = mobileRun.query(queryGallery, new MapListHandler(), adaID);
    	List<Map<String, Object>>designList = mobileRun.query(queryDesign, new MapListHandler(), adaID);
    	
    	if(galleryList.isEmpty()){
    		return false;
    	}
    	
    	ImageDesign imageDesign = new ImageDesign();
      
      // Unboxing the Integer columns throws NullPointerException when they are null, which the
      // outer catch turns into a false result.
      int GalleryItemTypeID = (Integer)galleryList.get(0).get("GalleryItemTypeID");
      // Gallery item type 3 becomes an ARTICLE design and every other type an IMAGE design.
      if(GalleryItemTypeID == 3)
      	{imageDesign.setTypeId(DesignStreamTypeId.ARTICLE);}
      else
      	{imageDesign.setTypeId(DesignStreamTypeId.IMAGE);}
      Date GalleryItemTimestamp = (Date)galleryList.get(0).get("GalleryItemTimestamp");
      String GalleryItemImage = (String)galleryList.get(0).get("GalleryItemImage");
      int GalleryItemSort = (Integer)galleryList.get(0).get("GalleryItemSort");
      String GalleryItemTitle = (String)galleryList.get(0).get("GalleryItemTitle");
      String GalleryItemDescription = (String)galleryList.get(0).get("GalleryItemDescription");
      int GalleryItemGroup = (Integer)galleryList.get(0).get("GalleryItemGroup");
      String UserAdaID = (String)galleryList.get(0).get("UserAdaID");
      // With no design row the description stays empty and is still passed to
      // ImageRoomType.getImageRoomType.
      String RoomTypeDesc = "";
      if(!designList.isEmpty())
      	RoomTypeDesc = (String)designList.get(0).get("RoomTypeDesc");
      
      User user = UserRDBPersister.loadByAdaId(UserAdaID);
      if (user == null)
      {
        Logger.error(PublishDesignAction.class, "User doesn't exist, ERROR!! adaUserId=" + UserAdaID);
    		return false;
      }
    	// Each copy gets a fresh random UUID, so calling this twice for the same adaID creates two
    	// rows unless a caller first checks adaAssetId as the update methods do.
    	imageDesign.setId(UUID.randomUUID().toString());
    	imageDesign.setUserId(user.getUserId());
    	imageDesign.setUserDisplayName(user.getScreenName());
    	imageDesign.setTitle(GalleryItemTitle);
    	imageDesign.setDescription(GalleryItemDescription);
    	imageDesign.setSnapshotId(GalleryItemImage);
    	imageDesign.setCreateDateTime(GalleryItemTimestamp);
    	imageDesign.setLastUpdateTime(GalleryItemTimestamp);
    	imageDesign.setImageGroup(GalleryItemGroup);
    	imageDesign.setIsActive(true);
    	imageDesign.setRoomType(ImageRoomType.getImageRoomType(RoomTypeDesc));
    	// Platform 1 is the value generateImageUrl tests for before using snapshotId directly as
    	// the image URL.
    	imageDesign.setPlatform(1);
    	imageDesign.setAdaAssetId(adaID);
    	imageDesign.setAdminRank(GalleryItemSort);
    	
    	// The row is saved before the adaAssetId update, which needs the new id to exist in
    	// ImageDesign.
    	ImageGalleryPersister.saveImageDesign(imageDesign);
    	ImageGalleryPersister.updateImageDesignAdaAssetId(adaID, imageDesign.getId());
    	return true;
    }
    catch (Exception e)
    {
      Logger.error(PublishDesignAction.class, "Mobile DB Query ERROR!! AdaID="+adaID, e);
    }
    return false;
  }
    
  /**
   * Updates the title, description and room type of the ImageDesign linked to adaID. When no row
   * is linked, it copies the design from the mobile database instead, and the given title,
   * description and roomType are then not applied. An empty id in the found row returns false.
   */
  public static boolean updateMetaToHSW(String adaID, String title, String description, int roomType){
  	String queryString = "select id from ImageDesign where adaAssetId = ?";
    Object[] params = {adaID};
    List<Map<String, Object>> queryResult = ImageGalleryUtil.runQuery(queryString, params);
    
    if(queryResult.isEmpty())
    	return copyHSMDesignToHSW(adaID);
    
    String imageDesignId = (String) queryResult.get(0).get("id");
    if(StringUtil.isEmpty(imageDesignId)){
    	return false;
    }
    
    String updateString = "update ImageDesign set title = ?, description = ?, roomType=? where id = ?";
    // The incoming room type is mapped through ImageRoomType.getHSWRoomTypeByHSM before it is
    // stored.
    roomType = ImageRoomType.getHSWRoomTypeByHSM(roomType);
    Object[] updateParams = {title, description, roomType, imageDesignId};
    int updates = ImageGalleryUtil.runUpdate(updateString, updateParams);
    // After a successful update the design is reloaded and its unique tag regenerated from the new
    // title and description; errors there are logged only and do not change the true result.
    if (updates > 0){
    	try
      {
    		ImageDesign imageDesign = ImageGalleryPersister.getImageDesignById(imageDesignId);
    		if(imageDesign != null){
    			imageDesign.setTitle(title);
    			imageDesign.setDescription(description);
    			ImageGalleryPersisterUtil.generateUniqueTag(imageDesign);
    		}		
      }catch (Exception ex)
      {
        Logger.error(ImageGalleryUtil.class, "get image design error by id -" + imageDesignId, ex);
      }
    }    
    return updates > 0;
  }
  
  /**
   * Sets adminRank on every ImageDesign row with this adaAssetId, or copies the design from the
   * mobile database when no row exists. The result is true when at least one row changed; a failed
   * update returns -1 and so gives false.
   */
  public static boolean updateOrderToHSW(String adaID, int order){
  	
  	String queryString = "select id from ImageDesign where adaAssetId = ?";
    Object[] params = {adaID};
    List<Map<String, Object>> queryResult = ImageGalleryUtil.runQuery(queryString, params);
    
    if(queryResult.isEmpty())
    	return copyHSMDesignToHSW(adaID);
    
    String updateString = "update ImageDesign set adminRank = ? where adaAssetId = ?";
    Object[] updateParams = {order, adaID};
    int updates = ImageGalleryUtil.runUpdate(updateString, updateParams);
    return updates > 0;
  }
  
  /**
   * Looks up the mobile database UserID for an adaUserID and returns it as text. It returns null
   * when no user matches or when the query or conversion throws, including a null UserID column,
   * so null does not distinguish absence from error.
   */
  public static String getUserIdInHSM(String adaUserID){
  	
  	DataSource ds = DataSourcesBuilder.getMobileDataSourcesBuilder().getRandomSlaveDataSource();
  	String queryString = "select UserID from Users where UserAdaID = ?";
  	QueryRunner runner = new QueryRunner(ds);
  	try{
  		List<Map<String, Object>> mapList = runner.query(queryString, new MapListHandler(), adaUserID);
  		if(mapList.isEmpty())
  			return null;
  		return mapList.get(0).get("UserID").toString();
  	}catch (Exception e){
  		Logger.error(ImageGalleryUtil.class, "query error from mobile DB, adaID=" + adaUserID, e);
  	}
  	
  	return null;
  }
}
