/*
 * Abstract base that adds nothing to the location service interface.
 */
package com.evrinex.dragonfly.framework.locale;

public abstract class BaseLocationService implements ILocationService {


}
