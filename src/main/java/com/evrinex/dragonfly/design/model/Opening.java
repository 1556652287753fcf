/*
 * Models a door or window set in a room's wall, read from XML attributes, with its kind mapped
 * from a type string by the nested OpeningType enum. The host wall is kept as an id and is looked
 * up through the parent room on each call. The room must already hold that wall when getHostWall,
 * getLeftTop, or getTransform for circular, bay or garage openings runs. getTransform starts from
 * the inherited transform and shifts its position for windows, sunken doors, circular windows, bay
 * windows and garage doors. getLeftTop projects the inherited corner onto the host wall line.
 */
package com.evrinex.dragonfly.design.model;

import com.evrinex.dragonfly.design.GeometryException;
import com.evrinex.dragonfly.design.util.Constants;
import com.evrinex.dragonfly.design.util.MathUtil;
import com.evrinex.dragonfly.design.util.Point;
import com.evrinex.dragonfly.design.util.Point3D;
import com.evrinex.dragonfly.design.util.Vector3D;
import com.evrinex.dragonfly.framework.util.StringUtil;

import org.xml.sax.Attributes;

/**
 * Class Opening
 * Represents a door or window
 */
public class Opening extends ContentObject{

    private String hostWallId;
    /**
     * Null when the type attribute is missing or matches no known string.
     */
    private final Opening.OpeningType openingType;
    private final String typeId;
    private double realDepth, circularFrameThickness, circularWindowThickness;
    private String materialId = null;
    private String material2Id = null;
    private String swingType = null;

    public Opening(Attributes atts, Room room) throws GeometryException {
        super(atts, room);
        id = atts.getValue("id");
        modelParent = room;

        hostWallId = atts.getValue("currentHostID");
        openingType = OpeningType.fromString(atts.getValue("type"));
        typeId = atts.getValue("typeId");
        materialId = atts.getValue("material");
        // A trailing ".png" is dropped, so "oak.png" becomes "oak"; the check is case-sensitive,
        // so ".PNG" stays.
        if (materialId != null && materialId.endsWith(".png"))
            materialId = materialId.substring(0, materialId.length() - 4);
        material2Id = atts.getValue("material2");
        if (material2Id != null && material2Id.endsWith(".png"))
            material2Id = material2Id.substring(0, material2Id.length() - 4);
        
        circularFrameThickness = MathUtil.safelyParseDouble(atts.getValue("circularFrameThickness"));
        circularWindowThickness = MathUtil.safelyParseDouble(atts.getValue("circularWindowThickness"));
        swingType = atts.getValue("swingType");

        realDepth = 0.0;
        String realDepthTemp = atts.getValue("realDepth");
        // A missing, empty or literal "NaN" depth leaves realDepth at 0.
        if (!StringUtil.isEmpty(realDepthTemp) && !"NaN".equals(realDepthTemp)) {
            realDepth = MathUtil.safelyParseDouble(realDepthTemp);
        }
    }

    public Wall getHostWall() {
        // Resolved on every call through the parent room, which searches its full, divider and
        // half walls; null when no wall has this id.
        return ((Room)(this.modelParent)).getWall(this.hostWallId);
    }
    public String getHostWallId(){ return this.hostWallId;}


    public void setHostWallId(String value)
    {
        this.hostWallId=value;
    }

    /**
     * Return the opening type of this door or window
     */
    public OpeningType getOpeningType() {
        return openingType;
    }

    /**
     * Get the type id
     */
    public String getTypeId() {
        return typeId;
    }

    /**
     * Get material id
     */
    public String getMaterialId() {
        return materialId;
    }

    /**
     * Get material2 id
     */
    public String getMaterial2Id() {
        return material2Id;
    }


    /**
     * Get swing type
     */
    public String getSwingType() {
        return swingType;
    }

    /**
     * Get the circular frame thickness
     */
    public double getCircularFrameThickness() {
        return circularFrameThickness;
    }
    
    /**
     * Get the circular window thickness
     */
    public double getCircularWindowThickness() {
        return circularWindowThickness;
    }

    public double getRealDepth() {
        return realDepth;
    }

    @Override
    public double[] getTransform() {
        double[] transform = null;

        // Cloned so the changes below go into a new array and leave the array returned by super
        // unchanged.
        transform = super.getTransform().clone();
        // Entries 12, 13 and 14 are used here as the x, y and z position; these three window types
        // are raised by the default off-the-floor height.
        if(getOpeningType() == Opening.OpeningType.WINDOW || 
                        getOpeningType() == Opening.OpeningType.RESIZABLE_WINDOW || 
                            getOpeningType() == Opening.OpeningType.BAY_WINDOW)
            transform[14] += Constants.DEFAULT_WINDOW_OFF_THE_FLOOR_HEIGHT;
        // Doors below the floor are centered on their height
        if((getOpeningType() == OpeningType.DOOR || getOpeningType() == OpeningType.GARAGE_DOOR) && getElevation() < 0) {
            // Assigns rather than adds, so the inherited z is discarded: a height of 80 gives z =
            // 40.
            transform[14] = getHeight()/2;
        }

        //this is only for Circular windows.
        if(getCircularFrameThickness()>0)
        {
            // The test uses the frame thickness, but the shift uses the window thickness along the
            // host wall's normal.
            Wall hostWall = getHostWall();

            Floorplan plan = ((Room)hostWall.modelParent).getFloorPlan();
            // Both wall ends are mapped through the plan's cached drawing bounds, so the result
            // depends on the bounds taken at their first computation.
            Point3D wallCorner1 = MathUtil.pointToNumber3d(hostWall.screenX, hostWall.screenY, plan.getDrawingBounds());
            Point3D wallCorner2 = MathUtil.pointToNumber3d(hostWall.screenX1, hostWall.screenY1, plan.getDrawingBounds());

            // Only the horizontal direction of the wall matters, so z is zero.
            Vector3D wallVector = new Vector3D(wallCorner2.x - wallCorner1.x,wallCorner2.y - wallCorner1.y,0.0);
      
            Vector3D newNormalVector = MathUtil.getCrossProduct(wallVector, new Vector3D(0,0,1));
            // Normalized so the shift equals the thickness exactly, whatever the wall length.
            newNormalVector=MathUtil.getUnitVector(newNormalVector);
          
            transform[12]+=newNormalVector.getX()*this.getCircularWindowThickness();
            transform[13]+=newNormalVector.getY()*this.getCircularWindowThickness();
          
        }

        // offset bay windows and garage doors along the wall normal, in opposite directions
        if((getOpeningType() == Opening.OpeningType.BAY_WINDOW || getOpeningType() == Opening.OpeningType.GARAGE_DOOR))
        {
            Wall hostWall = getHostWall();
            Floorplan plan = ((Room)hostWall.modelParent).getFloorPlan();
            Point3D wallCorner1 = MathUtil.pointToNumber3d(hostWall.screenX, hostWall.screenY, plan.getDrawingBounds());
            Point3D wallCorner2 = MathUtil.pointToNumber3d(hostWall.screenX1, hostWall.screenY1, plan.getDrawingBounds());
            Vector3D wallVector = new Vector3D(wallCorner2.x - wallCorner1.x,wallCorner2.y - wallCorner1.y,0.0);
            Vector3D newNormalVector = MathUtil.getCrossProduct(wallVector, new Vector3D(0,0,1));
            newNormalVector=MathUtil.getUnitVector(newNormalVector);
            double hostWallThickness=hostWall.getThickness();
            // Half the depth sticking out beyond the wall: a depth of 30 in a wall 10 thick gives
            // 10, moving the opening 10 units against the normal for a bay window or along it for
            // a garage door.
            double offset = (this.getRealDepth()-hostWallThickness)/2;
            if(getOpeningType() == Opening.OpeningType.BAY_WINDOW)
            {
                // A circular bay window gets this shift added to the circular one above.
                transform[12] -= newNormalVector.getX()*offset;
                transform[13] -= newNormalVector.getY()*offset;
            }
            else
            {
                transform[12] += newNormalVector.getX()*offset;
                transform[13] += newNormalVector.getY()*offset;
            }
        }

        return transform;
    }

    @Override
    protected Point getLeftTop(){
        Point originalLeftTop = super.getLeftTop();
      
        Wall hostWall = this.getHostWall();
      
        // The inherited corner is projected perpendicularly onto the line through the host wall's
        // end points, so the opening sits on the wall.
        return MathUtil.getPerpendicularIntersect(originalLeftTop.x, originalLeftTop.y, hostWall.getFromPoint(), hostWall.getToPoint());
    }

    @Override
    protected double getOffsetYForTranslation() {
        // Openings add no Y offset when translated.
        return 0.0;
    }
    public static enum OpeningType{
        DOOR,
        WINDOW,
        RESIZABLE_DOOR,
        RESIZABLE_WINDOW,
        SLIDING_WINDOW,
        BAY_WINDOW,
        GARAGE_DOOR,
        WALL;


        /**
         * Checks run in order and the first match wins; matching ignores letter case but is
         * otherwise exact, and empty or unknown strings give null.
         */
        public static OpeningType fromString(String typeString){
            if(StringUtil.isEmpty(typeString))
                return null;

            if(typeString.equalsIgnoreCase("OPENING-DOOR")
                    || typeString.equalsIgnoreCase("OPENING-DOUBLE-DOOR")
                    || typeString.equalsIgnoreCase("OPENING_SLIDING_DOOR")
                    || typeString.equalsIgnoreCase("OPENING_SINGLE_DOOR_LEFT_SIDE")
                    || typeString.equalsIgnoreCase("OPENING_SINGLE_DOOR_RIGHT_SIDE")
                    || typeString.equalsIgnoreCase("OPENING_SINGLE_DOOR_DOUBLE_SIDE")
                    || typeString.equalsIgnoreCase("OPENING_DOUBLE_DOOR_LEFT_SIDE")
                    || typeString.equalsIgnoreCase("OPENING_DOUBLE_DOOR_RIGHT_SIDE")
                    || typeString.equalsIgnoreCase("OPENING_DOUBLE_DOOR_DOUBLE_SIDE"))
                return OpeningType.DOOR;

            if(typeString.equalsIgnoreCase("OPENING-WINDOW")
                    || typeString.equalsIgnoreCase("OPENING-DOUBLE-WINDOW")
                    || typeString.equalsIgnoreCase("DOUBLE_PANE_WINDOW")
                    || typeString.equalsIgnoreCase("OPENING_SLIDING_WINDOW"))
                return OpeningType.WINDOW;

            if(typeString.equalsIgnoreCase("OPENING_PARAMETRIC_DOOR"))
                return OpeningType.RESIZABLE_DOOR;

            if(typeString.equalsIgnoreCase("OPENING_PARAMETRIC_WINDOW"))
                return OpeningType.RESIZABLE_WINDOW;

            if(typeString.equalsIgnoreCase("OPENING-WALL"))
                return OpeningType.WALL;
            
            // already matched as WINDOW above, so this branch is never taken
            if(typeString.equalsIgnoreCase("OPENING_SLIDING_WINDOW"))
                return OpeningType.SLIDING_WINDOW;
            
            if(typeString.equalsIgnoreCase("OPENING_BAY_WINDOW"))
                return OpeningType.BAY_WINDOW;
            
            if(typeString.equalsIgnoreCase("OPENING_GARAGE_DOOR"))
                return OpeningType.GARAGE_DOOR;

            return null;
        }
    }
}
