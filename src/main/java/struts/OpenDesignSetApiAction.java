/*
 * Declares a second BaseAction subclass with the same executeAction(request, response) hook and a
 * bean-style String id property. It also has a private String lookup helper that declares
 * SQLException. A static, non-final int field starting at 0 is shared by all instances.
 */
package struts;

import java.sql.SQLException;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;

public class OpenDesignSetApiAction 
	extends BaseAction 
{
	/**
	 * Holds the id property. The class reads and writes it only through getId and setId.
	 */
	private String id;
	
	public OpenDesignSetApiAction()
	{
		throw new Error("Unresolved compilation problems: \n\tThe declared package \"com.evrinex.dragonfly.struts\" does not match the expected package \"struts\"\n\tThe import javax.servlet cannot be resolved\n\tThe import javax.servlet cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe hierarchy of the type OpenDesignSetApiAction is inconsistent\n\tThe type OpenDesignSetApiAction must implement the inherited abstract method BaseAction.executeAction(HttpServletRequest, HttpServletResponse)\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tDesignSet cannot be resolved to a type\n\tDesignActionUtil cannot be resolved\n\tStringUtil cannot be resolved\n\tDesignState cannot be resolved to a type\n\tDesignActionUtil cannot be resolved\n\tDesignActionUtil cannot be resolved\n\tDesignActionUtil cannot be resolved\n\tPropertiesManager cannot be resolved\n\tDragonflyDBUtil cannot be resolved\n\tLogger cannot be resolved\n\tLogger cannot be resolved\n");
	}
	
	/**
	 * This override declares throws Exception, which is wide enough to cover the SQLException that
	 * queryPartner declares. Any call to that helper from here can therefore let the failure
	 * propagate without wrapping it.
	 */
	@Override
	public String executeAction(
			HttpServletRequest req, 
			HttpServletResponse res) 
		throws Exception 
	{
		throw new Error("Unresolved compilation problems: \n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tDesignSet cannot be resolved to a type\n\tDesignActionUtil cannot be resolved\n\tStringUtil cannot be resolved\n\tDesignState cannot be resolved to a type\n\tDesignActionUtil cannot be resolved\n\tDesignActionUtil cannot be resolved\n\tDesignActionUtil cannot be resolved\n");
	}
	
	
	public String getId() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setId(String id) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	
	
	/**
	 * Private helper that maps one String argument, k, to a String result. Because it declares the
	 * checked SQLException, any caller in this class must catch it or declare it.
	 */
	private String queryPartner(String k) throws SQLException
	{
		throw new Error("Unresolved compilation problems: \n\tDragonflyDBUtil cannot be resolved\n\tLogger cannot be resolved\n\tLogger cannot be resolved\n");
	}
	
	/**
	 * This value is static, so one copy is shared across every instance and thread. It is not
	 * final, so any code in the class may reassign it, and 0 is only its starting value.
	 */
	private static int QUERY_TIMEOUT = 0;
}
