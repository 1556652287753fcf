/*
 * Lists the kinds of host a Host can name, as a JAXB enum whose XML text is each constant's own
 * name, so renaming a constant changes the XML value it reads and writes.
 */
package com.evrinex.dragonfly.services.behavior.data;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for hostType.
 *
 */
@XmlType(name = "hostType")
@XmlEnum
public enum HostType
{

    WALLS,
    FLOORING,
    DECORATIVE,
    SEATING,
    SURFACE,
    OPENINGS,
    FLOOR_TILE,
    CARPET,
    WOOD,
    PAINT,
    WALLPAPER,
    CHAIRS,
    SOFAS,
    TABLE_NO_FRONT,
    TABLE_WITH_FRONT,
    COUNTERTOP,
    CABINETS_FLOOR,
    CABINETS_WALL,
    CLOSETS_WALL,
    DESK,
    FREE_STANDING_CABINETS,
    DRESSER_OR_SHELVING,
    FLOOR_LAMPS,
    TABLE_LAMPS,
    WALL_LIGHTING_FIXTURES,
    CEILING_LIGHTING_FIXTURES,
    WALL_HANGINGS,
    PILLOWS,
    DECORATIVE_ITEMS,
    RUGS,
    STEREO,
    TV,
    COMPUTER,
    FIREPLACE,
    COLUMN,
    GENERIC,
    DOORS,
    WINDOWS,
    BED,
    SINK,
    TOILET,
    SHOWER,
    BATHTUB,
    FAUCET,
    WALL_APPLIANCES,
    COUNTER_PLACED,
    COUNTER_EMBEDDED,
    FLOOR_APPLIANCES;

    public String value()
    {
        return name();
    }

    /**
     * valueOf needs the exact, case-sensitive name: an unknown string throws
     * IllegalArgumentException and null throws NullPointerException.
     */
    public static HostType fromValue(String v)
    {
        return valueOf(v);
    }

}
