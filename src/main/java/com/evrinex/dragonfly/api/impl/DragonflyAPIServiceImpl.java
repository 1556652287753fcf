/*
 * Exposes design-set, design, room, snapshot, quota and favorite operations as a web service,
 * delegating almost every call to static methods of DragonflyModel and using ContentManager for
 * stored content and images. Most wrappers catch the model's checked exception, log it and turn it
 * into a status value: null for lookups, false for boolean calls, -1 for int calls, or nothing for
 * void calls. Callers must therefore check results rather than expect faults. The design-reading
 * methods return an empty Design for a blank id instead of querying. editDesignSet carries the
 * most logic, storing content and then adding or merging the set depending on whether it already
 * exists.
 */
package com.evrinex.dragonfly.api.impl;

import com.evrinex.dragonfly.api.DragonflyAPIService;
import com.evrinex.dragonfly.api.DragonflyModel;
import com.evrinex.dragonfly.api.bean.Design;
import com.evrinex.dragonfly.api.bean.DesignException;
import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.bean.MyFavoriteException;
import com.evrinex.dragonfly.api.bean.PartnerDesignInfo;
import com.evrinex.dragonfly.api.contentmanager.ContentManager;
import com.evrinex.dragonfly.api.keyword.Keyword;
import com.evrinex.dragonfly.api.search.DesignQueryResult;
import com.evrinex.dragonfly.api.search.SearchQuery;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.designset.DesignSetPersister;
import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.raas.client.QuotaData;
import com.evrinex.dragonfly.framework.raas.client.Snapshot;
import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.framework.util.UUIDGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.jws.WebService;

/**
 * The annotation binds this class to the DragonflyAPIService endpoint interface, so the
 * web-service contract comes from that interface.
 */
@WebService(endpointInterface = "com.evrinex.dragonfly.api.DragonflyAPIService")
public class DragonflyAPIServiceImpl implements DragonflyAPIService
{
    /**
     * This method retrieves the design set with the given id.
     * 
     * @param id
     *            id of the desired designset.
     * @param deep
     *            whether associated designs are also retrieved.
     * @return The desired DesignSet object.
     */
    public com.evrinex.dragonfly.api.bean.DesignSet getDesignSet(String id, boolean deep)
    {
        // The model's result is returned unchanged, including whatever it gives for an unknown id.
        return DragonflyModel.getDesignSet(id, deep);
    }

    /**
     * This method adds the given designset object to DB.
     * 
     * @param ds
     * @throws DesignException
     */
    public void addDesignSet(com.evrinex.dragonfly.api.bean.DesignSet ds) throws DesignException
    {
        // Unlike most methods below, this method and the next three do not catch DesignException,
        // so it reaches the web-service caller.
        DragonflyModel.addDesignSet(ds);
    }

    /**
     * This method updates the given designset object in DB.
     * 
     * @param ds
     * @throws DesignException
     */
    public void updateDesignSet(com.evrinex.dragonfly.api.bean.DesignSet ds) throws DesignException
    {
        DragonflyModel.updateDesignSet(ds);
    }

    /**
     * This method deletes the given designset object from DB.
     * 
     * @param ds
     * @throws DesignException
     */
    public void deleteDesignSet(com.evrinex.dragonfly.api.bean.DesignSet ds) throws DesignException
    {
        DragonflyModel.deleteDesignSet(ds);
    }

    /**
     * This method retrieves design sets using the given query.
     * 
     * @param query
     * @return Iterator of DesignSet
     * @throws DesignException
     */
    public Iterator<DesignSet> getDesignSetByQuery(String query) throws DesignException
    {
        return DragonflyModel.getDesignSetByQuery(query);
    }

    /**
     * This method retrieves the design xml with the given designId.
     * 
     * @param designId
     * @return Design object
     */

    public Design getDesignContent(String designId)
    {

        // A null or blank id returns a fresh Design without calling the model at all.
        if (designId == null || designId.trim().length() == 0)
            return (new Design());

        // Trimming means an id such as " abc " is looked up and set on the Design as "abc".
        designId = designId.trim();

        Design design = new Design();
        design.setId(designId);
        String xml = null;
        xml = DragonflyModel.getDesignXML(designId);
        design.setContent(xml);

        // Get underlay image properties for the design id.
        String underlayImageProperties = DragonflyModel.getUnderlayImagePropertiesByDesignId(designId);

        design.setUnderlayImageProperties(underlayImageProperties);

        return design;
    }
    
    /**
     * This method retrieves the design xml with the given designId along with its small and large image data.
     * 
     * @param designId
     * @return Design object
     */

    public Design getDesignContentAndImageData(String designId, int thumbnailVersion)
    {

        // Blank ids are rejected here too, so the image lookups below never run with a blank id.
        if (designId == null || designId.trim().length() == 0)
            return (new Design());

        // getDesignContent trims its own copy, but designId here keeps any surrounding spaces for
        // the image URLs and the log message.
        Design design = getDesignContent(designId);

        // Both image fetches share one try block. If the small image fails, the large one is not
        // attempted, and the Design is still returned with its content and any image data already
        // set.
        try
        {
            // The URLs are built from both the id and thumbnailVersion, so the same design can
            // yield different URLs for different versions.
            String oldSmallImageUrl = ContentManager.generateSmallImgUrl(designId, thumbnailVersion);
            design.setSmallImgData(ContentManager.retrieveDesignDataFromUrl(oldSmallImageUrl, true));

            String oldLargeImageUrl = ContentManager.generateLargeImgUrl(designId, thumbnailVersion);
            design.setLargeImgData(ContentManager.retrieveDesignDataFromUrl(oldLargeImageUrl, true));
        }
        catch (PersistenceException e)
        {
            Logger.error(DragonflyAPIServiceImpl.class, "get design content and image data error, designId=" + designId + ", thumbnailVersion="
                    + thumbnailVersion, e);
        }

        return design;
    }


    /**
     * This method retrieves the room xml with the given designId.
     * 
     * @param designId
     * @return Design object
     */

    public Design getRooms(String designId)
    {
        // Uses the same blank-id guard and trimming as getDesignContent, but fetches only the room
        // XML, with no underlay properties.
        if (designId == null || designId.trim().length() == 0)
            return (new Design());

        designId = designId.trim();
        Design design = new Design();
        design.setId(designId);
        String xml = null;
        xml = DragonflyModel.getRooms(designId);
        design.setContent(xml);
        return design;
    }

    /**
     * This method retrieves the room xml with the given designId and the given room ids.
     * 
     * @param designId
     * @param roomIdList
     * @return Design object
     */

    public Design getRoomContent(String designId, String roomIdList)
    {
        if (designId == null || designId.trim().length() == 0)
            return (new Design());

        designId = designId.trim();
        Design design = new Design();
        design.setId(designId);
        String xml = null;
        // roomIdList goes to the model unchecked and untrimmed, and may be null.
        xml = DragonflyModel.getRoomContent(designId, roomIdList);
        design.setContent(xml);
        return design;
    }

    /**
     * This method retrieves the room openings xml with the given designId and the given room ids.
     * 
     * @param designId
     * @param roomIdList
     * @return Design object
     */

    public Design getRoomOpenings(String designId, String roomIdList)
    {
        if (designId == null || designId.trim().length() == 0)
            return (new Design());

        designId = designId.trim();
        Design design = new Design();
        design.setId(designId);
        String xml = null;
        // Same pattern as getRoomContent; only the model call differs.
        xml = DragonflyModel.getRoomOpenings(designId, roomIdList);
        design.setContent(xml);
        return design;
    }

    /**
     * This method is for editing a designset
     * 
     * @param designToEdit
     * @return - true if save is success otherwise false
     */

    public Boolean editDesignSet(DesignSet designToEdit)
    {
        // designToEdit must be non-null. An empty id is logged as error code 1050 and reported as
        // false before anything is saved.
        String id = designToEdit.getId();
        if (StringUtil.isEmpty(id))
        {
            Logger.error(DragonflyAPIServiceImpl.class, "Error(code=1050): Invalid data format.");
            return false;
        }

        // userDesign is the caller's own object, not a copy, so the thumbnail version and
        // last-update date set below are visible to the caller.
        DesignSet userDesign = designToEdit;

        try
        {
            // The version is bumped before any save and stays bumped even if a later step fails.
            userDesign.incrementThumbnailVersion();

            // Content and images are written only when the XML and both image payloads are all
            // non-empty. An edit that, for example, changes only the name skips content storage
            // entirely.
            if (!StringUtil.isEmpty(userDesign.getContent()) && !StringUtil.isEmpty(userDesign.getSmallImgData())
                    && !StringUtil.isEmpty(userDesign.getLargeImgData()))
            {
                ContentManager.saveDesignData(userDesign);
            }

            // This date matters only on the add path; the update path sets its own date on the
            // stored copy.
            userDesign.setLastUpdateDate(DateTimeUtil.GetCurrentGMTDateTime());

            // The stored set is fetched shallowly (deep is false), only to decide between add and
            // update.
            DesignSet userDesignToSave = DragonflyModel.getDesignSet(userDesign.getId(), false);

            // If the designset does not exist = new designset - else update it!
            if (userDesignToSave == null || userDesignToSave.getId() == null)
            {
              // A DesignException from the add is reported as false here, separately from the
              // PersistenceException handled at the end.
              try{
                DragonflyModel.addDesignSet(userDesign);
              } catch (DesignException e){
                Logger.error(DragonflyAPIServiceImpl.class, "error in edit designset", e);
                return Boolean.FALSE;
              }
            }
            else
            {
              // Only the fields below are merged from the caller's object into the stored copy.
              // Other stored fields, such as the content, keep their loaded values.
              userDesignToSave.setName(userDesign.getName());
              userDesignToSave.setDescription(userDesign.getDescription());

              // A null unit keeps the stored unit, while name and description are copied even when
              // null.
              if (userDesign.getUnit() != null)
                userDesignToSave.setUnit(userDesign.getUnit());

              userDesignToSave.setAddedToGallery(userDesign.isAddedToGallery());
              userDesignToSave.setLastUpdateDate(DateTimeUtil.GetCurrentGMTDateTime());
              // This runs after the name and description are copied and before the tags are
              // replaced.
              userDesignToSave.updateKeywords();

              String tags = userDesign.getTags();
              // Empty or missing tags become "", so the stored tags are cleared rather than left
              // unchanged.
              if (StringUtil.isEmpty(tags))
                  tags = "";

              userDesignToSave.setTags(tags);

              Map<String, PartnerDesignInfo> partnerInfoMap = userDesign.getPartnerDesignInfoMap();

              // Each of the caller's partner entries is added to the stored set. Entries that
              // exist only on the stored set are not removed here.
              if (partnerInfoMap != null)
              {
                  Collection<PartnerDesignInfo> partnerDesignInfoList = partnerInfoMap.values();
                  for (PartnerDesignInfo designInfo : partnerDesignInfoList)
                  {
                      userDesignToSave.addPartnerDesignInfo(designInfo);
                  }
              }

              try
              {
                  // The design set is updated before its category tags. If the tag update fails,
                  // the set update is not undone.
                  DragonflyModel.updateDesignSet(userDesignToSave);
                  DesignSetPersister.updateDesignSetCategoryTags(userDesignToSave.getId(), userDesignToSave.getTags());
              }
              catch (DesignException e)
              {
                  Logger.error(DragonflyAPIServiceImpl.class, e);
                  return Boolean.FALSE;
              }
            }
            return Boolean.TRUE;
        }
        catch (PersistenceException e)
        {
            // Any PersistenceException from the steps above ends here and becomes false.
            Logger.error(DragonflyAPIServiceImpl.class, "edit design set error, designSetId=" + id, e);
            return Boolean.FALSE;
        }
    }

    /**
     * delete a design set and all associations to it
     * 
     * @param design
     * @return - true if success otherwise false
     */

    public Boolean deleteDesignSet(DesignSet design, String oid, String domain)
    {
        // Only the id is copied into a fresh DesignSet, so the model's delete receives nothing but
        // the id.
        DesignSet designSet = new DesignSet();
        designSet.setId(design.getId());

        try
        {
            DragonflyModel.deleteDesignSet(designSet);
        }
        catch (DesignException e)
        {
            Logger.error(DragonflyAPIServiceImpl.class, "delete design set error, id=" + design.getId(), e);
            return Boolean.FALSE;
        }

        return Boolean.TRUE;
    }


    /**
     * saves the design set, as a copy with a new id if makecopy is true
     * 
     * @return - true if save is success otherwise false
     */

    public Boolean saveDesignSetData(DesignSet ds, Boolean makecopy)
    {
        // makecopy is a Boolean, so a null value throws on unboxing before anything is saved.
        if (makecopy)
        {
            // The new UUID is written into the caller's object, so after the call ds carries the
            // new id even if the add fails.
            String newId = UUIDGenerator.getUUID();
            ds.setId(newId);

            try
            {
                DragonflyModel.addDesignSet(ds);
            }
            catch (DesignException e)
            {
                Logger.error(DragonflyAPIServiceImpl.class, "add design set error, id=" + ds.getId(), e);
                return false;
            }
        }
        else
        {
            try
            {
                // Without a copy, the set is updated in place under its existing id.
                DragonflyModel.updateDesignSet(ds);
            }
            catch (DesignException e)
            {
                Logger.error(DragonflyAPIServiceImpl.class, "update design set error, id=" + ds.getId(), e);
                return false;
            }
        }

        return true;
    }

    /**
     * delete a design and all associations to it
     * 
     * @param designId
     */
    
    public void deleteDesignById(String designId)
    {
        try
        {
            // Failures are only logged, and the void return gives the caller no sign that the
            // delete failed.
            DragonflyModel.deleteDesign(designId);
        }
        catch (DesignException e)
        {
            Logger.error(DragonflyAPIServiceImpl.class, "delete design error, id=" + designId, e);
        }
    }

    /**
     * This method retrieves design list using the given query.
     * 
     * @param query
     * @return DesignQueryResult, null on error
     */
    @Override
    public DesignQueryResult queryDesigns(SearchQuery query, DESIGNTYPE designType)
    {
        try
        {
            // On a model error this returns null rather than an empty result.
            return DragonflyModel.queryDesign(query, designType);
        }
        catch (DesignException e)
        {
            Logger.error(DragonflyAPIServiceImpl.class, e);
            return null;
        }
    }

    @Override
    public List query(ArrayList<Keyword> keywords, com.evrinex.dragonfly.api.search.SearchQuery.QUERYTYPE queryType , DESIGNTYPE designType, String userId)
    {
      return null;
    }

    @Override
    public Design copyDesignDataAndContent(Design design, String designSetId, String userid)
    {
        try
        {
            // Returns the model's Design, or null after logging if the copy throws.
            return DragonflyModel.copyDesignDataAndContent(design, designSetId, userid);
        }
        catch (DesignException e)
        {
            Logger.error(DragonflyAPIServiceImpl.class, "copy design data and content error, designSetId=" + designSetId + ", designId="
                    + design.getId(), e);
            return null;
        }
    }

    @Override
    public int setDesignIsDefault(String designId, String designSetId)
    {
        // -1 is returned when the model throws; otherwise the model's value passes through
        // unchanged.
        int retVal = -1;
        try
        {
            retVal = DragonflyModel.setDesignIsDefault(designId, designSetId);
        }
        catch (DesignException e)
        {
            Logger.error(DragonflyAPIServiceImpl.class, "set default design error, designId=" + designId + ", designSetId=" + designSetId, e);
        }
        return retVal;
    }

    @Override
    public Boolean saveDesignDataAndContent(Design design, String designSetId, Boolean makecopy, String oid)
    {
        try
        {
            // makecopy and oid are passed through unchanged. TRUE means only that no
            // DesignException was thrown.
            DragonflyModel.saveDesignDataAndContent(design, designSetId, makecopy, oid);
            return Boolean.TRUE;
        }
        catch (DesignException e)
        {
            Logger.error(DragonflyAPIServiceImpl.class, "save design data and content error, designSetId=" + designSetId + ", designId="
                    + design.getId(), e);
            return Boolean.FALSE;
        }
    }

    @Override
    public int setDesignIndex(String designSetId, Map<String, String> designData)
    {
        // Same convention as setDesignIndex's neighbours: -1 on error, otherwise the model's
        // value.
        int retVal = -1;
        try
        {
            retVal = DragonflyModel.setDesignIndex(designSetId, designData);
        }
        catch (DesignException e)
        {
            Logger.error(DragonflyAPIServiceImpl.class, "set design index error, designSetId=" + designSetId, e);
        }
        return retVal;
    }

    @Override
    public void saveSnapshot(String snapshotJobId, String designId, String oid, String jobStatusId, String name, String description, RAASConstants.RAAS_RENDER_TYPE renderType)
    {
        try
        {
            // Errors are only logged, so a failed save is not visible to the caller.
            DragonflyModel.saveSnapshot(snapshotJobId, designId, oid, jobStatusId, name, description, renderType);
        }
        catch (DesignException e)
        {
            Logger.error(DragonflyAPIServiceImpl.class, "save snapshot error, id=" + snapshotJobId, e);
        }
    }

    @Override
    public List<Snapshot> getAllSnapshotsForUser(String oid, String renderingType)
    {
        ArrayList<Snapshot> snapshotList = null;
        try
        {
            // The model's list is cast to ArrayList. A model error leaves the result null, so
            // callers must handle a null list as well as an empty one.
            snapshotList = (ArrayList<Snapshot>) DragonflyModel.getSnapshotsForUser(oid, renderingType);
        }
        catch (DesignException e)
        {
            Logger.error(DragonflyAPIServiceImpl.class, "get all snapshot for user error, userId=" + oid, e);
        }
        return snapshotList;
    }

    @Override
    public List<Snapshot> getDesignSetSnapshots(String designSetId)
    {
        ArrayList<Snapshot> snapshotList = null;
        try
        {
            // Same null-on-error rule as getAllSnapshotsForUser.
            snapshotList = (ArrayList<Snapshot>) DragonflyModel.getDesignSetSnapshots(designSetId);
        }
        catch (DesignException e)
        {
            Logger.error(DragonflyAPIServiceImpl.class, "get designset snapshots error, designSetId=" + designSetId, e);
        }
        return snapshotList;
    }

    @Override
    public QuotaData getQuotaData(String oid, int quotaType, int maxQuota, long period)
    {
        // Stays null when the model throws. quotaType, maxQuota and period are passed through
        // unchanged.
        QuotaData quota = null;
        try
        {
            quota = DragonflyModel.getQuotaData(oid, quotaType, maxQuota, period);
        }
        catch (DesignException e)
        {
            Logger.error(DragonflyAPIServiceImpl.class, "get quota data error, userId=" + oid + ", quotaType=" + quotaType, e);
        }
        return quota;
    }

    @Override
    public Snapshot getSnapshot(String jobStatusId)
    {
        Snapshot snapshot = null;
        try
        {
            // Stays null when the model throws.
            snapshot = DragonflyModel.getSnapshot(jobStatusId);
        }
        catch (DesignException e)
        {
            Logger.error(DragonflyAPIServiceImpl.class, "get snapshot error, jobStatusId=" + jobStatusId, e);
        }
        return snapshot;
    }

    @Override
    public boolean deleteSnapshot(String snapId)
    {
        // numRows starts at 0 so that a model error reads as failure. Success needs exactly one
        // affected row, so both 0 rows and 2 rows return false.
        int numRows = 0;
        try
        {
            numRows = DragonflyModel.deleteSnapshot(snapId);
        }
        catch (DesignException e)
        {
            Logger.error(DragonflyAPIServiceImpl.class, "delete snapshot error, snapshotId=" + snapId, e);
        }
        if (numRows == 1)
            return true;
        else
            return false;
    }
    
    @Override
    public boolean renameSnapshot(String userId, String snapId, String name)
    {
        // Same rule as deleteSnapshot: true only when exactly one row changed, so a result of 0
        // rows gives false.
        int numRows = 0;
        try
        {
            numRows = DragonflyModel.renameSnapshot(userId, snapId, name);
        }
        catch (DesignException e)
        {
            Logger.error(DragonflyAPIServiceImpl.class, "rename snapshot error, snapshotId=" + snapId + ", newName=" + name,
                    e);
        }
        if (numRows == 1)
            return true;
        else
            return false;
    }

    @Override
    public void updateSnapshotViewState(boolean snapshotViewState, String snapId)
    {
        try
        {
            // Errors are only logged, so the caller cannot tell whether the view state changed.
            DragonflyModel.updateSnapshotViewState(snapshotViewState, snapId);
        }
        catch (DesignException e)
        {
            Logger.error(DragonflyAPIServiceImpl.class, "update snapshot view state error, snapshotId=" + snapId, e);
        }
    }

    @Override
    public void deleteSnapshotByDesignSetId(String designSetId)
    {
        try
        {
            // Errors are only logged; the void return reports nothing.
            DragonflyModel.deleteSnapshotByDesignSetId(designSetId);
        }
        catch (DesignException e)
        {
            Logger.error(DragonflyAPIServiceImpl.class, "delete snapshots error, designSetId=" + designSetId, e);
        }
    }

    
    /**
     * Adds an item to the favorites of a user.
     * @param userId
     * @param itemId
     * @param familyParts
     * @return false if exception thrown during add, otherwise true
     */
    @Override
    public boolean setFavorite(String userId, String itemId, String familyParts)
    {
        try
        {
            // Success is assumed whenever no MyFavoriteException is thrown.
            DragonflyModel.setFavorite(userId, itemId, familyParts);
        }
        catch (MyFavoriteException e)
        {
             Logger.error(DragonflyAPIServiceImpl.class, e);
             return false;
        }
        return true;
    }

    /**
     * Gets a list of  favorites of a user.
     * @param userId
     * @return list of favorites, null if exception occured while retrieve
     */
    @Override
    public List<String> getFavorites(String userId)
    {
        ArrayList<String> favorites = null;
        try
        {
        	// The model's list is cast to ArrayList; the result is null on error, not empty.
        	favorites = (ArrayList<String>) DragonflyModel.getFavorites(userId);
        }
        catch (MyFavoriteException e)
        {
             Logger.error(DragonflyAPIServiceImpl.class, e);
        }
          
        return favorites;
    }
    
    /**
     * Removes an item from the favorites of a user. 
     * @param userId
     * @param itemId
     * @param familyParts
     * @return false if exception thrown during remove, true otherwise
     */
    @Override
    public boolean removeFavorite(String userId, String itemId, String familyParts)
    {
        boolean success = true;
        try
        {
            // The flag starts true and is cleared only in the catch below.
            DragonflyModel.removeFavorite(userId, itemId, familyParts);
        }
        catch (MyFavoriteException e)
        {
             Logger.error(DragonflyAPIServiceImpl.class, e);
             success = false;
        }

        return success;
    }

    /**
     * queryDesignSetById
     * @param designSetId
     * @return the design set, null on error
     */
	@Override
	public DesignSet queryDesignSetById(String designSetId)
	{
        try
        {
            // On error, the id alone is logged as the message, and null is returned.
            return DragonflyModel.queryDesignSetById(designSetId);
        }
        catch (DesignException e)
        {
            Logger.error(DragonflyAPIServiceImpl.class, designSetId, e);
            return null;
        }       
	}

	/**
	 * Gets the user id of the design.
	 *
	 * @param designId
	 * @return user id of the given design
	 */
	@Override
	public String getUserIdByDesignId(String designId)
	{
	   try
        {
            // Catches Exception rather than a model-specific type, so runtime failures also turn
            // into null.
            return DragonflyModel.getUserIdByDesignId(designId);
        }
        catch (Exception e)
        {
            Logger.error(DragonflyModel.class, designId, e);
        }
        return null;
	}

    @Override
    public boolean setDesignSetCoverImage(String cover_type, String id, String designSetId)
    {
        int numRows = 0;
        try
        {
            // Same exactly-one-row rule as the snapshot methods. cover_type, id and designSetId go
            // to the model unchanged.
            numRows = DragonflyModel.setDesignSetCoverImage(cover_type, id, designSetId);
        }
        catch (DesignException e)
        {
            Logger.error(DragonflyAPIServiceImpl.class, "set design set cover image error, id=" + id + ", designSetId=" + designSetId + ", cover_type="
                    + cover_type, e);
        }
        if (numRows == 1)
            return true;
        else
            return false;
    }
}
