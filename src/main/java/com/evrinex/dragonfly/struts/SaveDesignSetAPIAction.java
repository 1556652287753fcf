package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.DragonflyAPIService;
import com.evrinex.dragonfly.api.DragonflyAPIServiceFactory;
import com.evrinex.dragonfly.api.bean.Design;
import com.evrinex.dragonfly.api.bean.DesignException;
import com.evrinex.dragonfly.api.bean.DesignRelationship;
import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.bean.DesignState;
import com.evrinex.dragonfly.api.bean.PartnerDesignInfo;
import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.api.util.DesignActionUtil;
import com.evrinex.dragonfly.api.util.PartnerDesignUtil;
import com.evrinex.dragonfly.community.CommunityAssetInfo;
import com.evrinex.dragonfly.community.CommunityManagerFactory;
import com.evrinex.dragonfly.community.ada.assettype.DesignSetType;
import com.evrinex.dragonfly.config.data.GalleryTagsSection;
import com.evrinex.dragonfly.config.data.Tag;
import com.evrinex.dragonfly.framework.Initializer;
import com.evrinex.dragonfly.framework.persistence.designset.DesignSetPersister;
import com.evrinex.dragonfly.framework.persistence.user.UserRDBPersister;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.LocaleHelper;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.social.OpenGraphUtil;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for saving the designset information and its designs to the database.
 */
public class SaveDesignSetAPIAction extends DesignApiAction {
	/**
	 * The request parameter name used to ask that the designset be saved as a copy
	 * instead of updating the existing designset. If this value is true
	 * a copy is created
	 */
	public static final String IS_COPY = "IS_COPY";

	/**
	 * contains the fields for the NEW_DESIGN_SET_ID
	 */
	private static final String NEW_DESIGN_SET_ID = "NEW_DESIGN_SET_ID";

	/**
	 * amount of times that the session is polled for the designs (they may not be
	 * in the session yet when the save request arrives)
	 */
	private static final int TRY_TIMES = 5;

	/**
	 * the number of milliseconds to sleep between accessing the designs
	 */
	private static final int SLEEP_INTERVAL = 2000;

	/**
	 * whether the designset has real property
	 */
	private boolean hasRealProperty = false;

	/**
	 * a reference to the HttpServletRequest member
	 */
	private HttpServletRequest request = null;

	/**
	 * runs code that loads the configuration
	 */
	static {
		Initializer.init();
	}

	/**
	 * setter method for class visibility member
	 * @param hasRealProperty true if the desigNset has real property
	 */
	public void setHasRealProperty(boolean hasRealProperty) {
		this.hasRealProperty = hasRealProperty;
	}
    
	/**
	 * getter method for class visibility member
	 * @return true if the designset has real property
	 */
	public boolean getHasRealProperty() {
		return this.hasRealProperty;
	}

	/**
	 * applies the api call for the struts framework
	 * @param request the http request that triggers this action
	 * @param response the http response that this action responds with
	 * @return the string indicating where the request was redirected to (should always be null)
	 * @throws Exception if the save cannot be processed
	 */
	@Override
	public String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Kept for publishToAda, which builds the view URL from this request's host and port.
		this.request = request;
		PrintWriter out = response.getWriter();

		User user = User.getUserContext(request, response);
		
		String responseStr = null;
		// user should sign in first
		if (user == null) {
			// Nothing is saved without a signed-in user; the error status is written and no
			// redirect is returned.
			responseStr = wrapStatus("Error", ResourceManager.getString("head_signin_required"));
			out.write(responseStr);
			return null;
		}

		// initiate DesignSet properties
		if(StringUtil.isEmpty(this.getId())) {
			// Every later lookup and save is keyed by this id, so a request without one gets a
			// random id.
			this.setId(UUID.randomUUID().toString());
		}

		if (StringUtil.isEmpty(this.getDesignName())) {
			this.setDesignName(ResourceManager.getString("detail_design_title"));
		}

		DesignState state = DesignActionUtil.getDesignState(request);
		DesignSet designSet = null;
        
    	String designIndexStr = this.getDesignIndexStr();
    	// Expected number of session designs, one per comma-separated entry: "a,b,c" gives 3.
    	// String.split drops trailing empty entries, and an empty string still gives 1.
    	int designNum = designIndexStr.split(",").length;
    	
		// session designs may not have been persisted yet at the time 
		// save request was received
    	for (int i = 0; i < TRY_TIMES; i++) {
			// TODO: a better less hacky solution here?
			if (state != null && state.getDesignSet() != null
					&& state.getSessionDesigns().size() == designNum) {
				break;
			}
			// The loop waits for the session to hold the set and exactly designNum designs, with
			// up to 5 checks and 2000 ms sleeps, about 10 s at most. The state fetched after the
			// last sleep is not checked again. The save goes on with whatever it holds, after a
			// warning.
			Thread.sleep(SLEEP_INTERVAL);
			state = DesignActionUtil.getDesignState(request);
			if (i == TRY_TIMES - 1) {
				Logger.warn(SaveDesignSetAPIAction.class, "can't get full designs from session, id=" + this.getId() + ", designs=" + designIndexStr);
			}
		}
		
		// Without a session set a blank one is used. Either way initDesignSet fills it from the
		// request fields, overwriting its id, name and designer.
		if(state != null && state.getDesignSet() != null) {
			designSet = state.getDesignSet();
		} else {
			designSet = new DesignSet();
		}
		initDesignSet(designSet, user);

		DragonflyAPIService impl = DragonflyAPIServiceFactory.getInstance();

		// check if design is from a new tab that has the same id
		DesignSet originalDesignSet = impl.getDesignSet(this.getId(), true);
		
		// originalDesignSet is null when nothing is stored under this id. Its asset id is read
		// before saving so publishToAda republishes under the same asset id.
		String adaAssetId = null;
		if (originalDesignSet != null) {
			adaAssetId = originalDesignSet.getAdaAssetId();
		}
		
		boolean isDesignOwner = true;
		// Only the stored set's designer counts as owner. A set with no stored version also takes
		// the non-owner path, which always saves the set as new.
		if (originalDesignSet == null || !originalDesignSet.getDesigner().equals(user.getUserId())) {
			isDesignOwner = false;
		}

		// if user edit other's design, treat it as new one
		boolean isCopy = "TRUE".equalsIgnoreCase(request.getParameter(IS_COPY));
		// An explicit copy request forces the non-owner path even for the owner, so a new set and
		// new design ids are made.
		if (isCopy) {
			isDesignOwner = false;
		}

		// the map to store old id to new id relation
		Map<String, String> designIdMap = new HashMap<String, String>();

		// CASE: user copies from other user's design
		// CASE: user copies from window A to window B, and window B saves design
		if (!isDesignOwner) { // save as dup
			boolean success = saveDesignSetAsNonOwner(designSet, originalDesignSet, state, designIdMap, user);
			if (!success) {
				Logger.error(SaveDesignSetAPIAction.class, "save designset as non owner error, designSetId=" + designSet.getId() + ", userId=" + user.getUserId());
				responseStr = wrapStatus("Error", ResourceManager.getString("design_save_failed"));
				out.write(responseStr);
				return null;
			}
		} else { // normal save, or user is editing his/her design while another copy is being edited in a different browser window
			boolean success = saveDesignSetAsOwner(designSet, originalDesignSet, state, designIdMap, user);
			if (!success) {
				Logger.error(SaveDesignSetAPIAction.class, "save designset as owner error, designSetId=" + designSet.getId() + ", userId=" + user.getUserId());
				responseStr = wrapStatus("Error", ResourceManager.getString("design_save_failed"));
				out.write(responseStr);
				return null;
			}
		}

		// Both steps below read ids from designIdMap, so they must run after the save. The saved
		// set id is under NEW_DESIGN_SET_ID.
		setDefaultDesignId(state, originalDesignSet, designIdMap, isDesignOwner);

		setDesignIndex(state, designIndexStr, designIdMap);

		// creating return json object
        JSONObject jsonResult = new JSONObject();
        try {
        	// The response maps each old design id to its saved id, plus NEW_DESIGN_SET_ID. A null
        	// key is skipped because a JSON object cannot hold one.
        	for (String oldId : designIdMap.keySet()) {
	        	if (oldId != null) {
	        		jsonResult.put(oldId, designIdMap.get(oldId));
	        	}
        	}
        } catch (JSONException e) {
        	Logger.error(SaveDesignSetAPIAction.class, "json put error", e);
        }
    	
        // set back to session state instead, instead of re-query db
        if(state != null) {
            // Renames the session designs and set to their saved ids, so later saves from this
            // session start from those ids.
            updateDesignState(state, designIdMap);
        }
        
        String resultString = jsonResult.toString();
        // Both save paths put NEW_DESIGN_SET_ID before returning true, so getString finds it here.
        // getString throws if the key is absent.
        setId(jsonResult.getString(NEW_DESIGN_SET_ID));
        
        // if the design is copied or created by others and user choose to add
        // to gallery, post to facebook
        // TODO: should post save design to community asycn wrapper here:
        if (!isDesignOwner && this.isAddToGallery()) {
        	// Only non-owner saves added to the gallery reach this point. A failed post is logged
        	// and does not fail the save.
        	try {
	        	OpenGraphUtil.postActionToFacebook(user.getUserId(), "create", "design", OpenGraphUtil.getPostActionUrlForPage(request, "/designprofile/"+ jsonResult.getString(NEW_DESIGN_SET_ID), "design"));
        	} catch (Exception e) {
        		Logger.error(SaveDesignSetAPIAction.class, "post to facebook error", e);
        	}
        }
        // publish to ada, TODO: move to async community savedesignset module
        publishToAda(designSet, adaAssetId);
        // The JSON is written only after publishToAda returns. An exception there propagates and
        // nothing is written.
        out.write(resultString);
		return null;
	}

	/**
     * Publishes the designset info to ada community server
     * TODO: move this to community savedesignset module
	 * @param designSet the designset object that we're pubishing
	 * @param adaAssetId the asset id is necessary for updating the ada community server
	 * @throws Exception if the asset cannot be found or published
	 */
	private void publishToAda(DesignSet designSet, String adaAssetId) throws Exception {
        CommunityAssetInfo communityAssetInfo = new CommunityAssetInfo();
        // Always http with the request's host and port, then /designprofile/ and the saved set id.
        String viewUrl = "http://" + request.getServerName() + ":" + request.getServerPort() + "/designprofile/" + designSet.getId();
        communityAssetInfo.setViewURL(viewUrl);
        communityAssetInfo.setTitle(designSet.getName());
        communityAssetInfo.setAssetType(new DesignSetType());
        communityAssetInfo.setDescription(designSet.getDescription());
        communityAssetInfo.setThumbUrl(designSet.getLargeCoverImageUrl());
        communityAssetInfo.setId(designSet.getId());
        // The asset id is set only when the stored set had one.
        if (!StringUtil.isEmpty(adaAssetId)) {
			communityAssetInfo.setAssetID(adaAssetId);
		}
        // Published under the set's designer, loaded again by user id. A designer without an ADA
        // user id is not published.
        String userId = designSet.getDesigner();
        User user = UserRDBPersister.loadByUserid(userId);
        if (user != null && !StringUtil.isEmpty(user.getAdaUserId())) {
			CommunityManagerFactory.getCommunityManager().publishAsset(user.getAdaUserId(), communityAssetInfo);
		}
	}

	/**
	 * updates the state objects appropriately for the designs that were copied or edited during this action
	 * @param state the state object contains all of the session fields that the designers have edited
	 * @param designIdMap a map containing the designs' ids that were copied or edited during this action
	 */
	private void updateDesignState(DesignState state, Map<String, String> designIdMap) {
		if(state == null || designIdMap == null) {
			return;
		}
		// correct session design
		Map<String, Design> sessionDesigns = state.getSessionDesigns();
		Collection<Design> designList = sessionDesigns.values();
		// The map is keyed by id, so designs are rekeyed through a copy. values() is a live view,
		// so clearing the map first would also empty the collection being read. Designs with no
		// mapping keep their id.
		Collection<Design> copyList = new ArrayList<Design>();
		for (Design designObj : designList) {
			String oldId = designObj.getId();
			String newId = designIdMap.get(oldId);
			if(newId == null) {
				newId = oldId;
			}
			designObj.setId(newId);
			copyList.add(designObj);
		}
		sessionDesigns.clear();
		for (Design designObj : copyList) {
			sessionDesigns.put(designObj.getId(), designObj);
		}

		// correct design set
		DesignSet designSet = state.getDesignSet();
		if(designSet != null) {
			// The session set's id changes only when a save recorded NEW_DESIGN_SET_ID.
			String newId = designIdMap.get(NEW_DESIGN_SET_ID);
			if(newId != null) {
				designSet.setId(newId);
			}
		}
	}

	/**
	 * Sets the requested default design of the saved designset, both in the database and in the session state
	 * @param state the state object contains all of the session fields that the designers have edited
	 * @param originalDesignSet the past instance of the designset
	 * @param designIdMap a map containing the designs' ids that were copied or edited during this action
	 * @param isDesignOwner true if this save request was generated by the design owner
	 * @throws DesignException if the default design cannot be set
	 */
	private void setDefaultDesignId(DesignState state, DesignSet originalDesignSet, Map<String, String> designIdMap, boolean isDesignOwner) throws DesignException {
		// set default design for new design
		// get default design id, if given one, try to switch default design		
		DragonflyAPIService impl = DragonflyAPIServiceFactory.getInstance();

		String defaultId = getDefaultDesignId();
		// A null default id is replaced before the lookup. The default changes only when the
		// requested id maps to a saved design.
		if (defaultId == null) {
			defaultId = "";
		}

		String newDefaultDesignId = designIdMap.get(defaultId);

		if (newDefaultDesignId != null) {

			// old default design id
			String oldDefaultDesignId = "";
			// The stored default is read only for an owner. Other saves created a new set, so its
			// default is written.
			if (isDesignOwner && originalDesignSet != null) {
				DesignRelationship rel = originalDesignSet.getDefaultDesignRelationship();
				oldDefaultDesignId = rel.getRelationshipValue().getId();
			}

			// Skips the database write when the owner's default is unchanged.
			if (!oldDefaultDesignId.equals(newDefaultDesignId)) {
				impl.setDesignIsDefault(newDefaultDesignId, designIdMap.get(NEW_DESIGN_SET_ID));
			}

			// updateDesignIdInDesignSet already gave the session set's relationships their saved
			// ids, so the new id finds the relationship to mark as default.
			DesignSet designSet = state.getDesignSet();
			Iterator relationships = designSet.getDesignRelationships();
			while (relationships.hasNext()) {
				DesignRelationship relation = (DesignRelationship)relationships.next();
				String designRelationId = relation.getRelationshipValue().getId();
				if (designRelationId.equals(newDefaultDesignId)) {
					state.getDesignSet().setDefaultRelationship(relation);
				}
			}
		}
	}

	/**
	 * re-records all of the new design into the database and session fields
	 * @param state the state object contains all of the session fields that the designers have edited
	 * @param designIndexStr a comma delimetered string containing the new design ids
	 * @param designIdMap a map containing the designs' ids that were copied or edited during this action
	 * @throws DesignException if the designindex cannot be updated
	 */
	private void setDesignIndex(DesignState state, String designIndexStr, Map<String, String> designIdMap) throws DesignException {
		// store new design index
		Map<String, String> designIndexMap = DesignActionUtil.getDesignIndexMap(designIdMap, designIndexStr, ",");
		Object newDesignSetId = designIdMap.get(NEW_DESIGN_SET_ID);
		// The index is persisted only when a set id was recorded. The session gets the map either
		// way.
		if(newDesignSetId != null) {
			DragonflyAPIService impl = DragonflyAPIServiceFactory.getInstance();
			impl.setDesignIndex(newDesignSetId.toString(), designIndexMap);
		}

		// store new design index map to session
		if(state != null) {
			state.setDesignIndexMap(designIndexMap);
		}
	}

	/**
	 * saves the designset as the owner if the save request is triggered by a designset owner
	 * @param designSet the designset object that we're pubishing
	 * @param originalDesignSet the past instance of the designset, or null if there is none
	 * @param state the state object contains all of the session fields that the designers have edited
	 * @param designIdMap a map containing the designs' ids that were copied or edited during this action
	 * @param user the user object that triggered the save of the designset
	 * @return true if the save request is successfully processed
	 */
	private boolean saveDesignSetAsOwner(DesignSet designSet, DesignSet originalDesignSet, DesignState state, Map<String, String> designIdMap, User user) {
		DragonflyAPIService impl = DragonflyAPIServiceFactory.getInstance();
		
		// saveDesignSetData may assign a new id, so the id is read before and after the call.
		// isNew holds when nothing is stored under the id.
		String oldId = designSet.getId();
		boolean isNew = originalDesignSet == null;

		// save set and fill new id
		// new created designset is owned by current user
		if (!impl.saveDesignSetData(designSet, isNew)) {
			return false;
		}

		String newId = designSet.getId();
		designIdMap.put(NEW_DESIGN_SET_ID, newId);

		if (state != null) {
    		Map<String, Design> sessionDesigns = state.getSessionDesigns();
    		Collection<Design> designList =  sessionDesigns.values();
    		
    		for (Design designObj : designList) {
    			// flag indicate that a copy should be created
    			Boolean makeCopy = !newId.equalsIgnoreCase(oldId);
    			Design originalDesign = getOriginalDesign(originalDesignSet, designObj.getId());
    			String oldDesignId = designObj.getId();
    			// A differing thumbnail version is replaced by the stored design's version before
    			// saving.
    			if (originalDesign != null && originalDesign.getThumbnailVersion() != designObj.getThumbnailVersion()) {
					designObj.setThumbnailVersion(originalDesign.getThumbnailVersion());
				}
    			// A design is saved as a copy when the set id changed or the stored set does not
    			// hold it. Otherwise makeCopy stays false.
    			if (originalDesign == null) {
    				makeCopy = true;
				}
    			
    			boolean saveSuccessful = impl.saveDesignDataAndContent(designObj, designSet.getId(), makeCopy, user.getUserId());
    			
    			// The first failed design save fails the whole request.
    			if (!saveSuccessful) {
	    			return false;
				}

    			String newDesignId = designObj.getId();
    			// Recorded even when the id is unchanged, so every saved design appears in the
    			// response and the index.
    			designIdMap.put(oldDesignId, newDesignId);
    			
    			updateDesignIdInDesignSet(designSet, oldDesignId, newDesignId, designObj);
        	}

	    	DesignSetPersister.updateDesignSetCategoryTags(designSet.getId(), designSet.getTags());

			// in case any node expired in the process,
			// deleted designs may be invalid when returned back to owner
			// there is possibility of owner has same design in his/her other
			// designset
			// just keep it not safe to delete data in people's database
			List<String> deletedList = state.getDeletedList();
			// A design removed in this session is deleted only if the user owns it and the count
			// for its id is above 1. Otherwise its data is left alone.
			for (String id : deletedList) {
				// don't delete other's design
				if (user.getUserId().equals(impl.getUserIdByDesignId(id))) {
					// keep one copy if there is only one in the designset
					if (DesignSetPersister.getDesignCountByDesignId(id) > 1) {
						impl.deleteDesignById(id);
					}
				}
			}
    	}
    	
		// Stored designs not saved here map to themselves. The set's own id is excluded.
		if (originalDesignSet != null) {
			// need to keep track of all designs, incase it got removed in other tab editing
			Iterator rels = originalDesignSet.getDesignRelationships();
			while (rels.hasNext()) {
				DesignRelationship rel = (DesignRelationship)rels.next();
				String designRelId = rel.getRelationshipValue().getId();
				if (!newId.equals(designRelId) && !designIdMap.containsKey(designRelId)) {
					// keep design only
					designIdMap.put(designRelId, designRelId);
				}
			}
		}

		// remove deleted ids from id map
		if (state != null) {
			for (String id : state.getDeletedList()) {
				designIdMap.remove(id);
			}
			// Cleared after the ids are dropped from designIdMap, so a later save does not process
			// these deletions again.
			state.getDeletedList().clear(); // do clean
		}

		return true;
	}

	/**
	 * This method saves the designer if they call the save designset but are not the owner
	 * @param designSet the designset object that we're pubishing
	 * @param originalDesignSet the past instance of the designset, or null if there is none
	 * @param state The designer state object contains all the session information about the designer
	 * @param designIdMap a map containing the designs' ids that were copied or edited during this action
	 * @param user the user object that triggered the save of the designset
	 * @return true if the save request is successfully processed
	 */
	private boolean saveDesignSetAsNonOwner(DesignSet designSet, DesignSet originalDesignSet, DesignState state, Map<String, String> designIdMap, User user) {
		DragonflyAPIService impl = DragonflyAPIServiceFactory.getInstance();

		designSet.getId();
		
		// Always stored as a new set, so the set gets its own id. designSet carries that id
		// afterwards.
		if (!impl.saveDesignSetData(designSet, true)) {
			return false;
		}
		
		String newId = designSet.getId();
		designIdMap.put(NEW_DESIGN_SET_ID, newId);
		
		// update design keys, new design keys are either create or copy
		// old design relations
		// skip designs that the current session already holds or has deleted

		Map<String, Design> sessionDesigns = null;
		List deletedList = null;
		if (state != null) {
			sessionDesigns = state.getSessionDesigns();
			deletedList = state.getDeletedList();
		}

		// Duplicate design relationships not owned by current user
		if (originalDesignSet != null) {
			Iterator relationships = originalDesignSet.getDesignRelationships();
			while (relationships.hasNext()) {
				DesignRelationship relation = (DesignRelationship)relationships.next();
				String designRelationId = relation.getRelationshipValue().getId();

				// A stored design is copied only if the session holds no content for it and it was
				// not deleted. Session designs with content are saved in the next loop instead.
				if ((sessionDesigns != null && sessionDesigns.get(designRelationId) != null && sessionDesigns.get(designRelationId).getContent() != null)
						|| (deletedList != null && deletedList.contains(designRelationId))) { // already saved
					continue;
				}

				Design oldDesign = (Design)relation.getRelationshipValue();
				String oldDesignId = oldDesign.getId();
				// The copy is made for the new set id and the current user id.
				Design newDesign = impl.copyDesignDataAndContent(oldDesign, designSet.getId(), user.getUserId());
				
				String newDesignId = newDesign.getId();
				designIdMap.put(oldDesignId, newDesignId);

				updateDesignIdInDesignSet(designSet, oldDesignId, newDesignId, newDesign);
			}
		}

		// save new designs created by current session

		if (state != null) {
    		Collection<Design> designList = sessionDesigns.values();
    		for (Design designObj : designList) {

    			// Session designs without content are not saved and get no new id.
    			if (designObj.getContent() == null) { // invalid
    				continue;
    			}
    			
    			// set current user as design owner
    			// (taking over the design information from the user who originally owns it,
    			// and initiating a copy of it instead)
				designObj.setDesigner(user.getUserId());

    			String oldDesignId = designObj.getId();
    			// makeCopy is true, so every session design is stored as a new design under the
    			// new set.
    			boolean saveSuccessful = impl.saveDesignDataAndContent(designObj, designSet.getId(), true, user.getUserId());
    			
    			if (!saveSuccessful) { // error in persist design
	    			return false;
				}

    			String newDesignId = designObj.getId();
    			designIdMap.put(oldDesignId, newDesignId);
    			
    			updateDesignIdInDesignSet(designSet, oldDesignId, newDesignId, designObj);
        	}
		}
		
    	DesignSetPersister.updateDesignSetCategoryTags(designSet.getId(), designSet.getTags());
		
		return true;
	}

	/**
	 * This method returns the design with the given id from the relationships of a designset
	 * @param designSet the designset to search, may be null
	 * @param oldDesignId the id of the design in the prior designset instance
	 * @return the matching design object, or null if none is found
	 */
	private Design getOriginalDesign(DesignSet designSet, String oldDesignId) {
		if(designSet == null) {
			return null;
		}
		// Returns the first relationship whose design id matches. Relationships without a design
		// are skipped.
		for(Iterator relationships = designSet.getDesignRelationships(); relationships.hasNext();) {
			DesignRelationship relation = (DesignRelationship)relationships.next();
			if(relation.getRelationshipValue() != null) {
				String designRelationId = relation.getRelationshipValue().getId();
				if(designRelationId != null && designRelationId.equals(oldDesignId)) {
					return (Design)relation.getRelationshipValue();
				}
			}
		}
		return null;
	}

	/**
	 * This method replaces a design id in the designset relationships, or adds a new relationship
	 * for the design if the old id is not found
	 * @param designSet the designset object that we're pubishing
	 * @param oldDesignId the id of the design in the prior designset instance
	 * @param newDesignId the new id of the saved design
	 * @param newDesign the new Design object corresponding to the new id
	 */
	private void updateDesignIdInDesignSet(DesignSet designSet,
			String oldDesignId, String newDesignId, Design newDesign) {
		if(designSet == null) {
			return;
		}
		
		// replace design id
		boolean isContained = false;
		// Every relationship with the old id is renamed, not only the first, and each takes the
		// saved design's thumbnail version.
		for(Iterator relationships = designSet.getDesignRelationships(); relationships.hasNext();) {
			DesignRelationship relation = (DesignRelationship)relationships.next();
			String designRelationId = relation.getRelationshipValue().getId();
			if(designRelationId != null && designRelationId.equals(oldDesignId)) {
				relation.getRelationshipValue().setId(newDesignId);
				relation.getRelationshipValue().setThumbnailVersion(newDesign.getThumbnailVersion());
				isContained = true;
			}
		}
		
		// A design with no relationship yet is added under its name. A failed add is logged and
		// the save continues.
		if(!isContained) {
			// new design relationship created here
			DesignRelationship dr = new DesignRelationship();
			dr.setRelationshipTagName(newDesign.getName());
			dr.setRelationshipValue(newDesign);
		    try {
				designSet.addDesignRelationship(dr);
			} catch (DesignException e) {
				Logger.error(SaveDesignSetAPIAction.class, "Error adding relationship", e);
			}
		}
	}

	/**
	 * Updates the designset information with any partner information in the database
	 * @param designSet the designset object that we retrive the partner information from
	 */
	private void updateDesignSetWithPartnerInformation(DesignSet designSet) {
		// Need to add partner design info here, like gallery tags
		String partner = getPartner();
		// Without a partner the set gets no partner info.
		if(StringUtil.isEmpty(partner)) {
			return;
		}
		
		// Existing partner info for this partner is reused and updated; otherwise a new entry is
		// made.
		PartnerDesignInfo partnerDesignInfo = PartnerDesignUtil.getPartnerDesignInfo(designSet, partner);
		if(partnerDesignInfo == null) {
			partnerDesignInfo = new PartnerDesignInfo();
		}
		
		GalleryTagsSection partnersTagsSection = PartnerDesignUtil.getGalleryTagsSectionForPartner(null);
		String partnerTags = null;
		if (partnersTagsSection != null) {
			List<Tag> tags = partnersTagsSection.getTag();
			if(tags != null && !tags.isEmpty()){
	            // The first tag whose id equals the partner, ignoring case, gives the partner
	            // tags. With no match they stay null.
	            for(Tag tag: tags) {
	            	if(tag.getId().equalsIgnoreCase(partner)) {
	            		partnerTags = tag.getName();
	            		break;
	            	}
	            }
			}
		}
		
		partnerDesignInfo.setPartnerId(partner);
		// Partner info is public exactly when the set is added to the gallery.
		partnerDesignInfo.setIsPublic(this.isIsAddToGallery());
		partnerDesignInfo.setPartnerTags(partnerTags);
		designSet.addPartnerDesignInfo(partnerDesignInfo);
	}
	
	/**
	 * initialize the designset instance with the information from the designers
	 * @param designSet the designset object that we pull the partner information from
	 * @param user the user instance for the designer who created this designset
	 */
	protected void initDesignSet(DesignSet designSet, User user) {
		// TODO: check for input parms: name length, etc.
		designSet.setId(this.getId());
		// Request values overwrite whatever the session set held. The designer is always the
		// saving user, even when another user's set is being saved.
		designSet.setDesigner(user.getUserId());
		designSet.setName(this.getDesignName());
		designSet.setDescription(this.getDescription());
		designSet.setAddedToGallery(this.isIsAddToGallery());
		designSet.setUnit(this.getUnit());
		
    	// The update time is set on every save, in GMT.
    	designSet.setLastUpdateDate(DateTimeUtil.GetCurrentGMTDateTime());
    	designSet.setLocale(LocaleHelper.getLocale(this.getCurrentLocale()).toString());
    	
    	// partner design info
		this.updateDesignSetWithPartnerInformation(designSet);
    	
		// Null tags and category tags are stored as empty strings.
		if (this.getTags() != null) {
			designSet.setTags(this.getTags());
		} else {
			designSet.setTags("");
		}
		
		if (this.getCategoryTags() != null) {
			designSet.setCategoryTags(this.getCategoryTags());
		} else {
			designSet.setCategoryTags("");
		}
		
		// set HasRealProperty for design Set
		designSet.setHasRealProperty(this.hasRealProperty);
	}
}
