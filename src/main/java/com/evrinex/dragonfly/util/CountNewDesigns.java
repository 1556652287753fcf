/*
 * Builds and mails a weekly HTML report of design and membership counts. The entry point moves the
 * date back to the latest Saturday and derives a Sunday-to-Saturday window. It then runs twelve
 * count queries against the read database into instance fields, and fetches one more count by
 * running a remote script over SSH. sendNotification reads those fields to build two HTML tables
 * and hands the body to a SendEmail task on a new thread. The fields start at zero, so any query
 * that failed or never ran shows as zero in the mail.
 */
package com.evrinex.dragonfly.util;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.notification.SendEmail;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapHandler;

public class CountNewDesigns {
	// the report database: the read copy of the main database named in the settings
	private static String CONNECT_URI = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.db.slave.connecturi");
	private static Properties SETTINGS = PropertiesManager.getProperties();
	/**
	 * Counts designs that are not featured and not inactive; rows with isFeatured or isActive null
	 * still pass because "is not true" and "is not false" both hold for NULL.
	 */
	private static String SQL_QUERY_DESIGN_COUNT = "select count(*) from DesignSet where isFeatured is not true and isActive is not false";
	private static String SQL_QUERY_MEMBERSHIP_COUNT_WEB = "select count(*) from Membership where (platform=0 or platform is null)";
	private static String SQL_QUERY_MEMBERSHIP_COUNT_MOBILE = "select count(*) from Membership where platform=1";
	/**
	 * Appended after an existing WHERE clause; its two placeholders are bound to dateFrom
	 * (inclusive) and dateTo (exclusive), both yyyy-MM-dd strings.
	 */
	private static String SQL_QUERY_TIME_STAMP = " and createDateTime >= ?  and createDateTime < ?";
	/**
	 * A plain substring test on the stored profile text, so it matches any profile containing
	 * <inform>true anywhere.
	 */
	private static String SQL_QUERY_EMAILABLE_USER = " and xmlProfile like '%<inform>true%'";
	private static String SQL_QUERY_PUBLIC = " and isPublic is true";
	private static String SQL_QUERY_PRIVATE = " and isPublic is false";

	private static String RECIPIENTS = "member.one@mail.example;member.two@mail.example;report.sender@mail.example;member.four@mail.example;member.five@mail.example;member.six@mail.example;member.seven@mail.example";
	private static String SENDER = "report.sender@mail.example";
	/**
	 * The %s is filled with the Saturday that ends the reported week.
	 */
	private static String SUBJECT = "Weekly report for HS.com and MJDR.com (%s)";
	private static String ERROR_MSG = "Error occured when generating the report, please check.";
	/**
	 * First %s is the window's opening Sunday, the second its closing Saturday.
	 */
	private static String SUCCESS_MSG = "Date: %s to %s on Homestyler.com";
	private static String SUCCESS_MSG_MJDR = "And there are <b>%s</b> designs created on Meijiadaren.com.";

	/**
	 * Weekly figures cover the date window; the Total fields count all rows regardless of date.
	 * Each keeps 0 if its query does not complete.
	 */
	private Number publicSavedDesigns = 0;
	private Number privateSavedDesigns = 0;
	private Number publicTotalSavedDesigns = 0;
	private Number privateTotalSavedDesigns = 0;

	private Number registerWebUsers = 0;
	private Number registerMobileUsers = 0;
	private Number registerTotalWebUsers = 0;
	private Number registerTotalMobileUsers = 0;
	private Number emailableWebUsers = 0;
	private Number emailableMobileUsers = 0;
	private Number emailableTotalWebUsers = 0;
	private Number emailableTotalMobileUsers = 0;

	/**
	 * Produces one report per run; the JVM stays up until the mail thread started in
	 * sendNotification finishes, since that thread is not a daemon.
	 */
	public static void main(String[] args) {
		CountNewDesigns cnd = new CountNewDesigns();
		cnd.queryNewDesignfromHS();
	}

	private void queryNewDesignfromHS() {
		// Move back to the most recent Saturday, which ends the reported week
		Calendar now = Calendar.getInstance();
		int weekday = now.get(Calendar.DAY_OF_WEEK);
		if (weekday != Calendar.SATURDAY) {
			// DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, and Java's % keeps the sign, so this
			// steps back exactly weekday days: Wednesday (4) gives -4 and lands on the previous
			// Saturday, while Sunday (1) gives -1.
			int days = -weekday % 7;
			now.add(Calendar.DAY_OF_YEAR, days);
		}

		// Dates are rendered as yyyy-MM-dd in GMT, so each string follows the GMT calendar day of
		// the local instant.
		SimpleDateFormat gmtFormatter = new SimpleDateFormat("yyyy-MM-dd");
		TimeZone timezone = TimeZone.getTimeZone("GMT");
		gmtFormatter.setTimeZone(timezone);
		Date currentDate = now.getTime();
		String date = gmtFormatter.format(currentDate.getTime());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		// Window start is Saturday minus 6 days, the Sunday that opens the week.
		calendar.add(Calendar.DATE, -6);
		String dateFrom = gmtFormatter.format(calendar.getTime());
		// The calendar is reset to Saturday before adding, since it was moved to the start above.
		// dateTo is the following Sunday, so the strict < bound still includes all of Saturday.
		calendar.setTime(currentDate);
		calendar.add(Calendar.DATE, 1);
		String dateTo = gmtFormatter.format(calendar.getTime());
		try {
			// QueryRunner takes a connection from this data source for each query and closes it
			// afterwards.
			QueryRunner runner = new QueryRunner(createDataSource());
			// Each count query returns a single row, and the value is read by its column label
			// count(*).
			Map<String, Object> map = runner.query(SQL_QUERY_DESIGN_COUNT + SQL_QUERY_PUBLIC, new MapHandler());
			publicTotalSavedDesigns = (Number) map.get("count(*)");
			map = runner.query(SQL_QUERY_DESIGN_COUNT + SQL_QUERY_PRIVATE, new MapHandler());
			privateTotalSavedDesigns = (Number) map.get("count(*)");
			// The fragments are joined in order, so the time fragment's two placeholders are bound
			// to dateFrom and dateTo in that order.
			map = runner.query(SQL_QUERY_DESIGN_COUNT + SQL_QUERY_TIME_STAMP + SQL_QUERY_PUBLIC, new MapHandler(), dateFrom, dateTo);
			publicSavedDesigns = (Number) map.get("count(*)");
			map = runner.query(SQL_QUERY_DESIGN_COUNT + SQL_QUERY_TIME_STAMP + SQL_QUERY_PRIVATE, new MapHandler(), dateFrom, dateTo);
			privateSavedDesigns = (Number) map.get("count(*)");
					
			// Web means platform 0 or null and mobile means platform 1, so members with any other
			// platform value are counted in neither.
			map = runner.query(SQL_QUERY_MEMBERSHIP_COUNT_WEB, new MapHandler());
			registerTotalWebUsers = (Number) map.get("count(*)");
			map = runner.query(SQL_QUERY_MEMBERSHIP_COUNT_MOBILE, new MapHandler());
			registerTotalMobileUsers = (Number) map.get("count(*)");;
			map = runner.query(SQL_QUERY_MEMBERSHIP_COUNT_WEB + SQL_QUERY_TIME_STAMP, new MapHandler(), dateFrom, dateTo);
			registerWebUsers = (Number) map.get("count(*)");
			map = runner.query(SQL_QUERY_MEMBERSHIP_COUNT_MOBILE + SQL_QUERY_TIME_STAMP, new MapHandler(), dateFrom, dateTo);
			registerMobileUsers = (Number) map.get("count(*)");;
			
			// Emailable counts reuse the platform filters and add the profile substring test, with
			// or without the date window.
			map = runner.query(SQL_QUERY_MEMBERSHIP_COUNT_WEB + SQL_QUERY_EMAILABLE_USER, new MapHandler());
			emailableTotalWebUsers = (Number) map.get("count(*)");
			map = runner.query(SQL_QUERY_MEMBERSHIP_COUNT_MOBILE + SQL_QUERY_EMAILABLE_USER, new MapHandler());
			emailableTotalMobileUsers = (Number) map.get("count(*)");
			map = runner.query(SQL_QUERY_MEMBERSHIP_COUNT_WEB + SQL_QUERY_TIME_STAMP + SQL_QUERY_EMAILABLE_USER, new MapHandler(), dateFrom,
					dateTo);
			emailableWebUsers = (Number) map.get("count(*)");
			map = runner.query(SQL_QUERY_MEMBERSHIP_COUNT_MOBILE + SQL_QUERY_TIME_STAMP + SQL_QUERY_EMAILABLE_USER, new MapHandler(),
					dateFrom, dateTo);
			emailableMobileUsers = (Number) map.get("count(*)");;
		} catch (Exception ex) {
			Logger.error(QueryUniqueRAASUsers.class, "Query design count failed on HS, sql=" + SQL_QUERY_DESIGN_COUNT, ex);
		}
		// The remote count is requested even if the database part failed; it comes back as an
		// empty string when the SSH step fails.
		String countMJDR = queryNewDesignfromMJDR(dateFrom, dateTo);
		// Passes the Saturday rather than the exclusive dateTo, so the mail shows the last day
		// actually included.
		sendNotification(countMJDR, dateFrom, date);
	}

	private void sendNotification(String countMJDR, String dateFrom, String dateTo) {
		try {
			String subject = String.format(SUBJECT, dateTo);
			StringBuilder sbBody = new StringBuilder();
			// A zero in any of the twelve figures is read as a failed query, so the error line is
			// prepended while the tables are still included. A genuinely empty week on either
			// platform also triggers it.
			if (publicSavedDesigns.intValue() == 0 || privateSavedDesigns.intValue() == 0 || 
					publicTotalSavedDesigns.intValue() == 0 || privateTotalSavedDesigns.intValue() == 0 || 
					registerWebUsers.intValue() == 0 || registerMobileUsers.intValue() == 0 ||
					registerTotalWebUsers.intValue() == 0 || registerTotalMobileUsers.intValue() == 0 ||
					emailableWebUsers.intValue() == 0 || emailableMobileUsers.intValue() == 0 ||
					emailableTotalWebUsers.intValue() == 0 || emailableTotalMobileUsers.intValue() == 0
					)
				sbBody.append(ERROR_MSG);
			sbBody.append(String.format(SUCCESS_MSG, dateFrom, dateTo));
			sbBody.append("<br/>");
			sbBody.append(createDesignResultTable());
			sbBody.append("<br/><br/>");
			sbBody.append(createUsersResultTable());
			sbBody.append("<br/><br/>");
			sbBody.append(String.format(SUCCESS_MSG_MJDR, countMJDR));
			// Addresses are separated by semicolons in the constant, giving one array entry per
			// recipient.
			String[] recipients = RECIPIENTS.split(";");
			String from = SENDER;
			// Sending runs on its own thread, so failures inside SendEmail are not caught by the
			// handler below.
			Thread emailThread = new Thread(new SendEmail(recipients, subject, sbBody.toString(), from));
			emailThread.start();
		} catch (Exception ex) {
			Logger.error(QueryUniqueRAASUsers.class, "Convert date failed", ex);
		}
	}

	// Runs the count script on the MJDR server over SSH and returns its output
	private String queryNewDesignfromMJDR(String dateFrom, String dateTo) {
		StringBuilder sb = new StringBuilder();
		Session session = null;
		Channel channel = null;
		try {
			JSch jsch = new JSch();
			// The known-hosts file must list the server's key, because StrictHostKeyChecking is
			// set to yes below and connect fails otherwise.
			jsch.setKnownHosts(SETTINGS.getProperty("com.evrinex.dragonfly.report.mjdr.ssh.knownhosts"));
			jsch.addIdentity(SETTINGS.getProperty("com.evrinex.dragonfly.report.mjdr.ssh.key"));

			// The port is parsed from the settings; a missing or non-numeric value throws here,
			// and the method returns an empty string.
			session = jsch.getSession("root", SETTINGS.getProperty("com.evrinex.dragonfly.report.mjdr.ssh.host"),
					Integer.parseInt(SETTINGS.getProperty("com.evrinex.dragonfly.report.mjdr.ssh.port")));
			session.setPassword("<SSH_PASSWORD>");

			Properties config = new Properties();
			config.put("StrictHostKeyChecking", "yes");
			session.setConfig(config);
			session.connect();

			channel = session.openChannel("exec");
			((ChannelExec) channel).setCommand(SETTINGS.getProperty("com.evrinex.dragonfly.report.mjdr.script") + " " + dateFrom + " " + dateTo);
			// The stream is taken before connect so it is already in place when the command starts
			// writing.
			InputStream in = channel.getInputStream();
			channel.connect();
			while (true) {
				int nextChar;
				if ((nextChar = in.read()) != -1) {
					// Each byte is cast straight to a char, so only single-byte (ASCII) output
					// comes through intact.
					sb.append((char) nextChar);
				} else {
					// End of stream alone does not stop the loop; it ends only once the channel
					// reports closed, polling once a second until then.
					if (channel.isClosed()) {
						channel.disconnect();
						session.disconnect();
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (Exception ex) {
						Logger.error(QueryUniqueRAASUsers.class, "Exception happened when querying design count on MJDR", ex);
					}
				}
			}
		} catch (Exception ex) {
			Logger.error(QueryUniqueRAASUsers.class, "Query design count failed on MJDR", ex);
			if (channel != null) {
				channel.disconnect();
			}
			if (session != null) {
				session.disconnect();
			}
		}
		return sb.toString();
	}

	/**
	 * Uses the slave credentials with CONNECT_URI and builds a new data source on each call; a run
	 * calls it once.
	 */
	private DataSource createDataSource() {
		BasicDataSource ds = new BasicDataSource();
		ds.setDriverClassName(SETTINGS.getProperty("com.evrinex.dragonfly.db.driver"));
		ds.setUsername(SETTINGS.getProperty("com.evrinex.dragonfly.db.slave.username"));
		ds.setPassword(SETTINGS.getProperty("com.evrinex.dragonfly.db.slave.password"));
		ds.setUrl(CONNECT_URI);
		return ds;
	}
	
	/**
	 * A header row and a single web row, with values in column order: public this week, public
	 * total, private this week, private total.
	 */
	private String createDesignResultTable(){
		StringBuilder sb = new StringBuilder();
		sb.append("<table border=0 cellspacing=0 cellpadding=0 style='border-collapse:collapse'><tr><td width=91 style='width:68.4pt;border:solid windowtext 1.0pt;padding:0cm 5.4pt 0cm 5.4pt'>");
		sb.append("<p align=center style='text-align:center;font-size:10.0pt;color:black'>Platform</p></td>");
		sb.append("<td width=91 valign=top style='width:68.4pt;border:solid windowtext 1.0pt;border-left:none;padding:0cm 5.4pt 0cm 5.4pt'>");
		sb.append("<p align=center style='text-align:center;font-size:10.0pt;color:black'># of public saved design this week</p></td>");
		sb.append("<td width=91 valign=top style='width:68.4pt;border:solid windowtext 1.0pt;border-left:none;padding:0cm 5.4pt 0cm 5.4pt'>");
		sb.append("<p align=center style='text-align:center;font-size:10.0pt;color:black'># of total public saved design</p></td>");		
		sb.append("<td width=91 valign=top style='width:68.4pt;border:solid windowtext 1.0pt;border-left:none;padding:0cm 5.4pt 0cm 5.4pt'>");
		sb.append("<p align=center style='text-align:center;font-size:10.0pt;color:black'># of private saved design this week</p></td>");
		sb.append("<td width=91 valign=top style='width:68.4pt;border:solid windowtext 1.0pt;border-left:none;padding:0cm 5.4pt 0cm 5.4pt'>");
		sb.append("<p align=center style='text-align:center;font-size:10.0pt;color:black'># of total private saved design</p>");
		sb.append("</td></tr>");
		sb.append(createInfoTable("web", publicSavedDesigns.toString(), publicTotalSavedDesigns.toString(), privateSavedDesigns.toString(), privateTotalSavedDesigns.toString()));
		sb.append("</table>");
		return sb.toString();
	}
	
	private String createUsersResultTable() {
		StringBuilder sb = new StringBuilder();
		sb.append("<table border=0 cellspacing=0 cellpadding=0 style='border-collapse:collapse'><tr><td width=91 style='width:68.4pt;border:solid windowtext 1.0pt;padding:0cm 5.4pt 0cm 5.4pt'>");
		sb.append("<p align=center style='text-align:center;font-size:10.0pt;color:black'>Platform</p></td>");
		sb.append("<td width=91 valign=top style='width:68.4pt;border:solid windowtext 1.0pt;border-left:none;padding:0cm 5.4pt 0cm 5.4pt'>");
		sb.append("<p align=center style='text-align:center;font-size:10.0pt;color:black'># of registered users this week</p></td>");
		sb.append("<td width=91 valign=top style='width:68.4pt;border:solid windowtext 1.0pt;border-left:none;padding:0cm 5.4pt 0cm 5.4pt'>");
		sb.append("<p align=center style='text-align:center;font-size:10.0pt;color:black'># of total registered users</p></td>");
		sb.append("<td width=91 valign=top style='width:68.4pt;border:solid windowtext 1.0pt;border-left:none;padding:0cm 5.4pt 0cm 5.4pt'>");
		sb.append("<p align=center style='text-align:center;font-size:10.0pt;color:black'># of emailable users this week</p></td>");
		sb.append("<td width=91 valign=top style='width:68.4pt;border:solid windowtext 1.0pt;border-left:none;padding:0cm 5.4pt 0cm 5.4pt'>");
		sb.append("<p align=center style='text-align:center;font-size:10.0pt;color:black'># of total emailable users</p>");
		sb.append("</td></tr>");
		// The Total row adds web and mobile figures via intValue, so each value is truncated to
		// int before summing.
		sb.append(createInfoTable("Total", new Integer(registerWebUsers.intValue() + registerMobileUsers.intValue()).toString(), 
				new Integer(registerTotalWebUsers.intValue() + registerTotalMobileUsers.intValue()).toString(),
				new Integer(emailableWebUsers.intValue() + emailableMobileUsers.intValue()).toString(), 
				new Integer(emailableTotalWebUsers.intValue()
				+ emailableTotalMobileUsers.intValue()).toString()));
		sb.append(createInfoTable("web", registerWebUsers.toString(), registerTotalWebUsers.toString(), emailableWebUsers.toString(), emailableTotalWebUsers.toString()));
		sb.append(createInfoTable("Mobile", registerMobileUsers.toString(), registerTotalMobileUsers.toString(), emailableMobileUsers.toString(), emailableTotalMobileUsers.toString()));
		sb.append("</table>");
		return sb.toString();
	}
	
	/**
	 * Returns one table row: the platform label, then the four values in header order. Cells drop
	 * their top border because the row above already draws it.
	 */
	private String createInfoTable(String platform, String content1, String content2, String content3, String content4) {
		StringBuilder sb = new StringBuilder();
		sb.append("<tr><td width=91 valign=top style='width:68.4pt;border:solid windowtext 1.0pt;border-top:none;padding:0cm 5.4pt 0cm 5.4pt'>");
		sb.append("<p align=center style='text-align:center;font-size:10.0pt;color:black'>").append(platform).append("</p></td>");
		sb.append("<td width=91 valign=top style='width:68.4pt;border-top:none;border-left:none;border-bottom:solid windowtext 1.0pt;border-right:solid windowtext 1.0pt;padding:0cm 5.4pt 0cm 5.4pt'>");
		sb.append("<p align=center style='text-align:center;font-size:10.0pt;color:black'>").append(content1).append("</p></td>");
		sb.append("<td width=91 valign=top style='width:68.4pt;border-top:none;border-left:none;border-bottom:solid windowtext 1.0pt;border-right:solid windowtext 1.0pt;padding:0cm 5.4pt 0cm 5.4pt'>  ");
		sb.append("<p align=center style='text-align:center;font-size:10.0pt;color:black'>").append(content2).append("</p></td>");
		sb.append("<td width=91 valign=top style='width:68.4pt;border-top:none;border-left:none;border-bottom:solid windowtext 1.0pt;border-right:solid windowtext 1.0pt;padding:0cm 5.4pt 0cm 5.4pt'>");
		sb.append("<p align=center style='text-align:center;font-size:10.0pt;color:black'>").append(content3).append("</p></td>");
		sb.append("<td width=91 valign=top style='width:68.4pt;border-top:none;border-left:none;border-bottom:solid windowtext 1.0pt;border-right:solid windowtext 1.0pt;padding:0cm 5.4pt 0cm 5.4pt'>");
		sb.append("<p align=center style='text-align:center;font-size:10.0pt;color:black'>").append(content4).append("</p></td>");
		sb.append("</tr>");
		return sb.toString();
		
	}
}
