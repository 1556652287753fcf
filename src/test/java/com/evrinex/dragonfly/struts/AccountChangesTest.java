/*
 * Exercises account changes end to end. Most tests register a fresh member through the login
 * service and sign in through /login.do, then send further actions in the same HTTP session by
 * swapping in a new mock request and response with nextRequest. Results are checked in the JSON
 * reply and directly in the Membership table through one shared QueryRunner. AuthFilter is also
 * called directly with bare Spring mock objects, to see that it answers with an error and does not
 * pass the request down the chain.
 */
package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.security.RegisterRequest;
import com.evrinex.dragonfly.framework.security.LoginServiceFactory;

import java.util.HashMap;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.ScalarHandler;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.StrutsJUnit4TestCase;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.util.ValueStackFactory;

/**
 * Changing an account through struts.xml: the signed-in user's profile update, the password reset whose
 * link works once, removing the account; and AuthFilter refusing a request without a user.
 */
public class AccountChangesTest extends StrutsJUnit4TestCase<UpdateAccountAction> {

	/**
	 * One runner over the read data source, used only to check what the actions stored.
	 */
	private static final QueryRunner DB = new QueryRunner(DataSourceUtil.getReadDataSource());

	@Test
	public void signedInUserUpdatesProfileThenRemovesAccountAndAuthFilterRefusesWithoutUser() throws Exception {
		// signedIn leaves the login in the session, and nextRequest carries that session into the
		// following requests.
		String email = signedIn();
		nextRequest();
		request.setParameter("email", email);
		// oldpassword matches the password that signedIn registered.
		request.setParameter("oldpassword", "secret1");
		request.setParameter("screenName", "Renamed");
		request.setParameter("username", "Ann");
		request.setParameter("profile", "<xmlProfile><firstName>Ann</firstName></xmlProfile>");
		assertEquals("{\"status\":\"Success\"}", executeAction("/updateaccount.do"));
		assertEquals("Renamed", DB.query("SELECT screenName FROM Membership WHERE emailAddress = ?", new ScalarHandler<String>(), email));

		nextRequest();
		request.setParameter("email", email);
		assertEquals("{\"status\":\"Success\"}", executeAction("/removeuser.do"));
		// A count of zero rows for the address means the account row is gone.
		assertEquals(0L, DB.query("SELECT count(*) FROM Membership WHERE emailAddress = ?", new ScalarHandler<Long>(), email).longValue());

		MockHttpServletRequest anonymous = new MockHttpServletRequest("POST", "/removeuser.do");
		MockHttpServletResponse refused = new MockHttpServletResponse();
		MockFilterChain chain = new MockFilterChain();
		new AuthFilter().doFilter(anonymous, refused, chain);
		assertEquals("{\"message\":\"Please sign in first.\",\"status\":\"Error\"}", refused.getContentAsString());
		// MockFilterChain records a request only when doFilter is passed on, so null shows that
		// the filter stopped the request.
		assertNull(chain.getRequest());
	}

	@Test
	public void authFilterRefusesTheDebugUserIdWithoutASignedInUser() throws Exception {
		MockHttpServletRequest anonymous = new MockHttpServletRequest("POST", "/removeuser.do");
		// A userId parameter alone must not count as a signed-in user. The empty session map on
		// the action context gives the filter a session with nothing in it.
		anonymous.setParameter("userId", "tester@sample.example");
		ActionContext.getContext().setSession(new HashMap<String, Object>());
		MockHttpServletResponse refused = new MockHttpServletResponse();
		MockFilterChain chain = new MockFilterChain();
		new AuthFilter().doFilter(anonymous, refused, chain);
		assertEquals("{\"message\":\"Please sign in first.\",\"status\":\"Error\"}", refused.getContentAsString());
		assertNull(chain.getRequest());
	}

	@Test
	public void changedMixedCaseEmailIsStoredLowercase() throws Exception {
		signedIn();
		// nanoTime keeps the address unique across runs, and the upper-case letters test how the
		// address is stored.
		String newEmail = "Moved" + System.nanoTime() + "@Mail.localhost";
		nextRequest();
		request.setParameter("email", newEmail);
		request.setParameter("screenName", "Ann");
		request.setParameter("username", "Ann");
		request.setParameter("profile", "<xmlProfile><firstName>Ann</firstName></xmlProfile>");
		assertEquals("{\"status\":\"Success\"}", executeAction("/updateaccount.do"));
		assertEquals(newEmail.toLowerCase(), DB.query("SELECT emailAddress FROM Membership WHERE emailAddress = ?", new ScalarHandler<String>(), newEmail));
	}

	@Test
	public void resetLinkSetsTheNewPasswordOnceOnly() throws Exception {
		String email = signedIn();
		nextRequest();
		// A new session, so this reset request carries none of the signed-in user's session state.
		request.setSession(new MockHttpSession(servletContext));
		request.setParameter("email", email);
		request.setParameter("changepassword", "true");
		// changepassword without a code starts a reset, which writes a privateCode element into
		// the member's xmlProfile that is read back below.
		assertEquals("{\"status\":\"Success\"}", executeAction("/updateaccount.do"));
		String profile = DB.query("SELECT xmlProfile FROM Membership WHERE emailAddress = ?", new ScalarHandler<String>(), email);
		// Keeps only the text between the privateCode tags. (?s) lets the dot span line breaks,
		// and the lazy group stops at the first closing tag.
		String code = profile.replaceAll("(?s).*<privateCode>(.*?)</privateCode>.*", "$1");

		String[] replies = new String[2];
		for (int i = 0; i < 2; i++) {
			nextRequest();
			request.setParameter("email", email);
			request.setParameter("changepassword", "true");
			// A trailing ?el=x is appended to the code. The first reply must still be Success, so
			// the action has to accept the code with that suffix.
			request.setParameter("code", code + "?el=x");
			// The rounds set different passwords, newsecret0 and then newsecret1, and only the
			// first round is expected to succeed.
			request.setParameter("currentpassword", "newsecret" + i);
			replies[i] = executeAction("/updateaccount.do");
		}
		assertEquals("{\"status\":\"Success\"}", replies[0]);
		assertEquals("{\"message\":\"This password reset link is not valid any more.\",\"status\":\"Error\"}", replies[1]);

		nextRequest();
		request.setSession(new MockHttpSession(servletContext));
		request.setParameter("user", email);
		request.setParameter("password", "newsecret0");
		// Signing in with newsecret0 in a fresh session shows that the first round's password is
		// the one in force.
		assertEquals("Success", new JSONObject(executeAction("/login.do")).getString("status"));
	}

	/** A new member, signed in through /login.do in this test's session. */
	private String signedIn() throws Exception {
		String email = "chg" + System.nanoTime() + "@mail.localhost";
		RegisterRequest register = new RegisterRequest();
		register.email = email;
		register.password = "secret1";
		register.username = "Ann";
		register.screenname = "Ann";
		register.profile = "<xmlProfile><firstName>Ann</firstName></xmlProfile>";
		// Registers the member directly through the login service; only the sign-in goes through
		// an action.
		LoginServiceFactory.getInstance().register(register);
		request.setParameter("user", email);
		request.setParameter("password", "secret1");
		assertEquals("Success", new JSONObject(executeAction("/login.do")).getString("status"));
		return email;
	}

	/** A new request in the same HTTP session. */
	private void nextRequest() {
		// The session is read before the request is replaced and then set on the new request, so
		// the sign-in survives. The cast assumes the harness's session is a MockHttpSession.
		MockHttpSession session = (MockHttpSession) request.getSession();
		request = new MockHttpServletRequest(servletContext);
		request.setSession(session);
		// A new value stack keeps properties set on the previous action from reaching the next
		// one.
		request.setAttribute(ServletActionContext.STRUTS_VALUESTACK_KEY,
				dispatcher.getContainer().getInstance(ValueStackFactory.class).createValueStack());
		// A new response keeps one action's reply from being appended to the next.
		response = new MockHttpServletResponse();
	}
}
