package com.evrinex.dragonfly.framework.util;

import com.evrinex.dragonfly.notification.SendEmail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Sends the notification mails of the command-line tools, at most once per period.
 */
public final class SystemUtil {

	private SystemUtil() {
	}

	/**
	 * Sends a notification mail through SendEmail, unless one recorded in the same file went out
	 * less than frequency minutes ago; the file holds the time of the last mail, so a tool that a
	 * scheduler starts again and again mails once per period.
	 *
	 * @param frequency least number of minutes between two mails recorded in file; 0 or less: no limit
	 * @param file file recording the time of the last mail; null or empty: no limit
	 * @param to recipients separated by ";" or ","; null mails the administrator (setting
	 *            mail.internal.logger.admin.to)
	 * @param bcc blind copy recipients, in the same form; null for none
	 * @param subject the subject
	 * @param text the body (HTML)
	 * @param from the sender address
	 * @param wait true sends on this thread and returns once sent; false sends on a new thread
	 * @return false when the mail was held back because of the frequency
	 */
	public static boolean sendEmail(int frequency, String file, String to, String bcc, String subject, String text,
			String from, boolean wait) {
		long now = System.currentTimeMillis();
		File record = StringUtil.isEmpty(file) ? null : new File(file);
		if (record != null && frequency > 0 && record.isFile()) {
			try {
				long last = Long.parseLong(new String(Files.readAllBytes(record.toPath()), StandardCharsets.UTF_8).trim());
				if (now - last < frequency * 60L * 1000L) {
					Logger.info(SystemUtil.class, "Mail \"" + subject + "\" held back: the last one went out less than "
							+ frequency + " minutes ago");
					return false;
				}
			} catch (Exception e) {
				Logger.warn(SystemUtil.class, "Unreadable mail record " + file + ", sending anyway", e);
			}
		}
		String recipients = to != null ? to
				: PropertiesManager.getProperties().getProperty("mail.internal.logger.admin.to");
		SendEmail email = new SendEmail(recipients.split("\\s*[;,]\\s*"), subject, text, from,
				bcc == null ? null : bcc.split("\\s*[;,]\\s*"));
		if (wait) {
			email.send();
		} else {
			new Thread(email).start();
		}
		if (record != null) {
			try {
				Files.write(record.toPath(), String.valueOf(now).getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				Logger.warn(SystemUtil.class, "Cannot record the mail in " + file, e);
			}
		}
		return true;
	}
}
