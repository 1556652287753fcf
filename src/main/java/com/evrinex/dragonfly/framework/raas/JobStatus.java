/*
 * Holds the state of one render job: progress, result image URL, status code and message, quality,
 * ping and process times, owner and design, and flags for queueing and email. The constructor
 * records the creating thread's locale so the locale travels with the job. toJSONString turns a
 * subset of these fields into a JSON string under renamed keys. compareTo orders jobs by last ping
 * time.
 */
package com.evrinex.dragonfly.framework.raas;

import com.evrinex.dragonfly.framework.raas.data.ConvertedData;
import com.evrinex.dragonfly.framework.raas.render.job.UserInfo;
import com.evrinex.dragonfly.framework.util.LocaleHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class JobStatus implements Comparable<JobStatus> {
	// job quality
	public static final int JOB_QUALITY_HIGH = 0;
	public static final int JOB_QUALITY_LOW = 1;
	
	private String id;
	/**
	 * Created on first access by getChildJobStatusIds, and written to JSON as retriedJobIds.
	 */
	private List<String> childJobStatusIds;
	
	private int percentComplete;
	private String rasterImageURL;
	private int statusCode;
	private String statusMessage;
	private int jobQuality;
	private ConvertedData data;
	
	private Date lastPingTime;
	private Date lastProcessTime;
	
	private String designId;
	private String userId;
	private String name;
	private String createdTime;
	private String renderType;

	/**
	 * when job finishes, if send email later
	 */
    private boolean isSendEmail;
	
	/**
	 * whether the job has been submitted to the queue
	 */
	private boolean isQueued;
	
	/**
	 * Locale of the thread that created the job, kept for later use at the render node.
	 */
	private String jobLocale = null;
	
	private UserInfo userInfo = null;
	
	/**
	 * The only transient field, so serializers that honour the modifier leave it out.
	 */
	private transient String openGraphShareUrl = null;
	
	private int triedTime = 0;

	/**
	 * Stores the constructing thread's locale as a string, e.g. a thread locale of en_US becomes
	 * "en_US"; setJobLocale can replace it.
	 */
	public JobStatus() {
		// get locale from job operating thread
		jobLocale = LocaleHelper.getThreadLocale().toString();
	}
	
	public String getJobLocale(){
		return jobLocale;
	}

	public void setJobLocale(String v){
		jobLocale = v;
	}
	
	public int getTriedTime() {
		return triedTime;
	}

	public void setTriedTime(int triedTime) {
		this.triedTime = triedTime;
	}

	public int getPercentComplete() {
		return percentComplete;
	}
	
	public void setPercentComplete(int percentComplete) {
		this.percentComplete = percentComplete;
	}
	
	public String getRasterImageURL() {
		return rasterImageURL;
	}
	
	public void setRasterImageURL(String rasterImageURL) {
		this.rasterImageURL = rasterImageURL;
	}
	
	public int getStatusCode() {
		return statusCode;
	}
	
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	
	public String getStatusMessage() {
		return statusMessage;
	}
	
	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Returns the live list, never null. Callers add child job ids to it directly, and those ids
	 * appear in later toJSONString output.
	 */
	public List<String> getChildJobStatusIds(){
		if (childJobStatusIds == null){
			childJobStatusIds = new ArrayList<String>();
		}
		
		return childJobStatusIds;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Writes fields under different names: id as jobId, rasterImageURL as url, percentComplete as
	 * percentage, jobQuality as quality, renderType as requestType. Null values are kept as JSON
	 * nulls. lastPingTime is written as epoch milliseconds and only when set. retriedJobIds is
	 * written only when there is at least one child id. userId, data, locale, user info, tried
	 * count and the flags are not written.
	 */
	public String toJSONString() throws RAASException {
		JSONObject json = new JSONObject();
 
		json.put("jobId", this.id);
		json.put("url", this.rasterImageURL);
		json.put("percentage", this.percentComplete);
		json.put("statusMessage", this.statusMessage);
		json.put("statusCode", this.statusCode);
		json.put("quality", this.jobQuality);
		if (this.lastPingTime != null){
			json.put("lastPingTime", this.lastPingTime.getTime());
		}
		
		json.put("designId", this.designId);
		json.put("name", this.name);
		json.put("createdTime", this.createdTime);
		json.put("requestType", this.renderType);

		if (getChildJobStatusIds().size() > 0){
			JSONArray children = new JSONArray();
			
			for (String childJobStatusId : getChildJobStatusIds()){
				children.add(childJobStatusId);
			}
			
			json.put("retriedJobIds", children);
		}
	
		
		return json.toString();
	}
	
	public ConvertedData getData() {
		return data;
	}
	
	public void setData(ConvertedData data) {
		this.data = data;
	}
	
	public void setJobQuality(int jobQuality){
		this.jobQuality = jobQuality;
	}
	
	public int getJobQuality(){
		return this.jobQuality;
	}
	
	public Date getLastPingTime() {
		return lastPingTime;
	}
	
	public void setLastPingTime(Date lastPingTime) {
		this.lastPingTime = lastPingTime;
	}
	
	public Date getLastProcessTime() {
		return lastProcessTime;
	}

	public void setLastProcessTime(Date lastProcessTime) {
		this.lastProcessTime = lastProcessTime;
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

	/**
	 * Stamps the current time, which compareTo then uses for ordering.
	 */
	public void updatePingTime() {
		this.setLastPingTime(new Date());
	}
	
	/**
	 * Orders by last ping time, oldest first: a job pinged at 1000 ms sorts before one pinged at
	 * 2000 ms. Both jobs must have a ping time set, since getTime is called on each without a null
	 * check.
	 */
	public int compareTo(JobStatus anotherJobStatus) {
		long anotherJobStatusLastPingTime = anotherJobStatus.getLastPingTime().getTime();
		
		// using last ping time to sort
		return Long.compare(this.getLastPingTime().getTime(), anotherJobStatusLastPingTime);
	}
	
	public void setQueued(boolean isQueued){
		this.isQueued = isQueued;
	}
	
	public boolean isQueued(){
		return this.isQueued;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public void setSendEmail(boolean isSendEmail) {
		this.isSendEmail = isSendEmail;
	}

	public boolean isSendEmail() {
		return isSendEmail;
	}

	public String getRenderType() {
		return renderType;
	}

	/**
	 * Set the render type of the job.
	 * @param value
	 */
	public void setRenderType(String value) {
		this.renderType = value;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * Set the rendering user's basic information for the job.
	 * @param value
	 */
	public void setUserInfo(UserInfo value) {
		this.userInfo = value;
	}

	public String getOpenGraphShareUrl() {
		return openGraphShareUrl;
	}

	public void setOpenGraphShareUrl(String openGraphShareUrl) {
		this.openGraphShareUrl = openGraphShareUrl;
	}
}
