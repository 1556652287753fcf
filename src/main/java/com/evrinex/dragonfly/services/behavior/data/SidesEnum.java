/*
 * Names the sides that Host's location attributes use; each constant's name is its XML text, and
 * fromValue rejects unknown names.
 */
package com.evrinex.dragonfly.services.behavior.data;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for sidesEnum.
 * 
 */
@XmlType(name = "sidesEnum")
@XmlEnum
public enum SidesEnum
{

    ALL,
    RIGHT,
    LEFT,
    TOP,
    BACK,
    FRONT,
    BOTTOM;

    public String value()
    {
        return name();
    }

    public static SidesEnum fromValue(String v)
    {
        return valueOf(v);
    }

}
