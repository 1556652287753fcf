/*
 * Converts a scene request into converted data by running two tasks in parallel on a two-thread
 * pool. One task posts the DFF XML and the render settings to a translation service node, turns
 * the returned UCD into SPD and collects material names. A builder works from the same DFF XML at
 * the same time. convert validates the input, picks a host from the node manager, waits for both
 * tasks within one configurable timeout, then checks the caller's error before the builder's. The
 * caller hands over its results only through fields set during run, which convert reads after the
 * pool has terminated and only when no error was stored.
 */
package com.evrinex.dragonfly.framework.raas.convertor;

import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.raas.RAASException;
import com.evrinex.dragonfly.framework.raas.data.Camera;
import com.evrinex.dragonfly.framework.raas.data.ConversionData;
import com.evrinex.dragonfly.framework.raas.data.ConvertedData;
import com.evrinex.dragonfly.framework.raas.data.Lighting;
import com.evrinex.dragonfly.framework.raas.data.PhotometricLight;
import com.evrinex.dragonfly.framework.raas.monitoring.ucd.TranslationServiceNodeManager;
import com.evrinex.dragonfly.framework.raas.util.SPDCommandUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.framework.util.HTTPConnectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.MultipartPostMethod;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class UCDConvertor implements IConvertor {
	/**
	 * Read once at class load from the properties key, defaulting to 30 seconds; it bounds the
	 * combined wait for both tasks, not each one separately.
	 */
	private static final int TIME_OUT_FOR_REQUEST_IN_SECONDS = PropertiesManager.getProperties().getIntProperty(
			"com.evrinex.dragonfly.framework.raas.convertor.ucd.requestTimeOut", 30);

	@Override
	public ConvertedData convert(ConversionData data) throws RAASException {
		// Rejects null data, empty DFF XML or an empty camera list with code 2001; the camera
		// check is what makes get(0) further down safe.
		if (!validateInputConversionData(data)) {
			throw new RAASException("Invalid conversion data.",
					2001);
		}
		String translationServiceHost = getTranslationServiceHost();
		// A null or empty host from the node manager means no node is available, reported as code
		// 2002.
		if (StringUtil.isEmpty(translationServiceHost)) {
			Logger.error(UCDConvertor.class,
					"No translation service host found.");
			throw new RAASException(
					"No translation service available",
					2002);
		}
		final TranslationServiceCaller tsServiceCaller = new TranslationServiceCaller(
				data, translationServiceHost);
		final ConvertedDataBuilder dataBuilder = new ConvertedDataBuilder(data.getInputDffXml());
		// Two threads so the TS call and the builder run at the same time; both read from the same
		// ConversionData.
		ExecutorService pool = Executors.newFixedThreadPool(2);
		try {
			pool.execute(tsServiceCaller);
			pool.execute(dataBuilder);
			// shutdown accepts no new tasks but lets both submitted tasks finish, so
			// awaitTermination returns true only once both run methods have returned.
			pool.shutdown();
			boolean isTerminated = pool.awaitTermination(
					TIME_OUT_FOR_REQUEST_IN_SECONDS, TimeUnit.SECONDS);
			// On timeout the running tasks are not interrupted by shutdown; convert only reports
			// code 2004.
			if (!isTerminated) {
				throw new RAASException(
						"Translation and conversion threads timed out.",
						2004);	
			}
		} catch (Exception e) {			
			// The timeout RAASException is thrown inside this try, so it is rethrown unchanged
			// here; anything else, such as an InterruptedException from the wait, becomes code
			// 2003.
			if (e instanceof RAASException) {
				throw (RAASException) e;
			}
			throw new RAASException(
					"Something wacky happened in thread pool. " + e.getMessage(),
					2003);
		}
		// Check TS exceptions
		if (tsServiceCaller.tsCallException != null) {
			// Errors from the TS caller are checked first, so when both tasks fail the TS error is
			// the one reported; a stored RAASException keeps its own code, for example 2009 from a
			// bad payload.
			if (tsServiceCaller.tsCallException instanceof RAASException) {
				throw (RAASException) tsServiceCaller.tsCallException;
			} else {
				throw new RAASException(tsServiceCaller.tsCallException
						.getMessage(), 2003);
			}
		}

		// Builder failures are logged with their cause and re-raised as code 2007.
		if (dataBuilder.getDataBuilderException() != null) {
			Logger.error(UCDConvertor.class, "Could not build the converted data successfully", 
					dataBuilder.getDataBuilderException());
			throw new RAASException(dataBuilder.getDataBuilderException().getMessage(), 2007);
		}

		final ConvertedData result = new ConvertedData();
		try {
			// Always take the first camera
			result.setCameraName(data.getCameras().get(0).getName());
			// Reaching here means the caller stored no error, and every path in the caller either
			// sets tsCallException or replaces sceneUrl, so this is the URL derived from the TS
			// response.
			String sceneURL = tsServiceCaller.sceneUrl;
			result.setSceneUrl(sceneURL);
			result.setContentList(dataBuilder.getContentList());
			// Overrides are built here, after both tasks have finished, because they need the
			// material map that only the TS response fills.
			dataBuilder.buildMaterialOverrides(tsServiceCaller.materialMap);
			result.setMaterial_overrides(dataBuilder.getMaterialOverrides());
		} catch (Exception e) {
			Logger.error(UCDConvertor.class, e);
			// Any failure while assembling the result, including from the builder calls, is logged
			// and reported as code 2007.
			throw new RAASException(e.getMessage(), 2007);
		}

		return result;
	}

	private boolean validateInputConversionData(ConversionData data) {
	
		if (data == null) {
			Logger.error(UCDConvertor.class, "Null conversion data sent.");
			return false;
		}
		
		String inputDffXml = data.getInputDffXml();
		if (StringUtil.isEmpty(inputDffXml)) {
			Logger.error(UCDConvertor.class,
					"Input dff xml in conversion data is empty");
			return false;
		}

		List<Camera> inputCameras = data.getCameras();
		if (inputCameras == null || inputCameras.size() < 1) {
			Logger.error(UCDConvertor.class,
					"No cameras found in input conversion data.");
			return false;
		}
		
		return true;
	}
	
	private String getTranslationServiceHost() {
		
		// Host selection is delegated to the shared node manager singleton; the returned value is
		// used as the URL prefix for the translate endpoint.
		TranslationServiceNodeManager tsNodeManager = TranslationServiceNodeManager.getSingleton();
		return tsNodeManager.findAvailableTranslationServiceNode();
	}
	
	// Private class that calls the TS service 
	//  1) Creates the render settings
	//  2) Calls the TS service to convert dff xml to ucd and stores the scene url
	//  3) Converts UCD to SPD
	private static class TranslationServiceCaller implements Runnable {
		
		private final static String TRANSLATION_SERVICE_API = "/service/translate";
		
		private final static String DFF = "dff";
		private final static String RENDER_SETTIGNS = "render_settings";
		private final static String JSON_PAYLOAD = "payload";		
		private final static String JSON_UCD = "ucd";
		private final static String JSON_CAMERAS = "cameras";
		private final static String JSON_LIGHTS="lights";
		private final static String JSON_PHOTOMETRIC_LIGHTS="photometric_lights";
		private final static String JSON_SKY_LIGHT = "skylight";
		private final static String UCD_OUTPUT_PATH="ucdOutputPath";
		private final static String JSON_MATERIALS = "materials";
		private final static String JSON_SUCCESS = "success";

		private final ConversionData data;
		private final String translationServiceHost;
		private String sceneUrl = "dummyUrl";
		private final List<String> cameras = new ArrayList<String>();
		/**
		 * Material key to string value, copied from the payload's materials object and later
		 * passed to the builder by convert.
		 */
		private final Map<String,String> materialMap = new HashMap<String,String>();
		/**
		 * Set instead of thrown because run executes on a pool thread; convert reads it after the
		 * pool terminates, and later assignments replace earlier ones.
		 */
		private  Exception tsCallException = null;
		/**
		 * Kept in a field so error messages in run and parseResponse can include the settings that
		 * were sent; it stays empty if the failure happens before they are built.
		 */
		private String renderSettings = "";
		
		private TranslationServiceCaller(ConversionData data, String translationServiceHost) {
			super();
			this.data = data;			
			this.translationServiceHost = translationServiceHost;
		}
		
		@Override
		public void run() {
			MultipartPostMethod post = null;
			try {
				post = new MultipartPostMethod(translationServiceHost
						+ TRANSLATION_SERVICE_API);				
				// The request is multipart with two parameters: the raw DFF XML and a JSON render
				// settings string.
				post.addParameter(DFF, data.getInputDffXml());
				// Add TS payload stuff: render_settings
				JSONObject json = new JSONObject();
				Object cameraObj = null;
				JSONArray jsonCameraArray = new JSONArray(); 
				for(Camera camera : data.getCameras()) {
					// Each model object serialises itself to the TS format, which is parsed back
					// so it nests as a JSON object rather than an escaped string.
					cameraObj = JSONValue.parse(camera.toTSJSONString());
					jsonCameraArray.add(cameraObj);
				}
				json.put(JSON_CAMERAS, jsonCameraArray);
				
				Object lightObj = null;
				JSONArray jsonLightArray = new JSONArray();
				for(Lighting light : data.getLights()) {
					lightObj = JSONValue.parse(light.toTSJSONString());
					jsonLightArray.add(lightObj);
				}
				json.put(JSON_LIGHTS, jsonLightArray);
				
				JSONArray jsonPLightArray = new JSONArray();
				for(PhotometricLight plight : data.getPhotometricLights()) {
					Object pLightObj = JSONValue.parse(plight.toTSJSONString());
					jsonPLightArray.add(pLightObj);
				}
				json.put(JSON_PHOTOMETRIC_LIGHTS, jsonPLightArray);
				
				Object skyObj = null;
				if(data.getSkyLight() != null) {
					skyObj = JSONValue.parse(data.getSkyLight().toTSJSONString());
				}
				// Without a sky light the key is still sent, with a JSON null value.
				json.put(JSON_SKY_LIGHT, skyObj);
				// The output path sent here and the sceneUrl built in parseResponse share this one
				// prefix.
				json.put(UCD_OUTPUT_PATH, RAASConstants.SCENE_UCD_LOCATION);
								
				renderSettings = json.toString();
				post.addParameter(RENDER_SETTIGNS, renderSettings);
				HttpClient client = new HttpClient(HTTPConnectionUtil
						.getConnectionManager());				
				Logger.info(getClass(), "DFF_TO_UCD");
				long startTime = System.currentTimeMillis();
				// The HTTP status code is not examined; success is judged from the response body
				// in parseResponse.
				client.executeMethod(post);
				long duration = System.currentTimeMillis() - startTime;
				Logger.info(getClass(), "DFF_TO_UCD time(ms):"+duration);
				parseResponse(post.getResponseBodyAsString());
			} catch (Exception e) {
				// Any exception here, including a ClassCastException from parseResponse when the
				// body is not a JSON object or success is not a boolean, is wrapped as code 2003
				// with the settings and host; errors parseResponse stores itself are not affected,
				// since it returns instead of throwing.
				tsCallException = new RAASException(
						"Something wacky happened while sending request to TS."
						+ " The error is " + e.getMessage() + " The Render Settings is " + renderSettings + " TS node is " + translationServiceHost,
						2003);
			} finally {
				if (post != null) {
					// Releasing in finally returns the connection to the shared connection manager
					// on every path, success or failure.
					post.releaseConnection();
				}
			}
		}

		private void parseResponse(String response) {
			String errorMsg = "";
			if (StringUtil.isEmpty(response)) {
				errorMsg = "Translation service returned empty response. TS Host is: " +  translationServiceHost;
				tsCallException = new RAASException(errorMsg, 2003);
				return;
			}
			// JSONValue.parse returns null for text that is not valid JSON, which the null check
			// below reports; a body that parses to an array fails the cast and is handled in run.
			Object obj = JSONValue.parse(response);
			JSONObject jsonObject = (JSONObject) obj;
			if(jsonObject == null) {
				errorMsg = "Response from translation service could not be parsed to a valid json object. TS Host is: " +  translationServiceHost
						+  " and response is " + response;
				tsCallException = new RAASException(errorMsg, 2003);
				return;
			}
			Boolean jsonSuccess = (Boolean) jsonObject.get(JSON_SUCCESS);
			
			// A missing success flag counts as failure, the same as false.
			if (jsonSuccess == null || !jsonSuccess) {
				errorMsg = "Translate failed. TS Host is: " + translationServiceHost + " TS response is " + response
						+ " Render Settings is " + renderSettings;
				tsCallException = new RAASException(errorMsg, 2003);
				return;
			}

			obj = jsonObject.get(JSON_PAYLOAD);
			if (obj == null) {
				errorMsg = "Response from translation service does not contain \"payload\" object. TS Host is: " + 
						translationServiceHost + " and response is " + response;
				tsCallException = new RAASException(errorMsg, 2003);
				return;
			}

			try {
				// The payload is turned back into text and reparsed, so this works whether the
				// service sends an object or a string holding JSON.
				jsonObject = (JSONObject) JSONValue.parse(obj.toString());
				String url = (String) jsonObject.get(JSON_UCD);
				// Only the last path segment of the returned URL is kept and appended to the local
				// UCD location, so a URL ending in /scenes/a1.ucd gives SCENE_UCD_LOCATION +
				// a1.ucd; with no slash lastIndexOf gives -1 and the whole string is kept, and a
				// missing ucd key throws and ends as code 2009.
				sceneUrl = RAASConstants.SCENE_UCD_LOCATION + url.substring(url.lastIndexOf("/")+1, url.length());
				Logger.info(getClass(), "UCD_TO_SPD");
				long startTime = System.currentTimeMillis();
				// The SPD conversion runs inside the TS caller thread, so it counts against the
				// same request timeout.
				SPDCommandUtil.ucd2spd(sceneUrl);
				long duration = System.currentTimeMillis() - startTime;
				Logger.info(getClass(), "UCD_TO_SPD time(ms):"+duration);
				
				//obtain camera references
				JSONArray cameraJSONArray = (JSONArray) jsonObject.get(JSON_CAMERAS);
				if (cameraJSONArray != null) {
					for(Object camera : cameraJSONArray)
						cameras.add(camera.toString());
				}
				//obtain materials to build material overrides
				JSONObject materialObject = (JSONObject) jsonObject.get(JSON_MATERIALS);
				if(materialObject != null) {
					Set<String> materialKeys = materialObject.keySet();
					for(String materialKey : materialKeys) {
						// Material values must be strings; any other type fails the cast and ends
						// as code 2009.
						materialMap.put(materialKey, (String)materialObject.get(materialKey));
					}
				}
			} catch (RAASException e) {
				// A RAASException, as from ucd2spd, is kept with its own code and message instead
				// of being rewrapped.
				tsCallException = e;
			} catch (Exception e) {
				errorMsg = "Parse TS response failed. The error is " + e.getMessage() + " The response is " + response;
				tsCallException = new RAASException(errorMsg, 2009);
			}
		}
		
	}
}
