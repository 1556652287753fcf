package com.evrinex.dragonfly.framework.exception;

/**
 * Signals a missing or invalid setting in the properties.
 */
public class PropertyException extends Exception
{
    public PropertyException(String msg)
    {
        super(msg);
    }
}
