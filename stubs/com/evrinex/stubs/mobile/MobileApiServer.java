/*
 * Stand-in for the mobile back end's API (the com.evrinex.dragonfly.mobile.api.* endpoints that
 * framework/mobile/MobileAPIManager and services/procms/MobileAPIManager call), answering from the
 * mobile database (com.evrinex.homestyler.db.mobile.master.*: Users, Designs, SimpleDesigns,
 * Articles, GalleryItems, Projects, Likes, Comments, RoomTypes, Products; db/mobile.sql). Like the
 * real back end it shares the site's session table: login opens (or reuses) the user's platform-1
 * row in the site database's UserSession (com.evrinex.dragonfly.db.*), and a user known to the site
 * but not yet to the mobile database is added to Users on first login.
 *
 * POST endpoints take a JSON body; login/register/registerinternal need t = the partner token of
 * key "secret", every other POST needs a session s from UserSession (platform 1) and t = the token
 * of key s (4 x SHA-256 of the UTC 15-minute slot + key; the neighbouring slot is accepted within
 * 120 s of a boundary). GET endpoints take query parameters. Answers carry er = "-1" on success,
 * else 1 bad login, 2 bad token, 3 bad session, 4 not found, 5 bad request, 6 exists.
 * uploadPhoto (multipart) keeps the photo under com.evrinex.dragonfly.mobile.api.photoDir and
 * serves it at /photos/<name>.
 *
 *   java com.evrinex.stubs.mobile.MobileApiServer <port>
 */
package com.evrinex.stubs.mobile;

import com.evrinex.stubs.StubHttp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileApiServer {

    private static final String OK = "-1";

    private final Properties settings;
    private final File photoDir;
    private final int port;

    public MobileApiServer(Properties settings, int port) {
        this.settings = settings;
        this.port = port;
        this.photoDir = new File(settings.getProperty("com.evrinex.dragonfly.mobile.api.photoDir", "target/mobile-photos"));
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        MobileApiServer mobile = new MobileApiServer(StubHttp.settings(), port);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", mobile::handle);
        server.start();
        System.out.println("mobile API stand-in on " + port);
    }

    /** An answer the request cannot go on from. */
    private static class Refused extends Exception {
        final String er;

        Refused(String er, String message) {
            super(message);
            this.er = er;
        }
    }

    private Connection mobileDb() throws SQLException {
        String p = "com.evrinex.homestyler.db.mobile.master.";
        return DriverManager.getConnection(settings.getProperty(p + "connecturi").split(";")[0],
                settings.getProperty(p + "username"), settings.getProperty(p + "password"));
    }

    private Connection siteDb() throws SQLException {
        return DriverManager.getConnection(settings.getProperty("com.evrinex.dragonfly.db.connecturi"),
                settings.getProperty("com.evrinex.dragonfly.db.username"), settings.getProperty("com.evrinex.dragonfly.db.password"));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/photos/")) {
                File file = new File(photoDir, new File(path).getName());
                if (!file.isFile()) {
                    StubHttp.json(ex, 404, new JSONObject().put("er", "4"));
                } else {
                    StubHttp.send(ex, 200, "image/" + (file.getName().endsWith(".png") ? "png" : "jpeg"), Files.readAllBytes(file.toPath()));
                }
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            Object answer;
            try {
                answer = answer(ex, name);
            } catch (Refused r) {
                answer = new JSONObject().put("er", r.er).put("msg", r.getMessage());
            }
            if (answer instanceof String) {
                StubHttp.send(ex, 200, "text/html; charset=UTF-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                StubHttp.json(ex, 200, answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            StubHttp.json(ex, 500, new JSONObject().put("er", "0").put("msg", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private Object answer(HttpExchange ex, String name) throws Exception {
        if ("uploadPhoto".equals(name)) {
            return uploadPhoto(ex);
        }
        if ("POST".equals(ex.getRequestMethod())) {
            JSONObject in = new JSONObject(new String(StubHttp.body(ex), StandardCharsets.UTF_8));
            switch (name) {
                case "login": token(in, "secret"); return login(in);
                case "register": token(in, "secret"); return register(in);
                case "registerinternal": token(in, "secret"); return registerInternal(in);
                default:
                    break;
            }
            try (Connection db = mobileDb()) {
                JSONObject user = sessionUser(db, in);
                switch (name) {
                    case "publisharticle": return in.has("url") ? addArticle(db, user, in) : publish(db, "Articles", in);
                    case "updatearticle": return updateArticle(db, in);
                    case "publishdesign": return publish(db, "Designs", in);
                    case "publishsimpledesign": return publish(db, "SimpleDesigns", in);
                    case "publishhswdesign": return publishHsw(db, in);
                    case "unpublishgallery": return ok().put("updated", update(db, "update GalleryItems set GalleryItemPublishingStatus = 0 where AdaID = ? or ItemGUID = ?", in.getString("id"), in.getString("id")));
                    case "updateorder": return ok().put("updated", update(db, "update GalleryItems set GalleryItemGroup = ?, GalleryItemSort = ? where AdaID = ? or ItemGUID = ?", in.getInt("group"), in.getInt("index"), in.getString("id"), in.getString("id")));
                    case "editmeta": return editMeta(db, in);
                    case "addsimpledesign": return addSimpleDesign(db, user, in);
                    case "setuser": return ok().put("updated", update(db, "update Users set UserType = ? where UserAdaID = ?", in.getBoolean("approve") ? 2 : 0, in.getString("uid")));
                    case "rejectProf": return ok().put("updated", update(db, "update Users set UserType = 3 where UserAdaID = ?", in.getString("id")));
                    case "like": return like(db, user, in);
                    case "comment": return comment(db, user, in);
                    case "updateUser": return updateUser(db, user, in);
                    default: throw new Refused("5", "unknown api " + name);
                }
            }
        }
        Map<String, List<String>> p = StubHttp.params(ex);
        try (Connection db = mobileDb()) {
            switch (name) {
                case "queryDesigns": return queryAssets(db, p, "Designs", "d.DesignGUID", "d.DesignName", "d.DesignDescription", "d.DesignTimeModified", "d.DesignResultImage", "d.DesignStatus = 1");
                case "querySimpleDesigns": return queryAssets(db, p, "SimpleDesigns", "d.SimpleDesignGUID", "d.SimpleDesignTitle", "d.SimpleDesignDescription", "d.SimpleDesignTimeModified", "d.SimpleDesignImage", "d.SimpleDesignStatus = 1");
                case "queryArticles": return queryAssets(db, p, "Articles", "d.ArticleGUID", "d.ArticleTitle", "d.ArticleDescription", "d.ArticleTimeModified", "d.ArticleThumbnail", "d.ArticleStatus = 1");
                case "queryGalleryItems": return queryGallery(db, p);
                case "getroomtypes": return ok().put("roomTypes", rows(db, "select RoomTypeID as id, RoomTypeDesc as name from RoomTypes order by RoomTypeID"));
                case "getproductitem": return productItem(db, p);
                case "getMyProfile": return profile(db, siteSessionUser(db, str(p, "sk")), false);
                case "getUserProfile": return profile(db, userByAda(db, str(p, "id")), true);
                case "getProfByType": return profByType(db, p);
                case "userfavs": return userFavs(db, p);
                case "getcomments": return comments(db, str(p, "id"));
                case "getprofessionalfilters": return ok().put("f", filters(db));
                case "getprofessionalsbyfilter": return professionals(db, p);
                case "getprofessionalbyid": return ok().put("pf", professional(db, userByAda(db, str(p, "id"))));
                case "getgalleryitem": return galleryItem(db, p);
                case "getuserdata": return userData(db, userByAda(db, str(p, "id")));
                case "viewportfolio": return portfolio(db, p);
                default: throw new Refused("5", "unknown api " + name);
            }
        }
    }

    // ---- tokens and sessions

    private static String hash4(String s) {
        for (int i = 0; i < 4; i++) {
            s = StubHttp.sha256Hex(s);
        }
        return s;
    }

    /** The partner token of key for the current 15-minute UTC slot, or a neighbouring one near its edge. */
    private static void token(JSONObject in, String key) throws Refused {
        long now = System.currentTimeMillis() / 1000;
        long slot = now - now % 900;
        List<Long> slots = new ArrayList<Long>();
        slots.add(slot);
        if (now - slot <= 120) {
            slots.add(slot - 900);
        } else if (slot + 900 - now <= 120) {
            slots.add(slot + 900);
        }
        String t = in.optString("t");
        for (long s : slots) {
            if (hash4(s + key).equals(t)) {
                return;
            }
        }
        throw new Refused("2", "bad token");
    }

    /** The mobile user of session s (checked with its token), added to Users from the site when new. */
    private JSONObject sessionUser(Connection db, JSONObject in) throws Exception {
        String s = in.optString("s");
        if (s.isEmpty()) {
            throw new Refused("3", "no session");
        }
        token(in, s);
        return siteSessionUser(db, s);
    }

    private JSONObject siteSessionUser(Connection db, String s) throws Exception {
        String email;
        try (Connection site = siteDb()) {
            List<JSONObject> found = rows(site, "select m.emailAddress as email from UserSession us, Membership m where us.id = ? and us.platform = 1 and m.id = us.userId", s);
            if (found.isEmpty()) {
                throw new Refused("3", "unknown session " + s);
            }
            email = found.get(0).getString("email");
        }
        JSONObject user = userByEmail(db, email);
        if (user == null) {
            throw new Refused("4", "no mobile user " + email);
        }
        return user;
    }

    private JSONObject userByEmail(Connection db, String email) throws SQLException {
        List<JSONObject> found = rows(db, "select * from Users where UserEmail = ?", email);
        return found.isEmpty() ? null : found.get(0);
    }

    private JSONObject userByAda(Connection db, String adaId) throws Exception {
        List<JSONObject> found = rows(db, "select * from Users where UserAdaID = ?", adaId);
        if (found.isEmpty()) {
            throw new Refused("4", "unknown user " + adaId);
        }
        return found.get(0);
    }

    private Object login(JSONObject in) throws Exception {
        if (!"s".equals(in.optString("m"))) {
            throw new Refused("1", "only e-mail sign-in (m=s) is kept here");
        }
        String email = in.optString("e");
        String password = in.optString("p");
        try (Connection db = mobileDb(); Connection site = siteDb()) {
            List<JSONObject> members = rows(site, "select id, password, userName, adaUserId, photo, location, description from Membership where emailAddress = ? and isDisabled = false", email);
            JSONObject user = userByEmail(db, email);
            if (user == null && !members.isEmpty()) {
                // a site user signing in to the mobile back end the first time
                JSONObject m = members.get(0);
                String hex = m.optString("password").isEmpty() ? "" : hex(Base64.getDecoder().decode(m.getString("password")));
                update(db, "insert into Users (UserAdaID, UserEmail, UserPassword, UserFirstName, UserPhoto, UserLocation, UserDescription, UserMode, UserTimeCreated) values (?,?,?,?,?,?,?,'s',?)",
                        m.optString("adaUserId", null), email, hex, m.optString("userName", null), m.optString("photo", null),
                        m.optString("location", null), m.optString("description", null), now());
                user = userByEmail(db, email);
            }
            if (user == null || !password.equalsIgnoreCase(user.optString("UserPassword"))) {
                throw new Refused("1", "wrong e-mail or password");
            }
            if (members.isEmpty()) {
                throw new Refused("1", "no site account for " + email);
            }
            String userId = members.get(0).getString("id");
            List<JSONObject> sessions = rows(site, "select id from UserSession where userId = ? and platform = 1 order by lastUpdateTime desc limit 1", userId);
            String session;
            if (sessions.isEmpty()) {
                session = UUID.randomUUID().toString();
                update(site, "insert into UserSession (id, userId, createDateTime, lastUpdateTime, platform) values (?,?,?,?,1)", session, userId, now(), now());
            } else {
                session = sessions.get(0).getString("id");
                update(site, "update UserSession set lastUpdateTime = ? where id = ?", now(), session);
            }
            return ok().put("s", session).put("uid", user.optString("UserAdaID"));
        }
    }

    private Object register(JSONObject in) throws Exception {
        try (Connection db = mobileDb()) {
            if (userByEmail(db, in.optString("e")) != null) {
                throw new Refused("6", "user exists");
            }
            if (in.optString("e").isEmpty() || in.optString("p").isEmpty()) {
                throw new Refused("5", "e and p required");
            }
            update(db, "insert into Users (UserEmail, UserPassword, UserMode, UserLocale, UserLocation, UserType, UserTimeCreated) values (?,?,?,?,?,?,?)",
                    in.getString("e"), md5(in.getString("p")), in.optString("m", "s"), in.optString("locale", null),
                    in.optString("location", null), in.optBoolean("pro") ? 1 : 0, now());
            return ok();
        }
    }

    private Object registerInternal(JSONObject in) throws Exception {
        try (Connection db = mobileDb()) {
            String email = in.optString("e");
            if (email.isEmpty()) {
                throw new Refused("5", "e required");
            }
            JSONObject user = userByEmail(db, email);
            if (user == null) {
                update(db, "insert into Users (UserAdaID, UserEmail, UserPassword, UserFirstName, UserLastName, UserPhoto, UserMode, UserOpenID, UserTimeCreated) values (?,?,?,?,?,?,?,?,?)",
                        in.optString("adaId", null), email, in.optString("p", null), in.optString("firstname", null), in.optString("lastname", null),
                        in.optString("photo", null), in.optString("m", "s"), in.optString("openId", null), now());
            } else {
                update(db, "update Users set UserAdaID = ?, UserPassword = ?, UserMode = ? where UserID = ?",
                        in.optString("adaId", user.optString("UserAdaID", null)), in.optString("p", user.optString("UserPassword", null)),
                        in.optString("m", "s"), user.getInt("UserID"));
            }
            return ok().put("uid", in.optString("adaId"));
        }
    }

    // ---- publishing

    private Object addArticle(Connection db, JSONObject user, JSONObject in) throws Exception {
        JSONObject author = in.optString("uid").isEmpty() ? user : userByAda(db, in.getString("uid"));
        String guid = UUID.randomUUID().toString();
        update(db, "insert into Articles (ArticleGUID, AdaID, UserID, ArticleTitle, ArticleDescription, ArticleURL, ArticleTimeModified, ArticleThumbnail, ArticleStatus, RoomTypeID) values (?,?,?,?,?,?,?,?,2,?)",
                guid, in.optString("adaId", null), author.getInt("UserID"), in.optString("title"), in.optString("description"),
                in.optString("url"), now(), in.optString("image"), in.optInt("roomType"));
        update(db, "insert into GalleryItems (ItemGUID, AdaID, UserID, GalleryItemTypeID, GalleryItemTimestamp, GalleryItemImage, GalleryItemTitle, GalleryItemDescription, RoomTypeID) values (?,?,?,3,?,?,?,?,?)",
                guid, in.optString("adaId", null), author.getInt("UserID"), now(), in.optString("image"), in.optString("title"), in.optString("description"), in.optInt("roomType"));
        return ok().put("id", guid);
    }

    private Object updateArticle(Connection db, JSONObject in) throws Exception {
        String adaId = in.optString("adaId");
        int n = update(db, "update Articles set ArticleTitle = ?, ArticleDescription = ?, ArticleURL = ?, ArticleThumbnail = ?, RoomTypeID = ?, ArticleTimeModified = ? where AdaID = ?",
                in.optString("title"), in.optString("description"), in.optString("url"), in.optString("image"), in.optInt("roomType"), now(), adaId);
        if (n == 0) {
            throw new Refused("4", "no article " + adaId);
        }
        update(db, "update GalleryItems set GalleryItemTitle = ?, GalleryItemDescription = ?, GalleryItemImage = ?, RoomTypeID = ?, GalleryItemTimestamp = ? where AdaID = ?",
                in.optString("title"), in.optString("description"), in.optString("image"), in.optInt("roomType"), now(), adaId);
        return ok().put("id", adaId);
    }

    /** Publishes a design, simple design or article of the mobile database (by GUID) to the gallery, as a published copy (status 3). */
    private Object publish(Connection db, String table, JSONObject in) throws Exception {
        String prefix = table.equals("Designs") ? "Design" : table.equals("SimpleDesigns") ? "SimpleDesign" : "Article";
        String title = table.equals("Designs") ? "DesignName" : prefix + "Title";
        String image = table.equals("Designs") ? "DesignResultImage" : table.equals("SimpleDesigns") ? "SimpleDesignImage" : "ArticleThumbnail";
        int type = table.equals("Designs") ? 1 : table.equals("SimpleDesigns") ? 2 : 3;
        List<JSONObject> found = rows(db, "select * from " + table + " where " + prefix + "GUID = ?", in.getString("id"));
        if (found.isEmpty()) {
            throw new Refused("4", "no " + table + " " + in.getString("id"));
        }
        JSONObject row = found.get(0);
        String adaId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        if (table.equals("Articles")) {
            update(db, "update Articles set ArticleStatus = 2, AdaID = ? where ArticleID = ?", adaId, row.getInt("ArticleID"));
        } else {
            update(db, "insert into " + table + " (" + prefix + "GUID, AdaID, UserID, " + title + ", " + prefix + "Description, " + prefix + "TimeModified, " + image + ", " + prefix + "Status, " + prefix + "DuplicateID, RoomTypeID) values (?,?,?,?,?,?,?,3,?,?)",
                    UUID.randomUUID().toString(), adaId, row.getInt("UserID"), row.optString(title, null), row.optString(prefix + "Description", null),
                    now(), row.optString(image, null), row.getInt(prefix + "ID"), row.optInt("RoomTypeID"));
        }
        update(db, "insert into GalleryItems (ItemGUID, AdaID, UserID, GalleryItemTypeID, GalleryItemTimestamp, GalleryItemImage, GalleryItemTitle, GalleryItemDescription, RoomTypeID) values (?,?,?,?,?,?,?,?,?)",
                in.getString("id"), adaId, row.getInt("UserID"), type, now(), row.optString(image, null), row.optString(title, null),
                row.optString(prefix + "Description", null), row.optInt("RoomTypeID"));
        return ok().put("id", adaId);
    }

    /** Publishes a re-rendered site design (id = the GUID of its simple design) to the gallery as a site design item (type 5), owned by the simple design's owner and showing its image; the simple design takes the item's AdaID. */
    private Object publishHsw(Connection db, JSONObject in) throws Exception {
        String id = in.getString("id");
        List<JSONObject> found = rows(db, "select * from SimpleDesigns where SimpleDesignGUID = ?", id);
        if (found.isEmpty()) {
            throw new Refused("4", "no SimpleDesigns " + id);
        }
        if (rows(db, "select GalleryItemID from GalleryItems where AdaID = ? and GalleryItemTypeID = 5", id).isEmpty()) {
            update(db, "insert into GalleryItems (ItemGUID, AdaID, UserID, GalleryItemTypeID, GalleryItemTimestamp, GalleryItemImage) values (?,?,?,5,?,?)",
                    id, id, found.get(0).getInt("UserID"), now(), found.get(0).optString("SimpleDesignImage", null));
            update(db, "update SimpleDesigns set AdaID = ? where SimpleDesignGUID = ?", id, id);
        } else {
            update(db, "update GalleryItems set GalleryItemPublishingStatus = 1 where AdaID = ? and GalleryItemTypeID = 5", id);
        }
        return ok().put("id", id);
    }

    /** Edits a gallery item found by its AdaID, its ItemGUID, or the GUID of its published design, simple design or article. */
    private Object editMeta(Connection db, JSONObject in) throws Exception {
        String rt = in.optString("rt");
        int n = update(db, "update GalleryItems set GalleryItemTitle = ?, GalleryItemDescription = ?, RoomTypeID = ? where (AdaID = ? or ItemGUID = ?"
                + " or AdaID in (select AdaID from Designs where DesignGUID = ? union select AdaID from SimpleDesigns where SimpleDesignGUID = ?"
                + " union select AdaID from Articles where ArticleGUID = ?)) and GalleryItemTypeID = ?",
                in.optString("title"), in.optString("description"), rt.isEmpty() ? null : Integer.valueOf(rt), in.getString("id"), in.getString("id"),
                in.getString("id"), in.getString("id"), in.getString("id"), in.optInt("tp"));
        if (n == 0) {
            throw new Refused("4", "no gallery item " + in.getString("id"));
        }
        return ok().put("updated", n);
    }

    private Object addSimpleDesign(Connection db, JSONObject user, JSONObject in) throws Exception {
        JSONObject author = in.optString("uid").isEmpty() ? user : userByAda(db, in.getString("uid"));
        String guid = UUID.randomUUID().toString();
        update(db, "insert into SimpleDesigns (SimpleDesignGUID, UserID, SimpleDesignTitle, SimpleDesignDescription, SimpleDesignTimeModified, SimpleDesignImage, SimpleDesignStatus, RoomTypeID) values (?,?,?,?,?,?,1,?)",
                guid, author.getInt("UserID"), in.optString("title"), in.optString("description"), now(), in.optString("image"), in.optInt("rt"));
        return ok().put("id", guid);
    }

    // ---- likes, comments, profile

    private Object like(Connection db, JSONObject user, JSONObject in) throws Exception {
        String item = in.getString("itm");
        if (rows(db, "select GalleryItemID from GalleryItems where ItemGUID = ? or AdaID = ?", item, item).isEmpty()) {
            throw new Refused("4", "no gallery item " + item);
        }
        if (in.optBoolean("like", true)) {
            update(db, "insert ignore into Likes (UserID, ItemGUID, LikeTime) values (?,?,?)", user.getInt("UserID"), item, now());
        } else {
            update(db, "delete from Likes where UserID = ? and ItemGUID = ?", user.getInt("UserID"), item);
        }
        return ok().put("lk", rows(db, "select count(*) as n from Likes where ItemGUID = ?", item).get(0).getInt("n"));
    }

    private Object comment(Connection db, JSONObject user, JSONObject in) throws Exception {
        String item = in.getString("itm");
        if (in.optString("txt").isEmpty()) {
            throw new Refused("5", "txt required");
        }
        if (rows(db, "select GalleryItemID from GalleryItems where ItemGUID = ? or AdaID = ?", item, item).isEmpty()) {
            throw new Refused("4", "no gallery item " + item);
        }
        Timestamp at = now();
        String pid = in.optString("pid");
        int id = insert(db, "insert into Comments (ItemGUID, UserID, CommentText, CommentParentID, CommentTime) values (?,?,?,?,?)",
                item, user.getInt("UserID"), in.getString("txt"), pid.matches("\\d+") ? Integer.valueOf(pid) : null, at);
        return ok().put("cid", String.valueOf(id)).put("timestamp", String.valueOf(at.getTime() / 1000));
    }

    private Object comments(Connection db, String item) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject c : rows(db, "select c.*, u.UserAdaID, u.UserEmail, u.UserFirstName, u.UserLastName, u.UserPhoto from Comments c, Users u where c.ItemGUID = ? and u.UserID = c.UserID order by c.CommentID desc", item)) {
            JSONObject author = new JSONObject().put("id", c.optString("UserAdaID")).put("uniqueKey", c.optString("UserEmail"))
                    .put("displayName", (c.optString("UserFirstName") + " " + c.optString("UserLastName")).trim())
                    .put("imageUrl", c.optString("UserPhoto"));
            JSONObject json = new JSONObject().put("id", String.valueOf(c.getInt("CommentID"))).put("body", c.optString("CommentText"))
                    .put("timestamp", c.getString("CommentTime").substring(0, 19)).put("status", "ACTIVE").put("author", author);
            if (!c.isNull("CommentParentID")) {
                json.put("inReplyTo", new JSONObject().put("id", String.valueOf(c.getInt("CommentParentID"))));
            }
            out.put(json);
        }
        return ok().put("comments", out);
    }

    private Object updateUser(Connection db, JSONObject user, JSONObject in) throws Exception {
        update(db, "update Users set UserLocale = ?, UserLocation = ?, UserFirstName = ?, UserLastName = ?, UserEmail = ?, UserPassword = ?, UserAllowEmails = ?, UserDescription = ? where UserID = ?",
                in.optString("locale", null), in.optString("location", null), in.optString("firstname", null), in.optString("lastname", null),
                in.optString("e", user.getString("UserEmail")), in.optString("p").isEmpty() ? user.optString("UserPassword", null) : md5(in.getString("p")),
                in.optBoolean("allowEmails", true), in.optString("description", null), user.getInt("UserID"));
        return ok();
    }

    private Object uploadPhoto(HttpExchange ex) throws Exception {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            throw new Refused("5", "multipart expected");
        }
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        Map<String, String> fileNames = new LinkedHashMap<String, String>();
        multipart(StubHttp.body(ex), type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), parts, fileNames);
        JSONObject in = new JSONObject();
        for (String name : new String[] {"v", "t", "s"}) {
            in.put(name, parts.containsKey(name) ? new String(parts.get(name), StandardCharsets.UTF_8) : "");
        }
        byte[] photo = parts.get("photo");
        if (photo == null || photo.length == 0) {
            throw new Refused("5", "photo required");
        }
        try (Connection db = mobileDb()) {
            JSONObject user = sessionUser(db, in);
            String original = fileNames.getOrDefault("photo", "photo.jpg");
            String name = UUID.randomUUID() + (original.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
            photoDir.mkdirs();
            Files.write(new File(photoDir, name).toPath(), photo);
            String url = "http://localhost:" + port + "/photos/" + name;
            update(db, "update Users set UserPhoto = ? where UserID = ?", url, user.getInt("UserID"));
            return ok().put("url", url);
        }
    }

    /** Splits a multipart/form-data body into its parts (name -> bytes) and file names. */
    private static void multipart(byte[] body, String boundary, Map<String, byte[]> parts, Map<String, String> fileNames) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!m.find()) {
                continue;
            }
            String name = m.group(1);
            java.util.regex.Matcher f = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (f.find()) {
                fileNames.put(name, f.group(1));
            }
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    private JSONObject asset(Connection db, JSONObject g) throws SQLException {
        return new JSONObject().put("id", g.optString("ItemGUID")).put("ai", g.optString("AdaID")).put("n", g.optString("GalleryItemTitle"))
                .put("description", g.optString("GalleryItemDescription")).put("u", g.optString("GalleryItemImage"))
                .put("tp", g.optInt("GalleryItemTypeID"))
                .put("lk", rows(db, "select count(*) as n from Likes where ItemGUID = ?", g.optString("ItemGUID")).get(0).getInt("n"));
    }

    private Object profile(Connection db, JSONObject user, boolean publishedOnly) throws SQLException {
        JSONArray assets = new JSONArray();
        for (JSONObject g : rows(db, "select * from GalleryItems where UserID = ?" + (publishedOnly ? " and GalleryItemPublishingStatus = 1" : "") + " order by GalleryItemTimestamp desc", user.getInt("UserID"))) {
            assets.put(asset(db, g));
        }
        return ok().put("uid", user.optString("UserAdaID")).put("assets", assets);
    }

    private Object userFavs(Connection db, Map<String, List<String>> p) throws Exception {
        JSONObject user = userByAda(db, str(p, "id"));
        JSONArray assets = new JSONArray();
        String tp = str(p, "tp");
        for (JSONObject g : rows(db, "select g.* from Likes l, GalleryItems g where l.UserID = ? and g.ItemGUID = l.ItemGUID order by l.LikeTime desc", user.getInt("UserID"))) {
            if (tp.isEmpty() || "1".equals(tp) || tp.equals(String.valueOf(g.optInt("GalleryItemTypeID")))) {
                assets.put(asset(db, g));
            }
        }
        return ok().put("assets", assets);
    }

    private Object productItem(Connection db, Map<String, List<String>> p) throws Exception {
        List<JSONObject> found = rows(db, "select * from Products where ProductGUID = ?", str(p, "id"));
        if (found.isEmpty()) {
            throw new Refused("4", "no product " + str(p, "id"));
        }
        JSONObject row = found.get(0);
        JSONArray retailers = new JSONArray().put(new JSONObject().put("n", row.optString("RetailerName")).put("u", row.optString("ProductURL")));
        return ok().put("item", new JSONObject().put("id", row.getString("ProductGUID")).put("n", row.optString("ProductName")).put("r", retailers));
    }

    // ---- admin queries (the fields SuperQuery reads)

    private Object queryAssets(Connection db, Map<String, List<String>> p, String table, String guid, String title, String desc, String time, String image, String status) throws SQLException {
        StringBuilder sql = new StringBuilder("select " + guid + " as ID, " + title + " as AssetName, " + desc + " as AssetDescription, " + time
                + " as TimeModified, " + image + " as ImageUrl, u.UserEmail as Email, u.UserFirstName as FirstName, u.UserLastName as LastName, r.RoomTypeDesc as RoomType from "
                + table + " d join Users u on u.UserID = d.UserID left join RoomTypes r on r.RoomTypeID = d.RoomTypeID where " + status);
        List<Object> args = filters(p, sql, time, "u.UserEmail", title, guid);
        return page(db, p, sql, time, args);
    }

    private Object queryGallery(Connection db, Map<String, List<String>> p) throws SQLException {
        StringBuilder sql = new StringBuilder("select g.AdaID as ID, g.GalleryItemTitle as AssetName, g.GalleryItemDescription as AssetDescription, g.GalleryItemTimestamp as TimeModified, "
                + "g.GalleryItemImage as ImageUrl, u.UserEmail as Email, u.UserFirstName as FirstName, u.UserLastName as LastName, r.RoomTypeDesc as RoomType, "
                + "g.GalleryItemSort as Sort, g.GalleryItemTypeID as AssetTypeID from GalleryItems g join Users u on u.UserID = g.UserID left join RoomTypes r on r.RoomTypeID = g.RoomTypeID "
                + "where g.GalleryItemPublishingStatus = 1");
        List<Object> args = filters(p, sql, "g.GalleryItemTimestamp", "u.UserEmail", "g.GalleryItemTitle", "g.AdaID");
        String group = str(p, "group");
        if (group.matches("\\d+")) {
            sql.append(" and g.GalleryItemGroup = ?");
            args.add(Integer.valueOf(group));
        }
        String type = str(p, "type");
        if (type.matches("\\d+(,\\d+)*")) {
            sql.append(" and g.GalleryItemTypeID in (").append(type).append(")");
        }
        return page(db, p, sql, "g.GalleryItemTimestamp", args);
    }

    private static List<Object> filters(Map<String, List<String>> p, StringBuilder sql, String time, String email, String name, String id) {
        List<Object> args = new ArrayList<Object>();
        String[][] filters = {{"dateFrom", time + " >= ?"}, {"dateTo", time + " <= ?"}, {"email", email + " like ?"}, {"name", name + " like ?"}, {"id", id + " = ?"}};
        for (String[] f : filters) {
            String value = str(p, f[0]);
            if (!value.isEmpty()) {
                sql.append(" and ").append(f[1]);
                args.add(f[1].endsWith("like ?") ? "%" + value + "%" : value);
            }
        }
        return args;
    }

    private Object page(Connection db, Map<String, List<String>> p, StringBuilder sql, String time, List<Object> args) throws SQLException {
        if ("true".equals(str(p, "countOnly"))) {
            return ok().put("Count", rows(db, "select count(*) as n from (" + sql + ") q", args.toArray()).get(0).getInt("n"));
        }
        sql.append(" order by ").append(time).append(" desc");
        int limit = intParam(p, "limit", -1);
        if (limit >= 0) {
            sql.append(" limit ").append(Math.max(intParam(p, "offset", 0), 0)).append(", ").append(limit);
        }
        JSONArray assets = new JSONArray();
        for (JSONObject row : rows(db, sql.toString(), args.toArray())) {
            assets.put(row.put("Parent", JSONObject.NULL));
        }
        return ok().put("Assets", assets);
    }

    private Object profByType(Connection db, Map<String, List<String>> p) throws SQLException {
        StringBuilder sql = new StringBuilder("select UserAdaID as id, UserEmail as email, UserFirstName as firstname, UserLastName as lastname, UserType as tp, UserTimeCreated as created from Users where UserType = ?");
        List<Object> args = new ArrayList<Object>();
        args.add(intParam(p, "tp", 1));
        if (!str(p, "name").isEmpty()) {
            sql.append(" and concat_ws(' ', UserFirstName, UserLastName) like ?");
            args.add("%" + str(p, "name") + "%");
        }
        if (!str(p, "from").isEmpty()) {
            sql.append(" and UserTimeCreated >= ?");
            args.add(str(p, "from"));
        }
        if (!str(p, "to").isEmpty()) {
            sql.append(" and UserTimeCreated <= ?");
            args.add(str(p, "to"));
        }
        int count = rows(db, "select count(*) as n from (" + sql + ") q", args.toArray()).get(0).getInt("n");
        sql.append(" order by UserTimeCreated desc limit ").append(Math.max(intParam(p, "offset", 0), 0)).append(", ").append(intParam(p, "limit", 20));
        return ok().put("items", new JSONArray(rows(db, sql.toString(), args.toArray()))).put("count", count);
    }

    // ---- professionals (approved users, UserType 2)

    private static List<String> split(String list) {
        List<String> out = new ArrayList<String>();
        for (String s : (list == null ? "" : list).split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    /** The profession and location combos: each distinct value of the professionals, numbered in name order. */
    private JSONArray filters(Connection db) throws SQLException {
        java.util.TreeSet<String> profs = new java.util.TreeSet<String>();
        java.util.TreeSet<String> locs = new java.util.TreeSet<String>();
        for (JSONObject u : rows(db, "select UserProfessions, UserLocation from Users where UserType = 2")) {
            profs.addAll(split(u.optString("UserProfessions")));
            if (!u.optString("UserLocation").isEmpty()) {
                locs.add(u.getString("UserLocation"));
            }
        }
        return new JSONArray().put(new JSONObject().put("key", "prof").put("combo", combo(profs))).put(new JSONObject().put("key", "loc").put("combo", combo(locs)));
    }

    private static JSONArray combo(java.util.TreeSet<String> values) {
        JSONArray combo = new JSONArray();
        int key = 1;
        for (String v : values) {
            combo.put(new JSONObject().put("key", key++).put("val", v));
        }
        return combo;
    }

    private Object professionals(Connection db, Map<String, List<String>> p) throws Exception {
        JSONArray f = str(p, "f").isEmpty() ? new JSONArray() : new JSONArray(str(p, "f"));
        JSONArray combos = filters(db);
        List<String> profs = new ArrayList<String>();
        List<String> locs = new ArrayList<String>();
        for (int i = 0; i < f.length(); i++) {
            JSONObject filter = f.getJSONObject(i);
            boolean prof = "prof".equals(filter.optString("key"));
            JSONArray combo = combos.getJSONObject(prof ? 0 : 1).getJSONArray("combo");
            for (int k = 0; k < combo.length(); k++) {
                if (combo.getJSONObject(k).getInt("key") == filter.optInt("val")) {
                    (prof ? profs : locs).add(combo.getJSONObject(k).getString("val"));
                }
            }
        }
        JSONArray items = new JSONArray();
        for (JSONObject u : rows(db, "select * from Users where UserType = 2 order by UserID")) {
            boolean match = (profs.isEmpty() || !java.util.Collections.disjoint(profs, split(u.optString("UserProfessions"))))
                    && (locs.isEmpty() || locs.contains(u.optString("UserLocation")));
            if (match) {
                items.put(professionalSummary(u));
            }
        }
        int offset = Math.max(intParam(p, "offset", 0), 0);
        int limit = intParam(p, "limit", 200);
        JSONArray page = new JSONArray();
        for (int i = offset; i < items.length() && page.length() < limit; i++) {
            page.put(items.get(i));
        }
        return ok().put("items", page).put("count", items.length());
    }

    private static JSONObject professionalSummary(JSONObject u) {
        return new JSONObject().put("id", u.optString("UserAdaID")).put("d", u.optString("UserDescription"))
                .put("firstname", u.optString("UserFirstName")).put("lastname", u.optString("UserLastName"))
                .put("userphoto", u.optString("UserPhoto")).put("prof", new JSONArray(split(u.optString("UserProfessions"))));
    }

    private JSONObject professional(Connection db, JSONObject u) throws SQLException {
        JSONObject pf = professionalSummary(u).put("web", u.optString("UserWeb")).put("email", u.optString("UserEmail"))
                .put("p1", u.optString("UserPhone1")).put("p2", u.optString("UserPhone2")).put("add", u.optString("UserAddress"))
                .put("img", u.optString("UserPhoto")).put("tp", u.optInt("UserType"));
        JSONArray projs = new JSONArray();
        for (JSONObject proj : rows(db, "select * from Projects where UserID = ? order by ProjectName", u.getInt("UserID"))) {
            JSONArray assets = new JSONArray();
            for (JSONObject g : rows(db, "select * from GalleryItems where ProjectID = ? and GalleryItemPublishingStatus = 1 order by GalleryItemSort, GalleryItemID", proj.getString("ProjectID"))) {
                int likes = rows(db, "select count(*) as n from Likes where ItemGUID = ?", g.getString("ItemGUID")).get(0).getInt("n");
                int comments = rows(db, "select count(*) as n from Comments where ItemGUID = ?", g.getString("ItemGUID")).get(0).getInt("n");
                assets.put(new JSONObject().put("ai", g.optString("AdaID")).put("url", g.optString("GalleryItemImage"))
                        .put("lk", String.valueOf(likes)).put("cmt", String.valueOf(comments))
                        .put("d", g.optString("GalleryItemDescription")).put("t", g.optString("GalleryItemTitle")));
            }
            projs.put(new JSONObject().put("id", proj.getString("ProjectID")).put("name", proj.optString("ProjectName")).put("assets", assets));
        }
        return pf.put("projs", projs);
    }

    private Object galleryItem(Connection db, Map<String, List<String>> p) throws Exception {
        List<JSONObject> found = rows(db, "select g.*, u.UserAdaID from GalleryItems g, Users u where (g.AdaID = ? or g.ItemGUID = ?) and g.GalleryItemTypeID = ? and u.UserID = g.UserID",
                str(p, "itm"), str(p, "itm"), intParam(p, "tp", 0));
        if (found.isEmpty()) {
            throw new Refused("4", "no gallery item " + str(p, "itm") + " of type " + str(p, "tp"));
        }
        JSONObject g = found.get(0);
        return asset(db, g).put("er", OK).put("uid", g.optString("UserAdaID")).put("pid", g.optString("ProjectID"));
    }

    private Object userData(Connection db, JSONObject u) {
        return ok().put("id", u.optString("UserAdaID")).put("tp", u.optInt("UserType")).put("firstname", u.optString("UserFirstName"))
                .put("lastname", u.optString("UserLastName")).put("userphoto", u.optString("UserPhoto")).put("d", u.optString("UserDescription"));
    }

    /** The portfolio page of a user, opened with the user's e-mail and stored password and the portfolio key. */
    private Object portfolio(Connection db, Map<String, List<String>> p) throws Exception {
        String key = settings.getProperty("com.evrinex.dragonfly.mobile.api.viewportfoliokey", "");
        JSONObject user = userByEmail(db, str(p, "email"));
        if (!key.equals(str(p, "key")) || user == null || !str(p, "password").equals(user.optString("UserPassword"))) {
            throw new Refused("1", "wrong e-mail, password or key");
        }
        StringBuilder html = new StringBuilder("<html><body><h1>").append(esc(user.optString("UserFirstName") + " " + user.optString("UserLastName"))).append("</h1><ul>");
        for (JSONObject g : rows(db, "select * from GalleryItems where UserID = ? and GalleryItemPublishingStatus = 1 order by GalleryItemSort", user.getInt("UserID"))) {
            html.append("<li><img src=\"").append(esc(g.optString("GalleryItemImage"))).append("\"/> ").append(esc(g.optString("GalleryItemTitle"))).append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    // ---- helpers

    private static JSONObject ok() {
        return new JSONObject().put("er", OK);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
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

    private static Timestamp now() {
        return new Timestamp(System.currentTimeMillis() / 1000 * 1000);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String md5(String s) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    private static List<JSONObject> rows(Connection db, String sql, Object... args) throws SQLException {
        try (PreparedStatement st = db.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                st.setObject(i + 1, args[i]);
            }
            try (ResultSet rs = st.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                List<JSONObject> out = new ArrayList<JSONObject>();
                while (rs.next()) {
                    JSONObject row = new JSONObject();
                    for (int c = 1; c <= md.getColumnCount(); c++) {
                        Object v = rs.getObject(c);
                        row.put(md.getColumnLabel(c), v == null ? JSONObject.NULL : v instanceof Number || v instanceof Boolean ? v : v.toString());
                    }
                    out.add(row);
                }
                return out;
            }
        }
    }

    private static int update(Connection db, String sql, Object... args) throws SQLException {
        try (PreparedStatement st = db.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                st.setObject(i + 1, args[i]);
            }
            return st.executeUpdate();
        }
    }

    private static int insert(Connection db, String sql, Object... args) throws SQLException {
        try (PreparedStatement st = db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < args.length; i++) {
                st.setObject(i + 1, args[i]);
            }
            st.executeUpdate();
            try (ResultSet keys = st.getGeneratedKeys()) {
                keys.next();
                return keys.getInt(1);
            }
        }
    }
}
