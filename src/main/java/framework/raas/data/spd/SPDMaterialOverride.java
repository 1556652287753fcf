/*
 * Converts a MaterialOverride into the JSON entry for one material swap: destination, source,
 * override type, an optional diffuse colour and a file URL built from the override's cloud token
 * and source. The colour arrives as a space-separated string, is stored as a JSON array literal
 * and is turned into a JSONArray when serialized.
 */
package framework.raas.data.spd;

import org.apache.commons.lang3.StringUtils;

import unnamed.JSONArray;
import unnamed.JSONException;
import unnamed.JSONObject;
import unnamed.MaterialOverride;
import unnamed.RAASConstants;
import unnamed.SPDConvertUtil;

public class SPDMaterialOverride implements JSONSerializable {
    private String fileUrl;
    private String mtlDest;
    private String mtlSrc;
    private String overrideType;
    private String genericDiffuse;
    private static final String MATERIAL_PATH = "file:///local/nfs/hs/spd/content/material/";

    /**
     * Leaves every field null; only the other constructor can set the diffuse colour, since it has
     * no setter.
     */
    public SPDMaterialOverride(){
    }

    public SPDMaterialOverride(MaterialOverride override) {
        this.setMtlDest(override.getMtlDest());
        this.setMtlSrc(override.getMtlSrc());
        this.setOverrideType(override.getOverrideType());
        // Without a colour the field stays null, and toJSONObject then leaves the diffuse key out.
        if(override.getGenericDiffuse() != null) {
        	this.genericDiffuse = formatRGB(override.getGenericDiffuse());
        }
        
        // The URL is built from the source material, not the destination.
        this.setFileUrl(SPDConvertUtil.buildFileUrl(override.getCloudToken(), RAASConstants.TYPE, override.getMtlSrc(), override.getCtntVF(), null));
    }

    public String getFileUrl() {
        return fileUrl;
    }
    
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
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
        return this.genericDiffuse;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject mo = new JSONObject();
        mo.put("fileUrl", fileUrl);
        mo.put(RAASConstants.MATERIAL_DEST, mtlDest);
        mo.put(RAASConstants.MATERIAL_SRC, mtlSrc);
        mo.put(RAASConstants.OVERRIDE_TYPE, overrideType);
        if (this.genericDiffuse != null) {
            mo.put(RAASConstants.GENERIC_DIFFUSE, new JSONArray(this.genericDiffuse));        	
        }
        return mo;
    }
    
    // Turns a space-separated colour string into a JSON array literal of strings
    private String formatRGB(String s) {
        // Example: "0.8 0.5 0.2" becomes ["0.8","0.5","0.2"]; splitting on single spaces means two
        // adjacent spaces yield an empty string element.
        return "[\"" + StringUtils.join(s.split(" "), "\",\"") + "\"]";
    }
}
