/*
 * Static facade over the design store: most methods get an IDataProvider from DataProviderFactory
 * and hand the call straight to it, with real logic in only a few places. getDesignXML rewrites
 * the first id attribute of stored design XML to the database id. copyDesignDataAndContent fetches
 * a design's file and thumbnails through ContentManager and saves them under a new UUID via
 * saveDesignDataAndContent. queryDesign and queryDesign_CN pick a provider query by DESIGNTYPE,
 * parse the owner id and gallery flag out of a criteria string, and page featured results in
 * memory. No state is kept between calls, but both query methods change the SearchQuery they are
 * given.
 */
package com.evrinex.dragonfly.api;

import com.evrinex.dragonfly.api.bean.Design;
import com.evrinex.dragonfly.api.bean.DesignException;
import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.bean.MyFavoriteException;
import com.evrinex.dragonfly.api.contentmanager.ContentManager;
import com.evrinex.dragonfly.api.keyword.Keyword;
import com.evrinex.dragonfly.api.search.DbQueryResult_CN;
import com.evrinex.dragonfly.api.search.DesignQueryResult;
import com.evrinex.dragonfly.api.search.SearchQuery;
import com.evrinex.dragonfly.api.search.SearchQuery_CN;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.raas.client.QuotaData;
import com.evrinex.dragonfly.framework.raas.client.Snapshot;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.framework.util.UUIDGenerator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class DragonflyModel {

	/*****************************************************************************
	 *                 D E S I G N    R E L A T E D    M E T H O D S            *
	 *****************************************************************************/
	
	public static String getDesignXML(String designId)
	{
		String result = null;
		IDataProvider dataProvider = DataProviderFactory.getInstance();
		Design design = dataProvider.getDesign(designId);

		// A missing design gives the empty string, while empty content or a pattern failure below
		// falls through to return null.
		if (design == null) {
			return "";
		}
	
		// correct the design XML id
		// XMLId have to be the same with Dragonfly Database table id
		String designXML = design.getContent();
		if (!StringUtil.isEmpty(designXML)) {
			// Matches id= followed by a run of word characters, quotes and characters in the '"'
			// to ':' range, so a quoted value is taken whole up to the next space. Example:
			// <Design id="old-7" unit="cm"> with database id 42 becomes <Design id="42"
			// unit="cm">.
			String REGEX = "(id=[\\w\"-:]+)";
			try {
				Pattern p = Pattern.compile(REGEX);
				Matcher m = p.matcher(designXML);
				// Only the first occurrence in the document is replaced; any later id attributes
				// stay as they are.
				result = m.replaceFirst("id=\"" + design.getId() + "\"");
			} catch (PatternSyntaxException ex) {
				Logger.error(DragonflyModel.class, ex.getLocalizedMessage(), ex);
			}
		}
		return result;
	}
	
	public static String getRooms(String designId)
	{
		IDataProvider dataProvider = DataProviderFactory.getInstance();
		// The query is a template with %s placeholders, passed together with the design id, and in
		// the room overloads below also the room id, to the provider.
		return dataProvider.getDesignComponentsByQuery(designId, "doc('%s')//Room");
	}
	
	
	public static String getRoomContent(String designId, String roomId)
	{
		IDataProvider dataProvider = DataProviderFactory.getInstance();
		return dataProvider.getDesignComponentsByQuery(designId, roomId, "doc('%s')//Room[@id = '%s']/Content");
	}
	
	public static String getRoomOpenings(String designId, String roomId)
	{
		IDataProvider dataProvider = DataProviderFactory.getInstance();
		return dataProvider.getDesignComponentsByQuery(designId, roomId, "doc('%s')//Room[@id = '%s']/Openings");
	}
	
	public static DesignSet getDesignSet(String id, boolean isDeep) {
		IDataProvider dataProvider = DataProviderFactory.getInstance();
		// isDeep is passed through unchanged; this layer does not decide how much of the set is
		// loaded.
		return dataProvider.getDesignSet(id, isDeep);
	}
	
	public static void addDesignSet(DesignSet set) throws DesignException {
		IDataProvider dataProvider = DataProviderFactory.getInstance();
		dataProvider.addDesignSet(set);
	}
	
	public static void updateDesignSet(DesignSet set) throws DesignException {
		IDataProvider dataProvider = DataProviderFactory.getInstance();
		dataProvider.updateDesignSet(set);
	}
	
	public static void deleteDesignSet(DesignSet set) throws DesignException {
		IDataProvider dataProvider = DataProviderFactory.getInstance();
		dataProvider.deleteDesignSet(set);
	}
	
	public static Iterator<DesignSet> getDesignSetByQuery(String query) throws DesignException {
		IDataProvider dataProvider = DataProviderFactory.getInstance();
		return dataProvider.getDesignSetByQuery(query);
	}

	public static void deleteDesign(String id) throws DesignException {
		IDataProvider dataProvider = DataProviderFactory.getInstance();
		dataProvider.deleteDesign(id);
	}
	
	public static Design copyDesignDataAndContent(Design design, String designSetId, String userId) 
			throws DesignException {
		
		// The old id must be captured first: the next lines overwrite the caller's design id, and
		// the file and thumbnail URLs below are built from the old id.
		String oldId = design.getId();
		
		// create a new design
		Design newDesign = new Design();
		newDesign.setId(UUIDGenerator.getUUID());
		// Side effect: after this call the passed design object carries the new id too, not its
		// original one.
		design.setId(newDesign.getId());
		newDesign.setUnit(design.getUnit());
		newDesign.setName(design.getName());
		newDesign.setDescription(design.getDescription());
		newDesign.setDesigner(userId);
		// Copied unchanged here; saveDesignDataAndContent increments it before saving, so a source
		// at version 3 yields a copy saved at version 4, while its thumbnails are fetched with
		// version 3.
		newDesign.setThumbnailVersion(design.getThumbnailVersion());
		
		// fetch the dff file and thumbnail images of the old design
		String content = "";
		String smallImageData = "";
		String largeImageData = "";

		// A content fetch failure is logged and aborts the copy. An image fetch failure is logged
		// and leaves that field as ""; the copy is still saved with the missing images.
		if (StringUtil.isEmpty(content)) {
			String oldDesignUrl = ContentManager.generateDesignFileUrl(oldId);
			try {
				content = ContentManager.retrieveDesignDataFromUrl(oldDesignUrl, false);
			} catch (PersistenceException e) {
				Logger.error(DragonflyModel.class, e.getMessage() + " - copy dff failure");
				throw new DesignException(e);
			}
		}
		if (StringUtil.isEmpty(smallImageData)) {
			String oldSmallImageUrl = ContentManager.generateSmallImgUrl(oldId, design.getThumbnailVersion());
			try {
				smallImageData = ContentManager.retrieveDesignDataFromUrl(oldSmallImageUrl, true);
			} catch (PersistenceException e) {
				Logger.error(DragonflyModel.class, e.getMessage() + " - copy design small thumbnail image failure");
			}
		}
		if (StringUtil.isEmpty(largeImageData)) {					
			String oldLargeImageUrl = ContentManager.generateLargeImgUrl(oldId, design.getThumbnailVersion());
			try {
				largeImageData = ContentManager.retrieveDesignDataFromUrl(oldLargeImageUrl, true);
			} catch (PersistenceException e) {
				Logger.error(DragonflyModel.class, e.getMessage() + " - copy design large thumbnail image failure");
			}
		}	
		newDesign.setContent(content);
		newDesign.setSmallImgData(smallImageData);
		newDesign.setLargeImgData(largeImageData);
		
		// save the new design
		DragonflyModel.saveDesignDataAndContent(newDesign, designSetId, false, userId);
		
		return newDesign;
	}
	
	public static void saveDesignDataAndContent(Design designObj,
			String designSetId, Boolean makecopy, String userId) throws DesignException {

		IDataProvider dataProvider = DataProviderFactory.getInstance();
		
		// when making a copy, apply a new UUID for the design
		if (makecopy) {
			String newId = UUIDGenerator.getUUID();
			designObj.setId(newId);
		}

		// increase the thumbnail version
		designObj.incrementThumbnailVersion();

		// Data is saved first; if it throws, the error is logged with all arguments and rethrown
		// wrapped, and saveDesign is never reached.
		try {
			dataProvider.saveDesignData(designObj, userId);
		} catch (Exception e) {
			Logger.error(DragonflyModel.class, "save design data and content error, designSetId=" + designSetId
					+ ", designId=" + designObj.getId() 
					+ ", makeCopy=" + makecopy
					+ ", userId=" + userId, e);
			throw new DesignException(e);
		}
		// Exceptions from saveDesign are not caught or logged here.
		dataProvider.saveDesign(designObj, designSetId);
	}
	
	// query design set
	public static DesignSet queryDesignSetById(String designSetId) throws DesignException {
		// Any exception, including a DesignException from the provider, is logged with only the
		// set id and rethrown wrapped in a new DesignException.
		try {
			IDataProvider dataProvider = DataProviderFactory.getInstance();
			return dataProvider.queryDesignSetById(designSetId);
		}
		catch (Exception e)	{
			Logger.error(DragonflyModel.class, designSetId, null);
			throw new DesignException(e);
		}
	}
	
	public static DesignQueryResult queryDesign(SearchQuery query, DragonflyAPIService.DESIGNTYPE designType) throws DesignException {

		// using default Sorter here if SearchQuery doesn't specify it
		if (query.getSorter() == null)
			query.setSorter(SearchQuery.SORTER.SORT_BY_LUD);

		// My design query
		if (designType.equals(DragonflyAPIService.DESIGNTYPE.MY_DESIGNS)) {

			// My-designs queries use the default provider; every other type below uses the
			// instance from getSolrInstance.
			return queryMyDesign(query);
		}
		else {
			IDataProvider dataProvider = DataProviderFactory.getSolrInstance();
			// A design type matched by none of the branches leaves results null and total 0 in the
			// returned result.
			ArrayList results = null;
			int total = 0;

			// Gallery Design query
			if (designType.equals(DragonflyAPIService.DESIGNTYPE.GALLERY_DESIGNS)) {

				results = (ArrayList) dataProvider.findGalleryDesigns(query);
				total = dataProvider.findGalleryDesignsCount(query);
			}
			// Featured Design Query
			else if (designType.equals(DragonflyAPIService.DESIGNTYPE.FEATURED_DESIGNS)) {

				results = (ArrayList) dataProvider.findFeaturedDesigns(query);
				// Featured designs come back as one full list, so the total is its size and paging
				// is applied in memory afterwards.
				total = results.size();
				// sub set it
				results = getSubResultSet(results, query.getStartIndex(), query.getMaxNumOfResults());
			}
			// All Design Query
			else if (designType.equals(DragonflyAPIService.DESIGNTYPE.ALL_DESIGNS)) {

				results = (ArrayList) dataProvider.findAllDesigns(query);
				total = dataProvider.findAllDesignsCount(query);
			}
			else if(designType.equals(DragonflyAPIService.DESIGNTYPE.USER_PROFILE_DESIGNS)){
				// Strips everything up to and including userId=' (found case-insensitively) and
				// one trailing quote. Example: "userId='u42'" gives index 0, substring(8) gives
				// "u42'", then "u42". Without that prefix the criteria is used as is, minus a
				// trailing quote.
				String criteria = query.getCriteria();
				if(!StringUtil.isEmpty(criteria)){
					//trim the string to get sub string which is start with 'userId'
					int userIdIndex = criteria.toLowerCase().indexOf("userid='");
					if(userIdIndex>=0){
						criteria = criteria.substring(userIdIndex+8);
					}
					if(criteria.endsWith("'")){
						criteria=criteria.substring(0, criteria.length()-1);
					}
				}
				// isPublic is fixed to "true" for profile listings, whereas queryMyDesign passes a
				// parsed value or null.
				results = (ArrayList) dataProvider.findMyDesignsById(query, criteria, "true");
				total = dataProvider.findMyDesignsCountById(query, criteria, "true");
			}
			DesignQueryResult qr = new DesignQueryResult();
			qr.setObjects(results);
			qr.setTotalCount(total);

			return qr;
		}
	}

	/**
	 * Parses criteria of the form userId='<id>' ... addedToGallery='<flag>' into an owner id and
	 * an optional flag; null or blank criteria lists all designs instead.
	 */
	private static DesignQueryResult queryMyDesign(SearchQuery query) throws DesignException {

		IDataProvider dataProvider = DataProviderFactory.getInstance();
		ArrayList results = null;
		int total = 0;

		// According to userId and isPublic, return all copy design query
		String criteria = query.getCriteria();
		if (criteria != null && criteria.trim().length() > 0) { // Look for user designs

			int stop = 0;
			String id = null;
			String isPublic = null;

			// get userId
			String prefix = "userId='";
			// replaceFirst takes the prefix as a regex (it has no special characters) and removes
			// its first occurrence wherever it is. Example: "userId='u42' AND addedToGallery='1'"
			// becomes "u42' AND addedToGallery='1'", the first quote is at 3, so id is "u42", and
			// the flag is later cut to "1".
			criteria = criteria.replaceFirst(prefix, "");
			stop = criteria.indexOf("'");
			// If no quote follows the user id, indexOf gives -1 and substring throws
			// StringIndexOutOfBoundsException.
			id = criteria.substring(0, stop);

			stop = criteria.indexOf("addedToGallery='");
			// Without an addedToGallery clause isPublic stays null and reaches the provider as
			// null.
			if (stop != -1) {

				// get isPublic
				isPublic = criteria.substring(stop);
				isPublic = isPublic.replaceFirst("addedToGallery='", "");
				stop = isPublic.indexOf("'");
				isPublic = isPublic.substring(0, stop);
			}
			results = (ArrayList) dataProvider.findMyDesignsById(query, id, isPublic);
			total = dataProvider.findMyDesignsCountById(query, id, isPublic);
		}
		// query for all designs from all users
		else {
			results = (ArrayList) dataProvider.findAllDesigns(query);
			total = dataProvider.findAllDesignsCount(query);
		}
		DesignQueryResult qr = new DesignQueryResult();
		qr.setObjects(results);
		qr.setTotalCount(total);
		return qr;
	}

	/**
	 * Returns items from startIndex up to but not including startIndex + maxNumber, clipped to the
	 * list size. Example: 25 results, start 20, max 10 gives indexes 20 to 24, five items; a start
	 * of 25 or more gives an empty list. If the sum overflows int the loop does not run; a
	 * negative startIndex makes get throw.
	 */
	private static ArrayList getSubResultSet(ArrayList results, int startIndex, int maxNumber) {

		ArrayList subResult = new ArrayList<>();

		for (int i = startIndex; i < startIndex + maxNumber && i < results.size(); i++)
			subResult.add(results.get(i));

		return subResult;
	}
	
	public static DesignQueryResult queryDesign_CN(SearchQuery query, DragonflyAPIService.DESIGNTYPE designType) throws DesignException {
		// The criteria wins over the keyword string; a null or empty value becomes "" so the
		// setters below never receive null.
		String queryString = (query.getCriteria()!=null)? query.getCriteria():query.getKeywordString();
		
		if (StringUtil.isEmpty(queryString))
		{
			// use an empty string instead of null
			queryString = "";
		}
		// The chosen string is written back into the query: as criteria for my-designs, as keyword
		// string for gallery and featured, so a criteria value is copied into the keyword string
		// for those two. Other types leave the query unchanged.
		if (designType.equals(DragonflyAPIService.DESIGNTYPE.MY_DESIGNS)) {
			query.setCriteria(queryString);
		}
		else {
			if (designType.equals(DragonflyAPIService.DESIGNTYPE.GALLERY_DESIGNS)) {
				query.setKeywordString(queryString);
			}
			else
			if (designType.equals(DragonflyAPIService.DESIGNTYPE.FEATURED_DESIGNS)) {
				query.setKeywordString(queryString);
			}
		}
		// using default Sorter here if SearchQuery doesn't specify it
		if (query.getSorter() == null)
			query.setSorter(SearchQuery.SORTER.SORT_BY_LUD);

		// Unlike queryDesign, every type here uses the default provider, and user-profile designs
		// have no branch, leaving results null and total 0.
		IDataProvider dataProvider = DataProviderFactory.getInstance();
		ArrayList results = null;
		int total = 0;

		// My design query
		String criteria = query.getCriteria();
		if (designType.equals(DragonflyAPIService.DESIGNTYPE.MY_DESIGNS)) {
			// Same parsing as queryMyDesign, with the same exception when no closing quote follows
			// the user id.
			if (criteria != null && criteria.trim().length() > 0) { // Look for user designs

				int stop = 0;
				String id = null;
				String isPublic = null;

				// get userId
				String prefix = "userId='";
				criteria = criteria.replaceFirst(prefix, "");
				stop = criteria.indexOf("'");
				id = criteria.substring(0, stop);

				stop = criteria.indexOf("addedToGallery='");
				if (stop != -1) {

					// get isPublic
					isPublic = criteria.substring(stop);
					isPublic = isPublic.replaceFirst("addedToGallery='", "");
					stop = isPublic.indexOf("'");
					isPublic = isPublic.substring(0, stop);
				}
				results = (ArrayList) dataProvider.findMyDesignsById(query, id, isPublic);
				total = dataProvider.findMyDesignsCountById(query, id, isPublic);
				// the filter lists below are of the same owner's sets
				if (query instanceof SearchQuery_CN) {
					((SearchQuery_CN) query).setUserId(id);
				}
			}
			// query for all designs from all users
			else {
				results = (ArrayList) dataProvider.findAllDesigns(query);
				total = dataProvider.findAllDesignsCount(query);
			}
		}
		else {
			if (designType.equals(DragonflyAPIService.DESIGNTYPE.GALLERY_DESIGNS)) {
				// Gallery Design query
				results = (ArrayList) dataProvider.findGalleryDesigns(query);
				total = dataProvider.findGalleryDesignsCount(query);
			}
			// Featured Design Query
			else
			if (designType.equals(DragonflyAPIService.DESIGNTYPE.FEATURED_DESIGNS)) {
				results = (ArrayList) dataProvider.findFeaturedDesigns(query);
				total = results.size();
				// sub set it
				results = getSubResultSet(results, query.getStartIndex(), query.getMaxNumOfResults());
			}
			else
			// All Design Query
			if (designType.equals(DragonflyAPIService.DESIGNTYPE.ALL_DESIGNS)) {
				results = (ArrayList) dataProvider.findAllDesigns(query);
				total = dataProvider.findAllDesignsCount(query);
			}
		}
		// save designs, total count and the filter values into the qr object
		DbQueryResult_CN qr = new DbQueryResult_CN();
		qr.setObjects(results);
		qr.setTotalCount(total);
		// The cast throws ClassCastException if the default provider is not a
		// DragonflyDataProvider_CN; the null check only covers a null instance.
		DragonflyDataProvider_CN dataProvider_CN=(DragonflyDataProvider_CN)dataProvider;
		// The seven filter lists are fetched only for a SearchQuery_CN, after any owner id has
		// been set on it above; otherwise they are left unset.
		if(dataProvider_CN!=null && query instanceof SearchQuery_CN)
		{
			ArrayList locale = ((ArrayList)dataProvider_CN.findLocale((SearchQuery_CN)query, designType)); 
			ArrayList city = (ArrayList)dataProvider_CN.findCity((SearchQuery_CN)query, designType);
			ArrayList district = (ArrayList)dataProvider_CN.findDistrict((SearchQuery_CN)query, designType);
			ArrayList roomType = (ArrayList)dataProvider_CN.findRoomType((SearchQuery_CN)query, designType);
			ArrayList style = (ArrayList)dataProvider_CN.findStyle((SearchQuery_CN)query, designType);
			ArrayList area = (ArrayList)dataProvider_CN.findArea((SearchQuery_CN)query, designType);
			ArrayList imageType = (ArrayList)dataProvider_CN.findImageType((SearchQuery_CN)query, designType);
			
							
			qr.setLocale(locale);
			qr.setCity(city);
			qr.setDistrict(district);
			qr.setRoomType(roomType);
			qr.setStyle(style);
			qr.setArea(area);
			qr.setImageType(imageType);
		}
		return qr;
	}
	
	public static List query(ArrayList<Keyword> keywords, SearchQuery.QUERYTYPE queryType, DragonflyAPIService.DESIGNTYPE designType, String userId) throws DesignException
	{
		IDataProvider dataProvider = DataProviderFactory.getInstance();
		// Same cast rule as in queryDesign_CN; null is returned only when the factory itself
		// returns null.
		DragonflyDataProvider_CN dataProvider_CN=(DragonflyDataProvider_CN)dataProvider;
		if(dataProvider_CN!=null)
		{
			return dataProvider_CN.query(keywords, queryType, designType, userId);
		}
		
		return null;
		
	}
	
	public static int setDesignIsDefault(String designId, String designSetId) throws DesignException {
		IDataProvider dataProvider = DataProviderFactory.getInstance();
		return dataProvider.setDesignIsDefault(designId, designSetId);
	}
	
	/**
	 * The map is handed over as is, and the int returned is the provider's, unchanged.
	 */
	public static int setDesignIndex(String designSetId, Map<String, String> designIndexMap) throws DesignException {
		IDataProvider dataProvider = DataProviderFactory.getInstance();
		return dataProvider.setDesignIndex(designSetId, designIndexMap);
	}
	
	/*****************************************************************************
	 *                          R A A S      M E T H O D S       			     *
	 *****************************************************************************/
	public static void saveSnapshot(String id, String designId, String userId, String jobStatusId,
									String name, String description, RAASConstants.RAAS_RENDER_TYPE renderType) throws DesignException 
	{
		IDataProvider dataProvider = DataProviderFactory.getInstance();
		dataProvider.saveSnapshot(id, designId, userId, jobStatusId, name, description, renderType);			
	}

	public static Snapshot getSnapshot(String jobStatusId) throws DesignException {
		
		Snapshot snapshot = null;
		IDataProvider dataProvider = DataProviderFactory.getInstance();
		snapshot = dataProvider.getSnapshot(jobStatusId);
		return snapshot;
	}
	
	public static List<Snapshot> getSnapshotsForUser(String userId, String renderingType) throws DesignException {
		
		ArrayList<Snapshot> list = null;
		IDataProvider dataProvider = DataProviderFactory.getInstance();
		// The cast assumes the provider returns an ArrayList; any other List type throws
		// ClassCastException here.
		list = (ArrayList<Snapshot>) dataProvider.getSnapshotsForUser(userId, renderingType);
		return list;
	}
	
	public static List<Snapshot> getDesignSetSnapshots(String designSetId) throws DesignException {
		
		ArrayList<Snapshot> list = null;
		IDataProvider dataProvider = DataProviderFactory.getInstance();
		// Same ArrayList cast assumption as getSnapshotsForUser.
		list = (ArrayList<Snapshot>) dataProvider.getDesignSetSnapshots(designSetId);
		return list;
	}
	
	public static QuotaData getQuotaData(String userId, int quotaType, int maxQuota, long period) throws DesignException {
		
		QuotaData quota = null;
		IDataProvider dataProvider = DataProviderFactory.getInstance();
		// quotaType, maxQuota and period are passed through unchanged; no quota arithmetic happens
		// in this layer.
		quota = dataProvider.getQuotaData(userId, quotaType, maxQuota, period);
		return quota;
	}
	
	public static int deleteSnapshot(String snapshotId) throws DesignException {
		
		int numRows = 0;
		IDataProvider dataProvider = DataProviderFactory.getInstance();
		// The provider's row count is returned as is; 0 is not turned into an error here.
		numRows = dataProvider.deleteSnapshot(snapshotId);
		return numRows;
	}
	
	public static int renameSnapshot(String userId, String snapshotId, String newName) throws DesignException {
		
		int numRows = 0;
		IDataProvider dataProvider = DataProviderFactory.getInstance();
		numRows = dataProvider.renameSnapshot(userId, snapshotId, newName);
		return numRows;
	}

	public static void updateSnapshotViewState(boolean hasBeenViewed, String snapshotId) throws DesignException {
		IDataProvider dataProvider = DataProviderFactory.getInstance();
		dataProvider.updateSnapshotViewState(hasBeenViewed, snapshotId);
	}
	
	public static void deleteSnapshotByDesignSetId(String designSetId) throws DesignException {
		IDataProvider dataProvider = DataProviderFactory.getInstance();
		dataProvider.deleteSnapshotByDesignSetId(designSetId);
	}	

		/**
		 * Favorite operations throw MyFavoriteException rather than DesignException and are
		 * neither wrapped nor logged here.
		 */
		public static void removeFavorite(String userId, String itemId , String familyParts) throws MyFavoriteException {
			
			IDataProvider dataProvider = DataProviderFactory.getInstance();
			
			dataProvider.removeFavorite(userId, itemId, familyParts);
			
		}
		
		public static List<String> getFavorites(String userId) throws MyFavoriteException{
			
			IDataProvider dataProvider = DataProviderFactory.getInstance();
			
			return dataProvider.getFavorite(userId);
		}
		
		public static void setFavorite(String userId, String itemId, String familyParts) throws MyFavoriteException {
			
			IDataProvider dataProvider = DataProviderFactory.getInstance();
			
			dataProvider.setFavorite(userId, itemId, familyParts);
			
		}
		
		public static String getUnderlayImagePropertiesByDesignId(String designId){
			IDataProvider dataProvider = DataProviderFactory.getInstance();
			return dataProvider.getUnderlayImagePropertiesByDesignId(designId);
		}
		
		public static String getUserIdByDesignId(String designId) throws DesignException {
	        // Handled like queryDesignSetById: any exception is logged with only the design id and
	        // rethrown as a new DesignException.
	        try {
	            IDataProvider dataProvider = DataProviderFactory.getInstance();
	            return dataProvider.getUserIdByDesignId(designId);
	        }
	        catch (Exception e) {
	            Logger.error(DragonflyModel.class, designId, null);
	            throw new DesignException(e);
	        }
	    }
		
		public static int setDesignSetCoverImage(String cover_type, String id, String designSetId) throws DesignException{
			IDataProvider dataProvider = DataProviderFactory.getInstance();
			// cover_type is passed through unchecked, and the int result is the provider's.
			return dataProvider.setDesignSetCoverImage(cover_type, id, designSetId);		
		}
}
