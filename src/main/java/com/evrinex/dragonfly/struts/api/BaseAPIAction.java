package com.evrinex.dragonfly.struts.api;

import com.evrinex.dragonfly.struts.BaseAction;
import com.evrinex.dragonfly.struts.api.exception.APIException;
import com.evrinex.dragonfly.struts.api.model.APIInfo;
import com.evrinex.dragonfly.struts.api.reponse.ResponseType;
import com.evrinex.dragonfly.struts.api.util.APIUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class BaseAPIAction extends BaseAction {

	/* current API information */
	private APIInfo apiInfo = null;
	
	/**
	 * Executes the action.
	 * If an error occurs in executing the action, the error is written
	 * to the response.
	 * <p>
	 * @param request request
	 * @param response response
	 * 
	 * @return the result of the API action, or an empty string on error
	 */
	@Override
	protected final String executeAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			/* Get the API information in the request */
			apiInfo = APIUtil.getAPIInfoFromRequest(request);
			if ( apiInfo == null ) {
				throw new APIException(
						APIErrorCodes.MISSING_REQUIRED_API_PARAMETER);
			}

			/* Execute the API action */
			return executeAPIAction(request, response);

		} catch (APIException e) {
			/* Error occurred, write out the error */
			APIUtil.writeSerializedErrorResponse(
					e, 
					apiInfo == null ? ResponseType.JSON : apiInfo.getResponseType(),
							response);
		} catch (Exception e) {
			/*
			 * Unknown error occurred, write out API exception with unown
			 * error code
			 */
			APIUtil.writeSerializedErrorResponse(
					new APIException(e), 
					apiInfo == null ? ResponseType.JSON : apiInfo.getResponseType(),
							response);
		}
		return "";
	
	}

	protected abstract String executeAPIAction(HttpServletRequest request,
			HttpServletResponse response) throws APIException;
	
	protected final APIInfo getApiInfo() {
		return apiInfo;
	}
	
}
