/*
 * Drives external SPD tool scripts and a remote conversion service to turn UCD or ZIP scene files
 * into SPD files and upload them. The one-argument ucd2spd normalises paths with SPDConvertUtil
 * and passes them to the three-argument form, which checks that files exist, runs the conversion
 * script and uploads the result. Every script launch goes through runCommand, which limits each
 * run to TIMEOUT seconds and maps timeouts and launch errors to FAILURE. Tool paths come from the
 * settings and are read once, when the class loads.
 */
package com.evrinex.dragonfly.framework.raas.util;

import com.evrinex.dragonfly.framework.raas.RAASException;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PersistenceUtil;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.framework.util.HTTPConnectionUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.json.JSONObject;

/**
 * SPD ucd to spd convert util class
 *
 */
public class SPDCommandUtil {

	// The SPD tools and their folders, from the settings (defaults: where the render servers keep them).
	private static final String JSONFILE = PropertiesManager.getProperties().getProperty(
			"com.evrinex.dragonfly.framework.raas.spdtools.rendering.json", "/home/homestyle/spdtools/release_7000/rendering.json");
	private static final String UCD2SPD_TOOL = PropertiesManager.getProperties().getProperty(
			"com.evrinex.dragonfly.framework.raas.spdtools.ucd2spd", "/mnt/spdtools/release/ucd2spd.sh");
	private static final String CONVERT_TOOL = PropertiesManager.getProperties().getProperty(
			"com.evrinex.dragonfly.framework.raas.spdtools.convert", "/home/homestyle/spdtools/convert/ucd2spd.sh");
	private static final String RENDERING_TOOL = PropertiesManager.getProperties().getProperty(
			"com.evrinex.dragonfly.framework.raas.spdtools.rendering", "/mnt/dragonfly/Main/raas-rendering.sh");
	public static final String DYNAMIC_CONTENT_DIR = PropertiesManager.getProperties().getProperty(
			"com.evrinex.dragonfly.framework.raas.spdtools.dynamic.dir", "/mnt/spdtools/content/dynamic");
	private static final String UCD = ".ucd";
	private static final String ZIP = ".zip";

	// success code mapping SPD command tool result
	private static final int SUCCESS = 0;
	/**
	 * Also compared with the return value of uploadSingleFile, so that method shares this code.
	 */
	private static final int FAILURE = 1;

	// timeout in seconds
	private static final long TIMEOUT = 1200;

	private static int currentPortIndex = 0;
	private static final int TS_PORT_START = PropertiesManager
			.getProperties()
			.getIntProperty(
					"com.evrinex.dragonfly.framework.raas.convertor.monitoring.ts.port.start",
					7001);
	private static final int TS_PORT_END = PropertiesManager
			.getProperties()
			.getIntProperty(
					"com.evrinex.dragonfly.framework.raas.convertor.monitoring.ts.port.end",
					7026);

	/**
	 * Converts a ucd or zip file to spd and uploads it
	 * 
	 * @param input
	 * @return success code
	 */
	public static int ucd2spd(String input) throws RAASException {
		// The extension test uses lastIndexOf, not a suffix check, so "a.ucd.bak" also passes;
		// rejected input returns FAILURE instead of throwing.
		if (StringUtil.isEmpty(input)
				|| (input.toLowerCase().lastIndexOf(UCD) == -1 && input
						.toLowerCase().lastIndexOf(ZIP) == -1)) {
			return FAILURE;
		}

		input = SPDConvertUtil.removePrefix(input);
		// The same path becomes "/local/nfs/hs/spd/a.spd": zip or ucd turns into spd, "/ucd/" into
		// "/spd/", and spaces into "%20".
		String output = SPDConvertUtil.getNormalizedFileUrl(input);

		// The upload key starts after the first slash of "/hs/", e.g. "hs/spd/a.spd" for the path
		// above.
		return ucd2spd(input, output,
				output.substring(output.indexOf("/hs/") + 1));
	}

	/**
	 * URL invoke for spd convertor service
	 * 
	 * @param url
	 * @param type
	 * @return
	 * @throws Exception
	 */
	public static String ucd2spd(String url, int type) throws Exception {
		// Asks the remote converter to convert the UCD at url and returns the SPD URL it reports;
		// an HTTP or service error is thrown as an Exception.
		String spdUrl = "";

		String api = "http://ucd-convertor.example/ucdtospd.do";

		NameValuePair[] pairs = new NameValuePair[2];
		pairs[0] = new NameValuePair("ucdUrl", url);
		pairs[1] = new NameValuePair("type", String.valueOf(type));

		GetMethod get = new GetMethod(api);

		try {
			get.setQueryString(pairs);
			HttpClient httpClient = new HttpClient(
					HTTPConnectionUtil.getConnectionManager());

			int status = httpClient.executeMethod(get);

			// get response, check if it is success
			String response = get.getResponseBodyAsString();

			if (status != HttpStatus.SC_OK) {
				Logger.error(SPDCommandUtil.class, response);
				throw new Exception("http status is not 200: " + response);
			}

			JSONObject responseJson = new JSONObject(response);

			int errorCode = responseJson.getInt("errorCode");

			// The service signals success with errorCode -1; any other value throws with its
			// errorMsg.
			if (errorCode != -1) {
				throw new Exception(responseJson.getString("errorMsg"));
			}

			spdUrl = responseJson.getString("spdUrl");
		} finally {
			// The connection goes back to the shared manager even when parsing or the service
			// check throws.
			get.releaseConnection();
		}

		return spdUrl;
	}

	/**
	 * Validates the input, skips existing dynamic scenes, and runs the tool with input, output and
	 * uploadKey. It then uploads output under key uploadKey. Code 2016 marks a missing file or
	 * failed conversion; 2015 marks a failed upload.
	 */
	public static int ucd2spd(String input, String output, String uploadKey) throws RAASException 
	{

		if (StringUtil.isEmpty(input) || StringUtil.isEmpty(output)) {
			throw new RAASException("ucd2spd - file doesn't exist: " + input
					+ ", " + output, 2016);
		}

		// The input may be an http URL, checked with HEAD, or a local path.
		if (!isFileExist(input)) {
			Logger.warn(SPDCommandUtil.class, "ucd2spd - file doesn't exist: "
					+ input);
			throw new RAASException("ucd2spd - file doesn't exist: " + input,
					2016);
		}

		// dynamic scene spd already exists, skip converting
		if (output.indexOf("scenes/dynamic")>-1 && isFileExist(output)) {
			return SUCCESS;
		}

		// mkdir
		String outputdir=DYNAMIC_CONTENT_DIR;
		// The dynamic content folder is created before the tool runs.
		if(!isFileExist(outputdir))
		{
			File file=new File(outputdir);
			file.mkdirs();
		}

		String toolPath = UCD2SPD_TOOL;
		String[] commands = new String[] { toolPath, input, output, uploadKey };

		// A nonzero exit code, a timeout and a launch error are all reported the same way here.
		if (runCommand(commands) != SUCCESS) 
		{
			throw new RAASException("Converted Scene UCD to SPD fail!",
					2016);
		}
		
		//upload scene spd
    	String bucket = "autodesk-dragonfly-raas";			
    	String fileExt = "spd";
		
		PersistenceUtil persistenceUtil = new PersistenceUtil();

		// Only a return of FAILURE (1) counts as a failed upload; any other value is taken as
		// success.
		if (persistenceUtil.uploadSingleFile(bucket, output, uploadKey,fileExt) == FAILURE)
		{
			 throw new RAASException("Upload scene spd to s3 fail!", 2015);				
		}

		return SUCCESS;
	}
	
	/**
	 * Runs the rendering script with no arguments and returns its exit code, or FAILURE on timeout
	 * or launch error.
	 */
	public static int doRendering() {

		String toolPath=RENDERING_TOOL;
		String[] commands = new String[] { toolPath };
		return runCommand(commands);
	}

	/**
	 * Overwrites the rendering settings file with json in the platform default charset; it returns
	 * SUCCESS or throws.
	 */
	public static int generateJsonFile(String json) throws Exception {
		File file = new File(JSONFILE);
		BufferedWriter output = new BufferedWriter(new FileWriter(file));
		try {
			output.write(json);
		} finally {
			output.close();
		}

		return SUCCESS;
	}

	public static boolean isFileExist(String fileUrl) {
		try {
			// Only spaces are encoded, so any other character must already be valid in a URI,
			// otherwise the syntax error gives false.
			if (fileUrl.indexOf("http://") > -1) {
				fileUrl = fileUrl.replace(" ", "%20");

				URI uri = new URI(fileUrl);
				HttpURLConnection con = (HttpURLConnection) uri.toURL()
						.openConnection();
				con.setRequestMethod("HEAD");

				// Only a 200 reply counts as existing.
				return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
			} else {
				return new File(fileUrl).exists();
			}
		} catch (URISyntaxException ex) {
			Logger.debug(SPDCommandUtil.class,
					"SPD isFileExist: " + ex.getMessage());
		} catch (MalformedURLException ex) {
			Logger.debug(SPDCommandUtil.class,
					"SPD isFileExist: " + ex.getMessage());
		} catch (IOException ex) {
			Logger.debug(SPDCommandUtil.class,
					"SPD isFileExist: " + ex.getMessage());
		}

		// Any URI or I/O error is logged at debug level and reported as missing.
		return false;
	}

	public static String convertToSPD(String ucdFileName) {
		String spdFileName = "";

		if (StringUtil.isEmpty(ucdFileName)) {
			return spdFileName;
		}

		// For a product.ucd path the tool gets the parent folder, e.g. "/c/item/product.ucd"
		// becomes "/c/item" and returns "/c/item/product.spd"; a failed run returns "".
		if (ucdFileName.toLowerCase().indexOf("product.ucd") > -1) {
			ucdFileName = ucdFileName
					.substring(0, ucdFileName.lastIndexOf("/"));
		}

		String toolPath = CONVERT_TOOL;
		String[] commands = new String[] { toolPath, ucdFileName };
		int exitCode = runCommand(commands);
		if (exitCode == SUCCESS) {
			spdFileName = ucdFileName + "/product.spd";
		}

		return spdFileName;
	}

	private static int runCommand(final String[] commands) {
		BufferedReader br = null;
		ExecutorService service = null;

		try {
			// Merging both streams means one reader drains all output, so the tool cannot stall on
			// a full error pipe.
			final Process process = new ProcessBuilder(commands)
					.redirectErrorStream(true).start();

			br = new BufferedReader(new InputStreamReader(
					process.getInputStream()));// Output
			final BufferedReader reader = br;
			final StringBuilder sb = new StringBuilder();

			// set 20 mins timeout for spd tool
			Callable<Integer> call = new Callable<Integer>() {
				// Reads output to end of stream before waiting, so the exit code is collected only
				// after all output has been consumed.
				public Integer call() throws Exception {
					String line;
					while ((line = reader.readLine()) != null) {
						sb.append(line).append("\r\n");
					}
					process.waitFor();
					return process.exitValue();
				}
			};

			// Running the read on a worker thread lets the caller bound its wait with the Future.
			service = Executors.newSingleThreadExecutor();
			Future<Integer> ft = service.submit(call);
			int exit = SUCCESS;

			try {

				// TIMEOUT is 1200 seconds, so a run may take up to 20 minutes.
				exit = ft.get(TIMEOUT, TimeUnit.SECONDS);

			} catch (TimeoutException e) {

				Logger.debug(SPDCommandUtil.class,
						"SPD Timeout: " + e.getMessage());

				// A hung tool does not outlive the call, and the call is reported as failed.
				process.destroy();
				return FAILURE;
			}

			// Standard error is merged into standard output, which is read while the tool runs.

			Logger.debug(SPDCommandUtil.class,
					"SPD Output: " + sb.toString() + "exitCode: " + exit);

			return exit;

		} catch (Exception e) {

			Logger.debug(SPDCommandUtil.class,
					"SPD Exception: " + e.getMessage());

			// the tool could not be run
			return FAILURE;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					Logger.error(SPDCommandUtil.class, e.getMessage());
				}
			}

			if (service != null) {
				// shutdown stops new tasks but does not interrupt the read; the worker thread ends
				// once its reader returns.
				service.shutdown();
			}
		}
	}

}
