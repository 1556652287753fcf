/*
 * Serves a generated 5x4 PNG from a local server and checks that the get-content action returns
 * the same bytes typed image/png, both for a plain URL and for one with a query string.
 */
package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Test;

/**
 * /getcontent.do through struts.xml: hands back the bytes of the source URL, typed by its suffix.
 */
public class GetContentTest extends StrutsJUnit4TestCase<GetContentAction> {

	@Test
	public void proxiesTheSourceBytes() throws Exception {
		byte[] png = LocalHttp.png(5, 4);
		HttpServer server = LocalHttp.serve("/img/probe.png", png);
		try {
			request.setParameter("source", "http://localhost:" + server.getAddress().getPort() + "/img/probe.png");
			executeAction("/getcontent.do");
		} finally {
			// Stopped in finally so a failing action does not leave the port bound; the response
			// is already filled when the asserts run.
			server.stop(0);
		}
		assertEquals("image/png", response.getContentType());
		assertArrayEquals(png, response.getContentAsByteArray());
	}

	@Test
	public void typesASourceWithAQueryByItsPath() throws Exception {
		byte[] png = LocalHttp.png(5, 4);
		HttpServer server = LocalHttp.serve("/img/probe.png", png);
		try {
			// The ?v=1 suffix must not change the typing: the type still comes from the path's
			// .png.
			request.setParameter("source", "http://localhost:" + server.getAddress().getPort() + "/img/probe.png?v=1");
			executeAction("/getcontent.do");
		} finally {
			server.stop(0);
		}
		assertEquals("image/png", response.getContentType());
		assertArrayEquals(png, response.getContentAsByteArray());
	}
}
