package com.evrinex.dragonfly.framework.raas.util;

import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.raas.RAASException;
import com.evrinex.dragonfly.framework.raas.convertor.MaterialManifestCache;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.framework.util.UUIDGenerator;
import com.evrinex.dragonfly.framework.util.pipeline.data.ManifestEntry;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Kohler sink cabinets carry their countertop in the model, so a cabinet whose countertop material
 * was changed in the design needs its own model: the countertop generator tool named by
 * com.evrinex.dragonfly.framework.raas.convertor.countertop.tool writes a copy of the cabinet's
 * UCD with the countertop set to the render-library material
 * (tool &lt;ucd url&gt; &lt;library name&gt; &lt;material name&gt; &lt;output ucd&gt;), in the
 * scene UCD folder, and the copy is converted to SPD and uploaded like a scene.
 */
public class KohlerCountertopGeneratorUtil {

	private static final String COUNTERTOP_TOOL = PropertiesManager.getProperties().getProperty(
			"com.evrinex.dragonfly.framework.raas.convertor.countertop.tool");

	private static final String COUNTERTOP_FOLDER = "countertop/";

	/**
	 * Longest wait for the tool, in seconds.
	 */
	private static final long TIMEOUT = 300;

	private static final int SUCCESS = 0;

	/**
	 * Returns the URL of the SPD to render for the cabinet. Without a countertop material, or
	 * when the material manifest does not know it, that is the cabinet's own SPD next to its UCD.
	 * Code 2016 marks a failed generation or conversion, 2015 a failed upload.
	 */
	public static String generateKohlerOverridedUCD(String ucdUrl, String countertopMaterialId) throws RAASException {
		ManifestEntry material = StringUtil.isEmpty(countertopMaterialId) ? null
				: MaterialManifestCache.getSingleton().getUCDMaterialInfo(countertopMaterialId);
		if (material == null) {
			Logger.info(KohlerCountertopGeneratorUtil.class, "No countertop override for " + ucdUrl
					+ ", countertop material: " + countertopMaterialId);
			return SPDConvertUtil.getNormalizedFileUrl(ucdUrl);
		}
		if (StringUtil.isEmpty(COUNTERTOP_TOOL)) {
			throw new RAASException("No countertop generator set (com.evrinex.dragonfly.framework.raas.convertor.countertop.tool)", 2016);
		}

		String outputUcd = RAASConstants.SCENE_UCD_LOCATION + COUNTERTOP_FOLDER + UUIDGenerator.getUUID() + ".ucd";
		String outputPath = SPDConvertUtil.removePrefix(outputUcd);
		new File(outputPath).getParentFile().mkdirs();

		try {
			Process process = new ProcessBuilder(COUNTERTOP_TOOL, ucdUrl, material.getLibraryName(),
					material.getMaterialName(), outputPath).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			if (!process.waitFor(TIMEOUT, TimeUnit.SECONDS)) {
				process.destroyForcibly();
				throw new RAASException("Countertop generator timed out after " + TIMEOUT + " s for " + ucdUrl, 2016);
			}
			if (process.exitValue() != SUCCESS) {
				throw new RAASException("Countertop generator failed for " + ucdUrl + ", exit code " + process.exitValue(), 2016);
			}
		} catch (RAASException e) {
			throw e;
		} catch (Exception e) {
			throw new RAASException("Countertop generator failed for " + ucdUrl + ": " + e.getMessage(), 2016);
		}

		if (SPDCommandUtil.ucd2spd(outputUcd) != SUCCESS) {
			throw new RAASException("Converting the countertop UCD to SPD failed: " + outputUcd, 2016);
		}
		return SPDConvertUtil.getNormalizedFileUrl(outputPath);
	}
}
