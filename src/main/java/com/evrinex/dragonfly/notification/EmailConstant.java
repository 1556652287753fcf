/*
 * Reads the SMTP settings from PropertiesManager into static constants when the class is first
 * initialized, and the mail senders share them; property changes after that are not picked up.
 */
package com.evrinex.dragonfly.notification;

import com.evrinex.dragonfly.framework.util.PropertiesManager;

public class EmailConstant {
    
    public final static String SMTP = "smtp";
    
    public final static String SMTP_SERVER = PropertiesManager.getProperties().getProperty("mail.smtp.server");
    public final static String USERNAME = PropertiesManager.getProperties().getProperty("mail.smtp.username");
    public final static String PASSWORD = PropertiesManager.getProperties().getProperty("mail.smtp.password");
    public final static String AUTH = PropertiesManager.getProperties().getProperty("mail.smtp.auth");
    public final static String STARTTLS = PropertiesManager.getProperties().getProperty("mail.smtp.starttls.enable");
    public final static String FROM = PropertiesManager.getProperties().getProperty("mail.smtp.from.address");
    public final static String DEBUG = PropertiesManager.getProperties().getProperty("mail.smtp.debug");
    public final static String PORT = PropertiesManager.getProperties().getProperty("mail.smtp.port");
    /**
     * Authentication stays off unless the property is set to true, while isDebug below defaults to
     * true.
     */
    public final static boolean AUTH_ENABLE = PropertiesManager.getProperties().getBooleanProperty("mail.smtp.auth.enable", false);
    
    public static final String EMAILREG = "^[A-Za-z0-9]+[\\._A-Za-z0-9-]*@[A-Za-z0-9]+[\\._A-Za-z0-9-]*\\.[A-Za-z]{2,}$";
    
    public final static String TESTERS = PropertiesManager.getProperties().getProperty("mail.admin_tool.testers");
    
    public final static Boolean isDebug = PropertiesManager.getProperties().getBooleanProperty("mail.admin_tool.debug", true);
}
