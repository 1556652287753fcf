package com.evrinex.dragonfly.api.util;

/**
 * A collection of the various platforms.
 */
public class Platform
{
    /**
     * Integer codes for platforms; keep values distinct.
     */
    public static final int ONLINE = 0;
    public static final int MOBILE = 1;
    
}
