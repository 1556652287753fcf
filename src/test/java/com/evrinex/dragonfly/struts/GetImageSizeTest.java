/*
 * Serves a 7x3 PNG locally and checks that the image-size action answers its width and height as
 * "7, 3", with and without a query string on the source URL.
 */
package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Test;

/**
 * /getimagesize.do through struts.xml: "width, height" of the image at the source URL.
 */
public class GetImageSizeTest extends StrutsJUnit4TestCase<GetImageSizeAction> {

	@Test
	public void answersWidthAndHeight() throws Exception {
		HttpServer server = LocalHttp.serve("/img/probe.png", LocalHttp.png(7, 3));
		try {
			request.setParameter("source", "http://localhost:" + server.getAddress().getPort() + "/img/probe.png");
			executeAction("/getimagesize.do");
		} finally {
			server.stop(0);
		}
		// Width comes first: png(7, 3) makes an image 7 pixels wide and 3 high, so a swapped
		// answer would read "3, 7".
		assertEquals("7, 3", response.getContentAsString());
	}

	@Test
	public void answersWidthAndHeightForASourceWithAQuery() throws Exception {
		HttpServer server = LocalHttp.serve("/img/probe.png", LocalHttp.png(7, 3));
		try {
			request.setParameter("source", "http://localhost:" + server.getAddress().getPort() + "/img/probe.png?v=1");
			executeAction("/getimagesize.do");
		} finally {
			server.stop(0);
		}
		assertEquals("7, 3", response.getContentAsString());
	}
}
