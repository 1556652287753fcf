/*
 * Converts a MaterialOverride into the JSON form of an SPD material override, in one of two
 * shapes. A source with an RGB value becomes a PropertyOverride with an empty destination, a
 * FileInfo without a URL, and a Properties object holding the color as four 0..1 numbers. Any
 * other source becomes an InstanceOverride whose FileInfo points at the library's .spd file under
 * MATERIAL_PATH and whose destination is the target material ID. Both shapes take the source
 * material ID.
 */
package com.evrinex.dragonfly.framework.raas.data.spd;

import com.evrinex.dragonfly.framework.raas.data.MaterialOverride;

import java.awt.Color;

import org.json.JSONException;
import org.json.JSONObject;

public class SPDMaterialOverride extends MaterialOverride implements JSONSerializable {

    private FileInfo fileInfo;
    private String mtlDest;
    private String mtlSrc;

    private String overrideType;

    private String genericDiffuse;
    private static final String MATERIAL_PATH = "file:///local/nfs/hs/spd/content/material/";

    /**
     * Leaves overrideType and fileInfo null; toJSONObject dereferences both, so they must be set
     * before it is called.
     */
    public SPDMaterialOverride() {

    }

    public SPDMaterialOverride(MaterialOverride materialOverride) {
        FileInfo fileInfo = new FileInfo();
        if (materialOverride.getRgb() != null) {
            //RGB materials have no material names and material type is PropertyOverride
            this.overrideType = "PropertyOverride";
            this.fileInfo = fileInfo;
            this.mtlDest = "";
            this.genericDiffuse = materialOverride.getRgb();
        } else {
            //Material Override as Instance Override
            this.overrideType = "InstanceOverride";
            // A null library ID is concatenated as the text null instead of being rejected.
            String materialLibID = materialOverride.getMaterialLibID();
            //FileUrl will be like : file:///local/nfs/hs/spd/content/material/<material_lib_id>.spd
            fileInfo.setFileUrl(MATERIAL_PATH + materialLibID + ".spd");
            this.fileInfo = fileInfo;
            this.mtlDest = materialOverride.getToMaterialID();
        }
        this.mtlSrc = materialOverride.getFromMaterialID();
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public String getMtlDest() {
        return mtlDest;
    }

    public void setMtlDest(String mtlDest) {
        this.mtlDest = mtlDest;
    }

    public String getMtlSrc() {
        return mtlSrc;
    }

    public void setMtlSrc(String mtlSrc) {
        this.mtlSrc = mtlSrc;
    }

    public String getOverrideType() {
        return overrideType;
    }

    public void setOverrideType(String overrideType) {
        this.overrideType = overrideType;
    }

    public String getGenericDiffuse() {
        return genericDiffuse;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put("FileInfo", getFileInfo().toJSONObject());
            obj.put("MtlDest", getMtlDest());
            obj.put("MtlSrc", getMtlSrc());
            obj.put("OverrideType", getOverrideType());
            // Only the RGB shape gets a Properties object; an InstanceOverride carries its
            // material through FileInfo and MtlDest alone.
            if (overrideType.equals("PropertyOverride")) {
                JSONObject props = new JSONObject();
                props.put("generic_diffuse", formatRGB(getGenericDiffuse()));
                obj.put("Properties", props);
            }
            return obj;
    }

    /**
     * The RGB text must be a decimal integer that Integer.parseInt accepts, and Color keeps only
     * its low 24 bits. For "16711680" this gives red 255 with green and blue 0, so the result is
     * "1.0 0.0 0.0 1"; alpha is always 1.
     */
    private String formatRGB(String rgb) {
        Color c =new Color(Integer.parseInt(rgb));
        return "" + c.getRed() / 255.0 + " " + c.getGreen() / 255.0 +
                " " + c.getBlue() / 255.0 + " " + 1;
    }
}
