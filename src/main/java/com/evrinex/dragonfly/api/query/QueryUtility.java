/*
 * Holds XQuery format strings; the first %s takes a document URI, the second a Room id.
 */
package com.evrinex.dragonfly.api.query;

public class QueryUtility {
    public final static String GET_ROOMS = "doc('%s')//Room";
    public final static String GET_ROOM_CONTENT = "doc('%s')//Room[@id = '%s']/Content";
    public final static String GET_ROOM_OPENINGS = "doc('%s')//Room[@id = '%s']/Openings";
}
