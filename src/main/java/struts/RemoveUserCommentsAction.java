/*
 * Subclasses BaseAction with email and comments properties, an executeAction override and a
 * private addComments helper. The constructor throws an Error, so no instance ever exists and none
 * of the instance members can run. Each of those members would also throw on its own, without
 * reading its fields or arguments, so nothing is stored or persisted along any path.
 */
package struts;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;

/**
 * Action associated with the feedback/comment form fields on the remove page.
 * Compiled with unresolved dependencies: every member throws an Error.
 */
public class RemoveUserCommentsAction extends BaseAction
{
	/**
	 * Backing fields for the email and comments accessors; they keep their default null, because
	 * construction never completes.
	 */
	private String  email;
	private String comments;

	/**
	 * Any subclass inherits this failure, since its constructor must chain to this one.
	 */
	public RemoveUserCommentsAction()
	{
		throw new Error("Unresolved compilation problems: \n\tThe declared package \"com.example.dragonfly.struts\" does not match the expected package \"struts\"\n\tThe import javax.servlet cannot be resolved\n\tThe import javax.servlet cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe hierarchy of the type RemoveUserCommentsAction is inconsistent\n\tThe type RemoveUserCommentsAction must implement the inherited abstract method BaseAction.executeAction(HttpServletRequest, HttpServletResponse)\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tStringUtil cannot be resolved\n\tThe method addComments(String, String) from the type RemoveUserCommentsAction refers to the missing type PersistenceException\n\tPersistenceException cannot be resolved to a type\n\tDragonflyDBUtil cannot be resolved\n\tLogger cannot be resolved\n\tPersistenceException cannot be resolved to a type\n\tLogger cannot be resolved\n");
	}

	/**
	 * Getters and setters throw at once instead of touching the fields, so a setter call with any
	 * value, null included, leaves no state behind.
	 */
	public String getEmail() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setEmail(String email) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public String getComments() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setComments(String comments) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * addComments is private and callable only from inside this class, but this override throws
	 * before it could reach it, so no comment is ever handed on.
	 */
	@Override
	protected String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception 
	{
		throw new Error("Unresolved compilation problems: \n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tStringUtil cannot be resolved\n\tThe method addComments(String, String) from the type RemoveUserCommentsAction refers to the missing type PersistenceException\n");
	}

	/**
	 * The declared PersistenceException is never raised by this body; only the Error leaves it,
	 * whatever sessionId and comments hold.
	 */
	private void addComments(String sessionId, String comments) throws PersistenceException {	
		throw new Error("Unresolved compilation problems: \n\tPersistenceException cannot be resolved to a type\n\tDragonflyDBUtil cannot be resolved\n\tLogger cannot be resolved\n\tPersistenceException cannot be resolved to a type\n\tLogger cannot be resolved\n");
	}

	
}
