/*
 * Stand-in for com.taobao.api.TaobaoClient of the Taobao open platform Java SDK, which is not
 * served on Maven Central. Only the member SocialCNUtil calls (the user lookup of the Taobao
 * sign-in); see DefaultTaobaoClient.
 */
package com.taobao.api;

import com.taobao.api.request.UserGetRequest;
import com.taobao.api.response.UserGetResponse;

public interface TaobaoClient {

    /**
     * Runs the request for the user of the given session (access token).
     */
    UserGetResponse execute(UserGetRequest request, String session);
}
