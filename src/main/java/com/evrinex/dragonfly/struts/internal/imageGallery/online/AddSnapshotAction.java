/*
 * Adds one snapshot to the image gallery as a new ImageDesign row and starts its approval
 * follow-up. executeAction first runs initImageDesign, which rejects a snapshot already in
 * ImageDesign and fills the shared imageDesign field from the request properties and the owner's
 * DesignSnapshot row. insertDataIntoImageDesign then writes that field. The same design is then
 * passed to UserNotifier and RaasRerender. Any exception ends the chain, and its message goes into
 * the JSON reply beside the snapshot id.
 */
package com.evrinex.dragonfly.struts.internal.imageGallery.online;

import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.services.imagegallery.data.ImageDesign;
import com.evrinex.dragonfly.services.imagegallery.data.ImageRoomType;
import com.evrinex.dragonfly.services.imagegallery.manager.ImageManager;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.util.ImageGalleryUtil;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.codehaus.jettison.json.JSONObject;

public class AddSnapshotAction extends BaseAction {
	private String id;
	private String title;
	private String description;
	private int roomType;
	private int styleType;

	/**
	 * Both timestamps are taken when the action object is created, from two separate calls, and go
	 * into the insert unchanged.
	 */
	private Date createDateTime = DateTimeUtil.GetCurrentGMTDateTime();
	private Date lastUpdateTime = DateTimeUtil.GetCurrentGMTDateTime();
	/**
	 * These fields and the ones below are never set here, so a new row starts inactive, not from
	 * local, with rendering on, and with zero ranks and platform.
	 */
	private boolean isActive = false;
	private boolean fromLocal = false;

	private int adminRank = 0;
	private int platform = 0;
	private int rank = 0;
	private boolean isRendering = true;

	public String getId() {
    	return id;
    }

	public void setId(String id) {
    	this.id = id;
    }

	public String getTitle() {
    	return title;
    }

	public void setTitle(String value) {
    	this.title = value;
    }

	public String getDescription() {
    	return description;
    }

	public void setDescription(String description) {
    	this.description = description;
    }

	public int getRoomType() {
    	return roomType;
    }

	public void setRoomType(int roomType) {
    	this.roomType = roomType;
    }

	public int getStyleType() {
    	return styleType;
    }

	public void setStyleType(int styleType) {
    	this.styleType = styleType;
    }

	/**
	 * Shared by initImageDesign, insertDataIntoImageDesign and executeAction; initImageDesign must
	 * fill it before the insert reads it.
	 */
	private ImageDesign imageDesign = new ImageDesign();

	private void initImageDesign() throws Exception {
		// The duplicate check comes first, so a snapshot that already has an ImageDesign row is
		// rejected before any lookup or insert.
		if(isSnapshotExisting(id)) {
			throw new Exception("This snapshot already exists in ImageDesign Table "+id);
		}

		String queryString = " select ds.userId, ds.designId, m.screenName " +
				 " from DesignSnapshot ds " +
				 " left join Membership m on ds.userId = m.id " +
				 " where ds.id=? ";
		Object[] params = new Object[]{id};
		List<Map<String,Object>> queryResult = ImageGalleryUtil.runQuery(queryString, params);
		// An unknown snapshot id has no DesignSnapshot row and stops here.
		if (queryResult.isEmpty()) {
			throw new Exception("Fail to find record in DesignSnapshot by snapshotId. " + id);
		}

		// Request fields are copied before the query values are applied, so userId, designSetId
		// and userDisplayName come only from the query row.
		imageDesign = getImageDesign();
		// Only the first row is used. The left join leaves screenName null when no Membership row
		// matches, which is why only that key is null-checked.
		Map<String, Object> record = queryResult.get(0);
		Iterator<Map.Entry<String, Object>> propertyIterator = record.entrySet().iterator();
		while (propertyIterator.hasNext()) {
			Map.Entry<String, Object> entry = propertyIterator.next();
			String key = entry.getKey();
			Object value = entry.getValue();
			if ("userId".equals(key)) {
				imageDesign.setUserId(value.toString());
			} else if ("designId".equals(key)) {
				imageDesign.setDesignSetId(value.toString());
			} else if ("screenName".equals(key)) {
				String screenName = value == null ? null : value.toString();
				imageDesign.setUserDisplayName(screenName);
			}
		}

	}

	private ImageDesign getImageDesign() {
		// A fresh random id is drawn on every call, so each call gives the design a new id.
		imageDesign.setId(UUID.randomUUID().toString());
		imageDesign.setSnapshotId(id);
		imageDesign.setDescription(description);
		imageDesign.setTitle(title);
		// The incoming room type is converted through ImageRoomType before it is stored;
		// RaasRerenderCompleteObserver converts it back with getHSMRoomTypeByHSW.
		imageDesign.setRoomType(ImageRoomType.getHSWRoomTypeByHSM(roomType));
		imageDesign.setStyleType(styleType);
		return imageDesign;
	}

	private void insertDataIntoImageDesign() throws Exception {
		String updateString = "insert into ImageDesign(id, userId, userDisplayName, " +
								" designSetId, description, snapshotId, " +
								" createDateTime, lastUpdateTime, imageGroup, " +
								" isActive, roomType, styleType, " +
								" platform, rank, fromLocal, " +
								" isRendering, adminRank, title) " +
								" values (?, ?, ?, " +
								" ?, ?, ?, " +
								" ?, ?, ?, " +
								" ?, ?, ?, " +
								" ?, ?, ?, " +
								" ?, ?, ?) ";
		// Values must follow the column list exactly: 18 placeholders, with imageGroup fixed at 0.
		Object[] param1 = new Object[] { imageDesign.getId(), imageDesign.getUserId(), imageDesign.getUserDisplayName(),
									imageDesign.getDesignSetId(), imageDesign.getDescription(), imageDesign.getSnapshotId(),
									createDateTime, lastUpdateTime, 0,
									isActive, imageDesign.getRoomType(), imageDesign.getStyleType(),
									platform, rank, fromLocal,
									isRendering,adminRank, imageDesign.getTitle() };
		int update = ImageGalleryUtil.runUpdate(updateString, param1);
		// Any count other than exactly one inserted row is a failure, and the unique tag is
		// generated only after a successful insert.
		if (update != 1) {
			throw new Exception("Insert data into ImageDesign DB fail! snapshotid: " + id);
		}
		ImageManager.getInstance().generateUniqueTag(imageDesign);
	}

	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		response.setHeader("content-type", "text/html;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		JSONObject responseMsg = new JSONObject();
		// The id is added up front, so both success and error replies carry it.
		responseMsg.put("id", this.id);

		try {
			initImageDesign();

			insertDataIntoImageDesign();

			List<ImageDesign> imageDesigns = new ArrayList<ImageDesign>();
			imageDesigns.add(imageDesign);

			// Notification and rerender run after the insert. A failure in either still leaves the
			// new row in place, while the reply reports the error.
			UserNotifier userNotifier = new UserNotifier(imageDesigns, UserNotifier.EmailType.APPROVE);
			userNotifier.sendEmail();

			RaasRerender raasRerender = new RaasRerender(imageDesigns);
			// submitRaasRequest runs before insertRerenderDB, so the RerenderSnapshot row records
			// the queued or failed status and any new job id.
			raasRerender.submitRaasRequest();
			raasRerender.insertRerenderDB();

		} catch (Exception e) {
			responseMsg.put("errorMsg", e.getMessage());
		}

		out.write(responseMsg.toString());
    	return null;
	}

	private boolean isSnapshotExisting(String snapshotId) {
		// Only presence matters, so one row is enough.
		String queryString = "select id from ImageDesign where snapshotId = ? limit 1";
		Object[] param = new Object[] { snapshotId };

		List<Map<String, Object>> queryResults = ImageGalleryUtil.runQuery(queryString, param);
		if (queryResults.isEmpty()) {
			return false;
		}else{
			return true;
		}
	}

}
