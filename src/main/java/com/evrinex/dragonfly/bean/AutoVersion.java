/*
 * Appends a version taken from a file's last-modified time to web paths so that browsers fetch the
 * file again after it changes. Each method reads the com.evrinex.dragonfly.useprod property on
 * every call and resolves the path through the servlet context. The catalog id is cached in a
 * static field, so every instance shares it.
 */
package com.evrinex.dragonfly.bean;

import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.framework.util.PropertiesManager;

import java.io.File;
import java.util.Date;

import javax.servlet.ServletContext;

/**
 * Builds cache-busting URLs from a file's last-modified time. When com.evrinex.dragonfly.useprod
 * is false or unset, names are returned unchanged and ids are 0.
 */
public class AutoVersion {
    
    private ServletContext ctx;
    /**
     * Empty means not yet computed. Once set, it is returned for the rest of the class's life,
     * whatever the locale of later calls.
     */
    private static String catalogCacheFileVersionID = "";
    
    public AutoVersion(ServletContext ctx) {
        this.ctx = ctx;
    }
    
    public String getVersionFileWithQueryString(String file) {
        if (!PropertiesManager.getProperties().getBooleanProperty("com.evrinex.dragonfly.useprod", false)) {
            return file;
        }
        
        String jspPath = ctx.getRealPath(file);
        File jspFile = new File(jspPath);
        Date lastModified = new Date(jspFile.lastModified());
        // Example: a timestamp of 7200000 ms gives "file?v=7200000".
        return file + "?v=" + lastModified.getTime();
    }
    
    
    public String getVersionFile(String file) {
        if (!PropertiesManager.getProperties().getBooleanProperty("com.evrinex.dragonfly.useprod", false)) {
            return file;
        }
        
        String jspPath = ctx.getRealPath(file);
        File jspFile = new File(jspPath);
        Date lastModified = new Date(jspFile.lastModified());
        // version changes every two hours
        return file + "?" + (lastModified.getTime() / 1000 / 60 / 60 / 2);
    }
 
    public String getVersionIdForCatalogCacheFile() {
    	// The cache is set even when production mode is off. In that case all three ids are 0, so
    	// the cache holds "0".
    	if(!catalogCacheFileVersionID.equals("")) {
    		return catalogCacheFileVersionID;
    	}
    	else {
        	String locale = ResourceManager.getCurrentLocale();
            Long fileVersion1 = getVersionId("/resource/config/" + locale + "/Catalog2.png");
            Long fileVersion2 = getVersionId("/resource/config/" + locale + "/Catalog3.png");
            Long fileVersion3 = getVersionId("/resource/config/" + locale + "/CatalogConfig.png");
            // The newest of the three files wins, so a change to any one of them changes the id.
            catalogCacheFileVersionID = String.valueOf(Math.max(Math.max(fileVersion1, fileVersion2), fileVersion3));
            return catalogCacheFileVersionID;
    	}
    }
    
    public Long getVersionId(String file) {
        if (!PropertiesManager.getProperties().getBooleanProperty("com.evrinex.dragonfly.useprod", false)) {
            return 0L;
        }
        
        String jspPath = ctx.getRealPath(file);
        File jspFile = new File(jspPath);
        Date lastModified = new Date(jspFile.lastModified());
        // version changes every two minutes
        return (lastModified.getTime() / 1000 / 60 / 2);
    }
}
