/*
 * Stand-in for weibo4j.User of the Sina Weibo Java SDK (weibo4j, OAuth 1.0 line), which is not
 * served on Maven Central. Only the members SocialCNUtil calls; made by the stand-in Weibo.
 */
package weibo4j;

public class User {

    private final long id;
    private final String name;

    User(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
