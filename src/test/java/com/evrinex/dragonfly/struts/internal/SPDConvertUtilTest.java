/*
 * Runs the SPD conversion command-line tool twice against a web app started in-process. The first
 * run has no session and must print the refusal text. The second appends the session id of a fresh
 * admin login to the URL and must print the path of the product.spd it wrote. The helper run
 * captures what the tool prints by swapping System.out, so each assertion compares printed text.
 */
package com.evrinex.dragonfly.struts.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.framework.raas.util.SPDConvertUtil;
import com.evrinex.dragonfly.struts.WebAppServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.Test;

/**
 * SPDConvertUtil.main posts a content folder's product.ucd to the admin site's spdconvert.do (the
 * program in an embedded Jetty): refused without an admin session, converted when the admin's
 * session id rides in the convert site's URL (";jsessionid=", which AdminAuthFilter cuts off).
 */
public class SPDConvertUtilTest {

	@Test
	public void theToolConvertsOnlyInAnAdminSession() throws Exception {
		// A random folder under target keeps an earlier run's product.spd from being found, so the
		// final isFile check proves that this run wrote the file.
		File dir = new File("target/raas/test/" + UUID.randomUUID()).getAbsoluteFile();
		dir.mkdirs();
		String ucd = dir.getPath() + "/product.ucd";
		Files.write(new File(ucd).toPath(), "# UCD content\n".getBytes(StandardCharsets.UTF_8));
		// A unique address per run; the same address and AdminFixtures.PASSWORD are posted to the
		// login form below with type=cms.
		String email = AdminFixtures.unique("spd") + "@example.com";
		AdminFixtures.member(email, "cms");
		WebAppServer app = new WebAppServer();
		try {
			String site = "http://localhost:" + app.port() + "/admin/hssiteadmin/spdconvert.do";
			assertEquals("Not admin login", run(site, ucd));

			HttpURLConnection login = (HttpURLConnection) new URL("http://localhost:" + app.port()
					+ "/admin/hssiteadmin/loginadmin.do").openConnection();
			login.setDoOutput(true);
			try (OutputStream out = login.getOutputStream()) {
				out.write(("type=cms&username=" + email + "&password=" + AdminFixtures.PASSWORD).getBytes(StandardCharsets.UTF_8));
			}
			String cookie = login.getHeaderField("Set-Cookie");
			login.getInputStream().close();
			// The header reads like JSESSIONID=<id>; Path=..., so the id is the text between the
			// prefix and the first semicolon; with no cookie or no semicolon this line throws.
			String sessionId = cookie.substring("JSESSIONID=".length(), cookie.indexOf(';'));

			assertEquals(dir.getPath() + "/product.spd", run(site + ";jsessionid=" + sessionId, ucd));
			assertTrue(new File(dir, "product.spd").isFile());
		} finally {
			app.stop();
		}
	}

	/**
	 * Returns what SPDConvertUtil.main printed, decoded as UTF-8 and trimmed. System.out is
	 * restored in finally so that a tool that throws does not leave later output captured.
	 */
	private static String run(String site, String ucd) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			SPDConvertUtil.main(new String[] { site, ucd });
		} finally {
			System.setOut(console);
		}
		return new String(printed.toByteArray(), StandardCharsets.UTF_8).trim();
	}
}
