/*
 * Talks to a remote API by posting form-encoded fields to baseUrl/<method> and reading an XML
 * reply. Each public call fills a parameter map and passes it, with a method name, to apiCall.
 * apiCall adds the api key and format=xml, sends List values as JSON arrays, parses the reply and
 * returns its root element, wrapping any failure in a RuntimeException. allMappings and mappings
 * walk the reply's mapping, identifiers and identifier elements through getNodeList. map and unmap
 * only send a primary key with one or many identifiers.
 */
package com.evrinex.dragonfly.framework.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Utility for RPX API integration
 */
public class RPX {
    /**
     * Sent URL-encoded as the first form field of every call; if it is null, URLEncoder throws and
     * apiCall turns that into a RuntimeException.
     */
    private String apiKey;
    /**
     * Joined to the method name with a single slash, e.g. a base of /api and method map give
     * /api/map.
     */
    private String baseUrl;

    /**
     * Constructor with api key and base url
     * @param apiKey
     * @param baseUrl
     */
    public RPX(String apiKey, String baseUrl) {
        this.apiKey = apiKey;
        this.baseUrl = baseUrl;
    }

    public String getApiKey() {
        return this.apiKey;
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    // authInfo method access
    public Element authInfo(String token) {
        Map params = new HashMap();
        params.put("token", token);
        // The root element is returned as is, so checking its stat attribute and children is left
        // to the caller.
        return apiCall("auth_info", params);
    }

    public HashMap allMappings() {
        Map params = new HashMap();
        HashMap mappings = new HashMap();
        Element response = apiCall("all_mappings", params);
        NodeList mappingNodes = getNodeList("mapping", response);
        // getNodeList gives null when the reply has no mapping element, and the loop's null test
        // turns that into an empty map.
        for (int i = 0; mappingNodes != null && i < mappingNodes.getLength(); i++) {
            Element node = (Element) mappingNodes.item(i);
            List identifiers = new ArrayList();
            // If a mapping has no identifiers element, or that element holds no identifier,
            // getNodeList returns null and a NullPointerException follows.
            Element identifierList = (Element) getNodeList("identifiers", node).item(0);
            NodeList identifierNodes = getNodeList("identifier", identifierList);
            for (int idNodeIndex = 0; idNodeIndex < identifierNodes.getLength(); idNodeIndex++) {
                Element identNode = (Element) identifierNodes.item(idNodeIndex);
                // Takes the text of each identifier's first child; an empty identifier element has
                // no child and also throws.
                identifiers.add(identNode.getFirstChild().getNodeValue());
            }
            // Keyed by the text of the first primary_key element, so a primary key that appears
            // twice keeps only the last identifier list.
            mappings.put(node.getElementsByTagName("primary_key").item(0).getFirstChild().getNodeValue(), identifiers);
        }
        return mappings;
    }

    /**
     * Zero matches give null rather than an empty list, so every caller has to test for null
     * before use.
     */
    private NodeList getNodeList(String tagname, Element m_element) {
        NodeList nl = m_element.getElementsByTagName(tagname);
        if (nl != null && nl.getLength() > 0) {
            return nl;
        }
        return null;
    }

    /**
     * mapping retrieval method
     * @param identifier
     * @return list of mapping methods
     */
    public List mappings(Object identifier) {
        Map params = new HashMap();
        List mappings = new ArrayList();

        // A List is copied to an ArrayList so apiCall sends it as a JSON array, e.g. [a, b] goes
        // out URL-encoded as identifier=["a","b"]; any other value is sent as its String.valueOf
        // text.
        if (identifier instanceof List) {
            params.put("identifier", new ArrayList((List) identifier));
        } else {
            params.put("identifier", identifier);
        }
        Element response = apiCall("mappings", params);
        NodeList mappingNodes = getNodeList("mapping", response);
        for (int i = 0; mappingNodes != null && i < mappingNodes.getLength(); i++) {
            Element node = (Element) mappingNodes.item(i);
            List identifiers = new ArrayList();
            Element identifierList = (Element) getNodeList("identifiers", node).item(0);
            NodeList identifierNodes = getNodeList("identifier", identifierList);
            for (int idNodeIndex = 0; idNodeIndex < identifierNodes.getLength(); idNodeIndex++) {
                Element identNode = (Element) identifierNodes.item(idNodeIndex);
                identifiers.add(identNode.getFirstChild().getNodeValue());
            }
            // Unlike allMappings, results keep reply order and carry no primary key.
            mappings.add(identifiers);
        }
        return mappings;
    }

    // map method
    public void map(String primaryKey, Object identifier) {
        Map params = new HashMap();
        params.put("primary_key", primaryKey);
        if (identifier instanceof List)
            params.put("identifier", new ArrayList((List) identifier));
        else
            params.put("identifier", identifier);
        // The reply is not inspected; only transport and parse errors surface, as
        // RuntimeException.
        Element response = apiCall("map", params);
    }

    // unmap method
    public void unmap(String primaryKey, Object identifier) {
        Map params = new HashMap();
        params.put("primary_key", primaryKey);
        if (identifier instanceof List)
            params.put("identifier", new ArrayList((List) identifier));
        else
            params.put("identifier", identifier);
        Element response = apiCall("unmap", params);
    }

    /**
     * Posts the parameters, the api key and format=xml to baseUrl/method and returns the root
     * element of the XML reply (&lt;rsp stat="ok|fail"&gt;...). A List value is sent as a JSON array.
     */
    private Element apiCall(String method, Map params) {
        try {
            // format=xml makes the reply readable by the XML parser below; the other parameters
            // follow in HashMap order.
            StringBuilder data = new StringBuilder("apiKey=").append(URLEncoder.encode(apiKey, "UTF-8")).append("&format=xml");
            for (Object o : params.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                Object value = e.getValue() instanceof List ? new JSONArray((List) e.getValue()).toString() : e.getValue();
                data.append('&').append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + "/" + method).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(data.toString().getBytes("UTF-8"));
            out.close();
            // getInputStream throws IOException for an HTTP error status, so such replies end as
            // RuntimeException without being parsed.
            InputStream in = conn.getInputStream();
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // A reply that carries a DOCTYPE declaration is rejected by the parser and
                // surfaces as RuntimeException.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                return factory.newDocumentBuilder().parse(in).getDocumentElement();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new RuntimeException("RPX " + method + " call failed: " + e.getMessage(), e);
        }
    }

    public static void main(String args[]) {

    }
}
