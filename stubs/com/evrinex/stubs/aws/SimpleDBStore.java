/*
 * Part of the SimpleDB stand-in (see AwsServer): the domains and items, kept on this machine in the
 * folder named by the setting com.evrinex.aws.sdb.dir. A domain is a folder; each item is a file in
 * it named after the URL-encoded item name, one line per attribute value ("name=value", both
 * URL-encoded; an attribute may have several values); an item left without attributes no longer
 * exists. Queries (the bracket query language) and selects are answered from these files by
 * SDBExpression. Paging tokens are the offset of the next page in the ordered result. Only the
 * actions the program's typica calls send: CreateDomain, DeleteDomain, ListDomains, PutAttributes,
 * GetAttributes, DeleteAttributes, Query, QueryWithAttributes and Select.
 */
package com.evrinex.stubs.aws;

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
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SimpleDBStore {

    /** Serialises every read and write of the item files. */
    static final Object LOCK = new Object();

    /** Page size of a select that names no limit, as on SimpleDB. */
    private static final int DEFAULT_PAGE_SIZE = 100;

    private static final String ENCODING = "UTF-8";

    /** One page of a result: item name to its attributes, in result order, and the next page's token. */
    public static class Page {

        final Map<String, Map<String, List<String>>> items = new LinkedHashMap<String, Map<String, List<String>>>();
        String nextToken;
    }

    private final File root;

    public SimpleDBStore(File root) {
        this.root = root;
    }

    /**
     * Creates a domain; creating one that exists does nothing, as on SimpleDB.
     */
    public void createDomain(String domainName) throws AwsFault {
        File folder = folder(domainName);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new AwsFault("Cannot create the folder of domain " + domainName + ": " + folder, null);
        }
    }

    /**
     * Deletes a domain and all its items; deleting a missing domain does nothing, as on SimpleDB.
     */
    public void deleteDomain(String domainName) throws AwsFault {
        File folder = folder(domainName);
        synchronized (LOCK) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            if (folder.exists() && !folder.delete()) {
                throw new AwsFault("Cannot delete the folder of domain " + domainName + ": " + folder, null);
            }
        }
    }

    /**
     * The domain names in name order, from the position the token names; a request that names no
     * page size gets every one.
     */
    public Page listDomains(String nextToken, int maxResults) throws AwsFault {
        List<String> names = new ArrayList<String>();
        File[] folders = root.listFiles();
        if (folders != null) {
            Arrays.sort(folders);
            for (File folder : folders) {
                if (folder.isDirectory()) {
                    names.add(folder.getName());
                }
            }
        }
        return page(names, null, nextToken, maxResults, null);
    }

    /**
     * The values of the named attributes, or of all attributes when names is empty; an item that
     * does not exist has none.
     */
    public Map<String, List<String>> getAttributes(String domainName, String itemName, List<String> names)
            throws AwsFault {
        return select(readItem(itemFile(domainName, itemName)), names);
    }

    /**
     * Adds attribute values ({name, value, replace}), creating the item if needed. An attribute
     * flagged replace first loses the values it had before this call; a value an attribute
     * already has is not stored twice.
     */
    public void putAttributes(String domainName, String itemName, List<String[]> attributes) throws AwsFault {
        synchronized (LOCK) {
            File file = itemFile(domainName, itemName);
            Map<String, List<String>> stored = readItem(file);
            Set<String> replaced = new HashSet<String>();
            for (String[] attribute : attributes) {
                if (Boolean.parseBoolean(attribute[2]) && replaced.add(attribute[0])) {
                    stored.remove(attribute[0]);
                }
            }
            for (String[] attribute : attributes) {
                List<String> values = stored.get(attribute[0]);
                if (values == null) {
                    values = new ArrayList<String>();
                    stored.put(attribute[0], values);
                }
                String value = attribute[1] == null ? "" : attribute[1];
                if (!values.contains(value)) {
                    values.add(value);
                }
            }
            writeItem(file, stored);
        }
    }

    /**
     * Deletes the given values ({name, value}; all values of an attribute given without a value);
     * an empty list deletes the whole item.
     */
    public void deleteAttributes(String domainName, String itemName, List<String[]> attributes) throws AwsFault {
        synchronized (LOCK) {
            File file = itemFile(domainName, itemName);
            if (attributes.isEmpty()) {
                writeItem(file, new LinkedHashMap<String, List<String>>());
                return;
            }
            Map<String, List<String>> stored = readItem(file);
            for (String[] attribute : attributes) {
                List<String> values = stored.get(attribute[0]);
                if (values == null) {
                    continue;
                }
                if (attribute[1] == null) {
                    values.clear();
                } else {
                    values.remove(attribute[1]);
                }
                if (values.isEmpty()) {
                    stored.remove(attribute[0]);
                }
            }
            writeItem(file, stored);
        }
    }

    /**
     * The items matching a query expression (e.g. "['name' = 'value']"; empty matches all items),
     * from the position the token names, with the named attributes (none when attributes is null,
     * all when it is empty). A request that names no page size gets every match.
     */
    public Page query(String domainName, String queryString, List<String> attributes, String nextToken,
            int maxResults) throws AwsFault {
        Map<String, Map<String, List<String>>> items = readItems(domainName);
        List<String> names = SDBExpression.parseQuery(queryString).apply(items);
        return page(names, items, nextToken, maxResults, attributes);
    }

    /**
     * Runs a select expression ("select * | count(*) | itemName() | a, b from domain [where ...]
     * [order by a [asc|desc]] [limit n]") on the domain it names, from the position the token
     * names. count(*) answers one item "Domain" with the attribute "Count".
     */
    public Page select(String selectExpression, String nextToken) throws AwsFault {
        SDBExpression select = SDBExpression.parseSelect(selectExpression);
        Map<String, Map<String, List<String>>> items = readItems(checkDomainName(select.getDomain()));
        List<String> names = select.apply(items);
        int offset = parseToken(nextToken);
        Page result = new Page();
        if (select.isCount()) {
            int limit = select.getLimit() >= 0 ? select.getLimit() : Integer.MAX_VALUE;
            Map<String, List<String>> count = new LinkedHashMap<String, List<String>>();
            count.put("Count", new ArrayList<String>(Arrays.asList(String.valueOf(page(names, offset, limit).size()))));
            result.items.put("Domain", count);
            result.nextToken = select.getLimit() >= 0 ? nextToken(names, offset, limit) : null;
        } else {
            int limit = select.getLimit() >= 0 ? select.getLimit() : DEFAULT_PAGE_SIZE;
            for (String itemName : page(names, offset, limit)) {
                result.items.put(itemName, select(items.get(itemName), select.getOutput()));
            }
            result.nextToken = nextToken(names, offset, limit);
        }
        return result;
    }

    /******************************* helpers ************************************/

    private File folder(String domainName) throws AwsFault {
        return new File(root, checkDomainName(domainName));
    }

    /** The domain's folder; fails when the domain does not exist, as SimpleDB does. */
    private File existingFolder(String domainName) throws AwsFault {
        File folder = folder(domainName);
        if (!folder.isDirectory()) {
            throw new AwsFault(400, "NoSuchDomain", "The specified domain does not exist.");
        }
        return folder;
    }

    private File itemFile(String domainName, String itemName) throws AwsFault {
        if (itemName == null || itemName.length() == 0) {
            throw new AwsFault(400, "MissingParameter", "The request must contain the parameter ItemName.");
        }
        try {
            return new File(existingFolder(domainName), URLEncoder.encode(itemName, ENCODING));
        } catch (UnsupportedEncodingException e) {
            throw new AwsFault(e.getMessage(), e);
        }
    }

    /** Domain names as SimpleDB allows them (which also keeps them inside the root folder). */
    static String checkDomainName(String domainName) throws AwsFault {
        if (domainName == null || !domainName.matches("[a-zA-Z0-9_.\\-]{1,255}") || domainName.matches("\\.+")) {
            throw new AwsFault(400, "InvalidParameterValue", "Value (" + domainName
                    + ") for parameter DomainName is invalid.");
        }
        return domainName;
    }

    /** Reads an item file: attribute name to its values, in file order; empty when there is none. */
    static Map<String, List<String>> readItem(File file) throws AwsFault {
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
                throw new AwsFault("Cannot read " + file + ": " + e.getMessage(), e);
            }
        }
        return attributes;
    }

    /** Writes an item file through a temporary file; no attributes left deletes the item. */
    static void writeItem(File file, Map<String, List<String>> attributes) throws AwsFault {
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
                throw new AwsFault("Cannot write " + file + ": " + e.getMessage(), e);
            }
        }
    }

    /** Every item of the domain by name, in name order. */
    private Map<String, Map<String, List<String>>> readItems(String domainName) throws AwsFault {
        Map<String, Map<String, List<String>>> items = new TreeMap<String, Map<String, List<String>>>();
        synchronized (LOCK) {
            File[] files = existingFolder(domainName).listFiles();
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
                    throw new AwsFault(e.getMessage(), e);
                }
            }
        }
        return items;
    }

    /** The values of the named attributes (all when names is null or empty), in stored order. */
    private static Map<String, List<String>> select(Map<String, List<String>> attributes, List<String> names) {
        Map<String, List<String>> result = new LinkedHashMap<String, List<String>>();
        if (attributes == null) {
            return result;
        }
        for (Map.Entry<String, List<String>> attribute : attributes.entrySet()) {
            if (names != null && !names.isEmpty() && !names.contains(attribute.getKey())) {
                continue;
            }
            result.put(attribute.getKey(), attribute.getValue());
        }
        return result;
    }

    /**
     * One page of the named items from the position the token names, at most maxResults of them
     * (every one when maxResults is not above 0), with the named attributes when items is given
     * and attributes is not null.
     */
    private static Page page(List<String> names, Map<String, Map<String, List<String>>> items, String nextToken,
            int maxResults, List<String> attributes) throws AwsFault {
        int offset = parseToken(nextToken);
        int limit = maxResults > 0 ? maxResults : Integer.MAX_VALUE;
        Page result = new Page();
        for (String name : page(names, offset, limit)) {
            result.items.put(name, items == null || attributes == null ? null : select(items.get(name), attributes));
        }
        result.nextToken = maxResults > 0 ? nextToken(names, offset, limit) : null;
        return result;
    }

    private static int parseToken(String token) throws AwsFault {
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
        throw new AwsFault(400, "InvalidNextToken", "The specified next token is not valid.");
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
