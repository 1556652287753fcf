package framework.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import unnamed.ActionConstant;
import unnamed.SendEmail;
import unnamed.SendMultiPartEmail;

/**
 * 
 * Logging helper backed by commons logging that can also notify the
 * administrator by email.
 *
 */
@SuppressWarnings("unchecked")
public class Logger {

    /**
     * Subject of every admin email sent through notifyAdmin.
     */
    private static String ERROR_SUBJECT = "Error notification";

    /**
     * Log a debug message.
     * 
     * @param clazz
     *            class in which the message is being logged.
     * @param message
     *            the actual message to be logged.
     */
    public static void debug(Class clazz, String message) {
        // The level guard only skips the log call. The caller has already built the message text.
        Log logger = LogFactory.getLog(clazz);
        if (logger.isDebugEnabled())
            logger.debug(message);
    }

    /**
     * Log a debug message.
     * 
     * @param clazz
     *            class in which the message is being logged.
     * @param message
     *            the actual message to be logged.
     * @param th
     *            throwable associated with the message
     */
    public static void debug(Class clazz, String message, Throwable th) {
        Log logger = LogFactory.getLog(clazz);
        if (logger.isDebugEnabled())
            logger.debug(message, th);
    }

    /**
     * Log a debug message.
     * 
     * @param clazz
     *            class in which the message is being logged.
     * @param th
     *            throwable associated with the message
     */
    public static void debug(Class clazz, Throwable th) {
        Log logger = LogFactory.getLog(clazz);
        if (logger.isDebugEnabled())
            logger.debug(th);
    }

    /**
     * Log a warn message.
     * 
     * @param clazz
     *            class in which the message is being logged.
     * @param message
     *            the actual message to be logged.
     */
    public static void warn(Class clazz, String message) {
        Log logger = LogFactory.getLog(clazz);
        if (logger.isWarnEnabled())
            logger.warn(message);
    }

    /**
     * Log a warn message.
     * 
     * @param clazz
     *            class in which the message is being logged.
     * @param message
     *            the actual message to be logged.
     * @param th
     *            throwable associated with the message
     */
    public static void warn(Class clazz, String message, Throwable th) {
        Log logger = LogFactory.getLog(clazz);
        if (logger.isWarnEnabled())
            logger.warn(message, th);
    }

    /**
     * Log a warn message.
     * 
     * @param clazz
     *            class in which the message is being logged.
     * @param th
     *            throwable associated with the message
     */
    public static void warn(Class clazz, Throwable th) {
        Log logger = LogFactory.getLog(clazz);
        if (logger.isWarnEnabled())
            logger.warn(th);
    }

    /**
     * Log an info message.
     * 
     * @param clazz
     *            class in which the message is being logged.
     * @param message
     *            the actual message to be logged.
     */
    public static void info(Class clazz, String message) {
        Log logger = LogFactory.getLog(clazz);
        if (logger.isInfoEnabled())
            logger.info(message);
    }

    /**
     * Log an info message.
     * 
     * @param clazz
     *            class in which the message is being logged.
     * @param message
     *            the actual message to be logged.
     * @param th
     *            throwable associated with the message
     */
    public static void info(Class clazz, String message, Throwable th) {
        Log logger = LogFactory.getLog(clazz);
        if (logger.isInfoEnabled())
            logger.info(message, th);
    }

    /**
     * Log an info message.
     * 
     * @param clazz
     *            class in which the message is being logged.
     * @param th
     *            throwable associated with the message
     */
    public static void info(Class clazz, Throwable th) {
        Log logger = LogFactory.getLog(clazz);
        if (logger.isInfoEnabled())
            logger.info(th);
    }

    /**
     * Log an error message.
     * 
     * @param clazz
     *            class in which the message is being logged.
     * @param message
     *            the actual message to be logged.
     */
    public static void error(Class clazz, String message) {
        Log logger = LogFactory.getLog(clazz);
        if (logger.isErrorEnabled())
        {
            logger.error(message);
        }
    }

    /**
     * Log an error message.
     * 
     * @param clazz
     *            class in which the message is being logged.
     * @param message
     *            the actual message to be logged.
     * @param th
     *            throwable associated with the message
     */
    public static void error(Class clazz, String message, Throwable th) {
        Log logger = LogFactory.getLog(clazz);
        if (logger.isErrorEnabled()) {
            logger.error(message, th);
        }

    }

    /**
     * Log an error message.
     * 
     * @param clazz
     *            class in which the message is being logged.
     * @param th
     *            throwable associated with the message
     */
    public static void error(Class clazz, Throwable th) {
        Log logger = LogFactory.getLog(clazz);
        if (logger.isErrorEnabled())
            logger.error(th);
    }

    /**
     * Log a fatal message.
     * 
     * @param clazz
     *            class in which the message is being logged.
     * @param message
     *            the actual message to be logged.
     */
    public static void fatal(Class clazz, String message) {
        Log logger = LogFactory.getLog(clazz);
        // There is no level check here, so fatal messages always reach the logger and the backend
        // decides.
        logger.fatal(message);
    }

    /**
     * Log a fatal message.
     * 
     * @param clazz
     *            class in which the message is being logged.
     * @param message
     *            the actual message to be logged.
     * @param th
     *            throwable associated with the message
     */
    public static void fatal(Class clazz, String message, Throwable th) {
        Log logger = LogFactory.getLog(clazz);
        logger.fatal(message, th);
    }

    /**
     * Log a fatal message.
     * 
     * @param clazz
     *            class in which the message is being logged.
     * @param th
     *            throwable associated with the message
     */
    public static void fatal(Class clazz, Throwable th) {
        Log logger = LogFactory.getLog(clazz);
        logger.fatal(th);
    }

    /** Will turn off logging for http-client. */
    public static void disableHttpClientLog()
    {
        // The keys follow SimpleLog's naming, a fixed prefix plus a log name. They limit the
        // http-client log and its wire header and content logs to error. These are JVM-wide system
        // properties.
        Properties props = System.getProperties();
        props.setProperty("org.apache.commons.logging.simplelog.log.org.apache.commons.httpclient",
                                  "error");
        props.setProperty("org.apache.commons.logging.simplelog.log.httpclient.wire.header",
                                  "error");
        props.setProperty("org.apache.commons.logging.simplelog.log.httpclient.wire.content",
                                  "error");
    }
    
    /**
     * Logs the current stack trace and sends an email notification to the
     * server administrator.
     * @param clazz class in which the message is being logged.
     * @param from sender of the email.
     * @param bytes attachment to be sent. can be null.
     */
    public static void notifyAdmin(Class clazz, String from, byte[] bytes) {
        StringWriter writer = new StringWriter();
        // A Throwable that is never thrown captures the caller's stack, and its text becomes the
        // email body.
        Throwable throwable = new Throwable();
        throwable.printStackTrace(new PrintWriter(writer));
        // The trace reaches the log only at debug level. The email is always sent, and the
        // overload also logs the text at error.
        Logger.debug(clazz, throwable);

        // send email notifying the admin.
        notifyAdmin(clazz, from, writer.toString(), bytes);
    }
    
    /**
     * Logs error message and sends an email notification to the server
     * administrator.
     * @param clazz class in which the message is being logged.
     * @param from sender of the email.
     * @param errorMsg error message.
     * @param bytes attachment to be sent. can be null.
     */
    public static void notifyAdmin(Class clazz, String from, String errorMsg, byte[] bytes) {
        Log logger = LogFactory.getLog(clazz);
        // Logged at error with no level check.
        logger.error(errorMsg);

        // send email notifying the admin.
        sendAdminEmail(clazz.getName(), from, ERROR_SUBJECT, errorMsg, bytes);
    }
    
    /**
     * Sends an email to administrator.
     * @param className name of the class reporting the message.
     * @param from sender of the email.
     * @param subject the subject of the message.
     * @param message the message
     * @param bytes attachment to be sent. can be null.
     */
    private static void sendAdminEmail(String className, String from, String subject, String message,
            byte[] bytes) {
        // Each email runs on its own new thread, so the caller does not wait and failures there
        // are not reported back. A null attachment sends a plain email; any array, even an empty
        // one, sends a multipart email.
        String text = className + ": " + message;
        if (bytes == null)
            new Thread(new SendEmail(from, ActionConstant.ADMIN_EMAIL, subject, text)).start();
        else
            new Thread(new SendMultiPartEmail(from, ActionConstant.ADMIN_EMAIL, subject, text, bytes))
                    .start();
    }
}
