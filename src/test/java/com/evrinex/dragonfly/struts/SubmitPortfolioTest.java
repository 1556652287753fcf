/*
 * Posts a portfolio request to /submitportfolio.do and looks for the resulting mail in two
 * inboxes. It finds the mail by the professional's name, which carries a nanoTime so each run's
 * mail can be told apart.
 */
package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.mail.Message;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Test;

/**
 * /submitportfolio.do through struts.xml: the request goes by mail to the first address of
 * mail.internal.submit.portfolio.to, the others getting it as Bcc.
 */
public class SubmitPortfolioTest extends StrutsJUnit4TestCase<SubmitPortfolio> {

	@Test
	public void mailsTheRequestToAllReviewers() throws Exception {
		String name = "Pro " + System.nanoTime();
		request.setParameter("proName", name);
		request.setParameter("email", "pro@example.test");
		request.setParameter("website", "http://pro.example.test");
		request.setParameter("inform", "true");
		executeAction("/submitportfolio.do");
		assertEquals("{\"status\":\"Success\"}", response.getContentAsString());

		Message mail = MailInbox.find("portfolio@localhost", name);
		assertNotNull(mail);
		// The subject names the environment that sent the mail, here staging.
		assertEquals("New portfolio request from staging", mail.getSubject());
		assertTrue(String.valueOf(mail.getContent()).contains("Professional Name: <b>" + name + "</b>"));
		// The second reviewer's inbox must hold the same mail, found by the same name.
		assertNotNull(MailInbox.find("portfolio-review@localhost", name));
	}
}
