/*
 * Finishes a rerender job once a raster image is ready for a model. It stores the rerendered
 * snapshot, copies the design to the mobile service as a simple design, publishes it, sets its
 * metadata and records the returned asset id. update is the entry point. The steps share state
 * through fields and must run in order: every mobile call needs the admin session id, and
 * mobileCopy loads the imageDesign that later steps read. Any failure marks the RerenderSnapshot
 * row as failed with the exception message.
 */
package com.evrinex.dragonfly.struts.internal.imageGallery.online;

import com.evrinex.dragonfly.api.contentmanager.ContentManager;
import com.evrinex.dragonfly.community.CommunityManagerFactory;
import com.evrinex.dragonfly.framework.mobile.MobileAPIManager;
import com.evrinex.dragonfly.framework.persistence.imagegallery.ImageGalleryPersister;
import com.evrinex.dragonfly.framework.raas.client.SnapshotManager;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.imagegallery.data.ImageDesign;
import com.evrinex.dragonfly.services.imagegallery.data.ImageRoomType;
import com.evrinex.dragonfly.services.imagegallery.manager.ImageManager;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.util.Date;

import org.json.JSONObject;

public class RaasRerenderCompleteObserver {

	/**
	 * The mobile calls run under the session of the admin user with this email, read from
	 * properties with a fallback.
	 */
	private static final String ADMIN_EMAIL = PropertiesManager.getProperties().getProperty("com.evrinex.homestyler.db.admin.email", "gallery.admin@example.com");
	private RaasRerenderModel model;
	private String rasterImageUrl;
	private String simpleDesignGUID;
	private String sessionId;
	private String adaAssetId;
	private ImageDesign imageDesign;

	public RaasRerenderCompleteObserver(RaasRerenderModel model, String rasterImageUrl) {
		this.model = model;
		this.rasterImageUrl = rasterImageUrl;
	}

	public void publishToMobile() throws Exception {
		// Loaded first, because mobileCopy, mobilePublish and mobileEditMeta all pass sessionId.
		sessionId = MobileAPIManager.getInstance().getUserSessionId(User.loadByEmail(ADMIN_EMAIL).getUserId());
		simpleDesignGUID = mobileCopy();
		adaAssetId = mobilePublish();
		mobileEditMeta();

		updateDataBaseForSuccess();
	}

	private void mobileEditMeta() throws Exception{
		int type = 5;

		// The stored room type is converted back to the mobile numbering before it is sent.
		int roomType = ImageRoomType.getHSMRoomTypeByHSW(imageDesign.getRoomType());

		MobileAPIManager.getInstance().updateMeta(sessionId, simpleDesignGUID, imageDesign.getTitle(), imageDesign.getDescription(), type, roomType);

	}

	public void update() {
		try {
			// The upload runs first, so a failed copy skips every mobile step and goes straight to
			// the failure update.
			upLoadSnapshot();
			publishToMobile();

		} catch(Exception e) {
			updateDataBaseForFail(e.getMessage());
		}
	}

	/**
	 * A failure here is logged and then goes through updateDataBaseForFail, so the RerenderSnapshot
	 * row is marked failed by newJobId.
	 */
	private void updateDataBaseForSuccess() {
		try {
			// The asset id must update exactly one ImageDesign row; otherwise the whole success
			// path is treated as a failure.
			int update1 = ImageGalleryPersister.updateImageDesignAdaAssetId(adaAssetId, this.model.getImageDesignId());
			if(update1 != 1) {
				throw new Exception("sql update ERROR!! adaID="+adaAssetId+", imageDesignID="+this.model.getImageDesignId());
			}

			String updateString = " update RerenderSnapshot set status=?, statusDescription=?, lastUpdateTime=?  where imageDesignId=? ";
			int status = 1; //complete
			String statusDescription = "Complete";
			String lastUpdateTime = DateTimeUtil.GetCurrentGMTDateTimetoString();
			String imageDesignId = imageDesign.getId();
			Object[] param = new Object[] {status, statusDescription, lastUpdateTime, imageDesignId };
			// The row count of this status update is not checked.
			ImageGalleryUtil.runUpdate(updateString, param);

		} catch (Exception e) {
			Logger.error(this.getClass(), e.getMessage());
			updateDataBaseForFail(e.getMessage());
		}
	}

	private void updateDataBaseForFail(String errorMsg) {
		try {
			// Here rows are found by newJobId, not by imageDesignId as on success, so the model
			// must carry the job id set by submitRaasRequest.
			String updateString = " update RerenderSnapshot set status=?, statusDescription=?, lastUpdateTime=?  where newJobId=? ";
			// status 4: failed
			Object[] param = new Object[] { 4, errorMsg, new Date(), model.getNewJobId() };
			int update = ImageGalleryUtil.runUpdate(updateString, param);
			// Errors here are only logged, so nothing from this method reaches the caller.
			if (update != 1) {
				throw new Exception("Update status in RerenderSnapshot Fail! newJobId: " + model.getNewJobId());
			}
		} catch(Exception e) {
			Logger.error(this.getClass(), e.getMessage());
		}
	}

	private void upLoadSnapshot() throws Exception {
		String snapshotUrl = SnapshotManager.copyAndSaveRerenderSnapshot(model.getSnapshotId(), rasterImageUrl);
		if(StringUtil.isEmpty(snapshotUrl)) {
			throw new Exception("Copy and Save Rerender Snapshot Fail!");
		}
	}

	private String mobileCopy() throws Exception {
		String imageDesignId = model.getImageDesignId();
		String snapshotId = model.getSnapshotId();
		if(StringUtil.isEmpty(imageDesignId)) {
			throw new Exception("ImageDesignID is empty ERROR!!");
		}

		// Sets the shared imageDesign field that mobileEditMeta and updateDataBaseForSuccess read
		// later.
		imageDesign = ImageManager.getInstance().getImageDesignById(imageDesignId);
		if(null == imageDesign) {
			throw new Exception("Image design is empty, id="+imageDesignId);
		}

		// A design whose snapshot id differs from the model's stops the process.
		if(!imageDesign.getSnapshotId().equals(snapshotId)) {
			throw new Exception("Snapshot id is differnent ERROR!!"+snapshotId+","+imageDesign.getSnapshotId());
		}

		String largeImageUrl = ContentManager.generateLargeSnapshotCloudfrontImgUrl(imageDesign.getSnapshotId());

		User user = User.loadByUserid(imageDesign.getUserId());
		boolean userInHSM = true;
		// A user without an ada user id is first published to the community manager and then also
		// needs mobile registration. A user with an id is registered only when getUserIdInHSM
		// finds nothing.
		if(StringUtil.isEmpty(user.getAdaUserId())) {
			String adaUserId = CommunityManagerFactory.getCommunityManager().publishUser(user);
			user.setAdaUserId(adaUserId);
			userInHSM = false;
		} else {
			String mUserId = ImageGalleryUtil.getUserIdInHSM(user.getAdaUserId());
			if (StringUtil.isEmpty(mUserId)) {
				userInHSM = false;
			}
		}

		if(!userInHSM) {
			int errCode = MobileAPIManager.getInstance().registerInternal(user);
			// registerInternal reports success as -1; any other code stops the copy.
			if (errCode != -1) {
				throw new Exception("internal user register to mobile ERROR, userId=" + user.getUserId());
			}
		}

		int roomType = imageDesign.getRoomType();
		roomType = ImageRoomType.getHSMRoomTypeByHSW(roomType);

		String response = MobileAPIManager.getInstance().addSimpleDesign(sessionId, imageDesign.getTitle(), imageDesign.getDescription(), largeImageUrl, user.getAdaUserId(), roomType);

		// The reply is parsed as JSON, and its id field becomes simpleDesignGUID for the publish
		// and metadata steps.
		JSONObject json = new JSONObject(response);
		return json.getString("id");
	}

	private String mobilePublish() throws Exception{
		String adaAssetID = MobileAPIManager.getInstance().publishUnpublish(sessionId, simpleDesignGUID, true, 3);
		// An empty asset id is an error, because updateDataBaseForSuccess writes this value into
		// ImageDesign.
		if(StringUtil.isEmpty(adaAssetID)) {
			throw new Exception("adaID is empty ERROR!! simpleDesignId="+simpleDesignGUID);
		}
		return adaAssetID;
	}
}
