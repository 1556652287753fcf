/*
 * Standalone entry point that calls the rerender status query endpoint on four admin servers and
 * emails the combined results. exec requests each URL in turn (local, alpha, beta, prod) through
 * getFromURL, which returns either the decoded response body or the error message. The
 * ';'-separated log is then turned by buildBody into one HTML paragraph per entry and sent by
 * notifyTester.
 */
package com.evrinex.dragonfly.struts.internal.imageGallery.online;

import com.evrinex.dragonfly.framework.util.EmailUtil;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.notification.EmailConstant;
import com.evrinex.framework.util.HTTPConnectionUtil;

import java.net.URLDecoder;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;

public class RaasRerenderJobStatusQueryTask {
	/**
	 * Each URL is built once at class load from a property; a missing property makes getProperty
	 * return null, giving "null/admin/hssiteadmin/raasrerenderquery.do".
	 */
	private static final String SERVER_ALPHA = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.admin.server.alpha") + "/admin/hssiteadmin/raasrerenderquery.do";
	private static final String SERVER_BETA = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.admin.server.beta") + "/admin/hssiteadmin/raasrerenderquery.do";
	private static final String SERVER_PROD = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.admin.server.prod") + "/admin/hssiteadmin/raasrerenderquery.do";
	private static final String SERVER_LOCAL = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.admin.server.local") + "/admin/hssiteadmin/raasrerenderquery.do";
	
	private static final String from = "noreply@design-site.example";
	private static final String[] recipients = { "qa-team@design-site.example" };
	private static final String subject = "Raas Rerender Job Status Query";

	public static void main(String[] args) throws Exception {
		RaasRerenderJobStatusQueryTask task = new RaasRerenderJobStatusQueryTask();
		task.exec();
	}

	/**
	 * getFromURL catches its own errors, so one unreachable server does not stop the requests to
	 * the rest.
	 */
	public void exec() {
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
	
	private void notifyTester(String content) {
		String body = buildBody(content);

		EmailUtil email = new EmailUtil(EmailConstant.USERNAME, EmailConstant.PASSWORD, EmailConstant.SMTP_SERVER, from);
		email.sendMail(recipients, subject, body);
	}
	
	/**
	 * Each ';'-separated piece becomes a paragraph; "a;b;" splits to ["a","b"] because split drops
	 * trailing empty strings, giving "<p>a</p><p>b</p>".
	 */
	private String buildBody(String content) {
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
	 * A non-200 status is thrown and caught locally, so the caller receives the status text
	 * instead of a body.
	 */
	private String getFromURL(String url) {
		StringBuilder workingLog = new StringBuilder();
		GetMethod get = null;
		HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
		try {
			get = new GetMethod(url);
			get.setRequestHeader("Accept", "application/json");
			
			int status = client.executeMethod(get);
			if (status != 200) {
				String tempStr = "HTTP request fail. status: " + status;
				throw new Exception(tempStr);
			}
			
			String responseStr = get.getResponseBodyAsString();
			// URL decoding turns '+' into a space, and a malformed '%' sequence throws
			// IllegalArgumentException, which the catch below logs.
			responseStr = URLDecoder.decode(responseStr, "UTF-8");
			
			workingLog.append(responseStr);
			workingLog.append(";");
		} catch (Exception e) {
			workingLog.append(e.getMessage());
			workingLog.append(";");
		} finally {
			// The connection goes back to the shared connection manager whether the request
			// succeeded or failed.
			if (get != null)
				get.releaseConnection();
		}
		
		return workingLog.toString();
	}
}
