/*
 * A command-line probe that times HTTP requests against the site named in the first argument. It
 * runs four kinds of checks in a fixed order: a plain page fetch, a search query capped at a
 * record limit, three image downloads used to estimate throughput, and six catalog-type queries
 * that also read a totalCount out of each response. Every probe catches and logs its own exception
 * through Logger, so one failing probe does not stop the ones after it. The optional second
 * argument must set the record limit before the search probe runs, which is why main applies it
 * first.
 */
package com.evrinex.dragonfly.framework.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HealthMonitor 
{
	/**
	 * 20 * 1024 = 20480 bytes; this buffer is only used to drain response bodies, and its contents
	 * are thrown away.
	 */
	private final int READ_BLOCK_SIZE = 20 * 1024;
	/**
	 * Appended as maxResults to the search query; the constructor sets it to 6, and main may
	 * override it.
	 */
	private int maxResults;

	public HealthMonitor()
	{
		maxResults = 6;
	}

	public void setMaxResults(int maxResults)
	{
		this.maxResults = maxResults;
	}

	/**
	 * The caller's timing covers opening the connection and reading the whole body, because this
	 * method reads until end of stream. An error status makes getInputStream throw, and the
	 * calling probe logs that exception.
	 */
	private void testResponseTime(String urlString) throws Exception 
    {
        String sCurrentLine = "";
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        connection.connect();
        InputStream urlStream = connection.getInputStream();
        byte[] block = new byte[READ_BLOCK_SIZE];
        int bytesRead = -1;
        do
        {
            bytesRead = urlStream.read(block);
        }
        while(bytesRead != -1);
        urlStream.close();
    }
	
	/**
	 * Response lines are joined with no separator. The method returns the text after the last
	 * "\"totalCount\":" marker, minus the final character. For example,
	 * {"items":[],"totalCount":42} gives "42". An empty body gives "".
	 */
	private String testDesignCount(String urlString, String queryString) throws Exception 
    {
        String sCurrentLine = ""; String sTotalLine = "";
        URL url = new URL(urlString + queryString);
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        connection.connect();
        InputStream urlStream = connection.getInputStream();
        BufferedReader reader = new BufferedReader (new InputStreamReader (urlStream));
        try
        {
            while ((sCurrentLine = reader.readLine()) != null)
            {
                sTotalLine += sCurrentLine;
            }
        }
        finally
        {
            reader.close();
        }
        String totalCount = "";
        if(sTotalLine.length() > 0)
        {
        	// The marker is 13 characters long, so adding 13 skips past it to the value.
        	int lastIndex = sTotalLine.lastIndexOf("\"totalCount\":");
        	// Ending at length - 1 drops the single closing character, such as the "}" in the
        	// example above.
        	totalCount = sTotalLine.substring(lastIndex + 13, sTotalLine.length() -1);
        }
        return totalCount;
    }
    
    private void webResponseTime(String urlString)
    {
    	try
    	{
    		long start = System.currentTimeMillis();
    		testResponseTime(urlString);
            long interval = System.currentTimeMillis() - start;
            System.out.println("Dragonfly website open time: " + interval + "ms");
    	}
    	catch(Exception e)
    	{
    		Logger.error(HealthMonitor.class, e);
    	}
    }
    
    private void sdbResponseTime(String urlString)
    {
    	try
    	{
    		long start = System.currentTimeMillis();
    		// The query string is empty, so the only limit on the result is maxResults.
    		testResponseTime(urlString + "/querydesignapi.do?requestType=search" +
    				"&queryString=&maxResults=" + maxResults);
            long interval = System.currentTimeMillis() - start;
            System.out.println("SDB gallery design query response time: " + interval + "ms/" + maxResults + " records");
    	}
    	catch(Exception e)
    	{
    		Logger.error(HealthMonitor.class, e);
    	}
    }
    
    private void s3ResponseTime()
    {
    	// All three URLs share the configured base URL prefix and are fetched one after another
    	// inside one timed block.
    	String[] urlString = {
    			PropertiesManager.getProperties().getProperty("com.evrinex.healthmonitor.s3.url") + "eb1629f1-8286-4c6b-a9cf-7e6a893d6756-Fabric-Beige-top.png",
    			PropertiesManager.getProperties().getProperty("com.evrinex.healthmonitor.s3.url") + "75d17e62-a7df-4b2d-ab52-e8626563cb87-Fabric-Beige-top.png",
    			PropertiesManager.getProperties().getProperty("com.evrinex.healthmonitor.s3.url") + "ef71406b-83fc-402e-825e-ea27e36f88af-Fabric-Beige-top.png"
    			};
    	try
    	{
    		System.out.println("Testing S3 throughput, please wait...");
    		long start = System.currentTimeMillis();
    		for(int i = 0; i < 3; i ++)
    		{
    			System.out.println("  Downloading picture " + (i + 1));
    			testResponseTime(urlString[i]);
    		}
            long interval = System.currentTimeMillis() - start;
            // 469 kb is the fixed combined size of the three images. If the block takes 2345 ms,
            // throughput is 469 * 1000 / 2345 = 200 kb/s using integer division. An interval of 0
            // ms throws ArithmeticException, and the catch below logs it.
            int totalsize = 469; //kb
            long throughput = totalsize * 1000 / interval;
            System.out.println("S3 picture downloading throughput: " + throughput + "kb/s");
    	}
    	catch(Exception e)
    	{
    		Logger.error(HealthMonitor.class, e);
    	}
    }
    
    private void designResponseTime(String urlString, String catalogType)
    {
    	try
    	{
    		long start = System.currentTimeMillis();
    		// catalogType arrives already URL-encoded, because it goes straight into the query
    		// string.
    		String queryString = "requestType=QUERY&queryString=['CatalogType'='" + catalogType + "']&table=Catalog&startIndex=0"; 
    		String totalCount = testDesignCount(urlString + "/querydesignapi.do?", queryString);
            long interval = System.currentTimeMillis() - start;
            // Only %20 and %26 are decoded for display, so "Doors%20%26%20Windows" prints as
            // "Doors & Windows".
            System.out.println("  " + catalogType.replaceAll("%20", " ").replaceAll("%26", "&") +
                    " TotalCount: " + totalCount + 
                    " | Response Time: " + interval + "ms");
    	}
    	catch(Exception e)
    	{
    		Logger.error(HealthMonitor.class, e);
    	}
    }
	
	public static void main(String argv[]) 
	{
		// With no arguments, nothing is probed.
		if(argv.length == 0) return;
		String urlString = argv[0];
		System.out.println("connecting to " + urlString + "...");
		HealthMonitor healthMonitor = new HealthMonitor();
		// A second argument that starts with "$" is ignored. A non-numeric value makes parseInt
		// throw, which ends main before any probe runs.
		if(argv.length == 2 && !argv[1].startsWith("$")){
			healthMonitor.setMaxResults(Integer.parseInt(argv[1]));
		}
		healthMonitor.webResponseTime(urlString);
		healthMonitor.sdbResponseTime(urlString);
		healthMonitor.s3ResponseTime();

        System.out.println("Testing catalog items query, please wait...");
        healthMonitor.designResponseTime(urlString, "Doors%20%26%20Windows");
        healthMonitor.designResponseTime(urlString, "Furniture");
        healthMonitor.designResponseTime(urlString, "Lighting%20%26%20Lamps");
        healthMonitor.designResponseTime(urlString, "Decor%20%26%20Accents");
        healthMonitor.designResponseTime(urlString, "Electronics");
        healthMonitor.designResponseTime(urlString, "Architectural%20Features");
	}
}
