/*
 * Drives the export action with the sample DFF as a signed-in member and checks three outcomes: a
 * success answer followed by a mail whose link fetches the converted output, an error answer when
 * the conversion site cannot be reached, and a mail found by the HTML-escaped form of a name with
 * an ampersand. The second test edits the shared settings object in place and puts the old values
 * back in finally, so later tests keep the normal conversion path.
 */
package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Message;

import com.evrinex.dragonfly.framework.util.PropertiesManager;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Test;

/**
 * /exportdesign.do through struts.xml: the DFF goes to storage, the conversion stand-in
 * (bin/servers.d/56-cv-rest.sh) writes the output file, and the member gets the mail with its URL.
 */
public class ExportDesignTest extends StrutsJUnit4TestCase<ExportDesignAction> {

	@Test
	public void exportMailsTheOutputUrl() throws Exception {
		// signIn puts the member's token in the session; its address, userId@localhost, is where
		// the export mail is looked for.
		String userId = DesignTestSupport.signIn(request);
		String designName = DesignTestSupport.uniqueId("export");
		request.setParameter("content", DesignTestSupport.dff());
		request.setParameter("exportType", "dwg");
		request.setParameter("viewType", "3D");
		request.setParameter("structureOnly", "0");
		request.setParameter("designName", designName);
		executeAction("/exportdesign.do");
		assertTrue(response.getContentAsString(), response.getContentAsString().contains("Success"));

		// Searching by the unique design name picks this run's mail out of any earlier ones in the
		// same inbox.
		Message mail = MailInbox.find(userId + "@localhost", designName);
		assertNotNull("no export mail", mail);
		// The non-greedy \S+? keeps the match to the first URL of a .dwg output under
		// /Conversion/dff2dwg/.
		Matcher url = Pattern.compile("http://\\S+?/Conversion/dff2dwg/\\w+\\.dwg").matcher(String.valueOf(mail.getContent()));
		assertTrue(String.valueOf(mail.getContent()), url.find());
		String output = new String(new URL(url.group()).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(output.startsWith("dff2dwg viewtype=3D"));
	}

	@Test
	public void exportThroughAConversionSiteThatCannotBeReachedAnswersAnError() throws Exception {
		Properties settings = PropertiesManager.getProperties();
		String useApi = settings.getProperty("com.evrinex.drg.cv.use-cv-api");
		String site = settings.getProperty("com.evrinex.drg.cv.api.convert.site");
		settings.setProperty("com.evrinex.drg.cv.use-cv-api", "true");
		// Port 1 on localhost is not expected to have a listener, so the conversion call fails and
		// the action must answer Error.
		settings.setProperty("com.evrinex.drg.cv.api.convert.site", "http://localhost:1/convert");
		try {
			DesignTestSupport.signIn(request);
			request.setParameter("content", DesignTestSupport.dff());
			request.setParameter("exportType", "dwg");
			request.setParameter("designName", DesignTestSupport.uniqueId("export"));
			executeAction("/exportdesign.do");
			assertTrue(response.getContentAsString(), response.getContentAsString().contains("Error"));
		} finally {
			settings.setProperty("com.evrinex.drg.cv.use-cv-api", useApi);
			settings.setProperty("com.evrinex.drg.cv.api.convert.site", site);
		}
	}

	@Test
	public void exportMailShowsADesignNameWithAnAmpersand() throws Exception {
		String userId = DesignTestSupport.signIn(request);
		String designName = "Kitchen & Den " + DesignTestSupport.uniqueId("export");
		request.setParameter("content", DesignTestSupport.dff());
		request.setParameter("exportType", "dwg");
		request.setParameter("designName", designName);
		executeAction("/exportdesign.do");

		// The body holds the name with & escaped as &amp;, while the subject, checked below, holds
		// it unescaped.
		Message mail = MailInbox.find(userId + "@localhost", designName.replace("&", "&amp;"));
		assertNotNull("no export mail with the escaped name", mail);
		assertTrue(mail.getSubject(), mail.getSubject().contains(designName));
	}
}
