package com.evrinex.dragonfly.framework.util;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import com.evrinex.dragonfly.config.ConfigurationManager;

/**
 * Helpers that read facts from an HTTP request: the domain that cookies are set for, and whether
 * the request comes from the site's QQ app (the pages under /app/qq); also whether this is the
 * production site, and a plain GET of a URL; and the home page's lists (ads, news, random images,
 * template designs), each read from a JSON array in appConfig/home/ under the settings folder.
 */
public final class RequestUtil {

	/** Connect and read timeout of request(String), in milliseconds. */
	private static final int REQUEST_TIMEOUT = 30000;

	/** Path of the QQ app pages. */
	private static final String QQ_APP_PATH = "/app/qq";

	/**
	 * Second-level labels under which a country code domain is registered (www.site.com.cn is
	 * registered as site.com.cn, not com.cn).
	 */
	private static final Set<String> SECOND_LEVEL_LABELS = new HashSet<String>(Arrays.asList("com", "net", "org",
			"gov", "edu", "ac", "co"));

	/** The template design lists of the home page, each in appConfig/home/templates-<type>.json. */
	public enum TEMPLATETYPE {
		ROOMS, FEATUREDDESIGNS, DESIGNCONTESTS
	}

	/** Folder of the home page's lists. */
	private static final String HOME_CONFIG_DIR = ConfigurationManager.CONFIG_FILE_ROOT + File.separator + "home";

	/**
	 * This is a utility class that cannot be used for instantiation
	 */
	private RequestUtil() {
	}

	/**
	 * Gives the cookie domain for a server name: the registered domain with a leading dot, so a
	 * cookie set on one host of the site is sent to all its hosts. www.example.com and example.com
	 * give .example.com, www.example.com.cn gives .example.com.cn. A name with no dot (localhost),
	 * an IP address, null or the empty string gives the empty string: the cookie then gets no domain
	 * and belongs to that host only.
	 * 
	 * @param serverName the server name, e.g. request.getServerName()
	 * @return the cookie domain, never null
	 */
	public static String getDomainName(String serverName) {
		if (StringUtil.isEmpty(serverName)) {
			return "";
		}
		String host = serverName.trim().toLowerCase(Locale.ENGLISH);
		// An IPv6 address (with or without brackets) has no domain.
		if (host.indexOf(':') != -1) {
			return "";
		}
		while (host.endsWith(".")) {
			host = host.substring(0, host.length() - 1);
		}
		String[] labels = host.split("\\.");
		if (labels.length < 2 || isIPv4Address(labels)) {
			return "";
		}
		int count = 2;
		String topLevel = labels[labels.length - 1];
		String secondLevel = labels[labels.length - 2];
		if (labels.length > 2 && topLevel.length() == 2 && SECOND_LEVEL_LABELS.contains(secondLevel)) {
			count = 3;
		}
		StringBuilder domain = new StringBuilder();
		for (int i = labels.length - count; i < labels.length; i++) {
			domain.append('.').append(labels[i]);
		}
		return domain.toString();
	}

	/**
	 * Tells whether a request comes from the site's QQ app: the request itself is for a page under
	 * /app/qq, or it was made from such a page of this site (its Referer).
	 * 
	 * @param request the request
	 * @return true for a QQ app request
	 */
	public static boolean isQQApp(HttpServletRequest request) {
		if (request == null) {
			return false;
		}
		if (isQQAppPath(request.getRequestURI())) {
			return true;
		}
		String referer = request.getHeader("Referer");
		if (StringUtil.isEmpty(referer)) {
			return false;
		}
		try {
			URI refererURI = new URI(referer.trim());
			String refererHost = refererURI.getHost();
			if (refererHost != null && !refererHost.equalsIgnoreCase(request.getServerName())) {
				return false;
			}
			return isQQAppPath(refererURI.getPath());
		} catch (Exception e) {
			Logger.debug(RequestUtil.class, "Unreadable Referer header: " + referer);
			return false;
		}
	}

	/**
	 * Tells whether this is the production site: the setting com.evrinex.dragonfly.templates.env
	 * is PROD.
	 * 
	 * @return true on production
	 */
	public static boolean isProdEnv() {
		return "PROD".equals(PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.templates.env"));
	}

	/**
	 * Fetches a URL with GET and returns the body as UTF-8 text.
	 * 
	 * @param url the URL
	 * @return the body, or the empty string when the request fails or is not answered with 200
	 */
	public static String request(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(REQUEST_TIMEOUT);
			connection.setReadTimeout(REQUEST_TIMEOUT);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.warn(RequestUtil.class, "GET " + url + " answered " + connection.getResponseCode());
				return "";
			}
			InputStream in = connection.getInputStream();
			try {
				return IOUtils.toString(in, "UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logger.warn(RequestUtil.class, "GET " + url + " failed", e);
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * The home page's ads (gaTrack, hreflink, target, rel, url, alt), from homeAds.json.
	 * 
	 * @return the ads, empty when the file is missing or unreadable
	 */
	public static List<JSONObject> initHomeAds() {
		return toList(readHomeConfig("homeAds.json"));
	}

	/**
	 * The home page's news items (content), from news.json.
	 * 
	 * @return the news, empty when the file is missing or unreadable
	 */
	public static ArrayList<JSONObject> initNews() {
		return toList(readHomeConfig("news.json"));
	}

	/**
	 * The home page's brand images (url, link) from randomImages.json, in a new random order on each
	 * call.
	 * 
	 * @param request the request (unused)
	 * @param response the response (unused)
	 * @return the images, empty when the file is missing or unreadable
	 */
	public static JSONArray initRandomImages(HttpServletRequest request, HttpServletResponse response) {
		ArrayList<JSONObject> images = toList(readHomeConfig("randomImages.json"));
		Collections.shuffle(images);
		return new JSONArray(images);
	}

	/**
	 * The template designs (id, name, image) of one list, from templates-<type>.json, e.g.
	 * templates-designcontests.json.
	 * 
	 * @param request the request (unused, may be null)
	 * @param response the response (unused, may be null)
	 * @param type the list
	 * @return the designs, empty when the file is missing or unreadable
	 */
	public static JSONArray initTemplateImages(HttpServletRequest request, HttpServletResponse response,
			TEMPLATETYPE type) {
		return readHomeConfig("templates-" + type.name().toLowerCase(Locale.ENGLISH) + ".json");
	}

	private static JSONArray readHomeConfig(String fileName) {
		try {
			return new JSONArray(FileUtils.readFileToString(new File(HOME_CONFIG_DIR, fileName), StandardCharsets.UTF_8));
		} catch (Exception e) {
			Logger.warn(RequestUtil.class, "Unreadable home page list " + fileName, e);
			return new JSONArray();
		}
	}

	private static ArrayList<JSONObject> toList(JSONArray array) {
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private static boolean isQQAppPath(String path) {
		if (path == null) {
			return false;
		}
		String lowerPath = path.toLowerCase(Locale.ENGLISH);
		return lowerPath.equals(QQ_APP_PATH) || lowerPath.startsWith(QQ_APP_PATH + "/");
	}

	private static boolean isIPv4Address(String[] labels) {
		if (labels.length != 4) {
			return false;
		}
		for (String label : labels) {
			if (label.length() == 0 || label.length() > 3) {
				return false;
			}
			for (int i = 0; i < label.length(); i++) {
				if (!Character.isDigit(label.charAt(i))) {
					return false;
				}
			}
		}
		return true;
	}
}
