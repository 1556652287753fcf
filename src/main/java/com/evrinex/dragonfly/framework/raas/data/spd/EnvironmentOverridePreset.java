package com.evrinex.dragonfly.framework.raas.data.spd;

/**
 * Name of the lighting environment preset a rendering uses instead of the scene's own. The image
 * info sends it as "EnvironmentOverridePreset" when it is not empty.
 */
public class EnvironmentOverridePreset {
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
