package com.evrinex.dragonfly.struts.internal;

import com.evrinex.dragonfly.api.bean.DesignSet;

/**
 * A design set as the admin pages list it; DateComparator orders these by the set's create date.
 */
class DesignSetUser
{
	private final DesignSet set;

	DesignSetUser(DesignSet set)
	{
		this.set = set;
	}

	public DesignSet getSet()
	{
		return this.set;
	}
}
