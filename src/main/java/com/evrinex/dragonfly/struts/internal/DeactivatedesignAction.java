/*
 * Sets isActive on one or more DesignSet rows and stamps each with the current GMT syncDateTime.
 * The ids property holds semicolon-separated ids, and each id gets its own UPDATE. A Success
 * status is written once every update has run.
 */
package com.evrinex.dragonfly.struts.internal;

import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.struts.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeactivatedesignAction extends BaseAction
{

	private String ids;
	public String getIds()
	{
		return ids;
	}
	public void setIds(String ids)
	{
		this.ids = ids;
	}
	
	private String deactivate;
	public String getDeactivate()
	{
		return deactivate;
	}
	public void setDeactivate(String deactivate)
	{
		this.deactivate = deactivate;
	}
	
	@Override
	public String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		String idList[] = this.getIds().split(";");
		// Only the exact string "true" deactivates; any other value, including null, reactivates
		// the listed designs.
		if ("true".equals(this.getDeactivate())) {
			for (String id : idList)
			{
				update(id, true);
			}
		}
		else {
			for (String id : idList)
			{
				update(id, false);
			}			
		}
		String responseStr = wrapStatus("Success", null);
		response.getWriter().write(responseStr);
		return null;
	}
	private void update(String id, boolean deactivate) throws Exception
	{
		// isActive receives the inverse of deactivate, so deactivate=true writes "isActive =
		// false"; the id has its backslashes doubled and then its quotes doubled.
		String sql = "update DesignSet set isActive = " + String.format("%s", !deactivate) +  
				", syncDateTime = '" + DateTimeUtil.GetCurrentGMTDateTimetoString() + "' where id = '" + id.replace("\\", "\\\\").replace("'", "''") + "'";
		InternalServletUtil.runExecute(sql);
	}
	

}
