/*
 * Sends a GET to the processRequest.do endpoint on the local, alpha, beta and prod servers, in
 * that order. Each response or error is collected into one semicolon-delimited log, which is
 * mailed as HTML with each segment in its own paragraph. getFromURL catches its own exceptions and
 * returns them as text, so a failing server does not stop the later ones.
 */
package com.evrinex.dragonfly.struts.internal.hsw;

import com.evrinex.dragonfly.framework.util.EmailUtil;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.notification.EmailConstant;
import com.evrinex.framework.util.HTTPConnectionUtil;

import java.net.URLDecoder;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * ProcessRequestTask calls the old admin request endpoint on each environment and mails the results.
 */
public class ProcessRequestTask {

    /**
     * Each URL is a server base from the properties plus a fixed path, read once at class load; an
     * absent property makes the URL start with the text "null", and that request's failure ends up
     * in the log.
     */
    private static final String SERVER_ALPHA = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.admin.server.alpha") + "/admin/hssiteadmin/processRequest.do";
    private static final String SERVER_BETA = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.admin.server.beta") + "/admin/hssiteadmin/processRequest.do";
    private static final String SERVER_PROD = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.admin.server.prod") + "/admin/hssiteadmin/processRequest.do";
    private static final String SERVER_LOCAL = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.admin.server.local") + "/admin/hssiteadmin/processRequest.do";

    private static final String from = "noreply@mailer.example";
    private static final String[] recipients = { "reviewer@mailer.example" };
    private static final String subject = "Old Admin Request Process";

    public static void main(String[] args) throws Exception {
        ProcessRequestTask task = new ProcessRequestTask();
        task.exec();
    }

    public void exec() {

        // Each server adds "label;url;result;", and result already ends in ";", so segments are
        // separated by ";;"; buildBody turns this into an empty paragraph between servers.
        StringBuilder workingLog = new StringBuilder();

        workingLog.append("Ping Local... ");
        workingLog.append(";");
        workingLog.append(SERVER_LOCAL);
        workingLog.append(";");
        workingLog.append(getFromURL(SERVER_LOCAL));
        workingLog.append(";");

        workingLog.append("Ping Alpha... ");
        workingLog.append(";");
        workingLog.append(SERVER_ALPHA);
        workingLog.append(";");
        workingLog.append(getFromURL(SERVER_ALPHA));
        workingLog.append(";");

        workingLog.append("Ping Beta... ");
        workingLog.append(";");
        workingLog.append(SERVER_BETA);
        workingLog.append(";");
        workingLog.append(getFromURL(SERVER_BETA));
        workingLog.append(";");

        workingLog.append("Ping Prod... ");
        workingLog.append(";");
        workingLog.append(SERVER_PROD);
        workingLog.append(";");
        workingLog.append(getFromURL(SERVER_PROD));
        workingLog.append(";");

        notifyTester(workingLog.toString());
    }

    /**
     * send the ping results by mail
     * 
     * @param content
     */
    private void notifyTester(String content) {

        // build mail body
        String body = buildBody(content);

        // send mail
        EmailUtil email = new EmailUtil(EmailConstant.USERNAME, EmailConstant.PASSWORD, EmailConstant.SMTP_SERVER, "noreply@mailer.example");

        // Sent only to the fixed recipients array, with the static subject.
        email.sendMail(recipients, subject, body);
    }

    /**
     * build mail body
     * 
     * @param content
     * @return
     */
    private String buildBody(String content) {
        // String.split drops trailing empty strings but keeps inner ones: "a;;b;" gives
        // ["a","","b"], and so the body "<p>a</p><p></p><p>b</p>".
        String[] sentence = content.split(";");

        StringBuilder body = new StringBuilder();
        for (int i = 0; i < sentence.length; i++) {
            body.append("<p>");
            body.append(sentence[i]);
            body.append("</p>");
        }
        return body.toString();
    }

    /**
     * calls the given url and returns the decoded response, or the error message on failure
     */
    private String getFromURL(String url) {

        StringBuilder workingLog = new StringBuilder();

        HttpClient client = null;
        GetMethod get = null;
        int status = 0;

        // Uses the connection manager from HTTPConnectionUtil, so connections are pooled across
        // the four calls.
        client = new HttpClient(HTTPConnectionUtil.getConnectionManager());

        String responseStr = "";

        try {

            get = new GetMethod(url);

            get.setRequestHeader("Accept", "application/json");

            status = client.executeMethod(get);

            // Only status 200 counts as success; any other status is thrown so it reaches the log
            // through the same catch as network errors.
            if (status == HttpStatus.SC_OK) {

                responseStr = get.getResponseBodyAsString();

                // URL-decodes the body as UTF-8, which turns "+" into a space; a malformed "%"
                // escape throws and its message is logged instead.
                responseStr = URLDecoder.decode(responseStr, "UTF-8");

                workingLog.append(responseStr);
                workingLog.append(";");
            } else {
                String tempStr = "HTTP request fail. status: " + status;
                throw new Exception(tempStr);
            }

        } catch (Exception ex) {
            // A null exception message is appended as the text "null".
            workingLog.append(ex.getMessage());
            workingLog.append(";");
        } finally {
            if (get != null) {
                // Runs on success and on every failure, returning the connection to the shared
                // manager.
                get.releaseConnection();
            }
        }

        return workingLog.toString();
    }
}
