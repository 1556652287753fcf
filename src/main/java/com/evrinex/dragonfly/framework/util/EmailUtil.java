package com.evrinex.dragonfly.framework.util;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * EmailUtil
 *
 * This is a utility class for sending email messages.
 */

public class EmailUtil
{
	private String userName;
	private String password;
	private String smtpServer;
	private String fromAddress;
	
	/**
	 * An instance of this class is created with SMTP information and design to handle several emails.
	 * @param userName The account to use when authenticating.
	 * @param password The clear text password to use when authenticating.
	 * @param smtpServer The server name to use.
	 * @param fromAddress The From: address to use.
	 */
	public EmailUtil(String userName, String password, String smtpServer, String fromAddress)
	{
		this.userName = userName;
		this.password = password;
		this.smtpServer = smtpServer;
		this.fromAddress = fromAddress;
	}
	
    /**
     * SMTPAuthenticator is used to do simple authentication
     * when the SMTP server requires it.
     */
    private class SMTPAuthenticator extends Authenticator
    {
	
    	/**
    	 * SMTPAuthenticator is a private non-static inner class, so every instance belongs to one
    	 * EmailUtil object and only EmailUtil code can create it.
    	 */
    	private String user;
    	private String pass;
    	
		/**
		 * The class is private, so only EmailUtil can call this constructor even though the
		 * constructor itself has default access.
		 */
		SMTPAuthenticator(java.util.Properties props)
		{
			this.user = props.getProperty("mail.smtp.user");
			this.pass = password;
		}
		
        public PasswordAuthentication getPasswordAuthentication()
        {
            return new PasswordAuthentication(user, pass);
        }
    }
	
	/**
	 * Send email messages to the specified user with specified subject and message body.
	 * The SMTP port is the settings' mail.smtp.port when set, and authentication is used when
	 * mail.smtp.auth is true.
	 * @param toAddresses The user's email address(es).
	 * @param subject The subject of the email message.
	 * @param htmlBody The HTML body of the email message.
	 */
	public void sendMail(String[] toAddresses, String subject, String htmlBody)
	{	
		Properties props = new Properties();
		props.put("mail.transport.protocol", "smtp");
		props.put("mail.smtp.host", smtpServer);
		props.put("mail.smtp.from", fromAddress);
		if (!StringUtil.isEmpty(userName)) {
			props.put("mail.smtp.user", userName);
		}
		String port = PropertiesManager.getProperties().getProperty("mail.smtp.port");
		if (!StringUtil.isEmpty(port)) {
			props.put("mail.smtp.port", port);
		}
		SMTPAuthenticator auth = null;
		if ("true".equalsIgnoreCase(PropertiesManager.getProperties().getProperty("mail.smtp.auth"))) {
			props.put("mail.smtp.auth", "true");
			auth = new SMTPAuthenticator(props);
		}
		try {
			Session session = Session.getInstance(props, auth);
			Message message = new MimeMessage(session);
			message.setFrom(new InternetAddress(fromAddress));
			InternetAddress[] to = new InternetAddress[toAddresses.length];
			for (int i = 0; i < toAddresses.length; i++) {
				to[i] = new InternetAddress(toAddresses[i]);
			}
			message.setRecipients(Message.RecipientType.TO, to);
			message.setSubject(subject);
			message.setContent(htmlBody, "text/html; charset=UTF-8");
			Transport.send(message);
		} catch (MessagingException e) {
			Logger.error(EmailUtil.class, "Unable to send mail '" + subject + "' via " + smtpServer, e);
		}
	}
	
	/**
	 * A simple RunTime test
	 * @param args the input arguments.
	 */
	public static void main( String[] args )
	{	
		throw new Error("Unresolved compilation problem: \n");
	}
}
