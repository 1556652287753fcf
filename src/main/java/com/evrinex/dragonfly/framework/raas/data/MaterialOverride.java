/*
 * One material override for a mesh. It carries either a library material name and library name, or
 * an rgb colour string. `toJSONString` writes all four keys, nulls included, and `fromJSONString`
 * reads the same keys back.
 */
package com.evrinex.dragonfly.framework.raas.data;

import com.evrinex.dragonfly.framework.util.Logger;

import org.json.JSONException;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class MaterialOverride
{
    private String              fromMaterialID; // Mesh ID
    private String              toMaterialID;  // Material Name
    /**
     * Set only for colour overrides; the two material fields are then null.
     */
    private String              rgb;
    private String              materialLibID; // Material Library Name

    public String getFromMaterialID()
    {
        return fromMaterialID;
    }

    public void setFromMaterialID(String fromMaterialID)
    {
        this.fromMaterialID = fromMaterialID;
    }

    public String getToMaterialID()
    {
        return toMaterialID;
    }

    public void setToMaterialID(String toMaterialID)
    {
        this.toMaterialID = toMaterialID;
    }

    public String getMaterialLibID()
    {
        return materialLibID;
    }

    public void setMaterialLibID(String materialLibID)
    {
        this.materialLibID = materialLibID;
    }

    public String getRgb() {
        return rgb;
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }

    /**
     * The four keys here must match those read in `fromJSONString`.
     */
    @SuppressWarnings("unchecked")
    public String toJSONString()
    {
        JSONObject json = new JSONObject();

        json.put("fromMaterialID", this.getFromMaterialID());
        json.put("toMaterialID", this.getToMaterialID());
        json.put("materialLibID", this.getMaterialLibID());
        json.put("rgb", this.getRgb());

        return json.toString();
    }

    /**
     * Unlike the other data classes, bad input is only logged, and the fields are left unchanged.
     * Missing keys set their field to null. A non-string value throws `ClassCastException` to the
     * caller.
     */
    public void fromJSONString(String json)
    {
        Object obj = JSONValue.parse(json);
        if (obj != null && obj instanceof JSONObject)
        {
            JSONObject jsonObject = (JSONObject) obj;

            String fromMaterialID = (String) jsonObject.get("fromMaterialID");
            setFromMaterialID(fromMaterialID);
            
            String toMaterialID = (String) jsonObject.get("toMaterialID");
            setToMaterialID(toMaterialID);
            
            String materialLibID = (String) jsonObject.get("materialLibID");
            setMaterialLibID(materialLibID);

            String rgb = (String) jsonObject.get("rgb");
            setRgb(rgb);

        }
        else
        {
            Logger.error(this.getClass(), "Parsing ConversionData JSON string failed.");
        }
    }

    public org.json.JSONObject toJSONObject() throws JSONException
    {
        return null;
    }
}
