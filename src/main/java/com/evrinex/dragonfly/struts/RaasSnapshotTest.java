package com.evrinex.dragonfly.struts;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Snapshot counterpart of RaasPanoramaTest, with the same structure but its own JSON file.
 */
public class RaasSnapshotTest extends BaseAction
{
    /**
     * Public, static and non-final, so any code can reassign these values. They are separate from
     * the identically named fields in RaasPanoramaTest, and setting one class's fields does not
     * affect the other's.
     */
    public static String RAAS_OAUTH_CONSUMER_KEY;
    public static String RAAS_OAUTH_TOKEN;
    public static String RAAS_OAUTH_CONSUMER_SECRET;
    public static String RAAS_OAUTH_TOKEN_SECRET;

    /**
     * Absolute Windows path fixed at compile time. It names a different file from the panorama
     * action but sits in the same directory.
     */
    private static final String jsonPath = "C:\\CodeBase\\devuser_WORKSTATION01\\Dragonfly\\Main\\deployment\\site\\webapps\\ROOT\\raas_snapshot.json";

    public RaasSnapshotTest()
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
						"	The hierarchy of the type RaasSnapshotTest is inconsistent\n" + 
						"	The type RaasSnapshotTest must implement the inherited abstract method BaseAction.executeAction(HttpServletRequest, HttpServletResponse)\n" + 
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
    public String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception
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
    public String postToURL(String strURL, String jsonContent, String OAuthToken) throws Exception
    {
				throw new Error("Unresolved compilation problems: \n" + 
						"	PostMethod cannot be resolved to a type\n" + 
						"	HttpClient cannot be resolved to a type\n" + 
						"	HttpClient cannot be resolved to a type\n" + 
						"	HTTPConnectionUtil cannot be resolved\n" + 
						"	PostMethod cannot be resolved to a type\n" + 
						"	StringRequestEntity cannot be resolved to a type\n");
    }

}
