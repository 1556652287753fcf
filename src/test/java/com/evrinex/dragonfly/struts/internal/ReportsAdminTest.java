/*
 * Tests the admin reports. submitrequest.do answers user and snapshot lookups at once, while a
 * request with a requirementType is queued with an empty answer. processRequest.do or
 * ProcessRequest.main later handles it and mails a workbook to REPORT_TO. reportContaining reads
 * that mailbox over IMAP on local port 3143 and flattens every sheet to text, so a test can search
 * it. ProcessRequestTask.main is checked by counting mails with one subject before and after it
 * runs.
 */
package com.evrinex.dragonfly.struts.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.struts.internal.hsw.ProcessRequest;
import com.evrinex.dragonfly.struts.internal.hsw.ProcessRequestTask;
import com.evrinex.dragonfly.struts.internal.hsw.SubmitRequestAction;

import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;

import jxl.Sheet;
import jxl.Workbook;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The admin reports: fast answers of submitrequest.do; a queued request turned into the mailed
 * workbook by processRequest.do and by ProcessRequest.main; ProcessRequestTask.main mailing its log.
 */
public class ReportsAdminTest extends StrutsJUnit4TestCase<SubmitRequestAction> {

	private static final String REPORT_TO = "admin-team@mailer.example";

	private String run(String path, String... params) throws Exception {
		request = new MockHttpServletRequest(servletContext);
		// a fresh value stack, so no earlier action's values carry over
		com.opensymphony.xwork2.ActionContext.setContext(null);
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		response = new MockHttpServletResponse();
		return executeAction("/admin/hssiteadmin/" + path);
	}

	/** Waits for a report mail holding the text, and returns the sheets' text. */
	private String reportContaining(String text) throws Exception {
		// Up to 100 tries, 100 ms apart. Each try reconnects so newly delivered mail is seen, and
		// finally closes the store even when a message fails to parse.
		for (int i = 0; i < 100; i++) {
			Store store = Session.getInstance(new Properties()).getStore("imap");
			store.connect("127.0.0.1", 3143, REPORT_TO, "any");
			try {
				Folder inbox = store.getFolder("INBOX");
				inbox.open(Folder.READ_ONLY);
				for (Message message : inbox.getMessages()) {
					// Takes each message to be multipart, with the workbook as its second body
					// part.
					Workbook book = Workbook.getWorkbook(((Multipart) message.getContent()).getBodyPart(1).getInputStream());
					StringBuilder all = new StringBuilder();
					for (Sheet sheet : book.getSheets()) {
						for (int r = 0; r < sheet.getRows(); r++) {
							for (jxl.Cell cell : sheet.getRow(r)) {
								// Cells are joined by | and rows end with a newline, so a row
								// holding MEMBERSHIP_EMAIL and the email reads
								// MEMBERSHIP_EMAIL|email|.
								all.append(cell.getContents()).append('|');
							}
							all.append('\n');
						}
					}
					if (all.indexOf(text) >= 0) {
						return all.toString();
					}
				}
			} finally {
				store.close();
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no report mail with " + text);
	}

	@Test
	public void answersFastQueriesAndMailsQueuedRequests() throws Exception {
		String email = AdminFixtures.unique("rep") + "@example.com";
		String userId = AdminFixtures.member(email);
		String snapshot = AdminFixtures.unique("snap");
		AdminFixtures.sql("insert into DesignSnapshot(id, designId, userId, createDateTime) values (?, 'ds-x', ?, now())", snapshot, userId);
		// An unknown user id gives count 0, a known one returns the member's email, and a snapshot
		// id returns its user and design set.
		assertEquals(0, new JSONObject(run("submitrequest.do", "designQueryUserId", "nobody")).getInt("count"));
		assertEquals(email, new JSONObject(run("submitrequest.do", "designQueryUserId", userId)).getString("emailAddress"));
		JSONObject fast = new JSONObject(run("submitrequest.do", "snapshotQueryId", snapshot));
		assertEquals(userId, fast.getString("userId"));
		assertEquals("ds-x", fast.getString("designSetId"));

		// A queued requirement answers with an empty body. processRequest.do then builds and mails
		// the report, which must hold the user id and the email row.
		assertEquals("", run("submitrequest.do", "requirementType", "MEMBERSHIP_QUERY_RECORD", "membershipEmail", email));
		run("processRequest.do");
		String report = reportContaining(userId);
		assertTrue(report, report.contains("MEMBERSHIP_EMAIL|" + email + "|"));
	}

	@Test
	public void mainsMailTheReportAndThePingLog() throws Exception {
		String email = AdminFixtures.unique("main") + "@example.com";
		String userId = AdminFixtures.member(email);
		run("submitrequest.do", "requirementType", "MEMBERSHIP_QUERY_RECORD", "membershipEmail", email);
		ProcessRequest.main(new String[0]);
		reportContaining(userId);

		// Counts the log mails in the reviewer mailbox before and after ProcessRequestTask.main
		// runs, so exactly one new mail must arrive.
		int before = count("reviewer@mailer.example", "Old Admin Request Process");
		ProcessRequestTask.main(new String[0]);
		assertEquals(before + 1, count("reviewer@mailer.example", "Old Admin Request Process"));
	}

	/**
	 * Counts the mailbox's subjects that equal the given subject exactly.
	 */
	private int count(String address, String subject) throws Exception {
		int n = 0;
		for (String s : AdminFixtures.subjects(address)) {
			n += subject.equals(s) ? 1 : 0;
		}
		return n;
	}
}
