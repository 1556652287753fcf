/*
 * Subclasses BaseAction with a constructor and a protected executeAction override, and both throw
 * an Error immediately, so the action has no working path from request to response.
 */
package struts;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;

/**
 * Action associated with the remove user page.
 * Compiled with unresolved dependencies: every member throws an Error.
 */
public class RemoveUserAction extends BaseAction
{
	/**
	 * Fails every construction, including the implicit super() call from any subclass, so
	 * executeAction can never run on a real instance.
	 */
	public RemoveUserAction()
	{
		throw new Error("Unresolved compilation problems: \n\tThe declared package \"com.example.dragonfly.struts\" does not match the expected package \"struts\"\n\tThe import javax.servlet cannot be resolved\n\tThe import javax.servlet cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe hierarchy of the type RemoveUserAction is inconsistent\n\tThe type RemoveUserAction must implement the inherited abstract method BaseAction.executeAction(HttpServletRequest, HttpServletResponse)\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tUser cannot be resolved\n\tSecurityConstants cannot be resolved to a variable\n");
	}

	/**
	 * Protected override, so it can be called directly only from subclasses and from classes in
	 * package struts. The Error it throws escapes any handler that catches only Exception.
	 */
	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception 
	{
		throw new Error("Unresolved compilation problems: \n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tUser cannot be resolved\n\tSecurityConstants cannot be resolved to a variable\n");
	}

}
