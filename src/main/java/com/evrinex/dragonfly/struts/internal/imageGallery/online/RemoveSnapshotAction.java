/*
 * Removes image designs named by ';'-separated ids. Each ImageDesign is loaded before any row is
 * deleted, so that for requestType 0 its asset ids can be unpublished from the mobile service
 * under the current user's session and a deny email can be sent. After that, the ImageDesign rows
 * and their RerenderSnapshot rows are deleted with the same id parameters.
 */
package com.evrinex.dragonfly.struts.internal.imageGallery.online;

import com.evrinex.dragonfly.framework.mobile.MobileAPIManager;
import com.evrinex.dragonfly.framework.persistence.imagegallery.ImageGalleryPersister;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.services.imagegallery.data.ImageDesign;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.util.ImageGalleryUtil;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoveSnapshotAction extends BaseAction {
	private String imageIds;
	/**
	 * 0, the default, unpublishes and emails before deleting; any other value only deletes the
	 * rows.
	 */
	private int requestType = 0;
	
	public void setImageIds(String imageIds) {
		this.imageIds = imageIds;
	}

	public String getImageIds() {
		return imageIds;
	}
	
	public int getRequestType() {
		return requestType;
	}
	
	public void setRequestType(int value) {
		requestType = value;
	}

	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
        response.setHeader("content-type", "text/html;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
		// Nothing is written to the response body.
		response.getWriter();
		
		String[] tempImageIds = imageIds.split(";");
		
		List<ImageDesign> imageDesigns = new ArrayList<ImageDesign>();
		
		for (int i = 0; i < tempImageIds.length; i++){
			ImageDesign imageDesign = ImageGalleryPersister.getImageDesignById(tempImageIds[i]);
			imageDesigns.add(imageDesign);
		}
		
		//for request type 0, unpublish from the mobile service and send a deny email to the user
		if (requestType == 0) {
			User user = User.getUserContext(request, response);
			String sessionId = MobileAPIManager.getInstance().getUserSessionId(user.getUserId());
			removeImageFromHSM(sessionId, imageDesigns);
			UserNotifier userNotifier = new UserNotifier(imageDesigns, UserNotifier.EmailType.DENY);
			userNotifier.sendEmail();
		}
	
		removeImageFromDB(tempImageIds);
		
		return null;
	}
	
	private void removeImageFromDB(String[] tempImageIds){
		String ids = "";
		Object[] params = new Object[tempImageIds.length];
		for (int i = 0; i < tempImageIds.length; i++){
			ids += "?,";
			params[i] = tempImageIds[i];
		}
		// Three ids give "?,?,?" once the trailing comma is dropped; both deletes reuse this list
		// and the same params.
		ids = ids.substring(0, ids.length()-1);
		
		String updateString = "delete from ImageDesign where id in (%s) ";
		updateString = String.format(updateString, ids);
		ImageGalleryUtil.runUpdate(updateString, params);
		
		updateString = " delete from RerenderSnapshot where imageDesignId in (%s) ";
		updateString = String.format(updateString, ids);
		ImageGalleryUtil.runUpdate(updateString, params);
	}
	
	/**
	 * Unpublishes the designs' assets from the mobile service.
	 * @param imageDesigns
	 * @return false if there are no assets or any unpublish fails
	 */
	private boolean removeImageFromHSM(String sessionId, List<ImageDesign> imageDesigns){
		// When the loaded design has no adaAssetId, the column is read again straight from
		// ImageDesign before giving up on that design.
		List<String> adaIdList = new ArrayList<String>();
		for(ImageDesign imageDesign : imageDesigns){
			if(StringUtil.isEmpty(imageDesign.getAdaAssetId())) {
				String selectString = "select adaAssetId from ImageDesign where id = ?";
				Object[] param = new Object[]{imageDesign.getId()};
				List<Map<String, Object>> queryResult = ImageGalleryUtil.runQuery(selectString, param);
				if(!queryResult.isEmpty()) {
					String adaAssetId = (String)queryResult.get(0).get("adaAssetId");
					Logger.info(RemoveSnapshotAction.class, "adaAssetId that will be removed, adaAssetId=" + adaAssetId);
					if(!StringUtil.isEmpty(adaAssetId)) {
						imageDesign.setAdaAssetId(adaAssetId);
					} else {
						Logger.warn(RemoveSnapshotAction.class, "assetId is empty, imageId=" + imageDesign.getId());
					}
				} else {
					Logger.warn(RemoveSnapshotAction.class, "assetId is empty, imageId=" + imageDesign.getId());
				}
			}
			// Added even when empty, so the list holds one entry per design; empty ids are skipped
			// when unpublishing.
			adaIdList.add(imageDesign.getAdaAssetId());
		}
		
		if(adaIdList.isEmpty()) {
			Logger.warn(RemoveSnapshotAction.class, "image designs are not in mobile list, " + adaIdList.toString() + ", id=" + (imageDesigns.size() > 0 ? imageDesigns.get(0).getId():""));
			return false;
		}
		
		boolean result = true;
		
		// A failure for one asset is logged and sets the result to false, but the remaining assets
		// are still unpublished.
		for(String adaId : adaIdList) {
			try {
				if(!StringUtil.isEmpty(adaId)) {
					MobileAPIManager.getInstance().publishUnpublish(sessionId, adaId, false, 3);
				}
			} catch(Exception e) {
				Logger.warn(RemoveSnapshotAction.class, "unpublish failed in mobile api, adaId=" + adaId, e);
				result = false;
			}
		}
		
		return result;
	}

}
