/*
 * Contract for the design store that DragonflyModel reaches through DataProviderFactory: design
 * and design-set reads and writes, design search with counts, render snapshots and quotas,
 * favorites, and per-design lookups. Search methods return raw List values that DragonflyModel
 * casts to ArrayList, so implementations used there must return ArrayList. Most write and query
 * methods declare DesignException, the favorite methods declare MyFavoriteException, and the
 * component methods and several reads declare no checked exception.
 */
package com.evrinex.dragonfly.api;

import com.evrinex.dragonfly.api.bean.DFItem;
import com.evrinex.dragonfly.api.bean.Design;
import com.evrinex.dragonfly.api.bean.DesignException;
import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.bean.MyFavoriteException;
import com.evrinex.dragonfly.api.search.SearchQuery;
import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.raas.client.QuotaData;
import com.evrinex.dragonfly.framework.raas.client.Snapshot;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The abstract keyword here and public abstract on each method are implicit for an interface and
 * change nothing.
 */
public abstract interface IDataProvider
{
  public static final String DFF = "DFF";
  public static final String FBX = "FBX";
  public static final String ADP = "ADP";

  public abstract void addDesignComponent(String designId, DFItem parent, DFItem item);

  public abstract void deleteDesignComponent(String id);

  public abstract String getComponentAttribute(String id, String attribute);

  /**
   * DragonflyModel.getDesignXML treats a null return as a missing design and answers with an empty
   * string.
   */
  public abstract Design getDesign(String designId);

  public abstract String getDesignContent(String designId);

  public abstract DFItem getDesignComponentById(String id);

  public abstract DFItem getDesignComponentByName(String name);

  /**
   * query is a template with %s placeholders such as doc('%s')//Room; the overload below also
   * takes a component id, and DragonflyModel pairs it with templates that have a second
   * placeholder.
   */
  public abstract String getDesignComponentsByQuery(String designId, String query);

  public abstract String getDesignComponentsByQuery(String designId, String componentId, String query);

  public abstract String getDesignType(String designId);

  public abstract void setComponentAttribute(String id, String attributeName, String value);

  public abstract void updateDesignComponent(String designId, DFItem item);

  public abstract void setDesignId(String designId);

  public abstract DesignSet getDesignSet(String id, boolean isDeep);

  public abstract void addDesignSet(DesignSet set)
    throws DesignException;

  public abstract void updateDesignSet(DesignSet set)
    throws DesignException;

  public abstract void deleteDesignSet(DesignSet set)
    throws DesignException;

  public abstract Iterator<DesignSet> getDesignSetByQuery(String query)
    throws DesignException;

  public abstract void deleteDesign(String id);

  /**
   * DragonflyModel calls saveDesignData first and saveDesign only after it succeeds.
   */
  public abstract void saveDesign(Design design, String designSetId)
    throws DesignException;

  public abstract void saveDesignData(Design design, String userId)
    throws DesignException;

  /**
   * isPublic is a string: DragonflyModel passes "true", the value parsed from an addedToGallery
   * clause, or null when there is none.
   */
  public abstract List findMyDesignsById(SearchQuery query, String userId, String isPublic)
    throws DesignException;

  public abstract int findMyDesignsCountById(SearchQuery query, String userId, String isPublic)
    throws DesignException;

  public abstract List findAllDesigns(SearchQuery query)
    throws DesignException;

  public abstract int findAllDesignsCount(SearchQuery query)
    throws DesignException;

  public abstract List findGalleryDesigns(SearchQuery query)
    throws DesignException;

  public abstract int findGalleryDesignsCount(SearchQuery query)
    throws DesignException;

  /**
   * DragonflyModel takes the featured total from the size of this list and pages it itself, so the
   * full list returned here is what the total counts.
   */
  public abstract List findFeaturedDesigns(SearchQuery query)
    throws DesignException;

  public abstract DesignSet queryDesignSetById(String designSetId)
          throws DesignException;

  public abstract int findFeaturedDesignsCount(SearchQuery query)
    throws DesignException;

  public abstract int setDesignIsDefault(String designId, String designSetId)
    throws DesignException;

  public abstract int setDesignIndex(String designSetId, Map<String, String> designIndexMap)
    throws DesignException;

  public abstract void saveSnapshot(String id, String designId, String userId, 
                                    String jobStatusId, String name, String description, RAASConstants.RAAS_RENDER_TYPE renderType)
    throws DesignException;

  public abstract Snapshot getSnapshot(String jobStatusId)
    throws DesignException;

  /**
   * DragonflyModel casts the returned list to ArrayList.
   */
  public abstract List<Snapshot> getSnapshotsForUser(String userId, String renderingType)
    throws DesignException;

  public abstract List<Snapshot> getDesignSetSnapshots(String designSetId)
    throws DesignException;

  public abstract QuotaData getQuotaData(String userId, int quotaType, int maxQuota, long period)
    throws DesignException;

  public abstract int deleteSnapshot(String snapshotId)
    throws DesignException;

  public abstract int renameSnapshot(String userId, String snapshotId, String newName)
    throws DesignException;

  public abstract void updateSnapshotViewState(boolean hasBeenViewed, String snapshotId)
    throws DesignException;

  public abstract void deleteSnapshotByDesignSetId(String designSetId)
    throws DesignException;

  /**
   * Favorite methods report failures as MyFavoriteException, which DragonflyModel passes through
   * unchanged.
   */
  public abstract void removeFavorite(String userId, String itemId, String familyParts)
            throws MyFavoriteException;

  public abstract List<String> getFavorite(String userId)
            throws MyFavoriteException;

  public abstract void setFavorite(String userId, String itemId, String familyParts)
            throws MyFavoriteException;

  public abstract String getUnderlayImagePropertiesByDesignId(String designId);

  /**
   * Any exception from this call is wrapped by DragonflyModel into a new DesignException.
   */
  public abstract String getUserIdByDesignId(String designId) 
          throws DesignException;

  public abstract int setDesignSetCoverImage(String cover_type, String id, String designSetId) throws DesignException;

  /**
   * Name of the design-file element that lists the catalog data of the items a design uses.
   * ContentDeserializer stops reading the scene at it, so only the placed ContentItem elements
   * of the rooms are collected.
   */
  public abstract String getContentItemsKey();
}
