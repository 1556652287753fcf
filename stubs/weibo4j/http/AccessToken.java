/*
 * Stand-in for weibo4j.http.AccessToken of the Sina Weibo Java SDK (weibo4j, OAuth 1.0 line),
 * which is not served on Maven Central. Only the members SocialCNUtil calls; made by the
 * stand-in weibo4j.Weibo.
 */
package weibo4j.http;

public class AccessToken {

    private final String token;
    private final String tokenSecret;
    private final int userId;

    public AccessToken(String token, String tokenSecret, int userId) {
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public int getUserId() {
        return userId;
    }
}
