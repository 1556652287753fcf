/*
 * Implements IDataProvider by pairing static persister classes, which read and write design,
 * design set, snapshot and favorite records, with ContentManager, which stores, reads and deletes
 * design files and images by URL. Read paths such as getDesign and getDesignSet log failures and
 * return null, partly filled objects or empty strings. Most other paths wrap PersistenceException
 * in DesignException or MyFavoriteException, mostly without logging. The
 * getDesignComponentsByQuery overloads run a caller-supplied XQuery pattern through Saxon against
 * the design file URL. The component methods return fixed values or do nothing.
 */
package com.evrinex.dragonfly.api;

import com.evrinex.dragonfly.api.bean.DFItem;
import com.evrinex.dragonfly.api.bean.Design;
import com.evrinex.dragonfly.api.bean.DesignException;
import com.evrinex.dragonfly.api.bean.DesignRelationship;
import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.bean.MyFavoriteException;
import com.evrinex.dragonfly.api.contentmanager.ContentManager;
import com.evrinex.dragonfly.api.search.SearchQuery;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.DesignRDBPersister_CN;
import com.evrinex.dragonfly.framework.persistence.alldesign.AllDesignPersister;
import com.evrinex.dragonfly.framework.persistence.design.DesignPersister;
import com.evrinex.dragonfly.framework.persistence.designset.DesignSetPersister;
import com.evrinex.dragonfly.framework.persistence.favorite.FavoritePersister;
import com.evrinex.dragonfly.framework.persistence.featureddesign.FeaturedDesignPersister;
import com.evrinex.dragonfly.framework.persistence.gallerydesign.GalleryDesignPersister;
import com.evrinex.dragonfly.framework.persistence.mydesign.MyDesignPersister;
import com.evrinex.dragonfly.framework.persistence.snapshot.SnapshotPersister;
import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.raas.client.QuotaData;
import com.evrinex.dragonfly.framework.raas.client.Snapshot;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.s9api.XQueryCompiler;
import net.sf.saxon.s9api.XQueryExecutable;

public class DragonflyDataProvider implements IDataProvider {

	/**
	 * Element of a DFF that lists the catalog data of the items used, after the rooms.
	 */
	private static final String CONTENT_ITEMS_KEY = "ContentItems";

	/**
	 * Returns the same element name for every instance, for callers that look up the catalog
	 * section of a design file.
	 */
	@Override
	public String getContentItemsKey() {
		return CONTENT_ITEMS_KEY;
	}

	/**
	 * Returns null when the record is missing or the lookup throws. Otherwise the design gets type
	 * DFF and the file content from getDesignContent. That content is an empty string when
	 * retrieval failed, so a non-null result can still have empty content.
	 */
	@Override
	public Design getDesign(String id) {

		Design dragonflyDesign = null;

		try {
			dragonflyDesign = DesignPersister.getDesignByID(id);
		} catch (PersistenceException e1) {
			Logger.error( DragonflyDataProvider.class, "get design error, id=" + id, e1 );			
		}

		if ( dragonflyDesign == null ) {
			return null;
		}

		dragonflyDesign.setType("DFF");
		String content = getDesignContent(id);
		dragonflyDesign.setContent(content);

		return dragonflyDesign;		
	}

	@Override
	public String getDesignContent(String id) {
		// Starts as an empty string, so any failure while building the URL or retrieving the file
		// returns "" instead of null.
		String content = "";
		try {
			String urlStr = ContentManager.generateDesignFileUrl(id);
			content = ContentManager.retrieveDesignDataFromUrl(urlStr, false);
		} catch (Exception ex ) {
			Logger.error( DragonflyDataProvider.class, "get design content error, id=" + id, ex );
		}		

		return content;

	}

	/**
	 * With isDeep false only the stored set is returned. With isDeep true, one relationship per
	 * design is added in the order the persister returns them, each holding the design, its name
	 * as tag and its description. The default relationship is the persisted default design if
	 * there is one, otherwise the first relationship. A set with no designs and no default gets a
	 * blank DesignRelationship, not null.
	 */
	@Override
	public DesignSet getDesignSet( String id, boolean isDeep ) {
		DesignSet designSet = null;
		ArrayList<Design> designs = new ArrayList<Design>();
		Iterator<Design> designItr = null;
		DesignRelationship relationship = null;
		Design design = null;

		try {

			designSet = DesignSetPersister.getDesignSetByID( id );
			if ( designSet == null ) {
				// A missing set returns null. A persistence or design exception after this point
				// is logged, and the set is returned as far as it was filled.
				return null;
			}

			if ( isDeep ) {
				// The cast requires the persister to return an ArrayList. A ClassCastException is
				// not caught by this method.
				designs = (ArrayList<Design>) DesignPersister.getDesignsForDesignSet( id );
				designItr = designs.iterator();
				//Set relationships
				while(designItr.hasNext()){				
					design = designItr.next();

					relationship = new DesignRelationship();
					relationship.setRelationshipValue(design);
					relationship.setRelationshipDescription(design.getDescription());
					relationship.setRelationshipTagName(design.getName());
					designSet.addDesignRelationship(relationship);				
				}

				//Get Default Design
				relationship = new DesignRelationship();
				design = null;

				design = DesignPersister.getDefaultDesignForDesignSet( id );
				if ( design != null ) {
					relationship = new DesignRelationship();
					relationship.setRelationshipValue(design);
					relationship.setRelationshipDescription(design.getDescription());
					relationship.setRelationshipTagName(design.getName());
				} else if ( designSet.getRelations() != null && designSet.getRelations().size() > 0 ) {
					relationship = designSet.getRelations().get(0);
					if ( relationship != null ) {
						design = (Design) relationship.getRelationshipValue();
					}
				}

				designSet.setDefaultRelationship(relationship);

			}

		} catch (PersistenceException e) {			
			Logger.error( DragonflyDataProvider.class, "get design set persistence error, id=" + id + ", isDeep=" + isDeep, e );
		} catch (DesignException e) {			
			Logger.error( DragonflyDataProvider.class, "get design set error, id=" + id + ", isDeep=" + isDeep, e );			
		}		
		return designSet;

	}

	/**
	 * Content is saved before the database row. If saveDesignSet writes zero rows or either step
	 * throws, updatedRows stays 0. The set's 2D file and its small and large images are then
	 * deleted, and DesignException is thrown even if that cleanup fails.
	 */
	@Override
	public void addDesignSet(DesignSet set) throws DesignException {

		int updatedRows = 0;

		try {
			//Save Design content first
			ContentManager.saveDesignData ( set );

			//Persist the Design set metadata to DB
			updatedRows = DesignSetPersister.saveDesignSet(set);
		} catch (PersistenceException e) {			
			Logger.error( DragonflyDataProvider.class, "add design set error, id=" + set.getId(), e );			
		}

		// Zero covers both a row that was not inserted and an exception thrown before the count
		// was assigned.
		if ( updatedRows == 0 ) {
			//If no records are inserted, we use that to indicate Db insert failed
			try {
				ContentManager.deleteDesignDataFromUrl ( set.generateTwoDRef() );
				ContentManager.deleteDesignDataFromUrl ( set.generateSmallImgRef() );
				ContentManager.deleteDesignDataFromUrl ( set.generateLargeImgRef() );
			} catch (PersistenceException e) {				
				Logger.error( DragonflyDataProvider.class, "add design set persistence error, id=" + set.getId(), e );				
			}
			throw new DesignException ("Could not add designset!");
		}

	}

	/**
	 * Unlike addDesignSet, no content file is written here. Only the metadata row is updated, and
	 * a failure is logged and rethrown.
	 */
	@Override
	public void updateDesignSet( DesignSet set) throws DesignException {
		try {			
			//Save the Design set metadata to DB
			DesignSetPersister.updateDesignSet(set);
		} catch (PersistenceException e) {			
			Logger.error( DragonflyDataProvider.class, "update design set error, id=" + set.getId(), e );			
			throw new DesignException(e);
		}		

	}

	/**
	 * Deletes only the database record. This method does not touch the set's files.
	 */
	@Override
	public void deleteDesignSet( DesignSet set ) throws DesignException {
		try {			
			//Delete the DesignSet record from DB
			DesignSetPersister.deleteDesignSet(set);
		} catch (PersistenceException e) {			
			Logger.error( DragonflyDataProvider.class, "delete design set error, id=" + set.getId(), e );
			throw new DesignException(e);
		}

	}

	@Override
	public DFItem getDesignComponentById(String id) {

		return null;
	}

	@Override
	public DFItem getDesignComponentByName(String name) {
		return null;
	}

	/**
	 * query is a String.format pattern whose first %s receives the design file URL, so
	 * "doc('%s')//Room" runs doc on that URL. The result is serialized as indented XML with no
	 * declaration. A compile or run error is logged and returns "". Only SaxonApiException is
	 * caught, so a pattern that needs more arguments throws out of the method.
	 */
	@Override
	public String getDesignComponentsByQuery(String designId, String query) {
		String urlStr = ContentManager.generateDesignFileUrl (designId);
		String xmlResult = "";

		// A new Saxon Processor, non-licensed since the flag is false, is built on every call.
		// Nothing is shared between queries.
		Processor proc = new Processor(false);
		XQueryCompiler comp  = proc.newXQueryCompiler();

		try {
			String xquery = String.format(query, urlStr);
			XQueryExecutable exp = comp.compile(xquery);
			Serializer out = new Serializer();
			out.setOutputProperty(Serializer.Property.METHOD, "xml");
			out.setOutputProperty(Serializer.Property.INDENT, "yes");
			out.setOutputProperty(Serializer.Property.OMIT_XML_DECLARATION, "yes");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			out.setOutputStream(baos);

			exp.load().run(out);
			// The bytes are decoded with the platform default charset.
			xmlResult= baos.toString();

		} catch (SaxonApiException e) {
			Logger.error(DragonflyDataProvider.class, "xquery error, designId=" + designId + ", query=" + query, e);
		}
		return xmlResult;
	}
	
	@Override
	public String getDesignComponentsByQuery(String designId, String roomId, String query) {
		String urlStr = ContentManager.generateDesignFileUrl (designId);
		String xmlResult = "";

		Processor proc = new Processor(false);
		XQueryCompiler comp  = proc.newXQueryCompiler();

		try {
			String xquery = String.format(query, urlStr, roomId);
			XQueryExecutable exp = comp.compile(xquery);
			Serializer out = new Serializer();
			out.setOutputProperty(Serializer.Property.METHOD, "xml");
			out.setOutputProperty(Serializer.Property.INDENT, "yes");
			out.setOutputProperty(Serializer.Property.OMIT_XML_DECLARATION, "yes");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			out.setOutputStream(baos);

			exp.load().run(out);
			xmlResult= baos.toString();

		} catch (SaxonApiException e) {
			Logger.error(DragonflyDataProvider.class, "xquery error, designId=" + designId + ", roomId=" + roomId + ", query=" + query , e);
		}
		return xmlResult;
	}	

	/**
	 * Returns "DFF" for any id, the same type that getDesign sets on loaded designs.
	 */
	@Override
	public String getDesignType(String id) {
		return "DFF";
	}

	@Override
	public void updateDesignComponent(String id, DFItem component) {

	}

	@Override
	public void setComponentAttribute(String id, String attributeName,
			String value) {

	}

	@Override
	public String getComponentAttribute(String id, String attributeName) {
		return "";
	}

	@Override
	public void addDesignComponent(String id, DFItem component, DFItem parent) {

	}

	@Override
	public void deleteDesignComponent(String id) {

	}

	@Override
	public void setDesignId(String designId) {
		return;
	}

	/**
	 * Returns an empty iterator for any query; the query string is not read.
	 */
	@Override
	public Iterator<DesignSet> getDesignSetByQuery(String query)
			throws DesignException {
		ArrayList<DesignSet> list = new ArrayList<DesignSet>();
		return list.iterator();
	}

	/**
	 * The database record is removed first. Then a temporary Design holding only the id derives
	 * the three file references to delete. Failures are logged, not thrown, and if the database
	 * delete throws, no files are removed.
	 */
	@Override
	public void deleteDesign(String designId) {

		try {
			
			DesignPersister.deleteDesignById(designId);
			Design design = new Design();
			design.setId(designId);
			ContentManager.deleteDesignDataFromUrl ( design.generateTwoDRef() );
			ContentManager.deleteDesignDataFromUrl ( design.generateSmallImgRef() );
			ContentManager.deleteDesignDataFromUrl ( design.generateLargeImgRef() );
		} catch (PersistenceException e) {			
			Logger.error( DragonflyDataProvider.class, "delete design error, designId=" + designId , e );			
		}
	}

	/**
	 * Writes only through DesignPersister, passing designSetId along. Content files are stored
	 * separately by saveDesignData.
	 */
	@Override
	public void saveDesign(Design designObj, String designSetId)
			throws DesignException {
		
		try {
			DesignPersister.saveDesign(designObj, designSetId);
		} catch (PersistenceException e) {			
			Logger.error( DragonflyDataProvider.class, "save design error, designSetId=" + designSetId + ", designId=" + designObj.getId(), e );			
			throw new DesignException(e);
		}

	}
	
	@Override
	public void saveDesignData(Design designObj, String userId)
			throws DesignException {
		
		// Null or empty content returns at once: nothing is saved and no exception is thrown.
		if ( designObj.getContent() == null || StringUtil.isEmpty(designObj.getContent()) ) {
			return;
		}
		
		try {
			ContentManager.saveDesignData ( designObj, userId );
		} catch (PersistenceException e) {			
			Logger.error( DragonflyDataProvider.class, "save design data error, userId=" + userId + ", designId=" + designObj.getId(), e );			
			throw new DesignException(e);
		}

	}

	// Dragonfly extended APIs
	@Override
	public List findAllDesigns(SearchQuery query) throws DesignException {
		// This method and the find and count methods below each delegate to one persister and wrap
		// PersistenceException in DesignException without logging. A list and its count come from
		// two separate persister calls.
		try {
			return AllDesignPersister.findAllDesigns(query);
		} catch (PersistenceException e) {
			throw new DesignException(e);
		}
	}
	
	@Override
	public int findAllDesignsCount(SearchQuery query) throws DesignException {
		try {
			return AllDesignPersister.findAllDesignsCount(query);
		} catch (PersistenceException e) {
			throw new DesignException(e);
		}
	}

	@Override
	public List findMyDesignsById(SearchQuery query, String id,
			String isPublic) throws DesignException {
		try {
			// id and isPublic pass through unchanged as strings; MyDesignPersister decides how
			// they filter.
			return MyDesignPersister.findMyDesignsById(query, id, isPublic);
		} catch (PersistenceException e) {
			throw new DesignException(e);
		}
	}
	
	@Override
	public int findMyDesignsCountById(SearchQuery query, String id,
			String isPublic) throws DesignException {
		try {
			return MyDesignPersister.findMyDesignsCountById(query, id, isPublic);
		} catch (PersistenceException e) {
			throw new DesignException(e);
		}
	}

	@Override
	public List findFeaturedDesigns(SearchQuery query) throws DesignException {
		try {
			return FeaturedDesignPersister.findFeaturedDesigns(query);
		} catch (PersistenceException e) {
			throw new DesignException(e);
		}
	}
	
	@Override
	public int findFeaturedDesignsCount(SearchQuery query) throws DesignException {
		try {
			return FeaturedDesignPersister.findFeaturedDesignsCount(query);
		} catch (PersistenceException e) {
			throw new DesignException(e);
		}
	}

	@Override
	public List findGalleryDesigns(SearchQuery query) throws DesignException {
		try {
			return GalleryDesignPersister.findGalleryDesigns(query);
		} catch (PersistenceException e) {
			throw new DesignException(e);
		}
	}
	
	@Override
	public int findGalleryDesignsCount(SearchQuery query) throws DesignException {
		try {
			return GalleryDesignPersister.findGalleryDesignsCount(query);
		} catch (PersistenceException e) {
			throw new DesignException(e);
		}
	}
	
	@Override
	public int setDesignIsDefault(String designId, String designSetId) throws DesignException {
		try {
			// Returns the persister's int unchanged.
			return DesignPersister.setDesignIsDefault(designId, designSetId);
		} catch (PersistenceException e) {
			throw new DesignException(e);
		}
	}
	
	/**
	 * The map is handed unchanged to DesignPersister, which defines the meaning of its keys and
	 * values.
	 */
	public int setDesignIndex(String designSetId, Map<String, String> designIndexMap) throws DesignException {
		try {
			return DesignPersister.setDesignIndex(designSetId, designIndexMap);
		} catch (PersistenceException e) {
			throw new DesignException(e);
		}
	}
	
	/**
	 * Only SnapshotPersister is called. Its failure is wrapped without logging, and no content
	 * file is written.
	 */
	@Override
	public void saveSnapshot(String id, String designId, String userId, String jobStatusId,
			String name, String description,
			RAASConstants.RAAS_RENDER_TYPE renderType) throws DesignException {
		
		try {
			//Create new record in database
			SnapshotPersister.saveSnapshot( id, designId, userId, jobStatusId, name, description, renderType );
		} catch ( PersistenceException e ) {
			
			throw new DesignException(e);
						
		}
	}


	@Override
	public Snapshot getSnapshot(final String jobStatusId) throws DesignException {
		Snapshot snapshot = null;

		try {
			snapshot = SnapshotPersister.getSnapshot(jobStatusId);
		} catch ( PersistenceException e ) {
			throw new DesignException(e);				
		}

		return snapshot;
	}

	@Override
	public List<Snapshot> getSnapshotsForUser(final String userId, final String renderingType) throws DesignException {
		ArrayList<Snapshot> list = null;

		try {
			// The same ArrayList cast requirement applies. A persister returning another List type
			// fails here uncaught.
			list = (ArrayList<Snapshot>) SnapshotPersister.getSnapshotsForUser(userId, renderingType);
		} catch ( PersistenceException e ) {
			throw new DesignException(e);				
		}

		return list;
	}
	
	@Override
	public List<Snapshot> getDesignSetSnapshots(final String designSetId) throws DesignException {
		try {
			return DesignSetPersister.getDesignSetSnapshots(designSetId);
		} catch ( PersistenceException e ) {
			throw new DesignException(e);				
		}
	}

	
	/**
	 * All four arguments pass straight to SnapshotPersister, and its result, null included, is
	 * returned as is.
	 */
	@Override
	public QuotaData getQuotaData(final String userId, int quotaType, int maxQuota, long period) throws DesignException {
		QuotaData quota = null;

		try {
			quota = SnapshotPersister.getQuotaData(userId, quotaType, maxQuota,period);
		} catch ( PersistenceException e ) {
			throw new DesignException(e);				
		}

		return quota;
	}
	
	/**
	 * Returns the persister's int unchanged; the interface's boolean form is derived elsewhere.
	 */
	@Override
	public int deleteSnapshot(final String snapshotId) throws DesignException {
		try {
			return SnapshotPersister.deleteSnapshot(snapshotId);
		} catch ( PersistenceException e ) {
			throw new DesignException(e);				
		}

	}
	
	@Override
	public int renameSnapshot(final String userId, final String snapshotId, final String newName) throws DesignException {
		
		try {
			return SnapshotPersister.renameSnapshot(userId, snapshotId, newName);
		} catch ( PersistenceException e ) {
			throw new DesignException(e);				
		}

	}

	@Override
	public void updateSnapshotViewState(boolean initialViewState, final String snapshotId) throws DesignException {
		try {
			SnapshotPersister.updateSnapshotViewState(initialViewState, snapshotId);
		} catch ( PersistenceException e ) {
			throw new DesignException(e);				
		}
	}
	
	/**
	 * Only SnapshotPersister is called. The design set record itself is left in place by this
	 * method.
	 */
	@Override
	public void deleteSnapshotByDesignSetId(final String designSetId) throws DesignException {

		try {
			SnapshotPersister.deleteSnapshotByDesignSetId(designSetId);
		} catch ( PersistenceException e ) {
			throw new DesignException(e);				
		}

	}

	/**
	 * Arguments reach deleteMyFavorite in the same userId, itemId, familyParts order.
	 */
	@Override
	public void removeFavorite(String userId, String itemId, String familyParts) throws MyFavoriteException {
		try {
			FavoritePersister.deleteMyFavorite(userId, itemId, familyParts);
		} catch (PersistenceException e) {
			throw new MyFavoriteException(e);
		}
	}

	@Override
	public List<String> getFavorite(String userId) throws MyFavoriteException {
		try {
			return FavoritePersister.getMyFavoritesForUser(userId);
		} catch (PersistenceException e) {
			throw new MyFavoriteException(e);
		}
	}


	/**
	 * saveMyFavorite takes itemId, familyParts, userId, so userId moves from first to last here.
	 * Keep this reordering if either signature changes.
	 */
	@Override
	public void setFavorite(String userId, String itemId, String familyParts) throws MyFavoriteException {
		try {
			FavoritePersister.saveMyFavorite(itemId, familyParts, userId);
		} catch (PersistenceException e) {
			throw new MyFavoriteException(e);
		}
	}


	/**
	 * Reads through DesignRDBPersister_CN rather than DesignSetPersister, unlike getDesignSet, and
	 * logs before wrapping the exception.
	 */
	@Override
	public DesignSet queryDesignSetById( String designSetId) throws DesignException {
		
		try {
        	return DesignRDBPersister_CN.queryDesignSetById( designSetId );
		} catch ( PersistenceException ex ) {
			Logger.error ( DragonflyDataProvider.class, "Unable to query designSet by id, designSetId=" + designSetId, ex );
			throw new DesignException ( ex );
		}
		
	}
	
	@Override
	public String getUnderlayImagePropertiesByDesignId(String designId) {
		// The persister's result is returned directly, with no logging or wrapping.
		return DesignPersister.getUnderlayImagePropertiesByDesignId(designId);
	}

     /**
      * Logs with the design id, then rethrows as DesignException.
      */
     @Override
    public String getUserIdByDesignId(final String designId) throws DesignException {
        try {
            return DesignPersister.getUserIdByDesignId(designId);
        } catch (PersistenceException ex) {
            Logger.error (DragonflyDataProvider.class, "Unable to getUserIdByDesignId, designId=" + designId, ex);
            throw new DesignException(ex);
        }
    }

	/**
	 * Arguments pass to DesignSetPersister in the same order, and its int result is returned. A
	 * failure is logged with all three values before it is wrapped.
	 */
	@Override
	public int setDesignSetCoverImage(String cover_type, String id,
			String designSetId) throws DesignException {
		try {
			return DesignSetPersister.setDesignSetCoverImage(cover_type, id, designSetId);
		} catch (PersistenceException e) {
			Logger.error( DragonflyDataProvider.class, "set design set cover image error, id=" + id +", designSetId="+designSetId+", cover_type="+cover_type, e );			
			throw new DesignException(e);
		}
	}

}
