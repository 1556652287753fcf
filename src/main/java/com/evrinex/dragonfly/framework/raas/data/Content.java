/*
 * Holds a content id, its scene URL and a model transform, and round-trips them through JSON with
 * the transform stored as one space-separated string instead of a JSON array.
 */
package com.evrinex.dragonfly.framework.raas.data;

import com.evrinex.dragonfly.framework.raas.RAASException;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class Content {
	private String id;
	private String sceneUrl;
	private double[] modelTransform;
	
	public Content (){}
	public Content (String id, String sceneUrl, double[] modelTransform){
		
		this.id = id;
		this.sceneUrl = sceneUrl;
		this.modelTransform = modelTransform;
			
	}
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public double[] getModelTransform() {
		return modelTransform;
	}

	public void setModelTransform(double[] modelTransform) {
		this.modelTransform = modelTransform;
	}


	public String getSceneUrl() {
		return sceneUrl;
	}

	public void setSceneUrl(String sceneUrl) {
		this.sceneUrl = sceneUrl;
	}

	public String toJSONString() {
		JSONObject json = new JSONObject();

		json.put("id", getId());		
		String transformArray ="";
		// Each value is followed by a space, so [1.0, 0.0] becomes "1.0 0.0 "; a null transform
		// throws NullPointerException here.
		for(double transform : getModelTransform()) {
		 transformArray  += Double.toString(transform) +" ";
		}
		json.put("modelTransform", transformArray);
		json.put("sceneUrl",getSceneUrl());		
		
		return json.toString();
	}

	
	public void fromJSONString(String jsonString) throws RAASException {
		Object obj = JSONValue.parse(jsonString);
		
		if (obj != null && obj instanceof JSONObject) 
		{
			try {
				JSONObject jsonObject = (JSONObject)obj;
				setId((String)jsonObject.get("id"));
				
				String transform = (String)jsonObject.get("modelTransform");
				// The parsed transform always has 16 slots: a shorter string leaves the remaining
				// entries at 0.0, and a longer one runs past the array end and is reported as code
				// 2009.
				double newModelTransform[]= new double[16];
				
				String str = null;
				Double dVal = null;
				
				// split drops the trailing empty string left by the final space, so the output of
				// toJSONString parses back; a missing modelTransform key gives a
				// NullPointerException, reported as 2009.
				String [] transformJSONArray = transform.split(" ");
				for (int i = 0; i<transformJSONArray.length; i++){
					str = transformJSONArray [i];
					dVal = Double.parseDouble(str);
					newModelTransform[i] = dVal;
				}
				
				setModelTransform(newModelTransform);
				setSceneUrl((String)jsonObject.get("sceneUrl"));
				
				} 
			catch(Exception e) {
				throw new RAASException("Parsing Content JSON string failed." + e.getMessage(),
				2009);
		 }
			
		} else {
			throw new RAASException("Parsing Content JSON string failed.",
					2009);
		}
		
		
	}

	
	
}
