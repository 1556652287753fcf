/*
 * Static-only holder whose private constructor blocks instances and whose getInstance overloads
 * synchronize on the class.
 */
package framework.security;

/**
 * Singleton.
 */
public class LoginServiceFactory {
	private static ILoginService factory;

	private LoginServiceFactory() {}
	
	private synchronized static ILoginService getInstance(final String site) throws SecurityException {
		return null;
	}

	public synchronized static ILoginService getInstance() throws SecurityException {
		return null;
	}
}
