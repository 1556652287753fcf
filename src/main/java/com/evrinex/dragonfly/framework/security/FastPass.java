package com.evrinex.dragonfly.framework.security;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.evrinex.dragonfly.framework.util.PropertiesManager;

import net.oauth.OAuth;
import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthException;
import net.oauth.OAuthMessage;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Creates OAuth signed URLs, images and scripts that sign a user into GetSatisfaction (FastPass):
 * http(s)://&lt;domain&gt;/fastpass?email=&amp;name=&amp;uid=&amp;oauth_..., signed with HMAC-SHA1 by the
 * consumer key and secret. The domain is the one set by setDomain, else the setting
 * {@value #DOMAIN_PROPERTY}.
 */
public class FastPass {
    /** The settings key of the GetSatisfaction domain used while setDomain has not been called. */
    public static final String DOMAIN_PROPERTY = "com.evrinex.dragonfly.fastpass.gsfn.domain";

    /**
     * One value shared by every caller in the process. Each setDomain call replaces it for all
     * later calls, and it stays null until the first one.
     */
    private static String domain;

    /**
     * Every member is static, so an instance carries no state of its own. Callers use the static
     * methods directly.
     */
    public FastPass() {
        super();
    }
    
    /**
     * Sets the default domain root to use in the fastpass url
     * @param domain the default domain root.
     */
    public static void setDomain(final String domain) {
        // Stores the argument as given, null included. There is no check on the format of the
        // domain root.
        FastPass.domain = domain;
    }
    
    /**
     * Gets the default domain root to use in the fastpass url
     * @return a String representation of the default domain.
     */
    public static String getDomain() {
        // Returns null if setDomain has never been called, since a static reference field starts
        // out null.
        return domain;
    }
    
    public static void main(String[] args) throws OAuthException, IOException, URISyntaxException {
        
    }

    /**
     * Creates a signed resource URL without https and without additional
     * parameters.
     *
     * @param consumerKey       The FastPass consumer key.
     * @param consumerSecret    The FastPass consumer secret key.
     * @param email           The user's e-mail address.
     * @param name            The user's name.
     * @param uid             The user's id.
     * @return The signed FastPass URL.
     * @throws OAuthException      Thrown if there is an error creating the OAuth signature.
     * @throws IOException         Thrown if there is an error creating the URL.
     * @throws URISyntaxException  Thrown if it cannot create a URI that will create the URL properly.
     */
    public static String url(final String consumerKey,
                             final String consumerSecret,
                             final String email,
                             final String name,
                             final String uid)
            throws OAuthException, IOException, URISyntaxException {
        // Same as the six-argument overload with secure set to false. The link is therefore built
        // for plain http, not https.
        return url(consumerKey, consumerSecret, email, name, uid, false);
    }

    /**
     * Creates a signed resource URL without additional parameters.
     *
     * @param consumerKey       The FastPass consumer key.
     * @param consumerSecret    The FastPass consumer secret key.
     * @param email           The user's e-mail address.
     * @param name            The user's name.
     * @param uid             The user's id.
     * @param secure            true if the resource must use https.
     * @return The signed FastPass URL.
     * @throws OAuthException      Thrown if there is an error creating the OAuth signature.
     * @throws IOException         Thrown if there is an error creating the URL.
     * @throws URISyntaxException  Thrown if it cannot create a URI that will create the URL properly.
     */
    public static String url(final String consumerKey,
                             final String consumerSecret,
                             final String email,
                             final String name,
                             final String uid,
                             final boolean secure)
            throws OAuthException, IOException, URISyntaxException {
        // Passes null for additionalParams, so in this chain null means no extra parameters. The
        // seven-argument overload has to accept null there, not only an empty map.
        return url(consumerKey, consumerSecret, email, name, uid, secure, null);
    }

    /**
     * Creates a signed resource URL.
     *
     * @param consumerKey       The FastPass consumer key.
     * @param consumerSecret    The FastPass consumer secret key.
     * @param email           The user's e-mail address.
     * @param name            The user's name.
     * @param uid             The user's id.
     * @param secure            true if the resource must use https.
     * @param additionalParams  Any additional parameters to add to the
     * final URI.
     * @return The signed FastPass URL.
     * @throws OAuthException      Thrown if there is an error creating the OAuth signature.
     * @throws IOException         Thrown if there is an error creating the URL.
     * @throws URISyntaxException  Thrown if it cannot create a URI that will create the URL properly.
     */
    public static String url(final String consumerKey,
                             final String consumerSecret,
                             final String email,
                             final String name,
                             final String uid,
                             final boolean secure,
                             final HashMap<String, String> additionalParams)
                             throws OAuthException, IOException, URISyntaxException {
        String root = domain != null ? domain : PropertiesManager.getProperties().getProperty(DOMAIN_PROPERTY);
        String url = (secure ? "https://" : "http://") + root + "/fastpass";
        List<OAuth.Parameter> params = OAuth.newList("email", email, "name", name, "uid", uid);
        if (additionalParams != null) {
            for (Map.Entry<String, String> param : additionalParams.entrySet()) {
                params.add(new OAuth.Parameter(param.getKey(), param.getValue()));
            }
        }
        OAuthAccessor accessor = new OAuthAccessor(new OAuthConsumer(null, consumerKey, consumerSecret, null));
        OAuthMessage message = new OAuthMessage(OAuthMessage.GET, url, params);
        message.addRequiredParameters(accessor);
        return OAuth.addParameters(url, message.getParameters());
    }

    /**
     * Returns the FastPass image for a resource, without https.
     *
     * @param consumerKey     The consumer key for the client setup in FastPass.
     * @param consumerSecret  The consumer secret for the client in FastPass
     * @param email           The user's e-mail address.
     * @param name            The user's name.
     * @param uid             The user's id.
     * @return                The FastPass image
     * @throws OAuthException Authentication went wrong
     */
    public static String image(final String consumerKey,
                               final String consumerSecret,
                               final String email,
                               final String name,
                               final String uid)
            throws OAuthException, IOException, URISyntaxException {
        // Same as the six-argument image overload with secure set to false. All three image
        // overloads end in the seven-argument form.
        return image(consumerKey, consumerSecret, email, name, uid, false);
    }

    /**
     * Returns the FastPass image for a resource.
     *
     * @param consumerKey     The consumer key for the client setup in FastPass.
     * @param consumerSecret  The consumer secret for the client in FastPass
     * @param email           The user's e-mail address.
     * @param name            The user's name.
     * @param uid             The user's id.
     * @param secure          true if the image must use https
     * @return                The FastPass image
     * @throws OAuthException Authentication went wrong
     */
    public static String image(final String consumerKey,
                               final String consumerSecret,
                               final String email,
                               final String name,
                               final String uid,
                               final boolean secure)
            throws OAuthException, IOException, URISyntaxException {
        // Passes null for params, matching the url chain. The seven-argument form therefore sees
        // null, never an empty map, when no extras are given.
        return image(consumerKey, consumerSecret, email, name, uid, secure, null);
    }

    /**
     * Returns the FastPass image for a resource.
     *
     * @param consumerKey     The consumer key for the client setup in FastPass.
     * @param consumerSecret  The consumer secret for the client in FastPass
     * @param email           The user's e-mail address.
     * @param name            The user's name.
     * @param uid             The user's id.
     * @param secure          true if the image must use https
     * @param params          Additional parameters to add to the FastPass URL
     * @return                The FastPass image
     * @throws OAuthException Authentication went wrong
     */
    public static String image(final String consumerKey,
                               final String consumerSecret,
                               final String email,
                               final String name,
                               final String uid,
                               final boolean secure,
                               final HashMap<String, String> params)
            throws OAuthException, IOException, URISyntaxException {
        return "<img src=\"" + StringEscapeUtils.escapeHtml(url(consumerKey, consumerSecret, email, name, uid, secure, params))
                + "\" alt=\"\" width=\"1\" height=\"1\"/>";
    }

    /**
     * Returns the FastPass script for a resource, without https.
     *
     * @param consumerKey     The consumer key for the client setup in FastPass.
     * @param consumerSecret  The consumer secret for the client in FastPass
     * @param email           The user's e-mail address.
     * @param name            The user's name.
     * @param uid             The user's id.
     * @return                The FastPass script
     * @throws OAuthException Authentication went wrong
     */
     public static String script(final String consumerKey,
                                final String consumerSecret,
                                final String email,
                                final String name,
                                final String uid)
            throws OAuthException, IOException, URISyntaxException {
        // Same as the six-argument script overload with secure set to false. The defaults follow
        // the same order as url and image.
        return script(consumerKey, consumerSecret, email, name, uid, false);
    }

    /**
     * Returns the FastPass script for a resource.
     *
     * @param consumerKey     The consumer key for the client setup in FastPass.
     * @param consumerSecret  The consumer secret for the client in FastPass
     * @param email           The user's e-mail address.
     * @param name            The user's name.
     * @param uid             The user's id.
     * @param secure          true if the script must use https
     * @return                The FastPass script
     * @throws OAuthException Authentication went wrong
     */
    public static String script(final String consumerKey,
                                final String consumerSecret,
                                final String email,
                                final String name,
                                final String uid,
                                final boolean secure)
            throws OAuthException, IOException, URISyntaxException {
        // Passes null for params, so a call without extras reaches the full overload with params
        // == null.
        return script(consumerKey, consumerSecret, email, name, uid, secure, null);
    }

    /**
     * Returns the FastPass script for a resource.
     *
     * @param consumerKey     The consumer key for the client setup in FastPass.
     * @param consumerSecret  The consumer secret for the client in FastPass
     * @param email           The user's e-mail address.
     * @param name            The user's name.
     * @param uid             The user's id.
     * @param secure          true if the script must use https
     * @param params          Additional parameters to add to the FastPass URL
     * @return                The FastPass script
     * @throws OAuthException Authentication went wrong
     */
    public static String script(final String consumerKey,
                                final String consumerSecret,
                                final String email,
                                final String name,
                                final String uid,
                                final boolean secure,
                                final HashMap<String, String> params)
            throws OAuthException, IOException, URISyntaxException {
        return "<script type=\"text/javascript\" src=\""
                + StringEscapeUtils.escapeHtml(url(consumerKey, consumerSecret, email, name, uid, secure, params)) + "\"></script>";
    }
}
