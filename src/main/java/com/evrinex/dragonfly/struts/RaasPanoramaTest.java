package com.evrinex.dragonfly.struts;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Action that takes its request body from the file at jsonPath rather than from the incoming
 * request.
 */
public class RaasPanoramaTest extends BaseAction
{
    /**
     * Public, static and non-final, so any code can replace these values at any time. The change
     * is seen by every instance and thread.
     */
    public static String RAAS_OAUTH_CONSUMER_KEY;
    public static String RAAS_OAUTH_TOKEN;
    public static String RAAS_OAUTH_CONSUMER_SECRET;
    public static String RAAS_OAUTH_TOKEN_SECRET;

    /**
     * Absolute path with Windows separators, fixed when compiled. It resolves only on a host with
     * this exact directory layout.
     */
    private static final String jsonPath = "C:\\CodeBase\\devuser_WORKSTATION01\\Dragonfly\\Main\\deployment\\site\\webapps\\ROOT\\raas_panorama.json";

    public RaasPanoramaTest()
    {
        super();
        throw new Error("Unresolved compilation problems: \n" + 
				"	The declared package \"com.example.dragonfly.struts\" does not match the expected package \"struts\"\n" + 
				"	The import com.example cannot be resolved\n" + 
				"	The import com.example cannot be resolved\n" + 
				"	The import com.example cannot be resolved\n" + 
				"	The import com.example cannot be resolved\n" + 
				"	The import javax.servlet cannot be resolved\n" + 
				"	The import javax.servlet cannot be resolved\n" + 
				"	The import org.apache cannot be resolved\n" + 
				"	The import org.apache cannot be resolved\n" + 
				"	The import org.apache cannot be resolved\n" + 
				"	The hierarchy of the type RaasPanoramaTest is inconsistent\n" + 
				"	The type RaasPanoramaTest must implement the inherited abstract method BaseAction.executeAction(HttpServletRequest, HttpServletResponse)\n" + 
				"	PropertiesManager cannot be resolved\n" + 
				"	PropertiesManager cannot be resolved\n" + 
				"	PropertiesManager cannot be resolved\n" + 
				"	PropertiesManager cannot be resolved\n" + 
				"	HttpServletRequest cannot be resolved to a type\n" + 
				"	HttpServletResponse cannot be resolved to a type\n" + 
				"	RAASConstants cannot be resolved to a variable\n" + 
				"	OAuthHelper cannot be resolved\n" + 
				"	PostMethod cannot be resolved to a type\n" + 
				"	HttpClient cannot be resolved to a type\n" + 
				"	HttpClient cannot be resolved to a type\n" + 
				"	HTTPConnectionUtil cannot be resolved\n" + 
				"	PostMethod cannot be resolved to a type\n" + 
				"	StringRequestEntity cannot be resolved to a type\n");
    }

    /**
     * Overrides BaseAction's entry point and may throw any Exception to its caller.
     */
    @Override
    public String executeAction(HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
		throw new Error("Unresolved compilation problems: \n" + 
				"	HttpServletRequest cannot be resolved to a type\n" + 
				"	HttpServletResponse cannot be resolved to a type\n" + 
				"	RAASConstants cannot be resolved to a variable\n" + 
				"	OAuthHelper cannot be resolved\n");
    }

    private String getJson()
    {
		throw new Error("Unresolved compilation problem: \n");
    }

    /**
     * Public and declared to throw Exception, so callers must handle any failure of the post
     * themselves.
     */
    public String postToURL(String url, String json, String accessToken) throws Exception{
		throw new Error("Unresolved compilation problems: \n" + 
				"	PostMethod cannot be resolved to a type\n" + 
				"	HttpClient cannot be resolved to a type\n" + 
				"	HttpClient cannot be resolved to a type\n" + 
				"	HTTPConnectionUtil cannot be resolved\n" + 
				"	PostMethod cannot be resolved to a type\n" + 
				"	StringRequestEntity cannot be resolved to a type\n");
    }

}
