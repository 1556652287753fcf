/*
 * Encodes text as Base64 or decodes Base64 back to text, as chosen by the type property, using
 * UTF-8 for the text bytes, and prints the result to the response. If type or text is empty it
 * prints an error message instead.
 */
package com.evrinex.dragonfly.struts.internal;

import com.evrinex.dragonfly.framework.util.Base64;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Base64HelperAction extends BaseAction
{
	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		if (StringUtil.isEmpty(type) || StringUtil.isEmpty(text))
		{
			response.getWriter().print("type or text parameter is null");
			return null;
		}
		
		String output = null;
		
		// type is matched case-insensitively. Any type other than encode or decode leaves output
		// null, and PrintWriter.print then writes the text "null".
		if (type.equalsIgnoreCase("encode"))
		{
			output = Base64.encodeBytes(text.getBytes("UTF-8"), 26);
		}
		else if (type.equalsIgnoreCase("decode"))
		{
			output = new String(Base64.decode(text, 26), "UTF-8");
		}
		
		response.getWriter().print(output);
		return null;
	}
}
