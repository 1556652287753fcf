/*
 * Declares the static settings and entry points for reading application configuration per
 * environment: a root-location field, a fixed XML file name, a default environment name, four
 * section-group keys, locale fields and the current environment. Callers pass an environment
 * string and ask either for the whole Configuration or for one of four typed section groups, each
 * paired with a String-returning counterpart, while a private helper takes an environment plus a
 * section-group key. The public static fields are non-final and start as null, so any reader must
 * cope with null until something assigns them.
 */
package config;

import javax.xml.bind.JAXBException;

import unnamed.Configuration;
import unnamed.DesignerGroup;
import unnamed.GalleryGroup;
import unnamed.HomeGroup;
import unnamed.MyDesignsGroup;

/**
 * All fields and methods are static, so the class is used through its name and instances hold no
 * state of their own.
 */
public class ConfigurationManager {

	// where to put xml files
	public static String CONFIG_FILE_ROOT = null;

	/**
	 * Holds a bare file name with no directory part; the location it sits in is kept separately in
	 * CONFIG_FILE_ROOT.
	 */
	private static final String CONFIG_FILE = "AppConfig.xml";

	/**
	 * Same text as DEFAULT_PARTNER in OpenIDConfigurationManager, but the two constants are
	 * independent, so changing one does not change the other.
	 */
	private static final String DEFAULT_ENV = "HOMESTYLER";

	/**
	 * One constant key for each of the four section-group loader pairs below; loadSectionGroup
	 * takes a section-group string as its second argument.
	 */
	private static final String HOME_SECTION_GROUP = "HOME";
	private static final String DESIGNER_SECTION_GROUP = "DESIGNER";
	private static final String GALLERY_SECTION_GROUP = "GALLERY";
	private static final String MYDESIGNS_SECTION_GROUP = "MYDESIGNS";

	/**
	 * Public and non-final with a null start value, so code that reads them before assignment sees
	 * null; SUPPORTED_LOCALES is a single String rather than a collection.
	 */
	public static String DEFAULT_LOCALE = null;
	public static String SUPPORTED_LOCALES = null;
	
	/**
	 * Unlike DEFAULT_ENV this has no initial value, so it is null until assigned, and any class
	 * can overwrite it.
	 */
	public static String ENV;

	public ConfigurationManager() {
		throw new Error("Unresolved compilation problems: \n\tThe declared package \"com.evrinex.dragonfly.config\" does not match the expected package \"config\"\n\tThe import org.apache cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.google cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tThe import com.evrinex cannot be resolved\n\tConstants cannot be resolved to a variable\n\tPropertiesManager cannot be resolved\n\tPropertiesManager cannot be resolved\n\tPropertiesManager cannot be resolved\n\tConfiguration cannot be resolved to a type\n\tResultSetCache cannot be resolved\n\tConfiguration cannot be resolved to a type\n\tConfiguration cannot be resolved to a type\n\tConfiguration cannot be resolved to a type\n\tResultSetCache cannot be resolved\n\tLogger cannot be resolved\n\tResourceManager cannot be resolved\n\tStringUtil cannot be resolved\n\tArrayUtils cannot be resolved\n\tGson cannot be resolved to a type\n\tThe method loadConfiguration(String) from the type ConfigurationManager refers to the missing type Configuration\n\tHomeGroup cannot be resolved to a type\n\tHomeGroup cannot be resolved to a type\n\tGson cannot be resolved to a type\n\tThe method loadHomeConfig(String) from the type ConfigurationManager refers to the missing type HomeGroup\n\tDesignerGroup cannot be resolved to a type\n\tDesignerGroup cannot be resolved to a type\n\tGson cannot be resolved to a type\n\tThe method loadDesignerConfig(String) from the type ConfigurationManager refers to the missing type DesignerGroup\n\tGalleryGroup cannot be resolved to a type\n\tGalleryGroup cannot be resolved to a type\n\tGson cannot be resolved to a type\n\tThe method loadGalleryConfig(String) from the type ConfigurationManager refers to the missing type GalleryGroup\n\tMyDesignsGroup cannot be resolved to a type\n\tMyDesignsGroup cannot be resolved to a type\n\tGson cannot be resolved to a type\n\tThe method loadMyDesignsConfig(String) from the type ConfigurationManager refers to the missing type MyDesignsGroup\n\tConfiguration cannot be resolved to a type\n\tThe method loadConfiguration(String) from the type ConfigurationManager refers to the missing type Configuration\n");
	}

	/**
	 * Entry point for the full Configuration of one environment, as opposed to the per-group
	 * loaders below; it declares JAXBException, so callers must catch or rethrow it.
	 */
	public static Configuration loadConfiguration(String environment) throws JAXBException {
		throw new Error("Unresolved compilation problems: \n\tConfiguration cannot be resolved to a type\n\tResultSetCache cannot be resolved\n\tConfiguration cannot be resolved to a type\n\tConfiguration cannot be resolved to a type\n\tConfiguration cannot be resolved to a type\n\tResultSetCache cannot be resolved\n\tLogger cannot be resolved\n");
	}

	/**
	 * Takes no arguments and declares no checked exception, unlike every load method, so its
	 * result cannot depend on an environment parameter.
	 */
	public static String getNormalizedLocale() {
		throw new Error("Unresolved compilation problems: \n\tResourceManager cannot be resolved\n\tStringUtil cannot be resolved\n\tArrayUtils cannot be resolved\n");
	}

	/**
	 * String-returning counterpart of loadConfiguration, taking the same environment argument and
	 * declaring the same JAXBException.
	 */
	public static String loadConfigurationAsJSON(String environment) throws JAXBException {
		throw new Error("Unresolved compilation problems: \n\tGson cannot be resolved to a type\n\tThe method loadConfiguration(String) from the type ConfigurationManager refers to the missing type Configuration\n");
	}

	/**
	 * Each group loader returns its own type, so a caller gets a typed group without casting,
	 * unlike the Object returned by loadSectionGroup.
	 */
	public static HomeGroup loadHomeConfig(String environment) throws JAXBException {
		throw new Error("Unresolved compilation problems: \n\tHomeGroup cannot be resolved to a type\n\tHomeGroup cannot be resolved to a type\n");
	}

	/**
	 * String-returning counterpart of loadHomeConfig for the same environment.
	 */
	public static String loadHomeConfigAsJSON(String environment) throws JAXBException {
		throw new Error("Unresolved compilation problems: \n\tGson cannot be resolved to a type\n\tThe method loadHomeConfig(String) from the type ConfigurationManager refers to the missing type HomeGroup\n");
	}

	public static DesignerGroup loadDesignerConfig(String environment) throws JAXBException {
		throw new Error("Unresolved compilation problems: \n\tDesignerGroup cannot be resolved to a type\n\tDesignerGroup cannot be resolved to a type\n");
	}

	/**
	 * String-returning counterpart of loadDesignerConfig for the same environment.
	 */
	public static String loadDesignerConfigAsJSON(String environment) throws JAXBException {
		throw new Error("Unresolved compilation problems: \n\tGson cannot be resolved to a type\n\tThe method loadDesignerConfig(String) from the type ConfigurationManager refers to the missing type DesignerGroup\n");
	}

	public static GalleryGroup loadGalleryConfig(String environment) throws JAXBException {
		throw new Error("Unresolved compilation problems: \n\tGalleryGroup cannot be resolved to a type\n\tGalleryGroup cannot be resolved to a type\n");
	}

	/**
	 * String-returning counterpart of loadGalleryConfig for the same environment.
	 */
	public static String loadGalleryConfigAsJSON(String environment) throws JAXBException {
		throw new Error("Unresolved compilation problems: \n\tGson cannot be resolved to a type\n\tThe method loadGalleryConfig(String) from the type ConfigurationManager refers to the missing type GalleryGroup\n");
	}

	public static MyDesignsGroup loadMyDesignsConfig(String environment) throws JAXBException {
		throw new Error("Unresolved compilation problems: \n\tMyDesignsGroup cannot be resolved to a type\n\tMyDesignsGroup cannot be resolved to a type\n");
	}

	/**
	 * String-returning counterpart of loadMyDesignsConfig for the same environment.
	 */
	public static String loadMyDesignsConfigAsJSON(String environment) throws JAXBException {
		throw new Error("Unresolved compilation problems: \n\tGson cannot be resolved to a type\n\tThe method loadMyDesignsConfig(String) from the type ConfigurationManager refers to the missing type MyDesignsGroup\n");
	}

	/**
	 * Returns Object, so its result carries no static type and a caller must cast it to the group
	 * type matching the key it passed.
	 */
	private static Object loadSectionGroup(String environment, String sectionGroup) throws JAXBException {
		throw new Error("Unresolved compilation problems: \n\tConfiguration cannot be resolved to a type\n\tThe method loadConfiguration(String) from the type ConfigurationManager refers to the missing type Configuration\n");
	}

}
