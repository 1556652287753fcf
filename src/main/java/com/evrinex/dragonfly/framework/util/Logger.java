package com.evrinex.dragonfly.framework.util;

import com.evrinex.dragonfly.notification.SendEmail;
import com.evrinex.dragonfly.notification.SendMultiPartEmail;
import com.evrinex.dragonfly.struts.ActionConstant;

import org.apache.commons.logging.LogFactory;

public class Logger {
	/**
	 * Both subjects are read once, when the class loads, so later property changes are not seen. A
	 * missing property leaves the subject null.
	 */
	private static final String ERROR_SUBJECT = PropertiesManager.getProperties().getProperty(
			"mail.internal.logger.admin.subject");

    private static final String ERROR_CMS_SUBJECT = PropertiesManager.getProperties().getProperty(
            "mail.internal.logger.admin.cms.subject");

	/**
	 * Wrapper method for LogFactory.getLog(cls).debug(message);<br>
	 * @param cls The class being logged
	 * @param message Message for logging
	 */
	public static void debug(Class cls, String message) {
		LogFactory.getLog(cls).debug(message);
	}

	/**
	 * Wrapper method for LogFactory.getLog(cls).debug(message, t);
	 * @param cls The class being logged
	 * @param message Message for logging
	 * @param t Throwable
	 */
	public static void debug(Class cls, String message, Throwable t) {
		LogFactory.getLog(cls).debug(message, t);
	}

	/**
	 * Wrapper method for LogFactory.getLog(cls).debug(t.getLocalizedMessage(), t);
	 * @param cls The class being logged
	 * @param t Throwable
	 */
	public static void debug(Class cls, Throwable t) {
		// t must not be null. getLocalizedMessage() can return null, in which case the entry is
		// logged with a null message but still carries the stack trace.
		LogFactory.getLog(cls).debug(t.getLocalizedMessage(), t);
	}

	/**
	 * Wrapper method for LogFactory.getLog(cls).warn(message);<br>
	 * @param cls The class being logged
	 * @param message Message for logging
	 */
	public static void warn(Class cls, String message) {
		LogFactory.getLog(cls).warn(message);
	}

	/**
	 * Wrapper method for LogFactory.getLog(cls).warn(message, t);
	 * @param cls The class being logged
	 * @param message Message for logging
	 * @param t Throwable
	 */
	public static void warn(Class cls, String message, Throwable t) {
		LogFactory.getLog(cls).warn(message, t);
	}
	
	/**
	 * Wrapper method for LogFactory.getLog(cls).warn(t.getLocalizedMessage(), t);
	 * @param cls The class being logged
	 * @param t Throwable
	 */
	public static void warn(Class cls, Throwable t) {
		LogFactory.getLog(cls).warn(t.getLocalizedMessage(), t);
	}

	/**
	 * Wrapper method for LogFactory.getLog(cls).info(message);<br>
	 * @param cls The class being logged
	 * @param message Message for logging
	 */
	public static void info(Class cls, String message) {
		LogFactory.getLog(cls).info(message);
	}

	/**
	 * Wrapper method for LogFactory.getLog(cls).info(message, t);
	 * @param cls The class being logged
	 * @param message Message for logging
	 * @param t Throwable
	 */
	public static void info(Class cls, String message, Throwable t) {
		LogFactory.getLog(cls).info(message, t);
	}

	/**
	 * Wrapper method for LogFactory.getLog(cls).info(t.getLocalizedMessage(), t);
	 * @param cls The class being logged
	 * @param t Throwable
	 */
	public static void info(Class cls, Throwable t) {
		LogFactory.getLog(cls).info(t.getLocalizedMessage(), t);
	}

	/**
	 * Wrapper method for LogFactory.getLog(cls).error(message);<br>
	 * @param cls The class being logged
	 * @param message Message for logging
	 */
	public static void error(Class cls, String message) {
		LogFactory.getLog(cls).error(message);
	}

	/**
	 * Wrapper method for LogFactory.getLog(cls).error(message, t);
	 * @param cls The class being logged
	 * @param message Message for logging
	 * @param t Throwable
	 */
	public static void error(Class cls, String message, Throwable t) {
		LogFactory.getLog(cls).error(message, t);
	}
	
	/**
	 * Wrapper method for LogFactory.getLog(cls).error(t.getLocalizedMessage(), t);
	 * @param cls The class being logged
	 * @param t Throwable
	 */
	public static void error(Class cls, Throwable t) {
		LogFactory.getLog(cls).error(t.getLocalizedMessage(), t);
	}

	/**
	 * Wrapper method for LogFactory.getLog(cls).fatal(message);<br>
	 * @param cls The class being logged
	 * @param message Message for logging
	 */
	public static void fatal(Class cls, String message) {
		LogFactory.getLog(cls).fatal(message);
	}

	/**
	 * Wrapper method for LogFactory.getLog(cls).fatal(message, t);
	 * @param cls The class being logged
	 * @param message Message for logging
	 * @param t Throwable
	 */
	public static void fatal(Class cls, String message, Throwable t) {
		LogFactory.getLog(cls).fatal(message, t);
	}

	/**
	 * Wrapper method for LogFactory.getLog(cls).fatal(t.getLocalizedMessage(), t);
	 * @param cls The class being logged
	 * @param t Throwable
	 */
	public static void fatal(Class cls, Throwable t) {
		LogFactory.getLog(cls).fatal(t.getLocalizedMessage(), t);
	}

	/**
	 * Disables the stuff that HttpClient spews to the console.
	 */
	public static void disableHttpClientLog() {
		// These properties only take effect if set before commons-logging picks its implementation
		// and SimpleLog reads its settings, so call this early in startup.
		System.setProperty("org.apache.commons.logging.Log",
				"org.apache.commons.logging.impl.SimpleLog");
		System.setProperty("org.apache.commons.logging.simplelog.showdatetime", "true");
		// Covers both the org.apache.http and the org.apache.commons.httpclient logger names, plus
		// their wire loggers, so either client is limited to ERROR.
		System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.http", "ERROR");
		System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.http.wire",
				"ERROR");
		System.setProperty("org.apache.commons.logging.simplelog.log.httpclient.wire", "ERROR");
		System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.commons.httpclient",
				"ERROR");
	}

	public static void notifyAdmin(Class cls, String emailMessage, byte[] attachment) {
		notifyAdmin(cls, ERROR_SUBJECT, emailMessage, attachment);
	}

    /**
     * Unlike notifyAdmin, the recipient falls back to a default address when the property is
     * unset.
     */
    public static void notifyCMSAdmin(Class cls, String emailMessage, byte[] attachment) {
        Logger.error(cls, emailMessage);
        String adminEmail = PropertiesManager.getProperties().getProperty("mail.internal.logger.admin.cms.to", "cms-admin@mail.example");
        String subject = ERROR_CMS_SUBJECT;
        String firstname = "Admin";
        
        sendAdminEmail(adminEmail, subject, firstname, emailMessage, attachment);
    }
    
	/**
	 * Logs at error level before mailing, so the message is recorded even if sending fails. An
	 * unset recipient property passes a null address on.
	 */
	public static void notifyAdmin(Class cls, String subjectEmail, String emailMessage,
			byte[] attachment) {
		Logger.error(cls, emailMessage);
		String adminEmail = PropertiesManager.getProperties().getProperty("mail.internal.logger.admin.to");
		String subject = subjectEmail;
		String firstname = "Admin";
		
		sendAdminEmail(adminEmail, subject, firstname, emailMessage, attachment);
	}

	/**
	 * Mail is sent on a new thread so the caller does not wait for it. Send failures happen on
	 * that thread and never reach the caller.
	 */
	private static void sendAdminEmail(String adminEmail, String subject, String firstname,
			String message, byte[] attachment) {
		
		String[] recipients = new String[1];
		recipients[0] = adminEmail;
		
		// For example, "Disk full" becomes "\n\nAdmin, Disk full".
		String emailMessage = "\n\n" + firstname + ", " + message;
		
		Runnable emailRunnable = null;
		Thread emailThread = null;
		
		// Only null selects plain mail. Any non-null array, even an empty one, is sent as
		// multipart.
		if (attachment == null) {
			emailRunnable = new SendEmail(recipients, subject, emailMessage, ActionConstant.SENDER);
			emailThread = new Thread(emailRunnable);
		} else {
			emailRunnable = new SendMultiPartEmail(recipients, subject, emailMessage, ActionConstant.SENDER, attachment);
			emailThread = new Thread(emailRunnable);
		}
		
		emailThread.start();
	}
}
