/*
 * Declares the abstract base type for the actions in this package. It holds two public status
 * strings, private application and session maps with accessors, the abstract executeAction hook
 * that subclasses implement, and two static wrapStatus overloads. As written, the constructor and
 * every concrete method throw java.lang.Error instead of returning, so no instance can be built
 * and neither wrapStatus overload yields a string. Any subclass constructor runs this constructor
 * first, so the same Error stops every subclass here from being instantiated.
 */
package struts;

import java.util.Map;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;

/**
 * Subclasses supply executeAction, whose request and response parameters are the
 * HttpServletRequest and HttpServletResponse imported from the package unnamed.
 */
public abstract  class BaseAction {

	/**
	 * Both status constants are public and static, so other classes can read them without an
	 * instance and pass them as the status argument of wrapStatus.
	 */
	public static final String STATUS_ERROR = "Error";

	public static final String STATUS_SUCCESS = "Success";

	/**
	 * Held as a raw Map without type arguments, so values read from it come back as Object and
	 * need a cast.
	 */
	private Map application;

	private Map session;

	/**
	 * Throws java.lang.Error unconditionally; a subclass constructor runs this one first through
	 * its implicit super() call, so the Error surfaces there before the subclass body starts.
	 */
	public BaseAction() {

		throw new Error("Unresolved compilation problems: \n" + //
				"	The declared package \"com.evrinex.dragonfly.struts\" does not match the expected package \"struts\"\n" + //
				"	The import com.evrinex cannot be resolved\n" + //
				"	The import javax.servlet cannot be resolved\n" + //
				"	The import javax.servlet cannot be resolved\n" + //
				"	The import org.apache cannot be resolved\n" + //
				"	The import org.apache cannot be resolved\n" + //
				"	The import org.apache cannot be resolved\n" + //
				"	The import org.json cannot be resolved\n" + //
				"	The import org.json cannot be resolved\n" + //
				"	The import com.evrinex cannot be resolved\n" + //
				"	The import com.evrinex cannot be resolved\n" + //
				"	The import com.opensymphony cannot be resolved\n" + //
				"	ActionSupport cannot be resolved to a type\n" + //
				"	SessionAware cannot be resolved to a type\n" + //
				"	ApplicationAware cannot be resolved to a type\n" + //
				"	LocaleHelper cannot be resolved\n" + //
				"	ServletActionContext cannot be resolved\n" + //
				"	The method execute() of type BaseAction must override or implement a supertype method\n" + //
				"	HttpServletRequest cannot be resolved to a type\n" + //
				"	ServletActionContext cannot be resolved\n" + //
				"	HttpServletResponse cannot be resolved to a type\n" + //
				"	ServletActionContext cannot be resolved\n" + //
				"	HttpServletRequest cannot be resolved to a type\n" + //
				"	HttpServletResponse cannot be resolved to a type\n" + //
				"	JSONObject cannot be resolved to a type\n" + //
				"	JSONObject cannot be resolved to a type\n" + //
				"	StringUtil cannot be resolved\n" + //
				"	Logger cannot be resolved\n" + //
				"	JSONException cannot be resolved to a type\n" + //
				"	Logger cannot be resolved\n" + //
				"	JSONObject cannot be resolved to a type\n" + //
				"	JSONObject cannot be resolved to a type\n" + //
				"	StringUtil cannot be resolved\n" + //
				"	StringUtil cannot be resolved\n" + //
				"	Logger cannot be resolved\n" + //
				"	JSONException cannot be resolved to a type\n" + //
				"	Logger cannot be resolved\n");
	}

	/**
	 * Each of the four accessors throws java.lang.Error without reading or writing its field, so
	 * application and session keep their default null.
	 */
	public void setApplication(Map application) {
		throw new Error(
				"Unresolved compilation problem: \n");
	}

	public Map getApplication() {
		throw new Error(
				"Unresolved compilation problem: \n");
	}

	public void setSession(Map session) {
		throw new Error(
				"Unresolved compilation problem: \n");

	}

	public Map getSession() {
		throw new Error(
				"Unresolved compilation problem: \n");
	}

	/**
	 * Declares throws Exception, but java.lang.Error is not an Exception, so a catch (Exception)
	 * block around a call does not intercept what this throws.
	 */
	public String execute() throws Exception {

		throw new Error("Unresolved compilation problems: \n" + //
				"	The method execute() of type BaseAction must override or implement a supertype method\n" + //
				"	HttpServletRequest cannot be resolved to a type\n" + //
				"	ServletActionContext cannot be resolved\n" + //
				"	HttpServletResponse cannot be resolved to a type\n" + //
				"	ServletActionContext cannot be resolved\n");
	}

	/**
	 * Each subclass must implement this hook; it takes the request and response and returns a
	 * String.
	 */
	protected abstract String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception;

	/**
	 * Static, so it is reachable without an instance, yet it throws java.lang.Error on every call
	 * whatever the arguments, including null.
	 */
	public static String wrapStatus(String status, String message) {
		throw new Error("Unresolved compilation problems: \n" + //
				"	JSONObject cannot be resolved to a type\n" + //
				"	JSONObject cannot be resolved to a type\n" + //
				"	StringUtil cannot be resolved\n" + //
				"	Logger cannot be resolved\n" + //
				"	JSONException cannot be resolved to a type\n" + //
				"	Logger cannot be resolved\n");
	}

	/**
	 * The three-argument overload behaves the same way and throws java.lang.Error for any status,
	 * message and data.
	 */
	public static String wrapStatus(String status, String message, String data) {
		throw new Error("Unresolved compilation problems: \n" + //
				"	JSONObject cannot be resolved to a type\n" + //
				"	JSONObject cannot be resolved to a type\n" + //
				"	StringUtil cannot be resolved\n" + //
				"	StringUtil cannot be resolved\n" + //
				"	Logger cannot be resolved\n" + //
				"	JSONException cannot be resolved to a type\n" + //
				"	Logger cannot be resolved\n");
	}

}
