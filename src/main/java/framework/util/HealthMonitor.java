/*
 * testResponseTime runs four timing probes in order, maxResults rounds in all: a web page fetch, a
 * SimpleDB select, an S3 object fetch and a manifest fetch under the given base URL. Each probe
 * times its work with System.currentTimeMillis and prints the figures to standard output. Each
 * also catches and prints its own exceptions, so one failing probe does not stop later probes or
 * rounds. The SDK probes build a new client on every call with credentials from Constants, and
 * testDesignCount separately counts SimpleDB items across all result pages.
 */
package framework.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.simpledb.AmazonSimpleDB;
import com.amazonaws.services.simpledb.AmazonSimpleDBClient;
import com.amazonaws.services.simpledb.model.SelectRequest;
import com.amazonaws.services.simpledb.model.SelectResult;

/*
 * Synthetic health monitoring: measures the response times of the web site,
 * SimpleDB, S3 and design reads.
 */
public class HealthMonitor {

	/**
	 * Number of rounds testResponseTime runs; changed with setMaxResults.
	 */
	private int maxResults = 500;
	/**
	 * Size in chars of the buffer webResponseTime drains the body with.
	 */
	private int READ_BLOCK_SIZE = 2048;
	
	public HealthMonitor () {
		
	}
	
	public void setMaxResults(int results) {
		maxResults = results;
	}
	

	/*
	 * url is the health package url
	 */
	private void testResponseTime (String url) throws Exception {
		
		for (int i = 0; i < maxResults; i++) {
			
			webResponseTime(url);
			sdbResponseTime("dragonfly_access_log");
			s3ResponseTime();
			designResponseTime("a156a87a25d24f7cb2abd9515ec25d0a", url);
			
		}
		
	}
	
	private String testDesignCount (String url, String email) throws Exception {
		AmazonSimpleDB sdb = new AmazonSimpleDBClient(new BasicAWSCredentials(Constants.SDB_ACCESS_KEY,Constants.SDB_SECRET_KEY ));
		String query = "select * from `dragonfly_design` where id is null";
		SelectRequest selectRequest = new SelectRequest(query);
		SelectResult selectResult = sdb.select(selectRequest);
        
		int count = selectResult.getItems().size();
		// SimpleDB returns results in pages; the next token is copied into the same request until
		// none comes back, summing item counts along the way.
		while (selectResult.getNextToken() != null) {
			selectRequest.setNextToken(selectResult.getNextToken());
			selectResult = sdb.select(selectRequest);
			count += selectResult.getItems().size();
		}
		return String.valueOf(count);
	}
	
	private void webResponseTime(String designUrl) {
		try {

			URL url = new URL(designUrl);

			long beforeConnection = System.currentTimeMillis();
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setRequestMethod(Constants.HTTP_GET);
			connection.connect();
			// Connection time covers only opening and connecting; getInputStream below throws for
			// error statuses, which lands in the catch.
			long afterConnection = System.currentTimeMillis();

			InputStream is = connection.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);

			int numCharsRead;
			char[] charArray = new char[READ_BLOCK_SIZE];

			long beforeRead = System.currentTimeMillis();
			// The body is read and discarded; only the elapsed time is used.
			while ((numCharsRead = isr.read(charArray)) > 0) {
			}
			long afterRead = System.currentTimeMillis();

			long connectionTime = afterConnection - beforeConnection;
			long readTime = afterRead - beforeRead;
			// Total runs from before the connection to the end of the read, so it includes both
			// parts measured above.
			long totalResponseTime = afterRead - beforeConnection;

			System.out.println("Time to connect to url: " + connectionTime);
			System.out.println("Time to read response from url: " + readTime);
			System.out.println("Total time to response: " + totalResponseTime);

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

	}
	
	private void sdbResponseTime(String queryId) {
		try {
			if (queryId == null)
				throw new IllegalArgumentException("ID is null");

			AmazonSimpleDB sdb = new AmazonSimpleDBClient(
					new BasicAWSCredentials(Constants.SDB_ACCESS_KEY,
							Constants.SDB_SECRET_KEY));
			// Single quotes are doubled to keep the id inside the quoted literal: o'k becomes
			// 'o''k'.
			String query = "select * from `dragonfly_design_count` where id='"
					+ queryId.replace("'", "''") + "'";

			// Timing starts after the client is built, so it covers only the select call.
			long beforeRead = System.currentTimeMillis();
			SelectRequest selectRequest = new SelectRequest(query);
			SelectResult selectResult = sdb.select(selectRequest);
			long afterRead = System.currentTimeMillis();

			long totalResponseTime = afterRead - beforeRead;

			System.out.println("Total time to get data from simpleDB: "
					+ totalResponseTime);

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

	}
	
	private void s3ResponseTime() {
		
		try {
			// The bucket name depends on the local host name held by HttpUtils.
			String bucketName = "dragonfly-" + HttpUtils.getLocalHostName()
					+ "-thumbnails";
			String key = "1001121300003-1111187770005-1.png";

			// Unlike the SimpleDB probe, this timing includes building the client.
			long beforeRead = System.currentTimeMillis();
			AmazonS3 s3 = new AmazonS3Client(new BasicAWSCredentials(
					Constants.SS3_ACCESS_KEY_ID, Constants.SS3_SECRET_ACCESS_KEY));

			S3Object catelog = s3
					.getObject(new GetObjectRequest(bucketName, key));
			long afterRead = System.currentTimeMillis();

			long totalResponseTime = afterRead - beforeRead;

			System.out.println("Read from S3 Time: " + totalResponseTime);

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

	}

	private void designResponseTime(String designId, String url) {
		try {

			URL asset = new URL(url + "/api/v201011/files/" + designId + "/.manifest");

			long before = System.currentTimeMillis();
			HttpURLConnection connection = (HttpURLConnection) asset
					.openConnection();
			connection.setRequestMethod(Constants.HTTP_GET);
			connection.connect();
			
			// Taken after connect, so the second printed figure covers only reading the manifest,
			// while the first covers connect plus read.
			long before_test = System.currentTimeMillis();

			InputStream is = connection.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader in = new BufferedReader(isr);
			String inputLine;
			
			StringBuilder sb = new StringBuilder();
			// Lines are rejoined with the platform line separator, and the text is not used
			// further.
			final String CR = System.getProperty("line.separator");
			try {
				while ((inputLine = in.readLine()) != null) {
					sb.append(inputLine).append(CR);
				}
			} finally {
				in.close();
			}
			
			long after = System.currentTimeMillis();

			long totalResponseTime = after - before;

			System.out.println("Read design Time: " + totalResponseTime);
			System.out.println("Read processing time: " + (after - before_test));
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	public static void main(String[] args) {

		HealthMonitor mm = new HealthMonitor();

		// this is only to test a sample design
		args = new String[4];
		args[0] = "staging.example";
		args[1] = "dragonfly-int";
		args[2] = "email";
		args[3] = "password";

		try {
			String HS_URL = "https://" + args[0] + "/app/E%2B51.2_en-US/help_pl";
			String IS_URL = "https://" + args[0] + "/portal/" + args[1] + "/index.jsp";
			
		} catch (Exception e) {
			System.err.println("There error: " + e.getMessage());
			e.printStackTrace();
			// Exit status is -1 on failure and 0 otherwise.
			System.exit(-1);
		}
		System.exit(0);
	}

}
