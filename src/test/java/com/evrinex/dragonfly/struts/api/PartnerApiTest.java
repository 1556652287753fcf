/*
 * Calls the partner actions through Struts, giving each step a fresh mock request, response and
 * session. Nothing carries over between calls except what a test passes on itself. Registration
 * answers errCode -1 together with userId, sessionId and adaUserId. Later calls prove themselves
 * with APIUtil tokens, built from that session id or, for registration and mail, from a fixed
 * seed. Mail is read back over IMAP from a local server. Design queries are checked both with and
 * without a timestamped proof.
 */
package com.evrinex.dragonfly.struts.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.struts.api.util.APIUtil;

import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.ScalarHandler;
import org.apache.struts2.StrutsJUnit4TestCase;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * The partner API through struts.xml: registration (published to the ADA stand-in), e-mail sent for a
 * partner (read back over IMAP), closing the account of a partner session, and a bad token refused.
 */
public class PartnerApiTest extends StrutsJUnit4TestCase<PartnerRegisterAction> {

	@Test
	public void registersThenClosesAccount() throws Exception {
		String email = "partner" + System.nanoTime() + "@h10.localhost";
		JSONObject registered = register(email);
		// -1 is the success code of these partner actions.
		assertEquals(-1, registered.getInt("errCode"));
		assertFalse(registered.getString("adaUserId").isEmpty());
		String sessionId = registered.getString("sessionId");

		// The close call comes with a new session, so only the sessionId and its token tie it to
		// the registered partner.
		newRequest();
		request.setParameter("sessionId", sessionId);
		request.setParameter("token", APIUtil.generateToken(sessionId));
		assertEquals("{\"errCode\":-1}", executeAction("/partnercloseaccount.do"));
		// Closing overwrites the member's address with a marker rather than removing the row.
		assertEquals("--DELETED--", new QueryRunner(DataSourceUtil.getReadDataSource()).query(
				"SELECT emailAddress FROM Membership WHERE id = ?", new ScalarHandler<String>(), registered.getString("userId")));
	}

	@Test
	public void sendsMailAndRefusesBadToken() throws Exception {
		String to = "to" + System.nanoTime() + "@h10.localhost";
		newRequest();
		request.setMethod("POST");
		request.setParameter("subject", "Partner news");
		request.setParameter("body", "Hello " + to);
		request.setParameter("to", to);
		request.setParameter("from", "partner@h10.localhost");
		// This uses the same seed as registration, so the token is accepted for sending mail.
		request.setParameter("token", APIUtil.generateToken("secret"));
		assertEquals("{\"errCode\":-1}", executeAction("/partnersendemail.do"));
		assertTrue(mailArrived(to, "Hello " + to));

		newRequest();
		request.setParameter("email", "bad" + System.nanoTime() + "@h10.localhost");
		request.setParameter("token", "not-a-token");
		// A token that APIUtil did not make is refused with code 15.
		assertEquals(15, new JSONObject(executeAction("/partnerregister.do")).getInt("errCode"));
	}

	@Test
	public void showsPrivateDesignsToTheOwnerOnly() throws Exception {
		JSONObject registered = register("designs" + System.nanoTime() + "@h10.localhost");
		String setId = "set" + System.nanoTime();
		QueryRunner db = new QueryRunner(DataSourceUtil.getWriteDataSource());
		db.update("INSERT INTO DesignSet (id, userid, name, isPublic, lastUpdateDateTime, createDateTime) VALUES (?, ?, 'Attic', FALSE, NOW(), NOW())",
				setId, registered.getString("userId"));
		db.update("INSERT INTO Design (id, name, userId, lastUpdateDateTime) VALUES (?, 'Attic', ?, NOW())", setId + "d", registered.getString("userId"));
		db.update("INSERT INTO DesignSet_Design (designSetId, designId, isDefault) VALUES (?, ?, TRUE)", setId, setId + "d");
		String adaUserId = registered.getString("adaUserId");

		// Without a proof the private set is not counted: the answer is 0 sets with a -1 result.
		assertEquals("{\"c\":0,\"er\":-1}", designs("/partneruserdesigncount.do", adaUserId).toString());
		String ts = String.valueOf(System.currentTimeMillis());
		String sessionId = registered.getString("sessionId");
		// The proof hashes the millisecond timestamp followed by the session id. Both values are
		// also sent as ts and s alongside the proof.
		String proof = APIUtil.hashToken(ts + sessionId);
		assertEquals(1, designs("/partneruserdesigncount.do", adaUserId, "t", proof, "ts", ts, "s", sessionId).getInt("c"));
		assertEquals(setId, designs("/partneruserdesign.do", adaUserId, "t", proof, "ts", ts, "s", sessionId).getJSONArray("projs").getJSONObject(0).getString("id"));
		// A forged proof is refused with the same code 15 as a bad registration token.
		assertEquals(15, designs("/partneruserdesign.do", adaUserId, "t", "forged", "ts", ts, "s", sessionId).getInt("er"));
	}

	/**
	 * proof holds name, value pairs sent after the user id; an empty list sends the id alone.
	 */
	private JSONObject designs(String path, String adaUserId, String... proof) throws Exception {
		newRequest();
		request.setParameter("id", adaUserId);
		for (int i = 0; i < proof.length; i += 2) {
			request.setParameter(proof[i], proof[i + 1]);
		}
		return new JSONObject(executeAction(path));
	}

	private JSONObject register(String email) throws Exception {
		newRequest();
		request.setParameter("email", email);
		request.setParameter("token", APIUtil.generateToken("secret"));
		request.setParameter("type", "normal");
		request.setParameter("password", "9ed8c4b7f0fce179af2af2a292eaa124");
		request.setParameter("firstname", "Pat");
		request.setParameter("lastname", "Ner");
		return new JSONObject(executeAction("/partnerregister.do"));
	}

	private void newRequest() {
		// Each new session gets a nanoTime id, so no earlier sign-in is seen by the next action.
		request = new MockHttpServletRequest(servletContext);
		request.setSession(new MockHttpSession(servletContext, "s" + System.nanoTime()));
		response = new MockHttpServletResponse();
	}

	private static boolean mailArrived(String address, String text) throws Exception {
		// The loop tries up to 40 times, 250 ms apart, which is about ten seconds. Each try opens
		// a new IMAP connection, which is closed even when the search throws.
		for (int i = 0; i < 40; i++) {
			Store store = Session.getInstance(new Properties()).getStore("imap");
			store.connect("127.0.0.1", 3143, address, "any");
			try {
				Folder inbox = store.getFolder("INBOX");
				inbox.open(Folder.READ_ONLY);
				for (Message message : inbox.getMessages()) {
					// A message counts when its content, taken as text, contains the expected
					// line.
					if (String.valueOf(message.getContent()).contains(text)) {
						return true;
					}
				}
			} finally {
				store.close();
			}
			Thread.sleep(250);
		}
		return false;
	}
}
