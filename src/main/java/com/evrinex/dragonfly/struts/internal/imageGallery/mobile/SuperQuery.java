/*
 * Base for query actions that either let a subclass query a database directly or send a JSON
 * parameter object to an API and reshape its JSON answer. The request fields are set before
 * executeAction runs. Method 0 delegates to queryDB, which writes its own response. Method 1 runs
 * buildParam, then queryAPI, then buildResponseJson. queryType 0 yields an items list and
 * queryType 1 yields only a count, and any exception becomes an errorMsg field in the JSON that is
 * written.
 */
package com.evrinex.dragonfly.struts.internal.imageGallery.mobile;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.struts.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SuperQuery extends BaseAction
{
    protected String type = "";
    /**
     * Paging defaults are 500 items from offset 0, passed unchanged by buildParam.
     */
    protected int limit = 500;
    protected int offset = 0;
    /**
     * 0 asks for a list of assets, 1 asks for a count only.
     */
    protected int queryType = 0;
    protected String dateFrom;
    protected String dateTo;
    protected String emailAddress;
    protected String name;
    protected String id;
    /**
     * Defaults to the API path. A value other than 0 or 1 takes neither branch, so an empty JSON
     * object is written.
     */
    protected int method = 1;

    public void setDateFrom(String dateFrom)
    {
        this.dateFrom = dateFrom;
    }

    public String getDateFrom()
    {
        return dateFrom;
    }

    public void setDateTo(String dateTo)
    {
        this.dateTo = dateTo;
    }

    public String getDateTo()
    {
        return dateTo;
    }

    public void setEmailAddress(String emailAddress)
    {
        this.emailAddress = emailAddress;
    }

    public String getEmailAddress()
    {
        return emailAddress;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getType()
    {
        return type;
    }

    public void setPageLimit(int limit)
    {
        this.limit = limit;
    }

    public int getPageLimit()
    {
        return limit;
    }

    public void setPageOffset(int offset)
    {
        this.offset = offset;
    }

    public int getPageOffset()
    {
        return offset;
    }

    public void setQueryType(int t)
    {
        this.queryType = t;
    }

    public int getQueryType()
    {
        return queryType;
    }

    public int getMethod()
    {
        return method;
    }

    public void setMethod(int method)
    {
        this.method = method;
    }

    /**
     * Holds the ID of the asset most recently read by buildResponseJson and is used only to tag
     * error log lines; it stays empty when the failure comes before any asset is read.
     */
    private String assetId = "";

    @Override
    protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        response.setHeader("content-type", "text/html;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");

        JSONObject responseJson = new JSONObject();

        try
        {
            if (method == 0)
            {
                // Returns without writing responseJson, so queryDB owns the response. If queryDB
                // throws, the catch still writes an errorMsg JSON after whatever queryDB already
                // wrote.
                this.queryDB(response);
                return null;
            }
            else if (method == 1)
            {
                JSONObject params = buildParam();

                String items = queryAPI(response, params);
                responseJson = buildResponseJson(items);
            }
        }
        catch (Exception e)
        {
            // On the API path responseJson is still the initial empty object, because it is
            // replaced only after buildResponseJson succeeds, so the output is just {"errorMsg":
            // ...}.
            responseJson.put("errorMsg", e.getMessage());
            Logger.error(this.getClass(), assetId + ": " + e);
        }

        response.getWriter().print(responseJson);

        return null;
    }

    private JSONObject buildResponseJson(String items) throws Exception
    {
        JSONObject returnJson = new JSONObject();

        // items must be JSON object text, otherwise the constructor throws and executeAction
        // reports the error.
        JSONObject responseJson = new JSONObject(items);

        // A queryType other than 0 or 1 returns an empty object.
        if (queryType == 0)
        {
            JSONArray itemArray = new JSONArray();
            // getJSONArray throws when the answer has no Assets array.
            JSONArray assetsArray = responseJson.getJSONArray("Assets");
            for (int i = 0; i < assetsArray.length(); i++)
            {
                JSONObject asset = assetsArray.getJSONObject(i);

                assetId = asset.getString("ID");
                JSONObject returnObj = getItem(asset);

                // A missing Parent and a JSON null Parent are both skipped; a non-null parent must
                // be a JSON object for the cast to succeed.
                if (asset.has("Parent"))
                {
                    Object obj = asset.get("Parent");
                    if (obj != JSONObject.NULL)
                    {
                        JSONObject parentObj = (JSONObject) obj;

                        // The parent is reshaped with the same getItem and nested one level only.
                        returnObj.put("parent", getItem(parentObj));
                    }
                }

                itemArray.put(returnObj);
            }
            returnJson.put("items", itemArray);

        }
        else if (queryType == 1)
        {
            // Count is copied as given, whatever its JSON type.
            returnJson.put("count", responseJson.get("Count"));
        }
        return returnJson;
    }

    private JSONObject getItem(JSONObject asset) throws Exception
    {
        // JSONObject.get throws when a key is missing, so all nine keys below are required, while
        // Sort and AssetTypeID are optional.
        JSONObject returnObj = new JSONObject();
        returnObj.put("name", asset.get("AssetName"));
        returnObj.put("description", asset.get("AssetDescription"));
        returnObj.put("timeModified", asset.get("TimeModified"));
        returnObj.put("imageUrl", asset.get("ImageUrl"));
        returnObj.put("id", asset.get("ID"));
        returnObj.put("email", asset.get("Email"));
        returnObj.put("firstName", asset.get("FirstName"));
        returnObj.put("lastName", asset.get("LastName"));
        returnObj.put("roomType", asset.get("RoomType"));

        // Sort is renamed to adminRank in the output.
        if (asset.has("Sort"))
            returnObj.put("adminRank", asset.get("Sort"));

        if (asset.has("AssetTypeID"))
            returnObj.put("typeId", asset.get("AssetTypeID"));
        return returnObj;
    }

    /**
     * Protected so subclasses can override it. org.json removes a key when put receives null, so
     * unset filters are left out instead of being sent as null.
     */
    protected JSONObject buildParam() throws Exception
    {
        JSONObject params = new JSONObject();
        params.put("dateTo", dateTo);
        params.put("dateFrom", dateFrom);
        params.put("email", emailAddress);
        params.put("name", name);
        params.put("id", id);
        params.put("type", type);
        params.put("offset", offset);
        params.put("limit", limit);

        if (queryType == 1)
        {
            // countOnly is sent as the string "true", not as a boolean.
            params.put("countOnly", "true");
        }

        return params;
    }

    /**
     * Must write the whole response itself, because executeAction returns right after calling it.
     */
    protected abstract void queryDB(HttpServletResponse response) throws Exception;

    /**
     * Must return JSON object text holding an Assets array for list queries or a Count value for
     * count queries.
     */
    protected abstract String queryAPI(HttpServletResponse response, JSONObject params) throws Exception;
}
