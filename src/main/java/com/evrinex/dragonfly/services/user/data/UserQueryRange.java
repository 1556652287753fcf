package com.evrinex.dragonfly.services.user.data;

/**
 * A range of a user field: a minimum and a maximum, either of which may be null for an open end.
 * Both ends are inclusive.
 */
public class UserQueryRange {
	private String minValue;
	private String maxValue;
	private boolean minInclusive = true;
	private boolean maxInclusive = true;

	public String getMinValue() {
		return minValue;
	}

	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}

	public String getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

	public boolean getMinInclusive() {
		return minInclusive;
	}

	public boolean getMaxInclusive() {
		return maxInclusive;
	}
}
