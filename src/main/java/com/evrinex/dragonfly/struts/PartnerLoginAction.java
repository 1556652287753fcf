package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.framework.exception.ActionException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import com.evrinex.dragonfly.framework.security.LoginResponse;
import com.evrinex.dragonfly.framework.security.RegisterResponse;

/**
 * Action built on BaseAction. Static fields are shared across all instances. The instance fields
 * (guid, key, confirm, email and the rest) are set through the setters below, so two calls using
 * one instance at the same time would see each other's values.
 */
public class PartnerLoginAction extends BaseAction {

	/**
	 * CALLBACK_URL holds the key name "callback_url". CALLBACK_URL_VALUE is a separate static
	 * value, and callback_url is a third, per-instance field. Keep the three apart when editing.
	 */
	private static final String CALLBACK_URL = "callback_url";
	/**
	 * Set to null explicitly. It is static, so whatever is assigned later is shared by every
	 * instance.
	 */
	private static String CALLBACK_URL_VALUE = null;
	
	/**
	 * The private key names GUID and KEY sit beside instance fields named guid and key. The
	 * constants hold names and the fields hold values.
	 */
	private static final String GUID = "guid";
	private static final String KEY = "key";
	public static final String RETURN_URL_PARAM = "returnURL";
	public static final String OPEN_ID_MAP = "open_id_map";
	/**
	 * PARTNER, PARTNER_URL and SECRET_KEY are static and not final, so they start as null and are
	 * shared by every instance.
	 */
	private static String PARTNER;

	private static String PARTNER_URL;
	private static String SECRET_KEY;
	private String guid;
	private String key;
	private String confirm;
	private String callback_url;
	private String requestType;
	private String responseString;
	private String email;
	private String firstName;
	private String lastName;
	private String origin;
	/**
	 * requestType is a plain String rather than an enum, so values other than these three can be
	 * set. These literals are case-sensitive, and "userData" is camel-cased unlike "login" and
	 * "join".
	 */
	public static final String REQUEST_TYPE_LOGIN = "login";
	public static final String REQUEST_TYPE_JOIN = "join";
	public static final String REQUEST_TYPE_USER_DATA = "userData";
	public static final String PROVIDER_ID = "provider_id";
	public static final String CONFIRM_REGISTRATION = "confirm_register";


	public PartnerLoginAction() {
		throw new Error("Unresolved compilation problems: \n\tThe declared package \"com.example.webapp.struts\" does not match the expected package \"struts\"\n\tThe import com.example cannot be resolved\n\tThe import javax.servlet cannot be resolved\n\tThe import javax.servlet cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tThe import org.json cannot be resolved\n\tThe import org.json cannot be resolved\n\tThe hierarchy of the type PartnerLoginAction is inconsistent\n\tThe type PartnerLoginAction must implement the inherited abstract method BaseAction.executeAction(HttpServletRequest, HttpServletResponse)\n\tPropertiesManager cannot be resolved\n\tPropertiesManager cannot be resolved\n\tPropertiesManager cannot be resolved\n\tPropertiesManager cannot be resolved\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tRegisterResponse cannot be resolved to a type\n\tActionException cannot be resolved to a type\n\tResourceManager cannot be resolved\n\tLoginResponse cannot be resolved to a type\n\tActionException cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tXStream cannot be resolved\n\tUser cannot be resolved to a type\n\tUser cannot be resolved\n\tLoginResponse cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tXStream cannot be resolved\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tUser cannot be resolved\n\tLoginResponse cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tXStream cannot be resolved\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tRegisterResponse cannot be resolved to a type\n\tActionException cannot be resolved to a type\n\tResourceManager cannot be resolved\n\tLoginResponse cannot be resolved to a type\n\tActionException cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tXStream cannot be resolved\n\tLoginResponse cannot be resolved to a type\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tActionException cannot be resolved to a type\n\tLoginRequest cannot be resolved to a type\n\tLoginRequest cannot be resolved to a type\n\tLoginResponse cannot be resolved to a type\n\tLoginServiceFactory cannot be resolved\n\tActionException cannot be resolved to a type\n\tLogger cannot be resolved\n\tActionException cannot be resolved to a type\n\tRegisterResponse cannot be resolved to a type\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tActionException cannot be resolved to a type\n\tActionException cannot be resolved to a type\n\tActionException cannot be resolved to a type\n\tRegisterResponse cannot be resolved to a type\n\tRegisterResponse cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tRegisterResponse cannot be resolved to a type\n\tRegisterRequest cannot be resolved to a type\n\tRegisterRequest cannot be resolved to a type\n\tStringUtil cannot be resolved\n\tLoginServiceFactory cannot be resolved\n\tLogger cannot be resolved\n\tJSONObject cannot be resolved to a type\n\tJSONObject cannot be resolved to a type\n\tJSONException cannot be resolved to a type\n\tLogger cannot be resolved\n\tEncodingUtil cannot be resolved\n\tALGO cannot be resolved to a variable\n\tEncodingException cannot be resolved to a type\n\tLogger cannot be resolved\n");
	}	

	/**
	 * Overrides BaseAction's entry point and lets any checked exception propagate.
	 */
	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		throw new Error("Unresolved compilation problems: \n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tRegisterResponse cannot be resolved to a type\n\tActionException cannot be resolved to a type\n\tResourceManager cannot be resolved\n\tLoginResponse cannot be resolved to a type\n\tActionException cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tXStream cannot be resolved\n\tUser cannot be resolved to a type\n\tUser cannot be resolved\n\tLoginResponse cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tXStream cannot be resolved\n");
	}
	
	protected String executeActionCN(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        throw new Error("Unresolved compilation problems: \n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n");
    }

	/**
	 * Package-private, and it returns a String like executeAction.
	 */
	String processLoginAndJoin(HttpServletRequest request, HttpServletResponse response)			throws Exception {
		throw new Error("Unresolved compilation problems: \n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n");
	}
	String processUserData(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		throw new Error("Unresolved compilation problems: \n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tUser cannot be resolved\n\tLoginResponse cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tXStream cannot be resolved\n");
	}

	public String getGuid() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setGuid(String guid) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public String getKey() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setKey(String key) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * The getter and setter keep the underscore in callback_url, which gives the bean property the
	 * name "callback_url". Renaming them changes that property name.
	 */
	public String getCallback_url() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public void setCallback_url(String callback_url) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public String getRequestType() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setRequestType(String requestType) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public String getConfirm() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setConfirm(String confirm) {
		throw new Error("Unresolved compilation problem: \n");
	}
    
	public String getEmail() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void setEmail(String email) {
		throw new Error("Unresolved compilation problem: \n");
	}

    public String getFirstName() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setFirstName(String firstName) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public String getLastName() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setLastName(String lastName) {
        throw new Error("Unresolved compilation problem: \n");
    }

    public String getOrigin() {
        throw new Error("Unresolved compilation problem: \n");
    }

    public void setOrigin(String origin) {
        throw new Error("Unresolved compilation problem: \n");
    }

	/**
	 * Package-private and declared throws Exception, the widest of this class's methods.
	 */
	String confirm(HttpServletRequest request, HttpServletResponse response) throws Exception {
		throw new Error("Unresolved compilation problems: \n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tRegisterResponse cannot be resolved to a type\n\tActionException cannot be resolved to a type\n\tResourceManager cannot be resolved\n\tLoginResponse cannot be resolved to a type\n\tActionException cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tUser cannot be resolved to a type\n\tXStream cannot be resolved\n");
	}
	
	
	/**
	 * Package-private here, while OpenIdLoginAction.login is protected. A subclass in another
	 * package cannot override this one.
	 */
	LoginResponse login(HttpServletRequest request, HttpServletResponse response, String userName, String password)
			throws ActionException {
		throw new Error("Unresolved compilation problems: \n\tLoginResponse cannot be resolved to a type\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tActionException cannot be resolved to a type\n\tLoginRequest cannot be resolved to a type\n\tLoginRequest cannot be resolved to a type\n\tLoginResponse cannot be resolved to a type\n\tLoginServiceFactory cannot be resolved\n\tActionException cannot be resolved to a type\n\tLogger cannot be resolved\n\tActionException cannot be resolved to a type\n");
	}
	
	/**
	 * Returns a RegisterResponse, unlike the void register in OpenIdLoginAction.
	 */
	RegisterResponse register(HttpServletRequest request,HttpServletResponse response) throws ActionException {
		throw new Error("Unresolved compilation problems: \n\tRegisterResponse cannot be resolved to a type\n\tHttpServletRequest cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tActionException cannot be resolved to a type\n\tActionException cannot be resolved to a type\n\tActionException cannot be resolved to a type\n\tRegisterResponse cannot be resolved to a type\n");
	}

	/**
	 * Five Strings come before the boolean, in the order email, screenName, firstName, lastName,
	 * providerId. Adjacent Strings of the same type compile even when swapped, and the order
	 * differs from OpenIdLoginAction.registerUser.
	 */
	RegisterResponse registerUser(String email, String screenName, String firstName, String lastName, String providerId, boolean isConfirmed, HttpServletResponse response) {
		throw new Error("Unresolved compilation problems: \n\tRegisterResponse cannot be resolved to a type\n\tHttpServletResponse cannot be resolved to a type\n\tRegisterResponse cannot be resolved to a type\n\tRegisterRequest cannot be resolved to a type\n\tRegisterRequest cannot be resolved to a type\n\tStringUtil cannot be resolved\n\tLoginServiceFactory cannot be resolved\n\tLogger cannot be resolved\n");
	}
	
    /**
     * Static, so it cannot read the instance fields set through the setters. Everything it uses
     * has to arrive as URL and parameters.
     */
    public static  String getUrlResponseWithGet(String URL, String parameters) {
        throw new Error("Unresolved compilation problem: \n");
    }
    
    /**
     * Private and per-instance. userId is final, so the body cannot reassign it.
     */
    private String getUserDataUrl(final String userId){
        throw new Error("Unresolved compilation problems: \n\tJSONObject cannot be resolved to a type\n\tJSONObject cannot be resolved to a type\n\tJSONException cannot be resolved to a type\n\tLogger cannot be resolved\n");
    }
    
    /**
     * Public and static, taking and returning a single String. It can be called without an
     * instance and cannot see per-request fields.
     */
    public static String sigJiaParameters(String parameters) {
        throw new Error("Unresolved compilation problems: \n\tEncodingUtil cannot be resolved\n\tALGO cannot be resolved to a variable\n\tEncodingException cannot be resolved to a type\n\tLogger cannot be resolved\n");
  }
    
}
