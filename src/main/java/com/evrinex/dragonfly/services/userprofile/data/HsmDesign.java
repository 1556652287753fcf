/*
 * Adds a description and an ADA identifier to the base asset. Both go into the JSON unescaped,
 * unlike the base name.
 */
package com.evrinex.dragonfly.services.userprofile.data;

import org.json.JSONObject;

public class HsmDesign extends Asset
{
	private static final long	serialVersionUID	= -5813602199090894447L;
	private String				description;
	private String				adaId;

	public String getDescription()
	{
		return description;
	}

	public void setDescription( String value )
	{
		description = value;
	}

	public String getAdaId()
	{
		return adaId;
	}

	public void setAdaId( String value )
	{
		adaId = value;
	}

	@Override
	public JSONObject toJsonObject() throws Exception
	{
		JSONObject obj = toJsonBase();
		obj.put( "description", description );
		obj.put( "adaId", adaId );

		return obj;
	}
}
