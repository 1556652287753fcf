/*
 * Queries professionals that match the filter string and prints them as a JSON object holding an
 * "items" array and a "count" of its entries.
 */
package com.evrinex.dragonfly.struts.api.procms;

import com.evrinex.dragonfly.pages.Procms;
import com.evrinex.dragonfly.services.procms.Professional;
import com.evrinex.dragonfly.struts.BaseAction;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * the API retrieves professional information by given filters
 * then converts them to a json string and prints it into the response stream.
 *
 */
public class QueryProcmsAction extends BaseAction {

	private String filter = "";
		
	public String getFilter() {
		return filter;
	}

	public void setFilter(String value) {
		filter = value;
	}

	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response) 
		throws Exception {

		// The filter defaults to "" when no value was set.
		List<Professional> professionalList = Procms.queryProfessionalsByFilters(this.filter);

		JSONObject result = new JSONObject();
		JSONArray records = new JSONArray();

		for (Professional p : professionalList) {
			// The org.json bean constructor fills each record from the Professional's public
			// getters.
			JSONObject record = new JSONObject(p);
			records.put(record);
		}
		result.put("items", records);
		result.put("count", records.length());
		response.getWriter().print(result.toString());
		// Returning null signals that the response body has already been written.
		return null;
	}

	
}
