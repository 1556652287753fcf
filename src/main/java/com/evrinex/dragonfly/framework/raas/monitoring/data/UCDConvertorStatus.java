/*
 * Serialises a list of node statuses into one JSON object whose tsNodesStatus key holds an array
 * with one entry per node, in list order.
 */
package com.evrinex.dragonfly.framework.raas.monitoring.data;

import com.evrinex.dragonfly.framework.util.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

public class UCDConvertorStatus extends ConvertorStatus {
	
	private List<TranslationServiceNodeStatus> tsNodeStatusList = null;

	public List<TranslationServiceNodeStatus> getTranslationServiceNodesStatus() {
		return tsNodeStatusList;
	}

	public void setTranslationServiceNodesStatus(List<TranslationServiceNodeStatus> tsNodeStatusList) {
		this.tsNodeStatusList = tsNodeStatusList;
	}

	public String toJSON() {
		// A null list yields null, and toString passes that null on. An empty list yields an
		// object with an empty tsNodesStatus array.
		if (tsNodeStatusList == null) return null;
		
		Object tsStatusObj = null;
		JSONArray tsStatusArray = new JSONArray();
		for (TranslationServiceNodeStatus tsStatus : tsNodeStatusList) {
			// Reparsing each node's JSON string nests it as an object rather than as a quoted
			// string.
			tsStatusObj = JSONValue.parse(tsStatus.toJSONString());
			tsStatusArray.add(tsStatusObj);
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("tsNodesStatus", tsStatusArray);
		} catch (JSONException e) {
			Logger.warn(UCDConvertorStatus.class, e);
		}
		
		return json.toString();
	}
}
