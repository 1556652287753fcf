package com.evrinex.dragonfly.framework.util;

import com.evrinex.dragonfly.framework.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

public abstract class BasePropertiesManager {

    private static final HashMap propertyFiles = new HashMap();

    /**
     * Replaces any cached entry for the key, so getProperties will not load a file for it.
     */
    public static synchronized void setProperties(String key, Properties properties) {
        propertyFiles.put(key,properties);
    }


  /**
   * The map is read under the lock, and on a cache miss it is read again inside it so one thread
   * loads a missing key. Returns null if loading failed.
   */
  public static final Properties getProperties(String propertyFile) {
      	
       Properties properties;
       synchronized (BasePropertiesManager.class) {
           properties = (Properties)propertyFiles.get(propertyFile);
       }

       if (properties == null) {      	  
           synchronized (BasePropertiesManager.class) {              
              properties = (Properties)propertyFiles.get(propertyFile);
              if (properties == null) {               	  
            	  loadPropertyFile(propertyFile);
                  properties = (Properties)propertyFiles.get(propertyFile);
              }
           }
       }      

       return properties;
   }

   /**
    * Loads the named properties file under Constants.ROOT_DIR and caches it under that name.
    */
   public static final synchronized void loadPropertyFile(String propertyFile) {
       // On failure nothing is cached, so the next lookup retries.
       try {           
           Properties props = new Properties();
           FileInputStream in = new FileInputStream(new File(Constants.ROOT_DIR, propertyFile));
           try {
               props.load(in);
           } finally {
               in.close();
           }

           propertyFiles.put(propertyFile, props);
       } catch (Exception e) {
           Logger.error(BasePropertiesManager.class, "Unable to load the property file: " + e.getMessage(), e);
       }
   }
}
