/*
 * Stand-in for com.taobao.api.domain.User of the Taobao open platform Java SDK, which is not
 * served on Maven Central. Only the members SocialCNUtil calls; made by the stand-in
 * DefaultTaobaoClient.
 */
package com.taobao.api.domain;

public class User {

    private final Long userId;
    private final String nick;
    private final String alipayAccount;

    public User(Long userId, String nick, String alipayAccount) {
        this.userId = userId;
        this.nick = nick;
        this.alipayAccount = alipayAccount;
    }

    public Long getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }
}
