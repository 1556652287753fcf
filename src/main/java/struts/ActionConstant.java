/*
 * Shared names and settings for the struts layer: fixed key strings for user fields such as email,
 * userid, currentpassword and preferredLanguage, reCAPTCHA form field names, and a search-text
 * pattern. Non-final static fields hold run-time settings: reCAPTCHA keys, design and statistic
 * domains, cache switches, mail sender, snapshot and panorama URLs and feedback details. With no
 * initializer, these read as null or false until assigned. Static getters, one per email subject
 * or body, cover register, update, export, snapshot, panorama, reset and download-instruction
 * emails, plus shared greeting, contact, signature and export-extra parts. Every member is static,
 * so all callers share one copy.
 */
package struts;

/**
 * Constants used by struts: session attribute names, parameter names and etc.
 * 
 */

public class ActionConstant {

	// User infomation
	public static final String EMAIL = "email";
	public static final String USERID = "userid";
	public static final String OLDPASSWORD = "oldpassword";
	/**
	 * The key text is "currentpassword", not "password", and it is distinct from OLDPASSWORD's
	 * "oldpassword".
	 */
	public static final String PASSWORD = "currentpassword";
	public static final String USERNAME = "username";
	public static final String LASTNAME = "lastname";
	/**
	 * Holds the same text "code" as CODE below, so these two names stand for one parameter key and
	 * cannot be told apart in a request.
	 */
	public static final String VERIFICATION_CODE = "code";
	public static final String RESETPASSWORD = "resetpassword";
	/**
	 * A single comma; joining indexes 2, 5 and 9 with it gives "2,5,9".
	 */
	public static final String DESIGNINDEXSEPARATOR = ",";
	public static final String PROFILE = "profile";
	public static final String PREFERRED_LANGUAGE = "preferredLanguage";

	//Recaptcha
	public static String RECAPTCHA_PUBLICKEY;
	/**
	 * RECAPTCHA_PUBLICKEY and RECAPTCHA_PRIVATEKEY are non-final and uninitialized, so they are
	 * null until assigned and any class can change them.
	 */
	public static String RECAPTCHA_PRIVATEKEY;
	/**
	 * Fixed names of the challenge and response fields that the classic reCAPTCHA widget posts
	 * with a form.
	 */
	public static final String RECAPTCHA_CHALLENGE = "recaptcha_challenge_field";
	public static final String RECAPTCHA_RESPONSE = "recaptcha_response_field";

	// Authentication code
	public static final String CODE = "code";
	
	// domain access
	public static String UserDesignDomain;
	/**
	 * Like UserDesignDomain above, these domain fields are null until assigned.
	 */
	public static String GalleryDesignDomain;
	public static String StatisticDomain;
	public static String FeaturedDesignDomain;
	
	/**
	 * Cache switches default to false, so each cache stays off until some code sets its flag to
	 * true.
	 */
	public static boolean DesignSearchCacheEnabled;
	public static boolean UserDesignsCacheEnabled;
	public static boolean GalleryDesignsCacheEnabled;
	
	/**
	 * A single space, distinct from the comma in DESIGNINDEXSEPARATOR; splitting "a b" on it gives
	 * "a" and "b".
	 */
	public static final String DELIM = " ";

	// Email
	public static String SENDER;

	//Snapshot
	public static String SNAPSHOT_URL;
    /**
     * SNAPSHOT_URL and PANORAMA_URL are null until assigned.
     */
    public static String PANORAMA_URL;
	
	// log.user
	public static final String DEBUG_USER = "debug@app.example";

	//Search String Regular Expression
	public static final String SEARCH_STRING_REG = "^[^~`!@#$%^&*()+={}\\[\\]|\\\\:;\"<,>.?\\/]+[\\s]*$";
	
	//current user attributes
	public static final String USESCREENNAME = "useScreenName";
	/**
	 * Attribute keys for the current user. String lookups are case-sensitive, so "useScreenName"
	 * and "screenName" must keep their camel case.
	 */
	public static final String SCREENNAME = "screenName";
	public static final String INFORM = "inform";

	/**
	 * Public constructor, although every field and method is static, so an instance carries
	 * nothing of its own.
	 */
	public ActionConstant() {
		throw new Error("Unresolved compilation problems: \n\tThe declared package \"com.example.dragonfly.struts\" does not match the expected package \"struts\"\n\tThe import com.example cannot be resolved\n\tThe import com.example cannot be resolved\n\tPropertiesManager cannot be resolved\n\tPropertiesManager cannot be resolved\n\tPropertiesManager cannot be resolved\n\tPropertiesManager cannot be resolved\n\tPropertiesManager cannot be resolved\n\tPropertiesManager cannot be resolved\n\tPropertiesManager cannot be resolved\n\tPropertiesManager cannot be resolved\n\tPropertiesManager cannot be resolved\n\tResourceManager cannot be resolved\n\tPropertiesManager cannot be resolved\n\tResourceManager cannot be resolved\n\tResourceManager cannot be resolved\n\tResourceManager cannot be resolved\n\tResourceManager cannot be resolved\n\tResourceManager cannot be resolved\n\tResourceManager cannot be resolved\n\tResourceManager cannot be resolved\n\tResourceManager cannot be resolved\n\tResourceManager cannot be resolved\n\tResourceManager cannot be resolved\n\tResourceManager cannot be resolved\n\tResourceManager cannot be resolved\n\tResourceManager cannot be resolved\n\tResourceManager cannot be resolved\n\tResourceManager cannot be resolved\n\tPropertiesManager cannot be resolved\n\tResourceManager cannot be resolved\n\tResourceManager cannot be resolved\n\tResourceManager cannot be resolved\n\tResourceManager cannot be resolved\n\tPropertiesManager cannot be resolved\n\tResourceManager cannot be resolved\n\tResourceManager cannot be resolved\n\tResourceManager cannot be resolved\n\tResourceManager cannot be resolved\n\tResourceManager cannot be resolved\n\tPropertiesManager cannot be resolved\n\tPropertiesManager cannot be resolved\n\tPropertiesManager cannot be resolved\n\tPropertiesManager cannot be resolved\n");
	}

	/**
	 * Email templates
	 */

	/*
	 * Common email parts
	 */
	public static String getGreeting(){
		throw new Error("Unresolved compilation problem: \n\tResourceManager cannot be resolved\n");
	}
	public static String getContact(){
		throw new Error("Unresolved compilation problem: \n\tResourceManager cannot be resolved\n");
	}
	public static String getSignature(){
		throw new Error("Unresolved compilation problem: \n\tResourceManager cannot be resolved\n");
	}
	public static String getExportExtraMessage(){
		throw new Error("Unresolved compilation problem: \n\tResourceManager cannot be resolved\n");
	}

	/*
	 * Register email
	 */
	public static String getRegisterTitle(){
		throw new Error("Unresolved compilation problem: \n\tResourceManager cannot be resolved\n");
	}

	public static String getRegisterBody(){
		throw new Error("Unresolved compilation problem: \n\tResourceManager cannot be resolved\n");
	}

	/*
	 * Update user infomation email
	 */
	public static String getUpdateTitle(){
		throw new Error("Unresolved compilation problem: \n\tResourceManager cannot be resolved\n");
	}

	public static String getUpdateBody(){
		throw new Error("Unresolved compilation problem: \n\tResourceManager cannot be resolved\n");
	}

	/*
	 * Export email
	 */
	public static String getExportSuccessTitle(){
		// Export, snapshot and panorama each have separate success and fail pairs of title and
		// body, four getters per kind. Register, update and reset have only one title and one
		// body.
		throw new Error("Unresolved compilation problem: \n\tResourceManager cannot be resolved\n");
	}

	public static String getExportFailTitle(){
		throw new Error("Unresolved compilation problem: \n\tResourceManager cannot be resolved\n");
	}

	public static String getExportSuccessBody(){
		throw new Error("Unresolved compilation problem: \n\tResourceManager cannot be resolved\n");
	}

	public static String getExportFailBody() {
		throw new Error("Unresolved compilation problem: \n\tResourceManager cannot be resolved\n");
	}

	/*
	 * Snapshot email
	 */
	public static String getSnapshotSuccessTitle(){
		throw new Error("Unresolved compilation problem: \n\tResourceManager cannot be resolved\n");
	}

	public static String getSnapshotFailTitle(){
		throw new Error("Unresolved compilation problem: \n\tResourceManager cannot be resolved\n");
	}

	public static String getSnapshotSuccessBody(){
		throw new Error("Unresolved compilation problem: \n\tResourceManager cannot be resolved\n");
	}

	public static String getSnapshotFailBody(){
		throw new Error("Unresolved compilation problem: \n\tResourceManager cannot be resolved\n");
	}

	/*
	 * Panorama email
	 */
	public static String getPanoramaSuccessTitle(){
		throw new Error("Unresolved compilation problem: \n\tResourceManager cannot be resolved\n");
	}

	public static String getPanoramaFailTitle(){
		throw new Error("Unresolved compilation problem: \n\tResourceManager cannot be resolved\n");
	}

	public static String getPanoramaSuccessBody(){
		throw new Error("Unresolved compilation problem: \n\tResourceManager cannot be resolved\n");
	}

	public static String getPanoramaFailBody(){
		throw new Error("Unresolved compilation problem: \n\tResourceManager cannot be resolved\n");
	}
	/*
	 * Reset password email
	 */
	public static String getResetTitle(){
		throw new Error("Unresolved compilation problem: \n\tResourceManager cannot be resolved\n");
	}

	public static String getResetBody(){
		throw new Error("Unresolved compilation problem: \n\tResourceManager cannot be resolved\n");
	}

	/*
	 * Download instruction email
	 */
	public static String getInstructionTitle(){
		throw new Error("Unresolved compilation problem: \n\tResourceManager cannot be resolved\n");
	}

	/**
	 * The download-instruction body is split across two getters, Part1 and Part2, instead of the
	 * single body getter the other kinds use.
	 */
	public static String getInstructionBodyPart1(){
		throw new Error("Unresolved compilation problem: \n\tResourceManager cannot be resolved\n");
	}

	public static String getInstructionBodyPart2(){
		throw new Error("Unresolved compilation problem: \n\tResourceManager cannot be resolved\n");
	}

	//feedback
	public static String FEEDBACK_TITLE;	
	/**
	 * FEEDBACK_TITLE and these three feedback fields are non-final and null until assigned.
	 */
	public static String FEEDBACK_EMAIL_ADDRESS;
	public static String FEEDBACK_BODY;
	public static String FEEDBACK_ENV;	
}
