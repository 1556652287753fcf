package com.evrinex.dragonfly.framework.raas.data;

/**
 * This enum represents convertor type
 */
public enum ConvertorType
{
    /**
     * UCD is the only convertor type defined.
     */
    UCD
}
