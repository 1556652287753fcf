package com.evrinex.dragonfly.struts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Test helper: the web app of src/main/webapp (its web.xml, filters and servlets) in an embedded
 * Jetty on a free localhost port, with the classes of the test class path; and GET on it.
 */
public final class WebAppServer {

	private final Server server = new Server();

	public WebAppServer() throws Exception {
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("localhost");
		connector.setPort(0);
		server.addConnector(connector);
		WebAppContext context = new WebAppContext("src/main/webapp", "/");
		context.setParentLoaderPriority(true);
		context.setThrowUnavailableOnStartupException(true);
		server.setHandler(context);
		server.start();
	}

	public int port() {
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	/** The body of a GET of the path; an answer other than 200 throws. */
	public String get(String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port() + path).openConnection();
		if (connection.getResponseCode() != 200) {
			throw new IOException(path + " answered " + connection.getResponseCode());
		}
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			return new String(body.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	public void stop() throws Exception {
		server.stop();
	}
}
