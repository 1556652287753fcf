/*
 * Declares a third BaseAction subclass that follows the same shape: it overrides
 * executeAction(request, response), returns a String, and exposes one String id property through a
 * getter and setter.
 */
package struts;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;

public class OpenFeatureDesignApiAction extends BaseAction 
{
	public OpenFeatureDesignApiAction()
	{
		throw new Error("Unresolved compilation problems: \n\tThe declared package \"com.evrinex.dragonfly.struts\" does not match the expected package \"struts\"\n\tThe import javax.servlet cannot be resolved\n\tThe import javax.servlet cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe hierarchy of the type OpenFeatureDesignApiAction is inconsistent\n\tThe type OpenFeatureDesignApiAction must implement the inherited abstract method BaseAction.executeAction(HttpServletRequest, HttpServletResponse)\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tStringUtil cannot be resolved\n\tDragonflyAPIService cannot be resolved to a type\n\tDragonflyAPIServiceFactory cannot be resolved\n\tDesign cannot be resolved to a type\n");
	}

	public String getId() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setId(String id) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * The field comes after its accessors. Java resolves it the same way wherever it sits in the
	 * class body.
	 */
	private String id;
	
	/**
	 * Public override of the BaseAction hook. Its throws Exception clause passes any checked
	 * failure up to whoever invokes the action.
	 */
	@Override
	public String executeAction(HttpServletRequest req, HttpServletResponse res) 
			throws Exception 
	{
		throw new Error("Unresolved compilation problems: \n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tStringUtil cannot be resolved\n\tDragonflyAPIService cannot be resolved to a type\n\tDragonflyAPIServiceFactory cannot be resolved\n\tDesign cannot be resolved to a type\n");
	}

}
