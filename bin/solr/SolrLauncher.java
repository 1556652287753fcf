import java.net.InetSocketAddress;
import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.apache.solr.servlet.CoreContainerProvider;
import org.apache.solr.servlet.SolrDispatchFilter;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * Runs the real Solr (solr-core from Maven Central) in Jetty on 127.0.0.1, at /solr, the way Solr's
 * own web.xml sets it up: the CoreContainerProvider listener and the SolrDispatchFilter on every
 * path. Started by bin/servers.d/30-solr.sh as a single-file program:
 *   java -Dsolr.solr.home=... -Dsolr.data.home=... -cp 'target/servers/solr/lib/*' bin/solr/SolrLauncher.java PORT
 */
public class SolrLauncher {
	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		Server server = new Server(new InetSocketAddress("127.0.0.1", port));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
		context.setContextPath("/solr");
		context.addEventListener(new CoreContainerProvider());
		context.addFilter(SolrDispatchFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		context.addServlet(DefaultServlet.class, "/");
		server.setHandler(context);
		server.start();
		server.join();
	}
}
