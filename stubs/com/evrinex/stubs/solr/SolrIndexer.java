/*
 * Stand-in for the outside indexer that kept the site's Solr cores (com.evrinex.dragonfly.solr.host)
 * filled from the site's data, with the fields SolrAPIManager reads and SolrAPIUtil queries:
 * - hsdesignset: one document (doc_type designset) per active DesignSet that is public or featured
 *   (but the China site's, locale zh_CN, whose galleries query the database), with its default design,
 *   design count, counters, tags (denormalizeTags: the tag values of translatedTags) and dates; and for
 *   each of its DesignSet_Partner rows that is public or featured at the partner (as the database's
 *   partner listings ask), one document (doc_type designset_partner) with the same fields and the row's
 *   partnerId, isPublic (as partnerIsPublic), isFeatured and partnerTags. Both keep the set's id in id;
 *   the core's key docKey is the doc type, set id and partner id joined by '/';
 * - hsmembership: one document per Membership row, with the lastName, inform, logTime, recentDate,
 *   mlogTime and mrecentDate of its xmlProfile and its counts of design sets, snapshots and panoramas;
 * - contentengine-family and contentengine-item: one document per entry of the Seek stand-in's catalog
 *   data folder (see SeekServer): id is the content id the site hands out (as ContentServiceServer
 *   gives it), itemId a number made from the entry id, brandName the manufacturer in capitals with '_'
 *   for spaces, itemtype1..3 the parts of its category tag and categoryTag the last part in capitals.
 * Dates go in UTC, as Solr holds them: the database's times are this machine's local times, the
 * profile's recentDate and mrecentDate are GMT already.
 *
 * A pass runs at start and then every <seconds> (60 unless given). It writes only the documents
 * whose content changed since it last wrote them, and deletes only documents it wrote whose source
 * is gone (a set made private or removed, an entry taken out of the catalog); at start it counts every
 * DesignSet row as written before, so a set made private while it was not running drops out too, and
 * when Solr has started again (with an empty index) it writes every document again.
 * Documents that others put in the cores under other ids stay untouched.
 *
 *   java com.evrinex.stubs.solr.SolrIndexer <catalog data folder> [<seconds>]
 */
package com.evrinex.stubs.solr;

import com.evrinex.dragonfly.framework.util.Base64;
import com.evrinex.stubs.StubHttp;
import com.evrinex.stubs.seek.SeekServer;
import com.evrinex.stubs.seek.SeekServer.CatalogEntry;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class SolrIndexer {

    private static final String DATE = "'%Y-%m-%dT%H:%i:%sZ'";

    private static final String DESIGN_SETS = "SELECT CONCAT('designset/', ds.id) AS docKey, ds.id, 'designset' AS doc_type, ds.userid, ds.name, ds.description,"
            + " dsd.designId, d.thumbnailVersion, ds.isPublic, ds.isFeatured, ds.ratingTimes, ds.ratingSummary, ds.ratingScore,"
            + " ds.viewedTimes, ds.usedTimes, (SELECT COUNT(*) FROM DesignSet_Design c WHERE c.designSetId = ds.id) AS designCount,"
            + " ds.brand, ds.tags, ds.translatedTags, ds.keyword, ds.locale, ds.coverImage,"
            + " DATE_FORMAT(CONVERT_TZ(ds.createDateTime, @@session.time_zone, '+00:00'), " + DATE + ") AS createDateTime, DATE_FORMAT(CONVERT_TZ(ds.lastUpdateDateTime, @@session.time_zone, '+00:00'), " + DATE + ") AS lastUpdateDateTime"
            + " FROM DesignSet ds LEFT JOIN DesignSet_Design dsd ON dsd.designSetId = ds.id AND dsd.isDefault = 1"
            + " LEFT JOIN Design d ON d.id = dsd.designId WHERE ds.isActive IS NOT FALSE"
            + " AND (ds.isPublic = 1 OR ds.isFeatured = 1) AND NOT ds.locale <=> 'zh_CN' ORDER BY ds.id";

    private static final String PARTNER_ROWS = "SELECT CONCAT('designset_partner/', designSetId, '/', partnerId) AS docKey, designSetId,"
            + " partnerId, isPublic AS partnerIsPublic, isFeatured, partnerTags FROM DesignSet_Partner WHERE isPublic = 1 OR isFeatured = 1";

    private static final String MEMBERS = "SELECT m.id, m.emailAddress, m.userName, m.preferredLanguage, m.providerId, m.platform,"
            + " m.communityInform, m.xmlProfile, DATE_FORMAT(CONVERT_TZ(m.createDateTime, @@session.time_zone, '+00:00'), " + DATE + ") AS createDateTime,"
            + " (SELECT COUNT(*) FROM DesignSet ds WHERE ds.userid = m.id AND ds.isActive IS NOT FALSE) AS designSetCount,"
            + " (SELECT COUNT(*) FROM DesignSnapshot s WHERE s.userId = m.id AND NOT s.renderingType <=> 'panorama') AS designSnapshotCount,"
            + " (SELECT COUNT(*) FROM DesignSnapshot s WHERE s.userId = m.id AND s.renderingType = 'panorama') AS designPanoramaCount"
            + " FROM Membership m ORDER BY m.id";

    private static final String[] PROFILE_VALUES = {"lastName", "inform", "logTime", "recentDate", "mlogTime", "mrecentDate"};

    private final Properties settings;
    private final File catalog;
    /** Per core, the documents this indexer wrote, as JSON text by id (null: written by an earlier run, content unknown). */
    private final Map<String, Map<String, String>> written = new HashMap<String, Map<String, String>>();
    /** Per core, the start time Solr gave it at the last pass. */
    private final Map<String, String> started = new HashMap<String, String>();

    public SolrIndexer(Properties settings, File catalog) {
        this.settings = settings;
        this.catalog = catalog;
    }

    public static void main(String[] args) throws Exception {
        SolrIndexer indexer = new SolrIndexer(StubHttp.settings(), new File(args[0]));
        long seconds = args.length > 1 ? Long.parseLong(args[1]) : 60;
        while (true) {
            try {
                System.out.println("indexed " + indexer.pass());
            } catch (Exception e) {
                System.out.println("failed: " + e);
                e.printStackTrace();
            }
            Thread.sleep(seconds * 1000);
        }
    }

    /** One pass over every core; answers what it wrote and deleted. */
    public String pass() throws Exception {
        Map<String, JSONObject> sets;
        Map<String, JSONObject> members;
        Map<String, JSONObject> partnerRows;
        try (Connection db = DriverManager.getConnection(settings.getProperty("com.evrinex.dragonfly.db.connecturi"),
                settings.getProperty("com.evrinex.dragonfly.db.username"), settings.getProperty("com.evrinex.dragonfly.db.password"))) {
            if (!written.containsKey("hsdesignset")) {
                Map<String, String> earlier = new HashMap<String, String>();
                for (String id : rows(db, "SELECT CONCAT('designset/', id) FROM DesignSet"
                        + " UNION SELECT CONCAT('designset_partner/', designSetId, '/', partnerId) FROM DesignSet_Partner").keySet()) {
                    earlier.put(id, null);
                }
                written.put("hsdesignset", earlier);
            }
            sets = rows(db, DESIGN_SETS);
            members = rows(db, MEMBERS);
            partnerRows = rows(db, PARTNER_ROWS);
        }
        for (JSONObject set : sets.values()) {
            Object mask = set.remove("translatedTags");
            long tags = mask != null && mask.toString().trim().matches("\\d+") ? Long.parseLong(mask.toString().trim()) : 0;
            StringBuilder values = new StringBuilder();
            for (int bit = 0; bit < 64; bit++) {
                if ((tags & (1L << bit)) != 0) {
                    values.append(values.length() > 0 ? " " : "").append(1L << bit);
                }
            }
            if (values.length() > 0) {
                set.put("denormalizeTags", values.toString());
            }
        }
        for (JSONObject row : partnerRows.values()) {
            JSONObject set = sets.get("designset/" + row.remove("designSetId"));
            if (set != null) {
                for (String name : JSONObject.getNames(set)) {
                    if (!row.has(name)) {
                        row.put(name, set.get(name));
                    }
                }
                sets.put(row.put("doc_type", "designset_partner").getString("docKey"), row);
            }
        }
        for (JSONObject member : members.values()) {
            profile(member, (String) member.remove("xmlProfile"));
        }
        Map<String, JSONObject> items = new LinkedHashMap<String, JSONObject>();
        for (CatalogEntry e : SeekServer.entries(catalog)) {
            JSONObject item = catalogItem(e);
            items.put(item.getString("id"), item);
        }
        return "hsdesignset: " + sync("hsdesignset", sets) + "; hsmembership: " + sync("hsmembership", members)
                + "; contentengine-family: " + sync("contentengine-family", items) + "; contentengine-item: " + sync("contentengine-item", items);
    }

    /** The rows of the query as documents by their first column: one field per column that is not null. */
    private static Map<String, JSONObject> rows(Connection db, String sql) throws Exception {
        Map<String, JSONObject> docs = new LinkedHashMap<String, JSONObject>();
        try (Statement statement = db.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
            ResultSetMetaData meta = rs.getMetaData();
            while (rs.next()) {
                JSONObject doc = new JSONObject();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    Object value = rs.getObject(i);
                    if (value != null && !"".equals(value)) {
                        doc.put(meta.getColumnLabel(i), value instanceof Number || value instanceof Boolean ? value : value.toString());
                    }
                }
                docs.put(doc.getString(meta.getColumnLabel(1)), doc);
            }
        }
        return docs;
    }

    /** Adds the member's values of its xmlProfile; dates "yyyy-MM-dd HH:mm:ss" (GMT) become Solr dates. */
    private static void profile(JSONObject member, String xml) {
        Element root;
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler());
            root = builder.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        } catch (Exception e) {
            return;
        }
        for (String name : PROFILE_VALUES) {
            Node node = root.getElementsByTagName(name).item(0);
            String value = node == null ? "" : node.getTextContent().trim();
            if (name.endsWith("Date") && value.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
                member.put(name, value.replace(' ', 'T') + "Z");
            } else if (name.endsWith("logTime") && value.matches("\\d+")) {
                member.put(name, Integer.parseInt(value));
            } else if (name.equals("inform") && !value.isEmpty()) {
                member.put(name, Boolean.parseBoolean(value));
            } else if (name.equals("lastName") && !value.isEmpty()) {
                member.put(name, value);
            }
        }
    }

    /** A catalog entry as a brand item. */
    private static JSONObject catalogItem(CatalogEntry e) {
        JSONObject item = new JSONObject();
        item.put("id", Base64.encodeBytes(e.id.getBytes(StandardCharsets.UTF_8), 26));
        item.put("itemId", String.valueOf(e.id.hashCode() & Integer.MAX_VALUE));
        item.put("itemName", first(e.values("itemname"), e.title));
        item.put("longDescription", first(e.values("detail"), e.summary));
        item.putOpt("productURL", first(e.values("product_url"), first(e.values("producturl"), null)));
        item.putOpt("familyParts", first(e.values("fpcolor"), null));
        if (!e.values("altimg").isEmpty()) {
            item.put("alternateImages", String.join("|", e.values("altimg")));
        }
        if (e.manufacturer != null && !e.manufacturer.isEmpty()) {
            item.put("manufacturer", e.manufacturer);
            item.put("brandName", e.manufacturer.toUpperCase().replace(' ', '_'));
        }
        String tag = first(e.values("categorytag"), null);
        if (tag != null) {
            String[] types = tag.split("/");
            for (int i = 0; i < types.length && i < 3; i++) {
                item.put("itemtype" + (i + 1), types[i]);
            }
            item.put("categoryTag", types[types.length - 1].toUpperCase());
        }
        return item;
    }

    private static String first(List<String> values, String fallback) {
        return values.isEmpty() ? fallback : values.get(0);
    }

    /** Writes the documents that changed since this indexer wrote them and deletes those it wrote that are gone. */
    private String sync(String core, Map<String, JSONObject> docs) throws IOException {
        Map<String, String> mine = written.computeIfAbsent(core, k -> new HashMap<String, String>());
        String start = new JSONObject(solr("admin/cores?action=STATUS&indexInfo=false&core=" + core, null))
                .getJSONObject("status").getJSONObject(core).getString("startTime");
        if (!start.equals(started.put(core, start))) {
            // a new start of the core (Solr empties its index then): what was written is gone
            mine.replaceAll((id, json) -> null);
        }
        Map<String, String> changed = new HashMap<String, String>();
        for (Map.Entry<String, JSONObject> doc : docs.entrySet()) {
            if (!doc.getValue().toString().equals(mine.get(doc.getKey()))) {
                changed.put(doc.getKey(), doc.getValue().toString());
            }
        }
        List<String> gone = new ArrayList<String>();
        for (String id : mine.keySet()) {
            if (!docs.containsKey(id)) {
                gone.add(id);
            }
        }
        if (!changed.isEmpty()) {
            solr(core + "/update?commit=true", "[" + String.join(",", changed.values()) + "]");
        }
        if (!gone.isEmpty()) {
            solr(core + "/update?commit=true", new JSONObject().put("delete", new JSONArray(gone)).toString());
        }
        mine.putAll(changed);
        mine.keySet().removeAll(gone);
        return changed.size() + " written, " + gone.size() + " deleted";
    }

    /** Sends a request to Solr, a POST of the JSON body when one is given, and answers the reply. */
    private String solr(String path, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://" + settings.getProperty("com.evrinex.dragonfly.solr.host") + "/solr/" + path).openConnection();
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = conn.getResponseCode();
        try (InputStream in = status == 200 ? conn.getInputStream() : conn.getErrorStream()) {
            String reply = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (status != 200) {
                throw new IOException(path + " answered " + status + ": " + reply);
            }
            return reply;
        }
    }
}
