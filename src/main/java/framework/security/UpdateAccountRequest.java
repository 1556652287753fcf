/*
 * Account-update input in public mutable fields; both booleans start false, so omitted flags mean
 * no password reset and no screen name.
 */
package framework.security;

public class UpdateAccountRequest extends BaseRequest {

	public boolean resetPassword;
	public String email;
	public String currentpassword;
	public String oldpassword;
	public String screenname;
	public String username;
	public String lastname;
	public String id;
	public String profile;
	public boolean useScreenName;
	public String preferredLanguage;

	public UpdateAccountRequest() { super(); }
}
