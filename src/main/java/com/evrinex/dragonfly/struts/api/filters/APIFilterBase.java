package com.evrinex.dragonfly.struts.api.filters;

import com.evrinex.dragonfly.struts.api.APIErrorCodes;
import com.evrinex.dragonfly.struts.api.exception.APIException;
import com.evrinex.dragonfly.struts.api.model.APIInfo;
import com.evrinex.dragonfly.struts.api.reponse.ResponseType;
import com.evrinex.dragonfly.struts.api.util.APIUtil;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.oauth.OAuthMessage;

import org.apache.struts2.dispatcher.ng.filter.StrutsPrepareAndExecuteFilter;

/**
 * Base class for custom filters for API processing.
 */
public abstract class APIFilterBase extends StrutsPrepareAndExecuteFilter {

	/**
	 * This keeps track of the current API call, which is retrieved during pre-processing.
	 */
	private APIInfo apiInfo = null;

	/**
	 * Keeps track of the current OAuth message
	 */
	private OAuthMessage oauthInfo = null;
	
	/**
	 * Final so every subclass gets the same order: resolve the API and OAuth info, run the
	 * subclass check, then continue the chain only if both returned true. Any exception becomes an
	 * error response, and the chain is not continued.
	 */
	@Override
	public final void doFilter(ServletRequest req, ServletResponse resp,
			FilterChain chain) throws IOException, ServletException {
		
		// keeps track of whether the preFilter validation was successful
		boolean isSuccessful = false;

		try {
			// show an error and return if pre filtering failed
			isSuccessful = this.preFilterValidate(req, resp, chain);			
			
			// preFilter validation processing passed, continue with extra filter processing
			if (isSuccessful) {
				// The casts hold because preFilterValidate returns true only for HTTP requests.
				isSuccessful = this.proceedFiler((HttpServletRequest) req, (HttpServletResponse) resp, chain);
			}

		} catch (APIException e) {
			writeErrorResponse(resp, e);
			isSuccessful = false;
		} catch (Exception e) {
			writeErrorResponse(resp, e);
			isSuccessful = false;
		}

		// A non-HTTP request gets no error body and is not passed down the chain either.
		if (isSuccessful) {
			chain.doFilter(req, resp);
		}
	}

	/**
	 * @return whether the filter validation passed
	 */	
	protected abstract boolean proceedFiler(HttpServletRequest req,
			HttpServletResponse resp, FilterChain chain) throws APIException;

	/**
	 * @return current API information of request 
	 */
	protected final APIInfo getApiInfo() {
		return apiInfo;
	}

	/**
	 * @return the OAuth info of the current request
	 */
	protected final OAuthMessage getOauthInfo() {
		return oauthInfo;
	}

	/**
	 * Returns false only for non-HTTP requests. Missing API info throws code 2, and missing OAuth
	 * info throws code 4.
	 */
	private boolean preFilterValidate(ServletRequest req, ServletResponse resp,
			FilterChain chain) throws APIException {
		if (req instanceof HttpServletRequest) {
			HttpServletRequest request = (HttpServletRequest) req;

			apiInfo = APIUtil.getAPIInfoFromRequest(request);
			
			// error if this not an API call
			if (apiInfo == null) {
				throw new APIException(APIErrorCodes.MISSING_REQUIRED_API_PARAMETER);
			}
			
			oauthInfo = APIUtil.getOAuthInfoFromRequest(request);
			if (oauthInfo == null) {
				throw new APIException(APIErrorCodes.REQUIRED_OAUTH_INFORMATION_MISSING);
			}
			
			// store the API and OAuth info as request attributes
			if (request.getAttribute("REQUEST_ATTRIB_API_INFO") == null) {
				request.setAttribute("REQUEST_ATTRIB_API_INFO", apiInfo);
			}
			if (request.getAttribute("REQUEST_ATTRIB_OAUTH_INFO") == null) {
				request.setAttribute("REQUEST_ATTRIB_OAUTH_INFO", oauthInfo);
			}			
			
			return true;
		}
		else {
			return false;
		}		
	}

	/**
	 * writes the serialized error, as JSON when the API info is unknown
	 */
	private void writeErrorResponse(ServletResponse resp, Exception e) {
		// Non-API exceptions are wrapped with code 0. The response is cast to HttpServletResponse,
		// so this assumes an HTTP response.
		APIUtil.writeSerializedErrorResponse(
					(e instanceof APIException) ? (APIException) e : new APIException(e), 
							this.apiInfo == null ? ResponseType.JSON : apiInfo.getResponseType(), 
							(HttpServletResponse) resp);
	}
}
