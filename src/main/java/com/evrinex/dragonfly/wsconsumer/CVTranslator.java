package com.evrinex.dragonfly.wsconsumer;

import com.evrinex.cv.api.Callback;
import com.evrinex.cv.api.File;
import com.evrinex.cv.api.Job;
import com.evrinex.cv.api.JobContext;
import com.evrinex.cv.api.job.Dff2Dwf;
import com.evrinex.cv.api.job.Dff2Dwg;
import com.evrinex.cv.api.job.Dff2Revit;
import com.evrinex.cv.api.transport.HttpGetTransport;
import com.evrinex.cv.api.transport.IJobTransport;
import com.evrinex.cv.api.transport.TransportException;
import com.evrinex.cv.api.validator.InvalidJobException;
import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the source to S3 through CVUploader, then asks the CV backend to convert it. The result
 * is exposed only as a URL through getOutputURL; getOutputData always returns null.
 */
public class CVTranslator implements IFileTranslator {

	private String server = PropertiesManager.getProperties().getProperty("com.evrinex.drg.cvws.server");

	private byte[] input = null;

	private String target = null;

	private String S3URL = null;

	/** list of custom parameters */
	private Map<String, String> params = new HashMap<String, String>();

	@Override
	public void setParameter(String key, String value) {
		params.put(key, value);
	}

	public String getParameter(String key) {
		return params.get(key);
	}

	@Override
	public void setTargetFileType(String ext) {
		this.target = ext;
	}

	@Override
	public String getTargetFileType() {
		return this.target;
	}

	@Override
	public void setInputData(byte[] data) {
		this.input = data;
	}

	@Override
	public byte[] getInputData() {
		return input;
	}

	@Override
	public void setOutputData(byte[] data) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public byte[] getOutputData() {
		return null;
	}

	@Override
	public String getOutputURL() {
		return this.S3URL;
	}

	@Override
	public void translate() throws PersistenceException {
		translate(getInputData(), getTargetFileType());
	}

	/**
	 * Always returns null; the outcome is read from getOutputURL. An upload failure is rethrown
	 * with its message only.
	 */
	@Override
	public byte[] translate(byte[] sourceData, String target) throws PersistenceException {
		this.target = target;
		// upload the data to S3
		String s3Filename = null;
		try {
			// The operation is "dff2" plus the target, e.g. "dff2dwg", and the stored file gets
			// the "dff" extension.
			s3Filename = CVUploader.upload(sourceData, "dff2" + target, "dff");
			if (s3Filename == null)
				throw new PersistenceException("Cannot upload the source file for dff2" + target);
			Logger.debug(CVTranslator.class, "THE CONTENT DFF FILE=" + s3Filename);
			Logger.debug(CVTranslator.class, "THE CONTENT IS\n" + new String(sourceData));
		} catch (Exception ex) {
			Logger.error(CVTranslator.class, ex.getMessage() + ex.getStackTrace().toString());
			throw new PersistenceException(ex.getMessage());
		}

		// Defaults to "true"; any value other than "true", ignoring case, selects the REST path.
		boolean useCVapi = Boolean.parseBoolean(PropertiesManager.getProperties().getProperty("com.evrinex.drg.cv.use-cv-api", "true"));

		if (useCVapi)
			sendRequestUseCVapi(s3Filename);
		else
			sendRequestUseCVREST(s3Filename);
		return null;
	}

	/**
	 * Use CV Api to do query to CV backend server
	 * 
	 * @param inputDffFilePath
	 * @throws com.evrinex.dragonfly.framework.exception.PersistenceException
	 */
	private void sendRequestUseCVapi(String inputDffFilePath) throws PersistenceException {
		/**
		 * Construct input file xml and output file xml
		 */

		String s3Filename = inputDffFilePath;

		// current time in milliseconds names the output file
		String name = System.currentTimeMillis() + "";

		// e.g. target "dwg" at time 1000 gives "Conversion/dff2dwg/1000.dwg"; two calls in the
		// same millisecond share this name.
		String outputFile = "Conversion/dff2" + target + "/" + name + "." + target;
		String bucket = "autodesk-content-dragonfly";
		File inputDff = new File(s3Filename);
		String inputXml = inputDff.toXML();
		Logger.debug(CVTranslator.class, "input file xml:" + inputXml);
		String outputURI = File.createS3FileUri(bucket, outputFile);
		File outputCad = new File(outputURI);
		String outputXml = outputCad.toXML();
		Logger.debug(CVTranslator.class, "out file xml:" + outputXml);

		/**
		 * Construct call back with job context
		 */
		String cbsite = PropertiesManager.getProperties().getProperty("com.evrinex.drg.cv.api.callback.site");
		Callback cb = Callback.createHttpCallback(cbsite);

		/**
		 * Construct dff2xxx job using viewtype and structure only params
		 */
		Job job = null;
		// Only "3D", ignoring case, or a missing value counts as 3D, and the job gets the negation
		// as its 2D flag; only "1" turns on structure-only.
		Boolean viewtypeIs3D = getParameter("viewtype") == null || getParameter("viewtype").equalsIgnoreCase("3D");
		Boolean structureonly = "1".equalsIgnoreCase(getParameter("structureonly"));
		try {
			// Only dwg, rvt and dwf targets build a job.
			if (this.target.equalsIgnoreCase("dwg"))
				job = new Dff2Dwg(inputDff, outputCad, structureonly, !viewtypeIs3D, cb);
			else if (this.target.equalsIgnoreCase("rvt"))
				job = new Dff2Revit(inputDff, outputCad, structureonly, !viewtypeIs3D, cb);
			else if (this.target.equalsIgnoreCase("dwf"))
				job = new Dff2Dwf(inputDff, outputCad, structureonly, !viewtypeIs3D, cb);
		} catch (Exception ex) {
			Logger.error(CVTranslator.class, " Throw exception when create Dff2xxx job" + ex.getMessage() + "at\n"
					+ ex.getStackTrace().toString());
		}

		if (job == null)
			throw new PersistenceException("Cannot create conversion job for target " + this.target);
		String jobxml = job.toXML();
		Logger.debug(CVTranslator.class, "JobXml:" + jobxml);

		String convertSite = PropertiesManager.getProperties().getProperty("com.evrinex.drg.cv.api.convert.site");
		IJobTransport jobTransporter = new HttpGetTransport(convertSite);

		/**
		 * Construct context for job transport
		 */
		JobContext jc = JobContext.createJobContext(job);

		String jcxml = jc.toXML();
		Logger.debug(CVTranslator.class, "JobContext = " + jcxml);

		try {
			/**
			 * Send the request to the CV server via the job transporter
			 */

			JobContext jcreturened = null;
			// The context is sent until a reply arrives, at most 8 times, with a 10 ms pause after
			// each send.
			int trying = 8;
			for (int i = 0; i < trying && jcreturened == null; ++i) {
				try {
					jcreturened = jobTransporter.send(jc);
					Thread.currentThread();
					Thread.sleep(10);
				} catch (InterruptedException ex) {
					Logger.error(CVTranslator.class, ex);
				}
			}
			jcxml = jcreturened.toXML();
			Logger.debug(CVTranslator.class, "Returned JobContext = " + jcxml);

			Job j = jcreturened.getJob(0);
			jobxml = j.toXML();
			Logger.debug(CVTranslator.class, "Returned job = " + jobxml);
		} catch (InvalidJobException ex) {
			Logger.error(CVTranslator.class, " Throw exception when transporting jobcontext" + ex.getMessage() + "at\n"
					+ ex.getStackTrace().toString());
			throw new PersistenceException("Cannot send the conversion job for target " + this.target, ex);
		} catch (TransportException ex) {
			Logger.error(CVTranslator.class, " Throw exception when transporting jobcontext" + ex.getMessage() + "at\n"
					+ ex.getStackTrace().toString());
			throw new PersistenceException("Cannot send the conversion job for target " + this.target, ex);
		}

		Logger.debug(CVTranslator.class, "S3 url =\n" + outputURI);
		// This is the output location the job was told to write to, set once the job was sent.
		this.S3URL = outputURI;
	}

	/**
	 * Use REST httpUrlConnection to send http request to CV server and get the
	 * response
	 * 
	 * @param inputDffFilePath
	 * @throws com.evrinex.dragonfly.framework.exception.PersistenceException
	 */
	private void sendRequestUseCVREST(String inputDffFilePath) throws PersistenceException {
		/**
		 * send command to CV backend server
		 */
		String s3Filename = inputDffFilePath;
		String resp = null;
		try {
			// The server value is joined directly before "result?", so it must end with a path
			// separator. Defaults: timeout 60000, viewtype 3D, structureonly "false". The
			// operation comes from the property "com.evrinex.drg.cvws." plus the lowercased
			// target.
			String sender = String.format(
							server + "result?url=%s&operation=%s&timeout=%s&viewtype=%s&structureonly=%s"
							, URLEncoder.encode(s3Filename)
							, PropertiesManager.getProperties().getProperty("com.evrinex.drg.cvws." + this.target.toLowerCase())
							, PropertiesManager.getProperties().getProperty("com.evrinex.drg.cvws." + this.target.toLowerCase() + ".timeout", "60000")
							, this.getParameter("viewtype") == null ? "3D" : this.getParameter("viewtype")
							, this.getParameter("structureonly") == null ? "false" : this.getParameter("structureonly"));

			Logger.info(CVTranslator.class, "send command: " + sender);

			HttpURLConnection conn = null;

			// open connection
			URL url = new URL(sender);
			conn = (HttpURLConnection) url.openConnection();

			// receive response
			resp = receiveResponse(conn);
			Logger.debug(CVTranslator.class, "CONTENT Conversion Response =\n" + resp);

		} catch (Exception ex) {
			Logger.error(CVTranslator.class, ex);
		}

		// On any failure the output URL keeps its previous value.
		if (resp == null)
			return;

		String s3url = resp.substring(resp.indexOf("CDATA") + 6, resp.indexOf("]]"));
		Logger.debug(CVTranslator.class, "S3 url =\n" + s3url);
		this.S3URL = s3url;
	}

	/**
	 * Read response from the given URL connection.
	 * 
	 * @param conn
	 * @return
	 * @throws Exception
	 */
	private static String receiveResponse(HttpURLConnection conn) throws Exception {
		Logger.info(CVTranslator.class, "Start receiving data from server.");

		StringBuilder builder = new StringBuilder();
		// Lines are joined without their line breaks, so the CDATA extraction sees one line.
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String buffer;
			while ((buffer = reader.readLine()) != null) {
				builder.append(buffer);
			}
		} finally {
			if (reader != null)
				reader.close();
			conn.disconnect();
		}

		Logger.info(CVTranslator.class, "Finish receiving data from server.");

		return builder.toString();
	}

}
