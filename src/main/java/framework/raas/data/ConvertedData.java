/*
 * Carries the result of a conversion: a scene URL, a camera name, a list of Content items and a
 * list of MaterialOverride entries. The design id and environment override preset fields match
 * those on ConversionData by name and type.
 */
package framework.raas.data;

import java.util.List;

import unnamed.RAASException;

public class ConvertedData {

	private String sceneUrl;
	private String cameraName;
	/**
	 * Stored by reference like the other list; it stays null until set, which callers must tell
	 * apart from an empty list.
	 */
	private List<Content> contentList;
	/**
	 * The underscore in the name carries over to getMaterial_overrides and setMaterial_overrides,
	 * so JavaBeans introspection reports the property as material_overrides.
	 */
	private List<MaterialOverride> material_overrides;
	private String designId;
	private String environmentOverridePreset;

	public ConvertedData() {

	}

	public String getDesignId() {
		return designId;
	}

	;

	public void setDesignId(String designId) {
		this.designId = designId;
	}

	;

	public String getCameraName() {
		return cameraName;
	}

	public void setCameraName(String cameraName) {
		this.cameraName = cameraName;
	}

	public List<Content> getContentList() {
		return contentList;
	}

	public void setContentList(List<Content> contentList) {
		this.contentList = contentList;
	}

	public List<MaterialOverride> getMaterial_overrides() {
		return material_overrides;
	}

	public void setMaterial_overrides(List<MaterialOverride> material_overrides) {
		this.material_overrides = material_overrides;
	}

	public String getSceneUrl() {
		return sceneUrl;
	}

	public void setSceneUrl(String sceneUrl) {
		this.sceneUrl = sceneUrl;
	}

	public void fromJSONString(String json) throws RAASException {

	}

	public String toJSONString() {
		return null;
	}

	public void setEnvironmentOverridePreset(String environmentOverridePreset) {
		this.environmentOverridePreset = environmentOverridePreset;
	}
	
	public String getEnvironmentOverridePreset() {
		return this.environmentOverridePreset;
	}
}
