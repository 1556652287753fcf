/*
 * Submits render jobs to a RAAS endpoint from the command line, and also has helpers that derive
 * content IDs, download a URL to a file and copy a file. main takes one of two paths: with type
 * "BySeekID", readSpreadsheets builds one ucd path per spreadsheet row; otherwise the given ucd
 * path is used as is. Both paths end in renderSPD. renderSPD cuts a seek ID out of the path at
 * specialKey, fills the jsonformat template, posts it with an OAuth header and logs the returned
 * job id. specialKey and jsonformat are static state shared by these methods.
 */
package com.evrinex.dragonfly.framework.raas.util;

import com.evrinex.dragonfly.framework.raas.JobStatus;
import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.raas.auth.OAuthHelper;
import com.evrinex.dragonfly.framework.raas.render.RAASManager;
import com.evrinex.dragonfly.framework.raas.render.job.RAASSPDJob;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.framework.util.pipeline.ImageValidateUtil;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;

import jxl.Sheet;
import jxl.Workbook;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.logging.LogFactory;

/**
 * Helper functions that relevant to download or copy files
 */
public class ContentUtil {
	
	/**
	 * Marker substring; both the content ID and the seek ID are taken from the point where it
	 * first appears in a path.
	 */
	private static final String specialKey = "H4sIAAA";

    /**
     * Generate the content Id from a content URI
     */
    public static String generateContentIdWithFamilyProperties(String hsContentURI) {
        if(hsContentURI == null)
            return null;

        // URI without the special key
        if (hsContentURI.indexOf(specialKey) == -1) {
            // Without the marker, every slash and space becomes an underscore, e.g. "a/b c"
            // becomes "a_b_c".
            return hsContentURI.replace("/", "_").replace(' ','_');
        }

        // URI with the special key but no path
        if (hsContentURI.indexOf("/") == -1)
            return hsContentURI;

        // The last segment, with its leading slash, counts as a file name when it has a dot, and
        // it is then dropped. E.g. "root/<key>x/y/img.jpg" keeps "<key>x/y" and returns
        // "<key>x_y".
        String file = hsContentURI.substring(hsContentURI.lastIndexOf("/"));
        boolean isFileURI = file.contains(".");
        String partialID = hsContentURI.substring(hsContentURI.indexOf(specialKey), isFileURI ? hsContentURI.lastIndexOf("/") : hsContentURI.length());
        // A URI ending in "/" has "/" as its last segment, with no dot, so the rest is kept whole;
        // the trailing slash is trimmed so the ID does not end in "_".
        if (partialID.endsWith("/"))
            partialID = partialID.substring(0, partialID.length() - 1);
        return partialID.replace("/", "_").replace(' ','_');
    }

	/**
	 * Streams the URL body into the named file, sending a browser-style User-Agent header.
	 */
	public static void downloadFile(String url, String filename)
			throws Exception {
		BufferedInputStream in = null;
		FileOutputStream fout = null;
		try {
			URL urlStr = new URL(url);
			URLConnection uc = urlStr.openConnection();
			uc.addRequestProperty("User-Agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.0)");
			uc.connect();

			in = new BufferedInputStream(uc.getInputStream());
			fout = new FileOutputStream(filename);

			final byte data[] = new byte[1024];
			int count;
			// Each read asks for at most 20 bytes and stops at end of stream (-1).
			while ((count = in.read(data, 0, 20)) != -1) {
				fout.write(data, 0, count);
			}
		} finally {
			if (in != null) {
				in.close();
			}
			if (fout != null) {
				fout.close();
			}
		}
	}
	
	public static void copyFile(String sourceFileName, String targetFileName) throws Exception{
		// The source is opened before the try, so a missing source throws before the target file
		// is created.
		FileInputStream fis = new FileInputStream(sourceFileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(targetFileName);
			byte[] buff = new byte[1024];
			int readed = -1;
			while ((readed = fis.read(buff)) > 0) {
				fos.write(buff, 0, readed);
			}
		} finally {
			if (fis != null) {
				fis.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
	}
	
	/**
	 * Expects url, ucd file, timestamp, log file and type. "BySeekID" also needs a sixth argument
	 * naming the spreadsheet, which is resolved under the preprocess directory property.
	 */
	public static void main(String[] args) throws Exception {
		Logger.disableHttpClientLog();
		LogFactory.releaseAll();
		if(args.length < 5 || (args[4].equals("BySeekID") && args.length < 6)){
			System.out.println("Usage: $rendersite, $renderucdfile, $renderTimestamp, $renderLog, $type");
			return;
		}
		String url = args[0];
		String ucdfile = args[1];
		String timestamp = args[2];
		String logFile = args[3];
		String type = args[4];
		if(type.equals("BySeekID")){
			// "batch1" becomes "batch1.xls"; a name that already contains ".xls" anywhere is left
			// unchanged.
			String seekIDs = args[5].indexOf(".xls") > -1 ? args[5] : args[5] + ".xls";
			readSpreadsheets(PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.raas.content.preprocess.dir") + seekIDs, url, ucdfile, timestamp, logFile);	
		} else{
			renderSPD(url, ucdfile, timestamp, logFile);
		}
	}
	
	/**
	 * Reads seek IDs from the first sheet of a spreadsheet and submits a render job for each row
	 */
	private static void readSpreadsheets(String fileName, String url, String ucdfile, String timestamp, String logFile){

		if(StringUtil.isEmpty(fileName))
			return;
		InputStream is = null;
		Workbook rwb = null;
		try{
			int seekIDColumn = 0;
			int alternateColumn = 0;
			is = new FileInputStream(fileName);
			rwb = Workbook.getWorkbook(is);
		
			// Row 0 of the first sheet is read as the header. A column that is not found there
			// keeps index 0.
			Sheet rs = rwb.getSheet(0);
			int columns = rs.getColumns();
			for(int i = 0; i < columns; i++){
				if(rs.getCell(i, 0).getContents().equalsIgnoreCase("Seek ID")){
					seekIDColumn = i;
				}
				else if(rs.getCell(i, 0).getContents().equalsIgnoreCase("ALTERNATE IMAGES CAPTION")){
					alternateColumn = i;
				}
			}
			int rows = rs.getRows();
			for(int i = 0; i < rows; i++){
				// Each row is compared with the next, and the last row with none; any exception in
				// this check skips the row instead of ending the loop.
				try{
					// only the last row of the same seek ID is rendered unless it has a family value
					if(i + 1 < rows && rs.getCell(seekIDColumn, i).getContents().equals(rs.getCell(seekIDColumn,i + 1).getContents()) &&
						rs.getCell(alternateColumn + 1, i).getContents().isEmpty())
						continue;
				} catch(Exception ex){
					continue;
				}
				// stop at the first empty row
				try{
					if(rs.getCell(0, i) == null || rs.getCell(0, i).getContents().isEmpty())
						break;
				} catch(Exception ex){
					break;
				}
				// skip header line
				if(rs.getCell(0, i).getContents().equalsIgnoreCase("ID"))
					continue;
				String familyURL = "";
				// Reads up to 9 family columns to the right of the caption column and stops at the
				// first empty one. Each value is followed by "/".
				for(int j = alternateColumn + 1; j < alternateColumn + 10; j++){
					try{
						if(rs.getCell(j, i) == null || rs.getCell(j, i).getContents().isEmpty())
							break;
					} catch(Exception ex){
						break;
					}
					familyURL += rs.getCell(j, i).getContents()+"/";
				}
				// E.g. seek ID "S1" with family values "A" and "B" gives "S1/A/B/product.ucd".
				// renderSPD requires specialKey in this path; without it, its substring throws,
				// and that exception ends the whole loop through the catch below.
				ucdfile = rs.getCell(seekIDColumn, i).getContents() + "/" + familyURL + "product.ucd";
				renderSPD(url, ucdfile, timestamp, logFile);
			}
		} catch(Exception e){
			// Any failure outside the per-row checks prints this one message and leaves the
			// remaining rows unsubmitted.
			System.out.println("Error in read spreadsheets!");
		} finally {
			// The workbook is closed before its stream, and errors from closing the stream are
			// ignored.
			if(rwb != null)
				rwb.close();
			if(is != null){
				try{
					is.close();
				} catch(Exception ex){
				}
			}
		}
	}

	
	/**
	 * Submits a render job for the given ucd or spd file and logs the job id
	 */
	private static void renderSPD(String url, String ucdfile, String timestamp, String logFile){
		
		// Backslashes are turned into slashes so that lastIndexOf("/") also finds the directory in
		// Windows paths.
		ucdfile = ucdfile.replace('\\', '/');
		if(!ucdfile.endsWith(".ucd") && !ucdfile.endsWith(".spd")){
			System.out.println("can not find ucd or spd file");
			return;
		}
		
		String ucdpath = ucdfile.substring(0, ucdfile.lastIndexOf("/"));
		// The seek ID runs from the first specialKey to the end of the directory, e.g.
		// "c:\d\<key>abc\product.ucd" gives "<key>abc".
		String seekId = ucdpath.substring(ucdpath.indexOf(specialKey));
		// Spaces become %20. The first %s gets the seek ID and the second gets timestamp/seekId,
		// e.g. timestamp "t1" and "<key>a b" give "<key>a%20b" and "t1/<key>a%20b".
		String json = String.format(jsonformat, seekId.replace(" ", "%20"), timestamp + "/" + seekId.replace(" ", "%20"));
		String responseStr = "";
		PostMethod post = null;
		HttpClient client = new HttpClient();
		try {
			post = new PostMethod(url);
			// OAuth authorization header
			String parameters = OAuthHelper.buildQueryUrl2(url, "POST", RAASManager.RAAS_OAUTH_CONSUMER_KEY, RAASManager.RAAS_OAUTH_CONSUMER_SECRET);
			post.setRequestHeader("Authorization", parameters);
			post.setRequestHeader("Content-Type", "application/json");
			post.setRequestHeader("Accept", "application/json");
			post.setRequestEntity(new StringRequestEntity(json, "application/json", null));
			int status = client.executeMethod(post);
			// Any status other than 200 returns without writing to the log.
			if (status != 200) {
				responseStr = "JobSubmission:Request to RAAS failure. Status code is:" + status;
				System.out.println(responseStr);
				return;
			}

			responseStr = post.getResponseBodyAsString();
			// The body is URL-decoded before the job status is parsed out of it.
			responseStr = URLDecoder.decode(responseStr, "UTF-8");
			System.out.println(responseStr);
			
			JobStatus jobStatus = RAASSPDJob.getJobStatusFromResponse(responseStr);
			
			// The log gets one "jobId,seekId" entry for each accepted submission.
			ImageValidateUtil.writeLog(logFile, jobStatus.getId() + "," + seekId);
			
		} catch (Exception ex) {
			// Any exception, including a failed parse, prints this generic message and writes
			// nothing to the log.
			responseStr = "JobSubmission:Request to RAAS failure.";
			System.out.println(responseStr);
			return;
		} finally {
			// The connection is released on every exit path, including the early returns.
			if (post != null)
				post.releaseConnection();
		}
	}
	
	
	 /**
	  * Request template with exactly two %s placeholders: the seek ID in the assembly FileUrl and
	  * timestamp/seekId in the upload FileUrl under the RAASConstants storage prefix. Every other
	  * value is fixed. The template goes through String.format, so any literal percent sign added
	  * to it must be written as %%.
	  */
	 private static String jsonformat = "{ 'ConsumerServiceKey' : 'hs',  'Scenes' : [ { 'Renderings' : [ { 'ImageInfo' : { 'Actions' : [ 'Render' ],  'Assemblies' : [ { 'FileInfo' : { 'AccessKey' : 'hs'," + 
			 "'AccessLevel' : 'Public',  'FileUrl' : 'http://render-assets.example/hs/spd/content/%s/product.spd'," + 
			 "'Type' : 'S3'},'Transform' : '1.0 0.0 0.0 0.0 0.0 1.0 0.0 0.0 0.0 0.0 1.0 0.0 0 43.07040000000006 50.527999999999999 1.0'}, { 'FileInfo' : { 'AccessKey' : 'hs'," + 
			 "'AccessLevel' : 'Public',  'FileUrl' : 'http://render-assets.example/hs/spd/content/LIGHTING/product.spd'," +
			 "'Type' : 'S3' }, 'Transform' : '1.0 0.0 0.0 0.0 0.0 1.0 0.0 0.0 0.0 0.0 1.0 0.0 -0.46240000000011605 0.21600000000012187 107.0 1.0'}  ]," +
			 "'ImageParams' : { 'RenderImageFormat' : 'jpg','RenderResolutionX' : 640,'RenderResolutionY' : 400,'ResultFileName' : '01da82fd-d3ea-404a-aa10-1e25ecda739f'}," + 
			 "'MaterialOverrides' : null,'Render' : { 'ExposureType' : 'Advanced','RenderCameraName' : 'camera0','RenderKernel' : 'default','RenderQuality' : 'high','RenderingType' : 'image'}," + 
			 "'Storage' : { 'UploadInfo' : { 'AccessKey' : 'hs','AccessLevel' : 'Public','FileUrl' : '" + RAASConstants.RAAS_STORAGE_PREFIX + "/raas-spd-verification/content/%s','Type' : 'S3'} }," + 
			 "'SunStudy' : null,'ToneMap' : { 'exposure' : 8,'highlights' : 0.25,'midtones' : 1,'saturation' : 1,'shadows' : 0.20000000000000001,'whitepoint' : 6500}} } ]," + 
			 "'SceneInfo' : { 'SceneId' : '9780edcc-f53e-4282-9abf-40d3229cd823', 'SourceFileInfo' : { 'AccessKey' : 'hs','AccessLevel' : 'Public'," + 
			 "'FileUrl' : 'http://render-assets.example/hs/spd/pipeline/486a611a-dd61-48ec-afcb-872ded459289.spd','Type' : 'S3'}} } ]," + 
			 "'UserInfo' : { 'EmailFlag' : false,'Type' : 2, 'UserID' : 'render.user@mail.example'}}";
}
