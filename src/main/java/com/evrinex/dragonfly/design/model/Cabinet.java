package com.evrinex.dragonfly.design.model;

import com.evrinex.dragonfly.design.GeometryException;
import com.evrinex.dragonfly.design.geometry.Face;
import com.evrinex.dragonfly.design.geometry.Mesh;
import com.evrinex.dragonfly.design.geometry.Normal;
import com.evrinex.dragonfly.design.geometry.Vertex;
import com.evrinex.dragonfly.design.util.Constants;
import com.evrinex.dragonfly.design.util.DfVector2D;
import com.evrinex.dragonfly.design.util.MathUtil;
import com.evrinex.dragonfly.design.util.Point;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Cabinet read from XML attributes. The previous and next links are resolved later through the
 * setters from the stored ids.
 */
public class Cabinet extends ContentItem {

    // Default counter top depth
    private static final double COUNTERTOP_DEPTH = 73.0;
    // Constant use for Corner Cabinet
    private static final double DEFAULT_CORNER_CABINET_HEIGHT = 73.0;
    // The depth of Kitchen Aid Counter Depth
    private static final double KITCHENAID_COUNTER_DEPTH = 25.919999999999998;

    /**
     * Parts of the countertop outline that getContour returns, in floor plan coordinates. The back
     * line runs from the begin point to the end point, and the front line lies parallel to it at
     * the countertop depth. BEGIN_OPENING is the side at the begin point, front corner then back
     * corner; END_OPENING the side at the end point, front corner then back corner;
     * COUNTERTOP_OUTER the outline away from the wall, from the end point's back corner round the
     * end side and along the front line to the begin side; COUNTERTOP_INNER the back line from the
     * end point to the begin point.
     */
    public static final int CONTOUR_CUT_BEGIN_OPENING = 0;
    public static final int CONTOUR_CUT_END_OPENING = 1;
    public static final int CONTOUR_CUT_COUNTERTOP_OUTER = 2;
    public static final int CONTOUR_CUT_COUNTERTOP_INNER = 3;

    private final String cabinetType;
    private final String countertopMaterialImageURL, countertopMaterialID;
    private final String prevCabinetID;
    private final String nextCabinetID;
    private Cabinet previousCabinet = null;
    private Cabinet nextCabinet = null;

    public Cabinet(Attributes atts, Room room) throws GeometryException {
        super(atts, room);

        this.cabinetType = atts.getValue("cabinetType");
        this.prevCabinetID = atts.getValue("prevCabinet");
        this.nextCabinetID = atts.getValue("nextCabinet");
        this.countertopMaterialImageURL = atts.getValue("countertopMaterialImageURL");
        // Source order: the explicit attribute, then the id taken from the image URL, then the
        // built-in id. The first one that is not empty wins.
        String matId =  atts.getValue("countertopMaterialID");
        if (StringUtil.isEmpty(matId)) {
            matId = Cabinet.getMaterialIDFromMaterialImageURL(this.countertopMaterialImageURL);
            if (StringUtil.isEmpty(matId)) {
                // Fall back to a built-in material id
                matId = "H4sIAAAAAAAAAHN0CfaOd3GzMjIwNDAwNjTT9dV1CQ3QNTIxAAIAOc-Wrh0AAAA=";
            }
        }
        this.countertopMaterialID = matId;
    }

    /**
     * A null cabinet or empty type gives false. Sink cabinets are rejected before the type list is
     * checked.
     */
    public static boolean canSupportCounterTop(Cabinet cabinet) {
        if (cabinet == null) {
            return false;
        }
        String type = cabinet.cabinetType;
        if (StringUtil.isEmpty(type)) {
            return false;
        }
        if (isSinkCabinet(cabinet)) {
            return false;
        }

        return type.equals("Base_Cabinet_End")
                || type.equals("Base_Cabinet_Corner_Convex")
                || type.equals("Base_Cabinet_Corner_Concave")
                || type.equals("Base_Cabinet_Normal")
                || type.equals("Base_Cabinet_Custom")
                || type.equals("Base_Cabinet_Corner_Concave_Custom")
                || type.equals("Base_Cabinet_Corner_Convex_Custom")
                || type.equals("Sink_Cabinet_Normal");
    }

    public static boolean isCornerBaseCabinet(Cabinet cabinet) {
        if (cabinet == null) {
            return false;
        }
        String type = cabinet.cabinetType;
        if (StringUtil.isEmpty(type)) {
            return false;
        }
        return type.equals("Base_Cabinet_Corner_Concave")
                || type.equals("Base_Cabinet_Corner_Convex")
                || type.equals("Base_Cabinet_Corner_Concave_Custom")
                || type.equals("Base_Cabinet_Corner_Convex_Custom");
    }

    /**
     * cabinet must not be null; unlike the other helpers, this one dereferences it directly.
     */
    public static boolean isCustomCabinet(Cabinet cabinet) {
        return isCustomCabinet(cabinet.cabinetType);
    }

    public static boolean isCustomCabinet(String type) {
        if (StringUtil.isEmpty(type)) {
            return false;
        }
        return type.equals("Base_Cabinet_Custom")
                || type.equals("Base_Cabinet_Corner_Concave_Custom")
                || type.equals("Base_Cabinet_Corner_Convex_Custom");
    }

    public static boolean isSinkCabinet(Cabinet cabinet) {
        if (cabinet == null || StringUtil.isEmpty(cabinet.cabinetType)) {
            return false;
        }
        return cabinet.cabinetType.equals("Sink_Cabinet_Normal");
    }

    /**
     * A substring match, so the text may appear anywhere in a tag; the match is case-sensitive.
     */
    private static boolean isMerillat(List<String> categoryTags) {
        if (categoryTags == null ||categoryTags.isEmpty()) {
            return false;
        }

        for(String tag : categoryTags) {
            if (tag.contains("MERILLAT")) {
                return true;
            }
        }
        return false;
    }

    private static boolean isKitchenAid(List<String> categoryTags) {
        if (categoryTags == null ||categoryTags.isEmpty()) {
            return false;
        }

        for(String tag : categoryTags) {
            if (tag.contains("KITCHENAID")) {
                return true;
            }
        }
        return false;
    }

    public String getCabinetType() {
        return this.cabinetType;
    }

    public String getCountertopMaterialImageURL() {
        return this.countertopMaterialImageURL;
    }

    public String getCountertopMaterialID() {
        return this.countertopMaterialID;
    }

    public String getPrevCabinetID() {
        return prevCabinetID;
    }

    public String getNextCabinetID() {
        return nextCabinetID;
    }

    public Cabinet getPreviousCabinet() {
        return previousCabinet;
    }

    public void setPreviousCabinet(Cabinet previousCabinet) {
        this.previousCabinet = previousCabinet;
    }

    public Cabinet getNextCabinet() {
        return nextCabinet;
    }

    public void setNextCabinet(Cabinet nextCabinet) {
        this.nextCabinet = nextCabinet;
    }

    /**
     * True when no previous cabinet is linked, so the countertop ends open at the begin point.
     */
    public boolean hasBeginOpening() {
        return previousCabinet == null;
    }

    /**
     * True when no next cabinet is linked, so the countertop ends open at the end point.
     */
    public boolean hasEndOpening() {
        return nextCabinet == null;
    }

    /**
     * Returns one part of this cabinet's countertop outline, see CONTOUR_CUT_BEGIN_OPENING and
     * the constants after it; an unknown part gives an empty list. The front line lies at the
     * given depth from the back line, or at the cabinet's depth when the given one is not
     * positive.
     */
    public List<Point> getContour(int contourCut, double depth) {
        if (depth <= 0.0) {
            depth = getDepth();
        }
        Point begin = getBeginPoint();
        Point end = getEndPoint();
        DfVector2D toFront = begin.getVector(end).convertToUnitVector().getParallelUnitVector().multipleBy(depth);

        List<Point> contour = new ArrayList<Point>();
        switch (contourCut) {
        case CONTOUR_CUT_BEGIN_OPENING:
            contour.add(begin.add(toFront));
            contour.add(begin);
            break;
        case CONTOUR_CUT_END_OPENING:
            contour.add(end.add(toFront));
            contour.add(end);
            break;
        case CONTOUR_CUT_COUNTERTOP_OUTER:
            contour.add(end);
            contour.add(end.add(toFront));
            contour.add(begin.add(toFront));
            break;
        case CONTOUR_CUT_COUNTERTOP_INNER:
            contour.add(end);
            contour.add(begin);
            break;
        default:
            break;
        }
        return contour;
    }

    /**
     * Adds the triangle v0, v1, v2 to the mesh as one face with the vertices' texture
     * coordinates. The face normal follows the corner order by the right-hand rule; a triangle
     * with no area takes v0's own normal.
     */
    public static void addTriangle(Mesh mesh, Vertex v0, Vertex v1, Vertex v2) {
        Normal normal = MathUtil.getNormal(v0, v1, v2, null);
        if (Double.isNaN(normal.x) || Double.isNaN(normal.y) || Double.isNaN(normal.z)) {
            normal = v0.normal;
        }
        mesh.addFace(new Face(v0, v1, v2, v0.uv, v1.uv, v2.uv, normal));
    }

    /**
     * Depth is rounded to the nearest 10, so 57 becomes 60 and 54 becomes 50. Cabinets outside the
     * three cases get the fixed default.
     */
    public double getCounterTopDepth() {
        if (this instanceof StretchableCabinet || Cabinet.isCustomCabinet(this) || Cabinet.isMerillat(this.getCategoryTags())) {
            if (Cabinet.isKitchenAid(this.getCategoryTags())) {
                return Cabinet.KITCHENAID_COUNTER_DEPTH;
            } else {
                return Math.round(this.getDepth()/10.0d) * 10;
            }
        } else {
            return Cabinet.COUNTERTOP_DEPTH;
        }
    }

    /**
     * Same choice as getCounterTopDepth, but depth is rounded only to a whole unit, so 57.4
     * becomes 57.
     */
    public double geCounterTopDepthUnrounded() {
        if (this instanceof StretchableCabinet || Cabinet.isCustomCabinet(this) || Cabinet.isMerillat(this.getCategoryTags())) {
            if (Cabinet.isKitchenAid(this.getCategoryTags())) {
                return Cabinet.KITCHENAID_COUNTER_DEPTH;
            } else {
                return Math.round(this.getDepth());
            }
        } else {
            return Cabinet.COUNTERTOP_DEPTH;
        }
    }

    /**
     * With a custom type and depth 60 this gives 42.9. The fallback is 73 × 0.715 = 52.195.
     */
    public double getCornerCabinetHeight() {
        // This is only applicable for corner base cabinet
        if (Cabinet.isCustomCabinet(this)) {
            // 71.5% of cabinet depth
            return this.getDepth() * 0.715;
        } else if (Cabinet.isMerillat(this.getCategoryTags())) {
            // cabinetType must not be null here.
            if (this.cabinetType.equals("Base_Cabinet_Corner_Concave")) {
                return this.getDepth() * 0.773;
            } else {
                return this.getDepth() * 0.71;
            }
        }
        return Cabinet.DEFAULT_CORNER_CABINET_HEIGHT * 0.715;
    }

    /**
    * Overrides ContentObject to lower the cabinet by 0.25 on the z axis.
    */
    @Override
    public double[] getTransform() {
        double[] returnValue = super.getTransform().clone();
        // Index 14 holds the z translation. The array is a copy of the parent's cached one, so
        // this change leaves that cached array as it was.
        returnValue[14] -= Constants.CABINET_Z_CORRECTION_IN_INCHES;
        return returnValue;
    }

    /**
     * Returns the next-to-last path segment: "a/b/c/img.png" gives "c". With no slash the whole
     * string is returned, and "c/img.png" also gives "c".
     */
    private static String getMaterialIDFromMaterialImageURL(String materialIMageURL) {
        if (StringUtil.isEmpty(materialIMageURL)) {
            return null;
        }

        int indexOfSlash = materialIMageURL.lastIndexOf("/");
        if (indexOfSlash == -1) {
            return materialIMageURL;
        }

        String returnUrl = materialIMageURL.substring(0, indexOfSlash);
        indexOfSlash = returnUrl.lastIndexOf("/");
        if (indexOfSlash == -1) {
            return  returnUrl;
        } else {
            return returnUrl.substring(indexOfSlash + 1);
        }
    }
}
