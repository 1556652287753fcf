package com.evrinex.framework.servlets;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.Properties;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.framework.servlets.messaging.MessageFormatter;

import java.util.Map;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.servlet.http.HttpServlet;

/**
 * E-mail for servlets that mail what a form sent: the servlet's init parameters give the content
 * type and the message template, and {@link #sendEmail(Map)} sends the formatted message over SMTP
 * with the mail.smtp.* settings.
 * <p>
 * Servlet init parameters: <code>contentType</code> (default text/html; charset=UTF-8) and
 * <code>template</code> (the message text with ${name} placeholders, default ${table}). The subject
 * is the setting mail.default.subject.
 */
public final class EmailUtil {

	/** Parameter key: comma-separated addresses the mail goes to. */
	private static final String RECIPIENTS = "RECIPIENTS";

	/** Parameter key: the formatted message text. */
	private static final String FORMATTED = "FORMATTED";

	/** Parameter key: the content type of the message text. */
	private static final String CONTENT_TYPE = "CONTENT_TYPE";

	/** Servlet init parameter naming the content type. */
	private static final String CONTENT_TYPE_INIT_PARAM = "contentType";

	/** Servlet init parameter holding the message template. */
	private static final String TEMPLATE_INIT_PARAM = "template";

	private static final String DEFAULT_CONTENT_TYPE = "text/html; charset=UTF-8";

	private static final String DEFAULT_TEMPLATE = "${table}";

	private static final String DEFAULT_SUBJECT = "Contact request";

	/**
	 * This is a utility class that cannot be used for instantiation
	 */
	private EmailUtil() {
	}

	/**
	 * Returns the content type of the servlet's mail: its init parameter contentType, or text/html
	 * in UTF-8.
	 * 
	 * @param servlet the servlet that sends mail
	 * @return the content type
	 */
	public static String getContentType(HttpServlet servlet) {
		String contentType = servlet.getInitParameter(CONTENT_TYPE_INIT_PARAM);
		return StringUtil.isEmpty(contentType) ? DEFAULT_CONTENT_TYPE : contentType;
	}

	/**
	 * Returns the formatter of the servlet's mail, built on its init parameter template, or on
	 * ${table} when it has none.
	 * 
	 * @param servlet the servlet that sends mail
	 * @return the formatter
	 */
	public static MessageFormatter getMessageFormatter(HttpServlet servlet) {
		String template = servlet.getInitParameter(TEMPLATE_INIT_PARAM);
		return new MessageFormatter(StringUtil.isEmpty(template) ? DEFAULT_TEMPLATE : template);
	}

	/**
	 * Sends one message to the RECIPIENTS of the parameters, with the FORMATTED text as its body in
	 * the CONTENT_TYPE and the subject mail.default.subject, from the address
	 * mail.smtp.from.address, through the SMTP server
	 * mail.smtp.server:mail.smtp.port (signing in with mail.smtp.username and mail.smtp.password
	 * when a user name is set).
	 * 
	 * @param parameters the message parameters (keys above)
	 * @throws MessagingException if the message can't be built or sent
	 */
	public static void sendEmail(Map parameters) throws MessagingException {
		Properties settings = PropertiesManager.getProperties();
		java.util.Properties props = new java.util.Properties();
		props.put("mail.transport.protocol", "smtp");
		props.put("mail.smtp.host", settings.getProperty("mail.smtp.server", "localhost"));
		props.put("mail.smtp.port", settings.getProperty("mail.smtp.port", "25"));
		props.put("mail.smtp.starttls.enable", settings.getProperty("mail.smtp.starttls.enable", "false"));
		String userName = settings.getProperty("mail.smtp.username");
		boolean authenticate = !StringUtil.isEmpty(userName);
		props.put("mail.smtp.auth", String.valueOf(authenticate));
		Session session = Session.getInstance(props);

		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(settings.getProperty("mail.smtp.from.address")));
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(String.valueOf(parameters.get(RECIPIENTS))));
		message.setSubject(settings.getProperty("mail.default.subject", DEFAULT_SUBJECT), "UTF-8");
		Object contentType = parameters.get(CONTENT_TYPE);
		Object text = parameters.get(FORMATTED);
		message.setContent(text == null ? "" : text.toString(), contentType == null ? DEFAULT_CONTENT_TYPE
				: contentType.toString());

		Transport transport = session.getTransport("smtp");
		try {
			if (authenticate) {
				transport.connect(userName, settings.getProperty("mail.smtp.password"));
			} else {
				transport.connect();
			}
			transport.sendMessage(message, message.getAllRecipients());
			Logger.info(EmailUtil.class, "mail sent to " + parameters.get(RECIPIENTS));
		} finally {
			transport.close();
		}
	}
}
