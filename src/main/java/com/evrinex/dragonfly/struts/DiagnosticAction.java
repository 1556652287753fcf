/*
 * Health check that loads one design by id and writes a JSON Status of OK or ERROR.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.DataProviderFactory;
import com.evrinex.dragonfly.api.IDataProvider;
import com.evrinex.dragonfly.api.bean.Design;
import com.evrinex.dragonfly.framework.util.Logger;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * Summary description for DiagnosticAction.
 */
public class DiagnosticAction extends BaseAction 
{

	private static final String OK = "OK";
	private static final String ERROR = "ERROR";

	private static final long serialVersionUID = 1L;

	private String designId;

	public DiagnosticAction() {
		super();
	}

	public String getDesignId() {
		return designId;
	}

	public void setDesignId(String designId) {
		this.designId = designId;
	}

	@Override
	public String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		PrintWriter out = response.getWriter();

		try {
			
			IDataProvider dataProvider = DataProviderFactory.getInstance();
			
			Design design = dataProvider.getDesign(designId);
			// Becomes OK only when the design exists with a non-null id and designer and non-empty
			// content. For example, a design whose content is "" reports ERROR.
			String status = ERROR;
			
			if(design != null)
			{
				// Try to get the details
				String id = design.getId();
				String designer = design.getDesigner();
				String content = design.getContent();
				
				if(id != null && designer != null && content != null && content.length() > 0)
				{
					status = OK;
				}
				
			} 
			
			if(status.equals(ERROR))
			{
				// Sets HTTP 500 and still writes the JSON body, so callers can check either the
				// status code or the body.
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
			
			// Create and write the result JSON object
			JSONObject obj = new JSONObject();
			obj.put("Status", status);
			
			out.write(obj.toString());
		}
		catch (Exception e) {
			// Any exception from the lookup is logged and produces the same 500 response with
			// ERROR.
			Logger.error(DiagnosticAction.class,e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			JSONObject obj = new JSONObject();
			obj.put("Status", ERROR);
			out.write(obj.toString());
		}
		return null;
	}
}
