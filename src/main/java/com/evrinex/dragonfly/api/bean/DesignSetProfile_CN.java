/*
 * Adds gallery filters (city, district, room type, style, area scope, image type) to the
 * design-set profile so the previous/next sibling lookup in the Gallery context can use them. The
 * constructor lets the base constructor load the design set, then reads the filter parameters and
 * runs metadata initialization itself. The overridden initMetaData skips the base constructor's
 * own call, because the filters are not yet read at that point. The overridden queryDesign passes
 * the filters only for the Gallery context and otherwise uses the base query.
 */
package com.evrinex.dragonfly.api.bean;

import com.evrinex.dragonfly.api.QueryDesignApi;
import com.evrinex.dragonfly.api.search.DesignQueryResult;
import com.evrinex.dragonfly.framework.persistence.designset.DesignSetPersister;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.pages.AreaScope;
import com.evrinex.dragonfly.pages.DesignGallery_CN;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DesignSetProfile_CN extends DesignSetProfile {

	/**
	 * Empty until the constructor fills them from request parameters of the same names.
	 */
	private String queryRoomType = "";
	private String queryStyle = "";
	private String queryAreaScope = "";
	private String queryImageType = "";
	private String queryCity = "";
	private String queryDistrict = "";

	/**
	 * @param queryRoomType The room type to query
	 */
	public void setQueryRoomType(String queryRoomType) 
	{
	    // getValidString URL-decodes as UTF-8, turning null or undecodable input into an empty
	    // string.
	    this.queryRoomType = getValidString(queryRoomType);
	}

	public String getQueryRoomType() 
	{
	    return queryRoomType;
	}

	/**
	 * @param queryStyle The style to query
	 */
	public void setQueryStyle(String queryStyle) 
	{
	    this.queryStyle = getValidString(queryStyle);
	}

	public String getQueryStyle() 
	{
	    return queryStyle;
	}

	/**
	 * @param queryAreaScope The area scope to query
	 */
	public void setQueryAreaScope(String queryAreaScope) 
	{
	    // Kept as given, without URL decoding; queryDesign turns it into area bounds through
	    // AreaScope.
	    this.queryAreaScope = queryAreaScope;
	}

	public String getQueryAreaScope() 
	{
	    return queryAreaScope;
	}

	/**
	 * @param queryImageType The image type to query
	 */
	public void setQueryImageType(String queryImageType) 
	{
	    this.queryImageType = queryImageType;
	}

	public String getQueryImageType() 
	{
	    return queryImageType;
	}

	/**
	 * @param queryCity The city to query
	 */
	public void setQueryCity(String queryCity) 
	{
	    this.queryCity = getValidString(queryCity);
	}

	public String getQueryCity() 
	{
	    return queryCity;
	}

	/**
	 * @param queryDistrict The district to query
	 */
	public void setQueryDistrict(String queryDistrict) 
	{
	    this.queryDistrict = getValidString(queryDistrict);
	}

	public String getQueryDistrict() 
	{
	    return queryDistrict;
	}
	
	public DesignSetProfile_CN(HttpServletRequest request, HttpServletResponse response) throws Exception 
	{
		super(request, response);
	    // The queryLocale override applies only in the Gallery context, matched without regard to
	    // case. It runs before initMetaData, so the sibling query sees the new locale.
	    if (!StringUtil.isEmpty(request.getParameter("queryLocale")) && "Gallery".equalsIgnoreCase(getContext())) {
	        setLocale(request.getParameter("queryLocale"));
	    }
	    setQueryCity(request.getParameter("queryCity"));
	    setQueryDistrict(request.getParameter("queryDistrict"));
	    setQueryRoomType(request.getParameter("queryRoomType"));
	    setQueryStyle(request.getParameter("queryStyle"));
	    setQueryAreaScope(request.getParameter("queryAreaScope"));
	    setQueryImageType(request.getParameter("queryImageType"));
	    // The flag is set only after every filter is read, so the initMetaData call below does the
	    // work that the base constructor's call skipped.
	    queryParamsIntialized = true;
        initMetaData(request, response);
        DesignSetPersister.addPropertyInfo(getCurrentDesignSet()); 
	}
	
	
    /**
     * While the base constructor runs, this field still has its default false, so the override
     * ignores that call. The initializer assigns false again once super returns.
     */
    private boolean queryParamsIntialized = false;
    
    /**
     * Initialize metadata for current design set.
     * @param request
     * @param response
     */
    @Override
    protected void initMetaData(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        if (queryParamsIntialized) {
            super.initMetaData(request, response);
        }
    }
    
    @Override
    protected DesignQueryResult queryDesign(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        if ("Gallery".equalsIgnoreCase(getContext())) {
            // The area scope becomes min and max sizes, and each other filter goes through its
            // DesignGallery_CN check before the query.
            double minArea = AreaScope.getMinAreaSize(getQueryAreaScope());
            double maxArea = AreaScope.getMaxAreaSize(getQueryAreaScope());
            User user = User.getUserContext(request, response);
            DesignQueryResult results = QueryDesignApi.queryDesign(getRequestType(), "", getQueryString(), getStartIndex(),
                    getPageSize(), getSorter(), getQueryPartner(), getQueryTags(), "false", user, DesignGallery_CN.getValidLocale(getLocale()), DesignGallery_CN.getValidCity(getQueryCity()), DesignGallery_CN.getValidDistrict(getQueryDistrict()), DesignGallery_CN.getValidRoomType(getQueryRoomType()), DesignGallery_CN.getValidStyle(getQueryStyle()), minArea, maxArea, DesignGallery_CN.getValidImageType(getQueryImageType()));
            return results;
        }
        else {
            // Outside Gallery the filters are not used, and the base query takes the locale
            // unchecked.
            return super.queryDesign(request, response);
        }
    }

}
