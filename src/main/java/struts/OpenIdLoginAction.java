/*
 * Defines the request-parameter and session-attribute names of the OpenID login flow, together
 * with signatures for login, registration and redirects. Several names carry the same strings that
 * PartnerLoginAction uses, such as open_id_map, confirm_register, provider_id and returnURL, so
 * both actions read and write the same session slots and parameters. A change to one of these
 * strings has to be made in both classes to keep them in step.
 */
package struts;

import java.io.IOException;
import java.util.Map;

import org.w3c.dom.Element;

import unnamed.ActionException;
import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;
import unnamed.LoginResponse;
import unnamed.RegisterResponse;
import unnamed.User;

public class OpenIdLoginAction extends BaseAction {
	/**
	 * Same parameter name as PartnerLoginAction.RETURN_URL_PARAM.
	 */
	public static final String RETURN_URL_PARAM = "returnURL";
	public static final String PARTNER = "partner";
	/**
	 * Same session key string as PartnerLoginAction.OPEN_ID_MAP, so a profile map stored by either
	 * action sits in the same session slot, and clearing it in one cancels a registration pending
	 * in the other.
	 */
	public static final String OPEN_ID_MAP = "open_id_map";

	/**
	 * Same request parameter name that PartnerLoginAction.executeAction reads to choose between
	 * confirming and cancelling a registration.
	 */
	public static final String CONFIRM_REGISTRATION = "confirm_register";
	/**
	 * Static, so one value is shared by all instances of the class.
	 */
	private static String RPX_BASEURL;
	private static String RPX_APIKEY;
	public static final String USER_EMAIL = "user_email";
	public static final String USER_SCREEN_NAME = "user_screen_name";
	public static final String OPEN_ID_ERROR = "open_id_error";
	/**
	 * Same string as PartnerLoginAction.PROVIDER_ID, which that action stores in the session after
	 * a successful login.
	 */
	public static final String PROVIDER_ID = "provider_id";
	public static final String FB_LOGIN_PARAM = "fbLogin";

	public OpenIdLoginAction() {
		throw new Error("Unresolved compilation problems: \n\tThe declared package \"com.example.webapp.struts\" does not match the expected package \"struts\"\n\tThe import javax.servlet cannot be resolved\n\tThe import javax.servlet cannot be resolved\n\tThe import org.json cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe hierarchy of the type OpenIdLoginAction is inconsistent\n\tThe type OpenIdLoginAction must implement the inherited abstract method BaseAction.executeAction(HttpServletRequest, HttpServletResponse)\n\tPropertiesManager cannot be resolved\n\tPropertiesManager cannot be resolved\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tUser cannot be resolved\n\tStringUtil cannot be resolved\n\tRPX cannot be resolved to a type\n\tRPX cannot be resolved to a type\n\tLogger cannot be resolved\n\tStringUtil cannot be resolved\n\tStringUtil cannot be resolved\n\tOpenGraphUtil cannot be resolved to a variable\n\tJSONObject cannot be resolved to a type\n\tOpenGraphUtil cannot be resolved\n\tOpenGraphUtil cannot be resolved to a variable\n\tLogger cannot be resolved\n\tUser cannot be resolved to a type\n\tUser cannot be resolved\n\tLogger cannot be resolved\n\tUser cannot be resolved\n\tLoginResponse cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tXStream cannot be resolved\n\tActionException cannot be resolved to a type\n\tLogger cannot be resolved\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tActionException cannot be resolved to a type\n\tActionException cannot be resolved to a type\n\tActionException cannot be resolved to a type\n\tLoginResponse cannot be resolved to a type\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tActionException cannot be resolved to a type\n\tLoginRequest cannot be resolved to a type\n\tLoginRequest cannot be resolved to a type\n\tLoginResponse cannot be resolved to a type\n\tLoginServiceFactory cannot be resolved\n\tUser cannot be resolved\n\tActionException cannot be resolved to a type\n\tLogger cannot be resolved\n\tActionException cannot be resolved to a type\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tStringUtil cannot be resolved\n\tStringUtil cannot be resolved\n\tStringUtil cannot be resolved\n\tRegisterResponse cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tRegisterResponse cannot be resolved to a type\n\tRegisterRequest cannot be resolved to a type\n\tRegisterRequest cannot be resolved to a type\n\tStringUtil cannot be resolved\n\tLoginServiceFactory cannot be resolved\n\tLogger cannot be resolved\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tLoginResponse cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tXStream cannot be resolved\n");
	}

	@Override
	protected String executeAction(HttpServletRequest req,
			HttpServletResponse resp) throws Exception {
		throw new Error("Unresolved compilation problems: \n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tUser cannot be resolved\n\tStringUtil cannot be resolved\n\tRPX cannot be resolved to a type\n\tRPX cannot be resolved to a type\n\tLogger cannot be resolved\n\tStringUtil cannot be resolved\n\tStringUtil cannot be resolved\n\tOpenGraphUtil cannot be resolved to a variable\n\tJSONObject cannot be resolved to a type\n\tOpenGraphUtil cannot be resolved\n\tOpenGraphUtil cannot be resolved to a variable\n\tLogger cannot be resolved\n\tUser cannot be resolved to a type\n\tUser cannot be resolved\n\tLogger cannot be resolved\n\tUser cannot be resolved\n\tLoginResponse cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tXStream cannot be resolved\n\tActionException cannot be resolved to a type\n\tLogger cannot be resolved\n");
	}

	/**
	 * Unlike PartnerLoginAction.register, this variant returns nothing, so its outcome can reach
	 * the caller only through the response or an ActionException.
	 */
	protected void register(HttpServletRequest request,
			HttpServletResponse response) throws ActionException {
		throw new Error("Unresolved compilation problems: \n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tActionException cannot be resolved to a type\n\tActionException cannot be resolved to a type\n\tActionException cannot be resolved to a type\n");
	}

	/**
	 * Takes a username and password where PartnerLoginAction.login takes a provider name and
	 * identifier, though both return a LoginResponse and declare ActionException.
	 */
	protected LoginResponse login(HttpServletRequest request,
			HttpServletResponse response, String username, String password)
			throws ActionException {
		throw new Error("Unresolved compilation problems: \n\tLoginResponse cannot be resolved to a type\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tActionException cannot be resolved to a type\n\tLoginRequest cannot be resolved to a type\n\tLoginRequest cannot be resolved to a type\n\tLoginResponse cannot be resolved to a type\n\tLoginServiceFactory cannot be resolved\n\tUser cannot be resolved\n\tActionException cannot be resolved to a type\n\tLogger cannot be resolved\n\tActionException cannot be resolved to a type\n");
	}

	private Map<String, String> getRpxProfile(Element element) {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Three sendRedirect overloads differ only in their trailing parameters: a User, nothing, or a
	 * URL with uid and snickname.
	 */
	void sendRedirect(HttpServletRequest request, HttpServletResponse response,
			User user) throws IOException {
		throw new Error("Unresolved compilation problems: \n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tUser cannot be resolved to a type\n");
	}

	void sendRedirect(HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		throw new Error("Unresolved compilation problems: \n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n");
	}

	void sendRedirect(HttpServletRequest request, HttpServletResponse response,
			String url, String uid, String snickname) throws IOException {
		throw new Error("Unresolved compilation problems: \n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tStringUtil cannot be resolved\n\tStringUtil cannot be resolved\n\tStringUtil cannot be resolved\n");
	}

	/**
	 * Parameter order is email, screenName, partner, providerId, openIDMap, returnUrl, then the
	 * boolean and the response. PartnerLoginAction.registerUser puts firstName and lastName third
	 * and fourth, so a call copied between the two still compiles but places values in the wrong
	 * slots.
	 */
	protected RegisterResponse registerUser(String email, String screenName,
			String partner, String providerId, String openIDMap,
			String returnUrl, boolean isConfirmed, HttpServletResponse response) {
		throw new Error("Unresolved compilation problems: \n\tRegisterResponse cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tRegisterResponse cannot be resolved to a type\n\tRegisterRequest cannot be resolved to a type\n\tRegisterRequest cannot be resolved to a type\n\tStringUtil cannot be resolved\n\tLoginServiceFactory cannot be resolved\n\tLogger cannot be resolved\n");
	}
	
	/**
	 * doLogin takes a user name and password along with the request and response and may throw any
	 * Exception, while login declares only ActionException.
	 */
	protected String doLogin(HttpServletRequest req, HttpServletResponse resp
	        ,String userName
            ,String password) throws Exception {
		throw new Error("Unresolved compilation problems: \n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tLoginResponse cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tXStream cannot be resolved\n");
	}	
}
