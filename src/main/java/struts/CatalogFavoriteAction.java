/*
 * Defines a BaseAction subclass with four public request-type strings, two private constants, and
 * five private String properties, each with a public getter and setter. The constructor,
 * executeAction and every accessor throw java.lang.Error. Construction fails even earlier, inside
 * the BaseAction constructor that runs first. Because every setter throws before assigning, the
 * five properties never hold anything but their default null.
 */
package struts;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;

public class CatalogFavoriteAction extends BaseAction {

	/**
	 * The set and remove values are singular, "setFavorite" and "removeFavorite", although their
	 * constant names end in FAVORITES. Any comparison sees those strings, not the names.
	 */
	public static final String REQUEST_TYPE_GET_FAVORITES = "getFavorites";
	public static final String REQUEST_TYPE_SET_FAVORITES = "setFavorite";
	public static final String REQUEST_TYPE_REMOVE_FAVORITES = "removeFavorite";
	public static final String REQUEST_TYPE_GET_FAVORITE_CAT = "getFavoriteCategory";

	private static final String FAVORITES_CACHE = "FAVORITES_CACHE";

	// Special response status for "not login"
	private static final String STATUS_NOT_SIGNIN = "NOT_SIGNIN";

	/**
	 * Each of these five fields is private and reachable only through its getter and setter, all
	 * of which throw before touching it.
	 */
	private String requestType;
	private String itemId;
	private String familyParts;
	private String categoryTag;
	private String responseFormat;

	/**
	 * The implicit super() call runs BaseAction's constructor first, and that throws
	 * java.lang.Error. This constructor's own Error is therefore never reached.
	 */
	public CatalogFavoriteAction() {
		throw new Error("Unresolved compilation problems: \n" + //
				"	The declared package \"com.evrinex.dragonfly.struts\" does not match the expected package \"struts\"\n" + //
				"	The import javax.servlet cannot be resolved\n" + //
				"	The import javax.servlet cannot be resolved\n" + //
				"	The import org.json cannot be resolved\n" + //
				"	The import com.evrinex cannot be resolved\n" + //
				"	The import com.evrinex cannot be resolved\n" + //
				"	The import com.evrinex cannot be resolved\n" + //
				"	The import com.evrinex cannot be resolved\n" + //
				"	The import com.evrinex cannot be resolved\n" + //
				"	The import com.evrinex cannot be resolved\n" + //
				"	The import com.evrinex cannot be resolved\n" + //
				"	The import org.json cannot be resolved\n" + //
				"	The hierarchy of the type CatalogFavoriteAction is inconsistent\n" + //
				"	The type CatalogFavoriteAction must implement the inherited abstract method BaseAction.executeAction(HttpServletRequest, HttpServletResponse)\n" + //
				"	HttpServletRequest cannot be resolved to a type\n" + //
				"	HttpServletResponse cannot be resolved to a type\n" + //
				"	User cannot be resolved to a type\n" + //
				"	User cannot be resolved\n" + //
				"	DragonflyAPIService cannot be resolved to a type\n" + //
				"	DragonflyAPIServiceFactory cannot be resolved\n" + //
				"	JSONValue cannot be resolved\n" + //
				"	CatalogService cannot be resolved to a type\n" + //
				"	CatalogServiceImpl cannot be resolved to a type\n" + //
				"	JSONArray cannot be resolved\n");
	}

	/**
	 * Overrides the abstract hook with the same protected access BaseAction declares. It throws
	 * java.lang.Error, which is unchecked and so needs no entry in the throws Exception clause.
	 */
	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		throw new Error("Unresolved compilation problems: \n" + //
				"	HttpServletRequest cannot be resolved to a type\n" + //
				"	HttpServletResponse cannot be resolved to a type\n" + //
				"	User cannot be resolved to a type\n" + //
				"	User cannot be resolved\n" + //
				"	DragonflyAPIService cannot be resolved to a type\n" + //
				"	DragonflyAPIServiceFactory cannot be resolved\n" + //
				"	JSONValue cannot be resolved\n" + //
				"	CatalogService cannot be resolved to a type\n" + //
				"	CatalogServiceImpl cannot be resolved to a type\n" + //
				"	JSONArray cannot be resolved\n");
	}

	/**
	 * Type getter.
	 */
	public String getRequestType() {
		// Every getter and setter body throws java.lang.Error. Code that sets these properties
		// through the setters, for example by reflection, receives that Error instead of a stored
		// value.
		throw new Error(
				"Unresolved compilation problem: \n");
	}

	/**
	 * Type setter.
	 */
	public void setRequestType(String requestType) {
		throw new Error(
				"Unresolved compilation problem: \n");
	}

	/**
	 * Item ID getter.
	 */
	public String getItemId() {
		throw new Error(
				"Unresolved compilation problem: \n");
	}

	/**
	 * Item ID setter.
	 */
	public void setItemId(String itemId) {
		throw new Error(
				"Unresolved compilation problem: \n");
	}

	/**
	 * Family parts getter.
	 */
	public String getFamilyParts() {
		throw new Error(
				"Unresolved compilation problem: \n");
	}

	/**
	 * Family parts setter.
	 */
	public void setFamilyParts(String familyParts) {
		throw new Error(
				"Unresolved compilation problem: \n");
	}

	/**
	 * Category tag getter.
	 */
	public String getCategoryTag() {
		throw new Error(
				"Unresolved compilation problem: \n");
	}

	/**
	 * Category tag setter.
	 */
	public void setCategoryTag(String categoryTag) {
		throw new Error(
				"Unresolved compilation problem: \n");
	}

	/**
	 * Response format getter.
	 */
	public String getResponseFormat() {
		throw new Error(
				"Unresolved compilation problem: \n");
	}

	/**
	 * Response format setter
	 */
	public void setResponseFormat(String responseFormat) {
		throw new Error(
				"Unresolved compilation problem: \n");
	}
}
