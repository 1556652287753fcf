/*
 * Declares an action that plugs into BaseAction by overriding its executeAction(request, response)
 * hook, which returns a String and may let any Exception escape to the caller. The class also has
 * one String property, id, with a bean-style getter and setter, and three private String constants
 * whose values are their own names.
 */
package struts;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;

public class OpenDesignApiAction 
	extends BaseAction {

	/**
	 * Each of these three constants holds text identical to its own name, so the text stays the
	 * same as long as the literal is left unchanged.
	 */
	private static final String DESIGN_ID = "DESIGN_ID";
	private static final String DESIGN_CONTENT = "DESIGN_CONTENT";
	private static final String UNDERLAY_IMAGE_PROPERTIES = "UNDERLAY_IMAGE_PROPERTIES";
	
	public OpenDesignApiAction() {
		throw new Error("Unresolved compilation problems: \n\tThe declared package \"com.evrinex.dragonfly.struts\" does not match the expected package \"struts\"\n\tThe import javax.servlet cannot be resolved\n\tThe import javax.servlet cannot be resolved\n\tThe import org.json cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe hierarchy of the type OpenDesignApiAction is inconsistent\n\tThe type OpenDesignApiAction must implement the inherited abstract method BaseAction.executeAction(HttpServletRequest, HttpServletResponse)\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tStringUtil cannot be resolved\n\tUser cannot be resolved to a type\n\tUser cannot be resolved\n\tDesign cannot be resolved to a type\n\tDesignState cannot be resolved to a type\n\tDesignActionUtil cannot be resolved\n\tDesignActionUtil cannot be resolved\n\tDesignSet cannot be resolved to a type\n\tDragonflyAPIService cannot be resolved to a type\n\tDragonflyAPIServiceFactory cannot be resolved\n\tResourceManager cannot be resolved\n\tStringUtil cannot be resolved\n\tDesignActionUtil cannot be resolved\n\tJSONObject cannot be resolved to a type\n\tJSONObject cannot be resolved to a type\n");
	}

	public String getId() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setId(String id) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Backing field for the id property. It is declared below its accessors, which Java allows
	 * because field position does not affect visibility inside the class.
	 */
	private String id;
	
	/**
	 * Overrides the abstract BaseAction hook. Because it declares throws Exception, every caller
	 * must either catch or propagate checked exceptions from it, and its String result goes
	 * straight back to that caller.
	 */
	@Override
	public String executeAction(
			HttpServletRequest req, 
			HttpServletResponse res) 
		throws Exception {

		throw new Error("Unresolved compilation problems: \n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tStringUtil cannot be resolved\n\tUser cannot be resolved to a type\n\tUser cannot be resolved\n\tDesign cannot be resolved to a type\n\tDesignState cannot be resolved to a type\n\tDesignActionUtil cannot be resolved\n\tDesignActionUtil cannot be resolved\n\tDesignSet cannot be resolved to a type\n\tDragonflyAPIService cannot be resolved to a type\n\tDragonflyAPIServiceFactory cannot be resolved\n\tResourceManager cannot be resolved\n\tStringUtil cannot be resolved\n\tDesignActionUtil cannot be resolved\n\tJSONObject cannot be resolved to a type\n\tJSONObject cannot be resolved to a type\n");
	}

}
