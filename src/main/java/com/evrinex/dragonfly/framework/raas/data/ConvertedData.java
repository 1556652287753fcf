/*
 * Holds the data for one converted scene: a scene URL, a camera name, a list of content entries, a
 * list of material overrides and an environment preset. The object is filled in one of two ways.
 * `fromJSONString` reads it back from the JSON that `toJSONString` writes. `fromScene3D` runs a
 * `Scene3D` through `SPDConvertor` and derives the overrides from the scene's meshes and material
 * library. Nested `Content` and `MaterialOverride` objects parse and print themselves through a
 * JSON string round trip. Parse and conversion failures are reported as `RAASException` with code
 * 2009.
 */
package com.evrinex.dragonfly.framework.raas.data;

import com.evrinex.dragonfly.design.geometry.Mesh;
import com.evrinex.dragonfly.framework.raas.RAASException;
import com.evrinex.dragonfly.framework.raas.convertor.SPDConvertor;
import com.evrinex.dragonfly.framework.raas.jaxb.Scene3D;
import com.evrinex.dragonfly.framework.util.pipeline.data.ManifestEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ConvertedData
{
    private String                   sceneUrl;
    private String                   cameraName;
    private List<Content>            contentList;                          // The object containing assembly content data
    private List<MaterialOverride>   material_overrides;                   // List of material overrides
    /**
     * No JSON method and not `fromScene3D` reads or writes this field, so it is set and read only
     * through its accessors.
     */
    private String                   designId;
    private String                   environmentOverridePreset;

    public String getDesignId()
    {
        return designId;
    }

    public void setDesignId(String designId)
    {
        this.designId = designId;
    }

    public String getCameraName()
    {
        return cameraName;
    }

    public void setCameraName(String cameraName)
    {
        this.cameraName = cameraName;
    }

    /**
     * Creates an empty list on first access, so `toJSONString` always writes an array, never null.
     * The returned list is the live field, so adding to it changes this object.
     */
    public List<Content> getContentList()
    {
    	if(contentList == null)
    		contentList = new ArrayList<Content>();
        return contentList;
    }

    public void setContentList(List<Content> contentList)
    {
        this.contentList = contentList;
    }

    /**
     * Like `getContentList`, creates an empty list on first access and returns the live list.
     */
    public List<MaterialOverride> getMaterial_overrides()
    {
        if(material_overrides == null)
            material_overrides = new ArrayList<MaterialOverride>();
        return material_overrides;
    }

    public void setMaterial_overrides(List<MaterialOverride> material_overrides)
    {
        this.material_overrides = material_overrides;
    }

    public String getSceneUrl()
    {
        return sceneUrl;
    }

    public void setSceneUrl(String sceneUrl)
    {
        this.sceneUrl = sceneUrl;
    }

    /**
     * Fields are set one at a time, so a failure partway leaves the earlier fields already
     * replaced and the later ones untouched.
     */
    @SuppressWarnings("unchecked")
    public void fromJSONString(String json) throws RAASException
    {
        Object obj = JSONValue.parse(json);
        // `JSONValue.parse` in json-simple returns null for text it cannot parse, so malformed
        // input and a top level that is not an object both end in the else branch.
        if (obj != null && obj instanceof JSONObject)
        {
            try
            {
                JSONObject jsonObject = (JSONObject) obj;

                setCameraName((String) jsonObject.get("cameraName"));

                Content contentObj = null;
                JSONObject c = null;
                // Both arrays are required. A missing key gives null, the for loop then throws
                // `NullPointerException`, and the catch turns that into `RAASException` 2009. An
                // empty array gives an empty list.
                JSONArray conentJSONArray = (JSONArray) jsonObject.get("contentList");
                ArrayList<Content> contents = new ArrayList<Content>();

                for (Object content : conentJSONArray)
                {
                    contentObj = new Content();
                    c = (JSONObject) content;
                    // Each element is printed back to text and handed to `Content`, so `Content`
                    // owns the parsing of its own fields. An element that is not an object fails
                    // the cast above.
                    contentObj.fromJSONString(c.toJSONString());
                    contents.add(contentObj);
                }
                setContentList(contents);

                MaterialOverride materialOverrideObj = null;
                JSONObject m = null;
                JSONArray materialOverrideJSONArray = (JSONArray) jsonObject.get("material_overrides");
                ArrayList<MaterialOverride> materialOverrides = new ArrayList<MaterialOverride>();

                for (Object materialOverride : materialOverrideJSONArray)
                {
                    materialOverrideObj = new MaterialOverride();
                    m = (JSONObject) materialOverride;
                    // `MaterialOverride.fromJSONString` logs rather than throws, so an element it
                    // cannot read is still added with null fields.
                    materialOverrideObj.fromJSONString(m.toJSONString());
                    materialOverrides.add(materialOverrideObj);
                }
                setMaterial_overrides(materialOverrides);

                setSceneUrl((String) jsonObject.get("sceneUrl"));

                // The key starts with a capital E and must match the one `toJSONString` writes.
                setEnvironmentOverridePreset((String) jsonObject.get("EnvironmentOverridePreset"));

            }
            catch (Exception e)
            {
                String errorMsg = "Parsing ConvertedData JSON string failed." + e.getMessage();
                throw new RAASException(errorMsg, 2009);
            }
        }
        else
        {
            String errorMsg = "Parsing ConvertedData JSON string failed.";
            throw new RAASException(errorMsg, 2009);
        }
    }

    /**
     * Each child is printed and then parsed again, so it nests as a JSON object rather than as a
     * quoted string. Null scalar fields are written as JSON null.
     */
    @SuppressWarnings("unchecked")
    public String toJSONString()
    {
        JSONObject json = new JSONObject();

        Object contentObj = null;
        JSONArray jsonContentArray = new JSONArray();
        for (Content content : this.getContentList())
        {
            contentObj = JSONValue.parse(content.toJSONString());
            jsonContentArray.add(contentObj);
        }

        Object materialOverrideObj = null;
        JSONArray jsonMaterialOverrideArray = new JSONArray();
        for (MaterialOverride materialOverride : this.getMaterial_overrides())
        {
            materialOverrideObj = JSONValue.parse(materialOverride.toJSONString());
            jsonMaterialOverrideArray.add(materialOverrideObj);
        }

        json.put("cameraName", this.getCameraName());
        json.put("contentList", jsonContentArray);
        json.put("material_overrides", jsonMaterialOverrideArray);
        json.put("sceneUrl", this.getSceneUrl());
        json.put("EnvironmentOverridePreset", this.getEnvironmentOverridePreset());

        return json.toString();
    }

    public void setEnvironmentOverridePreset(String environmentOverridePreset)
    {
        this.environmentOverridePreset = environmentOverridePreset;
    }

    public String getEnvironmentOverridePreset()
    {
        return this.environmentOverridePreset;
    }

    /**
     * Converts the scene to JSON with `SPDConvertor`, checks its `errorCode`, and then takes the
     * URL from that response. The camera, content and overrides come from the `Scene3D` itself.
     */
    public void fromScene3D(Scene3D scene) throws RAASException
    {
        SPDConvertor convertor = new SPDConvertor();
        String json = convertor.convert(scene);

        JSONObject obj = (JSONObject) JSONValue.parse(json);

        if (obj != null && obj instanceof JSONObject)
        {
        	// json-simple parses whole numbers as `Long`, hence the cast. This check sits outside
        	// the try block, and any nonzero code throws with the convertor's whole response in
        	// the message.
        	if (((Long)obj.get("errorCode")).longValue() != 0)
        	{
        		String errorMsg = "SpdConvertor returns error with response = " + json;
        		throw new RAASException(errorMsg, 2009);
        	}

            try
            {
                // set scene URL
                String scene_Url = (String) obj.get("S3_url");
                this.setSceneUrl(scene_Url);

                // Camera
                Camera camera = scene.getConversionData().getCameras().get(0);
                this.setCameraName(camera.getName());

                // Content List
                List<Content> contents = scene.getAssemblyContent().getAssemblies();
                this.setContentList(contents);
            
                // Material Override
                List<Mesh> meshes = scene.getMaterialMapping().getMeshes();
                HashMap<String, ManifestEntry> matLib = scene.getMaterialLibrary().getMaterialEntry();
                ArrayList<MaterialOverride> materialOverrides = new ArrayList<MaterialOverride>();

                // For each mesh, either a library override or a colour override is built. A mesh
                // whose material id is not a colour and not found in the library gets no entry.
                Iterator iter; Map.Entry entry; String key;
                for (Mesh mesh : meshes)
                {
                    String materialID = mesh.getMaterialId();
                    String meshID = mesh.getMeshId();
                    
                    MaterialOverride materialOverrideObj = new MaterialOverride();

                    if(!isPropertyOverride(materialID)) {
                        ManifestEntry entryHit = null;
                        // Linear scan that compares `String.valueOf(key)` with the id and stops at
                        // the first match, so the cost grows with the number of meshes times the
                        // number of library entries.
                        iter = matLib.entrySet().iterator(); 
                        while (iter.hasNext()) {
                            entry = (Map.Entry) iter.next();
                            key = String.valueOf(entry.getKey());
                            if ( materialID.equals(key) ) {
                                entryHit = (ManifestEntry) entry.getValue();
                                break;
                            }
                        } 

                        if( entryHit != null ) {
                            
                            // `fromMaterialID` holds the mesh id, not a material id.
                            // `toMaterialID` and `materialLibID` come from the matching library
                            // entry.
                            materialOverrideObj.setFromMaterialID(meshID);
                            materialOverrideObj.setToMaterialID(entryHit.getMaterialName());
                            materialOverrideObj.setMaterialLibID(entryHit.getLibraryName());
                        } else {
                            continue;
                        }
                    } else {
                        // `replace` strips every occurrence of the marker, so "diffuseColor:X"
                        // gives "X". `toMaterialID` and `materialLibID` stay null for colour
                        // overrides.
                        materialOverrideObj.setRgb(materialID.replace("diffuseColor:", ""));
                        materialOverrideObj.setFromMaterialID(meshID);
                    }
                    materialOverrides.add(materialOverrideObj);
                }

                this.setMaterial_overrides(materialOverrides);

                this.setEnvironmentOverridePreset(scene.getConversionData().getEnvironmentOverridePreset());

            }
            catch (Exception ex)
            {
                // The message carries the cause's message and its stack trace as text.
                throw new RAASException("exception throws :" + ex.getMessage() + "\nat\n:" + java.util.Arrays.toString(ex.getStackTrace()), 2009);
            }
        }
        else
        {
            String errorMsg = "SpdConvertor executable returns null.";
            throw new RAASException(errorMsg, 2009);
        }
    }

    /**
     * True when the marker appears anywhere in the id, not only at its start. A null id throws
     * here, and inside `fromScene3D` that is wrapped as a `RAASException`.
     */
    private boolean isPropertyOverride(String materialId) {
        if (materialId.indexOf("diffuseColor:") == -1) {
            return false;
        } else {
            return true;
        }
    }
}
