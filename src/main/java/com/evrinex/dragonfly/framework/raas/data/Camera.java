/*
 * Holds one camera's name, position, target, up vector and fields of view, with two JSON forms: a
 * full round-trip form with nested Point3D objects, and a reduced form for the translation
 * service. Nested points are serialised by their own JSON methods and re-parsed so they nest as
 * objects instead of strings.
 */
package com.evrinex.dragonfly.framework.raas.data;

import com.evrinex.dragonfly.framework.raas.RAASException;
import com.evrinex.dragonfly.framework.util.Logger;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class Camera {
	private String name;
	private Point3D location;
	private Point3D target;
	private Point3D upVector;
	private double horizontalFOV;
	private double verticalFOV;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Point3D getLocation() {
		return location;
	}

	public void setLocation(Point3D location) {
		this.location = location;
	}

	public Point3D getTarget() {
		return target;
	}

	public void setTarget(Point3D target) {
		this.target = target;
	}

	public Point3D getUpVector() {
		return upVector;
	}

	public void setUpVector(Point3D upVector) {
		this.upVector = upVector;
	}

	public double getHorizontalFOV() {
		return horizontalFOV;
	}

	public void setHorizontalFOV(double horizontalFOV) {
		this.horizontalFOV = horizontalFOV;
	}

	public double getVerticalFOV() {
		return verticalFOV;
	}

	public void setVerticalFOV(double verticalFOV) {
		this.verticalFOV = verticalFOV;
	}

	public String toJSONString() {
		JSONObject json = new JSONObject();
		json.put("name", getName());
		// Location, target and up vector must all be set; a null one throws NullPointerException,
		// which this method does not catch.
		json.put("location",JSONValue.parse(getLocation().toJSONString()) );
		json.put("target",JSONValue.parse(getTarget().toJSONString()) );
		json.put("upVector",JSONValue.parse(getUpVector().toJSONString()) );
		json.put("horizontalFOV", getHorizontalFOV());
		json.put("verticalFOV", getVerticalFOV());
		return json.toString();
	}
	
	public void fromJSONString(String jsonString) throws RAASException {
		Object obj = JSONValue.parse(jsonString);
		
		if(obj != null && obj instanceof JSONObject) {
			try {
				JSONObject jsonObject = (JSONObject)obj;
				setName((String)jsonObject.get("name"));
				
				Point3D loc = new Point3D();
				JSONObject locationJSONObject = (JSONObject)jsonObject.get("location");
				// Each nested point is re-serialised and handed to Point3D's own parser; a missing
				// key gives a null object and a NullPointerException, which the catch turns into
				// code 2009.
				loc.fromJSONString(locationJSONObject.toJSONString());
				setLocation(loc);
				
				Point3D tgt = new Point3D();
				JSONObject targetJSONObject = (JSONObject)jsonObject.get("target");
				tgt.fromJSONString(targetJSONObject.toJSONString());
				setTarget(tgt);
				
				Point3D upV = new Point3D();
				JSONObject upVectorJSONObject = (JSONObject)jsonObject.get("upVector");
				upV.fromJSONString(upVectorJSONObject.toJSONString());
				setUpVector(upV);
				
				// The FOV values must be JSON decimals: json-simple reads 60 as a Long, so the
				// cast fails while 60.0 works, and a missing key fails when unboxed; both end as
				// code 2009.
				Double horizontalFOVVal = (Double)jsonObject.get("horizontalFOV");
				setHorizontalFOV(horizontalFOVVal);
				Double verticalFOVVal = (Double)jsonObject.get("verticalFOV");
				setVerticalFOV(verticalFOVVal);
				

			} catch(Exception e) {
				String errorMsg = "Parsing Camera JSON string failed." + e.getMessage();
				Logger.error(getClass(), errorMsg);
				throw new RAASException(errorMsg,
						2009);
			}
		} else {
			String errorMsg = "Parsing Camera JSON string failed.";
			throw new RAASException(errorMsg,
					2009);
		}
	}
	
	public String toTSJSONString() {
		JSONObject json = new JSONObject();		
		json.put("name",  getName());
		// Lens is hardcoded
		json.put("eye", JSONValue.parse(getLocation().toTSJSONString()) );
		json.put("lookat", JSONValue.parse(getTarget().toTSJSONString()) );
		json.put("lens", 23.890);
		return json.toString();		
	}
}
