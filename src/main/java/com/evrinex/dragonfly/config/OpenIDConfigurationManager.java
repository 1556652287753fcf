/*
 * Builds the sign-on settings script for a partner. It reads a per-locale, per-partner,
 * per-environment file under the config root, caches the file's text by path, and appends a
 * tokenUrl assignment that points to this server's openidlogin.do with an encoded return URL.
 * getJanrainSettings drives the flow, and isWithinConfigRoot refuses any file outside the root.
 * getTokenURL derives the server and return URLs from the current Struts request, so it needs an
 * active request.
 */
package com.evrinex.dragonfly.config;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.pages.WordpressContentManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

public class OpenIDConfigurationManager
{

    public static final String DEFAULT_PARTNER = "HOMESTYLER";
    private static final String JANRAIN_CONFIG_FILE = "janrainConfig.js";
    /**
     * Caches file text keyed by full path. Entries are only ever added, so edits to a file are
     * seen only after a restart. On a first miss, two threads may both read the file before one of
     * them stores it.
     */
    private static final Hashtable<String, String> janrainConfigMap = new Hashtable<String, String>();

    private static final String JANRAIN_SETTINGS_TOKEN_URL = "janrain.settings.tokenUrl";

    /**
     * getJanrainSetting returns the tokenUrl and other settings required for Janrain sign on
     *
     * @param partner - the partner to find in the configuration file
     */
    public static String getJanrainSettings(String partner)
    {
        return getJanrainSettings(partner, null);
    }

    public static String getJanrainSettings(String partner, String returnURL)
    {
        // A null or blank partner falls back to DEFAULT_PARTNER; the name is upper-cased for the
        // path.
        if (partner == null || partner.trim().length() == 0)
        {
            partner = DEFAULT_PARTNER;
        }
        // For example, partner p1 with locale en_US and env LOCALDEV gives
        // ROOT/en_US/P1/openid/LOCALDEV/janrainConfig.js.
        String configFilename = String.format("%s/%s/%s/openid/%s/%s", ConfigurationManager.CONFIG_FILE_ROOT, ConfigurationManager.getNormalizedLocale(), partner.toUpperCase(), ConfigurationManager.ENV, JANRAIN_CONFIG_FILE);
        String configSettings = "";
        if (janrainConfigMap.containsKey(configFilename))
        {
            configSettings = janrainConfigMap.get(configFilename);
        } else
        {
            BufferedReader reader = null;
            try
            {
                File configFile = new File(configFilename);
                // A partner value containing ".." could resolve outside the root. Such a path
                // raises an IOException, which is logged and leaves the settings empty.
                if (!isWithinConfigRoot(configFile))
                {
                    throw new IOException("janrain configuration file is outside the configuration folder: " + configFilename);
                }
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(configFile), "UTF-8"));
                String line = null;
                StringBuffer settingsBuffer = new StringBuffer();
                // Line breaks are dropped, so the end of each line is glued directly onto the
                // start of the next.
                while ((line = reader.readLine()) != null)
                {
                    settingsBuffer.append(line);
                }

                // set the config settings and put in map
                configSettings = settingsBuffer.toString();
                // Only successful reads are cached, so a missing file is tried again on the next
                // call.
                janrainConfigMap.put(configFilename, configSettings);
            } catch (IOException ex)
            {
                Logger.error(OpenIDConfigurationManager.class, "Exception caught when opening janrain configuration file", ex);
            } finally
            {
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (Exception ignore) 
                    {
                        ignore.printStackTrace();
                    }
                }
            }
        }

        // append the tokenUrl piece
        if (!StringUtil.isEmpty(configSettings))
        {
            // Appends janrain.settings.tokenUrl='URL' directly after the file text. This step is
            // skipped for empty text, so an unreadable file yields an empty string.
            configSettings = String.format("%s%s='%s'", configSettings, JANRAIN_SETTINGS_TOKEN_URL, getTokenURL(returnURL));
        }
        return configSettings;
    }

    /**
     * Resolves both paths canonically and requires the file to lie strictly below the root. The
     * appended separator stops a sibling folder whose name merely starts with the root's name from
     * passing. Any resolution error counts as outside.
     */
    private static boolean isWithinConfigRoot(File file)
    {
        try
        {
            String root = new File(ConfigurationManager.CONFIG_FILE_ROOT).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(root.endsWith(File.separator) ? root : root + File.separator);
        }
        catch (IOException ex)
        {
            return false;
        }
    }

    private static String getTokenURL(String returnURL)
    {
        String port = "";
        HttpServletRequest request = ServletActionContext.getRequest();
        if (request.getServerPort() != 443)
        {
            port = ":" + String.valueOf(request.getServerPort());
        }
        String serverRequestUrl = String.format("%s://%s%s", request.getServerPort() == 443 ? "https" : "http", request.getServerName(), port);
        
        if (StringUtil.isEmpty(returnURL)) {
            // Without a return URL, the current page URL is used with the current time in
            // milliseconds appended. It goes after '&' if the URL already has a query, otherwise
            // after '?'.
            String originalRequestUrl = WordpressContentManager.getOriginalRequestUrl(request);
            returnURL = String.format("%s%s%s%s", serverRequestUrl, originalRequestUrl, originalRequestUrl.contains("?") ? "&" : "?", System.currentTimeMillis());
        }
        // The one-argument URLEncoder.encode encodes returnURL with the platform's default
        // charset.
        return String.format("%s/openidlogin.do?returnURL=%s", serverRequestUrl, URLEncoder.encode(returnURL));
    }

}
