package com.evrinex.dragonfly.struts;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

/**
 * Test helper: serves one body at one path on a free localhost port (the JDK's HttpServer), for the
 * actions that fetch a URL; and makes a small PNG to serve.
 */
final class LocalHttp {

	private LocalHttp() {
	}

	static HttpServer serve(String path, byte[] body) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext(path, exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	static byte[] png(int width, int height) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", bytes);
		return bytes.toByteArray();
	}
}
