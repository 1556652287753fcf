/*
 * Builds the same render request in the SPD layout: one SPDScene whose scene info carries a fresh
 * UUID and the source file URL, with one SPDRendering. That rendering's image-info subclass is
 * picked by render type and quality mode, then filled with the camera, assemblies, material
 * overrides and optional environment preset. toJSONObject serializes those SPD scenes together
 * with the consumer service key and user info. The static parsers read the service's JobId submit
 * reply and its JobInfo/Storage/Render query reply into JobStatus objects.
 */
package com.evrinex.dragonfly.framework.raas.render.job;

import com.evrinex.dragonfly.framework.raas.JobStatus;
import com.evrinex.dragonfly.framework.raas.RAASConstants.RAAS_RENDER_TYPE;
import com.evrinex.dragonfly.framework.raas.RAASException;
import com.evrinex.dragonfly.framework.raas.data.ConvertedData;
import com.evrinex.dragonfly.framework.raas.data.spd.SPDRendering;
import com.evrinex.dragonfly.framework.raas.data.spd.SPDScene;
import com.evrinex.dragonfly.framework.raas.data.spd.SceneInfo;
import com.evrinex.dragonfly.framework.raas.data.spd.SourceFileInfo;
import com.evrinex.dragonfly.framework.raas.data.spd.imageinfo.BaseImageInfo;
import com.evrinex.dragonfly.framework.raas.data.spd.imageinfo.DraftRenderedImageInfo;
import com.evrinex.dragonfly.framework.raas.data.spd.imageinfo.HighRenderedImageInfo;
import com.evrinex.dragonfly.framework.raas.data.spd.imageinfo.PanoramaRenderedImageInfo;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.framework.util.UUIDGenerator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class RAASSPDJob extends RAASJob {

	/**
	 * Hides the base class's scenes field; the inherited getScenes returns the base field, which
	 * this class never fills, so SPD scenes are reached only through getSPDScenes.
	 */
	private List<SPDScene> scenes;
	private String consumerServiceKey;

	/**
	 * Runs the base no-argument constructor, so the base initialize never executes; the list must
	 * exist before initialize, which adds the one scene to it.
	 */
	public RAASSPDJob(ConvertedData data, RAAS_RENDER_TYPE renderType, int rendermode) {
		scenes = new ArrayList<SPDScene>();
		initialize(data, renderType, rendermode);
	}

	public List<SPDScene> getSPDScenes() {
		return scenes;
	}

	public String getConsumerServiceKey() {
		return consumerServiceKey;
	}

	public void setConsumerServiceKey(String consumerServiceKey) {
		this.consumerServiceKey = consumerServiceKey;
	}

	/**
	 * Panorama is checked before rendermode, as in the base class, so a panorama request always
	 * gets panorama image info regardless of quality mode.
	 */
	@Override
	protected void initialize(ConvertedData data, RAAS_RENDER_TYPE renderType, int rendermode) {
		// Rendering info
		BaseImageInfo imageInfo = null;
		if (RAAS_RENDER_TYPE.panorama == renderType) {
			imageInfo = new PanoramaRenderedImageInfo();
		} else if (rendermode == JobStatus.JOB_QUALITY_HIGH) {
			imageInfo = new HighRenderedImageInfo();
		} else {
			imageInfo = new DraftRenderedImageInfo();
		}
		imageInfo.getRender().setRenderCameraName(data.getCameraName());
		imageInfo.setAssemblies(data.getContentList());
		imageInfo.setMaterialOverrides(data.getMaterial_overrides());
		if(!StringUtil.isEmpty(data.getEnvironmentOverridePreset())) {
			// Only a non-empty preset is copied; otherwise the image info keeps whatever value its
			// preset object already holds.
			imageInfo.getEnvironmentOverridePreset().setValue(data.getEnvironmentOverridePreset());
		}

		SPDRendering rendering = new SPDRendering();
		rendering.setImageInfo(imageInfo);
		// renderings

		List<SPDRendering> renderingsList = new ArrayList<SPDRendering>();
		renderingsList.add(rendering);

		// scene info
		SceneInfo sceneInfo = new SceneInfo();
		sceneInfo.setSceneId(UUIDGenerator.getUUID());
		SourceFileInfo sourceFileInfo = new SourceFileInfo();
		sourceFileInfo.setFileUrl(data.getSceneUrl());
		sceneInfo.setSourceFileInfo(sourceFileInfo);

		SPDScene scene = new SPDScene();
		scene.setSceneInfo(sceneInfo);
		scene.setRenderings(renderingsList);

		// Appends rather than replaces, so each call adds one more scene to the list.
		scenes.add(scene);
		// Uses the same credential rotation as the base class.
		setUserInfo(initUserInfo(renderType));

	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();

		// Falls back to hs when no consumer service key was set; unlike the base request, there is
		// no Description key.
		obj.put("ConsumerServiceKey", consumerServiceKey != null ? consumerServiceKey : "hs");
		obj.put("UserInfo", getUserInfo().toJSONObject());
		// scenes
		List<JSONObject> sceneList = new ArrayList<JSONObject>();
		for (SPDScene s : scenes) {
			sceneList.add(s.toJSONObject());
		}

		obj.put("Scenes", sceneList);
		return obj;
	}

	/**
	 * Hides the base parser and handles the submit reply: only JobId is read, so status code,
	 * progress and message keep their JobStatus defaults. A missing JobId throws and becomes
	 * RAASException with code 1.
	 */
	public static JobStatus getJobStatusFromResponse(String response) throws RAASException {
		JobStatus status = new JobStatus();
		try {
			String validJsonResult = response;
			if (response.startsWith("[") && response.endsWith("]")) {
				int len = response.length();
				validJsonResult = response.substring(1, len - 1);
			}

			JSONObject obj = new JSONObject(validJsonResult);


			// job id
			String jobID = obj.getString("JobId");
			status.setId(jobID);

			return status;
		} catch (JSONException ex) {
			Logger.error(RAASJob.class, ex.getLocalizedMessage());
			throw new RAASException(ex, 1);
		}
	}


	private static String getCorrectResultFileName(String resultFile, String renderImageFormat) {
		if(!(resultFile.endsWith("png") || resultFile.endsWith("jpg") || resultFile.endsWith("jpeg"))) {
			String correctImageFormat = renderImageFormat;
			if(renderImageFormat.length() <= 1) {
				if(renderImageFormat.compareToIgnoreCase("0") == 0) {
					correctImageFormat = "png";
				} else if(renderImageFormat.compareToIgnoreCase("1") == 0){
					correctImageFormat = "jpg";
				}
			}
			return resultFile + "." + correctImageFormat.toLowerCase();
		}
		return resultFile;
	}

	/*
	 * Parses a job query response made of the "JobInfo", "Storage" ("Output" -> "Image")
	 * and "Render" ("RenderingType") sections.
	 */

	public static JobStatus getJobStatusQueryResponse(String response) throws RAASException {
		// Unlike the base parser, completion is decided by JobStatus alone, so a progress of 1.0
		// with a non-Complete state is still reported as in progress.
		JobStatus status = new JobStatus();
		try {
			String validJsonResult = response;
			if (response.startsWith("[") && response.endsWith("]")) {
				int len = response.length();
				validJsonResult = response.substring(1, len - 1);
			}

			JSONObject obj = new JSONObject(validJsonResult);


			// JobInfo and Render must always be present, while Storage is read only for a Complete
			// job; any missing section throws JSONException.
			JSONObject jobInfo = (JSONObject) obj.get("JobInfo");

			// job id
			String jobID = jobInfo.getString("JobID");
			status.setId(jobID);

			String state = jobInfo.getString("JobStatus");
			int progress = (int)(jobInfo.getDouble("Progress") * 100);

			if("Complete".equalsIgnoreCase(state)) {
				status.setPercentComplete(100);
				status.setStatusMessage("Complete");
				status.setStatusCode(1);
				JSONObject storage = (JSONObject) obj.get("Storage");
				JSONObject output = (JSONObject) storage.get("Output");
				String resultFile = output.getString("Image");

				// An empty Image value leaves the raster URL unset even though the job is reported
				// complete.
				if(!StringUtil.isEmpty(resultFile)) {
					status.setRasterImageURL(resultFile);
				}

			} else if("Queued".equalsIgnoreCase(state)) {
				status.setPercentComplete(progress);
				status.setStatusCode(3);
				status.setQueued(true);
				status.setStatusMessage("Queued");
			} else if("Error".equalsIgnoreCase(state)) {
				status.setStatusCode(4);

				// JobErrorStr is optional; without it, an error status carries no message.
				if(jobInfo.has("JobErrorStr")) {
					String errorMessage = jobInfo.getString("JobErrorStr");
					status.setStatusMessage(errorMessage);
				}
				Logger.error(RAASJob.class, "RAAS Error: Job Id:" + status.getId()+":" + response);
			} else if("Server_Busy".equalsIgnoreCase(state)) {
				status.setStatusCode(5);
				status.setStatusMessage("Server Busy!");
			} else if("Canceled".equalsIgnoreCase(state)) {
				status.setStatusCode(7);
				status.setStatusMessage("Canceled!");
			} else {
				status.setPercentComplete(progress);
				status.setStatusCode(2);
				status.setStatusMessage("In progress!");
			}

			JSONObject render = (JSONObject)obj.get("Render");
			String renderType = render.getString("RenderingType");

			// The service reports the type as a code: 0 becomes image, 1 becomes panorama, and any
			// other value is passed through unchanged.
			if(renderType.compareToIgnoreCase("0") == 0) {
				status.setRenderType("image");
			}
			else if (renderType.compareToIgnoreCase("1") == 0) {
				status.setRenderType("panorama");
			}
			else {
				status.setRenderType(renderType);
			}

			return status;
		} catch (JSONException ex) {
			Logger.error(RAASJob.class, ex.getLocalizedMessage());
			throw new RAASException(ex, 1);
		}
	}

}
