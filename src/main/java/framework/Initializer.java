package framework;

import org.apache.log4j.PropertyConfigurator;

/**
 * Class to handle the Initialization of components to be used by the framework
 */
public class Initializer {

	static boolean initialized = false;

	/**
	 * This method initializes resources used by the CAAS framework
	 * 
	 */
	public static void init() {
		// Already initialized - we are good to go
		if (initialized)
			return;

		// A failure is logged and leaves initialized false, so a later init call retries. With
		// "conf" and "app" the path is "conf/app-log4j.properties".
		try {

			// Initialize log4j, as it is the most likely candidate to
			// produce useful error messages.
			PropertyConfigurator.configure(Constants.PROPERTY_FILE_NAME
					+ "/" + Constants.COMPONENT_NAME + "-log4j.properties");

			initialized = true;
		} catch (Exception ie) {
			Logger.error("Failed to initialize internal components of CAAS. "
					+ ie.getMessage(), ie);
			initialized = false;
		}
	}

}
