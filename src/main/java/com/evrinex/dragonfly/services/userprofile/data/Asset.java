/*
 * Holds the fields every profile asset shares and builds their common JSON form. Subclasses
 * override toJsonObject, start from toJsonBase and add their own keys, so changes here reach every
 * asset type. Instances are Serializable, so field changes affect stored or transferred forms.
 */
package com.evrinex.dragonfly.services.userprofile.data;

import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class Asset implements Serializable
{
	private static final long	serialVersionUID	= 2173757865309479552L;
	private String				id;
	private String				imageUrl;
	private String				name;
	private int					likeTimes;
	private int					commentTimes;

	public String getId()
	{
		return id;
	}

	public void setId( String value )
	{
		id = value;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public void setImageUrl( String value )
	{
		imageUrl = value;
	}

	public String getName()
	{
		return name;
	}

	public void setName( String value )
	{
		name = value;
	}

	public int getLikeTimes()
	{
		return likeTimes;
	}

	public void setLikeTimes( int value )
	{
		likeTimes = value;
	}
	
	
	public int getCommentTimes()
	{
		return commentTimes;
	}

	public void setCommentTimes( int value )
	{
		commentTimes = value;
	}

	/**
	 * Only the name is HTML-escaped; id and imageUrl are written as they are. commentTimes is
	 * never included. With org.json, a null value removes the key instead of storing it.
	 */
	public JSONObject toJsonBase() throws Exception
	{
		JSONObject obj = new JSONObject();
		obj.put( "id", id );
		obj.put( "imageUrl", imageUrl );
		obj.put( "name", StringUtil.escapeHTML( name ) );
		obj.put( "likeTimes", likeTimes );

		return obj;
	}

	public JSONObject toJsonObject() throws Exception
	{
		return toJsonBase();
	}
}
