/*
 * Models one straight wall of a room, built either from SAX XML attributes or from two points.
 * Construction picks the wall and baseboard materials and copies the end points into the public
 * screen coordinates. It also takes thickness and height from the parent room's floor plan, so the
 * parent must be a Room. Neighbouring walls, openings and segments are added after construction
 * into lists created on the first add. Whether the wall overlaps a wall of another room is
 * computed on the first query and cached.
 */
package com.evrinex.dragonfly.design.model;

import com.evrinex.dragonfly.design.GeometryException;
import com.evrinex.dragonfly.design.util.MathUtil;
import com.evrinex.dragonfly.design.util.Point;
import com.evrinex.dragonfly.design.util.Point3D;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Model Wall class
 */
public class Wall extends BuildingObject
{
    private Point fromPoint;
    private Point toPoint;

    /**
     * Copied from the points at construction only; later setFromPoint or setToPoint calls do not
     * update them.
     */
    public double screenX;
    public double screenY;
    public double screenX1;
    public double screenY1;
    
    /** common wall between two rooms, if applicable */
    public Wall commonWall = null;
    
    /**
     * Walls connected before this one, null when none were added
     */
    private List<Wall> predecessors = null;
    /**
     * Walls connected after this one, null when none were added
     */
    private List<Wall> successors = null;
    
    /**
     * Openings and segments stay null until the first non-null add, and their getters then return
     * null rather than an empty list.
     */
    private List<Opening> openings = null;
    
    private List<WallSegment> segments = null;
    
    private String materialId = null,
        baseboardMaterialId = null;
    
    private Point3D bottomLeftReferncePoint = null;

    /**
     * Cache for doesHaveCommonWall: once findCommonWall has run, the stored answer is returned
     * without rescanning.
     */
    private boolean
        doesHaveCommonWall = false,
        commonWallCalculated = false;

    private final String color, baseBoardColor;
    
    private double thickness, height;

    public Wall(Attributes atts, Room room) throws GeometryException
    {
        // Reads startPoint and endPoint as 2D points, plus the id and the material and colour
        // attributes; a missing attribute reaches the main constructor as null and takes its
        // fallback there.
        this(MathUtil.parse2DPoint(atts.getValue("startPoint")),MathUtil.parse2DPoint(atts.getValue("endPoint")),room,atts.getValue("id"),
                atts.getValue("materialId"),atts.getValue("color"),atts.getValue("baseBoardMaterialId"),atts.getValue("baseBoardColor"));
    }

    public Wall(Point fromPoint, Point toPoint, Room parentRoom, String wallId)
    {
        // Leaves every material and colour choice to the fallbacks of the main constructor.
        this(fromPoint,toPoint,parentRoom, wallId, null, null, null, null);
    }

    public Wall(Point fromPoint, Point toPoint, Room parentRoom, String wallId,
            String materialId, String color, String baseboardMaterialId, String baseboardColor)
    {
        this.fromPoint = fromPoint;
        this.toPoint = toPoint;
        if (fromPoint != null) {
            this.screenX = fromPoint.x;
            this.screenY = fromPoint.y;
        }
        if (toPoint != null) {
            this.screenX1 = toPoint.x;
            this.screenY1 = toPoint.y;
        }
        this.modelParent = parentRoom;
        this.id = wallId;
        // Precedence is material id, then colour, then the room: with no material id and colour
        // red, the wall gets materialId diffuseColor:red and keeps color red, while a given
        // material id sets color to null.
        if (materialId != null && materialId.length() > 0)
        {
            this.materialId = materialId;
            this.color = null;
        }
        else if (color != null && color.length() > 0)
        {
            this.color = color;
            this.materialId = "diffuseColor:" + color;
        }
        else
        {
            this.color = null;
            // With neither given, the room's material id is shared, and if that is empty the wall
            // id itself serves as the material id.
            this.materialId = StringUtil.isEmpty(parentRoom.getMaterialId()) ? wallId : parentRoom.getMaterialId();
        }
        // The baseboard follows the same precedence, except that its last fallback is a fixed
        // default material id rather than anything from the room.
        if (baseboardMaterialId != null && baseboardMaterialId.length() > 0)
        {
            this.baseboardMaterialId = baseboardMaterialId;
            this.baseBoardColor = null;
        }
        else if (baseboardColor != null && baseboardColor.length() > 0)
        {
            this.baseBoardColor = baseboardColor;
            this.baseboardMaterialId = "diffuseColor:" + baseboardColor;
        }
        else
        {
            this.baseBoardColor = null;
            this.baseboardMaterialId = "H4sIAAAAAAAAAHN0CfaOd3GzMjIwNDAwNrDU9dUN9gjXNTAwNDIxBwDucrkqHQAAAA==";
        }
        
        // Thickness and height start from the floor plan's defaults and can be changed per wall
        // with the setters.
        thickness = ((com.evrinex.dragonfly.design.model.Room)modelParent).getFloorPlan().getWallThickness();
        height = ((com.evrinex.dragonfly.design.model.Room)modelParent).getFloorPlan().getWallHeight();
    }

    

    public Wall getPredecessor()
    {
        // Returns the first recorded predecessor; when none was added, the room's last wall is
        // taken, treating the room's walls as a closed loop.
        Wall pred = null;

        if (predecessors != null && predecessors.size() >= 1)
        {
            pred = predecessors.get(0);
        }
        else
        {
            //no predecessor recorded: fall back to the last wall of the room
            if (modelParent == null)
                return null;
            List<Wall> walls = ((com.evrinex.dragonfly.design.model.Room)modelParent).getWalls();
            pred = walls.get(walls.size() - 1);
        }

        return pred;
    }

    public Wall getSuccessor()
    {
        // Mirror of getPredecessor: the first recorded successor, else the room's first wall, so
        // the last wall of a room wraps around to the first.
        Wall succ = null;
        if (successors != null && successors.size() >= 1)
        {
            succ = successors.get(0);
        }
        else
        {
            //no successor recorded: fall back to the first wall of the room
            if (modelParent == null)
                return null;
            List<Wall> walls = ((com.evrinex.dragonfly.design.model.Room)modelParent).getWalls();
            succ = walls.get(0);
        }
        return succ;
    }
    
    public List<Wall> getPredecessors()
    {
        return Collections.unmodifiableList(predecessors);
    }

    public void addPredecessor(Wall predecessor)
    {
        // Null neighbours are ignored and duplicates are kept, so the same wall added twice
        // appears twice.
        if (predecessor == null)
            return;
        if (predecessors == null)
            predecessors = new ArrayList<Wall>();
        predecessors.add(predecessor);
    }

    public List<Wall> getSuccessors()
    {
        return Collections.unmodifiableList(successors);
    }

    public void addSuccessor(Wall successor)
    {
        if (successor == null)
            return;
        if (successors == null)
            successors = new ArrayList<Wall>();
        successors.add(successor);
    }

    public Point getFromPoint() {
        return fromPoint;
    }

    public void setFromPoint(Point fromPoint) {
        this.fromPoint = fromPoint;
    }
    
    public Point getToPoint() {
        return toPoint;
    }

    public void setToPoint(Point toPoint) {
        this.toPoint = toPoint;
    }

    public void addOpening(Opening opening)
    {
        if (opening == null)
            return;
        if (openings == null)
            openings = new ArrayList<Opening>();
        openings.add(opening);
    }
    
    public List<Opening> getOpenings()
    {
        if (openings == null)
        {
            return null;
        }
        return Collections.unmodifiableList(openings);
    }
    
    public void addSegment(WallSegment seg) {
        if (seg == null)
            return;
        if (segments == null)
            segments = new ArrayList<WallSegment>();
        segments.add(seg);
    }
    
    public List<WallSegment> getWallSegments() {
        if (segments == null) {
            return null;
        } 
        return Collections.unmodifiableList(segments);
    }
    
    public String getMaterialId()
    {
        return materialId;
    }


    public void setMaterialId(String materialId)
    {
        this.materialId = materialId;
    }

    public String getBaseboardMaterialId()
    {
        return baseboardMaterialId;
    }


    public Point3D getBottomLeftReference()
    {
        return bottomLeftReferncePoint; 
    }

    public void setBottomLeftReference(Point3D leftMostCorner)
    {
        this.bottomLeftReferncePoint = leftMostCorner;
    }
    
    public String getColor()
    {
        return color;
    }


    public String getBaseBoardColor()
    {
        return baseBoardColor;
    }
    
    public boolean doesHaveCommonWall()
    {
        if (commonWallCalculated)
        {
            return doesHaveCommonWall;
        }
        
        findCommonWall();
        
        return doesHaveCommonWall;
    }

    /**
     * Scans every wall of every other room in the floor plan and marks this wall as shared once
     * MathUtil.isOverlapped reports an overlap; walls of its own room are skipped.
     */
    private void findCommonWall() {

        Room parentRoom = (Room) modelParent;
        for (Room room : parentRoom.getFloorPlan().getRooms()) {
            if (room == parentRoom)
                continue;
            for (Wall w : room.getWalls()) {
                if (MathUtil.isOverlapped(this, w)) {
                    doesHaveCommonWall = true;
                    break; 
                }
            }
        }

        commonWallCalculated = true;
    }
    public double getThickness()
    {
        return thickness;
    }
    public void setThickness(double value)
    {
        thickness = value;
    }
    public double getHeight()
    {
        return height;
    }
    public void setHeight(double value)
    {
        height = value;
    }
}
