/*
 * Stand-in for com.taobao.api.DefaultTaobaoClient of the Taobao open platform Java SDK, which is
 * not served on Maven Central. Only the members SocialCNUtil calls. It does not talk to Taobao: the
 * user of a session is worked out from the session (access token) itself, so the Taobao sign-in
 * path of the site can run without the provider.
 */
package com.taobao.api;

import com.taobao.api.domain.User;
import com.taobao.api.request.UserGetRequest;
import com.taobao.api.response.UserGetResponse;

public class DefaultTaobaoClient implements TaobaoClient {

    /**
     * The stand-in calls no server, so the server URL and the app credentials go unused.
     */
    public DefaultTaobaoClient(String serverUrl, String appKey, String appSecret) {
    }

    /**
     * An empty session is not signed in and gives no user. Otherwise the user id is the session's
     * hash, so the same session always gives the same Taobao user; the user has no Alipay account.
     */
    public UserGetResponse execute(UserGetRequest request, String session) {
        if (session == null || session.trim().length() == 0) {
            return new UserGetResponse(null);
        }
        long userId = session.hashCode() & Integer.MAX_VALUE;
        return new UserGetResponse(new User(userId, "taobao_" + userId, null));
    }
}
