/*
 * Parses a placed content object, such as furniture, from XML attributes inside a room. It records
 * size, elevation, rotation, category tags and an optional affinity host. From these it builds a
 * 4x4 transform on first use and caches it. The transform rotates about z, then moves the object's
 * footprint center, mapped through the floor plan drawing bounds, and its mid-height into place.
 * modelParent must be a Room with a floor plan, because building the transform casts it to one.
 */
package com.evrinex.dragonfly.design.model;

import com.evrinex.dragonfly.design.GeometryException;
import com.evrinex.dragonfly.design.util.Constants;
import com.evrinex.dragonfly.design.util.MathUtil;
import com.evrinex.dragonfly.design.util.Matrix3D;
import com.evrinex.dragonfly.design.util.Point;
import com.evrinex.dragonfly.design.util.Point3D;
import com.evrinex.dragonfly.design.util.Rectangle;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.xml.sax.Attributes;

public class ContentObject extends BuildingObject {
    
    private final Point3D startPoint3D;
    private final double width, height, depth, elevation, rotation;
    /**
     * Built lazily by buildTransform and cached. isTransformBuilt keeps it from being rebuilt.
     */
    private double[] transform;
    private boolean isTransformBuilt = false;
    private final List<String> categoryTags;
    private final String familyURL;
    private final String affinityHostID;

    /**
     * Width falls back to 0 when parsing fails. Height falls back to 0 only for type
     * "OPENING-WALL" (case-insensitive) and otherwise rethrows. A failure in depth, rotation or
     * elevation ends construction with GeometryException.
     */
    public ContentObject(Attributes atts, Room room) throws GeometryException {
        modelParent = room;

        startPoint3D = MathUtil.parse3DPoint(
                atts.getValue("startPoint"),
                atts.getValue("elevation")
        );

        double width = 0.0;
        try {
            width = MathUtil.safelyParseDouble(atts.getValue("width"));
        } catch (GeometryException ex) {
            width = 0.0;
        }
        this.width = width;
        double ht = 0.0;
        try {
            ht = MathUtil.safelyParseDouble(atts.getValue("height"));
        } catch (GeometryException ex) {
            String type = atts.getValue("type");
            if(type != null && type.equalsIgnoreCase("OPENING-WALL")) {
                ht = 0.0;
            }
            else throw ex;
        }
        this.height = ht;

        depth = MathUtil.safelyParseDouble(atts.getValue("depth"));
        rotation = MathUtil.checkForZero(
                MathUtil.safelyParseDouble(atts.getValue("rotation"))
        );
        elevation = MathUtil.safelyParseDouble(atts.getValue("elevation"));

        // Tags are split on commas and not trimmed, so "A, B" gives "A" and " B". Arrays.asList
        // gives a fixed-size list.
        String catTagsStr = atts.getValue("categoryTags");
        if (StringUtil.isEmpty(catTagsStr)) {
            categoryTags = null;
        } else {
            String[] catTagsList = catTagsStr.split(",");
            if (catTagsList != null && catTagsList.length > 0) {
                categoryTags = Arrays.asList(catTagsList);
            } else {
                categoryTags = null;
            }
        }

        // An empty attribute is stored as null, so callers only need to test for null.
        this.familyURL = StringUtil.isEmpty(atts.getValue("familyURL")) ? null : atts.getValue("familyURL");
        this.affinityHostID = StringUtil.isEmpty(atts.getValue("affinityHost")) ? null : atts.getValue("affinityHost");
    }

    public String getFamilyURL() {
        return this.familyURL;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getDepth() {
        return depth;
    }

    public double getRotation() {
        return rotation;
    }

    public double getElevation() {
        return elevation;
    }

    public Point3D getStartPoint3D() {
        return startPoint3D;
    }

    /**
     * Returns the cached array itself. Callers that change values should copy it first, as
     * Cabinet.getTransform does.
     */
    public double[] getTransform() {
        if (!isTransformBuilt) { buildTransform(); }
        return transform;
    }

    /**
     * Null when the element had no tags; otherwise a read-only view.
     */
    public List<String> getCategoryTags() {
        if (this.categoryTags == null) {
            return null;
        } else {
            return Collections.unmodifiableList(this.categoryTags);
        }
    }

    /**
     * The affinity host is looked up only on the first build, so the host cabinet must already be
     * in the room by then. The z value is the object's center height; for example, elevation 10
     * and height 20 give z = 20 before any countertop lift.
     */
    private void buildTransform() {
        if (!isTransformBuilt) {
            Matrix3D m = new Matrix3D();
            // 360 - rotation turns the rotation the other way about the z axis.
            m.rotate(0.0,0.0,1.0,360.0-rotation);
            double zCoordinate = elevation + height/2;
            if (!StringUtil.isEmpty(this.affinityHostID)) {
                Room room = (Room)this.modelParent;
                Cabinet cabinet = room.getCabinetById(this.affinityHostID);
                if (cabinet != null) {
                    // If this is a cabinet accessory, lift the content object by 3.6.
                    zCoordinate += Constants.DEFAULT_COUNTERTOP_HEIGHT;
                }
            }
            // The default offsets are half the width and half the depth, so the translation
            // targets the footprint center.
            Point3D translation = getRotatedPoint(getOffsetXForTranslation(), getOffsetYForTranslation(), zCoordinate);
            m.translate(translation.x, translation.y, translation.z);
            transform = m.toDouble();
            isTransformBuilt = true;
        }
    }

    /**
     * Moves the left-top point by the offsets, rotates it about the left-top point by the object's
     * rotation, and maps the result through the floor plan's drawing bounds into 3D. The z value
     * from that mapping is then replaced by offsetZ.
     */
    public Point3D getRotatedPoint (double offsetX, double offsetY, double offsetZ) {
        Point leftTop = getLeftTop();
        Point offsetPt = new Point(leftTop.x +  offsetX, leftTop.y + offsetY);
        Point rotatedPt = MathUtil.getRotatedPoint(offsetPt, leftTop, rotation);
        Rectangle r = ((Room)modelParent).getFloorPlan().getDrawingBounds();
        Point3D translation = MathUtil.pointToNumber3d(rotatedPt.x, rotatedPt.y, r);
        translation.z = offsetZ;
        return translation;
    }

    /**
     * The back corner where the object's width starts: its left-top point.
     */
    public Point getBeginPoint() {
        return getLeftTop();
    }

    /**
     * The back corner where the object's width ends: the begin point moved by the width and
     * rotated about the begin point by the object's rotation.
     */
    public Point getEndPoint() {
        Point leftTop = getLeftTop();
        return MathUtil.getRotatedPoint(new Point(leftTop.x + width, leftTop.y), leftTop, rotation);
    }

    /**
     * Subclasses may override this to change the corner that the begin point, end point and
     * transform are measured from.
     */
    protected Point getLeftTop() {
        return new Point (startPoint3D.x, startPoint3D.y);
    }

    /**
     * Subclasses may override these to move the point the transform centers on.
     */
    protected double getOffsetXForTranslation() {
        return width/2;
    }
    protected double getOffsetYForTranslation() {
        return depth/2;
    }
}
