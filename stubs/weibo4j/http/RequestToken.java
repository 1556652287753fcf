/*
 * Stand-in for weibo4j.http.RequestToken of the Sina Weibo Java SDK (weibo4j, OAuth 1.0 line),
 * which is not served on Maven Central. Only the members SocialCNUtil calls; made by the
 * stand-in weibo4j.Weibo.
 */
package weibo4j.http;

public class RequestToken {

    private final String token;
    private final String tokenSecret;

    public RequestToken(String token, String tokenSecret) {
        this.token = token;
        this.tokenSecret = tokenSecret;
    }

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }
}
