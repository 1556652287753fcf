/*
 * Marks an asset as hearted and adds its type to the base JSON output.
 */
package com.evrinex.dragonfly.services.userprofile.data;

import org.json.JSONObject;

public class Hearted extends Asset
{
	private static final long	serialVersionUID	= 6654299608450455495L;
	private String				type;

	public String getType()
	{
		return type;
	}

	public void setType( String value )
	{
		type = value;
	}

	@Override
	public JSONObject toJsonObject() throws Exception
	{
		JSONObject obj = toJsonBase();
		obj.put( "type", type );

		return obj;
	}
}
