/*
 * Carries one conversion request: the DFF XML, cameras, standard and photometric lights, an
 * optional sky light and a design id, with JSON round-trip methods. The list getters create an
 * empty list on first use, so callers such as the convertor can loop over them without null
 * checks. Some keys here differ from the render settings the convertor builds (photometricLights
 * versus photometric_lights), so the two formats are not interchangeable.
 */
package com.evrinex.dragonfly.framework.raas.data;

import com.evrinex.dragonfly.framework.raas.RAASException;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ConversionData {
	public static final String JSON_KEY_CAMERAS = "cameras";
	public static final String JSON_KEY_LIGHTS="lights";
	public static final String JSON_KEY_PLIGHTS = "photometricLights";
	public static final String JSON_KEY_DFF_XML = "inputDffXml";
	public static final String JSON_KEY_SKY_LIGHT = "skylight";
	public static final String DESIGN_ID = "designId";
	private String inputDffXml;
	private List<Camera> cameras;
	private List<Lighting> lights;
	private List<PhotometricLight> photometricLights;
	private SkyLight skyLight;
	private String designId;
	/**
	 * Not written by toJSONString nor read by fromJSONString, so it is lost across a JSON round
	 * trip.
	 */
	private String environmentOverridePreset;
	
	public List<Camera> getCameras() {
		// Lazy creation means this never returns null; even after setCameras(null) the next get
		// installs an empty list.
		if(cameras == null) {
			cameras = new ArrayList<Camera>();
		}
		return cameras;
	}
	
	public String getDesignId() {
		return designId;
	}
	public void setDesignId(String designId) {
		this.designId = designId;
	}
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
		if(lights == null) {
			lights = new ArrayList<Lighting>();
		}
		return lights;
	}
	public void setLights(List<Lighting> lights) {
		this.lights = lights;
	}
	
	public List<PhotometricLight> getPhotometricLights() {
		if(photometricLights == null) {
			photometricLights = new ArrayList<PhotometricLight>();
		}
		return photometricLights;
	}
	public void setPhotometricLights(List<PhotometricLight> lights) {
		this.photometricLights = lights;
	}
	
	public SkyLight getSkyLight() {
		return skyLight;
	}
	public void setSkyLight(SkyLight skyLight) {
		this.skyLight = skyLight;
	}
		
	public String toJSONString() {
		JSONObject json = new JSONObject();
		Object lightObj = null;
		JSONArray jsonLightArray = new JSONArray();
		for(Lighting light : getLights()) {
			// Each element's JSON text is parsed back so the array holds nested objects, not
			// escaped strings.
			lightObj = JSONValue.parse(light.toJSONString());
			jsonLightArray.add(lightObj);
		}
		Object cameraObj = null;
		JSONArray jsonCameraArray = new JSONArray(); 
		for(Camera camera : getCameras()) {
			cameraObj = JSONValue.parse(camera.toJSONString());
			jsonCameraArray.add(cameraObj);
		}
		
		Object pLightObj = null;
		JSONArray jsonPLightArray = new JSONArray();
		for(PhotometricLight pLight : getPhotometricLights()) {
			pLightObj = JSONValue.parse(pLight.toJSONString());
			jsonPLightArray.add(pLightObj);
		}
		// With no sky light the key is written with a JSON null, which fromJSONString treats as
		// absent.
		Object skyObj = null;
		if(getSkyLight() != null) {
			skyObj = JSONValue.parse(getSkyLight().toJSONString());
		}
		
		json.put(JSON_KEY_LIGHTS, jsonLightArray);
		json.put(JSON_KEY_CAMERAS, jsonCameraArray);
		json.put(JSON_KEY_DFF_XML,getInputDffXml());
		json.put(JSON_KEY_PLIGHTS, jsonPLightArray);
		json.put(JSON_KEY_SKY_LIGHT, skyObj);
		json.put(DESIGN_ID, designId);
		
		return json.toString();
	}
	
	public void fromJSONString(String jsonString) throws RAASException {
		Object obj = JSONValue.parse(jsonString);
		
		if(obj != null && obj instanceof JSONObject) {
			try {
				JSONObject jsonObject = (JSONObject)obj;
				// A missing inputDffXml is stored as null without error; the convertor's
				// validation rejects it later.
				setInputDffXml((String) jsonObject.get(JSON_KEY_DFF_XML));

				Camera cameraObj = null;
				JSONArray cameraJSONArray = (JSONArray) jsonObject.get(JSON_KEY_CAMERAS);
				ArrayList<Camera> parsedCameras = new ArrayList<Camera> ();
				// cameras, lights and photometricLights must all be present as arrays: a missing
				// key yields null and the loop throws, reported as code 2009.
				for(Object camera : cameraJSONArray){
					cameraObj = new Camera();
					JSONObject c = (JSONObject) camera;
					cameraObj.fromJSONString(c.toJSONString());
					parsedCameras.add(cameraObj);
				}
				setCameras(parsedCameras);

				Lighting lightObj = null;
				JSONArray lightJSONArray = (JSONArray) jsonObject.get(JSON_KEY_LIGHTS);
				ArrayList<Lighting> parsedLights = new ArrayList<Lighting> ();
				for(Object light : lightJSONArray){
					lightObj = new Lighting();
					JSONObject l = (JSONObject) light;
					lightObj.fromJSONString(l.toJSONString());
					parsedLights.add(lightObj);
				}
				setLights(parsedLights);
			
				PhotometricLight pLightObj = null;
				JSONArray pLightJSONArray = (JSONArray) jsonObject.get(JSON_KEY_PLIGHTS);
				ArrayList<PhotometricLight> parsedpLights = new ArrayList<PhotometricLight> ();
				for(Object pLight : pLightJSONArray){
					pLightObj = new PhotometricLight();
					JSONObject l = (JSONObject) pLight;
					pLightObj.fromJSONString(l.toJSONString());
					parsedpLights.add(pLightObj);
				} 
				setPhotometricLights(parsedpLights);

				SkyLight sky = new SkyLight();
				JSONObject skyJSONObject = (JSONObject) jsonObject.get(JSON_KEY_SKY_LIGHT);
				// If skylight is absent or null the current skyLight is left as it was rather than
				// cleared.
				if(skyJSONObject != null) {
					sky.fromJSONString(skyJSONObject.toJSONString());
					setSkyLight(sky);
				}
				
				// A missing designId sets the field to null.
				setDesignId((String) jsonObject.get(DESIGN_ID));

			} catch(Exception e) {
				// RAASExceptions from the nested parsers are caught here too and rewrapped, so
				// their message gains this prefix and the code becomes 2009.
				String errorMsg = "Parsing ConversionData JSON string failed." + e.getMessage();
				throw new RAASException(errorMsg,
						2009);
			}
		} else {
			String errorMsg = "Parsing ConversionData JSON string failed.";
			throw new RAASException(errorMsg,
					2009);
		}
	}

	public void setEnvironmentOverridePreset (String environmentOverridePreset) {
		this.environmentOverridePreset = environmentOverridePreset;
	}
	
	public String getEnvironmentOverridePreset() {
		return environmentOverridePreset;
	}
}
