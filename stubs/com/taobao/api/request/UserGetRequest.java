/*
 * Stand-in for com.taobao.api.request.UserGetRequest (taobao.user.get) of the Taobao open
 * platform Java SDK, which is not served on Maven Central. Only the members SocialCNUtil calls.
 */
package com.taobao.api.request;

public class UserGetRequest {

    private String fields;

    /**
     * The comma-separated user fields to return.
     */
    public void setFields(String fields) {
        this.fields = fields;
    }
}
