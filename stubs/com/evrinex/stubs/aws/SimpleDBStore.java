/*
 * Stand-in for Domain of the typica Amazon SimpleDB client (used here under the package name
 * com.cymelia.amazonws.sdb), which is not served on Maven Central under that name. A domain is a
 * folder; each item is a file in it named after the URL-encoded item name, one line per attribute
 * value ("name=value", both URL-encoded; an attribute may have several values). Queries (the
 * bracket query language) and selects are answered from these files by SDBExpression. Paging tokens
 * are the offset of the next page in the ordered result. Only the members the project calls.
 */
package com.cymelia.amazonws.sdb;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Domain {

    /** Serialises every read and write of the item files of this JVM. */
    static final Object LOCK = new Object();

    /** Page size when a query or select names none, as on SimpleDB. */
    private static final int DEFAULT_PAGE_SIZE = 100;

    private static final String ENCODING = "UTF-8";

    private final File root;
    private final String name;

    Domain(File root, String name) {
        this.root = root;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the item object; an item that has no attributes yet is created by its first put.
     */
    public Item getItem(String identifier) throws SDBException {
        if (identifier == null || identifier.length() == 0) {
            throw new SDBException("The item name must not be empty");
        }
        return new Item(this, identifier);
    }

    public void deleteItem(String identifier) throws SDBException {
        File file = itemFile(identifier);
        synchronized (LOCK) {
            if (file.exists() && !file.delete()) {
                throw new SDBException("Cannot delete item " + identifier + " of domain " + name);
            }
        }
    }

    /**
     * Returns every item matching a query expression (e.g. "['name' = 'value']"); null or empty
     * matches all items.
     */
    public QueryResult listItems(String queryString) throws SDBException {
        List<String> names = SDBExpression.parseQuery(queryString).apply(readItems());
        return new QueryResult(toItems(names), null);
    }

    /**
     * Returns one page of at most maxResults items matching a query expression, from the position
     * the token names (null for the first page).
     */
    public QueryResult listItems(String queryString, String nextToken, int maxResults) throws SDBException {
        List<String> names = SDBExpression.parseQuery(queryString).apply(readItems());
        int offset = parseToken(nextToken);
        int limit = maxResults > 0 ? maxResults : DEFAULT_PAGE_SIZE;
        return new QueryResult(toItems(page(names, offset, limit)), nextToken(names, offset, limit));
    }

    /**
     * Hands every item matching a query expression to the listener with the named attributes (all
     * when attributes is null or empty).
     */
    public void listItemsWithAttributes(String queryString, List<String> attributes, ItemListener listener)
            throws SDBException {
        Map<String, Map<String, List<String>>> items = readItems();
        for (String itemName : SDBExpression.parseQuery(queryString).apply(items)) {
            listener.itemAvailable(itemName, toAttributes(items.get(itemName), attributes));
        }
    }

    /**
     * Returns the attributes of the named items, in the order given; an item without attributes
     * maps to an empty list.
     */
    public Map<String, List<ItemAttribute>> getItemsAttributes(List<String> items) throws SDBException {
        Map<String, List<ItemAttribute>> result = new LinkedHashMap<String, List<ItemAttribute>>();
        for (String itemName : items) {
            result.put(itemName, getItem(itemName).getAttributes(null));
        }
        return result;
    }

    public void getItemsAttributes(List<String> items, ItemListener listener) throws SDBException {
        for (String itemName : items) {
            listener.itemAvailable(itemName, getItem(itemName).getAttributes(null));
        }
    }

    /**
     * Runs a select expression ("select * | count(*) | itemName() | a, b from domain [where ...]
     * [order by a [asc|desc]] [limit n]") on the domain it names, from the position the token
     * names. count(*) answers one item "Domain" with the attribute "Count".
     */
    public QueryWithAttributesResult selectItems(String selectExpression, String nextToken) throws SDBException {
        SDBExpression select = SDBExpression.parseSelect(selectExpression);
        Map<String, Map<String, List<String>>> items = new Domain(root, checkDomainName(select.getDomain()))
                .readItems();
        List<String> names = select.apply(items);
        int offset = parseToken(nextToken);
        Map<String, List<ItemAttribute>> result = new LinkedHashMap<String, List<ItemAttribute>>();
        String token;
        if (select.isCount()) {
            int limit = select.getLimit() >= 0 ? select.getLimit() : Integer.MAX_VALUE;
            List<ItemAttribute> count = new ArrayList<ItemAttribute>();
            count.add(new ItemAttribute("Count", String.valueOf(page(names, offset, limit).size()), false));
            result.put("Domain", count);
            token = select.getLimit() >= 0 ? nextToken(names, offset, limit) : null;
        } else {
            int limit = select.getLimit() >= 0 ? select.getLimit() : DEFAULT_PAGE_SIZE;
            for (String itemName : page(names, offset, limit)) {
                result.put(itemName, toAttributes(items.get(itemName), select.getOutput()));
            }
            token = nextToken(names, offset, limit);
        }
        return new QueryWithAttributesResult(result, token);
    }

    /******************************* package helpers ************************************/

    /** The domain's folder; fails when the domain does not exist. */
    File getExistingFolder() throws SDBException {
        File folder = getFolder();
        if (!folder.isDirectory()) {
            throw new SDBException("The specified domain does not exist: " + name);
        }
        return folder;
    }

    File getFolder() {
        return new File(root, name);
    }

    File itemFile(String itemName) throws SDBException {
        try {
            return new File(getExistingFolder(), URLEncoder.encode(itemName, ENCODING));
        } catch (UnsupportedEncodingException e) {
            throw new SDBException(e.getMessage(), e);
        }
    }

    /** Domain names as SimpleDB allows them (which also keeps them inside the root folder). */
    static String checkDomainName(String domainName) throws SDBException {
        if (domainName == null || !domainName.matches("[a-zA-Z0-9_.\\-]{1,255}") || domainName.matches("\\.+")) {
            throw new SDBException("Invalid domain name: " + domainName);
        }
        return domainName;
    }

    /** Reads an item file: attribute name to its values, in file order; empty when there is none. */
    static Map<String, List<String>> readItem(File file) throws SDBException {
        Map<String, List<String>> attributes = new LinkedHashMap<String, List<String>>();
        synchronized (LOCK) {
            if (!file.isFile()) {
                return attributes;
            }
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), ENCODING));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        int equals = line.indexOf('=');
                        if (equals < 0) {
                            continue;
                        }
                        String attributeName = URLDecoder.decode(line.substring(0, equals), ENCODING);
                        List<String> values = attributes.get(attributeName);
                        if (values == null) {
                            values = new ArrayList<String>();
                            attributes.put(attributeName, values);
                        }
                        values.add(URLDecoder.decode(line.substring(equals + 1), ENCODING));
                    }
                } finally {
                    reader.close();
                }
            } catch (IOException e) {
                throw new SDBException("Cannot read " + file + ": " + e.getMessage(), e);
            }
        }
        return attributes;
    }

    /** Writes an item file through a temporary file; no attributes left deletes the item. */
    static void writeItem(File file, Map<String, List<String>> attributes) throws SDBException {
        synchronized (LOCK) {
            try {
                if (attributes.isEmpty()) {
                    Files.deleteIfExists(file.toPath());
                    return;
                }
                File temporary = new File(file.getParentFile(), "." + file.getName() + ".tmp");
                Writer writer = new OutputStreamWriter(new FileOutputStream(temporary), ENCODING);
                try {
                    for (Map.Entry<String, List<String>> attribute : attributes.entrySet()) {
                        for (String value : attribute.getValue()) {
                            writer.write(URLEncoder.encode(attribute.getKey(), ENCODING) + "="
                                    + URLEncoder.encode(value, ENCODING) + "\n");
                        }
                    }
                } finally {
                    writer.close();
                }
                Files.move(temporary.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException e) {
                throw new SDBException("Cannot write " + file + ": " + e.getMessage(), e);
            }
        }
    }

    /** Every item of the domain by name, in name order. */
    private Map<String, Map<String, List<String>>> readItems() throws SDBException {
        Map<String, Map<String, List<String>>> items = new TreeMap<String, Map<String, List<String>>>();
        synchronized (LOCK) {
            File[] files = getExistingFolder().listFiles();
            if (files == null) {
                return items;
            }
            for (File file : files) {
                if (file.getName().startsWith(".")) {
                    continue;
                }
                try {
                    items.put(URLDecoder.decode(file.getName(), ENCODING), readItem(file));
                } catch (UnsupportedEncodingException e) {
                    throw new SDBException(e.getMessage(), e);
                }
            }
        }
        return items;
    }

    private List<Item> toItems(List<String> names) {
        List<Item> items = new ArrayList<Item>();
        for (String itemName : names) {
            items.add(new Item(this, itemName));
        }
        return items;
    }

    /** The values of the named attributes (all when names is null or empty) as ItemAttributes. */
    static List<ItemAttribute> toAttributes(Map<String, List<String>> attributes, List<String> names) {
        List<ItemAttribute> result = new ArrayList<ItemAttribute>();
        if (attributes == null) {
            return result;
        }
        for (Map.Entry<String, List<String>> attribute : attributes.entrySet()) {
            if (names != null && !names.isEmpty() && !names.contains(attribute.getKey())) {
                continue;
            }
            for (String value : attribute.getValue()) {
                result.add(new ItemAttribute(attribute.getKey(), value, false));
            }
        }
        return result;
    }

    private static int parseToken(String token) throws SDBException {
        if (token == null || token.length() == 0) {
            return 0;
        }
        try {
            int offset = Integer.parseInt(token);
            if (offset >= 0) {
                return offset;
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        throw new SDBException("The specified next token is not valid: " + token);
    }

    private static List<String> page(List<String> names, int offset, int limit) {
        int from = Math.min(offset, names.size());
        int to = (int) Math.min((long) offset + limit, names.size());
        return names.subList(from, Math.max(from, to));
    }

    /** A full page gets the token of the next one, as SimpleDB gives one whenever the limit is reached. */
    private static String nextToken(List<String> names, int offset, int limit) {
        long next = (long) offset + limit;
        return next <= names.size() ? String.valueOf(next) : null;
    }
}
