/*
 * Holds a floor plan read from XML attributes: wall thickness and height converted to model units,
 * floor-level baseboard settings, and the rooms added after construction. Rooms supply the walls,
 * which are gathered room by room to compute the drawing bounds, and their cabinets, which are
 * filtered for countertop chain starts. The bounds are computed on the first getDrawingBounds call
 * and then kept, so rooms or walls added later do not change them. isValid rejects a plan whose id
 * has a certain prefix form when no room was ever added.
 */
package com.evrinex.dragonfly.design.model;

import com.evrinex.dragonfly.design.util.Constants;
import com.evrinex.dragonfly.design.util.MathUtil;
import com.evrinex.dragonfly.design.util.Rectangle;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * class Floorplan
 * The plan room
 */
public class Floorplan extends ModelObject {

    /**
     * Created by addRoom on the first non-null room; until then it stays null.
     */
    private List<Room> rooms = null;

    /**
     * Cache for getDrawingBounds, filled on its first call and never reset.
     */
    private Rectangle bounds = null;
    private boolean baseboardEnabled = false;
    private double baseboardHeight = 0.0;

    /**
     * Replaced by the wallWidth attribute when present, then multiplied by CONVERSION_FACTOR in
     * both cases, so the default is in the same units as the attribute.
     */
    private double wallWidth = Constants.DEFAULT_WALL_THICKNESS;
    private double wallHeight = Constants.DEFAULT_WALL_3D_HEIGHT;

    /**
     * Constructor
     */
    public Floorplan(Attributes atts) {
        id = atts.getValue("id");

        String baseboradEnabledAttribute = atts.getValue("baseBoardEnabled");
        if (!StringUtil.isEmpty(baseboradEnabledAttribute)) {
            // parseBoolean gives true only for "true" in any letter case, so any other non-empty
            // value disables baseboards.
            baseboardEnabled = Boolean.parseBoolean(baseboradEnabledAttribute);
        }

        String baseboardHeightAttribute = atts.getValue("baseBoardHeight");
        if (!StringUtil.isEmpty(baseboardHeightAttribute)) {
            try {
                baseboardHeight = Double.parseDouble(baseboardHeightAttribute);
            } catch (NumberFormatException ignore) {
                // An unparsable height falls back to 0 instead of failing the constructor.
                baseboardHeight = 0;
            }
        }

        String wallWidthString = atts.getValue("wallWidth");
        if(!StringUtil.isEmpty(wallWidthString)) {
            try {
                wallWidth = Double.parseDouble(wallWidthString);
            } catch (NumberFormatException ignore) {
                wallWidth = Constants.DEFAULT_WALL_THICKNESS;
            }
        }

        // Applied to the attribute value and to the default alike: a width of 10 becomes 10 *
        // CONVERSION_FACTOR.
        wallWidth=wallWidth*Constants.CONVERSION_FACTOR;

        String wallHeightString = atts.getValue("wallHeight");
        if(!StringUtil.isEmpty(wallHeightString)) {
            try {
                wallHeight = Double.parseDouble(wallHeightString);
            } catch (NumberFormatException ignore) {
                wallHeight = Constants.DEFAULT_WALL_3D_HEIGHT;
            }
        }
        // Converted like the width, then divided by SCALE_FACTOR_2D_TO_3D.
        wallHeight = wallHeight*Constants.CONVERSION_FACTOR/Constants.SCALE_FACTOR_2D_TO_3D;
    }

    public double getWallThickness() {
        return this.wallWidth;
    }

    public double getWallHeight() {
        return this.wallHeight;
    }

    /**
     * Add a room into the floor plan
     */
    public void addRoom(Room room) {
        if (room == null)
            return;

        if (rooms == null)
            rooms = new ArrayList<Room>();

        rooms.add(room);
    }

    /**
     * Get the room by its index
     */
    public Room getRoom(int index) {
        if (rooms == null || rooms.isEmpty())
            return null;

        // Valid indexes run from 0 to size - 1; anything outside returns null instead of throwing.
        if (index < 0 || index > rooms.size() - 1)
            return null;

        return rooms.get(index);
    }

    /**
     * Get all the rooms
     */
    public List<Room> getRooms() {
        // Callers get a read-only view, or an empty list rather than null when no room was added.
        return rooms == null ? Collections.<Room>emptyList() : Collections.unmodifiableList(rooms);
    }

    /**
     * Get all the walls in all rooms
     */
    private List<Wall> allWalls(Boolean includeDividerWalls, Boolean includeHalfWalls) {

        // Filled room by room: the full walls, then the divider walls and the half walls when
        // their flags are set.
        List<Wall> array = new ArrayList<Wall>();

        for (Room room : rooms) {
            for (Wall wall : room.getWalls()) {
                array.add(wall);
            }
            if(includeDividerWalls) {
               for(DividerWall divWall : room.dividerWalls){
                    array.add(divWall);
                }
            }

            if(includeHalfWalls){
                for(HalfWall halfWall : room.halfWalls)
                {
                    array.add(halfWall);
                }
            }
        }

        return array;
    }

    /**
     * Get the drawing bounds of all walls in the floor plan
     */
    public Rectangle getDrawingBounds() {
        if (bounds != null)
            return bounds;

        // Only full walls are used, so divider and half walls never widen the bounds.
        return bounds = MathUtil.getBounds(allWalls(false, false));
    }

    /**
     * The cabinets of the room that can hold a countertop and start a chain of cabinets: no
     * previous cabinet is linked to them. Each countertop is traced from one of these. Never null.
     */
    public List<Cabinet> getCountertopsWithoutDeps(Room room) {
        List<Cabinet> chainStarts = new ArrayList<Cabinet>();
        for (Cabinet cabinet : room.getCabinets()) {
            if (Cabinet.canSupportCounterTop(cabinet) && cabinet.getPreviousCabinet() == null) {
                chainStarts.add(cabinet);
            }
        }
        return chainStarts;
    }

    public boolean isBaseboardEnabled() {
        return baseboardEnabled;
    }

    public double getBaseboardHeight() {
        return baseboardHeight;
    }

    @Override
    public boolean isValid(){
        // Only an id matching this pattern together with no rooms is invalid; a null id is always
        // valid.
        if( id!= null && id.matches("_-[a-zA-Z0-9]{2}:.*") && rooms == null)
        {
            return false;
        }
        return true;
    }

}
