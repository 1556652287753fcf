/*
 * Snapshot of one translation service node: its host URL, whether it is available, how many jobs
 * it has now and how many it has processed in total. fromBytes and fromJSONString build an
 * instance from a node's JSON status reply. toJSONString writes the same four keys back out, so
 * the two directions round-trip every field except lastChecked, which neither touches.
 */
package com.evrinex.dragonfly.framework.raas.monitoring.data;

import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.Date;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class TranslationServiceNodeStatus {
	
	private Date lastChecked = null;
	/**
	 * Defaults to true, so a parsed reply without an isAvailable key reports the node as
	 * available.
	 */
	private boolean isAvaliable = true;
	private int jobCount = 0;
	private int totalJobsProcessed = 0;
	private String hostUrl = null;
	
	public void setLastChecked(Date lastChecked) {
		this.lastChecked = lastChecked;
	}
	
	public Date getLastChecked() {
		return this.lastChecked;
	}
	
	public void setIsAvaliable(boolean isAvaliable) {
		this.isAvaliable = isAvaliable;
	}
	
	public boolean getIsAvaliable() {
		return this.isAvaliable;
	}
	
	public void setJobCount(int jobCount) {
		this.jobCount = jobCount;
	}
	
	public int getJobCount() {
		return this.jobCount;
	}
	
	public void setHostUrl(String hostUrl) {
		this.hostUrl = hostUrl;
	}
	
	public String getHostUrl() {
		return this.hostUrl;
	}
	
	public void setTotalJobsProcessed(int totalJobsProcessed) {
		this.totalJobsProcessed = totalJobsProcessed;
	}
	
	public int getTotalJobsProcessed() {
		return this.totalJobsProcessed;
	}

	public static TranslationServiceNodeStatus fromBytes(byte[] statusBytes) {
		// The bytes are decoded with the platform default charset before parsing.
		return TranslationServiceNodeStatus.fromJSONString(new String(statusBytes));
	}
	
	public static TranslationServiceNodeStatus fromJSONString(String statusJSON) {
		// Returns null for empty input or for input json-simple cannot parse. Any key that is
		// missing leaves its field at the default.
		if (StringUtil.isEmpty(statusJSON))
			return null;
		
		// check if it's a valid json string
		JSONObject jsonStatusObject = (JSONObject) JSONValue.parse(statusJSON);
		if (jsonStatusObject == null)
			return null;
		
		TranslationServiceNodeStatus tsNodeStatus = new TranslationServiceNodeStatus();
		Boolean isAvailableJson = (Boolean) jsonStatusObject.get("isAvailable");
		if (isAvailableJson != null) {
			tsNodeStatus.setIsAvaliable(isAvailableJson);
		}
		
		// json-simple parses integral numbers as Long, and intValue narrows them to int.
		Long jobCountJson = (Long) jsonStatusObject.get("jobCount");
		if (jobCountJson != null) {
			tsNodeStatus.setJobCount(jobCountJson.intValue());
		}
		
		Long totalJobsProcessedCountJson = (Long) jsonStatusObject.get("totalJobsProcessed");
		if (totalJobsProcessedCountJson != null) {
			tsNodeStatus.setTotalJobsProcessed(totalJobsProcessedCountJson.intValue());
		}
		
		String hostUrl = (String) jsonStatusObject.get("hostUrl");
		if (hostUrl != null) {
			tsNodeStatus.setHostUrl(hostUrl);
		}
		
		return tsNodeStatus;
	}

	public String toJSONString() {
		@SuppressWarnings("unchecked")
		JSONObject json =  new JSONObject();
		// The key is spelled isAvailable here and in fromJSONString, unlike the accessor names.
		json.put("isAvailable", this.getIsAvaliable());
		json.put("jobCount", this.getJobCount());
		json.put("totalJobsProcessed", this.getTotalJobsProcessed());
		json.put("hostUrl", this.getHostUrl());
		
		return json.toString();
	}
}
