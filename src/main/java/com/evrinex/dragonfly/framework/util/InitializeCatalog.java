/*
 * Sends one HTTP GET to the dragonfly initializecache JSON endpoint on the host, port and locale
 * given as the first three arguments, then prints whether the request succeeded and how long it
 * took in seconds.
 */
package com.evrinex.dragonfly.framework.util;

import java.util.Date;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;

public class InitializeCatalog {
	
	public static void main(String[] argv) throws Exception {
		HttpClient client = new HttpClient();
		GetMethod getMethod = new GetMethod(String.format("http://%s:%s/dragonfly/json/initializecache?locale=%s", argv[0], argv[1], argv[2]));
		try {
			System.out.println("Initialize catalog cache for locale " + argv[2]);
			long startTime = new Date().getTime();
			int status = client.executeMethod(getMethod);
			// Only a 2xx status counts as success; e.g. 302 or 500 prints the failure line and
			// skips the timing.
			if (status < HttpStatus.SC_OK || status >= HttpStatus.SC_MULTIPLE_CHOICES) {
				System.out.println(argv[2] + " version catalog cache failed, status " + status);
				return;
			}
			long totalTime = new Date().getTime() - startTime;
			System.out.println(argv[2] + " version catalog cache complete, total time is " + (double)totalTime/1000 + " s");
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}
	
}
