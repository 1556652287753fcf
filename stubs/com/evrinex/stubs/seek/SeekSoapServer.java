/*
 * Stand-in for the Seek SOAP services that the generated XFire clients com.evrinex.site.service.impl.SearchServiceImpl
 * and TaxonomyServiceImpl call (com.evrinex.seek.soap.url + SearchServiceService / TaxonomyServiceService):
 * document/literal wrapped SOAP 1.1 in the namespace http://service.site.evrinex.com/, parameters in0..inN, the
 * answer in the element out, the beans written with the unqualified element names of the site.service.data
 * *XFireType classes. It answers from the same catalog data folder as the Seek catalog stand-in (SeekServer),
 * read on every request.
 *
 * SearchService:
 *   execute(source, query, category, filters[], sortKey, sortDir, startAt, maxResults): the entries matching the
 *     query (SeekServer's query rules), of the feed source, under the category tag, with every "name:value"
 *     filter, sorted by title or by an attribute, paged; resultCount is the number before paging.
 *   executeQuery(query): all entries matching the query.
 *   getQueryCategories(query): one categoryNode "categorytag" with the tags of the matching entries and counts.
 *   getCategory(query, category, filters[], ...): one categoryNode for the category with its child tags among the
 *     matching entries and their counts.
 *   getContentDetails(id): the entry with its parts and their attributes; no out when there is no such entry.
 * TaxonomyService (over the category tags of all entries, their parent levels included):
 *   getChildren(tag): the tags one level below, comma-separated ("" for the top level).
 *   getSiblings(tag): the other tags with the same parent, comma-separated.
 * Any other operation gets a SOAP fault.
 *
 *   java com.evrinex.stubs.seek.SeekSoapServer <port> <catalog data folder>
 */
package com.evrinex.stubs.seek;

import com.evrinex.stubs.StubHttp;
import com.evrinex.stubs.seek.SeekServer.CatalogEntry;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class SeekSoapServer {

    private static final String NS = "http://service.site.evrinex.com/";

    private final File dir;

    public SeekSoapServer(File dir) {
        this.dir = dir;
    }

    public static void main(String[] args) throws Exception {
        SeekSoapServer soap = new SeekSoapServer(new File(args[1]));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/seek/soap/SearchServiceService", soap::handle);
        server.createContext("/seek/soap/TaxonomyServiceService", soap::handle);
        server.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        String operation = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(StubHttp.body(ex)))
                    .getDocumentElement();
            // The envelope's namespace and any Header entries are never checked, so a wrong
            // envelope version or a mustUnderstand header still gets an answer, whereas SOAP 1.1
            // calls for a VersionMismatch or MustUnderstand fault in those cases.
            Element call = first(first(envelope));
            operation = call.getLocalName();
            List<Element> in = elements(call);
            String out = answer(ex.getRequestURI().getPath().endsWith("TaxonomyServiceService"), operation, in);
            String body = "<ns1:" + operation + "Response xmlns:ns1=\"" + NS + "\">"
                    + (out == null ? "" : "<ns1:out>" + out + "</ns1:out>") + "</ns1:" + operation + "Response>";
            send(ex, 200, body);
        } catch (Exception e) {
            send(ex, 500, "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                    + escape(operation + ": " + e) + "</faultstring></soap:Fault>");
        }
    }

    private String answer(boolean taxonomy, String operation, List<Element> in) throws IOException {
        List<CatalogEntry> all = SeekServer.entries(dir);
        if (taxonomy && operation.equals("getChildren")) {
            return escape(String.join(",", children(tags(all), text(in, 0))));
        }
        if (taxonomy && operation.equals("getSiblings")) {
            String tag = text(in, 0);
            List<String> siblings = children(tags(all), parent(tag));
            siblings.remove(tag);
            return escape(String.join(",", siblings));
        }
        if (taxonomy) {
            throw new IllegalArgumentException("no such operation");
        }
        switch (operation) {
        case "execute": {
            List<CatalogEntry> found = select(all, text(in, 1), text(in, 0), text(in, 2), list(in, 3));
            sort(found, text(in, 4), text(in, 5));
            int start = Math.max(number(text(in, 6)), 0);
            int max = number(text(in, 7));
            List<CatalogEntry> page = found.subList(Math.min(start, found.size()),
                    max > 0 ? Math.min(start + max, found.size()) : found.size());
            return results(text(in, 1), page, found.size());
        }
        case "executeQuery": {
            List<CatalogEntry> found = SeekServer.match(all, text(in, 0));
            return results(text(in, 0), found, found.size());
        }
        case "getQueryCategories": {
            Map<String, Integer> counts = new TreeMap<String, Integer>();
            for (CatalogEntry e : SeekServer.match(all, text(in, 0))) {
                for (String tag : e.values("categorytag")) {
                    counts.merge(tag, 1, Integer::sum);
                }
            }
            return "<categoryNodes>" + categoryNode("categorytag", "Category", counts) + "</categoryNodes>";
        }
        case "getCategory": {
            String category = text(in, 1);
            Map<String, Integer> counts = new TreeMap<String, Integer>();
            for (CatalogEntry e : select(all, text(in, 0), null, category, list(in, 2))) {
                for (String tag : e.values("categorytag")) {
                    String child = childOf(tag, category);
                    if (child != null) {
                        counts.merge(child, 1, Integer::sum);
                    }
                }
            }
            return "<categoryNode>" + categoryNode(category, category, counts) + "</categoryNode>";
        }
        case "getContentDetails":
            for (CatalogEntry e : all) {
                if (e.id.equalsIgnoreCase(text(in, 0))) {
                    return details(e);
                }
            }
            return null;
        default:
            throw new IllegalArgumentException("no such operation");
        }
    }

    /** Entries matching the query, of the feed, under the category, with every name:value filter. */
    private static List<CatalogEntry> select(List<CatalogEntry> all, String query, String source, String category,
            List<String> filters) {
        List<CatalogEntry> found = new ArrayList<CatalogEntry>();
        for (CatalogEntry e : SeekServer.match(all, query)) {
            boolean ok = isEmpty(source) || source.equalsIgnoreCase(e.feedId);
            if (!isEmpty(category)) {
                boolean under = false;
                for (String tag : e.values("categorytag")) {
                    under |= tag.equalsIgnoreCase(category)
                            || tag.toLowerCase(Locale.ROOT).startsWith(category.toLowerCase(Locale.ROOT) + "/");
                }
                ok &= under;
            }
            for (String filter : filters) {
                int colon = filter.indexOf(':');
                if (colon > 0) {
                    boolean has = false;
                    for (String v : e.values(filter.substring(0, colon))) {
                        has |= v.equalsIgnoreCase(filter.substring(colon + 1));
                    }
                    ok &= has;
                }
            }
            if (ok) {
                found.add(e);
            }
        }
        return found;
    }

    private static void sort(List<CatalogEntry> entries, String key, String dir) {
        if (isEmpty(key)) {
            return;
        }
        Comparator<CatalogEntry> order = Comparator.comparing(e -> {
            List<String> values = e.values(key);
            String v = key.equalsIgnoreCase("title") ? e.title : values.isEmpty() ? "" : values.get(0);
            return v == null ? "" : v.toLowerCase(Locale.ROOT);
        });
        entries.sort("desc".equalsIgnoreCase(dir) ? order.reversed() : order);
    }

    private static String results(String query, List<CatalogEntry> hits, int total) {
        StringBuilder sb = new StringBuilder();
        sb.append(element("decodedQuery", query));
        for (CatalogEntry e : hits) {
            sb.append("<hitsNode>").append(element("contentSource", e.feedId)).append(element("id", e.id))
                    .append(element("manufacturer", e.manufacturer)).append(element("title", e.title))
                    .append("</hitsNode>");
        }
        sb.append(element("queryString", query)).append(element("resultCount", String.valueOf(total)));
        return sb.toString();
    }

    private static String categoryNode(String category, String label, Map<String, Integer> counts) {
        StringBuilder sb = new StringBuilder();
        sb.append(element("category", category)).append(element("categoryLabel", label));
        for (Map.Entry<String, Integer> c : counts.entrySet()) {
            sb.append("<values>").append(element("count", String.valueOf(c.getValue()))).append(element("id", c.getKey()))
                    .append(element("name", c.getKey().substring(c.getKey().lastIndexOf('/') + 1))).append("</values>");
        }
        return sb.toString();
    }

    /** The entry with its parts, each with the attributes of its A:part element. */
    private static String details(CatalogEntry e) throws IOException {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(e.xml))).getDocumentElement();
        } catch (Exception x) {
            throw new IOException(x);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(element("content", e.summary)).append(element("feedId", e.feedId)).append(element("id", e.id))
                .append(element("manufacturer", e.manufacturer));
        List<Element> parts = new ArrayList<Element>();
        collect(root, "part", parts);
        for (int i = 0; i < parts.size(); i++) {
            sb.append("<parts>");
            for (Element a : elements(parts.get(i))) {
                if (!local(a).equals("attribute")) {
                    continue;
                }
                List<Element> values = elements(a);
                sb.append("<attributes>").append(element("isNumeric", String.valueOf(Boolean.parseBoolean(a.getAttribute("numeric")))))
                        .append(element("label", a.getAttribute("displayName"))).append(element("name", a.getAttribute("name")))
                        .append(element("value", values.isEmpty() ? "" : values.get(0).getTextContent().trim()))
                        .append("</attributes>");
            }
            sb.append(element("title", e.title + " " + (i + 1))).append(element("type", "part")).append("</parts>");
        }
        sb.append(element("resultCount", String.valueOf(parts.size()))).append(element("title", e.title));
        return sb.toString();
    }

    /** The category tags of the entries with all their parent levels. */
    private static TreeSet<String> tags(List<CatalogEntry> entries) {
        TreeSet<String> tags = new TreeSet<String>();
        for (CatalogEntry e : entries) {
            for (String tag : e.values("categorytag")) {
                for (int i = tag.indexOf('/'); i > 0; i = tag.indexOf('/', i + 1)) {
                    tags.add(tag.substring(0, i));
                }
                tags.add(tag);
            }
        }
        return tags;
    }

    private static List<String> children(TreeSet<String> tags, String parent) {
        List<String> children = new ArrayList<String>();
        for (String tag : tags) {
            if (parent(tag).equalsIgnoreCase(parent == null ? "" : parent)) {
                children.add(tag);
            }
        }
        return children;
    }

    private static String parent(String tag) {
        int slash = tag == null ? -1 : tag.lastIndexOf('/');
        return slash < 0 ? "" : tag.substring(0, slash);
    }

    /** The tag one level below the category on the way to the tag, or null when the tag is not under it. */
    private static String childOf(String tag, String category) {
        String prefix = isEmpty(category) ? "" : category + "/";
        if (!tag.toLowerCase(Locale.ROOT).startsWith(prefix.toLowerCase(Locale.ROOT)) || tag.length() == prefix.length()) {
            return null;
        }
        int slash = tag.indexOf('/', prefix.length());
        return slash < 0 ? tag : tag.substring(0, slash);
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
        StubHttp.send(ex, status, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String text(List<Element> in, int index) {
        return index < in.size() ? in.get(index).getTextContent().trim() : null;
    }

    private static List<String> list(List<Element> in, int index) {
        List<String> values = new ArrayList<String>();
        if (index < in.size()) {
            for (Element item : elements(in.get(index))) {
                values.add(item.getTextContent().trim());
            }
        }
        return values;
    }

    private static int number(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String element(String name, String text) {
        return text == null ? "" : "<" + name + ">" + escape(text) + "</" + name + ">";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String local(Node node) {
        String name = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
        return name.substring(name.indexOf(':') + 1);
    }

    private static Element first(Element parent) {
        List<Element> children = elements(parent);
        if (children.isEmpty()) {
            throw new IllegalArgumentException("no " + parent.getNodeName() + " content");
        }
        // the SOAP body, or the wrapper element of the call
        for (Element e : children) {
            if (!local(e).equals("Header")) {
                return e;
            }
        }
        return children.get(0);
    }

    private static List<Element> elements(Element parent) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static void collect(Element parent, String name, List<Element> found) {
        for (Element e : elements(parent)) {
            if (local(e).equals(name)) {
                found.add(e);
            }
            collect(e, name, found);
        }
    }
}
