/*
 * Produces the home page ad strip as one HTML string, built from the JSON ad entries that
 * RequestUtil.initHomeAds supplies. The result is kept in the centralized cache under a fixed key
 * that all requests share. outputHomeads returns the cached string when present; otherwise it
 * renders, stores and returns fresh markup. When fetching or rendering fails, the error is logged
 * and an empty string is returned without being cached, so the next call tries again.
 */
package com.evrinex.dragonfly.pages;

import com.evrinex.dragonfly.framework.cache.MCClient;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.RequestUtil;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

public class HomeAdsContent {

	private static String homeAdsCacheKey ="config::homeAdsCacheKey";
	private static List<JSONObject> getHomeads() {
		return RequestUtil.initHomeAds();

	}

	/**
	 * Each ad must carry gaTrack, hreflink, target, url and alt. A missing key makes getString
	 * throw, which is wrapped in a RuntimeException and aborts the whole strip. rel is optional
	 * and is written only when present and non-empty.
	 */
	private static String renderHomeAds(List<JSONObject> adcontents) {
		StringBuilder homeAdsBuilder = new StringBuilder();

		try {
			for (JSONObject obj : adcontents) {

				homeAdsBuilder
						.append("<div class=\"ad-item\"><a onclick=\"adsk.drgTracker.trackEvent('Homepage', 'Ads', '")
						.append(obj.getString("gaTrack"))
						.append("');\" href=\"")
						.append(obj.getString("hreflink"))
						.append("\" target=\"")
						.append(obj.getString("target"))
						.append("\"");
				if(obj.has("rel") && !StringUtil.isEmpty(obj.getString("rel"))){
					homeAdsBuilder
					.append(" rel=\"")
					.append(obj.getString("rel"))
					.append("\"");
				}
				homeAdsBuilder.append("><img src=\"")
						.append(obj.getString("url")).append("\" alt=\"")
						.append(obj.getString("alt")).append("\"/></a></div>");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return homeAdsBuilder.toString();

	}

	public static String outputHomeads(HttpServletRequest request,
			HttpServletResponse response) {
		Object cachedValue = MCClient.getCentralizedCache().get(homeAdsCacheKey);
		if(cachedValue != null){
			return (String) cachedValue;
		}
		String htmlcontent = "";
		try {
			List<JSONObject> adcontents = getHomeads();
			htmlcontent = renderHomeAds(adcontents);
			MCClient.getCentralizedCache().set(homeAdsCacheKey,htmlcontent);
		} catch (Exception ex) {
			Logger.error(HomeAdsContent.class, "error", ex);

		}
		return htmlcontent;
	}

}
