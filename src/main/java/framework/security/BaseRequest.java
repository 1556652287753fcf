/*
 * Public fields that pair a servlet request and response with a request ID.
 */
package framework.security;

import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;

public class BaseRequest {
	public HttpServletRequest wcRequest;
	public HttpServletResponse wcResponse;
	public String requestId;
}
