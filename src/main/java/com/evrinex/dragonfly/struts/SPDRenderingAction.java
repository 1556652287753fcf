package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.framework.raas.util.SPDCommandUtil;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Renders a job with the local SPD renderer: the job JSON given as "json" is written to the
 * renderer's job file, the renderer is run, and its exit code (0 success) is answered.
 */
public class SPDRenderingAction extends BaseAction
{
	private String json;

	public String getJson()
	{
		return json;
	}

	public void setJson(String json)
	{
		this.json = json;
	}

	@Override
	public String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		PrintWriter out = response.getWriter();
		if (StringUtil.isEmpty(json))
		{
			out.write(wrapStatus("Error", "Please set the rendering json."));
			return null;
		}
		SPDCommandUtil.generateJsonFile(json);
		int exitCode = SPDCommandUtil.doRendering();
		out.write(wrapStatus(exitCode == 0 ? "Success" : "Error", "Rendering exit code " + exitCode));
		return null;
	}
}
