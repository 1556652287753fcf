/*
 * Subclasses BaseAction with requestType and password properties, an executeAction override and a
 * static sendNotificationEmail helper, but none of these members does any work. The constructor
 * throws an Error before any field is assigned, so neither the framework nor a subclass can obtain
 * an instance. That leaves executeAction and the four accessors unreachable. sendNotificationEmail
 * is static, so it is the only member callable without an instance, and it too throws at once.
 * Because Error is not an Exception, a handler that catches only Exception around any of these
 * calls will not intercept it.
 */
package struts;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;

// Compiled with unresolved dependencies: every member throws an Error.
public class RegisterAction extends BaseAction{

	private static final String STATUS_CHECK = "statusCheck";
	/**
	 * Public compile-time constant: Java copies its value into every class that references it, so
	 * a change here takes effect elsewhere only after those classes are recompiled. It stays
	 * readable even though the class can never be instantiated.
	 */
	public static final String REGISTER_RESPONSE_NOT_READY = "REGISTER_RESPONSE_NOT_READY";
	/**
	 * Bean-style fields behind the requestType and password accessors; they keep their default
	 * null, because no constructor call ever completes.
	 */
	private String requestType;
	private String password;

	/**
	 * Throws before returning, so every new RegisterAction() fails. Any subclass constructor must
	 * chain to this one, implicitly or explicitly, so it fails as well.
	 */
	public RegisterAction() {
		throw new Error("Unresolved compilation problems: \n\tThe declared package \"com.example.dragonfly.struts\" does not match the expected package \"struts\"\n\tThe import javax.servlet cannot be resolved\n\tThe import javax.servlet cannot be resolved\n\tThe import javax.servlet cannot be resolved\n\tThe import net cannot be resolved\n\tThe import net cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe hierarchy of the type RegisterAction is inconsistent\n\tThe type RegisterAction must implement the inherited abstract method BaseAction.executeAction(HttpServletRequest, HttpServletResponse)\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tResourceManager cannot be resolved\n\tHttpSession cannot be resolved to a type\n\tResourceManager cannot be resolved\n\tStringUtil cannot be resolved\n\tStringUtil cannot be resolved\n\tReCaptchaImpl cannot be resolved to a type\n\tReCaptchaImpl cannot be resolved to a type\n\tReCaptchaResponse cannot be resolved to a type\n\tResourceManager cannot be resolved\n\tRegisterRequest cannot be resolved to a type\n\tRegisterRequest cannot be resolved to a type\n\tStringUtil cannot be resolved\n\tRegisterResponse cannot be resolved to a type\n\tLoginServiceFactory cannot be resolved\n\tResourceManager cannot be resolved\n\tLogger cannot be resolved\n\tStringUtil cannot be resolved\n\tEmailConstant cannot be resolved to a variable\n\tSendEmail cannot be resolved to a type\n");
	}

	/**
	 * Declared to throw Exception, but the only thing it raises is an Error. The request and
	 * response are never touched, so nothing is written to the client before the Error propagates.
	 */
	@Override
	public String executeAction(HttpServletRequest request,
			HttpServletResponse response) 
	throws Exception 
	{
		throw new Error("Unresolved compilation problems: \n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tResourceManager cannot be resolved\n\tHttpSession cannot be resolved to a type\n\tResourceManager cannot be resolved\n\tStringUtil cannot be resolved\n\tStringUtil cannot be resolved\n\tReCaptchaImpl cannot be resolved to a type\n\tReCaptchaImpl cannot be resolved to a type\n\tReCaptchaResponse cannot be resolved to a type\n\tResourceManager cannot be resolved\n\tRegisterRequest cannot be resolved to a type\n\tRegisterRequest cannot be resolved to a type\n\tStringUtil cannot be resolved\n\tRegisterResponse cannot be resolved to a type\n\tLoginServiceFactory cannot be resolved\n\tResourceManager cannot be resolved\n\tLogger cannot be resolved\n");
	}

	/**
	 * Static, so unlike the other members it can be called without an instance. It ignores url and
	 * login, so null, empty or any other arguments all give the same Error.
	 */
	public static void sendNotificationEmail(String url, String login)
	{
		throw new Error("Unresolved compilation problems: \n\tStringUtil cannot be resolved\n\tEmailConstant cannot be resolved to a variable\n\tSendEmail cannot be resolved to a type\n");
	}

	/**
	 * The accessors never reach their fields; each throws at once, and they can only be invoked on
	 * an instance, which the constructor never yields.
	 */
	public String getRequestType() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setRequestType(String requestType) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public String getPassword() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setPassword(String password) {
		throw new Error("Unresolved compilation problem: \n");
	}	
}
