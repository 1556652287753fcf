/*
 * Represents an activity entry on top of the shared asset fields. Setting the activity JSON also
 * rewrites that same object with a relative-time label built from its "timestamp" field, measured
 * against the current GMT time. toJsonObject then emits the base fields plus this rewritten
 * object.
 */
package com.evrinex.dragonfly.services.userprofile.data;

import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.LocaleHelper;
import com.evrinex.dragonfly.framework.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ActivityAsset extends Asset
{
	private static final long	serialVersionUID	= -6761196148504986416L;
	private String				type;
	private String				uniqueTag;
	private JSONObject			activityObj;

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

	public JSONObject getActivityObj()
	{
		return activityObj;
	}

	public void setActivityObj( JSONObject value ) throws Exception
	{
		activityObj = value;
		// The labels are written into the caller's own JSONObject, because activityObj holds the
		// same reference. An empty timestamp leaves that object untouched.
		String timestamp = activityObj.getString( "timestamp" );
		if ( timestamp == null || timestamp.isEmpty() )
		{
			return;
		}
		convertTimeStampToPeriod( timestamp );
	}

	// Stores a relative time description of the timestamp in "timestampValue" and "timestampString".
	private void convertTimeStampToPeriod( String timeStampStr ) throws Exception
	{
		try
		{
			// The pattern joins date and time with no separator. Any text that does not match goes
			// to the catch block below.
			SimpleDateFormat df = new SimpleDateFormat( "yyyy-MM-ddHH:mm:ss" );
			Date utilDate = df.parse( timeStampStr );
			Date nowTime = DateTimeUtil.GetCurrentGMTDateTime();

			// The difference is in milliseconds. A timestamp in the future gives a negative
			// difference, which passes the first check and shows "Just Now".
			long diff = nowTime.getTime() - utilDate.getTime();
			boolean bLessOneMinute = ( diff < 60000L );
			if ( bLessOneMinute )
			{
				activityObj.put( "timestampValue", "" );
				activityObj.put( "timestampString", "Just Now" );
				return;
			}

			// Minutes are truncated. For example, a difference of 150000 ms gives "2" with "mins
			// ago".
			boolean bLessOneHour = ( diff < 3600000L );
			if ( bLessOneHour )
			{
				activityObj.put( "timestampValue", String.valueOf( diff / 60000L ) );
				activityObj.put( "timestampString", "mins ago" );
				return;
			}

			// Any difference from one hour up to just under two hours divides to "1", which pairs
			// with the singular "hr ago".
			boolean bLessTwoHour = ( diff < 7200000L );
			if ( bLessTwoHour )
			{
				activityObj.put( "timestampValue", String.valueOf( diff / 3600000L ) );
				activityObj.put( "timestampString", "hr ago" );
				return;
			}

			// For example, 18000000 ms gives "5" with "hrs ago". Partial hours are dropped.
			boolean bLessOneDay = ( diff < 86400000L );
			if ( bLessOneDay )
			{
				activityObj.put( "timestampValue", String.valueOf( diff / 3600000L ) );
				activityObj.put( "timestampString", "hrs ago" );
				return;
			}

			boolean bLessTwoDay = ( diff < 172800000L );
			if ( bLessTwoDay )
			{
				activityObj.put( "timestampValue", "" );
				activityObj.put( "timestampString", "Yesterday" );
				return;
			}

			// Anything two days old or older shows an abbreviated month and day, formatted in the
			// calling thread's locale.
			SimpleDateFormat dayTime = new SimpleDateFormat( "MMM dd", LocaleHelper.getThreadLocale() );
			activityObj.put( "timestampValue", "" );
			activityObj.put( "timestampString", dayTime.format( utilDate ) );
		}
		catch ( Exception e )
		{
			// On any failure, the raw timestamp string becomes the label and the value is left
			// empty.
			Logger.error( this.getClass(), e.getMessage() );
			activityObj.put( "timestampValue", "" );
			activityObj.put( "timestampString", timeStampStr );
		}
	}

	/**
	 * Only the activity object is added to the base fields. Type and uniqueTag are not written.
	 */
	@Override
	public JSONObject toJsonObject() throws Exception
	{
		JSONObject obj = toJsonBase();
		obj.put( "activityObj", activityObj );

		return obj;
	}
}
