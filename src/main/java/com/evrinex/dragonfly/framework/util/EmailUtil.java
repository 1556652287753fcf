package com.evrinex.dragonfly.framework.util;

import javax.mail.PasswordAuthentication;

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
		throw new Error("Unresolved compilation problems: \n\tThe declared package \"com.example.dragonfly.framework.util\" does not match the expected package \"framework.util\"\n\tThe import javax.mail cannot be resolved\n\tThe import javax.mail cannot be resolved\n\tThe import javax.mail cannot be resolved\n\tThe import javax.mail cannot be resolved\n\tThe import javax.mail cannot be resolved\n\tThe import javax.mail cannot be resolved\n\tThe import javax.mail cannot be resolved\n\tSession cannot be resolved to a type\n\tSession cannot be resolved\n\tMessage cannot be resolved to a type\n\tMimeMessage cannot be resolved to a type\n\tInternetAddress cannot be resolved to a type\n\tInternetAddress cannot be resolved to a type\n\tInternetAddress cannot be resolved to a type\n\tInternetAddress cannot be resolved to a type\n\tInternetAddress cannot be resolved to a type\n\tMessage cannot be resolved to a variable\n\tTransport cannot be resolved to a type\n\tMessagingException cannot be resolved to a type\n\tjavax.mail cannot be resolved to a type\n\tPasswordAuthentication cannot be resolved to a type\n\tPasswordAuthentication cannot be resolved to a type\n");
	}
	
    /**
     * SMTPAuthenticator is used to do simple authentication
     * when the SMTP server requires it.
     */
    private class SMTPAuthenticator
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
			throw new Error("Unresolved compilation problems: \n\tThe declared package \"com.example.dragonfly.framework.util\" does not match the expected package \"framework.util\"\n\tThe import javax.mail cannot be resolved\n\tThe import javax.mail cannot be resolved\n\tThe import javax.mail cannot be resolved\n\tThe import javax.mail cannot be resolved\n\tThe import javax.mail cannot be resolved\n\tThe import javax.mail cannot be resolved\n\tThe import javax.mail cannot be resolved\n\tSession cannot be resolved to a type\n\tSession cannot be resolved\n\tMessage cannot be resolved to a type\n\tMimeMessage cannot be resolved to a type\n\tInternetAddress cannot be resolved to a type\n\tInternetAddress cannot be resolved to a type\n\tInternetAddress cannot be resolved to a type\n\tInternetAddress cannot be resolved to a type\n\tInternetAddress cannot be resolved to a type\n\tMessage cannot be resolved to a variable\n\tTransport cannot be resolved to a type\n\tMessagingException cannot be resolved to a type\n\tjavax.mail cannot be resolved to a type\n\tPasswordAuthentication cannot be resolved to a type\n\tPasswordAuthentication cannot be resolved to a type\n");
		}
		
        public PasswordAuthentication getPasswordAuthentication()
        {
            throw new Error("Unresolved compilation problems: \n\tPasswordAuthentication cannot be resolved to a type\n\tPasswordAuthentication cannot be resolved to a type\n");
        }
    }
	
	/**
	 * Send email messages to the specified user with specified subject and message body.
	 * @param toAddresses The user's email address(es).
	 * @param subject The subject of the email message.
	 * @param htmlBody The HTML body of the email message.
	 */
	public void sendMail(String[] toAddresses, String subject, String htmlBody)
	{	
		throw new Error("Unresolved compilation problems: \n\tSession cannot be resolved to a type\n\tSession cannot be resolved\n\tMessage cannot be resolved to a type\n\tMimeMessage cannot be resolved to a type\n\tInternetAddress cannot be resolved to a type\n\tInternetAddress cannot be resolved to a type\n\tInternetAddress cannot be resolved to a type\n\tInternetAddress cannot be resolved to a type\n\tInternetAddress cannot be resolved to a type\n\tMessage cannot be resolved to a variable\n\tTransport cannot be resolved to a type\n\tMessagingException cannot be resolved to a type\n");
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
