package com.evrinex.dragonfly.framework.raas.data;

import com.evrinex.dragonfly.framework.raas.RAASException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * A point or direction of the render scene (camera eye and target, light positions). Two JSON
 * forms: {"x":..,"y":..,"z":..}, which is also read back, and the translation service's [x,y,z].
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Point3D {
	private static final String JSON_KEY_X = "x";
	private static final String JSON_KEY_Y = "y";
	private static final String JSON_KEY_Z = "z";

	private double x;
	private double y;
	private double z;

	public Point3D() {
	}

	public Point3D(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@SuppressWarnings("unchecked")
	public String toJSONString() {
		JSONObject json = new JSONObject();
		json.put(JSON_KEY_X, x);
		json.put(JSON_KEY_Y, y);
		json.put(JSON_KEY_Z, z);
		return json.toString();
	}

	public String toTSJSONString() {
		return String.format("[%s,%s,%s]", x, y, z);
	}

	/**
	 * Each coordinate is read through toString, so whole numbers and numeric strings parse too. A
	 * missing coordinate, or input that is not an object, throws RAASException 2009.
	 */
	public void fromJSONString(String jsonString) throws RAASException {
		Object obj = JSONValue.parse(jsonString);
		if (obj != null && obj instanceof JSONObject) {
			try {
				JSONObject jsonObject = (JSONObject) obj;
				x = Double.parseDouble(jsonObject.get(JSON_KEY_X).toString());
				y = Double.parseDouble(jsonObject.get(JSON_KEY_Y).toString());
				z = Double.parseDouble(jsonObject.get(JSON_KEY_Z).toString());
			} catch (Exception e) {
				throw new RAASException("Parsing Point3D JSON string failed." + e.getMessage(), 2009);
			}
		} else {
			throw new RAASException("Parsing Point3D JSON string failed.", 2009);
		}
	}
}
