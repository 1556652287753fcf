/*
 * Runs the whole web application in a WebAppServer and talks to it over real HTTP, since the
 * multipart upload is only parsed behind the web.xml filters. A registration GET signs the user
 * in, and its session cookies are copied onto the upload request so that the upload runs as that
 * user. The URL in the answer is then compared with the user's Membership photo column. The server
 * is stopped in finally, so a failing assertion doesn't leave it running.
 */
package com.evrinex.dragonfly.struts.api.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.struts.WebAppServer;
import com.evrinex.dragonfly.struts.api.util.APIUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.ScalarHandler;
import org.json.JSONObject;
import org.junit.Test;

/**
 * UploadPhotoAction through web.xml and struts.xml (a multipart POST, which only the Struts filter wraps):
 * a signed-in user's photo goes to the mobile API stand-in under the configured admin account, and with
 * isSave its URL becomes the user's photo.
 */
public class UploadPhotoTest {

	@Test
	public void uploadsAndSavesThePhoto() throws Exception {
		WebAppServer server = new WebAppServer();
		try {
			String email = "photo" + System.nanoTime() + "@h10.localhost";
			HttpURLConnection register = (HttpURLConnection) new URL("http://localhost:" + server.port() + "/partnerregister.do?email="
					+ URLEncoder.encode(email, "UTF-8") + "&token=" + APIUtil.generateToken("secret") + "&password=9ed8c4b7f0fce179af2af2a292eaa124&firstname=Ida").openConnection();
			String userId = new JSONObject(read(register)).getString("userId");
			StringBuilder cookie = new StringBuilder();
			// Only the name=value part before the first ";" of each Set-Cookie is kept, joined
			// with "; " into one Cookie header: "JSESSIONID=abc; Path=/" gives "JSESSIONID=abc; ".
			// With no Set-Cookie header, get returns null and the loop throws.
			for (String set : register.getHeaderFields().get("Set-Cookie")) {
				cookie.append(set.split(";")[0]).append("; ");
			}

			HttpURLConnection upload = (HttpURLConnection) new URL("http://localhost:" + server.port() + "/userprofile/uploadphoto.do").openConnection();
			// setDoOutput makes HttpURLConnection send the written body as a POST.
			upload.setDoOutput(true);
			upload.setRequestProperty("Cookie", cookie.toString());
			upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0undary");
			try (OutputStream out = upload.getOutputStream()) {
				// The body is built by hand with two parts, the isSave field set to true and the
				// userPhoto file typed image/png. The closing boundary ends with "--", which ends
				// the multipart body.
				out.write(("--b0undary\r\nContent-Disposition: form-data; name=\"isSave\"\r\n\r\ntrue\r\n--b0undary\r\n"
						+ "Content-Disposition: form-data; name=\"userPhoto\"; filename=\"me.png\"\r\nContent-Type: image/png\r\n\r\n"
						+ "PNG-bytes\r\n--b0undary--\r\n").getBytes(StandardCharsets.UTF_8));
			}
			JSONObject answer = new JSONObject(read(upload));
			// errorCode -1 is the no-error answer, and the photo's URL comes back in data.
			assertEquals(-1, answer.getInt("errorCode"));
			// The URL must point under /photos/ on a localhost port; the message shows the actual
			// value if it doesn't.
			assertTrue(answer.getString("data"), answer.getString("data").matches("http://localhost:\\d+/photos/.+"));
			assertEquals(answer.getString("data"), new QueryRunner(DataSourceUtil.getReadDataSource()).query(
					"SELECT photo FROM Membership WHERE id = ?", new ScalarHandler<String>(), userId));
		} finally {
			server.stop();
		}
	}

	private static String read(HttpURLConnection connection) throws Exception {
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
