/*
 * Stand-in for the ADA community service that ADACommunityManager and HSSocialManager call
 * (com.evrinex.dragonfly.social.adaUrl): users, published assets, likes, comments, follows, the
 * activity feed made of them, and the extended profile values of a user. It answers the /a/...
 * requests those clients send, keeping everything as JSON files in the data folder named by
 * com.evrinex.dragonfly.social.adaDataDir; the profile form's combo lists are read from
 * profile-combos.json there. Every request must carry the configured tenant
 * (com.evrinex.dragonfly.social.adaClientId) and, when a secret is configured
 * (com.evrinex.dragonfly.social.adaSecretKey), auth_ts and auth_hash = SHA-256 hex of
 * tenant + auth_ts + secret with auth_ts within 10 minutes of now; otherwise 403.
 *
 *   java com.evrinex.stubs.ada.AdaServer <port>
 */
package com.evrinex.stubs.ada;

import com.evrinex.stubs.StubHttp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdaServer {

    private final String tenant;
    private final String secret;
    private final File dir;

    private JSONObject users;       // iuid -> user
    private JSONObject assets;      // asset id -> asset
    private JSONArray comments;     // comments in the order added
    private JSONObject follows;     // follower iuid -> array of publisher iuids
    private JSONArray activities;   // activities in the order they happened
    private JSONObject extendInfo;  // iuid -> extended profile values

    public AdaServer(String tenant, String secret, File dir) throws IOException {
        this.tenant = tenant;
        this.secret = secret;
        this.dir = dir;
        users = new JSONObject(load("users.json", "{}"));
        assets = new JSONObject(load("assets.json", "{}"));
        comments = new JSONArray(load("comments.json", "[]"));
        follows = new JSONObject(load("follows.json", "{}"));
        activities = new JSONArray(load("activities.json", "[]"));
        extendInfo = new JSONObject(load("extend-info.json", "{}"));
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        Properties settings = StubHttp.settings();
        AdaServer ada = new AdaServer(settings.getProperty("com.evrinex.dragonfly.social.adaClientId", ""),
                settings.getProperty("com.evrinex.dragonfly.social.adaSecretKey", ""),
                new File(settings.getProperty("com.evrinex.dragonfly.social.adaDataDir", "target/ada")));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/a/", ada::handle);
        server.start();
        System.out.println("ADA community stand-in on " + port + ", data in " + ada.dir);
    }

    private String load(String name, String empty) throws IOException {
        String text = StubHttp.read(new File(dir, name));
        return text == null || text.trim().isEmpty() ? empty : text;
    }

    private void save() throws IOException {
        StubHttp.write(new File(dir, "users.json"), users.toString(1));
        StubHttp.write(new File(dir, "assets.json"), assets.toString(1));
        StubHttp.write(new File(dir, "comments.json"), comments.toString(1));
        StubHttp.write(new File(dir, "follows.json"), follows.toString(1));
        StubHttp.write(new File(dir, "activities.json"), activities.toString(1));
        StubHttp.write(new File(dir, "extend-info.json"), extendInfo.toString(1));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, List<String>> p = StubHttp.params(ex);
            String denied = checkAuth(p);
            if (denied != null) {
                StubHttp.json(ex, 403, new JSONObject().put("status", "error").put("message", denied));
                return;
            }
            String name = ex.getRequestURI().getPath().substring("/a/".length());
            Object[] answer;
            synchronized (this) {
                answer = answer(name, p);
            }
            StubHttp.json(ex, (Integer) answer[0], answer[1]);
        } catch (Exception e) {
            e.printStackTrace();
            StubHttp.json(ex, 500, new JSONObject().put("status", "error").put("message", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** Null when the tenant and its hash are right, else why not. */
    private String checkAuth(Map<String, List<String>> p) {
        if (!tenant.equals(StubHttp.first(p, "tenantId"))) {
            return "unknown tenantId";
        }
        if (secret.isEmpty()) {
            return null;
        }
        String ts = StubHttp.first(p, "auth_ts");
        String hash = StubHttp.first(p, "auth_hash");
        if (ts == null || hash == null) {
            return "auth_ts and auth_hash required";
        }
        try {
            if (Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(ts)) > 600) {
                return "auth_ts expired";
            }
        } catch (NumberFormatException e) {
            return "bad auth_ts";
        }
        return StubHttp.sha256Hex(tenant + ts + secret).equals(hash) ? null : "bad auth_hash";
    }

    private Object[] answer(String name, Map<String, List<String>> p) throws Exception {
        switch (name) {
            case "update-user": return updateUser(p);
            case "publish-asset": return publishAsset(p);
            case "like-asset": return likeAsset(p);
            case "view-asset-likes": return viewAssetLikes(p);
            case "view-likes": return viewLikes(p);
            case "add-comment": return addComment(p);
            case "get-comments": return getComments(p);
            case "get-user-comments": return getUserComments(p);
            case "search": return search(p);
            case "get-asset-details": return getAssetDetails(p);
            case "get-changed-assets": return getChangedAssets(p);
            case "follow": return follow(p);
            case "get-user-community-activity": return activity(p);
            case "get-profile-combos": return profileCombos();
            case "get-user-extend-info": return ok(extendInfo.optJSONObject(str(p, "iuid")) == null ? new JSONObject() : extendInfo.getJSONObject(str(p, "iuid")));
            case "update-user-extend-info": return updateExtendInfo(p);
            default: return err(404, "unknown request " + name);
        }
    }

    // ---- users

    private Object[] updateUser(Map<String, List<String>> p) throws IOException {
        String email = str(p, "email");
        String uniqueKey = str(p, "uniqueKey");
        if (email.isEmpty() || uniqueKey.isEmpty()) {
            return err(400, "email and uniqueKey required");
        }
        String iuid = str(p, "iuid");
        JSONObject user;
        if (!iuid.isEmpty()) {
            user = users.optJSONObject(iuid);
            if (user == null) {
                return err(404, "unknown iuid " + iuid);
            }
        } else {
            for (String id : users.keySet()) {
                if (uniqueKey.equals(users.getJSONObject(id).optString("uniqueKey"))) {
                    JSONObject error = new JSONObject().put("errorData", new JSONObject().put("EXISTING_USER_ID", id))
                            .put("message", "user exists");
                    return new Object[] {401, new JSONObject().put("validation", new JSONArray().put(error))};
                }
            }
            iuid = newId();
            user = new JSONObject().put("id", iuid).put("created", now());
            users.put(iuid, user);
        }
        user.put("email", email).put("uniqueKey", uniqueKey).put("displayName", str(p, "displayName"));
        if (p.containsKey("imageUrl")) {
            user.put("imageUrl", str(p, "imageUrl"));
        }
        if (p.containsKey("prefs")) {
            user.put("prefs", str(p, "prefs"));
        }
        save();
        return ok(new JSONObject().put("iuid", iuid));
    }

    private JSONObject author(String iuid) {
        JSONObject user = users.optJSONObject(iuid);
        JSONObject author = new JSONObject().put("id", iuid);
        if (user != null) {
            author.put("displayName", user.optString("displayName")).put("uniqueKey", user.optString("uniqueKey"));
            if (!user.optString("imageUrl").isEmpty()) {
                author.put("imageUrl", user.getString("imageUrl"));
            }
        }
        return author;
    }

    // ---- assets

    private Object[] publishAsset(Map<String, List<String>> p) throws IOException {
        String iuid = str(p, "iuid");
        if (!users.has(iuid)) {
            return err(404, "unknown iuid " + iuid);
        }
        if (str(p, "viewUrl").isEmpty() || str(p, "assetType").isEmpty() || str(p, "title").isEmpty()) {
            return err(400, "viewUrl, assetType and title required");
        }
        String assetId = str(p, "assetId");
        JSONObject asset;
        if (!assetId.isEmpty()) {
            asset = assets.optJSONObject(assetId);
            if (asset == null) {
                return err(404, "unknown assetId " + assetId);
            }
        } else {
            assetId = newId();
            asset = new JSONObject().put("id", assetId).put("tenantId", tenant).put("authorId", iuid)
                    .put("created", now()).put("likes", new JSONArray()).put("totalHits", 0);
            assets.put(assetId, asset);
            addActivity("PUBLISH", iuid, iuid, assetId);
        }
        asset.put("viewUrl", str(p, "viewUrl")).put("assetType", str(p, "assetType")).put("title", str(p, "title"))
                .put("imageUrls", new JSONArray(StubHttp.all(p, "imageUrl")))
                .put("keywords", new JSONArray(StubHttp.all(p, "keyword")))
                .put("status", p.containsKey("status") ? str(p, "status") : asset.optString("status", "ACTIVE"))
                .put("reason", str(p, "reason")).put("updated", now());
        save();
        return ok(new JSONObject().put("assetId", assetId));
    }

    private Object[] likeAsset(Map<String, List<String>> p) throws IOException {
        String iuid = str(p, "iuid");
        JSONObject asset = assets.optJSONObject(str(p, "assetId"));
        if (!users.has(iuid) || asset == null) {
            return err(404, "unknown iuid or assetId");
        }
        boolean like = !"false".equals(str(p, "like"));
        JSONArray likes = asset.getJSONArray("likes");
        int at = indexOf(likes, iuid);
        if (like && at < 0) {
            likes.put(iuid);
            addActivity("LIKE", iuid, asset.getString("authorId"), asset.getString("id"));
        } else if (!like && at >= 0) {
            likes.remove(at);
        }
        asset.put("updated", now());
        save();
        return ok(new JSONObject().put("status", "success").put("likes", likes.length()));
    }

    private Object[] viewAssetLikes(Map<String, List<String>> p) {
        JSONObject asset = assets.optJSONObject(str(p, "assetId"));
        if (asset == null) {
            return err(404, "unknown assetId");
        }
        JSONArray likes = asset.getJSONArray("likes");
        return ok(new JSONObject().put("assetId", asset.getString("id")).put("userCount", likes.length())
                .put("liked", indexOf(likes, str(p, "iuid")) >= 0));
    }

    private Object[] viewLikes(Map<String, List<String>> p) {
        String iuid = str(p, "iuid");
        List<String> types = StubHttp.all(p, "assetType");
        JSONArray liked = new JSONArray();
        for (String id : assets.keySet()) {
            JSONObject asset = assets.getJSONObject(id);
            if (indexOf(asset.getJSONArray("likes"), iuid) >= 0 && (types.isEmpty() || types.contains(asset.getString("assetType")))) {
                liked.put(id);
            }
        }
        return ok(new JSONObject().put("likes", liked));
    }

    private Object[] search(Map<String, List<String>> p) {
        String filter = str(p, "filter").toLowerCase(Locale.ROOT);
        String type = str(p, "assetType");
        JSONArray found = new JSONArray();
        for (String id : assets.keySet()) {
            JSONObject asset = assets.getJSONObject(id);
            String text = (asset.optString("title") + " " + asset.optJSONArray("keywords").join(" ")).toLowerCase(Locale.ROOT);
            if (type.equals(asset.getString("assetType")) && text.contains(filter)) {
                found.put(id);
            }
        }
        return ok(found);
    }

    private JSONObject detail(JSONObject asset) {
        int numComments = 0;
        for (int i = 0; i < comments.length(); i++) {
            if (asset.getString("id").equals(comments.getJSONObject(i).getString("assetId"))) {
                numComments++;
            }
        }
        int likes = asset.getJSONArray("likes").length();
        return new JSONObject().put("id", asset.getString("id")).put("tenantId", asset.getString("tenantId"))
                .put("assetType", asset.getString("assetType")).put("title", asset.optString("title"))
                .put("body", asset.optString("title")).put("authorId", asset.getString("authorId"))
                .put("imageUrls", asset.getJSONArray("imageUrls")).put("status", asset.optString("status"))
                .put("likes", likes).put("numComments", numComments).put("totalHits", asset.optInt("totalHits"))
                .put("popularFlag", likes >= 10).put("featureFlag", false).put("viewUrl", asset.optString("viewUrl"));
    }

    private Object[] getAssetDetails(Map<String, List<String>> p) throws IOException {
        JSONArray details = new JSONArray();
        for (String id : str(p, "assetId").split(",")) {
            JSONObject asset = assets.optJSONObject(id.trim());
            if (asset != null) {
                asset.put("totalHits", asset.optInt("totalHits") + 1);
                details.put(detail(asset));
            }
        }
        save();
        return ok(details);
    }

    private Object[] getChangedAssets(Map<String, List<String>> p) throws ParseException {
        Date since = format().parse(str(p, "since"));
        JSONArray changes = new JSONArray();
        for (String id : assets.keySet()) {
            JSONObject asset = assets.getJSONObject(id);
            if (!format().parse(asset.getString("updated")).before(since)) {
                changes.put(detail(asset));
            }
        }
        return ok(new JSONObject().put("since", str(p, "since")).put("changes", changes));
    }

    // ---- comments

    private Object[] addComment(Map<String, List<String>> p) throws IOException {
        String iuid = str(p, "iuid");
        JSONObject asset = assets.optJSONObject(str(p, "assetId"));
        if (!users.has(iuid) || asset == null) {
            return err(404, "unknown iuid or assetId");
        }
        if (str(p, "body").isEmpty()) {
            return err(400, "body required");
        }
        JSONObject comment = new JSONObject().put("id", newId()).put("assetId", asset.getString("id")).put("authorId", iuid)
                .put("body", str(p, "body")).put("timestamp", now()).put("status", "ACTIVE");
        if (!str(p, "inReplyTo").isEmpty()) {
            comment.put("inReplyTo", str(p, "inReplyTo"));
        }
        comments.put(comment);
        asset.put("updated", now());
        addActivity("COMMENT", iuid, asset.getString("authorId"), asset.getString("id"));
        save();
        return ok(commentJson(comment));
    }

    private JSONObject commentJson(JSONObject comment) {
        JSONObject json = new JSONObject().put("id", comment.getString("id")).put("assetId", comment.getString("assetId"))
                .put("body", comment.getString("body")).put("timestamp", comment.getString("timestamp"))
                .put("status", comment.getString("status")).put("author", author(comment.getString("authorId")));
        if (comment.has("inReplyTo")) {
            json.put("inReplyTo", new JSONObject().put("id", comment.getString("inReplyTo")));
        }
        return json;
    }

    private Object[] getComments(Map<String, List<String>> p) {
        String assetId = str(p, "assetId");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < comments.length(); i++) {
            if (assetId.equals(comments.getJSONObject(i).getString("assetId"))) {
                found.add(comments.getJSONObject(i));
            }
        }
        if (!"oldest".equals(str(p, "sort"))) {
            java.util.Collections.reverse(found);
        }
        JSONObject result = new JSONObject().put("comments", page(found, intParam(p, "offset", 0), intParam(p, "limit", 20)));
        if ("true".equals(str(p, "withCount"))) {
            result.put("commentCount", found.size());
        }
        return ok(result);
    }

    private Object[] getUserComments(Map<String, List<String>> p) {
        String iuid = str(p, "userId");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = comments.length() - 1; i >= 0; i--) {
            if (iuid.equals(comments.getJSONObject(i).getString("authorId"))) {
                found.add(comments.getJSONObject(i));
            }
        }
        return ok(new JSONObject().put("comments", page(found, intParam(p, "offset", 0), intParam(p, "limit", 20)))
                .put("commentCount", found.size()));
    }

    private JSONArray page(List<JSONObject> items, int offset, int limit) {
        JSONArray page = new JSONArray();
        for (int i = Math.max(offset, 0); i < items.size() && page.length() < limit; i++) {
            page.put(commentJson(items.get(i)));
        }
        return page;
    }

    // ---- follows

    private Object[] follow(Map<String, List<String>> p) throws IOException {
        String action = str(p, "actionType");
        int start = intParam(p, "startCount", 0);
        int count = intParam(p, "resultCount", Integer.MAX_VALUE);
        switch (action) {
            case "start-follow":
            case "stop-follow": {
                String iuid = str(p, "iuid");
                String publisher = str(p, "publisherId");
                if (!users.has(iuid) || !users.has(publisher)) {
                    return ok(new JSONObject().put("status", "error").put("message", "unknown iuid or publisherId"));
                }
                JSONArray publishers = follows.optJSONArray(iuid);
                if (publishers == null) {
                    publishers = new JSONArray();
                    follows.put(iuid, publishers);
                }
                int at = indexOf(publishers, publisher);
                if ("start-follow".equals(action) && at < 0) {
                    publishers.put(publisher);
                    addActivity("FOLLOW", iuid, publisher, null);
                } else if ("stop-follow".equals(action) && at >= 0) {
                    publishers.remove(at);
                }
                save();
                return ok(new JSONObject().put("status", "success").put("actionType", action).put("iuid", iuid).put("publisherId", publisher));
            }
            case "get-following-list":
            case "get-following-list-summary":
                return ok(new JSONObject().put("followingList", slice(following(str(p, "followerId")), start, count)));
            case "get-follower-list":
            case "get-follower-list-summary":
                return ok(new JSONObject().put("followerList", slice(followers(str(p, "publisherId")), start, count)));
            default:
                return err(400, "unknown actionType " + action);
        }
    }

    private List<String> following(String iuid) {
        List<String> list = new ArrayList<String>();
        JSONArray publishers = follows.optJSONArray(iuid);
        for (int i = 0; publishers != null && i < publishers.length(); i++) {
            list.add(publishers.getString(i));
        }
        return list;
    }

    private List<String> followers(String iuid) {
        List<String> list = new ArrayList<String>();
        for (String follower : follows.keySet()) {
            if (indexOf(follows.getJSONArray(follower), iuid) >= 0) {
                list.add(follower);
            }
        }
        return list;
    }

    private static JSONArray slice(List<String> list, int start, int count) {
        JSONArray out = new JSONArray();
        for (int i = Math.max(start, 0); i < list.size() && out.length() < count; i++) {
            out.put(list.get(i));
        }
        return out;
    }

    // ---- activity

    private void addActivity(String type, String actor, String owner, String assetId) {
        JSONObject act = new JSONObject().put("id", String.valueOf(activities.length() + 1)).put("type", type)
                .put("timestamp", now()).put("actor", actor).put("owner", owner);
        if (assetId != null) {
            act.put("assetId", assetId);
        }
        activities.put(act);
    }

    /**
     * The i-th activityType list (comma-separated types) applies to the i-th userType: SELF (the
     * user acted or owns what was acted on; the default) or FOLLOWED_USERS (a user the user follows
     * acted). Newest first, from start or from just older than markerActivityId, up to limit.
     */
    private Object[] activity(Map<String, List<String>> p) {
        String iuid = str(p, "iuid");
        List<String> typeLists = StubHttp.all(p, "activityType");
        List<String> userTypes = StubHttp.all(p, "userType");
        Set<String> followed = new HashSet<String>(following(iuid));
        boolean images = "true".equals(str(p, "allAssetImages"));
        long marker = str(p, "markerActivityId").isEmpty() ? Long.MAX_VALUE : Long.parseLong(str(p, "markerActivityId"));
        int skip = intParam(p, "start", 0);
        int limit = intParam(p, "limit", 20);
        JSONArray out = new JSONArray();
        for (int i = activities.length() - 1; i >= 0 && out.length() < limit; i--) {
            JSONObject act = activities.getJSONObject(i);
            if (Long.parseLong(act.getString("id")) >= marker) {
                continue;
            }
            boolean match = false;
            for (int k = 0; k < Math.max(typeLists.size(), 1) && !match; k++) {
                String types = typeLists.isEmpty() ? "" : typeLists.get(k);
                if (!types.isEmpty() && !java.util.Arrays.asList(types.split(",")).contains(act.getString("type"))) {
                    continue;
                }
                if (k < userTypes.size() && "FOLLOWED_USERS".equals(userTypes.get(k))) {
                    match = followed.contains(act.getString("actor"));
                } else {
                    match = iuid.equals(act.getString("actor")) || iuid.equals(act.getString("owner"));
                }
            }
            if (!match || skip-- > 0) {
                continue;
            }
            JSONObject item = new JSONObject(act.toString());
            item.put("actorName", author(act.getString("actor")).optString("displayName"));
            item.put("ownerName", author(act.getString("owner")).optString("displayName"));
            JSONObject asset = act.has("assetId") ? assets.optJSONObject(act.getString("assetId")) : null;
            if (asset != null) {
                item.put("assetType", asset.getString("assetType")).put("assetTitle", asset.optString("title"))
                        .put("assetViewUrl", asset.optString("viewUrl"));
                if (images) {
                    item.put("allAssetImages", asset.getJSONArray("imageUrls"));
                }
            }
            out.put(item);
        }
        return ok(out);
    }

    // ---- extended profile

    private Object[] profileCombos() throws IOException {
        String text = StubHttp.read(new File(dir, "profile-combos.json"));
        if (text == null) {
            return err(404, "no profile-combos.json in " + dir);
        }
        return ok(new JSONObject(text));
    }

    private Object[] updateExtendInfo(Map<String, List<String>> p) throws IOException {
        String iuid = str(p, "iuid");
        if (!users.has(iuid)) {
            return err(404, "unknown iuid " + iuid);
        }
        JSONObject info = new JSONObject(str(p, "info"));
        JSONObject stored = extendInfo.optJSONObject(iuid);
        if (stored == null) {
            stored = new JSONObject();
            extendInfo.put(iuid, stored);
        }
        for (String key : info.keySet()) {
            stored.put(key, info.get(key));
        }
        stored.put("id", iuid);
        save();
        return ok(new JSONObject().put("status", "success"));
    }

    // ---- small helpers

    private static Object[] ok(Object body) {
        return new Object[] {200, body};
    }

    private static Object[] err(int status, String message) {
        return new Object[] {status, new JSONObject().put("status", "error").put("message", message)};
    }

    private static String str(Map<String, List<String>> p, String name) {
        String value = StubHttp.first(p, name);
        return value == null ? "" : value;
    }

    private static int intParam(Map<String, List<String>> p, String name, int def) {
        try {
            return Integer.parseInt(str(p, name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static int indexOf(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    private static SimpleDateFormat format() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f;
    }

    private static String now() {
        return format().format(new Date());
    }
}
