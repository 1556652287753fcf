/*
 * Stand-in for the content service whose family-info API CatalogFamiliesCacheHelper polls
 * (com.evrinex.drg.contentservice.server + com.evrinex.drg.contentservice.familyInfoApi): the families
 * of the catalog as a JSON array of {seekId, productURL, description, longDescription, manufacturer,
 * hasFullFamilyProperties, categoryTag, unit}. The families are the entries of the Seek stand-in's
 * catalog data folder (see SeekServer), read on every request; seekId is the content id the site
 * hands out (Base64 with options 26 of the entry id, as SeekAPIAccessorClient encodes it). A "q"
 * parameter restricts the answer to that Seek query (as SeekServer reads it).
 *
 *   java com.evrinex.stubs.contentservice.ContentServiceServer <port> <catalog data folder>
 */
package com.evrinex.stubs.contentservice;

import com.evrinex.dragonfly.framework.util.Base64;
import com.evrinex.stubs.StubHttp;
import com.evrinex.stubs.seek.SeekServer;
import com.evrinex.stubs.seek.SeekServer.CatalogEntry;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentServiceServer {

    public static void main(String[] args) throws Exception {
        File dir = new File(args[1]);
        String api = StubHttp.settings().getProperty("com.evrinex.drg.contentservice.familyInfoApi", "/");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext(api, ex -> {
            List<CatalogEntry> entries = SeekServer.match(SeekServer.entries(dir),
                    StubHttp.first(StubHttp.params(ex), "q"));
            JSONArray families = new JSONArray();
            for (CatalogEntry e : entries) {
                JSONObject family = new JSONObject();
                family.put("seekId", Base64.encodeBytes(e.id.getBytes(StandardCharsets.UTF_8), 26));
                family.put("productURL", first(e.values("product_url"), first(e.values("producturl"), "")));
                family.put("description", first(e.values("itemname"), e.title));
                family.put("longDescription", first(e.values("detail"), e.summary));
                family.put("manufacturer", e.manufacturer);
                family.put("hasFullFamilyProperties", e.parts > 0);
                family.put("categoryTag", String.join(";", e.values("categorytag")));
                family.put("unit", first(e.values("unit"), ""));
                families.put(family);
            }
            StubHttp.json(ex, 200, families);
        });
        server.start();
    }

    private static String first(List<String> values, String fallback) {
        return values.isEmpty() ? fallback : values.get(0);
    }
}
