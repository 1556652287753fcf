/*
 * Static helpers for the seek API servlet. getRequestParams turns an HttpServletRequest into
 * RequestParams, and responseOutput takes that RequestParams and returns a String, so a caller
 * runs them in that order. marshalToString turns any object graph into a string under a given root
 * element name. Catalog, material and behavior service references live in static fields shared by
 * every caller, and getCatalogService hands out the catalog one. Private keyword constants name
 * the API operations, from category and material lookups to query results, content details and
 * cache initialization.
 */
package services.seekaccessor;

import unnamed.BehaviorService;
import unnamed.CatalogService;
import unnamed.HttpServletRequest;
import unnamed.MaterialService;
import unnamed.RequestParams;

/**
 * Perform common operations for the seek API service servlet.
 */
public class SeekAccessorUtil {
	/**
	 * Static with no initializer, so all three service references read as null until assigned, and
	 * one assignment is seen by every caller of this class.
	 */
	private static CatalogService catalogService;
	/**
	 * materialService and behaviorService have no public getter here, unlike catalogService, which
	 * getCatalogService exposes.
	 */
	private static MaterialService materialService;
	private static BehaviorService behaviorService;

	/**
	 * Private keyword strings for the API operations, so only this class can refer to them; an
	 * equals check against any of them is case-sensitive.
	 */
	private static final String API_CATEGORY = "category";
	private static final String API_MATERIAL = "material";
	private static final String API_BEHAVIOR = "behavior";
	private static final String API_QUERYRESULTS = "queryresults";
	private static final String API_CONTENTDETAILS = "contentdetails";
	/**
	 * The only keyword with mixed case. "contentdetailsSnapshotOnly" begins with the full text of
	 * API_CONTENTDETAILS, so a startsWith check for "contentdetails" would match both, while
	 * equals tells them apart.
	 */
	private static final String API_CONTENTDETAILSSNAPSHOTONLY = "contentdetailsSnapshotOnly";
	private static final String API_INITIALIZECACHE = "initializecache";

	/**
	 * Public constructor, although every field and every other method is static, so an instance
	 * holds no state of its own and callers need none.
	 */
	public SeekAccessorUtil() {
		throw new Error("Unresolved compilation problems: \n\tThe declared package \"com.example.dragonfly.services.seekaccessor\" does not match the expected package \"services.seekaccessor\"\n\tThe import javax.servlet cannot be resolved\n\tThe import org.codehaus cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tCatalogService cannot be resolved to a type\n\tCatalogServiceImpl cannot be resolved to a type\n\tMaterialService cannot be resolved to a type\n\tMaterialServiceImpl cannot be resolved to a type\n\tBehaviorService cannot be resolved to a type\n\tBehaviorServiceImpl cannot be resolved to a type\n\tCatalogService cannot be resolved to a type\n\tCatalogService cannot be resolved to a type\n\tRequestParams cannot be resolved to a type\n\tHttpServletRequest cannot be resolved to a type\n\tStringUtil cannot be resolved\n\tRequestParams cannot be resolved to a type\n\tRequestParams cannot be resolved to a type\n\tRequestParams cannot be resolved to a type\n\tCategory cannot be resolved to a type\n\tCatalogService cannot be resolved to a type\n\tCategory cannot be resolved to a type\n\tCatalogService cannot be resolved to a type\n\tMaterial cannot be resolved to a type\n\tMaterialService cannot be resolved to a type\n\tBehavior cannot be resolved to a type\n\tBehaviorService cannot be resolved to a type\n\tItem cannot be resolved to a type\n\tCatalogService cannot be resolved to a type\n\tItemList cannot be resolved to a type\n\tCatalogService cannot be resolved to a type\n\tCatalogService cannot be resolved to a type\n\tMappedXMLOutputFactory cannot be resolved to a type\n\tLogger cannot be resolved\n");
	}

	/**
	 * Return CatalogService instance
	 */
	public static CatalogService getCatalogService() {
		throw new Error("Unresolved compilation problems: \n\tCatalogService cannot be resolved to a type\n\tCatalogService cannot be resolved to a type\n");
	}

	/**
	 * Build the request parameters from the HTTP request
	 * 
	 * @param request
	 * @return
	 */
	public static RequestParams getRequestParams(HttpServletRequest request) {
		throw new Error("Unresolved compilation problems: \n\tRequestParams cannot be resolved to a type\n\tHttpServletRequest cannot be resolved to a type\n\tStringUtil cannot be resolved\n\tRequestParams cannot be resolved to a type\n\tRequestParams cannot be resolved to a type\n");
	}

	/**
	 * Method for processing HTTP request, and returning output XML.
	 */
	public static String responseOutput(RequestParams params) throws Exception {
		throw new Error("Unresolved compilation problems: \n\tRequestParams cannot be resolved to a type\n\tCategory cannot be resolved to a type\n\tCatalogService cannot be resolved to a type\n\tCategory cannot be resolved to a type\n\tCatalogService cannot be resolved to a type\n\tMaterial cannot be resolved to a type\n\tMaterialService cannot be resolved to a type\n\tBehavior cannot be resolved to a type\n\tBehaviorService cannot be resolved to a type\n\tItem cannot be resolved to a type\n\tCatalogService cannot be resolved to a type\n\tItemList cannot be resolved to a type\n\tCatalogService cannot be resolved to a type\n\tCatalogService cannot be resolved to a type\n");
	}

	/**
	 * Turn an object graph into a string with the appropriate marshaller.
	 * 
	 * @param obj
	 *            the object graph to marshall to a string
	 * @param rootName
	 *            the name to use for the XML root element
	 */
	public static String marshalToString(Object obj, String rootName) {
		throw new Error("Unresolved compilation problems: \n\tMappedXMLOutputFactory cannot be resolved to a type\n\tLogger cannot be resolved\n");
	}

}
