/*
 * Lists a user's designs as JSON. The user comes from the logged-in context or, failing that, from
 * the userId parameter. A filter built from that user's email address is passed with the paging
 * and sort values to QueryDesignApi. It runs inside BaseAPIAction.executeAction once API info has
 * been found, but it catches its own errors, so any failure in this method is written as JSON.
 */
package com.evrinex.dragonfly.struts.api;

import com.evrinex.dragonfly.api.QueryDesignApi;
import com.evrinex.dragonfly.api.search.DesignQueryResult;
import com.evrinex.dragonfly.config.ConfigurationManager;
import com.evrinex.dragonfly.framework.security.User;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.struts.ActionConstant;
import com.evrinex.dragonfly.struts.api.exception.APIException;
import com.evrinex.dragonfly.struts.api.reponse.ResponseType;
import com.evrinex.dragonfly.struts.api.util.APIUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MyDesignAPIAction extends BaseAPIAction {

	private String userId = null;
	/**
	 * Paging comes from request parameters through the setters. With none given, the query starts
	 * at index 0 and asks for at most 20 results.
	 */
	private int startIndex = 0;
	private int maxNumOfResults = 20;
	private String sort = null;
	
	/**
	 * Nothing shown sets this, so it stays false and the filter keeps only designs whose
	 * addedToGallery is 'false'.
	 */
	private boolean bGallery = false;
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getMaxNumOfResults() {
		return maxNumOfResults;
	}

	public void setMaxNumOfResults(int maxNumOfResults) {
		this.maxNumOfResults = maxNumOfResults;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
	
	@Override
	protected String executeAPIAction(HttpServletRequest request,
			HttpServletResponse response) throws APIException {
		
		try {
			// A logged-in user takes precedence, and the userId parameter is read only when no
			// user context exists. An empty userId gives error 9, and an id with no matching user
			// gives error 10.
			User user = User.getUserContext(request, response);
			if(user == null){
				/* No user logged in, load the user by the given id */
				if (StringUtil.isEmpty(getUserId())) {
					throw new APIException(
							APIErrorCodes.USERID_IS_REQUIRED);
				}
				user = User.loadByUserid(getUserId());
				if (user==null) {
					throw new APIException(
							APIErrorCodes.USERID_IS_INVALID);
				}
			}
			DesignQueryResult result = QueryDesignApi.queryDesign("OPENMYDESIGNS", 
					ActionConstant.UserDesignDomain, getQueryString(user),
					startIndex, maxNumOfResults, sort, "", "", "false", user, 
					ConfigurationManager.getNormalizedLocale());
			// A null result writes an empty body, not an empty JSON list.
			if(result == null){
				//empty results
				response.getWriter().write("");
			}
			else{
				response.getWriter().write(result.toJSONString());
			}
		} catch (APIException e) {
			/* Error occurred, write out the error */
			APIUtil.writeSerializedErrorResponse(
					e, 
					ResponseType.JSON,
							response);
		} catch (Exception e) {
			/*
			 * Unknown error occurred, write out API exception with unown
			 * error code
			 */
			APIUtil.writeSerializedErrorResponse(
					new APIException(e), 
					ResponseType.JSON,
							response);
		}
		// Errors were already written here as JSON, even if the API info asks for another response
		// type, so the base class's handlers only see exceptions thrown before this method runs.
		return null;
	}
	
	private String getQueryString(User user){
		StringBuffer queryStr = new StringBuffer("a='");
		queryStr.append(user.getEmailAddress());
		queryStr.append("' and addedToGallery='");
		queryStr.append(bGallery);
		queryStr.append("'");
		return queryStr.toString();
	}
}
