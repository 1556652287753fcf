/*
 * Sends contact requests to the web app and checks three results: the XML service answer, the mail
 * that reaches the manufacturer address over IMAP, and the row stored in ContactMeInfo, found by a
 * random IP value. One server is started for the class and stopped after all tests. Each test uses
 * its own IP value and mailbox, so the tests do not see each other's rows or mails.
 */
package com.evrinex.internalservices.contactme.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.struts.WebAppServer;

import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SubmitContactMeInfo through web.xml: the lead mailed to the manufacturer over GreenMail and stored in
 * ContactMeInfo by the Spring bean contactMeDao.
 */
public class SubmitContactMeInfoTest {

	private static WebAppServer app;

	@BeforeClass
	public static void start() throws Exception {
		app = new WebAppServer();
	}

	@AfterClass
	public static void stop() throws Exception {
		app.stop();
	}

	/** The body of the first message of the address, read over GreenMail's IMAP, waiting up to 10 s. */
	private static String mailTo(String address) throws Exception {
		// Each of the 40 tries opens a new store and closes it in finally, sleeping 250 ms between
		// tries; null means no mail arrived, which assertNotNull then reports.
		for (int i = 0; i < 40; i++) {
			Store store = Session.getInstance(new Properties()).getStore("imap");
			store.connect("127.0.0.1", 3143, address, "any");
			try {
				Folder inbox = store.getFolder("INBOX");
				inbox.open(Folder.READ_ONLY);
				Message[] messages = inbox.getMessages();
				if (messages.length > 0) {
					return String.valueOf(messages[0].getContent());
				}
			} finally {
				store.close();
			}
			Thread.sleep(250);
		}
		return null;
	}

	@Test
	public void mailsTheLeadToTheManufacturerAndStoresIt() throws Exception {
		// A random mailbox starts empty, so its first message is this test's lead.
		String mfg = "mfg-" + UUID.randomUUID() + "@localhost";
		// A random string in the IP parameter is the key the stored row is looked up by.
		String ip = "10.12." + UUID.randomUUID().toString().substring(0, 8);
		// The comment carries <soon> URL-encoded and must appear HTML-escaped in the mail; c_time
		// is epoch milliseconds and must come back as contactTime.
		String answer = app.get("/submitcontactmeinfo?first_name=Ann&last_name=Lee&comment=Call+me+%3Csoon%3E&mfg_name=Acme"
				+ "&mfg_email=" + mfg + "&c_ip=" + ip + "&c_time=1700000000000");
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ServiceResponse id=\"ContactMe\" code=\"\" status=\"SUCCESS\"></ServiceResponse>",
				answer);

		String mail = mailTo(mfg);
		assertNotNull(mail);
		assertTrue(mail, mail.contains("FIRST_NAME:\tAnn"));
		assertTrue(mail, mail.contains("COMMENT:\tCall me &lt;soon&gt;"));

		Map<String, Object> row = new QueryRunner(DataSourceUtil.getReadDataSource()).query(
				"SELECT contactMeXml, contactTime FROM ContactMeInfo WHERE ipAddress = ?", new MapHandler(), ip);
		String xml = (String) row.get("contactMeXml");
		// The request parameters are stored as an XML map of entry elements, with the
		// manufacturer's email left out.
		assertTrue(xml, xml.contains("<entry><string>last_name</string><string>Lee</string></entry>"));
		assertTrue(xml, !xml.contains("mfg_email"));
		assertEquals(1700000000000L, ((java.util.Date) row.get("contactTime")).getTime());
	}

	@Test
	public void aLeadWithoutManufacturerAddressIsStoredButReportedAsAnError() throws Exception {
		String ip = "10.13." + UUID.randomUUID().toString().substring(0, 8);
		// With no mfg_email the answer is an ERROR message, yet exactly one row is still stored
		// for the IP value.
		String answer = app.get("/submitcontactmeinfo?first_name=Bob&mfg_name=Acme&c_ip=" + ip);
		assertTrue(answer, answer.contains("<ServiceResponse id=\"ContactMe\" code=\"\" status=\"ERROR\">"
				+ "<Message id=\"EmailContactMe\" code=\"\" status=\"ERROR\"><description>manufacturer email not provided</description>"));
		assertEquals(1L, (long) new QueryRunner(DataSourceUtil.getReadDataSource()).query(
				"SELECT COUNT(*) FROM ContactMeInfo WHERE ipAddress = ?", rs -> rs.next() ? rs.getLong(1) : 0L, ip));
		// A request with no parameters at all gets the text naming the missing information.
		assertTrue(app.get("/submitcontactmeinfo").contains("No contact me information found in the request."));
	}
}
