/*
 * Carries login input in public mutable fields that start null until assigned.
 */
package framework.security;

public class LoginRequest extends BaseRequest {
	public String user;
	public String password;
	public String openIdProvider;
	public String openIdIdentifier;
}
