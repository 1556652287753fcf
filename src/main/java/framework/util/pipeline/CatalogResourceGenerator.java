/*
 * Fetches four fixed root categories from a local filters API and prints the subcategory values of
 * each one. getCategory asks getUrlResponse for the XML at the subcategory endpoint plus the
 * category id. It parses that XML with FiltersResponse and wraps each filter's key and value in a
 * CategoryValueNode. The category ids are static fields that the constructor fills, so main
 * creates an instance before reading them.
 */
package framework.util.pipeline;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.CategoryNode;
import unnamed.CategoryValueNode;
import unnamed.Filter;
import unnamed.FiltersResponse;

/**
 * Loads catalog categories and their subcategory values from the filters API
 *
 */
@SuppressWarnings("unused")
public class CatalogResourceGenerator {

	/**
	 * Static, but assigned in the constructor; these fields stay null until an instance is
	 * created.
	 */
	private static String CAT_ID_BUILD;
	private static String CAT_ID_FURNISH;
	private static String CAT_ID_DECORATE;
	private static String CAT_ID_LANDSCAPE_OUTDOOR;
	
	private static final String API_SEEKSERVER = "http://localhost:9000";
	
	/**
	 * The category id is appended as it is, without URL encoding.
	 */
	private static final String API_SUBCATEGORY = "http://localhost:9000/api/filters/v1/xml?q=";
	
	private static final String CAT_KEY_PREFIX = "com.dragonfly.category.";

	public CatalogResourceGenerator()
	{
		// ids of the root taxonomy categories
		CAT_ID_BUILD = "5101313d96232af244d8ad7f"; 	
		CAT_ID_FURNISH = "5101313d96232af244d8ad85";		
		CAT_ID_DECORATE = "5101313d96232af244d8ad8b";	
		CAT_ID_LANDSCAPE_OUTDOOR = "5101313d96232af244d8ad8d";		
	}
	
	/*
	 *  get category node with its subcategory values
	 * @param catId
	 * @return
	 */
	public CategoryNode getCategory(String catId)
	{
		CategoryNode catNode = null;
		
		// A null body means the request failed or returned no content; the method then returns
		// null instead of an empty node, so callers must check.
		String content = getUrlResponse(API_SUBCATEGORY + catId);
		if (content == null)
		{
			return catNode;
		}
		
		FiltersResponse filtersResponse = FiltersResponse.fromXml(content);
		
		catNode = new CategoryNode(catId);
		// Each filter becomes one value node, in the order getFilters returns them; an empty
		// filter list gives a node with no values.
		for (Filter filter : filtersResponse.getFilters())
		{
			CategoryValueNode valueNode = new CategoryValueNode(filter.getKey(), filter.getValue());
			catNode.addValue(valueNode);
		}
			
		return catNode;
			
	}

	/*
	 * get response result body content as string
	 * 
	 * @param url
	 * @return
	 */
	private String getUrlResponse(String url)
	{
		String content = null;
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			
			// Only 200 OK reads a body. 204 returns null without a message, and every other status
			// prints the URL and also returns null.
			int statusCode = conn.getResponseCode();
	      
			if (statusCode == HttpURLConnection.HTTP_OK)
			{
				StringBuilder body = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				try
				{
					String line;
					while ((line = reader.readLine()) != null)
					{
						// readLine strips line endings, so each line is re-terminated with '\n'; a
						// non-empty body therefore always ends with a newline.
						body.append(line).append('\n');
					}
				}
				finally
				{
					// The reader is closed even if reading throws; that exception reaches the
					// outer catch, which prints the URL and leaves content null.
					reader.close();
				}
	    		content = body.toString();
	    	}
	    	else if (statusCode != HttpURLConnection.HTTP_NO_CONTENT)
	    	{
	    		System.out.println("Get subcategory xml failed: "+url); 
	    	}			
		}
		catch (Exception ex)
		{
			System.out.println("Exception for get subcategory xml: "+url);
		}
		finally
		{
			// The connection is released on every path, including failures.
			if (conn != null)
			{
				conn.disconnect();
			}
		}
		return content;
		
	}	
	
	public static void main(String[] args)
	{
		// The constructor must run before the CAT_ID fields are read below; otherwise getCategory
		// would append the text null to the query.
		CatalogResourceGenerator categoryGenerator = new CatalogResourceGenerator();
		
		// Each category is fetched on its own; a failed fetch only skips that category's printout.
		CategoryNode buildNode = categoryGenerator.getCategory(CAT_ID_BUILD);
		if (buildNode != null)
		{
			for (CategoryValueNode valueNode : buildNode.getValues())
			{
				System.out.println(valueNode);
			}
		}
		
		CategoryNode furnishNode = categoryGenerator.getCategory(CAT_ID_FURNISH);
		if (furnishNode != null)
		{
			for (CategoryValueNode valueNode : furnishNode.getValues())
			{
				System.out.println(valueNode);
			}
		}
		
		CategoryNode decorateNode = categoryGenerator.getCategory(CAT_ID_DECORATE);
		if (decorateNode != null)
		{
			for (CategoryValueNode valueNode : decorateNode.getValues())
			{
				System.out.println(valueNode);
			}
		}
		
		CategoryNode landscapeNode = categoryGenerator.getCategory(CAT_ID_LANDSCAPE_OUTDOOR);
		if (landscapeNode != null)
		{
			for (CategoryValueNode valueNode : landscapeNode.getValues())
			{
				System.out.println(valueNode);
			}
		}
	}
}
