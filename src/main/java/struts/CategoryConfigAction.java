/*
 * Declares a BaseAction subclass that names its two request parameters and a category
 * configuration file. It also holds a public, non-final static root path for that file, a default
 * environment and type, and a private static HashMap shared by all instances as a cache. The
 * constructor, getCategoryConfig, initCategoriesCache and executeAction all throw java.lang.Error.
 * The private CategoryMap is never assigned anywhere in the class, so it stays null.
 * CONFIG_FILE_ROOT is public and non-final, so any class can reassign it.
 */
package struts;

import java.io.IOException;
import java.util.HashMap;

import javax.xml.bind.JAXBException;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;

/**
 * This is the action to fetch the category configuration
 **/
public class CategoryConfigAction extends BaseAction {

	// The categoryID param
	private static final String CATEGORY_ID_PARAM = "categoryID";
	// The partner param
	private static final String PARTNER_PARAM = "partner";

	// root path that holds category config configuration file
	// (CategoryConfig.xml)
	public static String CONFIG_FILE_ROOT;

	// Category config configuration file CategoryConfig.xml
	private static final String CATEGORY_CONFIG_FILE = "CategoryConfig.xml";
	// The default env
	private static final String DEFAULT_ENV = "HOMESTYLER";
	// The categories cache
	private static HashMap CategoryMap;
	// This is the default type to retrieve
	private final static String DEFAULT_TYPE = "DEFAULT";

	/**
	 * Runs BaseAction's throwing constructor first, so its own Error is never reached and no
	 * instance is ever created.
	 */
	public CategoryConfigAction() {
		throw new Error("Unresolved compilation problems: \n" + //
				"	The declared package \"com.evrinex.dragonfly.struts\" does not match the expected package \"struts\"\n" + //
				"	The import javax.servlet cannot be resolved\n" + //
				"	The import javax.servlet cannot be resolved\n" + //
				"	The import com.evrinex cannot be resolved\n" + //
				"	The import com.evrinex cannot be resolved\n" + //
				"	The import com.evrinex cannot be resolved\n" + //
				"	The import com.evrinex cannot be resolved\n" + //
				"	The import com.evrinex cannot be resolved\n" + //
				"	The import com.evrinex cannot be resolved\n" + //
				"	The import com.google cannot be resolved\n" + //
				"	The hierarchy of the type CategoryConfigAction is inconsistent\n" + //
				"	The type CategoryConfigAction must implement the inherited abstract method BaseAction.executeAction(HttpServletRequest, HttpServletResponse)\n" + //
				"	Constants cannot be resolved to a variable\n" + //
				"	StringUtil cannot be resolved\n" + //
				"	StringUtil cannot be resolved\n" + //
				"	ConfigurationManager cannot be resolved\n" + //
				"	StringUtil cannot be resolved\n" + //
				"	Categories cannot be resolved to a type\n" + //
				"	Categories cannot be resolved to a type\n" + //
				"	Categories cannot be resolved to a type\n" + //
				"	Category cannot be resolved to a type\n" + //
				"	StringUtil cannot be resolved\n" + //
				"	Category cannot be resolved to a type\n" + //
				"	Gson cannot be resolved to a type\n" + //
				"	Gson cannot be resolved to a type\n" + //
				"	Logger cannot be resolved\n" + //
				"	HttpServletRequest cannot be resolved to a type\n" + //
				"	HttpServletResponse cannot be resolved to a type\n");
	}

	/**
	 * Get category config from cat map.
	 * 
	 * @param env
	 * @param type
	 * @return the category config data
	 */

	private String getCategoryConfig(String env, String type) {

		// Throws java.lang.Error on every call, whatever env and type are, including null, and
		// returns no configuration string.
		throw new Error("Unresolved compilation problems: \n" + //
				"	StringUtil cannot be resolved\n" + //
				"	StringUtil cannot be resolved\n");
	}

	/**
	 * Load configuration cache
	 */
	private void initCategoriesCache(String env) {
		// Throws before reading anything, so neither CONFIG_FILE_ROOT nor CATEGORY_CONFIG_FILE is
		// consulted and the static cache is not filled.
		throw new Error("Unresolved compilation problems: \n" + //
				"	ConfigurationManager cannot be resolved\n" + //
				"	StringUtil cannot be resolved\n" + //
				"	Categories cannot be resolved to a type\n" + //
				"	Categories cannot be resolved to a type\n" + //
				"	Categories cannot be resolved to a type\n" + //
				"	Category cannot be resolved to a type\n" + //
				"	StringUtil cannot be resolved\n" + //
				"	Category cannot be resolved to a type\n" + //
				"	Gson cannot be resolved to a type\n" + //
				"	Gson cannot be resolved to a type\n" + //
				"	Logger cannot be resolved\n");
	}

	/**
	 * This executes the categoryConfig request
	 **/
	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws JAXBException, IOException {

		// Declares the checked JAXBException and IOException, but what it throws is an unchecked
		// java.lang.Error, which a caller catching only those two does not intercept.
		throw new Error("Unresolved compilation problems: \n" + //
				"	HttpServletRequest cannot be resolved to a type\n" + //
				"	HttpServletResponse cannot be resolved to a type\n");
	}
}
