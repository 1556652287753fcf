/*
 * Stand-in for com.taobao.api.DefaultTaobaoClient of the Taobao open platform Java SDK, which is
 * not served on Maven Central. Only the members SocialCNUtil calls. It asks the server at serverUrl
 * (the sign-in providers' stand-in, setting cn.social.taobao.api.url) for the user the session
 * (access token) was issued to.
 */
package com.taobao.api;

import com.taobao.api.domain.User;
import com.taobao.api.request.UserGetRequest;
import com.taobao.api.response.UserGetResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class DefaultTaobaoClient implements TaobaoClient {

    private final String serverUrl;

    /**
     * The app credentials go unused: the server knows the session's user by the session alone.
     */
    public DefaultTaobaoClient(String serverUrl, String appKey, String appSecret) {
        this.serverUrl = serverUrl;
    }

    /**
     * An empty session, or one the server does not know, is not signed in and gives no user. The
     * user has no Alipay account.
     */
    public UserGetResponse execute(UserGetRequest request, String session) {
        if (session == null || session.trim().length() == 0) {
            return new UserGetResponse(null);
        }
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(serverUrl + "?session="
                    + URLEncoder.encode(session, "UTF-8")).openConnection();
            if (con.getResponseCode() != 200) {
                return new UserGetResponse(null);
            }
            try (InputStream in = con.getInputStream()) {
                JSONObject user = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                return new UserGetResponse(new User(user.getLong("user_id"), user.getString("nick"), null));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Taobao user get failed: " + serverUrl, e);
        }
    }
}
