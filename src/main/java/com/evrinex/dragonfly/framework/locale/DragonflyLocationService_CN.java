/*
 * Registers Chinese-style locations in the Community table through LocationDBPersister_CN. For
 * each location it reuses an existing row, inserts a new one, or stores a changed location as a
 * new row under a fresh random id. The other methods pass straight through to the persister for
 * deletion, lookup by id and community listings. Every PersistenceException from the persister is
 * rewrapped as a LocationException with the same message and the original as its cause, so callers
 * handle one checked type.
 */
package com.evrinex.dragonfly.framework.locale;

import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.UUID;

public class DragonflyLocationService_CN extends BaseLocationService {

    /**
     * Sentinel returned by registerLocation instead of an id when the location has no name, area
     * or city; nothing is written to the database in that case.
     */
    private static String NO_LOCATION = "NO_LOCATION";
    
    /*
     * (non-Javadoc)
     * 
     * @see com.evrinex.dragonfly.framework.locale.ILocationService#registerLocation
     * (com.evrinex.dragonfly.framework.locale.Location)
     */
    public final String registerLocation(Location location) throws LocationException {
        if (location instanceof Location_CN) {
            Location_CN locCN = (Location_CN) location;
            try {
                String locationId = locCN.getLocationId();
                String name = locCN.getName();
                // A missing area or city object becomes an empty name, so the emptiness check
                // below and the name/area/city lookup treat it as an absent field.
                String area = locCN.getArea() == null ? "" : locCN.getArea().getName();
                String city = locCN.getCity() == null ? "" : locCN.getCity().getName();

                // A location with none of the three names counts as no location at all; its
                // province and id are not looked at here.
                if (StringUtil.isEmpty(city) && StringUtil.isEmpty(area) && StringUtil.isEmpty(name)) {
                    return NO_LOCATION;
                }
                if (StringUtil.isEmpty(locationId)) {
                    // when the locationId is empty, we need to insert a new record into DB
                    // but before that, we need to check that whether the same name, area, city exists in DB.
                    // If yes, then we will use it, and no need to insert again.
                    ArrayList<Location_CN> list = LocationDBPersister_CN.queryLocation(name, area, city);
                    // The lookup returns null rather than an empty list when nothing matches. On a
                    // match, only the first row's id is reused and returned; the argument keeps
                    // its empty id and nothing is written.
                    if (list != null && list.size() > 0) {
                        Location_CN oldLocation = list.get(0);
                        locationId = oldLocation.getLocationId();
                    } else {
                        // No match: a random UUID becomes the id and is set on the argument before
                        // the insert, which matters because insertOrUpdateLocation does nothing
                        // for an empty id.
                        locationId = UUID.randomUUID().toString();
                        location.setLocationId(locationId);
                        LocationDBPersister_CN.insertOrUpdateLocation(locCN);
                    }
                } else {
                    // When the locationId is not empty, we need to compare the properties with the existing
                    // record in DB.
                    // If the properties are different, we will generate a new random locationId in order to create
                    // a new record in DB.
                    Location_CN oldLocation = LocationDBPersister_CN.queryLocation(locationId);
                    // A known id is kept only while the stored row equals the argument under
                    // Location_CN equality; otherwise the argument gets a new UUID and is inserted
                    // as a separate row, and the old row stays as it was.
                    if (oldLocation != null) {
                        if (!locCN.equals(oldLocation)) {
                            locationId = UUID.randomUUID().toString();
                            location.setLocationId(locationId);
                            LocationDBPersister_CN.insertOrUpdateLocation(locCN);
                        }
                    } else {
                        // An id the database does not know is kept as supplied and inserted under
                        // that id.
                        LocationDBPersister_CN.insertOrUpdateLocation(locCN);
                    }
                }
                return locationId;
            } catch (PersistenceException ex) {
                throw new LocationException(ex.getMessage(), ex);
            }
        } else {
            // Only Location_CN is accepted; any other Location subclass, or null, fails here.
            throw new LocationException("The argument class type is not an instance of Location_CN.");
        }

    }

    /**
     * Deletes the Community row with this id; an unknown id is not reported, because the persister
     * ignores the affected-row count.
     */
    public final void unregisterLocation(String locationId) throws LocationException {
        try {
            LocationDBPersister_CN.deleteLocation(locationId);
        } catch (PersistenceException ex) {
            throw new LocationException(ex.getMessage(), ex);
        }

    }

    /**
     * Returns null when no row has this id.
     */
    public final Location_CN queryLocation(String locationId) throws LocationException {
        Location_CN ret = null;
        try {
            ret = LocationDBPersister_CN.queryLocation(locationId);
        } catch (PersistenceException ex) {
            throw new LocationException(ex.getMessage(), ex);
        }
        return ret;
    }

    /**
     * The community listings return null, not an empty list, when no rows match, and hold one
     * entry per distinct community name.
     */
    public ArrayList<Community> getAllCommunity() throws LocationException {
        try {
            return LocationDBPersister_CN.getAllCommunity();
        } catch (PersistenceException ex) {
            throw new LocationException(ex.getMessage(), ex);
        }
    }

    public ArrayList<Community> getCommunityByDistrict(String districtId) throws LocationException {
        try {
            return LocationDBPersister_CN.getCommunityByDistrict(districtId);
        } catch (PersistenceException ex) {
            throw new LocationException(ex.getMessage(), ex);
        }
    }

    public ArrayList<Community> getCommunityByCity(String cityId) throws LocationException {
        try {
            return LocationDBPersister_CN.getCommunityByCity(cityId);
        } catch (PersistenceException ex) {
            throw new LocationException(ex.getMessage(), ex);
        }
    }
}
