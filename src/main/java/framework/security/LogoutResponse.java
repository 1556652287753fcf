/*
 * Adds no fields; it only gives logout results their own response type.
 */
package framework.security;

public class LogoutResponse extends BaseResponse {
	
}
