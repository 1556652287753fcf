/*
 * Builds addresses on a WordPress host and fetches rendered fragments from it. The URL helpers use
 * the configured WordPress host, or else the current request's server name. `getContent` fetches
 * one or many paths at once on a fixed thread pool, each task calling `getContentFromUrl`. That
 * method checks a local cache, POSTs the extra parameters, retries a partner page under the
 * default partner on a non-200 status, and caches the body. Results are keyed by the requested
 * path, and a path that fails or is still running keeps an empty string. `getOriginalRequestUrl`
 * rebuilds the address the client asked for across forwards and includes.
 */
package com.evrinex.dragonfly.pages;

import com.evrinex.dragonfly.framework.cache.MCClient;
import com.evrinex.dragonfly.framework.util.LocaleHelper;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.framework.util.HTTPConnectionUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.struts2.ServletActionContext;

public class WordpressContentManager {

	/**
	 * Seconds to wait for the whole batch in `getContent` to finish, default 30; it bounds the
	 * batch, not each single request.
	 */
	private static final int TIMEOUT_FOR_CONTENT_FETCH_REQUEST = PropertiesManager
			.getProperties().getIntProperty(
					"com.evrinex.dragonfly.framework.util.wordpress.content.request.timeout",
					30);
	private static final String DEFAULT_LANG = "en_US";
	private static final String DEFAULT_PARTNER = "default";

	public static final String PAGE_HEAD_PREFIX = "head_prefix";

	public static String getPageURL(String pageName, boolean isThemePage,
			String lang, String pageGroup, String partner) {
		StringBuilder pageURLBuilder = new StringBuilder();
		// A configured server uses `WORDPRESS_HOST_ROOT`; otherwise the host comes from the
		// current Struts request, which must exist.
		String host = !StringUtil.isEmpty(WordpressPages.WORDPRESS_HOST_SERVER) ? WordpressPages.WORDPRESS_HOST_ROOT
				: String.format("http://%s%s", ServletActionContext.getRequest().getServerName(),
						WordpressPages.WORDPRESS_FOLDER);

		pageURLBuilder.append(host);
		if (isThemePage) {
			pageURLBuilder.append(WordpressPages.WORDPRESS_THEME_ROOT_AB);
		}
		pageURLBuilder.append("/");
		// The `lang` argument is overwritten by the thread's locale, e.g. `en_US` becomes the
		// segment `"en_us"`.
		lang = LocaleHelper.getThreadLocale().toString();
		pageURLBuilder.append(lang.toLowerCase());
		pageURLBuilder.append("/");
		if(StringUtil.isEmpty(partner)) {
			partner = DEFAULT_PARTNER;
		}
		pageURLBuilder.append(partner.toLowerCase());
		if (!StringUtil.isEmpty(pageGroup)) {
			pageURLBuilder.append("/");
			pageURLBuilder.append(pageGroup.toLowerCase());
		}
		// `pageName` is appended with no separator, so it must start with `"/"`. For example, host
		// H, no theme, locale `en_US`, no partner, group `"Help"` and page `"/faq"` give
		// `"H/en_us/default/help/faq"`.
		pageURLBuilder.append(pageName);
		
		return pageURLBuilder.toString();
	}

	public static String getResourceURL(String resourceName) {
		String host = !StringUtil.isEmpty(WordpressPages.WORDPRESS_HOST_SERVER) ? WordpressPages.WORDPRESS_HOST_ROOT
				: String.format("http://%s%s", ServletActionContext.getRequest().getServerName(),
						WordpressPages.WORDPRESS_FOLDER);

		return String.format("%s/%s", host, resourceName);
	}

	public static String getContent(String pagePath,final Map<String, String> extraParams, String partner) {
		if (StringUtil.isEmpty(pagePath))
			return "";

		// Relative paths get a leading slash while full URLs are left alone; the normalized value
		// is also the key read back below.
		if (!pagePath.startsWith("/") && pagePath.indexOf("://") < 0)
			pagePath = "/" + pagePath;

		
		Dictionary<String, String> fetchedContent = getContent(
				Arrays.asList(pagePath),extraParams, partner);
		if(fetchedContent != null && !fetchedContent.isEmpty())
			return fetchedContent.get(pagePath);
		
		return "";
	}

	public static Dictionary<String, String> getContent(
			Collection<String> pagePaths, final Map<String, String> extraParams, final String partner) {

		 final Dictionary<String, String> fetchedContentDictionary = new Hashtable<String, String>();
		try {
			
			// Null or empty input returns null rather than an empty table.
			if(pagePaths == null || pagePaths.isEmpty())
				return null;
			
			 // One thread per path, so every page is fetched in parallel.
			 ExecutorService threadPool = Executors.newFixedThreadPool(pagePaths.size());
			 
			 // Unlike the URL helpers this uses the bare server without the WordPress folder; it
			 // only replaces localhost links in fetched content.
			 final String host = !StringUtil.isEmpty(WordpressPages.WORDPRESS_HOST_SERVER) ? WordpressPages.WORDPRESS_HOST_SERVER
					 : String.format("http://%s",ServletActionContext.getRequest().getServerName());
			 
			for(final String  relativePath:pagePaths)
			{
				// Pre-seeding an empty value gives every path an entry even if its task never
				// finishes; `Hashtable` is synchronized, so tasks can write concurrently.
				fetchedContentDictionary.put(relativePath, "");
				threadPool.execute(new Runnable() {
					
					public void run() {
						String content =  getContentFromUrl(relativePath, extraParams, partner);
						if (content.indexOf("http://localhost") >= 0) {
							content = content.replaceAll("http://localhost", host);
						}
						fetchedContentDictionary.put(relativePath, content);					
					}
				});
			}
			 try {
				 // `shutdown` accepts no new tasks; the wait below returns early once all fetches
				 // complete or gives up after the timeout.
				 threadPool.shutdown();
		          // Wait a while for existing tasks to terminate
		          if (!threadPool.awaitTermination(TIMEOUT_FOR_CONTENT_FETCH_REQUEST, TimeUnit.SECONDS)) {
		        	  Logger.error(WordpressContentManager.class, "Content fetch request timed out");
		          }
		           
		       } catch (InterruptedException ie) {
		    	   Logger.warn(WordpressContentManager.class, ie);
		       }
			 finally {
		            // another attempt to terminate
		            try {
						// Interrupts tasks still running after a timeout; their entries keep the
						// empty seed unless they already wrote.
						threadPool.shutdownNow();
		            } catch(SecurityException e) {
		            	Logger.warn(WordpressContentManager.class,"Could not terminate the threadpool", e);
		            }
		        }
			
		} catch (Exception e) {
			// On failure the table is returned with whatever entries were filled so far.
			Logger.error(WordpressContentManager.class, "Wordpress content fetch failed");
		}
		return fetchedContentDictionary;
	}
	
	public static String getOriginalRequestUrl(HttpServletRequest request) {

		request.getParameter("topic");
		
		// Concatenating a missing attribute gives the text `"null"`, which is why the checks below
		// compare against `"null"` and `"?null"`. Forward attributes are tried first, then include
		// attributes, then the request itself.
		String queryString ="?" + request.getAttribute("javax.servlet.forward.query_string");
				
		String url = ""+ request.getAttribute("javax.servlet.forward.request_uri");
		
		if("null".equals(url)) {
			queryString = "?" + request.getAttribute("javax.servlet.include.query_string");
		
			url =""+ request.getAttribute("javax.servlet.include.request_uri");
		}
			
		if("null".equals(url)) {
			queryString = "?" + request.getQueryString();
			url =request.getRequestURI();
		}
		//because of string "?null"
		if(queryString.equals("?null"))
		{
			queryString = "";
		}
		return url + queryString;
		
	}

	private static final String getContentFromUrl(String phpUrlStr,
			final Map<String, String> extraParams,final String partner) {
		PostMethod post = null;
		try {
			
			if(StringUtil.isEmpty(phpUrlStr))
				return null;
			
			// The key is the path plus the partner; a null partner is appended as `"null"`.
			String cacheKey = buildWordpressContentCacheKey(phpUrlStr,partner);
			if (isWordpressContentCacheable(phpUrlStr)) {
				Object result = MCClient.getLocalCache().get(cacheKey);
				if (result != null) {
					// A cached empty string counts as a miss and triggers a fresh fetch.
					if (!StringUtil.isEmpty(result.toString())) {
						return result.toString();
					}
				}
			}
			
			post = new PostMethod(phpUrlStr);
			post.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, "utf-8");
			if (extraParams != null && !extraParams.isEmpty()) {
				for (Entry<String, String> entry : extraParams.entrySet()) {
					// Entries with an empty key or value are still sent, with an empty value.
					if (!StringUtil.isEmpty(entry.getKey())
							&& !StringUtil.isEmpty(entry.getValue()))
						post.addParameter(entry.getKey(), entry.getValue());
					else
						post.addParameter(entry.getKey(), "");
				}
			}
			HttpClient client = new HttpClient(
					HTTPConnectionUtil.getConnectionManager());
					try {
						// Check for status code
						int statusCode = client.executeMethod(post);

						// fall back to the default partner page when the partner page is not available
						if (statusCode != HttpStatus.SC_OK
								&& !StringUtil.isEmpty(partner)
								&& !partner.equalsIgnoreCase(DEFAULT_PARTNER)) {
							post.releaseConnection();
							post.setURI(new URI(phpUrlStr.replace(
									"/" + partner + "/", "/" + DEFAULT_PARTNER
											+ "/"), true));
							statusCode = client.executeMethod(post);
						}

						// Failed fetches return an empty string and are not cached.
						if (statusCode != HttpStatus.SC_OK) {
							Logger.warn(WordpressContentManager.class,
									"Could not fetch the content for page, url = "
											+ phpUrlStr + " & status code = "
											+ statusCode);
							return "";
						}
						
									
						String response = post.getResponseBodyAsString();
						// A body fetched through the default-partner fallback is still cached
						// under the partner's key, so later calls for that partner get the default
						// page.
						if (isWordpressContentCacheable(phpUrlStr))
							MCClient.getLocalCache().set(cacheKey, response);

						return response;
					} catch (IOException e) {
						Logger.error(WordpressContentManager.class, e);
						return "";
					} 
			
		} catch (Exception e) {
			Logger.error(WordpressContentManager.class,
					"Could not fetch the content for " + phpUrlStr, e);
		} finally {
			// Runs on every exit, including cache hits, which returns pooled connections.
			if (post != null)
				// Release current connection to the connection pool once you are
				// done
			
				post.releaseConnection();
		}
		return "";
	}

	/**
	 * Content is cacheable unless the URL contains any of the eight listed page names.
	 */
	private static boolean isWordpressContentCacheable(String phpUrlStr) {
		if (phpUrlStr.indexOf(WordpressPages.HEADER_PHP_NAME) < 0

		&& phpUrlStr.indexOf(WordpressPages.INIT_JS_PHP_NAME) < 0

		&& phpUrlStr.indexOf(WordpressPages.DESIGNPROFILE_META_PHP_NAME) < 0

		&& phpUrlStr.indexOf(WordpressPages.DESIGNPROFILE_HEADER_MOBILE_PHP_NAME) < 0

		&& phpUrlStr.indexOf(WordpressPages.DESIGNER_META_PHP_NAME) < 0

		&& phpUrlStr.indexOf(WordpressPages.GALLERY_META_PHP_NAME) < 0

		&& phpUrlStr.indexOf(WordpressPages.MYDESIGNS_META_PHP_NAME) < 0

		&& phpUrlStr.indexOf(WordpressPages.DS_HEADER_PHP_NAME) < 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Path and partner are joined with no separator.
	 */
	private static String buildWordpressContentCacheKey(String phpUrlStr,String partner) {
		StringBuilder key = new StringBuilder();
		key.append(phpUrlStr);
		key.append(partner);
		
		return key.toString();
	}
}
