/*
 * Collects request parameter names, settings read from PropertiesManager, and mail subject and
 * body texts fetched from ResourceManager for the struts actions. Property-backed fields are read
 * once, when the class is first initialised, so later changes to the properties do not reach them.
 * Several of those fields are not final and can be reassigned at run time. The mail getters look
 * up ResourceManager on every call. The body getters append contact and signature text by plain
 * concatenation, so any spacing between the parts must come from the resource strings themselves.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.framework.util.PropertiesManager;

@SuppressWarnings("serial")
public class ActionConstant {
	public static final String EMAIL = "email";

	public static final String USERID = "userid";

	public static final String OLDPASSWORD = "oldpassword";

	/**
	 * The request key is "currentpassword", not "password"; OLDPASSWORD holds the separate
	 * old-password key.
	 */
	public static final String PASSWORD = "currentpassword";

	public static final String USERNAME = "username";
	
	public static final String LASTNAME = "lastname";

	/**
	 * Same key as CODE, so both constants read the same request parameter.
	 */
	public static final String VERIFICATION_CODE = "code";

	public static final String CHANGEPASSWORD = "changepassword";

	public static final String DESIGNINDEXSEPARATOR = ",";

	/**
	 * Looked up under the key exactly as written, "recaptha" spelling included, so the properties
	 * file must use the same spelling.
	 */
	public static final String RECAPTCHA_PUBLICKEY = PropertiesManager
			.getProperties().getProperty("com.evrinex.recaptha.public");

	public static final String RECAPTCHA_PRIVATEKEY = PropertiesManager
			.getProperties().getProperty("com.evrinex.recaptha.private");

	/** Where the reCAPTCHA answer is verified; unset = the library's own verify URL. */
	public static final String RECAPTCHA_VERIFYURL = PropertiesManager
			.getProperties().getProperty("com.evrinex.recaptha.verifyURL");

	/**
	 * Form field names under which the reCAPTCHA challenge and the user's answer arrive.
	 */
	public static final String RECAPTCHA_CHALLENGE = "recaptcha_challenge_field";

	public static final String RECAPTCHA_RESPONSE = "recaptcha_response_field";

	public static final String CODE = "code";

	public static final String PROFILE = "profile";

	public static final String PREFERRED_LANGUAGE = "preferredLanguage";
	
	public static final String COMMUNITYINFORM = "communityInform";

	public static final String DESCRIPTION = "desc";

	public static final String UNIQUETAG = "uniqueTag";

	public static final String USERPHOTO = "userPhoto";

	/**
	 * This and the next three domain names come from configuration, so each environment can point
	 * at its own domains without code changes.
	 */
	public static final String UserDesignDomain = PropertiesManager
			.getProperties().getProperty(
					"com.evrinex.aws.sdb.domain.design");

	public static final String GalleryDesignDomain = PropertiesManager
			.getProperties().getProperty(
					"com.evrinex.aws.sdb.domain.template");

	public static final String StatisticDomain = PropertiesManager
	.getProperties().getProperty(
			"com.evrinex.aws.sdb.domain.statistic");

	public static final String FeaturedDesignDomain = PropertiesManager
			.getProperties().getProperty(
					"com.evrinex.aws.sdb.domain.feature");

	/**
	 * Not final and defaults to false when the key is absent, so caching is off unless configured.
	 */
	public static boolean DesignSearchCacheEnabled = PropertiesManager
			.getProperties().getBooleanProperty(
					"com.evrinex.designsearchresults.cache",false);
	
	public static boolean UserDesignsCacheEnabled = PropertiesManager
	.getProperties().getBooleanProperty(
			"com.evrinex.userdesigns.cache",false);


	/**
	 * Reads a different key from DesignSearchCacheEnabled, so the two flags are set independently.
	 */
	public static boolean GalleryDesignsCacheEnabled = PropertiesManager
	.getProperties().getBooleanProperty(
			"com.evrinex.designsearchresults.api.cache",false);

	/**
	 * Final, so the value read at class initialisation holds for the life of the class.
	 */
	public static final boolean UserProfileEmailEnabled = PropertiesManager.getProperties()
	.getBooleanProperty("mail.userprofile.enable", false);

	public static final String DELIM = " ";

	public static String getGreeting() {
		return ResourceManager.getString("mail.dragonfly.email.hi");
	}

	public static String SENDER = PropertiesManager.getProperties()
			.getProperty("mail.smtp.from.address");

	public static String getContact() {
		return ResourceManager.getString("mail.dragonfly.email.address");
	}

	public static String getSignature() {
		return ResourceManager.getString("mail.notification.email.signature");
	}

	public static String getExportExtraMessage() {
		return ResourceManager.getString("mail.export.extra");
	}

	public static String getRegisterTitle() {
		return ResourceManager.getString("mail.register.title");
	}

	/**
	 * Example: the result is register message + contact + signature joined with no separator, so
	 * "Welcome." + "Write to us." gives "Welcome.Write to us." unless the strings carry their own
	 * spacing.
	 */
	public static String getRegisterBody() {
		return ResourceManager.getString("mail.register.message")
		+ getContact() + getSignature();
	}

	public static String getUpdateTitle() {
		return ResourceManager.getString("mail.updateaccount.title");
	}

	public static String getUpdateBody() {
		return ResourceManager.getString("mail.updateaccount.message")
		+ getContact() + getSignature();
	}

	public static String getExportSuccessTitle() {
		return ResourceManager.getString("mail.export.success.title");
	}

	public static String getExportFailTitle() {
		return ResourceManager.getString("mail.export.fail.title");
	}

	/**
	 * Unlike the failure body, the extra export message comes last, after contact and signature.
	 */
	public static String getExportSuccessBody() {
		return ResourceManager.getString("mail.export.success.body")
		+ getContact() + getSignature()
		+ getExportExtraMessage();
	}

	public static String getExportFailBody() {
		return ResourceManager.getString("mail.export.fail.body")
		+ getContact() + getSignature();
	}

	public static String getSnapshotSuccessTitle() {
		return ResourceManager.getString("mail.snapshot.success.title");
	}

	public static String getSnapshotFailTitle() {
		return ResourceManager.getString("mail.snapshot.fail.title");
	}

	/**
	 * Snapshot and panorama bodies get no contact or signature appended, unlike the register,
	 * update, export and reset bodies.
	 */
	public static String getSnapshotSuccessBody() {
		return ResourceManager.getString("mail.snapshot.success.body");
	}

	public static String getSnapshotFailBody() {
		return ResourceManager.getString("mail.snapshot.fail.body");
	}

	public static final String SNAPSHOT_URL = PropertiesManager.getProperties().getProperty("mail.snapshot.url");


	public static String getPanoramaSuccessTitle() {
		return ResourceManager.getString("mail.panorama.success.title");
	}

	public static String getPanoramaFailTitle() {
		return ResourceManager.getString("mail.panorama.fail.title");
	}

	public static String getPanoramaSuccessBody() {
		return ResourceManager.getString("mail.panorama.success.body");
	}


	public static String getPanoramaFailBody() {
		return ResourceManager.getString("mail.panorama.fail.body");
	}

	public static final String PANORAMA_URL = PropertiesManager.getProperties().getProperty("mail.panorama.url");

	public static final String DEBUG_USER = "tester@sample.example";

	/**
	 * Matches one or more characters outside the listed punctuation set, then optional trailing
	 * whitespace. "red chair" and "red-chair" pass, because space and hyphen are not excluded;
	 * "chair?" fails on the question mark; an empty string fails because at least one character is
	 * required.
	 */
	public static final String SEARCH_STRING_REG = "^[^~`!@#$%^&*()+={}\\[\\]|\\\\:;\"<,>.?\\/]+[\\s]*$";

	public static final String USESCREENNAME = "useScreenName";
	
	public static final String SCREENNAME = "screenName";
	
	public static final String INFORM = "inform";
	

////Mail to the user when forget the current password
	public static String getResetTitle() {
		return ResourceManager.getString("mail.resetpassword.success.title");
	}

	public static String getResetBody() {
		return ResourceManager.getString("mail.resetpassword.success.message")
		+ getContact() + getSignature();
	}
	
	//Mail to ask user to set new password
	public static String getInstructionTitle() {
		return ResourceManager.getString("mail.resetpassword.instruction.title");
	}
	
	/**
	 * Part 1 comes back bare, while part 2 carries contact and signature, so a full message places
	 * part 2 after part 1.
	 */
	public static String getInstructionBodyPart1() {
		return ResourceManager.getString("mail.resetpassword.instruction.message.part.1");
	}
	
	public static String getInstructionBodyPart2() {
		return ResourceManager.getString("mail.resetpassword.instruction.message.part.2") + getContact() + getSignature();
	}
	
	public static String getSetFeaturedDesignTitle() {
		return ResourceManager.getString("mail.setfeatureddesign.title");
	}
	
	public static String getSetFeaturedDesignBody() {
		return ResourceManager.getString("mail.setfeatureddesign.body");
	}	
	
	/**
	 * These feedback texts come from the properties file rather than from ResourceManager, and are
	 * fixed once the class is initialised.
	 */
	public static final String FEEDBACK_TITLE = PropertiesManager.getProperties().getProperty("mail.feedback.title");
	public static final String FEEDBACK_EMAIL_ADDRESS = PropertiesManager.getProperties().getProperty("mail.feedback.email.address");
	public static final String FEEDBACK_BODY = PropertiesManager.getProperties().getProperty("mail.feedback.body");
	public static final String FEEDBACK_ENV = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.templates.env");

	
	/**
	 * The upload bucket, host and folder are literals, not configuration, so changing them means
	 * changing this code.
	 */
	public static final String ADMIN_UPLOAD_S3_BUCKET = "autodesk-dragonfly-ec2";
	public static final String ADMIN_UPLOAD_S3_CLOUDFRONT = "uploads1.cdn.example";
	public static final String ADMIN_UPLOAD_S3_FOLDER = "UploadImages";
	
	/**
	 * Names keep the "PROTFOLIO" spelling, so callers must refer to them that way.
	 */
	public static final String SUBMIT_PROTFOLIO_TITLE = PropertiesManager.getProperties().getProperty("mail.internal.submit.portfolio.title");
	public static final String SUBMIT_PROTFOLIO_TO = PropertiesManager.getProperties().getProperty("mail.internal.submit.portfolio.to");
	

}
