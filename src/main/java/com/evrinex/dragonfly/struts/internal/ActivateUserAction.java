/*
 * Enables or disables a user record from the request's activate and id parameters, writing an
 * isDisabled attribute to the table named by the configured domain property and then writing
 * Success to the response; if either parameter is missing it returns without touching storage.
 */
package com.evrinex.dragonfly.struts.internal;

import com.evrinex.dragonfly.api.dbmanager.DBManagerFactory;
import com.evrinex.dragonfly.api.dbmanager.IDBManager;
import com.evrinex.dragonfly.framework.api.amazon.sdb.Attribute;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.BaseAction;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ActivateUserAction extends BaseAction
{
	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		String param = request.getParameter("activate");
		if (StringUtil.isEmpty(param))
			return null;

		String id = request.getParameter("id");
		if (StringUtil.isEmpty(id))
			return null;

		// Boolean.parseBoolean gives true only for a case-insensitive "true", so any other value
		// such as "yes" disables the user.
		boolean activate = Boolean.parseBoolean(param);

		String domain = PropertiesManager.getProperties().getProperty("com.evrinex.persister.domain");
		IDBManager db = DBManagerFactory.getInstance();
		db.setTable(domain);
		// The stored flag is the inverse of the request flag, so activate=true writes
		// isDisabled=false.
		Attribute att=new Attribute("isDisabled", !activate);
		List<Attribute> list=new ArrayList<Attribute>();
		list.add(att);
		db.update(id,list);
		response.getWriter().write("Success");
		return null;
	}
}
