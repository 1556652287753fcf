/*
 * Streams a set of files named in the semicolon-separated URLS request parameter to the client as
 * one zip attachment, then records a download metric for each URL. GET and POST share the same
 * handling. Each URL is first normalized, and relative ones are made absolute against the local
 * host and port. An ID from getUniqueID ties the log lines and metrics of one request together.
 * reportMetrics pushes a metric context before recording and pops it afterwards.
 */
package com.evrinex.site.servlet;

import com.evrinex.dragonfly.framework.Constants;
import com.evrinex.framework.persistence.MultifileDownloader;
import com.evrinex.dragonfly.framework.util.HttpUtils;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.framework.util.UniqueIDGenerator;
import com.evrinex.search.metrics.Metric;
import com.evrinex.search.metrics.MetricLogger;
import com.evrinex.search.metrics.WebContext;
import com.evrinex.search.metrics.model.DownloadMetric;
import com.evrinex.search.metrics.model.MetricType;

import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Random;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/** 
 * Class to host a fileDownLoader servlet
 */

public class MultiFileDownloader extends HttpServlet{

	private static final Logger LOGGER = Logger.getLogger(MultiFileDownloader.class);
	
	/**
	 * Displays this message on error
	 */
	static String errorMessage=PropertiesManager.getProperties().getProperty("com.evrinex.multifiledownloader.error.mesaage","<img src=\"/manuLogoCompact.gif\"\\><br>"+
      "<H3>Download failed. Please try again.</H3>");
	/**
	 * Shared across all requests, so every call to getUniqueID draws from the same generator.
	 */
	static Random random = new Random();
	
	/**
	 * Calls doPost
	 * @param request http request
	 * @param response http response
	 */
	@Override
	public void doGet(HttpServletRequest request,HttpServletResponse response) 
	throws ServletException,IOException {
		 //redirect to doPost
	   doPost(request,response);
	}
	
	/**
	 * Configures the FileDownloader object and streams the
	 * requested files to client
	 * 
	 * @param request http request
	 * @param response http response
	 * @exception ServletException servlet exception
	 * @exception IOException io exception
	 */
	@Override
   protected void doPost(HttpServletRequest request,HttpServletResponse response) 
	throws ServletException,IOException {	   
	  try{ 
	    String param =      request.getParameter("URLS");
	    String allFiletype = request.getParameter("filetypes");
	    String[] urls = null;
	    String[] filetypes = null;
	    // When URLS is absent, urls stays null and the handler writes nothing, leaving an empty
	    // response.
	    if(param != null){
	      urls = param.split(";");
	    }
	    if(allFiletype != null){
	      filetypes = allFiletype.split(";");
	    }
	    if(urls!=null){
	      for (int i=0;i<urls.length;i++){
	        //decode the url and escape the spaces again.
	        urls[i]=URLDecoder.decode(urls[i],Constants.DEFAULT_ENCODING).
	          replaceAll(" ","%20").replaceAll("amp;","");
	        try{
	          new URL(urls[i]);
	        }catch(Exception e){
	          //url not valid..lets check if its a relative url
	          //and if we can add the domain to make it a full path
	          urls[i]="http://"+request.getLocalName()+
	          ":"+request.getLocalPort()+urls[i];
	        }
	      }
	      MultifileDownloader mfd = new MultifileDownloader();
	      
	      String tempZipName;
	        try {
	          // Any failure here falls back to "downloaded_files.zip". This includes a name
	          // shorter than 3 characters, where the substring on the next line throws.
	          tempZipName = StringUtil.getAlphaChars(HttpUtils.getFilenameFromURL(request.getRequestURI()));
	          // Drops the last three characters before appending ".zip", so a 7-character name
	          // keeps its first 4.
	          tempZipName = tempZipName.substring(0, tempZipName.length() - 3) + ".zip";
	        } catch (Exception e) {        
	          tempZipName = "downloaded_files.zip";
	          LOGGER.warn("uri is: '" +  request.getRequestURI() + "'.", e);
	        } 
	      //set headers for download		
	      response.setHeader("Content-disposition","attachment; filename=\""+tempZipName+"\"");
	      // The header must be set before this call, because writing the zip to the output stream
	      // may commit the response.
	      mfd.streamDownload(urls,"downloaded.zip",response.getOutputStream());		
	    //record a download metric for each url
	      String UID= MultiFileDownloader.getUniqueID();
	      LOGGER.info("multiFileDownloader occured [mfd] "+ UID +"[TotalCount]"+urls.length);
          for(int i=0;i<urls.length;i++){
              // Filetypes pair with URLs by index. A URL beyond the end of the filetypes list, or
              // any URL when the filetypes parameter is absent, is logged and reported with an
              // empty filetype.
              if(filetypes!=null && i <filetypes.length){
                  LOGGER.info("multiFileDownloader occured [mfd]"+UID+" [url]"+urls[i]+"[filetype]"+filetypes[i]);
	       	      reportMetrics(request, UID, urls[i], filetypes[i], Metric.Status.Success); 
              }else{
                  LOGGER.info("multiFileDownloader occured [mfd]"+UID+" [url]"+urls[i]+"[filetype]"); 
                  reportMetrics(request, UID, urls[i], "",Metric.Status.Success);
              }
           } 
	    }
      } catch(Exception e){
          LOGGER.error("MultiFileDownlaoder execption,",e);
          // Once bytes have been sent, the response cannot be reset, so the error is rethrown
          // instead of writing the message.
          if(response.isCommitted()){
              throw new ServletException(e);
          }
          // Clears the buffered body and headers, including Content-disposition, so that the error
          // HTML replaces the partial download.
          response.reset();
	  response.getOutputStream().println(errorMessage);
      }
	}
	
	/**
	 * Hashes the local IP, the current time in milliseconds and a random value in 0 to 999998 into
	 * a SHA-1 ID. The method is synchronized, so calls from different threads run one at a time.
	 */
	public synchronized static String getUniqueID(){
        return UniqueIDGenerator.generateSHA1(HttpUtils.getLocalHostIP()+System.currentTimeMillis()+random.nextInt(999999)); 
    }

	public void reportMetrics(HttpServletRequest request,String UID,String URL,String filetype,Metric.Status status ){
	   WebContext webContext = new WebContext(request);
       // This push is paired with the pop in the finally block, so the context is removed even
       // when building the metric fails.
       MetricLogger.pushContext(webContext); 
       Metric metric = new Metric(MetricType.DOWNLOAD);
       metric.setStatus(status);
       metric.addField(DownloadMetric.DOWNLOAD_TYPE,"mfd");
       String productPageUrl = request.getParameter("productpageurl");
       metric.addField(DownloadMetric.PRODUCTURL, productPageUrl);
       metric.addField(DownloadMetric.MFD_ID,UID);
       try{
        // URLS is parsed again only to check that it is present. The URL and filetype fields are
        // added just when it is.
        String param =      request.getParameter("URLS");
	    String[] urls = null;
	    if(param != null){
	      urls = param.split(";");
	    }
	    if(urls!=null){  
	      metric.addField(DownloadMetric.URL,URL);				           
	      metric.addField(DownloadMetric.FILETYPE,filetype);
	    } 
       }catch(Exception e){
           LOGGER.error("MultiFileDownlaoder reportMetrics exception",e);
           // A failure while adding fields turns the status to Failure, but the metric is still
           // recorded below.
           metric.setStatus(Metric.Status.Failure);
       }finally{        
           metric.record();
           MetricLogger.popContext();
       }

	}
	
	/**
	 * Prints one generated ID, which lets getUniqueID be run on its own.
	 */
	public static void main(String argv[]){
		System.out.println(getUniqueID());

	}
}
