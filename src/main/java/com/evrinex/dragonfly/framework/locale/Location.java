/*
 * Serializable location value with an id, a name and a keyword string derived from the name;
 * equality and hashing are driven by the id.
 */
package com.evrinex.dragonfly.framework.locale;

import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.Serializable;

public class Location implements Serializable {
    private static final long serialVersionUID = 7198213348012357640L;

    private String locationId;
    private String name;
    private String keywordString;

    public Location() {
        locationId = null;
        name = null;
    }

    public Location(String locationId, String name) {
        this.locationId = locationId;
        this.name = name;
    }

    /**
     * Copies only the id and the name; the keyword string starts null until updateKeywords is
     * called.
     */
    public Location(Location other) {
        this.locationId = other.locationId;
        this.name = other.name;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeywordString() {
        return keywordString;
    }

    protected void setKeywordString(String keywords) {
        this.keywordString = keywords;
    }

    /**
     * The keywords fall back to an empty string when the name is null.
     */
    public void updateKeywords() {
        this.keywordString = getName() == null ? "" : getName();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Location)) {
            return false;
        }
        Location other = (Location) obj;
        // A location without an id equals nothing, not even itself.
        if (other == null || this.locationId == null) {
            return false;
        }

        // the name is only compared when it is set
        boolean ret1 = this.locationId.equals(other.getLocationId());
        // The name is compared only when this side's name is non-empty: Location("1", "") equals
        // Location("1", "X"), but not the other way round.
        if (!StringUtil.isEmpty(this.name)) {
            boolean ret2 = this.name.equals(other.getName());
            return (ret1 && ret2);
        }

        return ret1;
    }

    @Override
    public int hashCode() {
        // Hashes only the id, which fits equals because equals always requires equal ids.
        return locationId == null ? 0 : locationId.hashCode();
    }

}
