package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.framework.Constants;
import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.raas.auth.OAuthHelper;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.framework.util.HTTPConnectionUtil;

import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;

/**
 * Snapshot counterpart of RaasPanoramaTest, with the same structure but its own JSON file
 * (webapps/ROOT/raas_snapshot.json) and the snapshot token.
 */
public class RaasSnapshotTest extends BaseAction
{
    /**
     * Public, static and non-final, so any code can replace these values at any time. The change
     * is seen by every instance and thread. They are separate from
     * the identically named fields in RaasPanoramaTest.
     */
    public static String RAAS_OAUTH_CONSUMER_KEY = PropertiesManager.getProperties()
            .getProperty("com.evrinex.dragonfly.framework.raas.oauth.consumer_key", "YOUR_RAAS_CONSUMER_KEY");
    public static String RAAS_OAUTH_TOKEN = PropertiesManager.getProperties()
            .getProperty("com.evrinex.dragonfly.framework.raas.oauth.access_token", "YOUR_RAAS_ACCESS_TOKEN");
    public static String RAAS_OAUTH_CONSUMER_SECRET = PropertiesManager.getProperties()
            .getProperty("com.evrinex.dragonfly.framework.raas.oauth.consumer_secret", "YOUR_RAAS_CONSUMER_SECRET");
    public static String RAAS_OAUTH_TOKEN_SECRET = PropertiesManager.getProperties()
            .getProperty("com.evrinex.dragonfly.framework.raas.oauth.token_secret", "YOUR_RAAS_TOKEN_SECRET");

    /**
     * The render request, a data file under the root directory.
     */
    private static final String jsonPath = Constants.ROOT_DIR + "/webapps/ROOT/raas_snapshot.json";

    public RaasSnapshotTest()
    {
        super();
    }

    /**
     * Posts the render request to the render service with an OAuth header and answers the
     * service's reply.
     */
    @Override
    public String executeAction(HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        String authorization = OAuthHelper.buildQueryUrl(RAASConstants.RENDER_URL, "POST", RAAS_OAUTH_CONSUMER_KEY,
                RAAS_OAUTH_CONSUMER_SECRET, RAAS_OAUTH_TOKEN, RAAS_OAUTH_TOKEN_SECRET);
        String reply = postToURL(RAASConstants.RENDER_URL, getJson(), authorization);
        PrintWriter out = response.getWriter();
        out.write(reply);
        return null;
    }

    private String getJson() throws Exception
    {
        return new String(Files.readAllBytes(new File(jsonPath).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Public and declared to throw Exception, so callers must handle any failure of the post
     * themselves.
     */
    public String postToURL(String strURL, String jsonContent, String OAuthToken) throws Exception
    {
        PostMethod method = new PostMethod(strURL);
        HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
        try
        {
            method.setRequestHeader("Authorization", OAuthToken);
            method.setRequestHeader("Accept", "application/json");
            method.setRequestEntity(new StringRequestEntity(jsonContent, "application/json", "UTF-8"));
            int status = client.executeMethod(method);
            String reply = method.getResponseBodyAsString();
            if (status != 200)
            {
                throw new Exception("Render request failed, status " + status + ": " + reply);
            }
            return reply;
        }
        finally
        {
            method.releaseConnection();
        }
    }

}
