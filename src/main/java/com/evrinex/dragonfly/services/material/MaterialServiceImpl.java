/*
 * Resolves a material picker definition for a material id and partner by unmarshalling an XML file
 * with JAXB. It tries a partner-specific file under the current locale first, then the locale's
 * general file. Loaded results are kept in a static map keyed by locale, partner and material id,
 * so later calls for the same combination return the cached object. Failed loads are not cached
 * and are retried on the next call. loadMaterial rejects any path whose canonical form lies
 * outside the configuration root.
 */
package com.evrinex.dragonfly.services.material;

import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.framework.Constants;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.services.material.data.Material;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

public class MaterialServiceImpl implements MaterialService {
	/**
	 * The configuration root is Constants.ROOT_DIR followed by the platform separator and
	 * "appConfig"; every material path is built under it and checked against it.
	 */
	public static final String CONFIG_FILE_ROOT = String.format("%s%sappConfig", Constants.ROOT_DIR, File.separator);
    private static final String MATERIAL_FILE = "material-picker.xml";
    private static final String DEFAULT_ENV = "HOMESTYLER";

    /**
     * Raw map shared by all instances; every read and write below holds the map's own lock, since
     * HashMap itself is not thread-safe.
     */
    private static HashMap MaterialMap = new HashMap(); 
	
    // Looks for a partner specific material first, then falls back to the default one.
    public Material getMaterial(String materialID, String partner) {
        if (materialID==null) return null;
    	// Upper-casing the id and the partner means, for example, "sofa" and "SOFA" share one
    	// cache entry and one file path.
    	materialID = materialID.toUpperCase();
        // A null or blank partner becomes the default, which skips the partner branch, so only the
        // general file is tried.
        if (partner==null || partner.trim().length()==0) partner=DEFAULT_ENV;
        partner = partner.toUpperCase();

    	String orgName;
    	String locale = ResourceManager.getCurrentLocale();
    	synchronized (MaterialMap) {
    	// The key is plain concatenation, so locale "en_US", partner "ACME" and id "SOFA" give
    	// "en_USACMESOFA".
    	if(MaterialMap.containsKey(locale + partner + materialID)){
            return (Material) MaterialMap.get(locale + partner + materialID);
    	}
    	}

    	String allXMLPath = "";
    	// Because partner is already upper-cased, the "NULL" test matches the text "null" in any
    	// case, and such a partner is treated like the default.
    	if(partner !=null && !partner.toUpperCase().equals("NULL") &&  partner.compareTo(DEFAULT_ENV) != 0){
    		orgName = partner;
        	// For the example above this builds root/en_US/ACME/material/SOFA/material-picker.xml.
        	allXMLPath = String.format("%s/%s/%s/material/%s/%s", CONFIG_FILE_ROOT, locale, orgName, materialID, MATERIAL_FILE);
        	
    	    Material currMaterial = loadMaterial(allXMLPath);
    	    
    	    if(currMaterial!=null){
    	    	synchronized (MaterialMap) { MaterialMap.put(locale + partner + materialID, currMaterial); }
    	    	return currMaterial;
    	    }    	    
    	}

    	// The general file omits the partner segment, but its result is cached under the partner's
    	// key, so that partner's own file is not retried afterwards.
    	allXMLPath = String.format("%s/%s/material/%s/%s", CONFIG_FILE_ROOT, locale, materialID, MATERIAL_FILE);
	    Material currMaterial = loadMaterial(allXMLPath);
	    if(currMaterial!=null){
	    	synchronized (MaterialMap) { MaterialMap.put(locale + partner + materialID, currMaterial); }
	    }    	    
	    
	    // Returns null when neither file could be loaded.
	    return currMaterial;
    }

    /**
     * Returns null for an empty path, a path outside the root, or a canonicalization error; JAXB
     * errors are logged and also give null.
     */
    private Material loadMaterial(String materialURL) {
    	if(materialURL==null || "".equals(materialURL)) return null;
    	
        File materialFile = new File(materialURL);
        try {
            // Canonical paths resolve ".." segments, so an id or partner that climbs out of
            // CONFIG_FILE_ROOT yields a path that fails this check.
            if (!isInsideConfigRoot(materialFile)) return null;
        } catch (IOException e) {
            Logger.error(MaterialServiceImpl.class, e);
            return null;
        }

        Material material = null;
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(Material.class);
            Unmarshaller um = jaxbContext.createUnmarshaller();
            material = (Material) um.unmarshal(materialFile);
        } catch (JAXBException e) {
            Logger.error(MaterialServiceImpl.class, e);
        }
        return material;
    }

    private static boolean isInsideConfigRoot(File file) throws IOException {
        String root = new File(CONFIG_FILE_ROOT).getCanonicalPath();
        String path = file.getCanonicalPath();
        // The trailing separator keeps a sibling such as "appConfigOld" from passing startsWith,
        // and the root directory itself also fails.
        String prefix = root.endsWith(File.separator) ? root : root + File.separator;
        return path.startsWith(prefix);
    }


}
