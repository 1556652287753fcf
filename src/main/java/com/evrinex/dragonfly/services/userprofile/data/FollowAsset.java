/*
 * Describes a follow entry by adding a type, a unique tag and an attached JSON object to the base
 * asset fields. All three are added to the base JSON. Any that is null is left out by org.json.
 */
package com.evrinex.dragonfly.services.userprofile.data;

import org.json.JSONObject;

public class FollowAsset extends Asset
{
	private static final long	serialVersionUID	= -6643994909317023036L;
	private String				type;
	private String				uniqueTag;
	private JSONObject			proData;

	public String getType()
	{
		return type;
	}

	public void setType( String value )
	{
		type = value;
	}

	public String getUniqueTag()
	{
		return uniqueTag;
	}

	public void setUniqueTag( String value )
	{
		uniqueTag = value;
	}

	public JSONObject getProData()
	{
		return proData;
	}

	public void setProData( JSONObject value )
	{
		proData = value;
	}

	@Override
	public JSONObject toJsonObject() throws Exception
	{
		JSONObject obj = toJsonBase();
		obj.put( "type", type );
		obj.put( "uniqueTag", uniqueTag );
		obj.put( "proData", proData );

		return obj;
	}
}
