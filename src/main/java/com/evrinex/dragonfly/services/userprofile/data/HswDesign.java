/*
 * Adds a public flag to the base asset. It is always written to the JSON, false by default.
 */
package com.evrinex.dragonfly.services.userprofile.data;

import org.json.JSONObject;

public class HswDesign extends Asset
{
	private static final long	serialVersionUID	= -3892424307966097141L;
	private boolean	isPublic;

	public void setIsPublic( boolean value )
	{
		isPublic = value;
	}

	public boolean getIsPublic()
	{
		return isPublic;
	}

	@Override
	public JSONObject toJsonObject() throws Exception
	{
		JSONObject obj = toJsonBase();
		obj.put( "isPublic", isPublic );

		return obj;
	}
}
