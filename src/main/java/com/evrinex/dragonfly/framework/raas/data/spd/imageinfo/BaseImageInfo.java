/*
 * Assembles a render request as one JSON object: image parameters, render settings, assemblies,
 * material overrides, an optional environment preset, upload storage, tone mapping and a sun
 * study. Construction runs the init hooks in a fixed order, so subclasses can preset resolution
 * and quality on parts that already exist. The setters convert incoming Content and
 * MaterialOverride lists into their SPD counterparts. toJSONObject reads the resulting state and
 * derives the storage location from the result file name chosen at construction.
 */
package com.evrinex.dragonfly.framework.raas.data.spd.imageinfo;

import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.raas.data.Content;
import com.evrinex.dragonfly.framework.raas.data.MaterialOverride;
import com.evrinex.dragonfly.framework.raas.data.spd.Assembly;
import com.evrinex.dragonfly.framework.raas.data.spd.EnvironmentOverridePreset;
import com.evrinex.dragonfly.framework.raas.data.spd.ImageParams;
import com.evrinex.dragonfly.framework.raas.data.spd.JSONSerializable;
import com.evrinex.dragonfly.framework.raas.data.spd.Render;
import com.evrinex.dragonfly.framework.raas.data.spd.SPDMaterialOverride;
import com.evrinex.dragonfly.framework.raas.data.spd.SPDStorage;
import com.evrinex.dragonfly.framework.raas.data.spd.SunStudy;
import com.evrinex.dragonfly.framework.raas.data.spd.ToneMap;
import com.evrinex.dragonfly.framework.raas.data.spd.UploadInfo;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.framework.util.UUIDGenerator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * The Base image parameters which are common to all image upload. 
 * Override initImageParams(), initRender() method to set the values required to specific to the image being accessed.
 * 
 */
public class BaseImageInfo implements JSONSerializable {


	protected ImageParams				imageParams	 				= new ImageParams();
	protected ToneMap					toneMap						= new ToneMap();
	protected Render 					render 						= new Render();
	/**
	 * Has no default, so it stays null until SetSunStudy supplies one.
	 */
	protected SunStudy					sunStudy 					;
	protected List<Assembly> 			assemblies 					= new ArrayList<Assembly>();
	protected List<SPDMaterialOverride> materialOverrides           = new ArrayList<SPDMaterialOverride>();
	protected EnvironmentOverridePreset environmentOverridePreset   = new EnvironmentOverridePreset(); 
	

	/**
	 * Field initializers run before this body, so every component except sunStudy already exists
	 * when init calls the overridable hooks.
	 */
	public BaseImageInfo() {
		super();
		init();
	}

	public Render getRender() {
		return render;
	}

	public void setRender(Render render) {
		this.render = render;
	}

	public ImageParams getImageparams() {
		return imageParams;
	}

	/**
	 * Wraps each Content in a new Assembly and replaces the whole list rather than appending to
	 * it; an empty list clears the assemblies, and a null list throws NullPointerException in the
	 * loop.
	 */
	public void setAssemblies(List<Content> assemblies) {
		List<Assembly> newAssemblies = new ArrayList<Assembly> ();
		for (Content oldAssembly:assemblies) {
			Assembly newAssembly = new Assembly(oldAssembly);
			newAssemblies.add(newAssembly);			
		}
		this.assemblies= newAssemblies;
	}

	public List<Assembly> getAssemblies() {
		return assemblies;
	}

	/**
	 * Each MaterialOverride becomes an SPDMaterialOverride in a fresh list that replaces the
	 * previous one.
	 */
	public void setMaterialOverrides(List<MaterialOverride> materialOverrides) {
		List<SPDMaterialOverride> newMaterials = new ArrayList<SPDMaterialOverride>();
		
		for (MaterialOverride oldMaterial:materialOverrides) {
			SPDMaterialOverride newMaterial= new SPDMaterialOverride(oldMaterial);
			newMaterials.add(newMaterial);
		}
		this.materialOverrides = newMaterials ;
	}

	public List<SPDMaterialOverride> getMaterialOverrides() {
		return this.materialOverrides;
	}

	public void setEnvironmentOverridePreset(EnvironmentOverridePreset environmentOverridePreset) {
		this.environmentOverridePreset = environmentOverridePreset;
	}

	public EnvironmentOverridePreset getEnvironmentOverridePreset(){
		return this.environmentOverridePreset ;
	}
	
	public void SetSunStudy(SunStudy sunStudy) {
		this.sunStudy = sunStudy ;
	}
	
	public SunStudy getSunStudy() {
		return this.sunStudy  ;
	}
	
	/**
	 * initImageParams runs first, so the result file name exists before the later hooks run and
	 * before toJSONObject needs it.
	 */
	private void init() {
		initImageParams();
		initRender();
		initAssembly();
		initActions();
	}

	protected void initImageParams() {
		// A new UUID for each instance gives each request its own result file name and therefore
		// its own storage folder.
		imageParams.setResultFileName(UUIDGenerator.getUUID());
		imageParams.setRenderImageFormat("jpg");
	}

	protected void initRender() {
	}
	
	protected void initAssembly(){
	}
	
	protected void initActions(){
	}
	

	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();

		obj.put("ImageParams", imageParams.toJSONObject());

		obj.put("Render",render.toJSONObject());

		// Actions is always the single entry "Render", whatever the subclass.
		List<String> actions = new ArrayList<String>();
		actions.add("Render");
		obj.put("Actions", actions);

		List<JSONObject> assemblyList = new ArrayList<JSONObject>();
		for (Assembly assembly : getAssemblies()) {
			assemblyList.add(assembly.toJSONObject());
		}
		obj.put("Assemblies", assemblyList);
		
		List<JSONObject> materialList = new ArrayList<JSONObject>();
		for (MaterialOverride materialOverride : getMaterialOverrides()) {
			materialList.add(materialOverride.toJSONObject());
		}
		obj.put("MaterialOverrides", materialList);

		// Storage is rebuilt on every call, with FileUrl set to the storage prefix, a slash and
		// the UUID file name from initImageParams.
		SPDStorage storage = new SPDStorage();
		UploadInfo uploadInfo = new UploadInfo();
		uploadInfo.setStorageFolderUrl(RAASConstants.RAAS_STORAGE_PREFIX+"/"+imageParams.getResultFileName());
		storage.setUploadInfo(uploadInfo);

		// The preset key is added only when StringUtil.isEmpty reports a non-empty value;
		// otherwise the key is omitted.
		if (!StringUtil.isEmpty(getEnvironmentOverridePreset().getValue()))
			obj.put("EnvironmentOverridePreset",getEnvironmentOverridePreset().getValue());
		
		obj.put("Storage", storage.toJSONObject());
		
		// This class has no setter for toneMap, so its defaults are sent unless a subclass changes
		// the protected field.
		obj.put("ToneMap", toneMap.toJSONObject());
		
		// JSONObject.NULL keeps the "SunStudy" key present with a null value, whereas putting a
		// plain null would leave the key out.
		obj.put("SunStudy", sunStudy == null ? JSONObject.NULL: sunStudy.toJSONObject());


		return obj;
	}

}
