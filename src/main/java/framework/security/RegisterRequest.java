/*
 * Registration input in public mutable fields; strings start null and activated starts false until
 * set.
 */
package framework.security;

public class RegisterRequest extends BaseRequest {
	
	public String email;
	public String password;
	public String username;
	public String screenname;
	public String lastname;
	public boolean activated;
	public String id;
	public String profile;
	public String openIdProvider;
	public String preferredLanguage;
}
