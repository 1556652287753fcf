/*
 * Extends a divider wall with a top face: it stores a material id or color for that face and
 * builds a flat mesh over the wall's footprint at the wall height. The corners come from a wall
 * segment built between the wall's end points, and the mesh is given the parent room's floor plan.
 * setTopMaterial decides whether a material id, a color or a fixed default wins, and generateTop
 * reads the result.
 */
package com.evrinex.dragonfly.design.model;

import com.evrinex.dragonfly.design.DffSceneGraphBuilder;
import com.evrinex.dragonfly.design.GeometryException;
import com.evrinex.dragonfly.design.geometry.Mesh;
import com.evrinex.dragonfly.design.geometry.Normal;
import com.evrinex.dragonfly.design.util.GraphicUtil;
import com.evrinex.dragonfly.design.util.Point;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class HalfWall extends DividerWall{

    private String topMaterialId=null;
    private String topColor=null;

    /**
     * The top values are stored as given, with no default; setTopMaterial is what supplies one.
     */
    public HalfWall(Attributes atts, Room room) throws GeometryException {
        super(atts, room);

        this.topMaterialId=atts.getValue("topMaterialId");
        this.topColor=atts.getValue("topColor");
    }

    public HalfWall(Point fromPoint, Point toPoint,Room parentRoom,  String wallId) {
        super(fromPoint, toPoint,parentRoom, wallId);
    }

    public String getWallTopMaterialId()
    {
        return this.topMaterialId;
    }
    public String getWallTopColor()
    {
        return this.topColor;
    }

    public void setTopMaterial(Attributes attr)
    {
        String topColor = attr.getValue("topColor");
        String topMaterialId = attr.getValue("topMaterialId");
        String defaultMaterial="H4sIAAAAAAAAAHN0CfaOd3GzMjIwNDAwNrDU9dUN9gjXNTAwNDQ2AwDmarkQHQAAAA==";

        // A material id clears the color; otherwise a color gets a generated id, such as
        // "wallTopMaterialId:w7" for wall id w7; with neither, the fixed default is used. Every
        // branch leaves topMaterialId non-empty.
        if(topMaterialId != null && topMaterialId.length()>0)
        {
            this.topMaterialId = topMaterialId;
            this.topColor=null;
        }
        else if(topColor != null && topColor.length()>0)
        {
            this.topColor=topColor;
            this.topMaterialId=String.format("%s:%s","wallTopMaterialId",id);
        }
        else
        {
            this.topColor=null;
            this.topMaterialId=defaultMaterial;

        }
    }


    /**
     * Generate mesh geometry for the top face of the wall at the wall height
     * @return wall geometry used to render
     */
    public Mesh generateTop(){

        List<Point> corners = getWallCorners();
        Normal up = DffSceneGraphBuilder.UP;

        Floorplan plan = ((Room)modelParent).getFloorPlan();
        String mat=null;
        // After setTopMaterial the id is always set, so the color is used only for values taken
        // straight from the constructor with no material id; with neither, mat stays null.
        if(topMaterialId != null && topMaterialId.length()!=0)
        {
            mat=topMaterialId;
        }
        else if(topColor !=null && topColor.length()!=0)
        {
            mat=topColor;
        }

        // The plane is placed at getHeight() and faces upward.
        return GraphicUtil.generatePlane(corners, mat, getHeight(), up, plan);
    }

    /**
     * Get the four corners of the wall
     **/

    private List<Point> getWallCorners(){
        List<Point> pts = new ArrayList<Point>();

        WallSegment wSeg = new WallSegment(getFromPoint(), getToPoint(), this);
        // An invalid segment yields null instead of corners.
        if(!GraphicUtil.validateWallSegment(wSeg))
            return null;

        // Both ends are updated before the offset lines are read, so the corners come from the
        // segment in its updated state.
        wSeg.updateWallSegmentFrom3DGeometry();
        wSeg.updateWallSegmentTo3DGeometry();

        // Plus-line start, minus-line start, minus-line end, plus-line end: the order walks around
        // the quad.
        pts.add(wSeg.getOffsetPlusLine().getFromPoint());
        pts.add(wSeg.getOffsetMinusLine().getFromPoint());
        pts.add(wSeg.getOffsetMinusLine().getToPoint());
        pts.add(wSeg.getOffsetPlusLine().getToPoint());

        return pts;
    }
}
