/*
 * Holds one RerenderSnapshot row's fields and, for a resubmission, the old job's render JSON.
 * setPreRenderStatus fetches that JSON by oldJobId through ContentManager and either marks the
 * model failed with status 4 or calls updateJsonContent. updateJsonContent swaps the high render
 * resolution in the JSON text for RESOLUTION_X by RESOLUTION_Y.
 */
package com.evrinex.dragonfly.struts.internal.imageGallery.online;

import com.evrinex.dragonfly.api.contentmanager.ContentManager;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.Date;

public class RaasRerenderModel {
	/**
	 * Target render size written into the JSON by updateJsonContent: 2000 by 1500.
	 */
	public static final int RESOLUTION_X = 2000;
	public static final int RESOLUTION_Y = 1500;
	
	public static final String STATUS_DESCRIPTION_NO_JSON_URL = "Get JSON file URL failed!";
	public static final String STATUS_DESCRIPTION_NO_JSON_CONTENT = "Get JSON content failed!";
	public static final String STATUS_DESCRIPTION_SUBMIT_FAILED = "Submit render request to raas fail!";
	public static final String STATUS_DESCRIPTION_QUEUED = "QUEUE";
	public static final String STATUS_DESCRIPTION_DEPRECATED = "Deprecated record caused by site reboot.";
	public static final String STATUS_DESCRIPTION_CANCELED = "Canceled by admin!";
	public static final String STATUS_DESCRIPTION_COMPLETE = "Complete";
	
	private String snapshotId = "";
	private String imageDesignId = "";
	private String oldJobId = "";
	private String newJobId = "";
	private Date createTime;
	private Date lastUpdateTime;
	/**
	 * Empty until setPreRenderStatus runs; it becomes null there if retrieval throws
	 * PersistenceException.
	 */
	private String jsonContent = "";
	/**
	 * -1 marks a model whose status has not been set from the DB or from a job.
	 */
	private int status = -1;
	private String statusDescription = "";
	
	/**
	 * Loads the old job's JSON. Status becomes 4 with STATUS_DESCRIPTION_NO_JSON_URL when no key comes from
	 * the URL, or with STATUS_DESCRIPTION_NO_JSON_CONTENT when the content is empty or unreadable. On success
	 * the status is left as it was and the resolution is rewritten.
	 */
	public void setPreRenderStatus() {
		String jsonUrl = ContentManager.getKeyFromUrl(ContentManager.generateRAASJSONUrl(oldJobId));
		if (StringUtil.isEmpty(jsonUrl)) {
			status = 4;
			statusDescription = STATUS_DESCRIPTION_NO_JSON_URL;
		} else {
			try {
				jsonContent = ContentManager.retrieveDesignDataFromUrl(jsonUrl, false);
			} catch (PersistenceException e) {
				jsonContent = null;
			}
			if (StringUtil.isEmpty(jsonContent)) {
				status = 4;
				statusDescription = STATUS_DESCRIPTION_NO_JSON_CONTENT;
			}
			else
				updateJsonContent();
		}
	}
	
	/**
	 * Plain text replacement of every exact match, so only the form without spaces around the
	 * colon is changed: "\"RenderResolutionX\":H", with H the high value from RAASConstants,
	 * becomes "\"RenderResolutionX\":2000". jsonContent must be non-null; setPreRenderStatus calls
	 * this only after its emptiness check.
	 */
	public void updateJsonContent(){
		String oldResolutionX = "\"RenderResolutionX\":" + Integer.toString(RAASConstants.RESOLUTION_HIGH_X);
		String newResolutionX = "\"RenderResolutionX\":" + RESOLUTION_X;
		jsonContent = jsonContent.replace(oldResolutionX, newResolutionX);
		
		String oldResolutionY = "\"RenderResolutionY\":" + Integer.toString(RAASConstants.RESOLUTION_HIGH_Y);
		String newResolutionY = "\"RenderResolutionY\":" + RESOLUTION_Y;
		jsonContent = jsonContent.replace(oldResolutionY, newResolutionY);
	}
	
	public void setSnapshotId(String value){
		snapshotId = value;
	}
	
	public String getSnapshotId(){
		return snapshotId;
	}
	
	public void setImageDesignId(String value){
		imageDesignId = value;
	}
	
	public String getImageDesignId(){
		return imageDesignId;
	}
	
	public void setOldJobId(String value){
		oldJobId = value;
	}
	
	public String getOldJobId(){
		return oldJobId;
	}
	
	public void setCreateTime(Date value){
		createTime = value;
	}
	
	public Date getCreateTime(){
		return createTime;
	}
	
	public void setLastUpdateTime(Date value){
		lastUpdateTime = value;
	}
	
	public Date getLastUpdateTime(){
		return lastUpdateTime;
	}
	
	public int getStatus(){
		return status;
	}
	
	public void setStatus(int value){
		status = value;
	}
	
	public void setStatusDescription(String value){
		statusDescription = value;
	}
	
	public String getStatusDescription(){
		return statusDescription;
	}
	
	public String getJsonContent(){
		return jsonContent;
	}
	
	public String getNewJobId(){
		return newJobId;
	}
	
	public void setNewJobId(String value){
		newJobId = value;
	}
}
