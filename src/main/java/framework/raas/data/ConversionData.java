/*
 * Gathers the inputs for a conversion: an input DFF XML string, lists of cameras, lights and
 * photometric lights, a single sky light, a design id and an environment override preset. Every
 * field is set and read through plain accessors with no validation, and unset fields stay null.
 */
package framework.raas.data;

import java.util.List;

import unnamed.RAASException;

public class ConversionData {

	/**
	 * Key strings for the cameras, lights, photometric lights, input XML and sky light fields;
	 * design id and environment override preset have no key constant.
	 */
	public static final String JSON_KEY_CAMERAS = "cameras";
	public static final String JSON_KEY_LIGHTS = "lights";
	public static final String JSON_KEY_PLIGHTS = "photometricLights";
	public static final String JSON_KEY_DFF_XML = "inputDffXml";
	public static final String JSON_KEY_SKY_LIGHT = "skylight";

	private String inputDffXml;
	/**
	 * The lists are stored by reference, so a caller that later changes a list also changes what
	 * this object returns; null means the list was never set, which is not the same as empty.
	 */
	private List<Camera> cameras;
	private List<Lighting> lights;
	private List<PhotometricLight> photometricLights;
	/**
	 * The sky light is held as one object, unlike the other two light kinds, which are held as
	 * lists.
	 */
	private SkyLight skyLight;
	private String designId;
	private String environmentOverridePreset;

	public ConversionData() {

	}

	public List<Camera> getCameras() {
		return cameras;
	}

	public String getDesignId() {
		return designId;
	};

	public void setDesignId(String designId) {
		this.designId = designId;
	};

	public void setCameras(List<Camera> cameras) {
		this.cameras = cameras;
	}

	public String getInputDffXml() {
		return inputDffXml;
	}

	public void setInputDffXml(String inputDffXml) {
		this.inputDffXml = inputDffXml;
	}

	public List<Lighting> getLights() {
		return lights;
	}

	public void setLights(List<Lighting> lights) {
		this.lights = lights;
	}

	public List<PhotometricLight> getPhotometricLights() {
		return photometricLights;
	};

	public void setPhotometricLights(List<PhotometricLight> photometricLights) {
		this.photometricLights = photometricLights;
	};

	public SkyLight getSkyLight() {
		return skyLight;
	}

	public void setSkyLight(SkyLight light) {
		this.skyLight = light;
	}

	public String toJSONString() {
		return null;
	}

	public void fromJSONString(String json) throws RAASException {

	}

	public void setEnvironmentOverridePreset(String environmentOverridePreset) {
		this.environmentOverridePreset = environmentOverridePreset;
	}
	
	public String getEnvironmentOverridePreset() {
		return this.environmentOverridePreset;
	}
}
