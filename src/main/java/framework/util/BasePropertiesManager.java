package framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Properties;

import framework.Constants;

public abstract class BasePropertiesManager {
    private static HashMap propertyFiles = new HashMap();


    /*****************************************************************************
     * Loads a properties file from the server home directory and caches it
     * under its file name.
     *****************************************************************************/
    public static final void loadPropertyFile(String configFile) {
        Properties properties;
        try {
            properties = new Properties();
            properties.load(new FileInputStream(Constants.SERVER_HOME + File.separator + configFile       ));
            propertyFiles.put(configFile, properties);
        } catch (Exception e) {
            System.out.println("BasePropertiesManager.loadPropertiesFile() - " + e.toString());
            e.printStackTrace();
        }
    }
    
    
    public static void setProperties(String projectName, Properties properties){
    	propertyFiles.put(projectName, properties);
    }


    /*****************************************************************************
     * Returns Properties File Object.
     *****************************************************************************/
    public static final Properties getProperties(String propertyFileName) {
        return (Properties) propertyFiles.get(propertyFileName);
    }
}
