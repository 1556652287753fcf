/*
 * Covers registration and sign-in end to end. register fetches a challenge JSON from a local
 * reCAPTCHA endpoint on the configured port and answers /register.do with its word. The tests then
 * check the Membership table, a welcome mail over IMAP, a login whose session lets a later bare
 * /login.do answer with the member's id, and the refusals for a wrong password or a repeated
 * address. On the zh.localhost host, the word from the verify image in the session is checked by
 * /register.do and by the admin login. nextRequest carries the session between actions, and the
 * thread locale is cleared after each test.
 */
package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.LocaleHelper;
import com.evrinex.dragonfly.framework.util.PropertiesManager;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Session;
import javax.mail.Store;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.ScalarHandler;
import com.opensymphony.xwork2.util.ValueStackFactory;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.StrutsJUnit4TestCase;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * Accounts through struts.xml: /register.do (reCAPTCHA answered by the sign-in stand-in), /login.do, and the
 * signed-in user read back by User.getUserContext from the session token on the next request.
 */
public class AccountTest extends StrutsJUnit4TestCase<LoginAction> {

	@Test
	public void registersUserAndSendsWelcomeMail() throws Exception {
		String email = "reg" + System.nanoTime() + "@mail.localhost";
		assertEquals("{\"status\":\"Success\"}", register(email));
		assertEquals("Ann", new QueryRunner(DataSourceUtil.getReadDataSource()).query(
				"SELECT userName FROM Membership WHERE emailAddress = ?", new ScalarHandler<String>(), email));

		Store store = Session.getInstance(new Properties()).getStore("imap");
		store.connect("127.0.0.1", 3143, email, "any");
		Folder inbox = store.getFolder("INBOX");
		// Polls up to 50 times at 200 ms, about ten seconds, because the mail may arrive after
		// /register.do has answered.
		for (int i = 0; i < 50 && inbox.getMessageCount() == 0; i++) {
			Thread.sleep(200);
		}
		// Exactly one message is expected: the welcome mail, with no duplicate.
		assertEquals(1, inbox.getMessageCount());
		store.close();
	}

	@Test
	public void signedInUserIsReadBackOnTheNextRequest() throws Exception {
		String email = "login" + System.nanoTime() + "@mail.localhost";
		assertEquals("{\"status\":\"Success\"}", register(email));
		// The member's id is read from the table so it can be compared with the userid in the
		// later reply.
		String userId = new QueryRunner(DataSourceUtil.getReadDataSource()).query(
				"SELECT id FROM Membership WHERE emailAddress = ?", new ScalarHandler<String>(), email);

		nextRequest();
		request.setParameter("user", email);
		request.setParameter("password", "secret1");
		String login = executeAction("/login.do");
		assertEquals(login, "Success", new JSONObject(login).getString("status"));
		assertTrue(login, login.contains("<fastPassUrl>http://"));

		nextRequest();
		// This request sends no credentials and succeeds only through the session carried over
		// from the login. Its message holds the member's id in a userid element.
		String again = executeAction("/login.do");
		assertEquals("Success", new JSONObject(again).getString("status"));
		assertTrue(again, new JSONObject(again).getString("message").contains("<userid>" + userId + "</userid>"));
	}

	@Test
	public void refusesWrongPasswordAndSecondRegistration() throws Exception {
		String email = "dup" + System.nanoTime() + "@mail.localhost";
		// The reply is not checked here; this call only has to create the account.
		register(email);

		nextRequest();
		request.setParameter("user", email);
		request.setParameter("password", "wrong");
		assertEquals("{\"message\":\"The e-mail address or password is not correct.\",\"status\":\"Error\"}",
				executeAction("/login.do"));

		// The upper-cased address is refused as a duplicate, so the address check does not depend
		// on case.
		assertEquals("{\"message\":\"An account with this e-mail address already exists.\",\"status\":\"Error\"}",
				register(email.toUpperCase()));
	}

	@Test
	public void registerInChinaAndAdminLoginCheckTheWordOfTheVerifyImage() throws Exception {
		// The zh. host name is what this test relies on for the China-site behavior.
		request.setServerName("zh.localhost");
		// Producing the PNG stores the word drawn in it in the session under code, which both
		// loops below read.
		getActionProxy("/admin/hssiteadmin/simplewordverify.do").execute();
		assertEquals("image/png", response.getContentType());
		String word = (String) request.getSession().getAttribute("code");
		String email = "zh" + System.nanoTime() + "@mail.localhost";
		StringBuilder replies = new StringBuilder();
		// First a wrong code, then the real word sent lowercased.
		for (String code : new String[] { "wrong", word.toLowerCase() }) {
			nextRequest();
			// The host is set again because nextRequest builds a bare request.
			request.setServerName("zh.localhost");
			request.setParameter("email", email);
			request.setParameter("screenName", "Li");
			request.setParameter("username", "Li");
			request.setParameter("profile", "<xmlProfile><firstName>Li</firstName></xmlProfile>");
			request.setParameter("password", "secret1");
			request.setParameter("code", code);
			replies.append(executeAction("/register.do")).append(' ');
		}
		for (String code : new String[] { "wrong", word.toLowerCase() }) {
			nextRequest();
			request.setMethod("POST");
			request.setParameter("username", email);
			request.setParameter("password", "secret1");
			request.setParameter("verifiedword", code);
			// Run through the proxy rather than executeAction, so the error message can be read
			// from the action object.
			com.opensymphony.xwork2.ActionProxy admin = getActionProxy("/admin/hssiteadmin/loginadmin.do");
			admin.execute();
			replies.append(((com.evrinex.dragonfly.struts.internal.LoginAdminAction) admin.getAction()).getErrMsg()).append(' ');
		}
		// The replies in order are: the register with a wrong code, the register with the right
		// code, the admin login with a wrong word, and the admin login with the right word, which
		// fails because the new member is not in the admin list.
		assertEquals("{\"message\":\"The verification code does not match.\",\"status\":\"Error\"} {\"status\":\"Success\"} "
				+ "Verification code is not correct You are not in the admin list ", replies.toString());
	}

	/** /register.do in a new session, with the word of a challenge issued by the reCAPTCHA stand-in. */
	private String register(String email) throws Exception {
		JSONObject challenge;
		// The port of the challenge endpoint comes from the configured properties. Its JSON reply
		// holds a challenge and its word.
		URL url = new URL("http://localhost:" + PropertiesManager.getProperties().getProperty("com.evrinex.signin.stub.port")
				+ "/recaptcha/api/challenge");
		try (InputStream in = url.openStream()) {
			challenge = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		nextRequest();
		// Each registration starts in a new session, so no earlier sign-in or code affects it.
		request.setSession(new MockHttpSession(servletContext));
		request.setParameter("email", email);
		request.setParameter("screenName", "Ann R");
		request.setParameter("username", "Ann");
		request.setParameter("profile", "<xmlProfile><firstName>Ann</firstName><lastName>R</lastName></xmlProfile>");
		request.setParameter("password", "secret1");
		request.setParameter("recaptcha_challenge_field", challenge.getString("challenge"));
		request.setParameter("recaptcha_response_field", challenge.getString("word"));
		return executeAction("/register.do");
	}

	@After
	public void resetThreadLocale() {
		// Clears the locale set on the thread during a test, so the China-site locale does not
		// carry into the next test on the same thread.
		LocaleHelper.removeThreadLocale();
	}

	/** A new request in the same HTTP session. */
	private void nextRequest() {
		// The session is taken before the request is replaced, so sign-ins and the verify word
		// survive across requests.
		MockHttpSession session = (MockHttpSession) request.getSession();
		request = new MockHttpServletRequest(servletContext);
		request.setSession(session);
		// a fresh value stack, so no property of the previous request's action carries over
		request.setAttribute(ServletActionContext.STRUTS_VALUESTACK_KEY,
				dispatcher.getContainer().getInstance(ValueStackFactory.class).createValueStack());
		response = new MockHttpServletResponse();
	}
}
