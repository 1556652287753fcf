/*
 * Stand-in for the Splunk event collector that SplunkManager posts to
 * (com.evrinex.dragonfly.social.splunkApi): a POST of a JSON array of events, each carrying afc,
 * sub_system, index and timestamp. Each event is appended as one line to <index>.jsonl in the data
 * folder named by com.evrinex.dragonfly.social.splunkDataDir; an event without afc or index is
 * refused (400). GET /search?index=..[&field=value...] answers the stored events of that index
 * whose fields equal the given values, as a JSON array (for reading back what was sent).
 *
 *   java com.evrinex.stubs.splunk.SplunkServer <port>
 */
package com.evrinex.stubs.splunk;

import com.evrinex.stubs.StubHttp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplunkServer {

    private final File dir;

    public SplunkServer(File dir) {
        this.dir = dir;
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        File dir = new File(StubHttp.settings().getProperty("com.evrinex.dragonfly.social.splunkDataDir", "target/splunk"));
        dir.mkdirs();
        SplunkServer splunk = new SplunkServer(dir);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", splunk::handle);
        server.start();
        System.out.println("Splunk stand-in on " + port + ", events in " + dir);
    }

    /**
     * This stub takes a request on any path, and without any token, as an event post, unlike
     * Splunk's HTTP Event Collector, which serves /services/collector and refuses a request that
     * lacks an "Authorization: Splunk <token>" header.
     */
    private void handle(HttpExchange ex) throws IOException {
        try {
            if ("POST".equals(ex.getRequestMethod())) {
                JSONArray events = new JSONArray(new String(StubHttp.body(ex), StandardCharsets.UTF_8));
                for (int i = 0; i < events.length(); i++) {
                    JSONObject event = events.getJSONObject(i);
                    if (event.optString("afc").isEmpty() || event.optString("index").isEmpty()) {
                        StubHttp.json(ex, 400, new JSONObject().put("text", "afc and index required").put("code", 6));
                        return;
                    }
                }
                synchronized (this) {
                    for (int i = 0; i < events.length(); i++) {
                        JSONObject event = events.getJSONObject(i);
                        Files.write(file(event.getString("index")).toPath(), (event + "\n").getBytes(StandardCharsets.UTF_8),
                                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                    }
                }
                StubHttp.json(ex, 200, new JSONObject().put("text", "Success").put("code", 0).put("events", events.length()));
            } else if (ex.getRequestURI().getPath().equals("/search")) {
                Map<String, List<String>> p = StubHttp.params(ex);
                String index = StubHttp.first(p, "index");
                JSONArray found = new JSONArray();
                File file = index == null ? null : file(index);
                if (file != null && file.isFile()) {
                    for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                        JSONObject event = new JSONObject(line);
                        boolean match = true;
                        for (String name : p.keySet()) {
                            match &= StubHttp.first(p, name).equals(event.optString(name, null));
                        }
                        if (match) {
                            found.put(event);
                        }
                    }
                }
                StubHttp.json(ex, 200, found);
            } else {
                StubHttp.json(ex, 404, new JSONObject().put("text", "not found"));
            }
        } catch (Exception e) {
            StubHttp.json(ex, 400, new JSONObject().put("text", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private File file(String index) {
        return new File(dir, index.replaceAll("[^A-Za-z0-9_.-]", "_") + ".jsonl");
    }
}
