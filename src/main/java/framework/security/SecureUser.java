/*
 * User details held in public mutable fields; timeStamp holds a mutable Date reference, so whoever
 * assigns it shares that object.
 */
package framework.security;

import java.util.Date;

public class SecureUser {
	public String userName;
	public String screenName;
	public boolean useScreenName;
	public String emailAddress;

	public Date timeStamp; 
	public String ipAddress;
	public String userId;
	public String profile;
	public String openIdProvider;
	public String preferredLanguage;
}
