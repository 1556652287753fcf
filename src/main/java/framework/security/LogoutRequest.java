/*
 * Adds no fields; it only gives logout calls their own request type.
 */
package framework.security;

public class LogoutRequest extends BaseRequest {
	
}
