/*
 * Stand-in for the conversion service's REST translator (CVTranslator's REST path, com.evrinex.drg.cvws.server):
 *   GET result?url=<source DFF URL>&operation=<e.g. dff2dwg>&timeout=&viewtype=&structureonly=
 * answers at once with the output file's URL in CDATA, then, as the service does, converts in the background:
 * it reads the source DFF from the URL, writes the output file (a header naming the operation and options,
 * followed by the source) into the S3 server's bucket (the program's uploader, com.evrinex.uploader) under
 * Conversion/<operation>/<md5 of the source URL>.<target>, and calls back com.evrinex.drg.cv.api.callback.site.
 */
package com.evrinex.stubs.cv;

import com.evrinex.dragonfly.framework.persistence.FileFactory;
import com.evrinex.stubs.StubHttp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ConversionRestServer {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/result", ConversionRestServer::result);
        server.start();
    }

    static void result(HttpExchange ex) throws java.io.IOException {
        Map<String, List<String>> params = StubHttp.params(ex);
        String source = StubHttp.first(params, "url");
        String operation = StubHttp.first(params, "operation");
        if (source == null || operation == null || operation.indexOf('2') < 0) {
            StubHttp.send(ex, 400, "text/plain", "url and operation (e.g. dff2dwg) are required".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Properties settings = StubHttp.settings();
        String key = "Conversion/" + operation + "/" + StubHttp.sha256Hex(source).substring(0, 32) + "."
                + operation.substring(operation.indexOf('2') + 1);
        String output = settings.getProperty("com.evrinex.aws.s3.url.protocol", "http://") + settings.getProperty("com.evrinex.aws.s3.url")
                + "/" + settings.getProperty("com.evrinex.bucket") + "/" + key;
        String header = operation + " viewtype=" + StubHttp.first(params, "viewtype") + " structureonly="
                + StubHttp.first(params, "structureonly") + "\n";
        StubHttp.send(ex, 200, "text/xml", ("<result><url><![CDATA[" + output + "]]></url></result>").getBytes(StandardCharsets.UTF_8));
        new Thread(() -> convert(source, key, header, output, settings.getProperty("com.evrinex.drg.cv.api.callback.site"))).start();
    }

    static void convert(String source, String key, String header, String output, String callback) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(header.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = new URL(source).openStream()) {
                in.transferTo(out);
            }
            FileFactory.getUploaderInstance().upload(key, out.toByteArray());
            System.out.println("converted " + source + " -> " + output);
            if (callback != null && !callback.isEmpty()) {
                HttpURLConnection conn = (HttpURLConnection) new URL(callback + (callback.contains("?") ? "&" : "?") + "url="
                        + URLEncoder.encode(output, "UTF-8")).openConnection();
                System.out.println("callback " + callback + ": " + conn.getResponseCode());
            }
        } catch (Exception e) {
            System.out.println("conversion of " + source + " failed: " + e);
        }
    }
}
