/*
 * Contract for registering, removing and looking up locations by id, each failing with
 * LocationException.
 */
package com.evrinex.dragonfly.framework.locale;

public interface ILocationService {

    public String registerLocation(Location location) throws LocationException;

    public void unregisterLocation(String locationId) throws LocationException;

    public Location_CN queryLocation(String locationid) throws LocationException;
}
