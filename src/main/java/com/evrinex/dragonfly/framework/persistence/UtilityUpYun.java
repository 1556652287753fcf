package com.evrinex.dragonfly.framework.persistence;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Client of UpYun's REST file storage: reads, lists, writes and copies the files of one bucket.
 * The service is at the URL of the setting com.evrinex.upyun.api.url (e.g. http://localhost:8093);
 * a file is at URL/bucket/path. Each request is signed with UpYun's operator signature: header
 * "Authorization: UpYun operator:md5(METHOD&amp;/bucket/path&amp;DATE&amp;CONTENT_LENGTH&amp;md5(password))"
 * with the same RFC 1123 "Date" header.
 */
public class UtilityUpYun {

    private static final String API_URL = "com.evrinex.upyun.api.url";

    private static final String ENCODING = "UTF-8";

    private final String bucket;
    private final String operator;
    private final String password;
    private final String apiUrl;

    /**
     * @param bucket the bucket (UpYun "space") holding the files
     * @param operator the operator name
     * @param password the operator's password
     */
    public UtilityUpYun(String bucket, String operator, String password) {
        this.bucket = bucket;
        this.operator = operator;
        this.password = password;
        String url = PropertiesManager.getProperties().getProperty(API_URL, "");
        this.apiUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * Reads a file as UTF-8 text.
     * 
     * @param filePath path of the file in the bucket, e.g. /designs/a.dff
     * @return the file's content
     * @throws IOException if the file cannot be read
     */
    public String readFile(String filePath) throws IOException {
        return new String(readFileBytes(filePath), ENCODING);
    }

    /**
     * Reads a file's bytes as stored, for binary files such as images and archives.
     * 
     * @param filePath path of the file in the bucket
     * @return the file's content
     * @throws IOException if the file cannot be read
     */
    public byte[] readFileBytes(String filePath) throws IOException {
        HttpURLConnection connection = open("GET", filePath, 0);
        try {
            check(connection, filePath);
            return readAll(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Lists a folder: the paths of its files, and of its folders with a trailing "/".
     * 
     * @param dirPath path of the folder in the bucket
     * @return the paths of the folder's entries
     * @throws IOException if the folder cannot be read
     */
    public List<String> readDirToString(String dirPath) throws IOException {
        String folder = normalize(dirPath);
        if (!folder.endsWith("/")) {
            folder = folder + "/";
        }
        List<String> entries = new ArrayList<String>();
        // UpYun answers one entry a line: name, type (N file, F folder), size and time, tab-separated.
        for (String line : readFile(folder).split("\n")) {
            String[] fields = line.split("\t");
            if (fields.length < 2 || fields[0].length() == 0) {
                continue;
            }
            entries.add(folder + fields[0] + ("F".equals(fields[1]) ? "/" : ""));
        }
        return entries;
    }

    /**
     * Writes a file, creating its folders; an existing file is replaced.
     * 
     * @param filePath path of the file in the bucket
     * @param data the content, read to its end
     * @throws IOException if the file cannot be written
     */
    public void writeFile(String filePath, InputStream data) throws IOException {
        byte[] content = readAll(data);
        HttpURLConnection connection = open("PUT", filePath, content.length);
        try {
            connection.setRequestProperty("Mkdir", "true");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(content.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(content);
            } finally {
                out.close();
            }
            check(connection, filePath);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Copies a file within the bucket on the server (UpYun's "X-Upyun-Copy-Source" request).
     * 
     * @param sourcePath path of the file to copy
     * @param targetPath path of the copy
     * @throws IOException if the file cannot be copied
     */
    public void copyFile(String sourcePath, String targetPath) throws IOException {
        HttpURLConnection connection = open("PUT", targetPath, 0);
        try {
            connection.setRequestProperty("X-Upyun-Copy-Source", uri(sourcePath));
            connection.setRequestProperty("Mkdir", "true");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(0);
            connection.getOutputStream().close();
            check(connection, targetPath);
        } finally {
            connection.disconnect();
        }
    }

    /******************************* Private Helper functions ************************************/

    private HttpURLConnection open(String method, String path, long contentLength) throws IOException {
        if (StringUtil.isEmpty(apiUrl)) {
            throw new IOException("No UpYun service set: the setting " + API_URL + " is empty");
        }
        String uri = uri(path);
        SimpleDateFormat rfc1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        rfc1123.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = rfc1123.format(new Date());
        String signature = StringUtil.stringToMD5(method + "&" + uri + "&" + date + "&" + contentLength + "&"
                + StringUtil.stringToMD5(password));
        Logger.debug(UtilityUpYun.class, method + " " + apiUrl + uri);
        HttpURLConnection connection = (HttpURLConnection) new URL(apiUrl + uri).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Date", date);
        connection.setRequestProperty("Authorization", "UpYun " + operator + ":" + signature);
        return connection;
    }

    private static void check(HttpURLConnection connection, String path) throws IOException {
        int status = connection.getResponseCode();
        if (status / 100 != 2) {
            throw new IOException("UpYun answered " + status + " " + connection.getResponseMessage() + " for " + path);
        }
    }

    /** "/bucket/path" with each path segment URL-encoded. */
    private String uri(String path) throws IOException {
        StringBuilder uri = new StringBuilder("/").append(bucket);
        String normalized = normalize(path);
        for (String segment : normalized.substring(1).split("/", -1)) {
            uri.append('/').append(URLEncoder.encode(segment, ENCODING).replace("+", "%20"));
        }
        return uri.toString();
    }

    private static String normalize(String path) {
        String normalized = path == null ? "/" : path.replace('\\', '/');
        return normalized.startsWith("/") ? normalized : "/" + normalized;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] block = new byte[8192];
            int read;
            while ((read = in.read(block)) != -1) {
                out.write(block, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
