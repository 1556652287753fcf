/*
 * Holds a quota count and a time span, both zero until set, and serializes them as a JSON object
 * with the keys "quota" and "timeSpan".
 */
package com.evrinex.dragonfly.framework.raas.client;

import com.evrinex.dragonfly.framework.raas.RAASException;

import org.json.simple.JSONObject;

public class QuotaData {

	private int quota = 0;
	private long timeSpan = 0;
	
	public QuotaData(){}
	
	
	public int getQuota() {
		return quota;
	}

	public void setQuota(int q) {
		this.quota = q;
	}

	public long getTimeSpan() {
		return timeSpan;
	}
	
	public void setTimeSpan(long span) {
		this.timeSpan = span;
	}

	
	@SuppressWarnings("unchecked")
    public String toJSONString() throws RAASException
	{
		JSONObject json = new JSONObject();

		// The int and long are autoboxed, so they appear as JSON numbers.
		json.put("quota", this.quota);
		json.put("timeSpan", this.timeSpan);			

		return json.toString();
	}
}
