/*
 * Converts a file named by a URL into the spd format. It downloads the file into a ucd folder
 * under the dynamic content directory, runs the conversion into an spd folder and an upload path,
 * and answers with JSON holding the resulting URL. Any exception becomes an errorMsg entry. The
 * finally block always adds errorCode and prints the JSON. The writer and the result JSON are
 * instance fields, shared by the try and finally blocks.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.framework.raas.util.ContentUtil;
import com.evrinex.dragonfly.framework.raas.util.SPDCommandUtil;
import com.evrinex.dragonfly.framework.util.Logger;

import java.io.File;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class RaasUcdToSpd extends BaseAction
{

	private static final String TYPE_CONTENT = "TYPE_CONTENT";
	private static final String TYPE_MATERIAL = "TYPE_MATERIAL";
	private static final String SPD_S3_PREFIX = "http://spd-bucket.example";
	
	/** 
     * @return the ucdUrl
     */
    public String getUcdUrl()
    {
        return ucdUrl;
    }

    /**
     * @param value the ucdUrl to set
     */
    public void setUcdUrl(String value)
    {
        this.ucdUrl = value;
    }

    private String ucdUrl;
    /**
     * Stays -1 when the conversion succeeds and is set to 0 once an exception is caught; it is
     * sent as the errorCode field.
     */
    private int errorCode = -1; 
	JSONObject returnJson = new JSONObject();
	private PrintWriter out;
	@Override
	protected String executeAction(final HttpServletRequest request,final HttpServletResponse response)
	throws Exception
	{
		out = response.getWriter();
		try {
			String input=SPDCommandUtil.DYNAMIC_CONTENT_DIR + "/ucd";
			String output=SPDCommandUtil.DYNAMIC_CONTENT_DIR + "/spd";
			String uploadput="hs/spd/content/dynamic2/";
			File inputDir=new File(input);
			// mkdir creates only the last folder, so the dynamic content directory itself has to
			// exist already.
			if(!inputDir.exists()){
				inputDir.mkdir();
			}
			File outputDir=new File(output);
			if(!outputDir.exists()){
				outputDir.mkdir();
			}
			// The name and extension come from the last path segment split on dots: "model.ucd"
			// gives "model" and "ucd", and "model.v2.ucd" gives "model" and "v2". A segment
			// without a dot makes tmpArray2[1] throw, which lands in the catch block.
			String []  tmpArray= ucdUrl.split("/");
			String[] tmpArray2 =  tmpArray[tmpArray.length-1].split("\\.");
			String fileName = tmpArray2[0];
			String fileExt = tmpArray2[1];
			
			String ucdFilePath = input+"/"+fileName+"."+fileExt;
			String spdFilePath = output +"/"+fileName+".spd";
			
			File ucdFile = new File(ucdFilePath);
			// Any earlier local copy is removed before the download writes to the same path.
			if(ucdFile.exists()){
				ucdFile.delete();
			}
			ContentUtil.downloadFile(ucdUrl, ucdFilePath);
			// The same relative upload path is used by the conversion call and in the returned
			// spdUrl.
			String uploadFile = uploadput+"/"+fileName+".spd";
			SPDCommandUtil.ucd2spd(ucdFilePath, spdFilePath, uploadFile);
			
			String spdUrl = SPD_S3_PREFIX + "/" +uploadFile;
			returnJson.put("spdUrl",spdUrl);
		}
		catch (Exception e){
		    returnJson.put("errorMsg",e.getMessage());
		    Logger.error(this.getClass(), e.getMessage());
		    errorCode =0;
		}
		finally{
			returnJson.put("errorCode",errorCode);
			out.print(returnJson.toString());
			// always answer with the JSON result, whatever was thrown
			return null;
		}
	}
}
