/*
 * Stand-in for UpYun's REST file storage (the service of com.evrinex.upyun.api.url, used by
 * framework/persistence/UtilityUpYun) and for its CDN reads (ImageValidateMainCN's HEAD checks).
 * A file is at /bucket/path and kept as <data folder>/bucket/path. Signed requests carry
 * "Authorization: UpYun operator:md5(METHOD&URI&DATE&CONTENT_LENGTH&md5(password))" and a "Date"
 * header within 30 minutes; a wrong signature is refused with 401. Operators: the one of the settings
 * (com.evrinex.aws.access.id / com.evrinex.aws.secret.access.key) and those of
 * conf/upyun/operators.properties (name=password). Unsigned GET and HEAD are CDN reads of a file.
 *   GET /bucket/folder/  lists a folder: "name\tN|F\tsize\tmtime" lines (F a folder)
 *   GET|HEAD /bucket/file  the file;  PUT /bucket/file  writes it ("Mkdir: true" creates its folders),
 *   or copies the file named by "X-Upyun-Copy-Source";  DELETE /bucket/file  removes it.
 * Args: port [data folder, default target/upyun].
 */
package com.evrinex.stubs.upyun;

import com.evrinex.stubs.StubHttp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

public class UpYunServer {

    private static final long MAX_SKEW = 30 * 60 * 1000L;

    private final File dataDir;
    private final Properties operators = new Properties();

    public UpYunServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        Properties settings = StubHttp.settings();
        operators.setProperty(settings.getProperty("com.evrinex.aws.access.id", ""),
                settings.getProperty("com.evrinex.aws.secret.access.key", ""));
        File file = new File(System.getProperty("rootDir", "conf"), "upyun/operators.properties");
        if (file.isFile()) {
            try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                operators.load(in);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        UpYunServer upYun = new UpYunServer(new File(args.length > 1 ? args[1] : "target/upyun"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", ex -> {
            try {
                upYun.handle(ex);
            } catch (Exception e) {
                StubHttp.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        server.start();
        System.out.println("UpYun stand-in on " + args[0] + ", files under " + upYun.dataDir.getAbsolutePath());
    }

    private void handle(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod();
        String uri = ex.getRequestURI().getRawPath();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        File target = file(uri);
        if (target == null) {
            text(ex, 400, "bad path " + uri);
            return;
        }
        if (auth == null && ("GET".equals(method) || "HEAD".equals(method)) && target.isFile()) {
            sendFile(ex, method, target);
            return;
        }
        String refusal = checkSignature(ex, method, uri, auth);
        if (refusal != null) {
            text(ex, 401, refusal);
            return;
        }
        if ("PUT".equals(method)) {
            put(ex, target);
        } else if ("DELETE".equals(method)) {
            // This stub cannot delete a folder and answers 404, while UpYun deletes a folder once
            // it is empty.
            text(ex, target.isFile() && target.delete() ? 200 : 404, uri);
        } else if (target.isDirectory()) {
            list(ex, target);
        } else if (target.isFile()) {
            sendFile(ex, method, target);
        } else {
            text(ex, 404, "not found: " + uri);
        }
    }

    /**
     * Only the MD5 signature under the "UpYun " prefix is checked here; UpYun also takes HMAC-SHA1
     * signatures under "UPYUN ", which this stub refuses as missing authorization.
     */
    private String checkSignature(HttpExchange ex, String method, String uri, String auth) throws Exception {
        if (auth == null || !auth.startsWith("UpYun ") || auth.indexOf(':') < 0) {
            return "missing UpYun authorization";
        }
        String operator = auth.substring(6, auth.lastIndexOf(':'));
        String password = operators.getProperty(operator);
        if (password == null) {
            return "unknown operator " + operator;
        }
        String date = ex.getRequestHeaders().getFirst("Date");
        SimpleDateFormat rfc1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        rfc1123.setTimeZone(TimeZone.getTimeZone("GMT"));
        if (date == null || Math.abs(rfc1123.parse(date).getTime() - new Date().getTime()) > MAX_SKEW) {
            return "missing or stale Date";
        }
        String length = ex.getRequestHeaders().getFirst("Content-Length");
        String expected = md5(method + "&" + uri + "&" + date + "&" + (length == null ? "0" : length) + "&" + md5(password));
        return auth.substring(auth.lastIndexOf(':') + 1).equals(expected) ? null : "signature mismatch";
    }

    private void put(HttpExchange ex, File target) throws IOException {
        String copySource = ex.getRequestHeaders().getFirst("X-Upyun-Copy-Source");
        byte[] body = StubHttp.body(ex);
        File parent = target.getParentFile();
        if (!parent.isDirectory() && !("true".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Mkdir")) && parent.mkdirs())) {
            text(ex, 404, "folder missing (no Mkdir: true)");
            return;
        }
        if (copySource != null) {
            File source = file(copySource);
            if (source == null || !source.isFile()) {
                text(ex, 404, "copy source not found: " + copySource);
                return;
            }
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            Files.write(target.toPath(), body);
        }
        text(ex, 200, "");
    }

    private void list(HttpExchange ex, File folder) throws IOException {
        StringBuilder listing = new StringBuilder();
        File[] entries = folder.listFiles();
        java.util.Arrays.sort(entries);
        for (File entry : entries) {
            if (listing.length() > 0) {
                listing.append('\n');
            }
            listing.append(entry.getName()).append('\t').append(entry.isDirectory() ? "F" : "N").append('\t')
                    .append(entry.isDirectory() ? 0 : entry.length()).append('\t').append(entry.lastModified() / 1000);
        }
        text(ex, 200, listing.toString());
    }

    /**
     * A HEAD here gives only Content-Length, where UpYun's REST API also answers with
     * x-upyun-file-type, x-upyun-file-size and x-upyun-file-date headers.
     */
    private static void sendFile(HttpExchange ex, String method, File file) throws IOException {
        if ("HEAD".equals(method)) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
            ex.sendResponseHeaders(200, -1);
        } else {
            StubHttp.send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        }
    }

    /** The file of a "/bucket/path" URI under the data folder; null for a path leaving it. */
    private File file(String rawUri) throws IOException {
        String path = URLDecoder.decode(rawUri.replace("+", "%2B"), "UTF-8");
        for (String segment : path.split("/")) {
            if ("..".equals(segment)) {
                return null;
            }
        }
        return path.length() <= 1 ? null : new File(dataDir, path.substring(1));
    }

    private static void text(HttpExchange ex, int status, String text) throws IOException {
        StubHttp.send(ex, status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
