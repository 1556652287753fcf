/*
 * Checks that local content files also exist on a remote content server, then writes a pass/fail
 * summary to a log file. In folder mode, main sets the log name and calls traverse. traverse walks
 * the tree depth-first, and verify sends an HTTP HEAD request for each file whose path holds the
 * marker string. The four counters and the list of failed ids are instance state that verify fills
 * and writeLog reads, so writeLog must run after the walk ends.
 */
package com.evrinex.dragonfly.framework.util.pipeline;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.logging.LogFactory;

public class ImageValidateMainCN
{
	/**
	 * Path of the log file handed to ImageValidateUtil.writeLog; it must be set before traverse,
	 * because traverse writes the log when it ends.
	 */
	private  String logName;
	/**
	 * Pass and fail counters are kept apart by kind: a seek name containing product.ucd counts as
	 * a ucd, and any other name counts as an image.
	 */
	private  int imageValidateCount;
	private  int imageInvalidateCount;
	private  int ucdValidateCount;
	private  int ucdInvalidateCount;
	/**
	 * Seek names that failed, whether by a non-200 status or an exception, in walk order; writeLog
	 * lists them one per line after the summary.
	 */
	private  ArrayList<String> errorSeekIds = null;
	public  ImageValidateMainCN()
	{
		imageValidateCount = 0;
		imageInvalidateCount = 0;
		ucdValidateCount =0;
		ucdInvalidateCount = 0;
		errorSeekIds = new ArrayList<String>();		
	}
	public  void setLogName(String logName)
	{
		this.logName = logName;
	}
	
    public  String getLogName()
	{
		return this.logName;
	}
	public static void main(String[] args)
	{	
		Logger.disableHttpClientLog();
        LogFactory.releaseAll();
		ImageValidateMainCN imageValidateMainCN = new ImageValidateMainCN();	
		// All three arguments are required, even in modes that use fewer of them.
		if (args.length < 3)
		{
			System.out.println("Usage: $uploadType, $uploadFolder, $uploadLog");
			return;
		}
		String[] ids	 = null;
		if ("single".equalsIgnoreCase(args[0]))
		{
			ids = new String[1];
			ids[0] = args[1];
		} 
		else if("folder".equalsIgnoreCase(args[0]))
		{	
			// The log name is set first because traverse calls writeLog once the walk finishes.
			imageValidateMainCN.setLogName(args[2]);
			imageValidateMainCN.traverse(args[1]);
			return;		
			
		}
		else if("file".equalsIgnoreCase(args[0]))
		{
			//read upload ids from file
			ids	= ImageValidateUtil.getUploadIdsFromFile(args[1]);
		}		
	}
	
	private  void traverse(String folder)
	{
		
		recursiveTraversal(new File(folder));
		writeLog();
	}
	
	private  void recursiveTraversal(File fileObject)
	{
		
	    if (fileObject.isDirectory())
	    {
	    	// listFiles gives null for an unreadable directory, and such a directory is then
	    	// skipped without being counted.
	    	File[] allFiles = fileObject.listFiles();
	    	if (allFiles != null)
	    	for (File aFile:allFiles)
	    	{
	    		
	    		recursiveTraversal(aFile);
	    	}
	    }else
	    	if (fileObject.isFile())
	    	{
	    		verify(fileObject.getAbsolutePath());
	    	}
		
	}
	private  void verify(String fileName)
	{
		// Files whose absolute path lacks the marker are skipped and counted nowhere.
		if (fileName.indexOf("H4sIAAA")<0)
		{
			return;
		}

		if (fileName.toLowerCase().indexOf("thumbs.db")>-1)
		{
			
			return;
		}
		// The seek name is the path from the first marker onward, with backslashes turned into
		// slashes so that a Windows path becomes a URL path.
		String seekName	 = fileName.substring(fileName.indexOf("H4sIAAA")).replace("\\", "/");
		try{
			// Only spaces are percent-encoded; the seek name is appended to the configured base
			// URL plus a fixed path segment.
			String url	 = PropertiesManager.getProperties().getProperty("com.evrinex.upyun.content.url") + "ec2-content-2.3/"+seekName.replace(" ", "%20");
			HttpURLConnection con	 = (HttpURLConnection) new URL(url).openConnection();
			// HEAD asks for the status alone, so the content itself is not downloaded.
			con.setRequestMethod("HEAD");
			// Any status other than 200 counts as a failure, including other 2xx codes.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				System.out.println( seekName +" not found on Yupoo!");
				this.errorSeekIds.add(seekName);
				if (seekName.indexOf("product.ucd")>-1)
				{	
					this.ucdInvalidateCount++;
				}else			
				{	
					this.imageInvalidateCount++;
				}	
			}else
			{
				System.out.println( seekName +" verification pass.");
				if (seekName.indexOf("product.ucd")>-1)
				{	this.ucdValidateCount++;}
				else
				{	this.imageValidateCount++;}
			}
		}
		catch(Exception e)
		{	
			// A connection error, bad URL or missing property counts as a failure, just like a
			// missing file.
			System.out.println( seekName +" verification error!");
			this.errorSeekIds.add(seekName);
			if (seekName.indexOf("product.ucd")>-1)
			{	this.ucdInvalidateCount++;}
			else
			{	this.imageInvalidateCount++;}
		}	
		
	}
	
	private  void writeLog()
	{
		int totalValideCount = this.imageValidateCount + this.ucdValidateCount;
		int totalInvalideCount = this.imageInvalidateCount + this.ucdInvalidateCount;
		String title = "Image validation is completed, %s passed(%s images, %s ucds), %s invalid(%s images, %s ucds).";
		title = String.format(title, totalValideCount, this.imageValidateCount, this.ucdValidateCount,
				totalInvalideCount, this.imageInvalidateCount, this.ucdInvalidateCount);
		// The call-to-action sentence is added only when at least one id failed.
		if (totalInvalideCount>0 && this.errorSeekIds.size()>0)
		{
			title += " Below are the invalid images/ucd, please check!";
		}
		ImageValidateUtil.writeLog(getLogName(), title);
		for(String id:this.errorSeekIds)
		{
			ImageValidateUtil.writeLog(getLogName(), id);
		}
	}
		
}
