/*
 * Stand-in for the outside sign-in providers the site's own clients call over HTTP, each under its
 * own path on one port (com.evrinex.signin.stub.port):
 *   /recaptcha/api/challenge?k=<public key>  issues a challenge and its word (JSON: challenge, word)
 *   /recaptcha/api/verify                    reCAPTCHA verify (RegisterAction): "true\nsuccess" when the
 *                                            private key matches com.evrinex.recaptha.private and the
 *                                            response is the challenge's word (a challenge is used once)
 *   /gsfn/fastpass                           GetSatisfaction FastPass: checks the HMAC-SHA1 OAuth signature
 *                                            made with com.evrinex.dragonfly.fastpass.gsfn.key/.secret
 *   /rpx/signin?login=&provider=&email=      the RPX widget: issues a one-time token for that person
 *                                            (redirects to token_url?token= when given, else JSON)
 *   /rpx/api/v2/auth_info                    RPX auth_info (framework.util.RPX): the token's profile as XML,
 *                                            when apiKey is com.evrinex.rpxnow.apiKey
 *   /graph/dialog/oauth?client_id&redirect_uri&login=&email=  Facebook's login dialog: issues a code
 *   /graph/oauth/access_token                Facebook Graph: a code (or client_credentials) for a token
 *   /graph/me?access_token&fields            Facebook Graph: the token's person (id, email, username, name)
 *   /graph/<id>/<action>                     Facebook Graph: posts an Open Graph action, answers its id
 *   /toolwire/login?user=                    toolwire: opens a session for the user, answers its id
 *   /toolwire/session?sid=<id>&callback_url= toolwire partner callback (PartnerAction): the session's user name
 *   /jia/meijiadaren/api.php?method=user_mail&uid=&verify_code= the jia partner's user look-up (PartnerLoginAction): the e-mail
 *                                            of a uid opened at /jia/login?uid=&email=
 * The Chinese providers (SocialCNUtil, settings cn.social.*), each under /cn/<provider>/:
 *   /cn/<p>/authorize?client_id&redirect_uri&login=&email=  a provider's login page: issues a code for that
 *                                            person (redirects to redirect_uri?code= when given, else JSON)
 *   /cn/sina/oauth2/access_token, /cn/renren/oauth/token, /cn/taobao/token  a code for an access token (JSON)
 *   /cn/sina/2/account/get_uid.json, /cn/sina/2/users/show.json  Weibo: the token's uid and person
 *   /cn/renren/session-key?oauth_token       renren: the token's session key and user id
 *   /cn/kaixin/api, /cn/renren/api           users.getInfo (MD5-signed with the app's secret): [{uid,name}]
 *   /cn/cnfol/people?fields=@all&st=<code>   cnfol: the person of a code (nickname, emails)
 *   /cn/qq/request_token, /cn/qq/access_token  QQ OAuth 1.0 tokens (HMAC-SHA1 signed), as query strings; an
 *                                            oauth_vericode issued by /cn/qq/authorize ties the access token to its person,
 *                                            whose openid stays the same from one sign-in to the next
 *   /cn/qq/user/get_user_info?oauth_token    QQ: the access token's person (JSON: ret, nickname)
 *   /cn/taobao/router?session=<token>        Taobao's user get (DefaultTaobaoClient): the token's person (JSON: user_id, nick)
 * Issued challenges, tokens, codes and sessions are kept as files under com.evrinex.signin.stub.dir.
 *
 *   java com.evrinex.stubs.signin.SignInProviders <port>
 */
package com.evrinex.stubs.signin;

import com.evrinex.stubs.StubHttp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import net.oauth.OAuth;
import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthMessage;
import net.oauth.signature.OAuthSignatureMethod;

import org.json.JSONObject;

public class SignInProviders {

    private final Properties settings;
    private final File dir;

    SignInProviders(Properties settings) {
        this.settings = settings;
        this.dir = new File(settings.getProperty("com.evrinex.signin.stub.dir", "target/signin"));
    }

    public static void main(String[] args) throws Exception {
        SignInProviders stub = new SignInProviders(StubHttp.settings());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", ex -> {
            try {
                stub.handle(ex);
            } catch (Exception e) {
                StubHttp.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        server.start();
        System.out.println("sign-in providers stand-in on " + args[0]);
    }

    void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, List<String>> p = StubHttp.params(ex);
        if (path.equals("/recaptcha/api/challenge")) {
            String challenge = UUID.randomUUID().toString().replace("-", "");
            // Unlike reCAPTCHA, which shows the challenge word only as a distorted image, this
            // stub returns the word itself in the JSON beside the challenge, so a client can solve
            // it without a person.
            String word = Long.toString(Math.abs(UUID.randomUUID().getLeastSignificantBits()) % 1000000L, 36);
            save("recaptcha", challenge, props("word", word));
            StubHttp.json(ex, 200, new JSONObject().put("challenge", challenge).put("word", word));
        } else if (path.equals("/recaptcha/api/verify")) {
            String answer;
            Properties c = take("recaptcha", StubHttp.first(p, "challenge"));
            if (!settings.getProperty("com.evrinex.recaptha.private", "").equals(StubHttp.first(p, "privatekey"))) {
                answer = "false\ninvalid-site-private-key";
            } else if (c == null || !c.getProperty("word").equalsIgnoreCase(String.valueOf(StubHttp.first(p, "response")).trim())) {
                answer = "false\nincorrect-captcha-sol";
            } else {
                answer = "true\nsuccess";
            }
            text(ex, 200, answer);
        } else if (path.equals("/gsfn/fastpass")) {
            fastPass(ex, p);
        } else if (path.equals("/rpx/signin")) {
            // The RPX widget signs the person in at a chosen provider before it issues a token;
            // this stub issues the token at once for whoever the login and email parameters name,
            // and gives it as JSON when no token_url is passed.
            String token = issue("rpx", p);
            String back = StubHttp.first(p, "token_url");
            if (back != null) {
                redirect(ex, back + (back.contains("?") ? "&" : "?") + "token=" + token);
            } else {
                StubHttp.json(ex, 200, new JSONObject().put("token", token));
            }
        } else if (path.equals("/rpx/api/v2/auth_info")) {
            rpxAuthInfo(ex, p);
        } else if (path.equals("/graph/dialog/oauth")) {
            if (!settings.getProperty("com.evrinex.dragonfly.social.opengraph.fbAppId", "").equals(StubHttp.first(p, "client_id"))) {
                StubHttp.json(ex, 400, error("Invalid client_id"));
                return;
            }
            // Facebook's login dialog makes the person sign in and approve the app before it
            // issues a code; here the code is issued at once for whoever login and email name, and
            // response=json returns it as JSON instead of redirecting.
            Properties who = person(p);
            who.setProperty("redirect_uri", String.valueOf(StubHttp.first(p, "redirect_uri")));
            String code = UUID.randomUUID().toString().replace("-", "");
            save("fbcode", code, who);
            String back = StubHttp.first(p, "redirect_uri");
            if (back != null && !"json".equals(StubHttp.first(p, "response"))) {
                redirect(ex, back + (back.contains("?") ? "&" : "?") + "code=" + code);
            } else {
                StubHttp.json(ex, 200, new JSONObject().put("code", code));
            }
        } else if (path.equals("/graph/oauth/access_token")) {
            graphToken(ex, p);
        } else if (path.equals("/graph/me")) {
            Properties who = load("fbtoken", StubHttp.first(p, "access_token"));
            if (who == null) {
                StubHttp.json(ex, 400, error("Invalid OAuth access token."));
                return;
            }
            JSONObject me = new JSONObject();
            String fields = StubHttp.first(p, "fields");
            for (String f : (fields == null ? "id,name,email,username" : fields).split(",")) {
                // Graph answers name with the person's own full name; this stub answers both name
                // and username with the login given at the dialog.
                String v = "id".equals(f) ? fbId(who) : "name".equals(f) ? who.getProperty("login") : who.getProperty("username".equals(f) ? "login" : f);
                if (v != null) {
                    me.put(f, v);
                }
            }
            StubHttp.json(ex, 200, me);
        } else if (path.startsWith("/graph/") && path.split("/").length == 4) {
            // Only the start of the token is checked here, so any string beginning with the app id
            // and a bar passes, whereas Facebook Graph validates the whole token.
            if (!String.valueOf(StubHttp.first(p, "access_token")).startsWith(settings.getProperty("com.evrinex.dragonfly.social.opengraph.fbAppId") + "|")) {
                StubHttp.json(ex, 400, error("An access token is required."));
                return;
            }
            String id = UUID.randomUUID().toString();
            Properties action = new Properties();
            for (Map.Entry<String, List<String>> e : p.entrySet()) {
                action.setProperty(e.getKey(), e.getValue().get(0));
            }
            action.setProperty("path", path);
            save("fbaction", id, action);
            StubHttp.json(ex, 200, new JSONObject().put("id", id));
        } else if (path.equals("/toolwire/login")) {
            String sid = UUID.randomUUID().toString().replace("-", "");
            save("toolwire", sid, props("user", String.valueOf(StubHttp.first(p, "user"))));
            text(ex, 200, sid);
        } else if (path.equals("/toolwire/session")) {
            Properties s = load("toolwire", StubHttp.first(p, "sid"));
            if (s == null || StubHttp.first(p, "callback_url") == null) {
                text(ex, 404, "");
            } else {
                text(ex, 200, URLEncoder.encode(s.getProperty("user"), "UTF-8") + "\n");
            }
        } else if (path.equals("/jia/login")) {
            save("jia", String.valueOf(StubHttp.first(p, "uid")), props("email", String.valueOf(StubHttp.first(p, "email"))));
            text(ex, 200, String.valueOf(StubHttp.first(p, "uid")));
        } else if (path.equals("/jia/meijiadaren/api.php")) {
            Properties who = "user_mail".equals(StubHttp.first(p, "method")) && StubHttp.first(p, "verify_code") != null
                    ? load("jia", StubHttp.first(p, "uid")) : null;
            StubHttp.json(ex, who == null ? 404 : 200, who == null ? error("no such user")
                    : new JSONObject().put("uid", StubHttp.first(p, "uid")).put("email", who.getProperty("email")));
        } else if (path.startsWith("/cn/")) {
            chinese(ex, path.substring(4), p);
        } else {
            text(ex, 404, "no such provider endpoint: " + path);
        }
    }

    /** FastPass: the signed e-mail, name and uid of a valid request; 401 otherwise. */
    private void fastPass(HttpExchange ex, Map<String, List<String>> p) throws Exception {
        List<OAuth.Parameter> params = new ArrayList<OAuth.Parameter>();
        for (Map.Entry<String, List<String>> e : p.entrySet()) {
            params.add(new OAuth.Parameter(e.getKey(), e.getValue().get(0)));
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        OAuthMessage message = new OAuthMessage(OAuthMessage.GET, "http://" + host + ex.getRequestURI().getPath(), params);
        OAuthAccessor accessor = new OAuthAccessor(new OAuthConsumer(null,
                settings.getProperty("com.evrinex.dragonfly.fastpass.gsfn.key"),
                settings.getProperty("com.evrinex.dragonfly.fastpass.gsfn.secret"), null));
        try {
            if (!accessor.consumer.consumerKey.equals(message.getConsumerKey())) {
                throw new IllegalArgumentException("unknown consumer key " + message.getConsumerKey());
            }
            OAuthSignatureMethod.newSigner(message, accessor).validate(message);
        } catch (Exception e) {
            text(ex, 401, "FastPass refused: " + e.getMessage());
            return;
        }
        text(ex, 200, "signed in as " + message.getParameter("name") + " <" + message.getParameter("email") + "> uid="
                + message.getParameter("uid"));
    }

    /** The Chinese providers: codes and tokens for a person, and that person read back with the token. */
    private void chinese(HttpExchange ex, String path, Map<String, List<String>> p) throws Exception {
        String provider = path.substring(0, Math.max(path.indexOf('/'), 0));
        // Like the Facebook dialog above, no sign-in page is shown: the code is issued at once for
        // the person named by login and email, and it is answered as JSON when there is no
        // redirect_uri or response=json is given.
        if (path.endsWith("/authorize")) {
            String code = UUID.randomUUID().toString().replace("-", "");
            save("cncode", code, person(p));
            String back = StubHttp.first(p, "redirect_uri");
            if (back != null && !"json".equals(StubHttp.first(p, "response"))) {
                redirect(ex, back + (back.contains("?") ? "&" : "?") + "code=" + code);
            } else {
                StubHttp.json(ex, 200, new JSONObject().put("code", code));
            }
        } else if (path.equals("sina/oauth2/access_token") || path.equals("renren/oauth/token") || path.equals("taobao/token")) {
            String app = provider.equals("sina") ? "cn.social.sina.appkey" : provider.equals("renren") ? "cn.social.rr.apikey" : "cn.social.taobao.appkey";
            // Only client_id and the one-time code are checked; client_secret and redirect_uri are
            // never compared, although these providers' OAuth 2.0 token endpoints authenticate the
            // client with its secret.
            Properties who = settings.getProperty(app, "").equals(StubHttp.first(p, "client_id")) ? take("cncode", StubHttp.first(p, "code")) : null;
            if (who == null) {
                StubHttp.json(ex, 400, new JSONObject().put("error", "invalid_grant"));
                return;
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            save("cntoken", token, who);
            StubHttp.json(ex, 200, new JSONObject().put("access_token", token).put("uid", fbId(who)));
        } else if (path.equals("sina/2/account/get_uid.json") || path.equals("sina/2/users/show.json") || path.equals("renren/session-key")) {
            String token = StubHttp.first(p, provider.equals("renren") ? "oauth_token" : "access_token");
            Properties who = load("cntoken", token);
            if (who == null) {
                StubHttp.json(ex, 401, new JSONObject().put("error", "invalid_access_token"));
            } else if (path.endsWith("get_uid.json")) {
                StubHttp.json(ex, 200, new JSONObject().put("uid", fbId(who)));
            } else if (path.endsWith("show.json")) {
                StubHttp.json(ex, 200, new JSONObject().put("id", fbId(who)).put("name", who.getProperty("login")));
            } else {
                String sessionKey = fbId(who) + "s" + token;
                save("cnsession", sessionKey, who);
                StubHttp.json(ex, 200, new JSONObject().put("oauth_token", token)
                        .put("renren_token", new JSONObject().put("session_key", sessionKey))
                        .put("user", new JSONObject().put("id", fbId(who))));
            }
        } else if (path.equals("kaixin/login")) {
            Properties who = person(p);
            String key = UUID.randomUUID().toString().replace("-", "");
            save("cnsession", fbId(who) + "s" + key, who);
            text(ex, 200, fbId(who) + "_" + key);
        } else if (path.equals("kaixin/api") || path.equals("renren/api")) {
            String kx = provider.equals("kaixin") ? "cn.social.kx." : "cn.social.rr.";
            List<String> signed = new ArrayList<String>();
            for (Map.Entry<String, List<String>> e : p.entrySet()) {
                if (!e.getKey().equals("sig")) {
                    signed.add(e.getKey() + "=" + e.getValue().get(0));
                }
            }
            java.util.Collections.sort(signed);
            String sig = md5(String.join("", signed) + settings.getProperty(kx + "secretkey"));
            Properties who = settings.getProperty(kx + "apikey", "").equals(StubHttp.first(p, "api_key")) && sig.equals(StubHttp.first(p, "sig"))
                    ? load("cnsession", String.valueOf(StubHttp.first(p, "session_key")).replace("_", "s")) : null;
            if (who == null || !fbId(who).equals(StubHttp.first(p, "uids"))) {
                StubHttp.json(ex, 200, new JSONObject().put("error_code", 102).put("error_msg", "session key or signature invalid"));
            } else {
                StubHttp.json(ex, 200, new org.json.JSONArray().put(new JSONObject().put("uid", fbId(who)).put("name", who.getProperty("login"))));
            }
        } else if (path.equals("cnfol/people")) {
            Properties who = load("cncode", StubHttp.first(p, "st"));
            if (who == null) {
                StubHttp.json(ex, 401, new JSONObject().put("error", "invalid st"));
                return;
            }
            StubHttp.json(ex, 200, new JSONObject().put("entry", new JSONObject().put("nickname", who.getProperty("login"))
                    .put("emails", new org.json.JSONArray().put(new JSONObject().put("type", "email").put("value", who.getProperty("email"))))));
        } else if (path.equals("qq/request_token") || path.equals("qq/access_token")) {
            // QQ's OAuth 1.0 endpoints verify the HMAC-SHA1 signature; this stub only requires
            // oauth_signature to be present, and request_token answers a token without any
            // verifier.
            if (!settings.getProperty("cn.social.qq.appid", "").equals(StubHttp.first(p, "oauth_consumer_key")) || StubHttp.first(p, "oauth_signature") == null) {
                text(ex, 401, "error_code=3");
                return;
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            Properties who = path.endsWith("access_token") ? take("cncode", StubHttp.first(p, "oauth_vericode")) : null;
            if (who != null) {
                save("cntoken", token, who);
            }
            text(ex, 200, "oauth_token=" + token + "&oauth_token_secret=" + md5(token)
                    + (who != null ? "&openid=" + md5(who.getProperty("login")).toUpperCase() : ""));
        } else if (path.equals("taobao/router")) {
            Properties who = load("cntoken", StubHttp.first(p, "session"));
            if (who == null) {
                StubHttp.json(ex, 401, new JSONObject().put("error", "invalid session"));
            } else {
                StubHttp.json(ex, 200, new JSONObject().put("user_id", Long.parseLong(fbId(who))).put("nick", who.getProperty("login")));
            }
        } else if (path.equals("qq/user/get_user_info")) {
            // As at the token endpoints, the signature is only required to be present and is never
            // verified.
            Properties who = settings.getProperty("cn.social.qq.appid", "").equals(StubHttp.first(p, "oauth_consumer_key"))
                    && StubHttp.first(p, "oauth_signature") != null ? load("cntoken", StubHttp.first(p, "oauth_token")) : null;
            if (who == null) {
                StubHttp.json(ex, 200, new JSONObject().put("ret", 1002).put("msg", "invalid oauth_token or signature"));
            } else {
                StubHttp.json(ex, 200, new JSONObject().put("ret", 0).put("nickname", who.getProperty("login")));
            }
        } else {
            text(ex, 404, "no such provider endpoint: /cn/" + path);
        }
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private void rpxAuthInfo(HttpExchange ex, Map<String, List<String>> p) throws Exception {
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>");
        Properties who = settings.getProperty("com.evrinex.rpxnow.apiKey", "").equals(StubHttp.first(p, "apiKey"))
                ? take("rpx", StubHttp.first(p, "token")) : null;
        if (who == null) {
            xml.append("<rsp stat=\"fail\"><err msg=\"Data not found\" code=\"2\"/></rsp>");
        } else {
            String login = who.getProperty("login");
            // The profile is made up from the login and email given at /rpx/signin, with Google as
            // providerName when none was named, rather than read from any real provider account.
            String provider = who.getProperty("provider", "Google");
            xml.append("<rsp stat=\"ok\"><profile>")
                    .append(el("displayName", login))
                    .append(el("email", who.getProperty("email")))
                    .append(el("identifier", "https://rpx.localhost/" + provider.toLowerCase() + "/" + login))
                    .append("<name>").append(el("formatted", login)).append("</name>")
                    .append(el("preferredUsername", login))
                    .append(el("providerName", provider))
                    .append("</profile></rsp>");
        }
        StubHttp.send(ex, 200, "text/xml; charset=UTF-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void graphToken(HttpExchange ex, Map<String, List<String>> p) throws Exception {
        String appId = settings.getProperty("com.evrinex.dragonfly.social.opengraph.fbAppId", "");
        if (!appId.equals(StubHttp.first(p, "client_id"))
                || !settings.getProperty("com.evrinex.dragonfly.social.opengraph.fbClientSecret", "").equals(StubHttp.first(p, "client_secret"))) {
            StubHttp.json(ex, 400, error("Error validating client secret."));
        } else if ("client_credentials".equals(StubHttp.first(p, "grant_type"))) {
            text(ex, 200, "access_token=" + appId + "|" + StubHttp.sha256Hex(appId + StubHttp.first(p, "client_secret")).substring(0, 16));
        } else {
            Properties who = take("fbcode", StubHttp.first(p, "code"));
            if (who == null || !who.getProperty("redirect_uri").equals(StubHttp.first(p, "redirect_uri"))) {
                StubHttp.json(ex, 400, error("Error validating verification code."));
                return;
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            save("fbtoken", token, who);
            text(ex, 200, "access_token=" + token + "&expires=5183999");
        }
    }

    private static JSONObject error(String message) {
        return new JSONObject().put("error", new JSONObject().put("message", message).put("type", "OAuthException"));
    }

    /** The person named by login (and email), as given to a sign-in page. */
    private static Properties person(Map<String, List<String>> p) {
        String login = StubHttp.first(p, "login");
        Properties who = props("login", login == null || login.isEmpty() ? "user" : login);
        String email = StubHttp.first(p, "email");
        who.setProperty("email", email == null ? who.getProperty("login") + "@mail.localhost" : email);
        if (StubHttp.first(p, "provider") != null) {
            who.setProperty("provider", StubHttp.first(p, "provider"));
        }
        return who;
    }

    private String issue(String kind, Map<String, List<String>> p) throws IOException {
        String token = UUID.randomUUID().toString().replace("-", "");
        save(kind, token, person(p));
        return token;
    }

    /**
     * Facebook and the Chinese providers assign each account its own id; this stub derives a
     * number from a SHA-256 of the login, so one login always gets the same id, on every sign-in
     * and at every endpoint that calls this method.
     */
    private static String fbId(Properties who) {
        return String.valueOf(Math.abs(StubHttp.sha256Hex(who.getProperty("login")).hashCode()) + 100000000000L);
    }

    private static Properties props(String key, String value) {
        Properties p = new Properties();
        p.setProperty(key, value);
        return p;
    }

    private void save(String kind, String id, Properties p) throws IOException {
        StringWriter out = new StringWriter();
        p.store(out, kind);
        StubHttp.write(new File(new File(dir, kind), id), out.toString());
    }

    private Properties load(String kind, String id) throws IOException {
        if (id == null || !id.matches("[A-Za-z0-9]+")) {
            return null;
        }
        String text = StubHttp.read(new File(new File(dir, kind), id));
        if (text == null) {
            return null;
        }
        Properties p = new Properties();
        p.load(new StringReader(text));
        return p;
    }

    /** Loads and forgets a one-time id. */
    private Properties take(String kind, String id) throws IOException {
        Properties p = load(kind, id);
        if (p != null) {
            new File(new File(dir, kind), id).delete();
        }
        return p;
    }

    private static String el(String name, String value) {
        return "<" + name + ">" + (value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;")) + "</" + name + ">";
    }

    private static void text(HttpExchange ex, int status, String text) throws IOException {
        StubHttp.send(ex, status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(302, -1);
    }
}
