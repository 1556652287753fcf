package com.evrinex.dragonfly.struts;

import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

/**
 * Test helper: the mail GreenMail (bin/servers.d/20-smtp.sh) holds for an address, read over IMAP
 * on 3143 (any password).
 */
public final class MailInbox {

	private MailInbox() {
	}

	/** The first message of the address whose body contains the text, waiting up to 10 s for it; null if none. */
	public static Message find(String address, String text) throws Exception {
		for (int i = 0; i < 40; i++) {
			Store store = Session.getInstance(new Properties()).getStore("imap");
			store.connect("127.0.0.1", 3143, address, "any");
			try {
				Folder inbox = store.getFolder("INBOX");
				inbox.open(Folder.READ_ONLY);
				for (Message message : inbox.getMessages()) {
					if (String.valueOf(message.getContent()).contains(text)) {
						// a copy, readable once the store is closed
						return new MimeMessage((MimeMessage) message);
					}
				}
			} finally {
				store.close();
			}
			Thread.sleep(250);
		}
		return null;
	}
}
