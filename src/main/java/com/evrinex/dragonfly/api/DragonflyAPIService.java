/*
 * Declares the operations published as a JAX-WS web service through @WebService. They cover
 * reading and saving designs and design sets, searching them by DESIGNTYPE, and managing
 * snapshots, favorites and design set cover images. Several methods match DragonflyDataProvider
 * operations in purpose but differ in signature. Some return boolean where the provider returns an
 * int count, and the favorite methods take their arguments in a different order.
 * DragonflyAPIServiceFactory supplies implementations by class name from configuration.
 */
package com.evrinex.dragonfly.api;

import com.evrinex.dragonfly.api.bean.Design;
import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.keyword.Keyword;
import com.evrinex.dragonfly.api.search.DesignQueryResult;
import com.evrinex.dragonfly.api.search.SearchQuery;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.raas.client.QuotaData;
import com.evrinex.dragonfly.framework.raas.client.Snapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.jws.WebService;

@WebService
public interface DragonflyAPIService {
	
	/**
	 * Passed to queryDesigns and query together with the search criteria to tell the
	 * implementation which listing of designs to search.
	 */
	public enum DESIGNTYPE{
		GALLERY_DESIGNS,
		MY_DESIGNS,
		FEATURED_DESIGNS,
		ALL_DESIGNS,
		USER_PROFILE_DESIGNS
	}

	/**
	 * @param designId: id of the design to retrieve
	 * 
	 * @return Design Object with Design XML Content included.
	 */
	public Design getDesignContent(String designId);
	
	public Design getDesignContentAndImageData(String designId, int imageSize);
	
	/**
	 * 
	 * @param galleryId
	 * @return DesignSet with top level data
	 */
	public DesignSet getDesignSet(String galleryId, boolean getAllDesigns);
		
	public Design getRooms(String designId);

	public Design getRoomContent(String designId, String roomId);
	
	public Design getRoomOpenings(String designId, String roomId);
	
	/**
	 * Save DesignSet data only
	 * @param gallery: takes a DBX or DBTS gallery object to be saved in DB
	 */
	public Boolean editDesignSet( DesignSet gallery);

	public Boolean saveDesignSetData( DesignSet gallery, final Boolean isNew);

	public Boolean saveDesignDataAndContent( Design design, String designSetId, Boolean isNew,
			String imgStr);
	
	public Design copyDesignDataAndContent( Design design, String userId, String designId);
	
	public void deleteDesignById( String design);
	
	public Boolean deleteDesignSet( DesignSet designSet, String userId, String galleryId);
	
	/**
	 * Returns a DesignQueryResult for the given SearchQuery, narrowed by type.
	 */
	public DesignQueryResult queryDesigns( final SearchQuery query, final DESIGNTYPE type);
	
	public DesignSet queryDesignSetById(final String desgnSetId);
	
	/**
	 * Returns a raw List, so callers must cast its elements. The annotation only silences the
	 * unchecked warning.
	 */
	@SuppressWarnings("unchecked")
	public List query(final ArrayList<Keyword> keywordsAL, final SearchQuery.QUERYTYPE queryType, final DESIGNTYPE type, final String userId);

	/**
	 * set boolean value (true/false) for the isDefault field of a design
	 * @param designId
	 * @param designSetId
	 * @return
	 */
	public int setDesignIsDefault(String designId, String designSetId); 

	/**
	 * designsInfo is a String-to-String map handed on whole. The provider's setDesignIndex passes
	 * such a map unchanged to DesignPersister and returns its int result.
	 */
	public int setDesignIndex(String designsetId, Map<String, String> designsInfo); 
	
	/*****************************************
	 * SNAPSHOT METHODS
	 ****************************************/
	public void saveSnapshot (final String id, final String designId, final String userId, final String jobStatusId, final String name, String description, final RAASConstants.RAAS_RENDER_TYPE renderType) throws PersistenceException;
	
	/**
	 * Looked up by job status id, the same jobStatusId value that saveSnapshot stores.
	 */
	public Snapshot getSnapshot(final String jobStatusId);
	
	/**
	 * The provider counterpart is named getSnapshotsForUser and takes the same userId and
	 * renderingType arguments.
	 */
	public List<Snapshot> getAllSnapshotsForUser(final String userId, final String renderingType);
	
	public List<Snapshot> getDesignSetSnapshots(final String designSetId);

	/**
	 * The provider's getQuotaData takes these same four arguments in this order: period is a long,
	 * while the quota type and maximum are ints.
	 */
	public QuotaData getQuotaData (final String userId, int quotaType, int maxQuota, long period);
	
	/**
	 * Returns boolean, whereas the provider's deleteSnapshot returns the int from
	 * SnapshotPersister.
	 */
	public boolean deleteSnapshot(final String snapshotId);

	public boolean renameSnapshot(final String userId, final String snapshotId, final String newName);
	
	public void updateSnapshotViewState(boolean initialViewState, final String snapshotId);
	
	public void deleteSnapshotByDesignSetId(final String designSetId);
	
	/*****************************************
	 * MY FAVORITE METHODS
	 ****************************************/	
	public boolean setFavorite(String itemId, String type, String userId);

	public List<String> getFavorites(String userId);
	
	/**
	 * The favorite methods here take itemId, type, userId. The provider's setFavorite and
	 * removeFavorite take userId first, so an implementation must reorder the arguments.
	 * setDesignSetCoverImage likewise returns boolean where the provider returns int.
	 */
	public boolean removeFavorite(String itemId, String type, String userId);
	
	/*****************************************
	 * For Underlay.
	 ****************************************/
    public String getUserIdByDesignId(String designId);
    
    /*****************************************
     * Set up cover image for a design set.
     ****************************************/
    public boolean setDesignSetCoverImage(String imageSource, String newImageSet, String designSetId);
}
