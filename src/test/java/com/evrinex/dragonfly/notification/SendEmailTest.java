/*
 * Sends one mail with a non-ASCII subject and an HTML body to a fresh random address. It then
 * reads that address's INBOX over IMAP on localhost:3143 and checks for exactly one message with
 * the same subject, sender and body markup.
 */
package com.evrinex.dragonfly.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Properties;
import java.util.UUID;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;

import org.junit.Test;

/**
 * SendEmail through the SMTP server of the settings (GreenMail, bin/servers.d/20-smtp.sh); the mail is read
 * back from the recipient's mailbox over GreenMail's IMAP.
 */
public class SendEmailTest {

	@Test
	public void mailArrivesWithItsSubjectAndBody() throws Exception {
		// The random UUID gives a mailbox with no mail from earlier runs, which the count of 1
		// relies on.
		String to = "share-" + UUID.randomUUID() + "@test.example";
		new SendEmail(new String[] { to }, "Design ü shared", "<b>Look at my room</b>", "designer@test.example").send();

		// A Session with empty Properties is enough, because host, port and user are passed to
		// connect.
		Store store = Session.getInstance(new Properties()).getStore("imap");
		// The password "any" works only if the server accepts any password for a mailbox.
		store.connect("localhost", 3143, to, "any");
		try {
			Folder inbox = store.getFolder("INBOX");
			inbox.open(Folder.READ_ONLY);
			Message[] messages = inbox.getMessages();
			assertEquals(1, messages.length);
			assertEquals("Design ü shared", messages[0].getSubject());
			assertEquals("designer@test.example", messages[0].getFrom()[0].toString());
			// String.valueOf turns whatever getContent returns into text, and the check needs the
			// tags to arrive unescaped.
			assertTrue(String.valueOf(messages[0].getContent()).contains("<b>Look at my room</b>"));
		} finally {
			store.close();
		}
	}
}
