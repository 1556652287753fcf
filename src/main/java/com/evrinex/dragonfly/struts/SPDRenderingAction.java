package com.evrinex.dragonfly.struts;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  Compiled with unresolved dependencies: every member throws an Error.
 */

public class SPDRenderingAction extends BaseAction
{
	private String json;

	/**
	 * Throws on every call, so the json field never holds a value in any instance.
	 */
	public SPDRenderingAction()
	{
		throw new Error("Unresolved compilation problems: \n\tThe declared package \"com.example.dragonfly.struts\" does not match the expected package \"struts\"\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import javax.servlet cannot be resolved\n\tThe import javax.servlet cannot be resolved\n\tThe hierarchy of the type SPDRenderingAction is inconsistent\n\tThe type SPDRenderingAction must implement the inherited abstract method BaseAction.executeAction(HttpServletRequest, HttpServletResponse)\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tStringUtil cannot be resolved\n\tSPDCommandUtil cannot be resolved\n\tSPDCommandUtil cannot be resolved\n");
	}

	public String getJson()
	{
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Throws rather than assigning, so binding a json request value through this setter fails.
	 */
	public void setJson(String json)
	{
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Public override; the Error it throws passes through any catch (Exception) around the call.
	 */
	@Override
	public String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		throw new Error("Unresolved compilation problems: \n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tStringUtil cannot be resolved\n\tSPDCommandUtil cannot be resolved\n\tSPDCommandUtil cannot be resolved\n");
	}
};
