package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Test;

/**
 * /whoami.do through struts.xml: the jvmRoute of conf/server.xml and the caller's User-Agent, escaped.
 */
public class WhoamiTest extends StrutsJUnit4TestCase<Whoami> {

	@Test
	public void answersServerNameAndEscapedUserAgent() throws Exception {
		request.addHeader("User-Agent", "Mozilla/5.0 <Probe & Co>");
		executeAction("/whoami.do");
		assertEquals("localhost<br>mozilla/5.0 &lt;probe &amp; co&gt;", response.getContentAsString());
	}
}
