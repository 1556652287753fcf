/*
 * Lists the current user's snapshot groups as JSON, leaving out snapshots that already have a
 * published image design. It loads the groups and the published designs for the user, then
 * collects the published snapshot ids. Each group is emitted only if at least one unpublished
 * snapshot remains. On success it also stores the full, unfiltered group list in the session.
 * Every failure is turned into a JSON body that holds only an errCode.
 */
package com.evrinex.dragonfly.struts.api.imagegallery;

import com.evrinex.dragonfly.api.contentmanager.ContentManager;
import com.evrinex.dragonfly.framework.raas.client.Snapshot;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.imagegallery.ImageService;
import com.evrinex.dragonfly.services.imagegallery.data.ImageDesign;
import com.evrinex.dragonfly.services.imagegallery.data.SnapShotGroup;
import com.evrinex.dragonfly.services.imagegallery.manager.ImageServiceFactory;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.struts.api.APIErrorCodes;
import com.evrinex.dragonfly.struts.api.exception.APIException;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * search snapShot image return a image collection
 * 
 */
public class SearchSnapshotImageAction extends BaseAction {

	/**
	 * Session attribute key. The value stored under it is the List<SnapShotGroup> exactly as the
	 * service returned it, including published snapshots and groups that were hidden from the
	 * JSON.
	 */
	public static final String USER_SNAPSHOT_LIST = "USER_SNAPSHOT_LIST";
	
	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		JSONObject statusJSON = new JSONObject();
		
		try {
			
			User user = User.getUserContext(request,response);
			if (user == null) {
				// Having no user context raises error code 16. The catch below logs it and writes
				// {"errCode":16}.
				throw new APIException(16);
			}

			ImageService imageService = ImageServiceFactory.getInstance();

			// get user online snap shot image
			List<SnapShotGroup> snapshotGroups = imageService.searchSnapShotImageByUserId(user.getUserId());

			// The published designs are reduced to their snapshot ids, and each snapshot is
			// checked against that list with a linear contains.
			List<ImageDesign> publishedSnapshots = imageService.searchPublishedSnapshotByUserId(user.getUserId());

			List<String> publishedSnapshotIds = new ArrayList<String>();
			for (ImageDesign imageDesign : publishedSnapshots) {
				publishedSnapshotIds.add(imageDesign.getSnapshotId());
			}

			JSONObject results = new JSONObject();
			JSONArray items = new JSONArray();
			for(SnapShotGroup sg : snapshotGroups){
				JSONObject json = new JSONObject();
				json.put("gname", StringUtil.escapeHTML(sg.getGroupName()));
				json.put("designSetId", sg.getDesignSetId());
				JSONArray snapshots = new JSONArray();

				for(Snapshot s : sg.getSnapShots()){
					boolean published = publishedSnapshotIds.contains(s.getId());

					// hide snap shot image when published
					if (published) {
						continue;
					}

					JSONObject snapshotObject = new JSONObject();
					snapshotObject.put("id",s.getId());
					snapshotObject.put("name", StringUtil.escapeHTML(s.getName()));
					snapshotObject.put("url", ContentManager.generateSnapshotImgUrl(s.getId()));
					snapshotObject.put("published", publishedSnapshotIds.contains(s.getId()));
					snapshots.put(snapshotObject);
				}

				// hide snapshot group when it has no unpublished snapshots
				if (snapshots.length() == 0) {
					continue;
				}

				json.put("snapshots", snapshots);
				items.put(json);
			}
			// total counts the groups that were emitted, not the individual snapshots.
			results.put("total",items.length());
			results.put("items",items);

			results.put("errCode", APIErrorCodes.NO_ERROR);

			// This runs only after the JSON has been built without an exception, so a failed
			// request leaves any earlier session value in place.
			request.getSession().setAttribute(USER_SNAPSHOT_LIST, snapshotGroups);

			response.getWriter().write(results.toString());
		} catch (APIException e) {
			Logger.error(SearchSnapshotImageAction.class, "search snapshot image ERROR!! errCode=" + e.getErrorCode(), e);
			statusJSON.put("errCode", e.getErrorCode());
			response.getWriter().write(statusJSON.toString());
		} catch (Exception e) {
			Logger.error(SearchSnapshotImageAction.class, "search snapshot image ERROR!!", e);
			statusJSON.put("errCode", APIErrorCodes.UNKNOWN_ERROR);
			response.getWriter().write(statusJSON.toString());
		}

		return null;
	}

}
