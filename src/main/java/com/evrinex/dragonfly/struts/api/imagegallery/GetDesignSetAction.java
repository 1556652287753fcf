/*
 * Looks up the design set stored under adaId and prints {"errorCode": ..., "data": {...}}. "data"
 * holds "designSetId" only when a design set is found. errorCode stays -1 when the lookup
 * completes, even if nothing was found, and is set to 0 when the lookup throws.
 */
package com.evrinex.dragonfly.struts.api.imagegallery;

import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.framework.persistence.designset.DesignSetPersister;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.struts.BaseAction;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class GetDesignSetAction extends BaseAction {
	
	private int errorCode = -1;
	
	private JSONObject returnJson = new JSONObject();
	
	private PrintWriter out;
	
	private JSONObject data = new JSONObject();
	
	private String adaId;
	
	public String getAdaId() {
		return this.adaId;
	}
	
	public void setAdaId(String value) {
		this.adaId = value;
	}
	
	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The writer is fetched before the try so the finally block can print the result whatever
		// the lookup did.
		out = response.getWriter();
		try{
			DesignSet ds = DesignSetPersister.getDesignSetByAdaID(adaId);
			if(ds != null){
				data.put("designSetId", ds.getId());
			}
		
		}catch (Exception e) {
			errorCode = 0;
			Logger.error(getClass(), e.getMessage());
		}finally{
			returnJson.put("errorCode", errorCode);
			returnJson.put("data", data);
			out.print(returnJson);
			// the response is always written; other throwables are swallowed here
			return null;
		}
	}
}
