/*
 * Turns a request path into a service call and serializes the result as XML or JSON.
 * getRequestParams splits the URI into a type (the output format), an API name and an optional id,
 * and adds the query parameters. responseOutput picks a catalog, material or behavior call by that
 * name and passes the result to marshalToString. The three service instances are created once when
 * the class loads and are shared by every call.
 */
package com.evrinex.dragonfly.services.seekaccessor;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.services.behavior.BehaviorService;
import com.evrinex.dragonfly.services.behavior.BehaviorServiceImpl;
import com.evrinex.dragonfly.services.behavior.data.Behavior;
import com.evrinex.dragonfly.services.catalog.CatalogService;
import com.evrinex.dragonfly.services.catalog.CatalogServiceImpl;
import com.evrinex.dragonfly.services.catalog.data.Category;
import com.evrinex.dragonfly.services.catalog.data.Item;
import com.evrinex.dragonfly.services.catalog.data.ItemList;
import com.evrinex.dragonfly.services.material.MaterialService;
import com.evrinex.dragonfly.services.material.MaterialServiceImpl;
import com.evrinex.dragonfly.services.material.data.Material;
import com.evrinex.dragonfly.services.seekaccessor.data.RequestParams;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.stream.XMLStreamWriter;

import org.codehaus.jettison.mapped.MappedXMLOutputFactory;

public class SeekAccessorUtil {

	private static CatalogService catalogService = new CatalogServiceImpl();
	private static MaterialService materialService = new MaterialServiceImpl();
	private static BehaviorService behaviorService = new BehaviorServiceImpl();

	private static final String API_CATEGORY = "category";
	private static final String API_MATERIAL = "material";
	private static final String API_BEHAVIOR = "behavior";
	private static final String API_QUERYRESULTS = "queryresults";
	private static final String API_CONTENTDETAILS = "contentdetails";
	private static final String API_CONTENTDETAILSSNAPSHOTONLY = "contentdetailsSnapshotOnly";
	private static final String API_INITIALIZECACHE = "initializecache";

	public static CatalogService getCatalogService() {
		return catalogService;
	}

	/**
	 * Returns null for an empty URI or when the path has fewer than three segments. The first
	 * segment is skipped: for "/api/json/category/a/b/" the trimmed path splits into api, json,
	 * category, a, b, which gives type json, name category and id "a/b".
	 */
	public static RequestParams getRequestParams(HttpServletRequest request){
		String requestURI = request.getRequestURI();
		if(StringUtil.isEmpty(requestURI))
			return null;

		if(requestURI.startsWith("/"))
			requestURI = requestURI.substring(1);

		if(requestURI.endsWith("/"))
			requestURI = requestURI.substring(0,requestURI.length()-1);

		RequestParams requestParams = null;
		String[] requestSegments = requestURI.split("/");
		if(requestSegments != null && requestSegments.length >= 3) {
			String type = requestSegments[1];
			String name = requestSegments[2];
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			if(requestSegments.length == 4){
				paramsMap.put("id", requestSegments[3]);
			} else if(requestSegments.length > 4) {
				// Remaining segments together form the id
				String id = "";
				for(int i=3;i<requestSegments.length;i++) {
					id += requestSegments[i]+"/";
				}
				id = id.substring(0,id.length()-1);
				paramsMap.put("id", id);
			}

			Map<String, String[]> requestMap = request.getParameterMap();
			// Query values are stored as String[] and copied after the path id, so a query
			// parameter named id replaces it.
			for (String paramId : requestMap.keySet()) {
				paramsMap.put(paramId, requestMap.get(paramId));
			}
			requestParams = new RequestParams(type, name, paramsMap);
		}
		return requestParams;
	}

	/**
	 * Names are matched ignoring case. An unknown name, initializecache, or a snapshot call
	 * without an ids array all return an empty string. Exceptions from the services reach the
	 * caller, and so does a NumberFormatException when maxChildLevel does not parse as an integer.
	 */
	public static String responseOutput(RequestParams requestParams) throws Exception {
		String methodName = requestParams.getName();

		if(methodName.equalsIgnoreCase(API_QUERYRESULTS)) {
			Category category = catalogService.getQueryResults(requestParams.getParameterString("id"), null, null);
			return marshalToString(category, requestParams.getType());
		}else if(methodName.equalsIgnoreCase(API_CATEGORY)) {
			Category category = catalogService.getCategory(requestParams.getParameterString("id"), null, null,Integer.parseInt(requestParams.getParameterString("maxChildLevel")));
			return marshalToString(category, requestParams.getType());
		} else if(methodName.equalsIgnoreCase(API_MATERIAL)) {
			Material material = materialService.getMaterial(requestParams.getParameterString("id"), requestParams.getParameterString("partner"));
			return marshalToString(material, requestParams.getType());
		} else if(methodName.equalsIgnoreCase(API_BEHAVIOR)) {
			Behavior behavior = behaviorService.getBehavior(requestParams.getParameterString("id"));
			return marshalToString(behavior, requestParams.getType());
		} else if(methodName.equalsIgnoreCase(API_CONTENTDETAILS)) {
			Item item = catalogService.getContentDetails(requestParams.getParameterString("id"));
			return marshalToString(item, requestParams.getType());
        } else if (methodName.equalsIgnoreCase(API_CONTENTDETAILSSNAPSHOTONLY)) {
            // Only a String[] is accepted, which is the form query parameters take, so ids must
            // come from the query string, possibly repeated.
            if (requestParams.getParameter("ids") instanceof String[]) {
                String[] ids = (String[]) requestParams.getParameter("ids");
                ItemList itemList = catalogService.getContentSnapshotOnly(ids);
                return marshalToString(itemList, requestParams.getType());
            }
        } else if(methodName.equalsIgnoreCase(API_INITIALIZECACHE)) {
			catalogService.initializeCache(requestParams.getParameterString("locale"));
		}
		return "";
	}

	/**
	 * A new JAXBContext is built on each call from the object's runtime class. Any type other than
	 * xml or json writes nothing and returns an empty string. Any failure, including a null
	 * object, is logged and gives null.
	 */
	public static String marshalToString(Object object,String type){
		try {
			JAXBContext context = JAXBContext.newInstance(object.getClass());
			Marshaller marshaller = context.createMarshaller();
			StringWriter sw = new StringWriter();
			if("xml".equalsIgnoreCase(type)) {
				marshaller.marshal(object, sw);
			} else if("json".equalsIgnoreCase(type)) {
				// Jettison's mapped convention writes the JAXB events as JSON; the empty map means
				// no namespace prefixes are mapped.
				XMLStreamWriter xsw = new MappedXMLOutputFactory(new HashMap<String, String>()).createXMLStreamWriter(sw);
				marshaller.marshal(object, xsw);
				xsw.close();
			}
			String result = sw.toString();
			sw.close();
			return result;
		} catch (Exception e) {
			Logger.error(SeekAccessorUtil.class, "Error in JAXB Marshaller - "+e);
			return null;
		}
	}

}
