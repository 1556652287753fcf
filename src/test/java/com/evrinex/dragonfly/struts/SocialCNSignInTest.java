package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.PropertiesManager;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.ScalarHandler;
import org.apache.struts2.StrutsJUnit4TestCase;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * The Chinese sign-ins through struts.xml, with the providers answered by the sign-in stand-in: Weibo's code
 * flow up to the confirmed registration (/openidcnlogin.do), QQ's OAuth 1.0 flow up to the user read with its
 * access token (the same person twice), cnfol's and Taobao's at-once registration, and sharing a design
 * to Weibo (/socialappservice.do).
 */
public class SocialCNSignInTest extends StrutsJUnit4TestCase<OpenIdCNLoginAction> {

	@Test
	public void sinaUserIsAskedToConfirmThenRegisteredAndSignedIn() throws Exception {
		// The first step, with only the provider, must redirect to the configured authorize URL
		// with a code request and a client_id.
		request.setParameter("provider", "sina");
		run("/openidcnlogin.do");
		assertTrue(response.getRedirectedUrl(), response.getRedirectedUrl().startsWith(
				PropertiesManager.getProperties().getProperty("cn.social.sina.oauth2.authorize.url") + "?response_type=code&client_id="));

		String login = "wei" + System.nanoTime();
		nextRequest();
		// The second step brings the code back; afterwards the session holds the provider's user
		// under OPEN_ID_CN_USER, named after the login.
		request.setParameter("code", providerCode("sina", login));
		run("/openidcnlogin.do");
		assertTrue(response.getRedirectedUrl(), response.getRedirectedUrl().startsWith("http://localhost?"));
		assertEquals(login, ((com.evrinex.dragonfly.framework.security.SocialCNUser) request.getSession()
				.getAttribute(OpenIdCNLoginAction.OPEN_ID_CN_USER)).getName());

		nextRequest();
		// The confirm step posts the email and screen name, answers with JSON instead of a
		// redirect, and writes a Membership row whose providerId is sina.
		request.setParameter("confirm_register", "true");
		request.setParameter("email", login + "@mail.localhost");
		request.setParameter("screenName", "Wei");
		run("/openidcnlogin.do");
		String reply = response.getContentAsString();
		assertEquals(reply, "Success", new JSONObject(reply).getString("status"));
		assertEquals("sina", new QueryRunner(DataSourceUtil.getReadDataSource()).query(
				"SELECT providerId FROM Membership WHERE emailAddress = ?", new ScalarHandler<String>(), login + "@mail.localhost"));
	}

	@Test
	public void cnfolUserIsRegisteredAtOnceWithTheProvidersMail() throws Exception {
		String login = "fol" + System.nanoTime();
		request.setParameter("provider", "cnfol");
		// viewerId and st carry the login and the code in a single request; the member is created
		// at once, with the login as user name, and redirected to the site.
		request.setParameter("viewerId", login);
		request.setParameter("st", providerCode("cnfol", login));
		run("/openidcnlogin.do");
		assertEquals("http://localhost", response.getRedirectedUrl());
		assertEquals(login, new QueryRunner(DataSourceUtil.getReadDataSource()).query(
				"SELECT userName FROM Membership WHERE emailAddress = ?", new ScalarHandler<String>(), login + "@mail.localhost"));
	}

	@Test
	public void qqUserIsReadWithTheAccessTokenAndKeepsHisIdentifierFromOneSignInToTheNext() throws Exception {
		String login = "qq" + System.nanoTime();
		String[] identifiers = new String[2];
		// Runs the whole flow twice in the same session; the user's identifier must come out the
		// same both times.
		for (int i = 0; i < 2; i++) {
			request.setParameter("provider", "qq");
			run("/openidcnlogin.do");
			String authorize = response.getRedirectedUrl();
			assertTrue(authorize, authorize.startsWith(PropertiesManager.getProperties().getProperty("cn.social.qq.auth.url") + "?"));

			nextRequest();
			request.setParameter("provider", "qq");
			request.setParameter("step", "access_key");
			// The request token is cut from the authorize redirect's oauth_token parameter, e.g.
			// ...?a=1&oauth_token=abc&b=2 gives abc; if that parameter were missing, the whole URL
			// would be sent unchanged.
			request.setParameter("oauth_token", authorize.replaceAll(".*oauth_token=([^&]*).*", "$1"));
			request.setParameter("oauth_vericode", providerCode("qq", login));
			run("/openidcnlogin.do");
			// The access step ends with a redirect to the app's close page.
			assertTrue(response.getRedirectedUrl(), response.getRedirectedUrl().endsWith("/app/qq/close"));
			com.evrinex.dragonfly.framework.security.SocialCNUser user = (com.evrinex.dragonfly.framework.security.SocialCNUser)
					request.getSession().getAttribute(OpenIdCNLoginAction.OPEN_ID_CN_USER);
			assertEquals(login, user.getName());
			identifiers[i] = user.getIdentifier();
			// Fresh request and response, so the next round starts without this round's
			// parameters.
			nextRequest();
		}
		assertEquals(identifiers[0], identifiers[1]);
	}

	@Test
	public void taobaoUserIsRegisteredOnceAndSignedInAgainAsTheSameMember() throws Exception {
		String login = "tb" + System.nanoTime();
		// Two sign-ins with the same login; the count below shows the second one reused the member
		// instead of creating another.
		for (int i = 0; i < 2; i++) {
			request.setParameter("provider", "taobao");
			request.setParameter("code", providerCode("taobao", login));
			run("/openidcnlogin.do");
			assertTrue(response.getRedirectedUrl(), response.getRedirectedUrl().endsWith("/app/qq/close"));
			nextRequest();
		}
		assertEquals(1L, new QueryRunner(DataSourceUtil.getReadDataSource()).query(
				"SELECT count(*) FROM Membership WHERE userName = ? AND providerId = 'taobao'", new ScalarHandler<Long>(), login).longValue());
	}

	@Test
	public void sharesADesignToWeibo() throws Exception {
		request.setParameter("requestType", "sina_share");
		request.setParameter("designName", "Loft");
		request.setParameter("designLink", "http://localhost/design?id=1");
		request.setParameter("designPic", "http://localhost/p.jpg");
		run("/socialappservice.do");
		// The share redirect URL-encodes the link and the picture and builds the title from a
		// fixed prefix followed by the design name.
		assertEquals("http://service.weibo.com/share/share.php?url=http%3A%2F%2Flocalhost%2Fdesign%3Fid%3D1"
				+ "&title=+%28shared+from+the+design+site%29Loft&pic=http%3A%2F%2Flocalhost%2Fp.jpg", response.getRedirectedUrl());
	}

	/** A code of the provider's login page on the stand-in, for that person. */
	private static String providerCode(String provider, String login) throws Exception {
		URL url = new URL("http://localhost:" + PropertiesManager.getProperties().getProperty("com.evrinex.signin.stub.port")
				+ "/cn/" + provider + "/authorize?response=json&login=" + login + "&email=" + login + "%40mail.localhost");
		try (InputStream in = url.openStream()) {
			// Only the code field of the JSON reply is used; a reply without that field throws.
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("code");
		}
	}

	/** Runs an action that may redirect (executeAction throws on the 302 after the action has run). */
	private void run(String uri) throws Exception {
		try {
			executeAction(uri);
		} catch (javax.servlet.ServletException e) {
			// Any other status means the action really failed, so the exception is rethrown.
			if (response.getStatus() != 302) {
				throw e;
			}
		}
	}

	/** A new request in the same HTTP session. */
	private void nextRequest() {
		// The cast holds because the mock request hands out a MockHttpSession.
		MockHttpSession session = (MockHttpSession) request.getSession();
		// Reassigns the inherited fields that executeAction and the assertions read.
		request = new MockHttpServletRequest(servletContext);
		request.setSession(session);
		response = new MockHttpServletResponse();
	}
}
