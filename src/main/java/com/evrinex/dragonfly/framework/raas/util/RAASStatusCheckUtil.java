/*
 * Checks the render status of a batch of jobs and, once every job in the batch has a result, mails
 * a summary. It takes a log folder and a status URL prefix and picks one pending job-list file,
 * whose lines read "jobId,seekId" or "jobId,seekId,result". Each unfinished job is queried through
 * checkStatus, and every line is written to a "-copy" file that then replaces the list. Progress
 * is kept in the file itself, so repeated runs move the same batch forward. When every line has a
 * result, the list is renamed with a "-done" suffix and sendMail reports it.
 */
package com.evrinex.dragonfly.framework.raas.util;

import com.evrinex.dragonfly.framework.persistence.UtilityJetS3;
import com.evrinex.dragonfly.framework.raas.JobStatus;
import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.raas.RAASException;
import com.evrinex.dragonfly.framework.raas.auth.OAuthHelper;
import com.evrinex.dragonfly.framework.raas.render.RAASManager;
import com.evrinex.dragonfly.framework.raas.render.job.RAASSPDJob;
import com.evrinex.dragonfly.framework.util.EmailUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.notification.EmailConstant;
import com.evrinex.framework.util.HTTPConnectionUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.UUID;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.logging.LogFactory;

/**
 * RAAS status check util
 * 
 *
 */
public class RAASStatusCheckUtil {

	public static void main(String[] args) throws Exception 
	{	
		
		Logger.disableHttpClientLog();
		
		LogFactory.releaseAll();

		
		if(args.length<2)
		{
			System.out.println("Usage: $logFolder, $statusURL");
			return;
		}
		
		String processFileName="";
		File logFolder=new File(args[0]);
		String URL=args[1];
		// listFiles returns null when the path is not a readable directory, so the run ends
		// quietly.
		File[] files = logFolder.listFiles();
		if(files==null)
		{
			return;
		}
		for(File f:files)
		{
			// The order of listFiles is unspecified, so when several files are pending, which one
			// is handled is not fixed; a leftover "-copy" file also qualifies here.
			if(f.isFile()&&f.getName().indexOf("-done")<0)
			{
				processFileName=f.getAbsolutePath();
				break;
			}

		}
		if(StringUtil.isEmpty(processFileName))
		{
			return;
		}
		
		BufferedReader br=null;
		PrintWriter out=null;
		try
		{
			String line="";
			br=new BufferedReader(new InputStreamReader(new FileInputStream(processFileName), "UTF-8"));
			// The original file is only replaced after every line has been read and rewritten into
			// this copy.
			OutputStreamWriter ow = new OutputStreamWriter(new FileOutputStream(processFileName+"-copy"),"UTF-8");
	        BufferedWriter bw = new BufferedWriter(ow);
	        out = new PrintWriter(bw,true);
		    
	        // Slashes are normalised so the last separator is found for either style of path, e.g.
	        // "/logs/batch1.txt" gives "batch1.txt" and then "batch1"; cutting at the first dot
	        // turns "a.b.txt" into "a".
	        String fileName=processFileName.substring(processFileName.replace("/", "\\").lastIndexOf("\\")+1);
	        //remove extension
	        fileName=fileName.substring(0, fileName.indexOf("."));
	        int totalLine=0;
	        int processedNumber=0;
	        while((line=br.readLine())!=null)
	        {
	        	// Blank lines are dropped from the copy and not counted, so they never hold back
	        	// completion.
	        	if(line.isEmpty()) continue;
	        	totalLine++;
	        	
	        	String[] ids=line.split(",");
	        	// A third field means an earlier run already recorded a result; the line is kept
	        	// as is and counts as processed.
	        	if(ids.length>2)
	        	{
	        		//job is processed
	        		out.println(line);
	        		processedNumber++;
	        		continue;
	        	}
	        	
	        	// Returns "" while the job is pending, otherwise "Error" or the image URL; a line
	        	// with a single field fails on ids[1] and ends the run in the catch below.
	        	String result=checkStatus(URL, ids[0], fileName,ids[1]);
	        	if(!StringUtil.isEmpty(result))
	        	{
	        		out.println(ids[0]+","+ids[1]+","+result);
	        		processedNumber++;
	        	}
	        	else
	        	{
	        		// A pending job keeps its two fields, so the next run queries it again.
	        		out.println(ids[0]+","+ids[1]);
	        	}	        	
	        }
			
			// The streams are closed before the delete and rename, so the copy holds every line
			// when it takes the original's place.
			br.close();
			out.close();
			new File(processFileName).delete();
			// Example: 5 counted lines, 3 with results, means the copy goes back under the
			// original name for the next run; 5 of 5 means "-done" and a mail.
			if(processedNumber<totalLine)
			{
				//not all jobs are finished
				new File(processFileName+"-copy").renameTo(new File(processFileName));
			}
			else
			{
				//all jobs are finished
				new File(processFileName+"-copy").renameTo(new File(processFileName+"-done"));
				//send mail
				sendMail(processFileName+"-done");
				
			}

		}
		catch(Exception ex)
		{
			System.out.println("Exception on queryJob, message:" + ex.getMessage());

		}
		finally
		{
			if(br!=null)
				br.close();
			if(out!=null)
				out.close();
		}
	
		
		
	}
	
	/**
	 * Returns the raster image URL when the job is complete, "" while it is still running, and
	 * "Error" for a failed request, a failed render or any exception.
	 */
	private static String checkStatus(String statusURL, String jobId,String fileName,String seekId) throws RAASException
	{
		// The job id is appended straight to the prefix, so the prefix must end with its own
		// separator; the random UUID gives each request a distinct URL.
		String url = String.format("%s%s?rand=%s",statusURL,jobId, UUID.randomUUID());
		System.out.println("url: "+ url);

		// The OAuth header is signed over the full URL, random parameter included, so it has to be
		// built from the same string as the request.
		String parameters = OAuthHelper.buildQueryUrl2(url, "GET", RAASManager.RAAS_OAUTH_CONSUMER_KEY, RAASManager.RAAS_OAUTH_CONSUMER_SECRET);
        GetMethod get = new GetMethod(url);
		HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
		try{
			
			
			get.setRequestHeader("Authorization", parameters);
			get.setRequestHeader("Accept","application/json");
			
			
			int status = client.executeMethod(get);
			// A non-200 reply is recorded as a final "Error", and the job is not retried on later
			// runs.
			if (status != HttpStatus.SC_OK)
			{
				System.out.println("Exception on queryJob, status:" + status);
				return "Error";
			}
			
			String responseStr = get.getResponseBodyAsString();
			responseStr = URLDecoder.decode(responseStr, "UTF-8");
			JobStatus job = RAASSPDJob.getJobStatusQueryResponse(responseStr);
			// A missing status or code 4 is treated as a failed render.
			if(job==null||job.getStatusCode() == 4)
			{
				System.out.println("Job:"+(job==null?jobId:job.getId())+" is rendered error.");				
				return "Error";
			}
			
			// Any code other than 1 is treated as still in progress.
			if (job.getStatusCode() != 1)
			{
				return "";
			}

			System.out.println("Job:"+job.getId()+" is rendered complete.");

			//public access raw image
			String previewUrl = job.getRasterImageURL();
	        String raas_output_bucket = RAASConstants.RAAS_BUCKET;


			// The object key is the text after the bucket name: for an image URL ending in
			// "<bucket>/x/y.png", the key is "/x/y.png", slash included.
			String tempUrl = previewUrl.substring(previewUrl.indexOf(raas_output_bucket) + raas_output_bucket.length());
			
			// The image is made publicly readable before its URL is returned into the job list.
			new UtilityJetS3().changeACLPublicRead(raas_output_bucket,tempUrl);

	        
			return job.getRasterImageURL();
			
			
		}
		catch(Exception ex)
		{
			System.out.println("Exception on queryJob, message:" + ex.getMessage());

		}
		finally
		{
			//close the connection
			if(get != null)
				get.releaseConnection();	
			
		}
		
		return "Error";
	}
	
	private static void sendMail(String file) throws Exception
	{
		
		// Reduces the path to the batch name, e.g. "/logs/batch1.txt-done" gives "batch1.txt",
		// which also names the list written to the validation folder.
		String newFile=file.substring(file.replace("/", "\\").lastIndexOf("\\")+1);
		//remove -done
		newFile=newFile.substring(0, newFile.indexOf("-done"));
		
		// The configured folder is joined to the name as-is, so it must end with a separator.
		OutputStreamWriter ow = new OutputStreamWriter(new FileOutputStream(PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.raas.validation.spd.dir")+newFile),"UTF-8");
        BufferedWriter bw = new BufferedWriter(ow);
        PrintWriter out = new PrintWriter(bw,true);
		
        String recs="recipient1@mail.example;recipient2@mail.example;recipient3@mail.example;recipient4@mail.example";
        String[] recipients = recs.split(";");

		String from = "noreply@mail.example";
		String subject = "Pipeline postprocess : Rendering is done";
		String body = "Rendering is finished, please check the images at: \\\\fileserver.example\\Content\\pipeline\\validation\\spd\\"+newFile+"<br>\r\n";
		
		BufferedReader br=null;
		try
		{
			String line="";
			br=new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		    
		    while((line=br.readLine())!=null)
	        {
	        	if(line.isEmpty()) continue;
	        		        	
	        	String[] ids=line.split(",");
	        	// Short lines carry no result and are left out of both the mail and the list.
	        	if(ids.length<3)
	        		continue;
	        	
	        	// The error marker is matched case-insensitively; any other third field is taken
	        	// as an image URL.
	        	if(ids[2].toLowerCase().equals("error"))
	        	{
	        		body=body+"<b>"+ids[1]+"rendered error! job ID is "+ids[0]+"</b><br>\r\n";
	        		out.println(ids[1]+"rendered error! job ID is "+ids[0]);
	        	}
	        	else
	        	{
	        		body=body+ids[2]+"<br>\r\n";
	        		out.println(ids[2]);
	        	}
	        	 	
	        	
	        }
		    
		    // Closed before sending, so the list file is complete even if mailing fails.
		    out.close();

			EmailUtil email = new EmailUtil(EmailConstant.USERNAME, EmailConstant.PASSWORD, EmailConstant.SMTP_SERVER, from);			
			
			email.sendMail(recipients,
					subject,
					body);
		}
		catch(Exception ex)
		{
			System.out.println("Exception on sending email, message:" + ex.getMessage());
		}
		finally
		{
			if(br!=null)
				br.close();
			out.close();
		}
		
					
	}
}
