/*
 * Stand-in for weibo4j.Weibo of the Sina Weibo Java SDK (weibo4j, OAuth 1.0 line), which is not
 * served on Maven Central. Only the members SocialCNUtil calls. It does not talk to Weibo: the
 * tokens are made here and the signed-in user is worked out from the verifier the browser brings
 * back, so the Sina sign-in path of the site can run without the provider.
 */
package weibo4j;

import weibo4j.http.AccessToken;
import weibo4j.http.RequestToken;

import java.util.UUID;

public class Weibo {

    public Weibo() {
    }

    /**
     * A new request token; the real SDK would ask Weibo for it with callbackURL.
     */
    public RequestToken getOAuthRequestToken(String callbackURL) {
        return new RequestToken(UUID.randomUUID().toString(), UUID.randomUUID().toString());
    }

    /**
     * Exchanges the authorized request token for an access token. The user id is the verifier's
     * hash, so the same verifier always signs in the same Weibo user.
     */
    public AccessToken getOAuthAccessToken(String token, String tokenSecret, String verifier) {
        int userId = String.valueOf(verifier).hashCode() & Integer.MAX_VALUE;
        return new AccessToken("access-" + token, "access-" + tokenSecret, userId);
    }

    /**
     * The profile of the user with the given numeric id.
     */
    public User showUser(String id) {
        long userId = Long.parseLong(id);
        return new User(userId, "weibo_" + userId);
    }
}
