/*
 * Provides a variant of the design web service that inherits every operation but overrides the two
 * search entry points. Design queries go to DragonflyModel.queryDesign_CN, and the keyword query
 * is delegated to DragonflyModel.query. Both overrides log a DesignException and return null.
 */
package com.evrinex.dragonfly.api.impl;

import com.evrinex.dragonfly.api.DragonflyModel;
import com.evrinex.dragonfly.api.bean.DesignException;
import com.evrinex.dragonfly.api.keyword.Keyword;
import com.evrinex.dragonfly.api.search.DesignQueryResult;
import com.evrinex.dragonfly.api.search.SearchQuery;
import com.evrinex.dragonfly.framework.util.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.jws.WebService;

/**
 * Uses the same endpoint interface as the parent, so both classes expose one contract.
 */
@WebService(endpointInterface = "com.evrinex.dragonfly.api.DragonflyAPIService")
public class DragonflyAPIServiceImpl_CN extends DragonflyAPIServiceImpl
{
    /**
     * This method retrieves design list using the given query.
     * 
     * @param query
     * @return DesignQueryResult, null on error
     */
    @Override
    public DesignQueryResult queryDesigns(SearchQuery query, DESIGNTYPE designType)
    {
        try
        {
            // Only the model method differs from the parent; a null result still means a logged
            // error.
            return DragonflyModel.queryDesign_CN(query, designType);
        }
        catch (DesignException e)
        {
            Logger.error(DragonflyAPIServiceImpl_CN.class, e);
            return null;
        }
    }

    @Override
    public List query(ArrayList<Keyword> keywords, SearchQuery.QUERYTYPE queryType, DESIGNTYPE designType, String userId)
    {
        try
        {
            // Keywords, query type, design type and user id are handed over unchanged. A
            // DesignException becomes null, not an empty list.
            return DragonflyModel.query(keywords, queryType, designType, userId);
        }
        catch (DesignException e)
        {
            Logger.error(DragonflyAPIServiceImpl_CN.class, e);
            return null;
        }
    }
}
