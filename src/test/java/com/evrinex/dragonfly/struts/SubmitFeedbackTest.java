/*
 * Posts feedback to /submitfeedback.do and reads the mail back from the feedback inbox, finding it
 * by a nonce placed in the body. The first test checks that the text is HTML-escaped, that the
 * subject is derived from the title, and that the system line comes last. The second test leaves
 * out ipLocation, sys and browser and still expects success and a delivered mail.
 */
package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.mail.Message;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Test;

/**
 * /submitfeedback.do through struts.xml: the escaped feedback goes by mail to
 * mail.feedback.email.address, with the subject chosen by the title.
 */
public class SubmitFeedbackTest extends StrutsJUnit4TestCase<SubmitFeedback> {

	@Test
	public void mailsTheFeedback() throws Exception {
		String nonce = "probe-" + System.nanoTime();
		request.setParameter("email", "visitor@example.test");
		request.setParameter("title", "I love it");
		// The trailing <b> must arrive escaped as &lt;b&gt; in the mail body.
		request.setParameter("feedback", nonce + " <b>");
		request.setParameter("ipLocation", "");
		request.setParameter("sys", "Linux");
		request.setParameter("browser", "");
		executeAction("/submitfeedback.do");
		assertEquals("{\"status\":\"Success\"}", response.getContentAsString());

		Message mail = MailInbox.find("feedback@localhost", nonce);
		assertNotNull(mail);
		assertEquals("[LOCALDEV] Feedback: love", mail.getSubject());
		String body = String.valueOf(mail.getContent());
		assertTrue(body, body.startsWith("Feedback from visitor@example.test:<br />" + nonce + " &lt;b&gt;"));
		assertTrue(body, body.endsWith("System: Linux"));
	}

	@Test
	public void mailsTheFeedbackWithoutTheOptionalFields() throws Exception {
		String nonce = "probe-" + System.nanoTime();
		request.setParameter("email", "visitor@example.test");
		request.setParameter("title", "I love it");
		request.setParameter("feedback", nonce);
		executeAction("/submitfeedback.do");
		assertEquals("{\"status\":\"Success\"}", response.getContentAsString());
		assertNotNull(MailInbox.find("feedback@localhost", nonce));
	}
}
