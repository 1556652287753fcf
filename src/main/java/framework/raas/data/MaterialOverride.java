/*
 * One material substitution entry, mapping fromMaterialID to toMaterialID, with a material library
 * id and an rgb string alongside. All four values are plain strings stored without parsing or
 * validation.
 */
package framework.raas.data;

import org.json.JSONObject;

import unnamed.JSONException;

public class MaterialOverride {

	private String fromMaterialID;
	private String toMaterialID;
	/**
	 * The colour is kept as text in whatever format the caller supplies; nothing here converts it
	 * to numbers.
	 */
	private String rgb;
	private String materialLibID;

	public MaterialOverride() {

	}

	public String getFromMaterialID() {
		return fromMaterialID;
	}

	public void setFromMaterialID(String fromMaterialID) {
		this.fromMaterialID = fromMaterialID;
	}

	public String getToMaterialID() {
		return toMaterialID;
	}

	public void setToMaterialID(String toMaterialID) {
		this.toMaterialID = toMaterialID;
	}

	public String getMaterialLibID() {
		return materialLibID;
	}

	public void setMaterialLibID(String materialLibID) {
		this.materialLibID = materialLibID;
	}

	public String getRgb() {
		return rgb;
	}

	public void setRgb(String rgb) {
		this.rgb = rgb;
	}

	public String toJSONString() {
		return null;
	}

	public void fromJSONString(String json) {

	}

	public JSONObject toJSONObject() throws JSONException {
		return null;
	}

}
