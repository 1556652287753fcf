package com.evrinex.dragonfly.framework.raas.convertor;

import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.raas.jaxb.Scene3D;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PersistenceUtil;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.framework.util.UUIDGenerator;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import org.json.simple.JSONObject;

/**
 * Converts a design scene to the render service's scene format (SPD) without the translation
 * service: the scene is written as dff3d XML, the SPD tool named by
 * com.evrinex.dragonfly.framework.raas.convertor.spd.tool converts it
 * (tool &lt;dff3d xml file&gt; &lt;spd file&gt;), and the SPD is uploaded to the render output
 * bucket under scenes/dynamic/.
 */
public class SPDConvertor {

	private static final String SPD_TOOL = PropertiesManager.getProperties().getProperty(
			"com.evrinex.dragonfly.framework.raas.convertor.spd.tool");

	private static final String SCENE_FOLDER = "scenes/dynamic/";

	/**
	 * Longest wait for the tool, in seconds.
	 */
	private static final long TIMEOUT = 300;

	private static final int SUCCESS = 0;
	private static final int FAILURE = 1;

	public SPDConvertor() {
	}

	/**
	 * Returns JSON: {"errorCode":0, "S3_url":url of the uploaded SPD} on success, otherwise a
	 * non-zero errorCode (2016 the conversion failed, 2015 the upload failed) and a "message".
	 */
	@SuppressWarnings("unchecked")
	public String convert(Scene3D scene) {
		JSONObject json = new JSONObject();
		File xmlFile = null;
		File spdFile = null;
		try {
			if (StringUtil.isEmpty(SPD_TOOL)) {
				return error(json, 2016, "No SPD tool set (com.evrinex.dragonfly.framework.raas.convertor.spd.tool)");
			}

			xmlFile = File.createTempFile("scene", ".xml");
			spdFile = File.createTempFile("scene", ".spd");

			Marshaller marshaller = JAXBContext.newInstance(Scene3D.class).createMarshaller();
			marshaller.marshal(scene, xmlFile);

			Process process = new ProcessBuilder(SPD_TOOL, xmlFile.getAbsolutePath(), spdFile.getAbsolutePath())
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			if (!process.waitFor(TIMEOUT, TimeUnit.SECONDS)) {
				process.destroyForcibly();
				return error(json, 2016, "SPD tool timed out after " + TIMEOUT + " s");
			}
			if (process.exitValue() != SUCCESS || spdFile.length() == 0) {
				return error(json, 2016, "SPD tool failed, exit code " + process.exitValue());
			}

			String key = SCENE_FOLDER + UUIDGenerator.getUUID() + ".spd";
			if (new PersistenceUtil().uploadSingleFile(RAASConstants.RAAS_BUCKET, spdFile.getAbsolutePath(), key, "spd") == FAILURE) {
				return error(json, 2015, "Upload scene spd to " + RAASConstants.RAAS_BUCKET + " failed");
			}

			json.put("errorCode", SUCCESS);
			json.put("S3_url", RAASConstants.RAAS_STORAGE_PREFIX + "/" + key);
			return json.toString();
		} catch (Exception e) {
			Logger.error(SPDConvertor.class, "Converting the scene to SPD failed", e);
			return error(json, 2016, "Converting the scene to SPD failed: " + e.getMessage());
		} finally {
			if (xmlFile != null) {
				xmlFile.delete();
			}
			if (spdFile != null) {
				spdFile.delete();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private String error(JSONObject json, int errorCode, String message) {
		Logger.error(SPDConvertor.class, message);
		json.put("errorCode", errorCode);
		json.put("message", message);
		return json.toString();
	}
}
