/*
 * Generates property-file keys for catalog categories by querying a local filter search service
 * over HTTP. main asks getCategory for four root category tags. getCategory fetches XML through
 * getUrlResponse, parses it with FiltersResponse and turns the CATEGORYTAG bucket values into
 * value nodes with counts. main keeps the ids under each root, expands each id into all of its
 * slash-separated parent paths and emits one "key=" line per distinct path, to the console or to a
 * file.
 */
package com.evrinex.dragonfly.framework.util.pipeline;

import com.evrinex.dragonfly.services.catalog.data.CategoryNode;
import com.evrinex.dragonfly.services.catalog.data.CategoryValueNode;
import com.evrinex.seek.api.core.response.FiltersResponse;
import com.evrinex.seek.search.engine.filters.Filter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CatalogResourceGenerator {

	private static String CAT_ID_BUILD = "BUILD";

	private static String CAT_ID_FURNISH = "FURNISH";

	private static String CAT_ID_DECORATE = "DECORATE";

	private static String CAT_ID_LANDSCAPE_OUTDOOR = "Landscape_&_Outdoor";

	private static final String API_SEEKSERVER = "http://localhost:9000";
	/**
	 * The search term is appended straight after q=, so callers must URL-encode it first.
	 */
	private static final String API_SUBCATEGORY = API_SEEKSERVER + "/api/filters/v1/xml?q=";

	private static final String CAT_KEY_PREFIX = "com.dragonfly.category.";

	public CategoryNode getCategory(String name) {

		try {
			// If encoding fails, the message is only printed and the raw name is used. Encoding
			// turns the & in the outdoor tag into %26, so it does not split the query string.
			name = URLEncoder.encode(name, "UTF-8");
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}

		String query = API_SUBCATEGORY + "categorytag:" + name.toLowerCase() + "/*";
		String responseStr = getUrlResponse(query);
		if (responseStr == null) {
			return null;
		}
		FiltersResponse resp = FiltersResponse.fromXML(responseStr);
		Map<?, ?> filterMap = resp.getFilters();
		Filter f = (Filter) filterMap.get("CATEGORYTAG");

		if (f == null) {
			// This covers a response that has no CATEGORYTAG filter. A failed request has already
			// returned null above.
			return null;
		}
		Collection<String> values = f.getBucketizedValues();
		CategoryNode node = new CategoryNode();
		node.setCategory("CATEGORYTAG");
		node.setCategoryLabel("CATEGORY TAG");
		// The array is sized from the collection, and the loop fills each slot exactly once.
		CategoryValueNode[] valueNodes = new CategoryValueNode[values.size()];
		Iterator<String> it = values.iterator();
		int index = 0;
		CategoryValueNode valueNode;
		while (it.hasNext()) {
			int count = 0;
			valueNode = new CategoryValueNode();
			String value = it.next();
			// Bucketized values may carry a count in parentheses, e.g. "name(12)"
			int braceIndexBegin = value.indexOf("(");
			int braceIndexEnd = value.indexOf(")");
			// A "(" at index 0 is not treated as a count marker. "BUILD/Doors(12)" gives the name
			// "BUILD/Doors" and a count of 12. Without a ")", the name is still cut but the count
			// stays 0, and non-digit text inside the brackets makes parseInt throw.
			if (braceIndexBegin > 0) {
				if(braceIndexEnd > 0) {
					count = Integer.parseInt(value.substring(braceIndexBegin + 1, braceIndexEnd));
				}
				value = value.substring(0, braceIndexBegin);
			}
			valueNode.setName(value);
			valueNode.setId(value);
			valueNode.setCount(count);
			valueNodes[index++] = valueNode;
		}
		node.setValues(valueNodes);
		return node;
	}

	private String getUrlResponse(String request) {
		URL url;
		BufferedReader in = null;
		try {
			url = new URL(request);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only the connect timeout is set; reading the response has no limit here.
			conn.setConnectTimeout(60 * 1000);

			in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		} catch (IOException e) {
			System.out.println(e.getMessage());
			// Returns null only if opening the stream fails. An error while reading later still
			// returns whatever text was read so far.
			return null;
		}

		String str = null;
		StringWriter writer = new StringWriter();
		try {
			// readLine drops line breaks, so lines are joined.
			while ((str = in.readLine()) != null) {
				writer.write(str);
			}
			in.close();
			writer.close();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return writer.toString();
	}

	public static void main(String[] args) {

		CatalogResourceGenerator catGen = new CatalogResourceGenerator();

		List<String> catNodeIds = new ArrayList<String>();

		CategoryNode buildNode = catGen.getCategory(CAT_ID_BUILD);
		if (buildNode == null) {
			System.out.println("No category data for " + CAT_ID_BUILD);
			return;
		}
		for (CategoryValueNode subNode : buildNode.getValues()) {
			// indexOf(...) == 0 is a prefix test, so only values under this root are kept, in
			// upper case.
			if (subNode.getId().toUpperCase().indexOf(CAT_ID_BUILD) == 0) {
				catNodeIds.add(subNode.getId().toUpperCase());
			}
		}

		CategoryNode furnishNode = catGen.getCategory(CAT_ID_FURNISH);
		if (furnishNode == null) {
			System.out.println("No category data for " + CAT_ID_FURNISH);
			return;
		}
		for (CategoryValueNode subNode : furnishNode.getValues()) {
			if (subNode.getId().toUpperCase().indexOf(CAT_ID_FURNISH) == 0) {
				catNodeIds.add(subNode.getId().toUpperCase());
			}
		}

		CategoryNode decorateNode = catGen.getCategory(CAT_ID_DECORATE);
		if (decorateNode == null) {
			System.out.println("No category data for " + CAT_ID_DECORATE);
			return;
		}
		for (CategoryValueNode subNode : decorateNode.getValues()) {
			if (subNode.getId().toUpperCase().indexOf(CAT_ID_DECORATE) == 0) {
				catNodeIds.add(subNode.getId().toUpperCase());
			}
		}

		CategoryNode outdoorNode = catGen.getCategory(CAT_ID_LANDSCAPE_OUTDOOR);
		if (outdoorNode == null) {
			System.out.println("No category data for " + CAT_ID_LANDSCAPE_OUTDOOR);
			return;
		}
		for (CategoryValueNode subNode : outdoorNode.getValues()) {
			// This constant is mixed case, so it is uppercased before the prefix test.
			if (subNode.getId().toUpperCase().indexOf(CAT_ID_LANDSCAPE_OUTDOOR.toUpperCase()) == 0) {
				catNodeIds.add(subNode.getId().toUpperCase());
			}
		}

		// Collect each category id together with all of its parent paths
		List<String> outputList = new ArrayList<String>();
		for (String catId : catNodeIds) {
			String[] sepCatIds = catId.split("/");
			int outputIndex = 0;

			for (int i = 0; i < sepCatIds.length; i++) {
				// For "BUILD/DOORS/INTERIOR" there are 3 parts. The searches find 5, then 11, then
				// -1, which adds "BUILD", then "BUILD/DOORS", then the full id. The contains
				// checks keep the first-seen order and drop duplicates.
				outputIndex = catId.indexOf("/", outputIndex + 1);
				if (outputIndex == -1) {
					if (!outputList.contains(catId)) {
						outputList.add(catId);
					}
				} else {
					String subStr = catId.substring(0, outputIndex);
					if (!outputList.contains(subStr)) {
						outputList.add(subStr);
					}
				}
			}

		}
		// With no arguments the lines are printed. With exactly one argument they are written to
		// that file path. With more arguments nothing is written.
		if (args.length == 0) {
			for (String output : outputList) {
				System.out.println(CAT_KEY_PREFIX + output + "=");
			}
		}
		if (args.length == 1) {
			try {

				File file = new File(args[0]);
				FileWriter fw = new FileWriter(file);

				for (String output : outputList) {
					fw.write(CAT_KEY_PREFIX + output + "=");
					// Each key line ends with CRLF, and the file is overwritten rather than
					// appended to.
					fw.write("\r\n");
				}
				fw.close();
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
	}
}
