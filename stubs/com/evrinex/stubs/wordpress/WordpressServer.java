/*
 * Stand-in for the Wordpress CMS that serves the site's page fragments (pages/WordpressContentManager
 * and WordpressPages: header, footer, home content, meta and content pages, each fetched by POST or GET
 * at <com.evrinex.dragonfly.framework.util.wordpress.host><folder>/...). A request path is answered with
 * the file of the same path under com.evrinex.dragonfly.framework.util.wordpress.dataDir (a path ending
 * in "/" with its index.html), in which each ${name} is replaced by the request's parameter of that name
 * ("" when absent); a path with no file is answered 404, as Wordpress answers an unknown page.
 *
 *   java com.evrinex.stubs.wordpress.WordpressServer <port>
 */
package com.evrinex.stubs.wordpress;

import com.evrinex.stubs.StubHttp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WordpressServer {

    private static final Pattern PARAMETER = Pattern.compile("\\$\\{([A-Za-z0-9_.-]+)\\}");

    private final File dataDir;

    public WordpressServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws Exception {
        File dataDir = new File(StubHttp.settings().getProperty("com.evrinex.dragonfly.framework.util.wordpress.dataDir", "conf/wordpress"));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        final WordpressServer wordpress = new WordpressServer(dataDir);
        server.createContext("/", ex -> {
            try {
                wordpress.answer(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, String.valueOf(e));
            }
        });
        server.start();
        System.out.println("Wordpress stand-in on " + args[0] + " serving " + dataDir.getAbsolutePath());
    }

    private void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        File file = new File(dataDir, path.endsWith("/") ? path + "index.html" : path);
        if (path.contains("..") || !file.isFile()) {
            send(ex, 404, "no page " + path);
            return;
        }
        Map<String, List<String>> params = StubHttp.params(ex);
        String page = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        Matcher matcher = PARAMETER.matcher(page);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            List<String> values = params.get(matcher.group(1));
            matcher.appendReplacement(out, Matcher.quoteReplacement(values == null || values.isEmpty() ? "" : values.get(0)));
        }
        matcher.appendTail(out);
        send(ex, 200, out.toString());
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
