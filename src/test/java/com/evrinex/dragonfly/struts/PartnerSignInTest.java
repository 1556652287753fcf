/*
 * Walks partner sign-in across several requests that share one HTTP session: the partner lookup is
 * seeded over HTTP, the first userData redirect leads to registration, a confirm registers the
 * member, and repeating the same userData then signs in. nextRequest swaps in a new mock request
 * and response while keeping the session, and run tolerates the ServletException a 302 raises. The
 * partner action is checked for its join and registration redirects and its JSON errors.
 */
package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.framework.util.PropertiesManager;

import java.io.InputStream;
import java.net.URL;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * Partner sign-in through struts.xml: /partnerlogin.do looks the partner's user up (stand-in), sends an
 * unknown one to registration, registers on confirm (with another address than the partner's), then signs the known one in; /partner.do's login and
 * userData paths with the partner key.
 */
public class PartnerSignInTest extends StrutsJUnit4TestCase<PartnerLoginAction> {

	/**
	 * Read once when the class loads; every request here sends this key except the one checking
	 * the wrong-key error.
	 */
	private static final String KEY = PropertiesManager.getProperties().getProperty("com.evrinex.homestyler.partner.secretkey");

	@Test
	public void partnerLoginRegistersAnUnknownUserThenSignsHimIn() throws Exception {
		String uid = "u" + System.nanoTime();
		String email = uid + "@mail.localhost";
		// Registers uid and email with the local sign-in service on the configured port, so the
		// login below finds a partner user for uid.
		try (InputStream in = new URL("http://localhost:" + PropertiesManager.getProperties().getProperty("com.evrinex.signin.stub.port")
				+ "/jia/login?uid=" + uid + "&email=" + email).openStream()) {
			in.readAllBytes();
		}
		request.setParameter("key", KEY);
		request.setParameter("requestType", "login");
		request.setParameter("uid", uid);
		run("/partnerlogin.do");
		String userData = response.getRedirectedUrl();
		assertEquals("/partnerlogin.do?key=" + KEY + "&requestType=userData&guid=null&email=" + email + "&firstName=" + uid
				+ "&lastName=" + uid, userData);

		String[] replies = new String[2];
		// Two passes with the same userData: the first finds no member and redirects to
		// registration, the second, after the confirm, to loginsuccess.
		for (int i = 0; i < 2; i++) {
			nextRequest();
			// Replays the redirect's query as parameters; the split with limit 2 keeps any '='
			// inside a value.
			for (String pair : userData.substring(userData.indexOf('?') + 1).split("&")) {
				request.setParameter(pair.split("=")[0], pair.split("=", 2)[1]);
			}
			run("/partnerlogin.do");
			replies[i] = response.getContentAsString();
			assertTrue(response.getRedirectedUrl(), response.getRedirectedUrl().startsWith(
					"/partner/partner/partnerframe?type=" + (i == 0 ? "registration" : "loginsuccess") + "&email=" + email));
			if (i == 0) {
				nextRequest();
				request.setParameter("confirm_register", "true");
				// An address unlike the partner's; the second pass still redirects with the
				// partner's email.
				request.setParameter("email", "typed." + email);
				request.setParameter("screenName", uid);
				run("/partnerlogin.do");
				String confirmed = response.getContentAsString();
				assertEquals(confirmed, "Success", new JSONObject(confirmed).getString("status"));
			}
		}
		assertEquals("Success", new JSONObject(replies[1]).getString("status"));
	}

	@Test
	public void partnerActionSendsLoginToThePartnerAndAnUnknownUserToRegistration() throws Exception {
		request.setParameter("key", KEY);
		request.setParameter("requestType", "join");
		request.setParameter("guid", "g1");
		request.setParameter("callback_url", "http://localhost/back");
		run("/partner.do");
		assertEquals("http://localhost/back?key=" + KEY + "&guid=g1&callback_url="
				+ PropertiesManager.getProperties().getProperty("com.evrinex.homestyler.partner.hscallbackURL"), response.getRedirectedUrl());

		String email = "p" + System.nanoTime() + "@mail.localhost";
		nextRequest();
		request.setParameter("key", KEY);
		request.setParameter("requestType", "userData");
		request.setParameter("email", email);
		request.setParameter("firstName", "Pat");
		run("/partner.do");
		assertTrue(response.getRedirectedUrl(), response.getRedirectedUrl().startsWith("/partner/partner/partnerframe?type=registration&email=" + email));

		nextRequest();
		request.setParameter("key", "wrong");
		// No redirect happens here, so executeAction's own return value is the JSON body.
		assertEquals("{\"message\":\"Partner key was null or not recognized.\",\"status\":\"Error\"}", executeAction("/partner.do"));
	}

	@Test
	public void partnerActionAnswersAnErrorForALoginWithoutACallbackUrl() throws Exception {
		request.setParameter("key", KEY);
		request.setParameter("requestType", "login");
		assertEquals("{\"message\":\"Callback URL was missing.\",\"status\":\"Error\"}", executeAction("/partner.do"));
	}

	/** Runs an action that may redirect (executeAction throws on the 302 after the action has run). */
	private void run(String uri) throws Exception {
		try {
			executeAction(uri);
		} catch (javax.servlet.ServletException e) {
			// Only a 302 is swallowed; any other failing status is rethrown so the test fails.
			if (response.getStatus() != 302) {
				throw e;
			}
		}
	}

	/** A new request in the same HTTP session. */
	private void nextRequest() {
		// The session is taken before the request is replaced, so what earlier requests stored in
		// it carries over.
		MockHttpSession session = (MockHttpSession) request.getSession();
		request = new MockHttpServletRequest(servletContext);
		request.setSession(session);
		// Puts a fresh value stack under the Struts key so the next action does not work on the
		// previous request's values.
		request.setAttribute(org.apache.struts2.ServletActionContext.STRUTS_VALUESTACK_KEY, dispatcher.getContainer()
				.getInstance(com.opensymphony.xwork2.util.ValueStackFactory.class).createValueStack());
		response = new MockHttpServletResponse();
	}
}
