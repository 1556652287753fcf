/*
 * Holds one session's editing state around a design set: the designs changed in this session keyed
 * by id, a per-id index map, the ids deleted so far, the last viewed id and a saved flag.
 * updateSessionDesignContent creates a session design the first time an id is touched.
 * updateDeletedList drops an id from both maps, records it as deleted and detaches it from the
 * design set. The getters return the live collections, so changes made by callers act on this
 * state directly.
 */
package com.evrinex.dragonfly.api.bean;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DesignState implements Serializable {
    private static final long serialVersionUID = -8249297417346048127L;

    /**
     * Read from the loaded properties each time an instance is built, since the field is not
     * static.
     */
    public final String THUMBNAIL_TEMP_LOCATION = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.designstate.templocation");
    
    private String lastViewedDesignId;
    private DesignSet designSet;
    private Map<String,Design> sessionDesigns;
    private List<String> deletedList;
    private Boolean designSetSaved;
    // index of each design, keyed by design id
    private Map<String,String> designIndexMap;

    public DesignState(DesignSet designSet) {
        this.designSet = designSet;
        sessionDesigns = new HashMap<String,Design> ();
        deletedList = new ArrayList<String> ();
        designIndexMap = new HashMap<String,String>();
        designSetSaved = false;
    }

    public DesignSet getDesignSet () {
        return designSet;
    }

    public Map<String, Design> getSessionDesigns() {
        return sessionDesigns;
    }

    public List<String> getDeletedList () {
        return deletedList;
    }
    /**
     * @return the designIndexMap
     */
    public Map<String, String> getDesignIndexMap() {
        return designIndexMap;
    }

    /**
     * @param designIndexMap the designIndexMap to set
     */
    public void setDesignIndexMap(Map<String, String> designIndexMap) {
        this.designIndexMap = designIndexMap;
    }

    /**
     * When no Design is held for designId, creates one with only its id set and registers it, so
     * the first content update for an id adds it to the session map.
     */
    public void updateSessionDesignContent (String designId, String designContent) {
        Design obj = sessionDesigns.get(designId);
        if (obj == null) {
            obj = new Design ();
            obj.setId(designId);
            sessionDesigns.put (designId, obj);
        }
        obj.setContent (designContent);
    }

    public Design getSessionDesign (String designId) {
        return sessionDesigns.get (designId);
    }

    public void setSessionDesign (Design design) {
        sessionDesigns.put (design.getId(), design);
    }
    
    public void updateDeletedList (String designId) {
        sessionDesigns.remove (designId);
        designIndexMap.remove(designId);
        // Repeated calls for the same id add it to the list again.
        deletedList.add (designId);
        // A DesignException from the design set is logged and swallowed, so the id stays removed
        // from both maps and listed as deleted even when removing the relationship fails.
        try {
            designSet.removeRelationshipWithId(designId, true);
        }
        catch (DesignException e) {
            Logger.error (DesignState.class, e.getLocalizedMessage(), e);
        }
    }

    public String getLastViewedDesignId() {
        return lastViewedDesignId;
    }

    public void setLastViewedDesignId(String lastViewedDesignId) {
        this.lastViewedDesignId = lastViewedDesignId;
    }

    public Boolean isDesignSetSaved () {
        return designSetSaved;
    }

    public void setDesignSetSaved (Boolean value) {
        designSetSaved = value;
    }

}
