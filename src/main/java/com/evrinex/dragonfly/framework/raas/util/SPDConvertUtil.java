package com.evrinex.dragonfly.framework.raas.util;

import java.net.URLDecoder;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * raas spd convert util
 */
public class SPDConvertUtil {
	private static final String FILEURL_PREFIX = "file://";
	
	//spd tool change zip or ucd to .spd 
	private static final String FILEURL_POSTFIX_SUPPORTED="zip,ucd";	
	private static final String FILEURL_POSTFIX_SPD="spd";

	/**
	 * change file extension to spd, and translate amazon s3 storage path
	 * 
	 * @param fileUrl
	 *            convert file url full name
	 * @return convert file url full name
	 */

	public static String getNormalizedFileUrl(String fileUrl) {
		return getNormalizedFileUrl(fileUrl, true);
	}

	/**
	 * change file extension to spd
	 * 
	 * @param fileUrl
	 *            convert file url full name
	 * @param removePrefix
	 *            flag to remove the prefix "file://"
	 * @return convert file url full name
	 */
	public static String getNormalizedFileUrl(String fileUrl,
			boolean removePrefix) {

		int lastIndex = fileUrl.lastIndexOf(".");
		if (lastIndex > -1) {
			String ext = fileUrl.substring(lastIndex + 1);
			// The extension is matched as a substring of "zip,ucd", case-insensitively. So "a.UCD"
			// gives "a.spd", and so do "a.ip" and "a.".
			if (FILEURL_POSTFIX_SUPPORTED.indexOf(ext.toLowerCase()) > -1) {
				fileUrl = fileUrl.substring(0, lastIndex + 1)
						+ FILEURL_POSTFIX_SPD;
			}
		}
		if (fileUrl.indexOf("/ucd/") >= 0) {
			fileUrl = fileUrl.replace("/ucd/", "/spd/");
		}

		if (removePrefix) {
			fileUrl = fileUrl.replaceAll(" ", "%20");
			fileUrl = fileUrl.replace("file:///local/nfs",
					"http://autodesk-dragonfly-raas.s3.amazonaws.com");
		} else {
			if (fileUrl.indexOf("%20") >= 0) {
				// Without translation the result stays a local path, so %20 is turned back into
				// spaces.
				fileUrl = fileUrl.replaceAll("%20", " ");
			}
		}

		return fileUrl;
	}

	/**
	 * remove prefix "file://"
	 * 
	 * @param fileUrl
	 *            convert file url full name
	 * @return convert file url full name
	 */
	public static String removePrefix(String fileUrl) {
		fileUrl = fileUrl.trim();
		if (fileUrl.indexOf("%20") >= 0) {
			fileUrl = fileUrl.replaceAll("%20", " ");
		}

		if (fileUrl.toLowerCase().indexOf(FILEURL_PREFIX) == -1) {
			return fileUrl;
		} else {
			return fileUrl.substring(FILEURL_PREFIX.length());
		}
	}

	public static void main(String[] args) throws Exception {

		if (args.length < 2) {
			System.out.println("Usage: $convertsite, $convertucdfile");
			return;
		}

		String url = args[0];
		String ucdfile = args[1];

		// Backslashes become "/" and spaces "%20" before sending; the ".ucd" check is
		// case-sensitive.
		ucdfile = ucdfile.replace('\\', '/').replace(" ", "%20");

		if (!ucdfile.endsWith(".ucd")) {
			System.out.println("can not find ucd file");
			return;
		}

		PostMethod post = new PostMethod(url);
		HttpClient client = new HttpClient();

		post.addParameter("ucdFileName", ucdfile);

		int status = client.executeMethod(post);

		if (status != HttpStatus.SC_OK) {
			System.out.println("Fail to convert spd from ucd, ucd name is "
					+ ucdfile);
			return;
		}

		String responseStr = post.getResponseBodyAsString();

		responseStr = URLDecoder.decode(responseStr, "UTF-8");

		System.out.println(responseStr);
	}
}
