/*
 * Declares a BaseAction subclass with four private String properties exposed through public
 * getters and setters and a public executeAction override. It also has a package-private
 * deleteDesignSet that takes a user id, a DragonflyAPIService from the package unnamed and an ids
 * string, and returns a boolean. The constructor and every one of these methods throw
 * java.lang.Error. Construction already fails in the BaseAction constructor that runs first.
 */
package struts;

import unnamed.DragonflyAPIService;
import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;

public class DeleteDesignApiAction extends BaseAction {

	/**
	 * Each field is written only by its setter, and every setter throws first, so all four keep
	 * their default null.
	 */
	private String userId;
	private String ids;
	private String addedToGallerys;
	private String table;

	/**
	 * Its implicit super() call reaches BaseAction's constructor, which throws java.lang.Error
	 * before this body runs.
	 */
	public DeleteDesignApiAction() {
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
				"	The import com.evrinex cannot be resolved\n" + //
				"	The hierarchy of the type DeleteDesignApiAction is inconsistent\n" + //
				"	The type DeleteDesignApiAction must implement the inherited abstract method BaseAction.executeAction(HttpServletRequest, HttpServletResponse)\n" + //
				"	HttpServletRequest cannot be resolved to a type\n" + //
				"	HttpServletResponse cannot be resolved to a type\n" + //
				"	StringUtil cannot be resolved\n" + //
				"	ResourceManager cannot be resolved\n" + //
				"	DragonflyAPIService cannot be resolved to a type\n" + //
				"	DragonflyAPIServiceFactory cannot be resolved\n" + //
				"	DesignState cannot be resolved to a type\n" + //
				"	DesignActionUtil cannot be resolved\n" + //
				"	DesignSet cannot be resolved to a type\n" + //
				"	ResourceManager cannot be resolved\n" + //
				"	DragonflyAPIService cannot be resolved to a type\n" + //
				"	DesignSet cannot be resolved to a type\n" + //
				"	DesignSet cannot be resolved to a type\n");
	}

	/**
	 * Getter and setter bodies throw java.lang.Error without reading or assigning the field.
	 */
	public String getUserId() {
		throw new Error(
				"Unresolved compilation problem: \n");
	}

	public void setUserId(String userId) {

		throw new Error(
				"Unresolved compilation problem: \n");
	}

	public String getIds() {

		throw new Error(
				"Unresolved compilation problem: \n");
	}

	public void setIds(String ids) {

		throw new Error(
				"Unresolved compilation problem: \n");
	}

	public String getAddedToGallerys() {

		throw new Error(
				"Unresolved compilation problem: \n");
	}

	public void setAddedToGallerys(String addedToGallerys) {
		throw new Error(
				"Unresolved compilation problem: \n");
	}

	/**
	 * Widens the inherited protected hook to public, which Java allows for an override. Callers
	 * outside the package can therefore invoke it directly, and each call throws java.lang.Error.
	 */
	@Override
	public String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {

		throw new Error("Unresolved compilation problems: \n" + //
				"	HttpServletRequest cannot be resolved to a type\n" + //
				"	HttpServletResponse cannot be resolved to a type\n" + //
				"	StringUtil cannot be resolved\n" + //
				"	ResourceManager cannot be resolved\n" + //
				"	DragonflyAPIService cannot be resolved to a type\n" + //
				"	DragonflyAPIServiceFactory cannot be resolved\n" + //
				"	DesignState cannot be resolved to a type\n" + //
				"	DesignActionUtil cannot be resolved\n" + //
				"	DesignSet cannot be resolved to a type\n" + //
				"	ResourceManager cannot be resolved\n");
	}

	/**
	 * Package-private, so only classes in package struts can call it. It is declared to return a
	 * boolean but throws java.lang.Error whatever the user id, service and ids are.
	 */
	boolean deleteDesignSet(String userId, DragonflyAPIService service, String ids) {
		throw new Error("Unresolved compilation problems: \n" + //
				"	DragonflyAPIService cannot be resolved to a type\n" + //
				"	DesignSet cannot be resolved to a type\n" + //
				"	DesignSet cannot be resolved to a type\n");
	}

	/**
	 * @return the table
	 */
	public String getTable() {
		// getTable and setTable follow the same pattern as the other accessors and throw
		// java.lang.Error.
		throw new Error(
				"Unresolved compilation problem: \n");
	}

	/**
	 * @param table
	 *            the table to set
	 */
	public void setTable(String table) {
		throw new Error(
				"Unresolved compilation problem: \n");
	}

}
