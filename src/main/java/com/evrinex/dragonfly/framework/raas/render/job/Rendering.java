/*
 * Holds the settings of one rendering pass and turns them into the JSON rendering entry that
 * RAASJob's scenes embed. The constructor supplies defaults (kernel RapidRT_PR, progressive, JPEG
 * output, empty override and assembly lists, image rendering type), which the job builder then
 * overrides. toJSONObject converts the material overrides, optional storage and assembly
 * transforms into nested JSON. A parent scene must be set before serialization, because its name
 * is written into the entry.
 */
package com.evrinex.dragonfly.framework.raas.render.job;

import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.raas.data.Content;
import com.evrinex.dragonfly.framework.raas.data.MaterialOverride;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Rendering {
    /**
     * Default output format; in lower case it also forms the result file extension, so an id of
     * abc yields abc.jpeg.
     */
    public static final String RENDER_IMAGE_JPEG = "JPEG";

    private Scene parent;
    private String name;
    private String renderKernel;
    private boolean isRenderProgressive;
    private int renderResolutionX;
    private int renderResolutionY;
    private String renderCameraName;
    private String renderImageFormat;
    /**
     * Written as the Type value of every serialized rendering, and nothing changes it.
     */
    private static final int TYPE = 2;
    private int progress;
    private String id;
    private String renderTypeString;
    private String renderSettingsName;
    private String environmentOverridePreset;
    private List<MaterialOverride> materialOverrides;
    private List<Content> assemblies;
    private Storage storage;
    /**
     * Stays image unless the job builder marks the rendering as a panorama.
     */
    private String renderRenderingType = "image";

    public String getRenderRenderingType() {
        return renderRenderingType;
    }
    public void setRenderRenderingType(String renderRenderingType) {
        this.renderRenderingType = renderRenderingType;
    }

    public String getRenderTypeString() {
        return renderTypeString;
    }

    public void setRenderTypeString(String renderTypeString) {
        this.renderTypeString = renderTypeString;
    }

    public String getRenderSettingsName() {
        return renderSettingsName;
    }

    public void setRenderSettingsName(String renderSettingsName) {
        this.renderSettingsName = renderSettingsName;
    }

    public Rendering() {
        // The name starts empty and is not part of the JSON, where Name is taken from the id
        // instead.
        this.name = "";
        this.renderKernel = "RapidRT_PR";
        this.isRenderProgressive = true;
        this.renderImageFormat = RENDER_IMAGE_JPEG;
        materialOverrides = new ArrayList<MaterialOverride>();
        assemblies = new ArrayList<Content>();
    }

    public Scene getParent() {
        return parent;
    }

    public void setParent(Scene parent) {
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRenderKernel() {
        return renderKernel;
    }

    public void setRenderKernel(String renderKernel) {
        this.renderKernel = renderKernel;
    }

    public boolean isRenderProgressive() {
        return isRenderProgressive;
    }

    public void setRenderProgressive(boolean isRenderProgressive) {
        this.isRenderProgressive = isRenderProgressive;
    }

    public int getRenderResolutionX() {
        return renderResolutionX;
    }

    public void setRenderResolutionX(int renderResolutionX) {
        this.renderResolutionX = renderResolutionX;
    }

    public int getRenderResolutionY() {
        return renderResolutionY;
    }

    public void setRenderResolutionY(int renderResolutionY) {
        this.renderResolutionY = renderResolutionY;
    }

    public String getRenderCameraName() {
        return renderCameraName;
    }

    public void setRenderCameraName(String renderCameraName) {
        this.renderCameraName = renderCameraName;
    }

    public String getRenderImageFormat() {
        return renderImageFormat;
    }

    public void setRenderImageFormat(String renderImageFormat) {
        this.renderImageFormat = renderImageFormat;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<MaterialOverride> getMaterialOverrides() {
        return materialOverrides;
    }

    public void setMaterialOverrides(List<MaterialOverride> materialOverrides) {
        this.materialOverrides = materialOverrides;
    }

    public List<Content> getAssemblies() {
        return assemblies;
    }

    public void setAssemblies(List<Content> assemblies) {
        this.assemblies = assemblies;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();

        // getParent() must be non-null here, or this line throws NullPointerException.
        obj.put("Scene", getParent().getName());
        obj.put("IsRenderProgressive", isRenderProgressive);
        obj.put("RenderResolutionX", renderResolutionX);
        obj.put("RenderResolutionY", renderResolutionY);
        obj.put("RenderCameraName", getRenderCameraName());
        obj.put("RenderImageFormat", getRenderImageFormat());
        obj.put("TypeString", getRenderTypeString());
        obj.put("Type", TYPE);
        obj.put("RenderSettingName", getRenderSettingsName());
        obj.put("RenderKernel", getRenderKernel());
        // The result file name is built from the id, so a rendering whose id was never set
        // serializes as null.jpeg.
        obj.put("ResultFileName", getId() + "." + getRenderImageFormat().toLowerCase());
        obj.put("Name", getId());


        obj.put("RenderingType", getRenderRenderingType());

        List<JSONObject> matList = new ArrayList<JSONObject>();
        for(MaterialOverride mat : materialOverrides) {
            JSONObject matObj = new JSONObject();
            // A non-null rgb makes a property override that recolors the source material's
            // diffuse; otherwise the entry swaps the source material for the destination one,
            // loaded from a library archive.
            if(mat.getRgb() != null) {
                //This is the PropertyOverride
                matObj.put("OverrideType", "PropertyOverride");
                matObj.put("MtlSrc", mat.getFromMaterialID());
                matObj.put("MtlDest", "");
                matObj.put("FileUrl", "");

                JSONObject props = new JSONObject();
                props.put("generic_diffuse", formatRGB(mat.getRgb()));

                matObj.put("Properties", props);
            }
            else {
                //This is the InstanceOverride
                matObj.put("OverrideType", "InstanceOverride");
                matObj.put("MtlSrc", mat.getFromMaterialID());
                matObj.put("MtlDest", mat.getToMaterialID());
                // Without a library id, the archive defaults to Wallpaper_lib, giving the NFS
                // library root followed by Wallpaper_lib.zip.
                String matLib = mat.getMaterialLibID() == null ? "Wallpaper_lib" : mat.getMaterialLibID();
                matObj.put("FileUrl", RAASConstants.NFS_UCD_LIBRARY_PATH + matLib + ".zip");
            }
            matList.add(matObj);
        }
        obj.put("MaterialOverrides", matList);

        // Storage is optional; when it is absent, no Storage key is written.
        if(storage != null) {
            obj.put("Storage", storage.toJSONObject());
        }

        List<JSONObject> contentList = new ArrayList<JSONObject>();
        for(Content con : assemblies) {
            JSONObject conObj = new JSONObject();
            conObj.put("FileUrl", con.getSceneUrl());
            String transform = "";
            // Joins the transform values with single spaces and trims the trailing one, so 1.0,
            // 0.0 and 2.5 become 1.0 0.0 2.5.
            for(double d : con.getModelTransform()) {
                transform += d + " ";
            }
            transform = transform.trim();
            conObj.put("Transform", transform);
            contentList.add(conObj);
        }

        obj.put("Assemblies", contentList);
        // A null preset makes org.json drop this key rather than write a value.
        obj.put("EnvironmentOverridePreset", getEnvironmentOverridePreset());
        return obj;

    }

    /**
     * rgb must be a decimal integer string, since Integer.parseInt throws NumberFormatException
     * for anything else, such as a hex string with a leading hash. Color takes red from bits
     * 16-23, green from 8-15 and blue from 0-7, and each channel is scaled to 0..1 with alpha
     * fixed at 1, so 16711680 becomes 1.0 0.0 0.0 1.
     */
    private String formatRGB(String rgb) {
        Color c = new Color(Integer.parseInt(rgb));

        return "" + (c.getRed()/255.0) + " " + (c.getGreen()/255.0) + " " + (c.getBlue()/255.0) + " " + 1;
    }

    public void setStorage(Storage storage) {
        this.storage = storage;
    }
    public Storage getStorage() {
        return storage;
    }

    public void setEnvironmentOverridePreset(String environmentOverridePreset) {
        this.environmentOverridePreset = environmentOverridePreset;
    }
    public String getEnvironmentOverridePreset() {
        return this.environmentOverridePreset;
    }
}
