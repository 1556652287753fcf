/*
 * Declares a BaseAction subclass with one private String id property, its public getter and
 * setter, and a protected executeAction override. The constructor and all three methods throw
 * java.lang.Error. Construction fails first, inside the BaseAction constructor.
 */
package struts;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;

public class DeleteDesignFromSessionAction extends BaseAction {

	/**
	 * Written only through setId, which throws before assigning, so it remains null.
	 */
	private String id;

	/**
	 * BaseAction's constructor runs first through the implicit super() call and throws, so this
	 * body is never reached.
	 */
	public DeleteDesignFromSessionAction() {
		throw new Error("Unresolved compilation problems: \n" + //
				"	The declared package \"com.evrinex.dragonfly.struts\" does not match the expected package \"struts\"\n" + //
				"	The import javax.servlet cannot be resolved\n" + //
				"	The import javax.servlet cannot be resolved\n" + //
				"	The import com.evrinex cannot be resolved\n" + //
				"	The import com.evrinex cannot be resolved\n" + //
				"	The hierarchy of the type DeleteDesignFromSessionAction is inconsistent\n" + //
				"	The type DeleteDesignFromSessionAction must implement the inherited abstract method BaseAction.executeAction(HttpServletRequest, HttpServletResponse)\n" + //
				"	HttpServletRequest cannot be resolved to a type\n" + //
				"	HttpServletResponse cannot be resolved to a type\n" + //
				"	DesignState cannot be resolved to a type\n" + //
				"	DesignActionUtil cannot be resolved\n");
	}

	public String getId() {
		throw new Error(
				"Unresolved compilation problem: \n");
	}

	public void setId(String id) {
		throw new Error(
				"Unresolved compilation problem: \n");
	}

	/**
	 * Keeps the protected access of BaseAction's hook, so only this package and subclasses can
	 * call it. Each call throws java.lang.Error, which the throws Exception clause does not need
	 * to declare.
	 */
	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		throw new Error("Unresolved compilation problems: \n" + //
				"	HttpServletRequest cannot be resolved to a type\n" + //
				"	HttpServletResponse cannot be resolved to a type\n" + //
				"	DesignState cannot be resolved to a type\n" + //
				"	DesignActionUtil cannot be resolved\n");
	}
}
