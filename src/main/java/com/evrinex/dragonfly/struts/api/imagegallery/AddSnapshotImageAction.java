/*
 * Saves a snapshot from the current user's session into the image gallery and answers with a JSON
 * object that holds only "errCode". executeAction checks the snapshot id, then the logged-in user,
 * then the room and style types, in that order. It then finds the snapshot's design set id in the
 * session's snapshot groups and passes everything to the image service. Any failure becomes the
 * APIException's own code, or UNKNOWN_ERROR for other exceptions, so the client always gets the
 * same one-key shape.
 */
package com.evrinex.dragonfly.struts.api.imagegallery;

import com.evrinex.dragonfly.framework.raas.client.Snapshot;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.services.imagegallery.ImageService;
import com.evrinex.dragonfly.services.imagegallery.data.ImageRoomType;
import com.evrinex.dragonfly.services.imagegallery.data.ImageStyleType;
import com.evrinex.dragonfly.services.imagegallery.data.SnapShotGroup;
import com.evrinex.dragonfly.services.imagegallery.manager.ImageServiceFactory;
import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.struts.api.exception.APIException;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.api.APIErrorCodes;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class AddSnapshotImageAction extends BaseAction {
	
	private String title;
	private String description;
	private String snapshotId;
	/**
	 * Primitive ints, so they are 0 when never set; checkParameters decides whether that value is
	 * accepted.
	 */
	private int roomType;
	private int styleType;
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	public void setSnapshotId(String snapshotId) {
		this.snapshotId = snapshotId;
	}
	
	public String getSnapshotId() {
		return this.snapshotId;
	}
	
	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}
	
	public int getRoomType() {
		return this.roomType;
	}
	
	public void setStyleType(int styleType) {
		this.styleType = styleType;
	}
	
	public int getStyleType() {
		return this.styleType;
	}
	
	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		JSONObject statusJSON = new JSONObject();
		
		try {
			// The id is checked before the user, so a missing snapshotId is reported even when
			// nobody is logged in.
			if (StringUtil.isEmpty(snapshotId)) {
				throw new APIException(APIErrorCodes.SNAPSHOTID_IS_REQUIRED);
			}
			
			User user = User.getUserContext(request, response);
			if (user == null) {
				throw new APIException(16);
			}
			if (!checkParameters()) {
				throw new APIException(APIErrorCodes.IMAGEDESIGN_TYPE_IS_INVALID);
			}
		
			// Must come after the snapshotId check, because the session lookup calls equals with
			// snapshotId and relies on it being non-null.
			String designSetId = getImageDesignSetIdFromSession(request);
			ImageService imageService = ImageServiceFactory.getInstance();
			boolean result = imageService.saveSnapShotImage(user.getUserId(), user.getAdaUserId(), user.getScreenName(), 
					title, description, snapshotId, designSetId, roomType, styleType);
			// A false result from the service becomes a plain Exception so it reaches the generic
			// handler and is reported as UNKNOWN_ERROR.
			if (!result) {
				throw new Exception();
			}
			
			statusJSON.put("errCode", APIErrorCodes.NO_ERROR);
			response.getWriter().write(statusJSON.toString());
		} catch (APIException e) {
			Logger.error(AddSnapshotImageAction.class, "add snapshot image ERROR!! errCode=" + e.getErrorCode() + ", snapshotId=" + snapshotId, e);
			statusJSON.put("errCode", e.getErrorCode());
			response.getWriter().write(statusJSON.toString());
		} catch (Exception e) {
			Logger.error(AddSnapshotImageAction.class, "add snapshot image ERROR!! snapshotId=" + snapshotId, e);
			statusJSON.put("errCode", APIErrorCodes.UNKNOWN_ERROR);
			response.getWriter().write(statusJSON.toString());
		}
		return null;
	}
	
	/**
	 * True only when both isValid checks pass; the first failing check returns false at once.
	 */
	private boolean checkParameters() {
		if (!ImageRoomType.isValid(roomType)) {
			return false;
		}
		if (!ImageStyleType.isValid(styleType)) {
			return false;
		}
		return true;
	}
	
	@SuppressWarnings("unchecked")
	private String getImageDesignSetIdFromSession(HttpServletRequest request) {
		// The session attribute is a list of snapshot groups; the first group holding a snapshot
		// whose id matches gives the design set id.
		List<SnapShotGroup> groups = (List<SnapShotGroup>) request.getSession().getAttribute("USER_SNAPSHOT_LIST");
		if (groups != null) {
			for (SnapShotGroup g : groups) {
				for (Snapshot s : g.getSnapShots()) {
					if (s.getId().equals(snapshotId)) {
						return g.getDesignSetId();
					}
				}
			}
		}
		// An empty string is returned when the attribute is absent or no snapshot matches, and the
		// save still goes ahead with it.
		return "";
	}
}
