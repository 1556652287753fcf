/*
 * Orders DesignSetUser entries by their set's creation date, oldest first, and places entries
 * without a date after all dated ones; two undated entries compare as equal.
 */
package com.evrinex.dragonfly.struts.internal;

import java.util.Comparator;
import java.util.Date;

class DateComparator implements Comparator<DesignSetUser>
{
	/**
	 * Compare 2 designs createDate
	 */
	public int compare(DesignSetUser ds1, DesignSetUser ds2)
	{
		Date date1 = ds1.getSet().getCreateDate();
		Date date2 = ds2.getSet().getCreateDate();
		
		if (date1 == null && date2 != null)
			return 1;
		
		if (date1 != null && date2 == null)
			return -1;
		
		if (date1 == null && date2 == null)
			return 0;
		return (date1.compareTo(date2));
	}
}
