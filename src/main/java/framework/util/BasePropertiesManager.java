/*
 * Keeps a process-wide cache of Properties objects keyed by name. loadPropertyFile reads a file
 * under Constants.SERVER_HOME and stores it under its file name; setProperties stores a given
 * object under any key; getProperties looks one up. A file must be loaded or set before lookup, or
 * getProperties returns null.
 */
package framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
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
        FileInputStream in = null;
        try {
            properties = new Properties();
            in = new FileInputStream(Constants.SERVER_HOME + File.separator + configFile       );
            properties.load(in);
            // Reached only when load succeeds; a reload replaces the old entry. On failure the
            // error is printed, not thrown, and any earlier entry stays.
            propertyFiles.put(configFile, properties);
        } catch (Exception e) {
            System.out.println("BasePropertiesManager.loadPropertiesFile() - " + e.toString());
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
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
