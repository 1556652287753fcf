/*
 * Builds single-key Parameters, merges one key into an existing Parameter, and reads values as
 * strings or integers. Null input gives a null result.
 */
package com.evrinex.cv.api;

import java.util.HashMap;
import java.util.Map;

public class ParameterUtil
{

	public static Parameter toParameter(String key, String val)
	{
		HashMap<String, String> d = new HashMap<String, String>();
		d.put(key, val);
		return new Parameter(d);
	}

	public static Parameter appendParameter(Parameter param, String key, String val)
	{
		HashMap<String, String> d = new HashMap<String, String>();
		d.put(key, val);
		if (param != null)
		{
			for (Map.Entry<String, String> op : param.getParams().entrySet())
			{
				// The new key wins, because old entries are copied only when their key differs.
				// Appending ("a","2") to {a=1,b=3} gives {a=2,b=3}, and the original param is only
				// read.
				if (!d.containsKey(op.getKey()))
				{
					d.put(op.getKey(), op.getValue());
				}
			}
		}

		return new Parameter(d);
	}

	public static Integer getIntValue(Parameter param, String key)
	{
		if (param == null || key == null)
		{
			return null;
		}

		String val = param.getParam(key);
		if (val == null)
		{
			return null;
		}

		try
		{
			// Text that is not an int, such as "12x", is caught and gives null, the same result as
			// a missing key.
			return Integer.valueOf(val);
		}
		catch (Exception e)
		{
			// not a number
		}

		return null;

	}

	public static String getStrValue(Parameter param, String key)
	{
		if (param == null || key == null)
		{
			return null;
		}
		return param.getParam(key);
	}
	
	
}
