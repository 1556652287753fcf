/*
 * Sends one multipart email over SMTP with the settings in EmailConstant, synchronously through
 * send or on a thread through run. sendMail builds a session and a message whose first part is the
 * plain-text message and whose optional second part holds the attachment bytes as text. It stamps
 * the current GMT time and delivers to the TO recipients only.
 */
package com.evrinex.dragonfly.notification;

import com.evrinex.dragonfly.framework.util.DateTimeUtil;
import com.evrinex.dragonfly.framework.util.Logger;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class SendMultiPartEmail implements Runnable {
    
    private String[] recipients;
    private String from;
    private String subject;
    private String message;
    /**
     * When null, the message carries only the text part.
     */
    private byte[] attachment;
    
    
    public SendMultiPartEmail(String[] recipients, String subject, String message, String from, byte[] attachment) {
        this.recipients = recipients;
        this.subject = subject;
        this.message = message;
        this.from = from;
        this.attachment = attachment;
        
    }
    
    
    public void run() {
        send();
    }
    
    public void send() {
        
        try {
            sendMail();
        } catch (javax.mail.MessagingException e) {
            // Only the localized message text is logged, not the exception itself.
            Logger.error(SendMultiPartEmail.class, e.getLocalizedMessage());
        }
    }
    
    public void sendMail() throws MessagingException {
        
        Properties props = new Properties();
        
        props.put("mail.smtp.host", EmailConstant.SMTP_SERVER);
        props.put("mail.smtp.debug", EmailConstant.DEBUG);
        props.put("mail.transport.protocol", EmailConstant.SMTP);
        props.put("mail.smtp.user", EmailConstant.USERNAME);
        props.put("mail.smtp.password", EmailConstant.PASSWORD);
        props.put("mail.smtp.from", EmailConstant.FROM);
        props.put("mail.smtp.ssl.trust", EmailConstant.SMTP_SERVER);
        props.put("mail.smtp.port", EmailConstant.PORT);

        
        SMTPAuthenticator auth = null;
        if (EmailConstant.AUTH_ENABLE) {
            props.put("mail.smtp.auth", EmailConstant.AUTH);
            props.put("mail.smtp.starttls.enable", EmailConstant.STARTTLS);
            auth = new SMTPAuthenticator(props);
        }
        
        // As in SendEmail, this returns the process-wide default session, so these properties
        // apply only if no default session exists yet.
        Session session = Session.getDefaultInstance(props, auth);
        
        
        MimeMessage msg = new MimeMessage(session);
        
        msg.setFrom(new InternetAddress(this.from));
        
        // A null recipients array throws NullPointerException here, which send does not catch.
        InternetAddress[] addressTo = new InternetAddress[this.recipients.length];
        
        for (int i = 0; i < this.recipients.length; i++) {
            addressTo[i] = new InternetAddress(this.recipients[i]);
        }
        msg.setRecipients(Message.RecipientType.TO, addressTo);
        // Non-ASCII subject text is encoded with the JavaMail default charset, unlike the explicit
        // UTF-8 in SendEmail.
        msg.setSubject(this.subject);
        
        MimeBodyPart  mbp1 = new MimeBodyPart();
        mbp1.setText(this.message);
        
        MimeBodyPart  mbp2 = new MimeBodyPart();
        // The bytes are decoded with the platform default charset and sent as a text part, not as
        // a named file.
        if (this.attachment != null)
           mbp2.setText(new String(this.attachment));
         
        Multipart mp = new MimeMultipart();
        mp.addBodyPart(mbp1);
        // The second part is added only when there is an attachment, so a null attachment leaves
        // the empty part out.
        if (this.attachment != null)
           mp.addBodyPart(mbp2);
  
        msg.setContent(mp);
        msg.setSentDate(DateTimeUtil.GetCurrentGMTDateTime());
        
        
        Transport transport = session.getTransport(EmailConstant.SMTP);
        
        Logger.info(SendEmail.class, "connecting to " + EmailConstant.SMTP_SERVER);
        
        // connect is inside the try, so close runs even when connecting fails.
        try {
            transport.connect(EmailConstant.SMTP_SERVER, EmailConstant.USERNAME, EmailConstant.PASSWORD);
            
            Logger.info(SendEmail.class, "connected to " + EmailConstant.SMTP_SERVER);
            
            transport.sendMessage(msg, msg.getAllRecipients());
            
            Logger.info(SendEmail.class, "sent message to " + EmailConstant.SMTP_SERVER);
        } finally {
            transport.close();
        }
        
    }
    
    private class SMTPAuthenticator extends Authenticator {
        
        private String user;
        private String pass;
        
        SMTPAuthenticator(Properties properties) {
            user = EmailConstant.USERNAME;
            pass = EmailConstant.PASSWORD;
        }
        
        @Override
        public PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(user, pass);
        }
    }
}
