/*
 * Holds tone-mapping values (exposure, highlights, midtones, shadows, whitepoint and saturation)
 * and writes all six to JSON under their field names. It offers toJSONObject without being
 * declared JSONSerializable.
 */
package framework.raas.data.spd;

import unnamed.JSONException;
import unnamed.JSONObject;

public class ToneMap {
    private float exposure;
    private double highlights; // Double value
    private float midtones;
    private double shadows;  // Double value
    private float whitepoint;
    private float saturation;

    /**
     * Every value starts at zero, so an unset tone map serializes as all zeros.
     */
    public ToneMap() {
    }

    public float getExposure() {
        return exposure;
    }

    /**
     * Sets the numeric exposure that getExposure returns and toJSONObject writes.
     */
    public void setExposureType(float exposureType) {
        this.exposure = exposureType;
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

    public JSONObject toJSONObject() throws JSONException {
        JSONObject toneMap = new JSONObject();
        toneMap.put("exposure", exposure);
        toneMap.put("highlights", highlights);
        toneMap.put("midtones", midtones);
        toneMap.put("shadows", shadows);
        toneMap.put("whitepoint", whitepoint);
        toneMap.put("saturation", saturation);

        return toneMap;
    }
}
