/*
 * Holds per-partner settings: a default partner name, a fixed script file name, a static Hashtable
 * keyed by partner, and a dotted settings key for a token URL. getJanrainSettings comes in two
 * overloads, one taking only a partner and one also naming the config file, and the private
 * getTokenURL takes a partner too.
 */
package config;

import java.util.Hashtable;

public class OpenIDConfigurationManager {

	public static final String DEFAULT_PARTNER = "HOMESTYLER";
	
	private static final String JANRAIN_CONFIG_FILE = "janrainConfig.js";
	
	// config per partner
	private static Hashtable<String, String> janrainConfigMap;

	/**
	 * A dotted property name used as a key, not a URL itself.
	 */
	private static final String JANRAIN_SETTINGS_TOKEN_URL = "janrain.settings.tokenUrl";

	public OpenIDConfigurationManager() {
		throw new Error("Unresolved compilation problems: \n\tThe declared package \"com.evrinex.dragonfly.config\" does not match the expected package \"config\"\n\tThe import javax.servlet cannot be resolved\n\tThe import org.apache cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tLogger cannot be resolved\n\tStringUtil cannot be resolved\n\tHttpServletRequest cannot be resolved to a type\n\tServletActionContext cannot be resolved\n\tStringUtil cannot be resolved\n");
	}

	public static String getJanrainSettings(String partner) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * Overload that lets the caller name the config file instead of passing only a partner.
	 */
	public static String getJanrainSettings(String partner, String configFileName) {
		throw new Error("Unresolved compilation problems: \n\tLogger cannot be resolved\n\tStringUtil cannot be resolved\n");
	}
	
	private static String getTokenURL(String partner) {
		throw new Error("Unresolved compilation problems: \n\tHttpServletRequest cannot be resolved to a type\n\tServletActionContext cannot be resolved\n\tStringUtil cannot be resolved\n");
	}
}
