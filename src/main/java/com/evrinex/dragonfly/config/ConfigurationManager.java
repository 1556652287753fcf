package com.evrinex.dragonfly.config;

import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.config.data.Configuration;
import com.evrinex.dragonfly.config.data.DesignerGroup;
import com.evrinex.dragonfly.config.data.GalleryGroup;
import com.evrinex.dragonfly.config.data.HomeGroup;
import com.evrinex.dragonfly.config.data.MyDesignsGroup;
import com.evrinex.dragonfly.framework.Constants;
import com.evrinex.dragonfly.framework.cache.MCClient;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.lang.ArrayUtils;

/**
 * Resolves AppConfig.xml by locale, partner and ENV. Non-sales configurations are cached in the
 * local cache.
 */
public class ConfigurationManager 
{
    
    /**
     * Also used by OpenIDConfigurationManager to build and confine its own file paths.
     */
    public static String CONFIG_FILE_ROOT =  String.format("%s%sappConfig", Constants.ROOT_DIR, File.separator);
    private static final String CONFIG_FILE = "AppConfig.xml";
    private static final String DEFAULT_ENV = "HOMESTYLER";
    private static final String HOME_SECTION_GROUP = "HOME";
    private static final String DESIGNER_SECTION_GROUP = "DESIGNER";
    private static final String GALLERY_SECTION_GROUP = "GALLERY";
    private static final String MYDESIGNS_SECTION_GROUP = "MYDESIGNS";
    
    public static final String DEFAULT_LOCALE = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.locale.default", "en_US");
    /**
     * Entries are compared exactly, so spaces around the commas stop a locale from matching.
     */
    public static final String SUPPORTED_LOCALES = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.locales.supported", "en_US,zh_CN"); //comma separated list
    public static final String ENV = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.templates.env", "LOCALDEV");

    /**
     * loadConfiguration - returns the Configuration for a given partner
     * 
     * @param partner - the partner to find in the configuration file
     */
    public static Configuration loadConfiguration(String partner) throws JAXBException
    {
        return loadConfiguration(partner, false);
    }
    
    /**
     * loadConfiguration - returns the Configuration for a given partner
     * 
     * @param partner - the partner to find in the configuration file
     * @param isSales - whether or not to load a config for the sales portal
     */
    public static Configuration loadConfiguration(String partner, Boolean isSales) throws JAXBException
    {
    	// A blank partner means HOMESTYLER. Upper-casing makes "acme" and "ACME" share one file
    	// and one cache entry.
    	if (partner == null || partner.trim().length() == 0) 
        {
            partner = DEFAULT_ENV;
        }
    	partner = partner.toUpperCase();
        String cacheKey = "";
        String locale = getNormalizedLocale();
        if(!isSales) {
	        // The parts are joined without separators, e.g.
	        // "CONFIG::en_USACMELOCALDEVAppConfig.xml". Sales configurations are never cached and
	        // are read from disk on every call.
	        cacheKey = "CONFIG::" + locale + partner + ENV + CONFIG_FILE; 
	        
	        Object cachedConfig = MCClient.getLocalCache().get(cacheKey);
	        if(cachedConfig != null) 
	        {
	            return (Configuration) cachedConfig;
	        }
        }
        String configFilename = "";
        if(isSales) {
        	configFilename = String.format("%s/sales/%s/%s/%s", CONFIG_FILE_ROOT, locale, partner, CONFIG_FILE);
        } else {
	        // For a non-default partner this gives e.g.
	        // root/en_US/ACME/AppConfig/LOCALDEV/AppConfig.xml. The default partner's path has no
	        // partner segment.
	        if (partner != null && partner.compareTo(DEFAULT_ENV) != 0) {
		        configFilename = String.format("%s/%s/%s/AppConfig/%s/%s", CONFIG_FILE_ROOT, locale, partner, ENV, CONFIG_FILE);
	        } else {
		        configFilename = String.format("%s/%s/AppConfig/%s/%s", CONFIG_FILE_ROOT, locale, ENV, CONFIG_FILE);
	        }
        }
        File configFile = new File(configFilename);
        // A missing file, or a path resolving outside the root (e.g. a partner containing ".."),
        // falls back to the default file. The sales fallback is always en_US/ALL, whatever the
        // locale.
        if(!configFile.exists() || !isWithinConfigRoot(configFile))
        {
        	  if(isSales) {
              	configFilename = String.format("%s/sales/en_US/ALL/%s", CONFIG_FILE_ROOT, CONFIG_FILE);
              } else {
            	  configFilename = String.format("%s/%s/AppConfig/%s/%s", CONFIG_FILE_ROOT, locale, ENV, CONFIG_FILE);
              }
        }
                
        try
        {
            JAXBContext jaxbContext = JAXBContext.newInstance("com.evrinex.dragonfly.config.data");
            Unmarshaller um = jaxbContext.createUnmarshaller();
            Configuration config = (Configuration) um.unmarshal(new File(configFilename));
            if(!isSales) {
	            MCClient.getLocalCache().set(cacheKey, config);
            }
            return config;
        }
        catch (JAXBException ex)
        {
            Logger.error(ConfigurationManager.class, "Error loading the configuration file: " + configFilename, ex);
            // Null is not cached, so the next call reads the file again.
            return null;
        }
    }
    
    /**
     * Canonical paths resolve ".." and symbolic links. The trailing separator stops a sibling such
     * as "appConfig2" from passing the prefix test. A failure to canonicalize counts as outside.
     */
    private static boolean isWithinConfigRoot(File file)
    {
        try
        {
            String root = new File(CONFIG_FILE_ROOT).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(root.endsWith(File.separator) ? root : root + File.separator);
        }
        catch (IOException ex)
        {
            return false;
        }
    }
    
    /**
     * Returns the current locale only if it exactly matches an entry of SUPPORTED_LOCALES.
     * Otherwise, or when the list is empty, DEFAULT_LOCALE is returned.
     */
    public static String getNormalizedLocale() 
    {
        String locale = ResourceManager.getCurrentLocale();
        String[] localeArray = null;
        if(!StringUtil.isEmpty(SUPPORTED_LOCALES))
        {
            localeArray = SUPPORTED_LOCALES.split(",");
            if(ArrayUtils.contains(localeArray, locale))
            {
                return locale;
            }
            else
            {
                return DEFAULT_LOCALE;
            }
        }
        else
        {
            return DEFAULT_LOCALE;
        }
    }
    
    /**
     * loadConfigurationAsJSON - returns the Configuration for a given partner in JSON format
     * 
     * @param partner - the partner to find in the configuration file
     */
    public static String loadConfigurationAsJSON(String partner) throws JAXBException
    {
        return new Gson().toJson(loadConfiguration(partner));
    }
    
    /**
     * loadHomeConfig - returns the HomeConfig for a given partner
     * 
     * @param partner - the partner to find in the configuration file
     */
    public static HomeGroup loadHomeConfig(String partner) throws JAXBException
    {
        return (HomeGroup) loadSectionGroup(partner, HOME_SECTION_GROUP);
    }
    
    /**
     * loadHomeConfig - returns the HomeConfig for a given partner in JSON format
     * 
     * @param partner - the partner to find in the configuration file
     */
    public static String loadHomeConfigAsJSON(String partner) throws JAXBException
    {
        return new Gson().toJson(loadHomeConfig(partner));
    }
    
    /**
     * loadDesignerConfig - returns the DesignerConfig for a given partner
     * 
     * @param partner - the partner to find in the configuration file
     */
    public static DesignerGroup loadDesignerConfig(String partner) throws JAXBException
    {
    	return loadDesignerConfig(partner,false);
    }
    public static DesignerGroup loadDesignerConfig(String partner, Boolean isSales) throws JAXBException
    {
        return (DesignerGroup) loadSectionGroup(partner, DESIGNER_SECTION_GROUP, isSales);
    }
    
    /**
     * loadDesignerConfig - returns the DesignerConfig for a given partner in JSON format
     * 
     * @param partner - the partner to find in the configuration file
     */
    public static String loadDesignerConfigAsJSON(String partner) throws JAXBException
    {
        return loadDesignerConfigAsJSON(partner,false);
    }
    public static String loadDesignerConfigAsJSON(String partner, Boolean isSales) throws JAXBException
    {
        return new Gson().toJson(loadDesignerConfig(partner, isSales));
    }
    
    /**
     * loadGalleryConfig - returns the GalleryConfig for a given partner
     * 
     * @param partner - the partner to find in the configuration file
     */
    public static GalleryGroup loadGalleryConfig(String partner) throws JAXBException
    {
        return (GalleryGroup) loadSectionGroup(partner, GALLERY_SECTION_GROUP);
    }
    
    /**
     * loadGalleryConfig - returns the GalleryConfig for a given partner in JSON format
     * 
     * @param partner - the partner to find in the configuration file
     */
    public static String loadGalleryConfigAsJSON(String partner) throws JAXBException
    {
        return new Gson().toJson(loadGalleryConfig(partner));
    }
    
    /**
     * loadMyDesignsConfig - returns the MyDesignsConfig for a given partner
     * 
     * @param partner - the partner to find in the configuration file
     */
    public static MyDesignsGroup loadMyDesignsConfig(String partner) throws JAXBException
    {
        return (MyDesignsGroup) loadSectionGroup(partner, MYDESIGNS_SECTION_GROUP);
    }
    
    /**
     * loadMyDesignsConfig - returns the MyDesignsConfig for a given partner in JSON format
     * 
     * @param partner - the partner to find in the configuration file
     */
    public static String loadMyDesignsConfigAsJSON(String partner) throws JAXBException
    {
        return new Gson().toJson(loadMyDesignsConfig(partner));
    }
    
    //Loads and returns a section group
    private static Object loadSectionGroup(String partner, String sectionGroup) throws JAXBException 
    {
    	return loadSectionGroup(partner, sectionGroup, false);
    }
    /**
     * The section name is matched case-insensitively. An unknown name returns null.
     */
    private static Object loadSectionGroup(String partner, String sectionGroup, Boolean isSales) throws JAXBException 
    {
        Configuration config = loadConfiguration(partner, isSales);
        if (config == null)
        {
            return null;
        }
        if (HOME_SECTION_GROUP.compareToIgnoreCase(sectionGroup) == 0)
        {
            return config.getConfigSections().getHomeConfig();
        }
        else if (DESIGNER_SECTION_GROUP.compareToIgnoreCase(sectionGroup) == 0)
        {
            return config.getConfigSections().getDesignerConfig();
        }
        else if (GALLERY_SECTION_GROUP.compareToIgnoreCase(sectionGroup) == 0)
        {
            return config.getConfigSections().getGalleryConfig();
        }
        else if (MYDESIGNS_SECTION_GROUP.compareToIgnoreCase(sectionGroup) == 0)
        {
            return config.getConfigSections().getMyDesignsConfig();
        }
        return null;
    }
}
