/*
 * Stand-in for the Seek catalog service that SeekAPIAccessorClient and CatalogResourceGenerator call
 * (com.evrinex.seek.api.server): the search API (/api/search/v1/pa/xml with full entries,
 * /api/search/v1/lite/xml with entries without their product) and the filters API
 * (/api/filters/v1/xml, the CATEGORYTAG values of the matching entries with their counts). It answers
 * from a catalog data folder holding one file per entry, each an <A:entry> element in the format the
 * answers carry (see SearchResponse); the folder is read on every request.
 *
 * Queries (q): "id:<id>", "categorytag:<tag>" (a trailing "*" matches a prefix), "<name>:<value>" for
 * any attribute, else words that must all appear in the title, summary or attribute values; "*" or
 * nothing matches everything. Matching ignores case. The site sends search queries encoded twice,
 * with startIndex and count inside q, so q is decoded until no escape is left and split before
 * each "&<name>=".
 *
 *   java com.evrinex.stubs.seek.SeekServer <port> <catalog data folder>
 */
package com.evrinex.stubs.seek;

import com.evrinex.stubs.StubHttp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SeekServer {

    private static final String NS = "xmlns:A=\"urn:evrinex:seek\"";

    private final File dir;

    public SeekServer(File dir) {
        this.dir = dir;
    }

    public static void main(String[] args) throws Exception {
        SeekServer seek = new SeekServer(new File(args[1]));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/api/search/v1/pa/xml", ex -> seek.search(ex, true));
        server.createContext("/api/search/v1/lite/xml", ex -> seek.search(ex, false));
        server.createContext("/api/filters/v1/xml", seek::filters);
        server.start();
    }

    /** One catalog entry: its text as stored, its fields and its attribute values by lower-case name. */
    public static class CatalogEntry {
        public String xml;
        public String id;
        public String title;
        public String feedId;
        public String summary;
        public String manufacturer;
        public int parts;
        public Map<String, List<String>> attributes = new LinkedHashMap<String, List<String>>();

        public List<String> values(String name) {
            List<String> list = attributes.get(name.toLowerCase(Locale.ROOT));
            return list == null ? new ArrayList<String>() : list;
        }
    }

    /** The entries of the data folder, in file name order. */
    public static List<CatalogEntry> entries(File dir) throws IOException {
        List<CatalogEntry> entries = new ArrayList<CatalogEntry>();
        File[] files = dir.listFiles((d, name) -> name.endsWith(".xml"));
        if (files == null) {
            return entries;
        }
        Arrays.sort(files);
        for (File file : files) {
            try {
                entries.add(parse(StubHttp.read(file)));
            } catch (Exception e) {
                throw new IOException("unreadable catalog entry " + file, e);
            }
        }
        return entries;
    }

    private static CatalogEntry parse(String text) throws Exception {
        CatalogEntry entry = new CatalogEntry();
        entry.xml = text.replaceFirst("^\\s*<\\?xml[^>]*\\?>\\s*", "").trim();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(entry.xml)))
                .getDocumentElement();
        entry.id = text(root, "id");
        entry.title = text(root, "title");
        entry.feedId = text(root, "feedId");
        entry.summary = text(root, "summary");
        NodeList all = root.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            String name = local(e);
            if (name.equals("product")) {
                entry.manufacturer = e.getAttribute("manufacturer");
            } else if (name.equals("part")) {
                entry.parts++;
            } else if (name.equals("attribute")) {
                List<String> values = entry.attributes.computeIfAbsent(e.getAttribute("name").toLowerCase(Locale.ROOT),
                        k -> new ArrayList<String>());
                for (Element v : children(e, "value")) {
                    values.add(v.getTextContent().trim());
                }
            }
        }
        return entry;
    }

    private void search(HttpExchange ex, boolean full) throws IOException {
        Map<String, String> query = query(ex);
        List<CatalogEntry> found = match(entries(dir), query.get("q"));
        int start = number(query.get("startIndex"), 0);
        int count = number(query.get("count"), found.size());
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<A:feed ").append(NS).append(" resultCount=\"").append(found.size()).append("\">\n");
        for (int i = Math.max(start, 0); i < found.size() && i < start + count; i++) {
            CatalogEntry e = found.get(i);
            if (full) {
                sb.append(e.xml).append('\n');
            } else {
                sb.append("<A:entry>").append(element("id", e.id)).append(element("title", e.title))
                        .append(element("feedId", e.feedId)).append(element("summary", e.summary))
                        .append("</A:entry>\n");
            }
        }
        sb.append("</A:feed>\n");
        StubHttp.send(ex, 200, "text/xml; charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void filters(HttpExchange ex) throws IOException {
        Map<String, Integer> buckets = new LinkedHashMap<String, Integer>();
        for (CatalogEntry e : match(entries(dir), query(ex).get("q"))) {
            for (String tag : e.values("categorytag")) {
                buckets.merge(tag, 1, Integer::sum);
            }
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<A:filters ").append(NS).append(">\n");
        if (!buckets.isEmpty()) {
            sb.append("<A:filter name=\"CATEGORYTAG\">\n");
            for (Map.Entry<String, Integer> b : buckets.entrySet()) {
                sb.append("<A:bucket count=\"").append(b.getValue()).append("\">").append(escape(b.getKey()))
                        .append("</A:bucket>\n");
            }
            sb.append("</A:filter>\n");
        }
        sb.append("</A:filters>\n");
        StubHttp.send(ex, 200, "text/xml; charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The request's parameters, with q decoded until no escape is left and the parameters inside it taken out. */
    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> query = new LinkedHashMap<String, String>();
        for (Map.Entry<String, List<String>> p : StubHttp.params(ex).entrySet()) {
            query.put(p.getKey(), p.getValue().get(0));
        }
        String q = query.get("q");
        for (int i = 0; q != null && i < 3 && q.matches("(?s).*%[0-9a-fA-F]{2}.*"); i++) {
            q = URLDecoder.decode(q, "UTF-8");
        }
        if (q != null) {
            String[] parts = q.split("&(?=[A-Za-z]+=)");
            q = parts[0];
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                if (eq > 0) {
                    query.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
                }
            }
        }
        query.put("q", q);
        return query;
    }

    public static List<CatalogEntry> match(List<CatalogEntry> entries, String q) {
        List<CatalogEntry> found = new ArrayList<CatalogEntry>();
        String query = q == null ? "" : q.trim().toLowerCase(Locale.ROOT);
        int colon = query.indexOf(':');
        for (CatalogEntry e : entries) {
            boolean ok;
            if (query.isEmpty() || query.equals("*")) {
                ok = true;
            } else if (colon > 0 && !query.contains(" ")) {
                String field = query.substring(0, colon);
                String value = query.substring(colon + 1);
                List<String> values = field.equals("id") ? Arrays.asList(e.id) : e.values(field);
                ok = false;
                for (String v : values) {
                    ok |= matches(v, value);
                }
            } else {
                StringBuilder text = new StringBuilder().append(e.title).append(' ').append(e.summary);
                for (List<String> values : e.attributes.values()) {
                    text.append(' ').append(String.join(" ", values));
                }
                String haystack = text.toString().toLowerCase(Locale.ROOT);
                ok = true;
                for (String word : query.split("\\s+")) {
                    ok &= haystack.contains(word);
                }
            }
            if (ok) {
                found.add(e);
            }
        }
        return found;
    }

    private static boolean matches(String value, String pattern) {
        String v = value == null ? "" : value.toLowerCase(Locale.ROOT);
        if (pattern.endsWith("*")) {
            String prefix = pattern.substring(0, pattern.length() - 1);
            return v.startsWith(prefix) && (prefix.isEmpty() || !prefix.endsWith("/") || v.length() > prefix.length());
        }
        return v.equals(pattern);
    }

    private static int number(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String element(String name, String text) {
        return text == null ? "" : "<A:" + name + ">" + escape(text) + "</A:" + name + ">";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String local(Node node) {
        String name = node.getNodeName();
        return name.substring(name.indexOf(':') + 1);
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && local(n).equals(name)) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static String text(Element parent, String name) {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0).getTextContent().trim();
    }
}
