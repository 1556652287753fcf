/*
 * Holds six tone-mapping settings, each starting from a preset default, and turns them into a JSON
 * object keyed by the lowercase setting names; BaseImageInfo places that object under "ToneMap" in
 * the render request.
 */
package com.evrinex.dragonfly.framework.raas.data.spd;

import org.json.JSONException;
import org.json.JSONObject;

public class ToneMap {

	private float exposure 		= 8F ;
	private double highlights 	= 0.25 ;
	private float midtones      = 1F ;
	private double shadows		= 0.2 ;
	private float whitepoint	= 6500F ;	
	private float saturation	= 1F ;
	
	
	public float getExposure() {
		return exposure;
	}
	/**
	 * Despite its name, this setter only replaces the exposure value that getExposure returns and
	 * that is written under "exposure".
	 */
	public void setExposureType(float exposure) {
		this.exposure = exposure;
	}
	public double getHighlights() {
		return highlights;
	}
	public void setHighlights(double highlights) {
		this.highlights = highlights;
	}
	public float getMidtones() {
		return midtones;
	}
	public void setMidtones(float midtones) {
		this.midtones = midtones;
	}
	public double getShadows() {
		return shadows;
	}
	public void setShadows(double shadows) {
		this.shadows = shadows;
	}
	public float getWhitepoint() {
		return whitepoint;
	}
	public void setWhitepoint(float whitepoint) {
		this.whitepoint = whitepoint;
	}
	public float getSaturation() {
		return saturation;
	}
	public void setSaturation(float saturation) {
		this.saturation = saturation;
	}
	/**
	 * Builds a new object on each call and reads every value through its getter, so the output
	 * reflects the most recent setter calls.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("exposure", getExposure());
		obj.put("highlights", getHighlights());
		obj.put("midtones", getMidtones());
		obj.put("shadows", getShadows());
		obj.put("whitepoint", getWhitepoint());
		obj.put("saturation", getSaturation());
		return obj;
	}

}
