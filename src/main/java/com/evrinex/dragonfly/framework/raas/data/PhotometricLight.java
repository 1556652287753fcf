/*
 * Describes a photometric light: position, target, name, cast flag, hotspot, falloff, factor and
 * colour. `toJSONString` and `fromJSONString` round-trip it, with the colour packed into one
 * 24-bit integer whose alpha is lost. `toTSJSONString` writes a richer layout. It has an `rgba`
 * array, a fixed "photometrics" block and a "shape" block, and which of these appear or are null
 * depends on `cast` and `hotspot`.
 */
package com.evrinex.dragonfly.framework.raas.data;

import com.evrinex.dragonfly.framework.raas.RAASException;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class PhotometricLight {

	private Point3D position;
	private Point3D target;
	private String name;
	private boolean cast;
	private double hotspot;
	private double falloff;
	private double factor;
	private RGBA rgba;

	/**
	 * Keys shared by both JSON forms, except that the TS form writes the colour under a literal
	 * "rgba" key instead of "color".
	 */
	public final static String JSON_KEY_POSITION = "position";
	public final static String JSON_KEY_TARGET = "target";
	public final static String JSON_KEY_NAME = "name";
	public final static String JSON_KEY_CAST = "cast";
	public final static String JSON_KEY_HOTSPOT = "hotspot";
	public final static String JSON_KEY_FALLOFF = "falloff";
	public final static String JSON_KEY_FACTOR = "factor";
	public final static String JSON_KEY_COLOR = "color";

	public PhotometricLight(Point3D position, Point3D target, String name, boolean cast, double hotspot, double falloff,
			double factor, RGBA rgba) {
		this.position = position;
		this.target = target;
		this.name = name;
		this.cast = cast;
		this.hotspot = hotspot;
		this.falloff = falloff;
		this.factor = factor;
		this.rgba = rgba;
	}

    /**
     * Defaults give a light 100 units above the origin pointing at it, cast on, hotspot 45,
     * falloff 50, factor 100 and a warm colour with alpha 200.
     */
    public PhotometricLight(){
        this(
        	new Point3D(0.0, 0.0, 100.0), // default position of the photometric light
        	new Point3D(0.0, 0.0, 0.0),  // default target of the photometric light
        	"default photometric light", // default name of the photometric light
        	true, // default cast of the photometric light
        	45.0, // default hotspot of the photometric light
        	50.0, // default falloff of the photometric light
        	100.0,// default factor of the photometric light
            new RGBA(255, 255, 220, 200) // default rgba of the photometric light
        );
    }
    
	@SuppressWarnings("unchecked")
	public String toJSONString() {
		JSONObject json = new JSONObject();
		
		// Position and target must be non-null here; only the colour is guarded.
		json.put(JSON_KEY_POSITION, JSONValue.parse(this.getPosition().toJSONString()));
		json.put(JSON_KEY_TARGET, JSONValue.parse(this.getTarget().toJSONString()));
		json.put(JSON_KEY_NAME, this.getName());
		json.put(JSON_KEY_CAST, this.isCast());
		json.put(JSON_KEY_HOTSPOT, this.getHotspot());
		json.put(JSON_KEY_FALLOFF, this.getFalloff());
		json.put(JSON_KEY_FACTOR, this.getFactor());
		if (this.getRgba() != null) {
			// Packs R, G and B into one int and drops alpha. The default (255,255,220) gives
			// 255·65536 + 255·256 + 220 = 16777180.
			int color = (this.getRgba().getR() << 16);
	    	color |= (this.getRgba().getG() << 8);
	    	color |= (this.getRgba().getB());
		 	
            json.put(JSON_KEY_COLOR, color);
		}
		return json.toString();
	}

	public void fromJSONString(String json) throws RAASException {
		Object obj = JSONValue.parse(json);
		if (obj != null && obj instanceof JSONObject) {
			try {
				JSONObject jsonObject = (JSONObject) obj;

				Point3D pos = new Point3D();
				// Position, target, name, cast, hotspot, falloff and factor are all required. A
				// missing key throws inside the try and becomes `RAASException` 2009.
				JSONObject locationJSONObject = (JSONObject) jsonObject.get(JSON_KEY_POSITION);
				pos.fromJSONString(locationJSONObject.toJSONString());
				this.setPosition(pos);

				Point3D tgt = new Point3D();
				JSONObject targetJSONObject = (JSONObject) jsonObject.get(JSON_KEY_TARGET);
				tgt.fromJSONString(targetJSONObject.toJSONString());
				this.setTarget(tgt);
				
				String name = jsonObject.get(JSON_KEY_NAME).toString();
				this.setName(name);
				
				boolean cast = Boolean.parseBoolean(jsonObject.get(JSON_KEY_CAST).toString());
				this.setCast(cast);
				
				double hotspot = Double.parseDouble(jsonObject.get(JSON_KEY_HOTSPOT).toString());
				this.setHotspot(hotspot);
				
				double falloff = Double.parseDouble(jsonObject.get(JSON_KEY_FALLOFF).toString());
				this.setFalloff(falloff);
				
				double factor = Double.parseDouble(jsonObject.get(JSON_KEY_FACTOR).toString());
				this.setFactor(factor);
				
				// Colour is optional; when it is absent, the current rgba is kept. Unpacking
				// reverses the shift above, so 16777180 gives 255, 255, 220. Alpha is set to 200
				// because the packed form does not carry it.
				Object colorObj = jsonObject.get(JSON_KEY_COLOR);
				if (colorObj != null) {
					// The number is read through its text, so it must fit in an int.
					int color = Integer.parseInt(colorObj.toString());
					
					RGBA gColor = new RGBA();
			    	gColor.setR((color >> 16) & 0xFF);
			    	gColor.setG((color >> 8) & 0xFF);
			    	gColor.setB(color & 0xFF);
			    	gColor.setA(200);

					this.setRgba(gColor);
				}

			} catch (Exception e) {
				String errorMsg = "Parsing PhtometricLight JSON string failed." + e.getMessage();
				throw new RAASException(errorMsg, 2009);
			}
		} else {
			String errorMsg = "Parsing PhtometricLight JSON string failed.";
			throw new RAASException(errorMsg, 2009);
		}
	}

	@SuppressWarnings("unchecked")
	public String toTSJSONString() {
		JSONObject json = new JSONObject();
		
		json.put(JSON_KEY_POSITION, JSONValue.parse(this.getPosition().toTSJSONString()));
		json.put(JSON_KEY_TARGET, JSONValue.parse(this.getTarget().toTSJSONString()));
		json.put(JSON_KEY_NAME, this.getName());
		json.put(JSON_KEY_CAST, this.isCast());
		json.put(JSON_KEY_HOTSPOT, this.getHotspot());
		json.put(JSON_KEY_FALLOFF, this.getFalloff());
		json.put(JSON_KEY_FACTOR, this.getFactor());
		// Unlike `toJSONString`, there is no null check here, so rgba must be set.
		RGBA color = this.getRgba();
		// Alpha is scaled to 0..1, so the default 200 becomes 200/255 ≈ 0.784. R, G and B stay
		// integers.
		json.put("rgba", JSONValue.parse(
			String.format(
				"[%s,%s,%s,%s]", 
				color.getR(), 
				color.getG(), 
				color.getB(), 
				color.getA() / 255.0
			)
		));

		// These values are constant and do not depend on any field of the light.
		JSONObject photometrics = new JSONObject();
		photometrics.put("intensity", 100); // int
		photometrics.put("preset", 2); // enum
		photometrics.put("temperature", 200); // int
		photometrics.put("units", 0); // enum
		photometrics.put("IES", null); // string
		photometrics.put("rotation", null); // object
		photometrics.put("distance", 0); // enum
		// With cast on, the key is still written, but with a JSON null value.
		json.put("photometrics", cast == true ? null : photometrics);

		// directional: { shape: 0, length: 0 - 100, width: 0 - 100 }
		// rectangle: { shape: 1, length: min: 0, max: 100, width: min: 0, max: 100 }
		// ellipse: { shape: 2, length: min: 0, max: 100, width: min: 0, max: 100 }
		// sphere: { shape: 3, radius: min: 0, max: 100 }
		// point: { shape: 4 }
		
		JSONObject shape = new JSONObject();
		// With cast on, the shape is directional with no attenuation; otherwise it is an ellipse
		// with attenuation.
		shape.put("shape", cast == true ? 0 : 2); // 0 : directional; 1 : rectangle; 2 : ellipse; 3 : sphere; 4 : point; 
		shape.put("attenuation", cast == true ? 0 : 1); // 0 : no attenuation; 1 : attenuation; 
		// All three sizes are falloff/20, so the default falloff 50 gives 2.5.
		shape.put("radius", falloff / 20.0); // min: 0, max: 100
		shape.put("length", falloff / 20.0); // min: 0, max: 100
		shape.put("width", falloff / 20.0); // min: 0, max: 100
		// Shadow is truncated to an int, so the default hotspot 45 gives 45/20 = 2.25, written as
		// 2.
		shape.put("shadow", (int)(hotspot / 20.0)); // int
		// The shape is written as null only when cast is on and hotspot exceeds 80. With hotspot
		// 90 and cast on it is null; with hotspot 45 the block is written.
		json.put("shape", cast == true && hotspot > 80 ? null : shape);

		return json.toString();
	}

	/* getters/setters */
	
	public boolean isCast() {
		return cast;
	}

	public void setCast(boolean cast) {
		this.cast = cast;
	}

	
	public double getFactor() {
		return factor;
	}

	public void setFactor(double factor) {
		this.factor = factor;
	}

	
	public double getFalloff() {
		return falloff;
	}

	public void setFalloff(double falloff) {
		this.falloff = falloff;
	}

	
	public double getHotspot() {
		return hotspot;
	}

	public void setHotspot(double hotspot) {
		this.hotspot = hotspot;
	}
	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
    	
	
	public Point3D getPosition() {
		return position;
	}

	public void setPosition(Point3D position) {
		this.position = position;
	}

	
	public RGBA getRgba() {
		return rgba;
	}

	public void setRgba(RGBA rgba) {
		this.rgba = rgba;
	}

	
	public Point3D getTarget() {
		return target;
	}

	public void setTarget(Point3D target) {
		this.target = target;
	}
	
}
