package com.evrinex.dragonfly.pages;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.component.AbstractLifeCycle;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Test helper: the web app of src/main/webapp (web.xml, its filters, the page URLs of
 * WEB-INF/urlrewrite.xml and their JSP views) in an embedded Jetty with JSP on a free localhost port;
 * and GET on it.
 */
final class PagesServer {

	private final Server server = new Server();

	PagesServer() throws Exception {
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("localhost");
		connector.setPort(0);
		server.addConnector(connector);
		final WebAppContext context = new WebAppContext("src/main/webapp", "/");
		context.setParentLoaderPriority(true);
		context.setThrowUnavailableOnStartupException(true);
		// JSP support, as the jetty-maven-plugin gives it: Jasper's initializer runs before the servlets start
		context.addBean(new AbstractLifeCycle() {
			@Override
			protected void doStart() throws Exception {
				new JettyJasperInitializer().onStartup(null, context.getServletContext());
			}
		}, true);
		server.setHandler(context);
		server.start();
	}

	int port() {
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	/** The status and body of a GET of the path, redirects not followed. */
	String[] get(String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:"
				+ ((ServerConnector) server.getConnectors()[0]).getLocalPort() + path).openConnection();
		connection.setInstanceFollowRedirects(false);
		int status = connection.getResponseCode();
		if (status >= 300 && status < 400) {
			return new String[] { String.valueOf(status), connection.getHeaderField("Location") };
		}
		try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				in.transferTo(body);
			}
			return new String[] { String.valueOf(status), new String(body.toByteArray(), StandardCharsets.UTF_8) };
		}
	}

	/** The body of a GET of the path; an answer other than 200 fails with its body. */
	String page(String path) throws IOException {
		String[] answer = get(path);
		if (!"200".equals(answer[0])) {
			throw new IOException(path + " answered " + answer[0] + ": " + answer[1]);
		}
		return answer[1];
	}

	void stop() throws Exception {
		server.stop();
	}
}
