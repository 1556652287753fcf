/*
 * Converts the file named by ucdFileName with SPDCommandUtil and writes the returned text directly
 * to the response, returning null instead of a result name. An empty name writes a prompt asking
 * for the file name instead of running the conversion.
 */
package com.evrinex.dragonfly.struts.internal;

import com.evrinex.dragonfly.framework.raas.util.SPDCommandUtil;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.BaseAction;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SPDConvertAction extends BaseAction {

	private String ucdFileName;
	
	/**
	 * @return the ucdFileName
	 */
	public String getUcdFileName() {
		return ucdFileName;
	}

	/**
	 * @param ucdFileName the ucdFileName to set
	 */
	public void setUcdFileName(String ucdFileName) {
		this.ucdFileName = ucdFileName;
	}

	@Override
	protected String executeAction(HttpServletRequest request,
	        HttpServletResponse response) throws Exception {

		
		PrintWriter out = response.getWriter();
		
		String resultString = "";
		
		if(StringUtil.isEmpty(this.getUcdFileName())) {			
			resultString = "Please set UCD file name.";
		} else {
			resultString = SPDCommandUtil.convertToSPD(this.getUcdFileName());
		}

		// The body is either the prompt or the conversion's text as returned, with no content type
		// set.
		out.write(resultString);
		
		return null;
		
	}

}
