package com.evrinex.dragonfly.community.hsw;

import com.evrinex.dragonfly.community.ada.ADAConstants;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.framework.util.HTTPConnectionUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.json.JSONObject;

/**
 * Client of the social (community) service for the extended profile of a user: the choices the
 * profile form offers (genders, styles, user types, professions, tools) and the values a user
 * picked. It talks to the same service, tenant and auth hash as ADACommunityManager
 * (com.evrinex.dragonfly.social.* settings). On failure the methods log the error and return an
 * empty object or false instead of throwing.
 */
public class HSSocialManager
{
    // singleton instance
    private static HSSocialManager instance;

    private HSSocialManager()
    {

    }

    public static HSSocialManager getInstance()
    {
        if (instance == null) {
            instance = new HSSocialManager();
        }
        return instance;
    }

    /**
     * Returns the combo lists of the profile form, keyed genders, styles, utypes, profs and tools.
     */
    public JSONObject getProfileCombosObject()
    {
        StringBuilder requestUrlBuilder = new StringBuilder(ADAConstants.ADA_Base_Url).append("/a/get-profile-combos?")
                .append("tenantId=").append(ADAConstants.Client_ID);
        appendAuth(requestUrlBuilder);
        return getJSONObject(new GetMethod(requestUrlBuilder.toString()));
    }

    /**
     * Returns the extended profile values of the community user adaUserId, or an empty object when
     * the id is empty or the user has none.
     */
    public JSONObject getUserExtendInfoObject(String adaUserId)
    {
        if (StringUtil.isEmpty(adaUserId)) {
            return new JSONObject();
        }
        StringBuilder requestUrlBuilder = new StringBuilder(ADAConstants.ADA_Base_Url).append("/a/get-user-extend-info?")
                .append("tenantId=").append(ADAConstants.Client_ID).append("&iuid=").append(encode(adaUserId));
        appendAuth(requestUrlBuilder);
        return getJSONObject(new GetMethod(requestUrlBuilder.toString()));
    }

    /**
     * Stores the extended profile values of a user. The object carries the community user id under
     * "id" and the values under their own names. Returns true when the service accepted them.
     */
    public boolean postUserExtendInfo(JSONObject userExtendInfo)
    {
        String adaUserId = userExtendInfo.optString("id", null);
        if (StringUtil.isEmpty(adaUserId)) {
            Logger.error(HSSocialManager.class, "post user extend info ERROR!! id is empty, info=" + userExtendInfo);
            return false;
        }

        String requestUrl = ADAConstants.ADA_Base_Url + "/a/update-user-extend-info?" + System.currentTimeMillis();
        PostMethod post = new PostMethod(requestUrl);
        post.addParameter("tenantId", ADAConstants.Client_ID);
        post.addParameter("iuid", adaUserId);
        post.addParameter("info", userExtendInfo.toString());
        List<String> authPair = ADAConstants.generateAuthHashPair();
        if (authPair != null && authPair.size() == 2) {
            post.addParameter("auth_ts", authPair.get(0));
            post.addParameter("auth_hash", authPair.get(1));
        }
        post.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
        try {
            int status = client.executeMethod(post);
            String response = post.getResponseBodyAsString();
            if (status != 200) {
                Logger.error(HSSocialManager.class, "post user extend info ERROR!! " + response + ", " + requestUrl + ", iuid=" + adaUserId);
                return false;
            }
            return true;
        }
        catch (Exception ex) {
            Logger.error(HSSocialManager.class, "post user extend info ERROR!! iuid=" + adaUserId, ex);
        }
        finally {
            post.releaseConnection();
        }
        return false;
    }

    /**
     * Runs the request and parses its body; an empty object on any failure.
     */
    private JSONObject getJSONObject(HttpMethod get)
    {
        HttpClient client = new HttpClient(HTTPConnectionUtil.getConnectionManager());
        try {
            int status = client.executeMethod(get);
            String response = get.getResponseBodyAsString();
            if (status != 200) {
                Logger.error(HSSocialManager.class, "social request ERROR!! " + response + ", " + get.getPath());
            }
            else if (!StringUtil.isEmpty(response)) {
                return new JSONObject(response);
            }
        }
        catch (Exception ex) {
            Logger.error(HSSocialManager.class, "social request ERROR!! " + get.getPath(), ex);
        }
        finally {
            get.releaseConnection();
        }
        return new JSONObject();
    }

    private static void appendAuth(StringBuilder requestUrlBuilder)
    {
        List<String> authPair = ADAConstants.generateAuthHashPair();
        if (authPair != null && authPair.size() == 2) {
            requestUrlBuilder.append("&auth_ts=").append(authPair.get(0)).append("&auth_hash=").append(authPair.get(1));
        }
    }

    private static String encode(String value)
    {
        try {
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
