/*
 * Returns one page of a user's designs as JSON. It builds on the count action, reusing that
 * action's id and token fields and its isOwner check. The ada id is resolved to a user, and page p
 * and size pc become an offset and limit for UserProfileDataService, which includes owner-only
 * designs when isOwner passes. Each design becomes an object with a name, a cover thumbnail, a
 * gallery status and an assets array: the default design's image, or the set's own small image,
 * followed by its image snapshots. Failures are logged and reported only as an "er" code in the
 * same body.
 */
package com.evrinex.dragonfly.struts.api;

import com.evrinex.dragonfly.api.bean.DFItem;
import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.api.contentmanager.ContentManager;
import com.evrinex.dragonfly.api.search.DesignQueryResult;
import com.evrinex.dragonfly.framework.persistence.snapshot.SnapshotPersister;
import com.evrinex.dragonfly.framework.persistence.user.UserRDBPersister;
import com.evrinex.dragonfly.framework.raas.client.Snapshot;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.services.userprofile.UserProfileDataService;
import com.evrinex.dragonfly.struts.api.exception.APIException;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * API to get partner user's design thumbnails
 */
public class PartnerUserDesignAction extends PartnerUserDesignCountAction {
	/**
	 * One-based page number; page 1 maps to offset 0.
	 */
	private int p = 1;
	/**
	 * Page size, passed straight through as the query limit.
	 */
	private int pc = 5;

	public void setP(int p) {
		this.p = p;
	}

	public int getP() {
		return this.p;
	}

	public void setPc(int pc) {
		this.pc = pc;
	}

	public int getPc() {
		return this.pc;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// hidden design list
		JSONObject statusJSON = new JSONObject();
		try {
			if (StringUtil.isEmpty(this.getId())) {
				throw new APIException(APIErrorCodes.USERPROFILE_ADAID_IS_REQUIRED);
			}

			User user = UserRDBPersister.loadByAdaId(this.getId());
			if (user == null) {
				throw new APIException(APIErrorCodes.USERPROFILE_ADAID_NOT_EXIST);
			}
			String userId = user.getUserId();

			// Example: p=3 and pc=5 give offset 10, so the 11th to 15th designs are requested; p=0
			// and pc=5 give -5, which the clamp below turns into 0.
			int offset = (this.getP() - 1) * this.getPc();
			if (offset < 0) {
				offset = 0;
			}
			int limit = this.getPc();

			// isOwner may throw a token error, which the APIException handler turns into an er
			// code instead of a listing.
			boolean owner = isOwner(userId);

			DesignQueryResult results = UserProfileDataService.getHSWDesigns(userId, owner, offset, limit);

			JSONArray projArray = new JSONArray();
			if (results != null && results.getObjects() != null) {
				for (Object obj : results.getObjects()) {
					// The result list is untyped, so each entry is cast; anything other than a
					// DesignSet would reach the generic handler as UNKNOWN_ERROR.
					DesignSet ds = (DesignSet) obj;
					// each project json obj
					JSONObject jsonObj = new JSONObject();

					jsonObj.put("id", ds.getId());
					jsonObj.put("name", ds.getName());
					// project thumbnail
					jsonObj.put("thumb", ds.getCoverImageUrl());

					// status of the project
					jsonObj.put("st", ds.isAddedToGallery() ? "public" : "private");

					// project's snapshots and 3d view
					JSONArray snapshotArray = new JSONArray();

					// 3d view thumbnail
					JSONObject thumbObj = new JSONObject();
					// The null check on the relationship sends designs without a default design to
					// the fallback branch instead of failing.
					DFItem dfItem = ds.getDefaultDesignRelationship() == null ? null : ds.getDefaultDesignRelationship()
							.getRelationshipValue();
					if (dfItem != null) {
						thumbObj.put("url", dfItem.generateLargeImgRef());
						thumbObj.put("id", dfItem.getId());
						// A missing name gets a fixed caption, while the description key is only
						// added when there is text for it.
						thumbObj.put("t", (StringUtil.isEmpty(dfItem.getName()) ? "2D Thumbnail" : dfItem.getName()));
						if (!StringUtil.isEmpty(dfItem.getDescription())) {
							thumbObj.put("d", dfItem.getDescription());
						}
					} else {
						thumbObj.put("url", ds.generateSmallImgRef());
						thumbObj.put("id", ds.getId());
					}

					// The 3D view entry is added before any snapshot, so assets[0] is always the
					// main view and the rest are snapshots.
					snapshotArray.put(thumbObj);

					// snapshots
					List<Snapshot> snapshots = SnapshotPersister.getSnapshotsForDesignSet(ds.getId(), "image");
					if (snapshots != null) {
						for (Snapshot snapshot : snapshots) {
							JSONObject snapshotObj = new JSONObject();

							snapshotObj.put("url", ContentManager.generateSnapshotImgUrl(snapshot.getId()));
							snapshotObj.put("id", snapshot.getId());

							if (!StringUtil.isEmpty(snapshot.getName())) {
								snapshotObj.put("t", snapshot.getName());
							}
							if (!StringUtil.isEmpty(snapshot.getDescription())) {
								snapshotObj.put("d", snapshot.getDescription());
							}

							// put snapshot obj into snapshot array
							snapshotArray.put(snapshotObj);
						}
					}

					// put snapshot json array to assets key
					jsonObj.put("assets", snapshotArray);
					projArray.put(jsonObj);
				}

			}
			// projs is set only on success; error responses carry just er.
			statusJSON.put("projs", projArray);
			statusJSON.put("er", APIErrorCodes.NO_ERROR);
		} catch (APIException e) {
			Logger.error(PartnerUserDesignAction.class, "partner design ERROR!! errCode=" + e.getErrorCode() + ",user=" + this.getId(), e);
			statusJSON.put("er", e.getErrorCode());
		} catch (Exception e) {
			Logger.error(PartnerUserDesignAction.class, "partner design ERROR!! user=" + this.getId(), e);
			statusJSON.put("er", APIErrorCodes.UNKNOWN_ERROR);
		}

		// The body is written here and null is returned, so no view result name is handed back.
		response.getWriter().write(statusJSON.toString());
		return null;
	}

}
