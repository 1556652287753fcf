package com.evrinex.internalservices.contactme;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Constants of the contact-me service.
 */
public final class ContactMeConstants {

	/**
	 * The request parameters the contact-me form fills in by itself rather than the visitor: the
	 * contact time in ms (c_time), the visitor's address (c_ip), and the name and e-mail address of
	 * the manufacturer the lead goes to (mfg_name, mfg_email). They are kept apart from the
	 * visitor's own information.
	 */
	public static final List<String> CONTACT_ME_AUTO_PARAMS = Collections.unmodifiableList(Arrays.asList("c_time",
			"c_ip", "mfg_name", "mfg_email"));

	/**
	 * This class only holds constants and cannot be instantiated
	 */
	private ContactMeConstants() {
	}
}
