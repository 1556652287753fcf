package com.evrinex.dragonfly.framework.raas.client;

import com.evrinex.dragonfly.framework.raas.RAASConstants;

import java.io.Serializable;
import java.util.Date;

import org.json.simple.JSONObject;

/**
 * One rendered image or panorama in a user's snapshot gallery: a row of DesignSnapshot plus the
 * design name and cover flag read with it, and the image URLs SnapshotManager derives from the id.
 * Design sets and the session's snapshot groups hold it, so it is serializable.
 */
public class Snapshot implements Serializable {

	private static final long serialVersionUID = 3517962250146983329L;

	private String id;
	private String designId;
	private String userId;
	private String jobStatusId;
	private Date createDateTime;
	private String name;
	private String description;
	private boolean hasBeenViewed = false;
	private String designName;
	private RAASConstants.RAAS_RENDER_TYPE renderType = RAASConstants.RAAS_RENDER_TYPE.none;
	private boolean isDesignCover = false;
	private String url;
	private String thumbUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDesignId() {
		return designId;
	}

	public void setDesignId(String designId) {
		this.designId = designId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setJobStatusId(String jobStatusId) {
		this.jobStatusId = jobStatusId;
	}

	public Date getCreateDateTime() {
		return createDateTime;
	}

	public void setCreateDateTime(Date createDateTime) {
		this.createDateTime = createDateTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setHasBeenViewed(boolean hasBeenViewed) {
		this.hasBeenViewed = hasBeenViewed;
	}

	public String getDesignName() {
		return designName;
	}

	public void setDesignName(String designName) {
		this.designName = designName;
	}

	public RAASConstants.RAAS_RENDER_TYPE getRenderType() {
		return renderType;
	}

	public void setRenderType(RAASConstants.RAAS_RENDER_TYPE renderType) {
		this.renderType = renderType;
	}

	public void setIsDesignCover(boolean isDesignCover) {
		this.isDesignCover = isDesignCover;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	/**
	 * True for a rendered still image.
	 */
	public boolean isRassImage() {
		return renderType == RAASConstants.RAAS_RENDER_TYPE.image;
	}

	public boolean isPanorama() {
		return renderType == RAASConstants.RAAS_RENDER_TYPE.panorama;
	}

	/**
	 * The creation time is written as epoch milliseconds and left out when unset; the render type
	 * goes under "renderingType", as in the DesignSnapshot table.
	 */
	@SuppressWarnings("unchecked")
	public String toJSONString() {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("designId", designId);
		json.put("userId", userId);
		json.put("jobStatusId", jobStatusId);
		if (createDateTime != null) {
			json.put("createDateTime", createDateTime.getTime());
		}
		json.put("name", name);
		json.put("description", description);
		json.put("hasBeenViewed", hasBeenViewed);
		json.put("designName", designName);
		json.put("renderingType", renderType == null ? null : renderType.name());
		json.put("isDesignCover", isDesignCover);
		json.put("url", url);
		json.put("thumbUrl", thumbUrl);
		return json.toString();
	}
}
