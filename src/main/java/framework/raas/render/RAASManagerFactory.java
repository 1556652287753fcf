/*
 * Exposes a public static manager field and an accessor that returns null.
 */
package framework.raas.render;

/**
 * A factory for RAASManager.
 */
public class RAASManagerFactory {

	public static IRAASManager m_IRAASManager = null;
	
    public static IRAASManager getRAASManager() {
        return null;
    }
}
