/*
 * Extends Location with optional province, city and area items. It builds a search keyword string
 * from their names and defines equality over the base fields plus city and area.
 */
package com.evrinex.dragonfly.framework.locale;

import java.util.Objects;

public class Location_CN extends Location {

	private AddressItem province;
	private AddressItem city;
	private AddressItem area;

	public Location_CN() {
		province = null;
		city = null;
		area = null;
	}

	public Location_CN(String id, String name, AddressItem province,
			AddressItem city, AddressItem area) {
		super(id, name);
		this.province = province;
		this.city = city;
		this.area = area;
	}

	/**
	 * Copies references, so the copy shares the same AddressItem objects as other.
	 */
	public Location_CN(Location_CN other) {
		super(other);
		this.province = other.getProvince();
		this.city = other.getCity();
		this.area = other.getArea();
	}

	public AddressItem getProvince() {
		return province;
	}

	public void setProvince(AddressItem province) {
		this.province = province;
	}

	public AddressItem getCity() {
		return city;
	}

	public void setCity(AddressItem city) {
		this.city = city;
	}

	public AddressItem getArea() {
		return area;
	}

	public void setArea(AddressItem area) {
		this.area = area;
	}
	
	@Override
	public void updateKeywords() {
		// Nulls become empty strings and the spaces are kept. For example, name A with city B and
		// no area or province gives "A  B ".
		String name = getName() == null ? "" : getName();
		String area = getArea() == null ? "" : getArea().getName();
		String city = getCity() == null ? "" : getCity().getName();
		String province = getProvince() == null ? "" : getProvince().getName();
		String keywordString = String.format("%s %s %s %s", name, area, city, province);
		setKeywordString(keywordString);
	}

	@Override
	public boolean equals(Object obj) {
		// Province is not compared, so two instances that differ only in province are equal.
		// Objects that are not Location_CN, including null, are unequal.
		Location_CN other = obj instanceof Location_CN ? (Location_CN) obj : null;
		if (other != null) {
			boolean ret1 = super.equals(other);
			boolean ret3 = Objects.equals(city, other.getCity());
			boolean ret4 = Objects.equals(area, other.getArea());

			return ret1 && ret3 && ret4;
		}
		return false;
	}
}
