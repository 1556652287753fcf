/*
 * Every typed getter follows one rule: the default is used only when getProperty returns null, and
 * otherwise the text is parsed.
 */
package com.evrinex.dragonfly.framework.util;

/**
 * Wrapper for java.util.Properties with convenient accessor methods for getting any
 * type of property.
 */
public class Properties extends java.util.Properties
{
    public Properties() {
        super();
    }

    public int getIntProperty(String property, int defaultValue)
    {
        String prop = getProperty(property);

        if(prop == null)
        {
            return defaultValue;
        }

        // A value that is present but not numeric, even an empty string, throws
        // NumberFormatException instead of falling back to the default.
        return Integer.parseInt(prop);
    }

    public long getLongProperty(String property, long defaultValue)
    {
        String prop = getProperty(property);

        if(prop == null)
        {
            return defaultValue;
        }

        return Long.parseLong(prop);
    }

    public boolean getBooleanProperty(String property, boolean defaultValue)
    {
        String prop = getProperty(property);

        if(prop == null)
        {
            return defaultValue;
        }

        // Boolean.valueOf yields true only for "true" in any letter case, so "yes" or "1" give
        // false, not the default.
        return Boolean.valueOf(prop).booleanValue();
    }

    public float getFloatProperty(String property, float defaultValue)
    {
        String prop = getProperty(property);

        if(prop == null)
        {
            return defaultValue;
        }

        return Float.parseFloat(prop);
    }

}
