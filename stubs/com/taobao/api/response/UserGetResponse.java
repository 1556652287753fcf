/*
 * Stand-in for com.taobao.api.response.UserGetResponse of the Taobao open platform Java SDK, which
 * is not served on Maven Central. Only the members SocialCNUtil calls; made by the stand-in
 * DefaultTaobaoClient.
 */
package com.taobao.api.response;

import com.taobao.api.domain.User;

public class UserGetResponse {

    private final User user;

    public UserGetResponse(User user) {
        this.user = user;
    }

    /**
     * The user of the session, or null when the session is not signed in.
     */
    public User getUser() {
        return user;
    }
}
