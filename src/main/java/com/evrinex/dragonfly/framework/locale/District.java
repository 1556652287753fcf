package com.evrinex.dragonfly.framework.locale;

/**
 * A district of a city, read from Location.xml; its alias is the short name shown in links.
 */
public class District extends AddressItem {

	private static final long serialVersionUID = 1L;

	private String alias;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
