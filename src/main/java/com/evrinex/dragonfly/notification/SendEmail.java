/*
 * Sends one HTML email over SMTP with the settings in EmailConstant, either synchronously through
 * send or on a thread through run. Recipients come from the constructor arguments or, for a
 * ShareDesignBean, from the bean's viewers and editors, which send filters with
 * EmailConstant.EMAILREG before calling sendMail. sendMail reads only the fields, so with the bean
 * constructor it must be reached through send.
 */
package com.evrinex.dragonfly.notification;

import com.evrinex.dragonfly.bean.ShareDesignBean;
import com.evrinex.dragonfly.framework.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

public class SendEmail implements Runnable {
    
    private ShareDesignBean sharebean;
    private String[] recipients;
    /**
     * Stays null unless the five-argument constructor is used; when null no BCC recipients are
     * added.
     */
    private String[] bcc_recipients = null;
    private String from;
    private String subject;
    private String message;
    
    /**
     * Only stores the bean; subject, body, sender and recipients are read from it later in send.
     */
    public SendEmail(ShareDesignBean sharebean) {
        this.sharebean = sharebean;
    }
    
    public SendEmail(String[] recipients, String subject, String message, String from) {
        this.recipients = recipients;
        this.subject = subject;
        this.message = message;
        this.from = from;
    }
    
    public SendEmail(String[] recipients, String subject, String message, String from, String[] testers) {
        this.recipients = recipients;
        this.subject = subject;
        this.message = message;
        this.from = from;
        this.bcc_recipients = testers;
    }
    
    public void run() {
        send();
    }
    
    /**
     * Only MessagingException is caught, logged and swallowed, so a caller on a thread gets no
     * failure signal; a bean with no valid recipient returns without sending or logging.
     */
    public void send() {
        
        try {
            
            if (this.sharebean != null) {
                this.subject = this.sharebean.getSubject();
                this.message = this.sharebean.getMessage();
                if (this.sharebean.getLink() != null) {
                    // The link goes after two HTML line breaks because the body is sent as
                    // text/html.
                    this.message += "<br /><br />" + this.sharebean.getLink();
                }
                this.from = this.sharebean.getSender();
                String[] viewers = this.sharebean.getViewersList();
                String[] editors = this.sharebean.getEditorsList();
                
                int len = 0;
                int len1 = 0;
                int len2 = 0;
                if (viewers != null) {
                    len1 += viewers.length;
                }
                if (editors != null) {
                    len2 += editors.length;
                }
                
                // Viewers and editors are indexed as one run: with 2 viewers and 1 editor len is
                // 3, indices 0 and 1 read viewers, and index 2 reads editors[0].
                len = len1 + len2;
                
                if (len == 0) {
                    return;
                }
                
                List<String> recipientsList = new ArrayList<String>();
                for (int i = 0; i < len; i++) {
                    String recipient;
                    
                    if (i < len1) {
                        recipient = viewers[i].trim();
                        
                    } else {
                        recipient = editors[i - len1].trim();
                    }
                    
                    // Entries that fail the pattern are dropped silently; duplicates are kept.
                    if (recipient.matches(EmailConstant.EMAILREG)) {
                        recipientsList.add(recipient);
                    }
                }
                
                int size = recipientsList.size();
                
                if (size <= 0)
                    return;
                
                this.recipients = new String[size];
                for (int index = 0; index < size; index++) {
                    this.recipients[index] = recipientsList.get(index);
                }
                
                
            }
            
           
            sendMail();
        } catch (javax.mail.MessagingException e) {
            Logger.error(SendEmail.class, e);
            
        }
    }
    
    /**
     * Builds the connection properties from EmailConstant on each call, creates a message with TO
     * and optional BCC addresses, an HTML body and a UTF-8 subject, then connects with the
     * configured credentials and sends.
     */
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
        // The auth and STARTTLS properties and the authenticator are added only when
        // authentication is enabled; otherwise the session gets a null authenticator.
        if (EmailConstant.AUTH_ENABLE) {
            props.put("mail.smtp.auth", EmailConstant.AUTH);
            props.put("mail.smtp.starttls.enable", EmailConstant.STARTTLS);
            auth = new SMTPAuthenticator(props);
        }
        
        // getDefaultInstance returns the process-wide default session, so properties passed after
        // it was first created are not applied.
        Session session = Session.getDefaultInstance(props, auth);
        
        
        Message msg = new MimeMessage(session);
        
        // A malformed sender throws AddressException, a MessagingException, before any connection
        // is opened.
        InternetAddress addressFrom = new InternetAddress(this.from);
        msg.setFrom(addressFrom);
        
        InternetAddress[] addressTo = new InternetAddress[this.recipients.length];
        
        for (int i = 0; i < this.recipients.length; i++) {
            addressTo[i] = new InternetAddress(this.recipients[i]);
        }
        msg.setRecipients(Message.RecipientType.TO, addressTo);
        
        if (bcc_recipients != null) {
            InternetAddress[] addressBcc = new InternetAddress[bcc_recipients.length];
            
            for (int i = 0; i < addressBcc.length; i++) {
                addressBcc[i] = new InternetAddress(this.bcc_recipients[i]);
            }
            msg.setRecipients(Message.RecipientType.BCC, addressBcc);
        }
        
        
        try {
            // encodeText leaves an all-ASCII subject unchanged and otherwise encodes it as UTF-8,
            // choosing the transfer encoding itself because null is passed.
            msg.setHeader("Subject", MimeUtility.encodeText(this.subject, "UTF-8", null));
            msg.setContent(this.message, "text/html;charset=UTF-8");
        } catch (Exception _ex) {
            throw new MessagingException();
        }
        
        
        
        
        Transport transport = session.getTransport(EmailConstant.SMTP);
        
        Logger.info(SendEmail.class, "connecting to " + EmailConstant.SMTP_SERVER);
        
        transport.connect(EmailConstant.SMTP_SERVER, EmailConstant.USERNAME, EmailConstant.PASSWORD);
        try {
        Logger.info(SendEmail.class, "connected to " + EmailConstant.SMTP_SERVER);
        
        // getAllRecipients returns the TO and BCC addresses together, so BCC recipients are
        // delivered too.
        transport.sendMessage(msg, msg.getAllRecipients());
        
        Logger.info(SendEmail.class, "sent message to " + EmailConstant.SMTP_SERVER);
        } finally {
        transport.close();
        }
        
    }
    
    /**
     * Gives the session the EmailConstant username and password when it asks for credentials.
     */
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
