/*
 * Checks two report commands end to end. Each test writes rows into the database named by the
 * properties and records how many mails the recipient already has. It then runs the command's main
 * and polls the recipient's IMAP inbox on port 3143 for a newer mail whose subject matches, then
 * checks the body. The count taken before the run is what lets newestMail tell the new report from
 * older ones in the same mailbox.
 */
package com.evrinex.dragonfly.util;

import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.framework.util.PropertiesManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;

import org.junit.Test;

/**
 * The report tools through their mains, on the database and the SMTP server started by bin/servers.sh;
 * the report mails are read back over GreenMail's IMAP.
 */
public class ReportToolsTest {

	/**
	 * Opens a JDBC connection from the connect URI, user name and password settings; each caller
	 * closes it with try-with-resources.
	 */
	private static Connection db() throws Exception {
		Properties p = PropertiesManager.getProperties();
		return DriverManager.getConnection(p.getProperty("com.evrinex.dragonfly.db.connecturi"),
				p.getProperty("com.evrinex.dragonfly.db.username"), p.getProperty("com.evrinex.dragonfly.db.password"));
	}

	/** The body of the newest mail in the mailbox whose subject contains the text, waiting up to 20 s for it. */
	public static String newestMail(String address, String subject, int before) throws Exception {
		// The folder is reopened on each of the 40 tries so that new arrivals are seen. A mail
		// counts only when the inbox has grown past before and the last message matches, so an
		// older matching report is not taken. After all tries it gives an empty string, which the
		// callers' contains checks then fail on.
		Store store = Session.getInstance(new Properties()).getStore("imap");
		store.connect("127.0.0.1", 3143, address, "any");
		try {
			for (int i = 0; i < 40; i++) {
				Folder inbox = store.getFolder("INBOX");
				inbox.open(Folder.READ_ONLY);
				try {
					Message[] messages = inbox.getMessages();
					if (messages.length > before && messages[messages.length - 1].getSubject().contains(subject)) {
						return String.valueOf(messages[messages.length - 1].getContent());
					}
				} finally {
					inbox.close(false);
				}
				Thread.sleep(500);
			}
			return "";
		} finally {
			store.close();
		}
	}

	/**
	 * Number of messages in the inbox right now; it is taken before a report runs so that
	 * newestMail can ignore what was already there.
	 */
	public static int mailCount(String address) throws Exception {
		Store store = Session.getInstance(new Properties()).getStore("imap");
		store.connect("127.0.0.1", 3143, address, "any");
		try {
			Folder inbox = store.getFolder("INBOX");
			inbox.open(Folder.READ_ONLY);
			int count = inbox.getMessageCount();
			inbox.close(false);
			return count;
		} finally {
			store.close();
		}
	}

	@Test
	public void queryUniqueRaasUsersMailsTheSnapshotCountsOfThirtyDays() throws Exception {
		// A random user id makes the two snapshots add exactly one new distinct user without
		// needing an empty table.
		String user = "raas-" + UUID.randomUUID();
		String count;
		String users;
		try (Connection c = db(); Statement st = c.createStatement()) {
			for (int i = 0; i < 2; i++) {
				st.executeUpdate("INSERT INTO DesignSnapshot (id, designId, userId, createDateTime) VALUES ('" + UUID.randomUUID()
						+ "', 'd', '" + user + "', UTC_TIMESTAMP())");
			}
			// The expected numbers are computed after the inserts over the whole shared table with
			// a thirty-day window on UTC days. For example, a row created today is 0 days old and
			// counted, while one 31 days old is not.
			ResultSet rs = st.executeQuery("select count(*), count(distinct userId) from DesignSnapshot"
					+ " where TO_DAYS(UTC_TIMESTAMP()) - TO_DAYS(createDateTime) <= 30");
			rs.next();
			count = rs.getString(1);
			users = rs.getString(2);
		}
		int before = mailCount("recipient1@mail.example");
		QueryUniqueRAASUsers.main(new String[0]);
		String body = newestMail("recipient1@mail.example", "RAAS unique users", before);
		assertTrue(body, body.contains("there are <b>" + count + "</b> RAAS snapshots in Homestyler, by <b>" + users + "</b> unique users."));
	}

	@Test
	public void countNewDesignsMailsTheWeekOfDesignsAndTheMjdrCountFetchedOverSsh() throws Exception {
		// The latest Saturday in UTC, today if today is one; the report week runs from six days
		// before it up to it, so a Saturday S gives S-6 to S.
		LocalDate saturday = LocalDate.now(ZoneOffset.UTC).with(TemporalAdjusters.previousOrSame(DayOfWeek.SATURDAY));
		try (Connection c = db(); Statement st = c.createStatement()) {
			// One public design on that Saturday, so the web row of the report shows at least 1.
			st.executeUpdate("INSERT INTO DesignSet (id, isPublic, createDateTime) VALUES ('" + UUID.randomUUID() + "', true, '" + saturday + " 10:00:00')");
		}
		// the designs of the MJDR server's count script (stand-in of stubs/mjdr, run over SSH to this machine)
		Files.createDirectories(Paths.get("target/mjdr"));
		// Four designs dated Friday, Saturday, the Sunday six days back and the Sunday after. The
		// assertion below expects 3, so S-6 through S are counted and S+1 is not.
		Files.write(Paths.get("target/mjdr/designs.txt"), (saturday.minusDays(1) + " a\n" + saturday + " b\n" + saturday.minusDays(6) + " c\n"
				+ saturday.plusDays(1) + " d\n").getBytes(StandardCharsets.UTF_8));
		int before = mailCount("member.one@mail.example");
		CountNewDesigns.main(new String[0]);
		String body = newestMail("member.one@mail.example", "Weekly report for HS.com and MJDR.com (" + saturday + ")", before);
		assertTrue(body, body.contains("Date: " + saturday.minusDays(6) + " to " + saturday + " on Homestyler.com"));
		assertTrue(body, body.matches("(?s).*And there are <b>3\\s*</b> designs created on Meijiadaren.com.*"));
		// Captures the number in the cell after the web label of the HTML table; it is checked as
		// at least 1 because other runs may add public designs in the same week.
		Matcher publicThisWeek = Pattern.compile(">web</p></td><td[^>]*><p[^>]*>(\\d+)<").matcher(body);
		assertTrue(body, publicThisWeek.find() && Integer.parseInt(publicThisWeek.group(1)) >= 1);
	}
}
