/*
 * Stand-in for the status page of Apache's mod_jk (the "status" worker, jkstatus?mime=xml), which the
 * EC2 scaling and metrics tools read. The page is computed from a mod_jk worker.properties file: the
 * request path "/<name>/jkstatus" names the file <folder>/<name>/worker.properties, the folder being
 * the first argument (default target/jk). Each "worker.<lb>.balance_workers=a, b" line gives a
 * <jk:balancer name="lb"> whose <jk:member>s carry the name and the "worker.<a>.host"/port values.
 */
package com.evrinex.stubs.jk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class JkStatusServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        File folder = new File(args.length > 1 ? args[1] : "target/jk");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> answer(ex, folder));
        server.start();
    }

    private static void answer(HttpExchange ex, File folder) throws IOException {
        String path = ex.getRequestURI().getPath();
        File workers = new File(new File(folder, path.replaceFirst("/jkstatus$", "")), "worker.properties");
        if (!path.endsWith("/jkstatus") || path.contains("..") || !workers.isFile()) {
            send(ex, 404, "no worker.properties for " + path);
            return;
        }
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(workers)) {
            props.load(in);
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
        xml.append("<jk:status xmlns:jk=\"http://tomcat.apache.org\">\n<jk:balancers>\n");
        for (String key : props.stringPropertyNames()) {
            if (!key.matches("worker\\.[^.]+\\.balance_workers")) {
                continue;
            }
            String balancer = key.split("\\.")[1];
            xml.append(" <jk:balancer name=\"").append(balancer).append("\">\n");
            for (String member : props.getProperty(key).split("\\s*,\\s*")) {
                if (member.trim().isEmpty()) {
                    continue;
                }
                xml.append("  <jk:member name=\"").append(member.trim()).append("\" host=\"")
                        .append(props.getProperty("worker." + member.trim() + ".host", "")).append("\" port=\"")
                        .append(props.getProperty("worker." + member.trim() + ".port", "")).append("\" />\n");
            }
            xml.append(" </jk:balancer>\n");
        }
        xml.append("</jk:balancers>\n</jk:status>\n");
        send(ex, 200, xml.toString());
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", status == 200 ? "text/xml" : "text/plain");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
