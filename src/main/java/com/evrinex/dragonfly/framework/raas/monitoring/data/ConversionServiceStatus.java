/*
 * Holds a service's start time plus a free-form convertor status string and renders both as a flat
 * JSON object. The start time comes from ServiceStatus and is URL-encoded before it is stored in
 * the JSON.
 */
package com.evrinex.dragonfly.framework.raas.monitoring.data;

import com.evrinex.dragonfly.framework.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.simple.JSONObject;

public class ConversionServiceStatus extends ServiceStatus {
	private String convertorStatus = null;
	
	public ConversionServiceStatus() {}
	
	public ConversionServiceStatus(Date startTime, String convertorStatus) {
		super(startTime);
		this.convertorStatus = convertorStatus;
	}
	
	public void setConvertorStatus(String convertorStatus) {
		this.convertorStatus = convertorStatus;
	}
	
	public String getConvertorStatus() {
		return convertorStatus;
	}
	
	@SuppressWarnings("unchecked")
	public String toJSON() {
		JSONObject json = new JSONObject();
		
		// The pattern gives the full weekday, abbreviated month, day, 24-hour time, zone and year.
		// URL-encoding then turns spaces into '+' and colons into %3A. If encoding throws, the
		// startTime key holds an empty string.
		DateFormat dateFormat = new SimpleDateFormat("EEEE MMM dd HH:mm:ss z yyyy");
		String startTime = "";
		try {
			startTime = URLEncoder.encode(dateFormat.format(this.getStartTime()), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.error(ConversionServiceStatus.class, e);
		}
		
		json.put("startTime", startTime);
		json.put("convertorStatus", this.getConvertorStatus());
		
		return json.toString();
	}
}
