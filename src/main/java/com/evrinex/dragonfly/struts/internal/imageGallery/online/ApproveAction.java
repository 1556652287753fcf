/*
 * Approves a set of ImageDesign rows named in one semicolon-separated request value. In one batch
 * it marks each row as rendering with a new admin update time, then reloads each design, notifies
 * its owner and submits it for rerender. The JSON reply has errCode -1 when every batch row
 * updated exactly one record; otherwise it has errCode 51 with a message and a design id.
 */
package com.evrinex.dragonfly.struts.internal.imageGallery.online;

import com.evrinex.dragonfly.framework.persistence.imagegallery.ImageGalleryPersister;
import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.services.imagegallery.data.ImageDesign;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class ApproveAction extends BaseAction {

	private String imageIds;
	private boolean isRendering = true;
	/**
	 * Set when the action object is created, so every row in the batch gets this same time.
	 */
	private Date adminUpdateTime = DateTimeUtil.GetCurrentGMTDateTime();

	JSONObject json = new JSONObject();
	List<String> imageDesignIdArray = null;
	List<ImageDesign> imageDesigns = null;

	public void setImageIds(String imageIds) {
		this.imageIds = imageIds;
	}

	public String getImageIds() {
		return this.imageIds;
	}

	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		response.setHeader("content-type", "text/html;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		// For example, "a;b" gives two ids, and each becomes one batch row of isRendering,
		// adminUpdateTime and id, so params[j][2] is the id of row j.
		imageDesignIdArray = Arrays.asList(imageIds.split(";"));
		imageDesigns = new ArrayList<ImageDesign>();

		String updateString = " update ImageDesign " +
							" set  isRendering = ?, " +
							" adminUpdateTime = ? " +
							" where id = ? ";
		int recordNum = imageDesignIdArray.size();
		Object[][] params = new Object[recordNum][4];
		for(int i=0; i<recordNum; i++) {
			Object[] param = new Object[] {this.isRendering, this.adminUpdateTime, imageDesignIdArray.get(i)};
			params[i] = param;
		}
		int[] updateResult = ImageGalleryUtil.runBatchUpdate(updateString, params);

		for(int j=0; j<updateResult.length; j++) {
			// Later failures overwrite the same keys, so the reply names only the last id that did
			// not update. Emails and rerender still go ahead for every id.
			if(updateResult[j] !=1) {
				json.put("errCode", 51);
				json.put("msg", "Update data in ImageDesign DB fail!");
				json.put("imageDesignId", params[j][2]);
			}
		}

		for(int i=0; i<recordNum; i++) {
			ImageDesign imageDesign = ImageGalleryPersister.getImageDesignById(imageDesignIdArray.get(i));
			imageDesigns.add(imageDesign);
		}

		UserNotifier userNotifier = new UserNotifier(imageDesigns, UserNotifier.EmailType.APPROVE);
		userNotifier.sendEmail();

		RaasRerender raasRerender = new RaasRerender(imageDesigns);
		raasRerender.submitRaasRequest();
		raasRerender.insertRerenderDB();

		// json has keys only if some row failed, so an empty object means success.
		if (json.length() == 0) {
			json.put("errCode", -1);
		}
		out.write(json.toString());
    	return null;
	}

}
