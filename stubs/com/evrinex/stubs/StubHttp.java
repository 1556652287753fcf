/*
 * Helpers shared by the HTTP stand-ins in com.evrinex.stubs.* (not a stand-in itself): request
 * parameters from the query string and a form body, JSON answers, the settings file the program
 * reads (-DrootDir/-DpropertyFile, default conf/dragonfly.properties) and JSON files of a data folder.
 */
package com.evrinex.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class StubHttp {

    private StubHttp() {
    }

    /** The program's settings file. */
    public static Properties settings() throws IOException {
        String root = System.getProperty("rootDir", "conf");
        String file = System.getProperty("propertyFile", "dragonfly.properties");
        Properties props = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(new File(root, file)), StandardCharsets.UTF_8)) {
            props.load(in);
        }
        return props;
    }

    /** Parameters of the query string and of an x-www-form-urlencoded body, each name with all its values. */
    public static Map<String, List<String>> params(HttpExchange ex) throws IOException {
        Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        parse(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body(ex), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    public static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parse(String query, Map<String, List<String>> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public static String first(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public static List<String> all(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null ? new ArrayList<String>() : values;
    }

    public static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void json(HttpExchange ex, int status, Object json) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
    }

    public static String sha256Hex(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of a data file, or null when it does not exist. */
    public static String read(File file) throws IOException {
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    /** Writes a data file through a temporary file, so a reader never sees half of it. */
    public static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        File tmp = new File(file.getPath() + ".tmp");
        Files.write(tmp.toPath(), text.getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }
}
