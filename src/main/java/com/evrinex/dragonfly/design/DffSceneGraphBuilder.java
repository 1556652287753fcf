/*
 * Turns a Floorplan into a Scene of textured meshes and light portals, one room at a time. For
 * each room, the straight, divider and half walls are cut into WallSegments around openings,
 * including openings on overlapping walls of other rooms. Each plain segment becomes a wall slab
 * plus baseboards, while each opening segment gets its lower block, frame and header built as soon
 * as it is split. Arc walls are tessellated into quads that are tested against openings directly.
 * Floors and optional ceilings are planes through the room's outer corners, placed according to
 * how many other rooms contain the room. All geometry is added to the scene field, which
 * buildSceneGraph replaces at the start of each call.
 */
package com.evrinex.dragonfly.design;

import com.evrinex.dragonfly.design.geometry.Face;
import com.evrinex.dragonfly.design.geometry.Mesh;
import com.evrinex.dragonfly.design.geometry.Normal;
import com.evrinex.dragonfly.design.geometry.Scene;
import com.evrinex.dragonfly.design.geometry.UV;
import com.evrinex.dragonfly.design.geometry.Vertex;
import com.evrinex.dragonfly.design.model.ArcWall;
import com.evrinex.dragonfly.design.model.Area;
import com.evrinex.dragonfly.design.model.DividerWall;
import com.evrinex.dragonfly.design.model.Floorplan;
import com.evrinex.dragonfly.design.model.HalfWall;
import com.evrinex.dragonfly.design.model.Opening;
import com.evrinex.dragonfly.design.model.Room;
import com.evrinex.dragonfly.design.model.Wall;
import com.evrinex.dragonfly.design.model.WallSegment;
import com.evrinex.dragonfly.design.util.Constants;
import com.evrinex.dragonfly.design.util.GraphicUtil;
import com.evrinex.dragonfly.design.util.MathUtil;
import com.evrinex.dragonfly.design.util.Point;
import com.evrinex.dragonfly.design.util.Point3D;
import com.evrinex.dragonfly.design.util.Rectangle;
import com.evrinex.dragonfly.design.util.UVSettings;
import com.evrinex.dragonfly.design.util.Vector3D;
import com.evrinex.dragonfly.framework.raas.data.ucd.LightPortal;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the plan it reads plus the scene and roof flag of the build in progress; the private
 * generate methods write into the scene field and are reached only through buildSceneGraph.
 */
public final class DffSceneGraphBuilder {
    private final Floorplan plan;
    /**
     * Null until the first build; each build assigns a new Scene rather than clearing this one, so
     * a Scene returned earlier keeps its meshes.
     */
    private Scene scene = null;
    /**
     * Written by each buildSceneGraph call and read only in generateRoomMesh to decide whether
     * ceilings are built.
     */
    private boolean generateRoof = false;
    
    /**
     * Shared normals for horizontal faces: UP for floors, cube tops, ceiling top planes and frame
     * sills; DOWN for cube bottoms, ceiling undersides and frame heads.
     */
    public static final Normal UP      = new Normal(0.0, 0.0, 1.0);
    public static final Normal DOWN    = new Normal(0.0, 0.0, -1.0);

    /**
     * The plan is stored as given and read again on every build, so changes made to it between
     * builds show up in the next scene.
     */
    public DffSceneGraphBuilder(Floorplan plan) {
        this.plan = plan;
    }

    /**
     * Starts a fresh Scene, records the roof flag, then meshes each room in plan order. The
     * lookups across rooms (common walls, containment) always scan the whole plan, so a room's
     * result does not depend on which rooms were already processed.
     */
    public Scene buildSceneGraph(boolean generateRoof) {
        scene = new Scene();
        this.generateRoof = generateRoof;

        // A null entry in the room list is passed on and ignored by generateRoomMesh's null check.
        for (Room room : plan.getRooms()) {
            generateRoomMesh(room);
        }
        return scene;
    }
   
    private void generateRoomMesh(Room room)
    {
        // Null rooms produce nothing.
        if(room == null) return;

        // Filled by createWallSegments with validated segments only; opening segments have already
        // had their blocks and frames added to the scene during that call.
        final List<WallSegment> segments= new ArrayList<>();
        //build the wall segments of this room
        createWallSegments(room, segments);
        // Every segment is recomputed and attached to its parent Wall, including those of Area
        // rooms; only the slab and baseboard step is skipped for Areas.
        for (int i = 0; i < segments.size(); i++) {
            WallSegment segmt = segments.get(i);
            // The two update calls come before the mesh step, which reads the segment's offset
            // lines and from/to points.
            segmt.updateWallSegmentFrom3DGeometry();
            segmt.updateWallSegmentTo3DGeometry();
            ((Wall)segmt.modelParent).addSegment(segmt);

            // Areas keep their segments on the walls but get no wall slabs or baseboards.
            if(!(room instanceof Area))
                generateWallSegmentMesh(segmt);
        }
        
        // Floors are made for Areas too; the floor's corner list may be null when fewer than three
        // corners are found, which is passed to GraphicUtil.generatePlane unchanged.
        if (room.getFloor() != null) {
            scene.addMesh(generateFloor(room));
        }
        
        // A ceiling needs a ceiling object, the roof flag and a non-Area room, and generateCeiling
        // can still return null when the room is inside another room or has no usable corners.
        if (room.getCeiling() != null && generateRoof) {
            if (!(room instanceof Area))
            {
                Mesh ceilingMesh = generateCeiling(room);
                if (ceilingMesh != null) {
                    scene.addMesh(ceilingMesh);
                }
            }
        }
        
        
        // Counter-tops and light portals are added after all walls, and only for non-Area rooms.
        if (!(room instanceof Area)) {
            CounterTopMeshGenerator.generateCounterTopMeshData(room, plan, scene);
            createLightPortals(room);
        }
    }   
    
    /**
     * Adds one LightPortal per opening whose host wall does not share space with another room's
     * wall, so only openings on walls that are not shared get a portal.
     */
    private void createLightPortals(Room room) {
        
        List<Opening> openings = room.getOpenings();
        if (openings == null || openings.isEmpty()) {
            return;
        }
        
        // Counts only the portals actually added. For a room "R1" with three openings where the
        // second sits on a shared wall, the ids are R1_1 and R1_2.
        int portalCounter = 1;
        for (Opening opening : room.getOpenings()) {
            
            Wall hostWall = opening.getHostWall();
            
            // Openings without a host wall are skipped and do not use up a counter value.
            if (hostWall == null) {
                continue;
            }
            
            if(hostWall.doesHaveCommonWall())
                continue;
            
            String portalId = room.getId() + "_" + portalCounter;
            // By default the portal spans the opening's own height.
            double length = opening.getHeight();
           
              //for wall openings, use the host wall height
              if(opening.getOpeningType() == Opening.OpeningType.WALL){
                 // WALL-type openings cover the full wall height, so the portal takes the host
                 // wall's height instead. For example, an 80-high WALL opening in a 96-high wall
                 // gets a 96-long portal.
                 length = hostWall.getHeight();
              }
               
            // Width, length and the opening's transform are handed over as they are; the portal is
            // placed by that transform, not by any geometry built here.
            scene.addLightPortal(new LightPortal(portalId, opening.getWidth(), length, opening.getTransform()));
            portalCounter++;
        }
        
    }

    /**
     * Produces the room's segments in three passes: the room's own walls (arc walls are meshed
     * right away instead), then divider walls, then half walls. Straight walls get a texture
     * reference corner shared along each run of walls facing the same direction, so their UVs
     * continue across joints.
     */
    private void createWallSegments(Room room, List<WallSegment> segments) {
        List<Wall> roomWalls = room.getWalls();
       
        Point3D leftMostCorner = null;
        // Starts at zero so the first straight wall always begins a new run, since its unit normal
        // differs from the zero vector.
        Normal currentNormal = new Normal(0.0, 0.0, 0.0);
        Vector3D zVector = new Vector3D(0.0, 0.0, 1.0);
        
        for (Wall wall : roomWalls) {
            // Arc walls take the reference corner of the straight run before them (null if none
            // came yet) and do not change the run, so the next straight wall facing the same way
            // still continues it.
            if (wall instanceof ArcWall) {
                wall.setBottomLeftReference(leftMostCorner);
                generateArcWallMesh((ArcWall) wall);
                continue; //continue with next wall
            }
            
            // Wall ends are converted from screen coordinates into scene points relative to the
            // plan's drawing bounds.
            Point3D wallCorner1 = MathUtil.pointToNumber3d(wall.screenX, wall.screenY, plan.getDrawingBounds());
            Point3D wallCorner2 = MathUtil.pointToNumber3d(wall.screenX1, wall.screenY1, plan.getDrawingBounds());
           
            Vector3D wallVector = new Vector3D(wallCorner2.x - wallCorner1.x, wallCorner2.y - wallCorner1.y, 0.0);
            // Crossing the flat wall direction with the vertical axis gives a horizontal vector at
            // right angles to the wall; dividing by its length makes it a unit normal that
            // identifies which way the wall faces.
            Vector3D newNormalVector = MathUtil.getCrossProduct(wallVector, zVector);
            double newNormalScale = MathUtil.getMagnitudeOfVector(newNormalVector);
            Normal newNormal = new Normal(newNormalVector.getX() / newNormalScale, newNormalVector.getY() / newNormalScale, newNormalVector.getZ() / newNormalScale);
            
            // Runs break when the facing changes. Walls (0,0)-(10,0) and (10,0)-(20,0) share the
            // reference (0,0), so the second wall's texture starts at u = 10 instead of 0; a turn
            // to (20,10) begins a new run at (20,0).
            if(!currentNormal.equals(newNormal)){
                currentNormal = newNormal;
                leftMostCorner = new Point3D(wallCorner1);
                //detect when the normal direction changes and reset the subgroup leftMostCorner. 
            }  
           
            // Set before splitting because the opening blocks built inside splitWall read this
            // reference for their UVs.
            wall.setBottomLeftReference(leftMostCorner);
            // splitWall can return null, and any piece that fails GraphicUtil.validateWallSegment
            // is dropped.
            List<WallSegment> segs = splitWall(wall);
            if (segs != null) {
                for (WallSegment seg : segs) {
                    if (GraphicUtil.validateWallSegment(seg)) {
                        segments.add(seg);
                    }
                }
            }
          
        }

        // Divider walls get no reference corner here and are flagged so their slabs and baseboards
        // are capped at both ends.
        for (DividerWall wall : room.dividerWalls) {
            List<WallSegment> segs = splitWall(wall);
            if (segs != null) {
                for (WallSegment seg : segs) {
                    if (GraphicUtil.validateWallSegment(seg)) {
                        // The flag is set after splitting, so the opening blocks built during
                        // splitWall do not see it.
                        seg.fDividerWall = true;
                        segments.add(seg);
                    }
                }
            }
        }

        // Half walls are split and flagged like divider walls, and each one also adds its own top
        // mesh straight to the scene.
        for (HalfWall wall : room.halfWalls) {
            List<WallSegment> segs = splitWall(wall);
            if (segs != null) {
                for (WallSegment seg : segs) {
                    if (GraphicUtil.validateWallSegment(seg)) {
                        seg.fDividerWall = true;
                        segments.add(seg);
                    }
                }
            }
           
            // generateTop is called even when every segment of the half wall failed validation.
            Mesh ceilingMesh = wall.generateTop();
            if (ceilingMesh != null) {
                scene.addMesh(ceilingMesh);
            }
        }
    }

    /**
     * Builds one wall slab for a plain segment and adds its baseboards. Segments marked as bumps,
     * and null segments, produce nothing.
     */
    private void generateWallSegmentMesh(WallSegment seg) {
        if (seg == null || seg.fBump)
            return;
        // The footprint is the four screen corners of the segment, converted with the plan's
        // drawing bounds and ordered as in the diagram below.
        Rectangle r = plan.getDrawingBounds();
        ArrayList<Point3D> array = new ArrayList<>();
        Wall parentWall = (Wall) seg.modelParent;
        
        //                     [bl]                           [br]
        //                     3                              2           
        //                      --------------------------------------   
        //                     |   |    opening        |    |   |  
        //                      --------------------------------------
        //                     0                               1        
        //                    [tl]                             [tr]
       
        //is calculated screen coordinates so y value is negated, 0,0 is top left of screen. 
        
        array.add(MathUtil.pointToNumber3d(seg.getOffsetMinusLine().x, seg.getOffsetMinusLine().y, r));  
        // Corners 0 and 1 always come from the minus-offset line, giving one face of the wall.
        array.add(MathUtil.pointToNumber3d(seg.getOffsetMinusLine().x1, seg.getOffsetMinusLine().y1, r));
        
        // On a wall that overlaps another room's wall, the far side is taken from the segment's
        // own to/from points instead of the plus-offset line. The slab then spans only part of the
        // thickness, and the neighbouring room's wall fills the rest.
        if (parentWall.doesHaveCommonWall()) {  
            array.add(MathUtil.pointToNumber3d(seg.getToPoint().x, seg.getToPoint().y, r));
            array.add(MathUtil.pointToNumber3d(seg.getFromPoint().x, seg.getFromPoint().y, r));
        } else {
            // Otherwise corners 2 and 3 are the plus-offset line taken in reverse, so the four
            // corners go around the footprint in order.
            array.add(MathUtil.pointToNumber3d(seg.getOffsetPlusLine().x1, seg.getOffsetPlusLine().y1, r));
            array.add(MathUtil.pointToNumber3d(seg.getOffsetPlusLine().x, seg.getOffsetPlusLine().y, r));
        }
       
        // FRONT_AND_BACK_FACES_GENERATE_MASK gives both long sides and no top or bottom. An end
        // face at corners 0-3 (LEFT_FACE_GENERATE_MASK) or corners 1-2 (RIGHT_FACE_GENERATE_MASK)
        // is added only where the segment was split, or at both ends for divider walls.
        int fmask = 0;
        fmask |= Constants.FRONT_AND_BACK_FACES_GENERATE_MASK; // both long sides always on
        if (seg.fDividerWall) {
            fmask |= Constants.SIDE_FACES_GENERATE_MASK; // divider wall generates faces on both ends
        } else {
            if (seg.isFromSplit) {
                fmask |= Constants.LEFT_FACE_GENERATE_MASK;
            }
            if (seg.isToSplit) {
                fmask |= Constants.RIGHT_FACE_GENERATE_MASK;
            }
        }
        // The slab runs from the floor (0) to the parent wall's height in a new mesh, with UVs
        // measured from the wall's reference corner so textures continue along the run.
        scene.addMesh(generateCube(array, 0.0, parentWall.getHeight(), parentWall.getMaterialId(), null, parentWall.getBottomLeftReference(), fmask));
       
       
        // The result can be null when baseboards are off; it is passed to the scene as it is.
        scene.addMesh(generateBaseboard(seg));
        
    }
    
    /**
     * Builds the baseboards for one segment as a single mesh, with one board along each of the
     * four edges of the footprint. Returns null when the segment has no parent or baseboards are
     * disabled or have zero height.
     */
    private Mesh generateBaseboard(WallSegment seg) {

        if (seg == null || seg.modelParent == null)
            return null;
        
        // Expects the chain segment, Wall and Room with a floor plan; the casts assume those
        // types.
        Wall parentWall = (Wall) seg.modelParent;
        Room room = (Room) parentWall.modelParent;
        Floorplan floorPlan = room.getFloorPlan();

        //use the wall assigned material, if any, otherwise use the room assigned material.
        String baseboardMaterial = parentWall.getBaseboardMaterialId();
        // Settings that stay disabled with zero height unless the room override or the plan sets
        // them.
        boolean isBaseboardEnabled = false;
        double baseboardHeight = 0.0;
    
        // If the wall does not have an assigned material, use the room's materials
        if (StringUtil.isEmpty(baseboardMaterial)) {
            // An empty wall-level material falls back to the room's baseboard material.
            baseboardMaterial = room.getBaseboardMaterial();
        }
        //if baseboard is overridden at room do not use the defaults in floorplan.
        if (room.doesRoomHaveBaseboardOverride()) {
            // A room override decides both on/off and height at once; the plan's settings are not
            // mixed in.
            isBaseboardEnabled = room.isBaseboardEnabled();
            baseboardHeight = room.getBaseboardHeight();
        } else { // use floorPlan
            isBaseboardEnabled = floorPlan.isBaseboardEnabled();
            baseboardHeight = floorPlan.getBaseboardHeight();
        }
        //early exit if baseboards are disabled or values are zero. 
        if (!(isBaseboardEnabled && baseboardHeight > 0.0)) {
            // For example, enabled with height 0, or disabled with any height, both end here with
            // no mesh.
            return null;
        }
        
        Mesh returnMesh = new Mesh();
        returnMesh.setMaterialId(baseboardMaterial);

        // Corners in footprint order: 0 and 1 on the minus-offset side, then 2 and 3 on the
        // plus-offset side taken backwards.
        List<Point> originalWallPts = new ArrayList<>();

        //is calculated screen coordinates so y value is negated, 0,0 is top left of screen.
        originalWallPts.add(new Point(seg.getOffsetMinusLine().x, seg.getOffsetMinusLine().y));
        originalWallPts.add(new Point(seg.getOffsetMinusLine().x1, seg.getOffsetMinusLine().y1));

        originalWallPts.add(new Point(seg.getOffsetPlusLine().x1, seg.getOffsetPlusLine().y1));
        originalWallPts.add(new Point(seg.getOffsetPlusLine().x, seg.getOffsetPlusLine().y));

        List<Point> pts;

        // dist1 and dist2 are the widths across the two ends of the footprint, roughly the wall
        // thickness.
        double dist1 = MathUtil.getDistance(originalWallPts.get(0), originalWallPts.get(3));
        double dist2 = MathUtil.getDistance(originalWallPts.get(1), originalWallPts.get(2));


        // The board depth is a fraction of that width. For an end exactly as wide as the wall
        // thickness t, the depth is dist1 times (DEFAULT_BASEBOARD_THICKNESS / t), which is
        // DEFAULT_BASEBOARD_THICKNESS itself.
        double ratio = Constants.DEFAULT_BASEBOARD_THICKNESS / parentWall.getThickness();

        double distaway1 = dist1 * ratio;
        double distaway2 = dist2 * ratio;


        Mesh mesh;
        // Each pass starts the corner list at a different corner: i=0 gives 0,1,2,3; i=1 gives
        // 1,2,3,0; i=2 gives 2,3,0,1; i=3 gives 3,0,1,2. Each pass therefore places a board along
        // a different edge. The conditional wrap keeps every index inside 0..3.
        for (int i = 0; i < 4; i++) {
            pts = new ArrayList<>();
            // rotate the corner order so each side of the wall gets a baseboard.
            pts.add(originalWallPts.get(i < 4 ? i : (i - 4)));
            pts.add(originalWallPts.get(i + 1 < 4 ? i + 1 : (i + 1 - 4)));
            pts.add(originalWallPts.get(i + 2 < 4 ? i + 2 : (i + 2 - 4)));
            pts.add(originalWallPts.get(i + 3 < 4 ? i + 3 : (i + 3 - 4)));

            //front and top faces.
            int fmask = Constants.TOP_FACE_GENERATE_MASK | Constants.FRONT_FACE_GENERATE_MASK;
            if (seg.fDividerWall) {
                fmask |= Constants.SIDE_FACES_GENERATE_MASK; //faces on both ends
            } else {
                if (seg.isFromSplit)
                    fmask |= Constants.LEFT_FACE_GENERATE_MASK;

                if (seg.isToSplit)
                    fmask |= Constants.RIGHT_FACE_GENERATE_MASK;
            }
            // The depths computed from the original ends are reused for every rotation. Each pass
            // builds a new mesh, because the mesh argument is null.
            mesh = generateBaseboard(pts, baseboardHeight, baseboardMaterial, null, parentWall.getBottomLeftReference(), fmask, distaway1, distaway2);
            // Only the faces are kept; the temporary mesh from each pass is discarded after its
            // faces are copied.
            returnMesh.getFaces().addAll(mesh.getFaces());
        }
        return returnMesh;
    }
    
    
    /**
     * Baseboard for a raw four-point footprint, used by arc walls. Depths are computed from the
     * footprint's own end widths with a fixed ratio rather than from a wall thickness.
     */
    private Mesh generateBaseboard(List<Point> points, double ht, String matId, Mesh mesh, Point3D parentLeftMostCorner, int faceGenerationMask) {
        
        Point corner1 = points.get(0);
        Point corner2 = points.get(1);
        Point corner3 = points.get(2);
        Point corner4 = points.get(3);

        // dist1 spans corner 0 to corner 3 and dist2 spans corner 1 to corner 2, the two short
        // ends of an arc quad.
        double dist1 = MathUtil.getDistance(corner1, corner4);
        double dist2 = MathUtil.getDistance(corner2, corner3);


        // baseboard depth as a fraction of the wall thickness
        double ratio =  0.16666666666666669;
        // For example, an end 12 across gives a depth of about 2 with this ratio.
        double distaway1 = dist1 * ratio;
        double distaway2 = dist2 * ratio;


        // The caller's mesh is passed through, so repeated calls keep adding board faces to one
        // mesh.
        mesh = generateBaseboard(points, ht, matId, mesh, parentLeftMostCorner, faceGenerationMask, distaway1, distaway2);
        return mesh;

    }
    
    /**
     * Builds one board as a box between the first edge of the footprint and a parallel line set
     * back by the two depths, then appends it to mesh (or a new mesh when mesh is null) through
     * generateCube.
     */
    private Mesh generateBaseboard(List<Point> points, double ht, String matId, Mesh mesh, Point3D parentLeftMostCorner, int faceGenerationMask, double distaway1, double distaway2) {
  
        // early exit.
        if (points == null)
            return mesh;

        // 3 - 2
        // |   |
        // 0 _ 1
        Point corner1 = points.get(0);
        Point corner2 = points.get(1);
        Point corner3 = points.get(2);
        Point corner4 = points.get(3);

        Point bbInnerPt1 = new Point();
        Point bbInnerPt2 = new Point();
        
        // Finds the inner edge of the board: a point distaway1 along the 0-3 edge from corner 0,
        // and distaway2 along the 1-2 edge from corner 1.
        MathUtil.pointOn(-distaway1, "FROM", corner1, corner4, bbInnerPt1);
        MathUtil.pointOn(-distaway2, "FROM", corner2, corner3, bbInnerPt2);
        
        //when both end faces are generated, rotate the inner points around their corners.
        if ((faceGenerationMask & Constants.SIDE_FACES_GENERATE_MASK) == Constants.SIDE_FACES_GENERATE_MASK) {
            // With both end faces requested, the inner points are turned a quarter turn around
            // their corners in opposite directions, which moves the board's ends onto the
            // segment's ends.
            bbInnerPt1 = MathUtil.getRotatedPoint(corner1, bbInnerPt1, -90.0);
            bbInnerPt2 = MathUtil.getRotatedPoint(corner2, bbInnerPt2, 90.0);
                   
        }

        List<Point3D> baseboardPoints = new ArrayList<>();
        // 3 - 2
        // |   |
        // 0 _ 1
        Rectangle r = plan.getDrawingBounds();
        // Footprint order is inner1, inner2, corner2, corner1, so generateCube's front face lies
        // along the inner edge and its back face along the wall face.
        baseboardPoints.add(MathUtil.pointToNumber3d(bbInnerPt1.x, bbInnerPt1.y, r));
        baseboardPoints.add(MathUtil.pointToNumber3d(bbInnerPt2.x, bbInnerPt2.y, r));
        baseboardPoints.add(MathUtil.pointToNumber3d(corner2.x, corner2.y, r));
        baseboardPoints.add(MathUtil.pointToNumber3d(corner1.x, corner1.y, r));

        // Base 0, so every board sits on the floor and rises to ht.
        mesh = generateCube(baseboardPoints, 0.0, ht, matId, mesh, parentLeftMostCorner, faceGenerationMask);

        return mesh;
    }

    /**
     * Builds an arc wall from its tessellated outline, one quad per step along the curve. A quad
     * whose two inner points both project onto an opening is replaced by a block below and a block
     * above that opening. All quads go into one wall mesh and one baseboard mesh.
     */
    private void generateArcWallMesh(ArcWall arcWall) {
        if(arcWall == null) return;
        List<Point> points = arcWall.getTessellatedPoints();
        // The point list holds one side of the wall followed by the other, so half its size is the
        // count per side. For 10 points, ptCount is 5, giving 4 quads.
        int ptCount = points.size() / 2;
        Rectangle r = plan.getDrawingBounds();

        String matId = arcWall.getMaterialId();
        Mesh arcWallMesh = null;
        Mesh arcWallBaseBoardMesh = null;

        Room room = (Room) arcWall.modelParent;
        Floorplan floorPlan = room.getFloorPlan();

        // On/off follows the room override when present, otherwise the plan setting.
        boolean isBaseboardEnabled = room.doesRoomHaveBaseboardOverride() ? room.isBaseboardEnabled()
                : floorPlan.isBaseboardEnabled();
        // The height is read from the room whether or not the room has the override.
        double baseboardHeight = ((Room) arcWall.modelParent).getBaseboardHeight();

        // Slack allowed when testing whether a projected point falls on the opening's line.
        double tolerance = 0.001;

        List<Opening> openings = arcWall.getOpenings();
        ArrayList<Point3D> array = new ArrayList<>();
        List<Point> pts = new ArrayList<>();
        // Quad i is points i and i+1 on the first side with ptCount+i+1 and ptCount+i on the
        // second; for ptCount 5 and i=0 that is 0, 1, 6, 5.
        for (int i = 0; i < ptCount - 1; i++) {
            Point pt1 = points.get(i);
            Point pt2 = points.get(i + 1);
            Point pt3 = points.get(ptCount + i + 1);
            Point pt4 = points.get(ptCount + i);
            
            //This is only used for baseboards. 
            pts.clear();           
            // The same list objects are cleared and refilled each pass; generateCube copies their
            // coordinates into new vertices, so nothing keeps a reference to the reused lists.
            pts.add(pt1);
            pts.add(pt2);
            pts.add(pt3);
            pts.add(pt4);

            // The 3D version of the same quad, used for the wall blocks.
            array.clear();
            array.add(MathUtil.pointToNumber3d(pt1.x, pt1.y, r));
            array.add(MathUtil.pointToNumber3d(pt2.x, pt2.y, r));
            array.add(MathUtil.pointToNumber3d(pt3.x, pt3.y, r));
            array.add(MathUtil.pointToNumber3d(pt4.x, pt4.y, r));

            boolean generated = false;
         
            // for the ith segment see if it collides with any openings of the
            // wall.
            if (openings != null && !openings.isEmpty()) {

                for (Opening opening : openings) {
                    // Models the opening as a line from its start point, running width units along
                    // x and then rotated by the opening's rotation about the start.
                    Point openingStart = new Point(opening.getStartPoint3D().x, opening.getStartPoint3D().y);
                    Point openingEnd = new Point(openingStart.x + opening.getWidth(), openingStart.y);
                    openingEnd = MathUtil.getRotatedPoint(openingEnd, openingStart, opening.getRotation());

                    // The quad counts as under the opening only if both inner points project
                    // within the opening's span; otherwise the next opening is tried.
                    Point p1 = MathUtil.getPerpendicularIntersect(pt1.x, pt1.y, openingStart, openingEnd);
                    if (!MathUtil.containsPoint(p1, tolerance, openingStart, openingEnd)) {
                        continue;
                    }
                    Point p2 = MathUtil.getPerpendicularIntersect(pt2.x, pt2.y, openingStart, openingEnd);
                    if (!MathUtil.containsPoint(p2, tolerance, openingStart, openingEnd)) {
                        continue;
                    }
                    // Window types are raised by the default sill offset before their own
                    // elevation is added.
                    double offset = 0.0;
                    if (opening.getOpeningType() == Opening.OpeningType.WINDOW || opening.getOpeningType() == Opening.OpeningType.RESIZABLE_WINDOW || opening.getOpeningType() == Opening.OpeningType.BAY_WINDOW) {
                        offset = Constants.DEFAULT_WINDOW_OFF_THE_FLOOR_HEIGHT;
                    }
                    // Both heights are pulled 1 unit in. A door at elevation 0, 80 high, in a
                    // 96-high wall gives a bottom of 1 and a top of 79.
                    double elevation = offset + opening.getElevation();
                    double bottomWallHt = elevation + 1.0;
                    double openingHt = elevation + opening.getHeight() - 1.0;
                    
                    
                    // An opening reaching past the wall top drops the lower block and keeps a
                    // 2-unit header.
                    if (openingHt > arcWall.getHeight()) {
                        bottomWallHt = 0.0;
                        openingHt = arcWall.getHeight() - 2.0;
                    }
                    // Only reachable with a negative elevation; the opening then starts at the
                    // floor and keeps its own height.
                    if (bottomWallHt < 0.0) {
                        bottomWallHt = 0.0;
                        openingHt = opening.getHeight();
                    }
                    // A lower block and its baseboard are built only when more than 2 units of
                    // wall remain below; the door example at bottom 1 gets none.
                    if (bottomWallHt > 2.0) {
                        arcWallMesh = generateCube(array, 0.0, bottomWallHt, matId, arcWallMesh, arcWall.getBottomLeftReference(), Constants.TOP_FACE_GENERATE_MASK | Constants.BACK_FACE_GENERATE_MASK | Constants.FRONT_FACE_GENERATE_MASK);
                        // generate the baseboard.
                        if (isBaseboardEnabled && baseboardHeight > 0.0) {
                            arcWallBaseBoardMesh = generateBaseboard(pts, baseboardHeight, arcWall.getBaseboardMaterialId(), arcWallBaseBoardMesh, arcWall.getBottomLeftReference(), Constants.TOP_FACE_GENERATE_MASK | Constants.FRONT_FACE_GENERATE_MASK);
                        }
                    }

                    // A header is built only when more than 2 units remain above; the door example
                    // at 79 in a 96-high wall gets a header from 79 to 96.
                    if (openingHt < arcWall.getHeight() - 2.0) {
                        arcWallMesh = generateCube(array, openingHt, arcWall.getHeight(), matId, arcWallMesh, arcWall.getBottomLeftReference(), Constants.BOTTOM_FACE_GENERATE_MASK | Constants.BACK_FACE_GENERATE_MASK | Constants.FRONT_FACE_GENERATE_MASK);
                    }

                    // Only the first opening that matches a quad is used.
                    generated = true;
                    break;
                }
            }
            // no openings
            if (!generated) {
                // Quads with no matching opening get a full-height slab with both long faces and
                // no top, bottom or end faces.
                arcWallMesh = generateCube(array, 0.0, arcWall.getHeight(), matId, arcWallMesh, arcWall.getBottomLeftReference(), Constants.FRONT_AND_BACK_FACES_GENERATE_MASK);
                // generate the baseboard.
                if (isBaseboardEnabled && baseboardHeight > 0.0) {
                    arcWallBaseBoardMesh = generateBaseboard(pts, baseboardHeight, arcWall.getBaseboardMaterialId(), arcWallBaseBoardMesh, arcWall.getBottomLeftReference(), Constants.TOP_FACE_GENERATE_MASK | Constants.FRONT_FACE_GENERATE_MASK);
                }
            }
        }
        // Meshes are added only if at least one quad produced geometry.
        if (arcWallMesh != null) {
            scene.addMesh(arcWallMesh);
        }
        if (arcWallBaseBoardMesh != null) {
            scene.addMesh(arcWallBaseBoardMesh);
        }
    }
    
    /**
     * Builds the frame lining one opening inside the given footprint between bottomHt and topHt:
     * sill, head, two inner jambs and the strips on both wall faces. Resizable windows also get a
     * middle post, and resizable doors get a separate door panel mesh. Nothing is built for a null
     * or empty footprint or a null opening.
     */
    private void generateOpeningFrame(List<Point3D> array, double bottomHt, double topHt, Opening opening, String wallMatId) {
        if(array == null || array.isEmpty() || opening == null) return;
        
        // Point3D
        // 3 - 2     7 - 6    
        // |   |     |   |  
        // 0 _ 1     4 - 5  

        Point3D corner1 = array.get(0);
        // The footprint corners are 0 and 1 along one wall face and 2 and 3 along the other, as in
        // the slab footprint.
        Point3D corner2 = array.get(1);
        Point3D corner3 = array.get(2);
        Point3D corner4 = array.get(3);

        // Bottom ring v1..v4 at bottomHt and top ring v5..v8 at topHt, using the same corners.
        Vertex v1 = new Vertex(corner1.x, corner1.y, bottomHt); //v0
        Vertex v2 = new Vertex(corner2.x, corner2.y, bottomHt); //v1
        Vertex v3 = new Vertex(corner3.x, corner3.y, bottomHt); //v2
        Vertex v4 = new Vertex(corner4.x, corner4.y, bottomHt); //v3
        Vertex v5 = new Vertex(corner1.x, corner1.y, topHt);    //v4
        Vertex v6 = new Vertex(corner2.x, corner2.y, topHt);    //v5
        Vertex v7 = new Vertex(corner3.x, corner3.y, topHt);    //v6
        Vertex v8 = new Vertex(corner4.x, corner4.y, topHt);    //v7
        
        // Direction along the wall (corner 0 to 1) and up the opening (bottom to top), used to
        // shift the frame's inner edges.
        Vector3D unitVectorHorizontalAlongWall = MathUtil.getUnitVector(MathUtil.getVector(v1,v2));
        Vector3D unitVectorVerticalAlongWall = MathUtil.getUnitVector(MathUtil.getVector(v1,v5));
        
        // Strip width defaults to 1, changes for resizable windows and doors, and is replaced by
        // the opening's circular frame thickness whenever that is positive.
        double outerStripWidth = 1.0;
        if (opening.getOpeningType() == Opening.OpeningType.RESIZABLE_WINDOW) {
             outerStripWidth = Constants.RESIZABLE_WINDOW_OUTER_STRIP_WIDTH;
        } else if (opening.getOpeningType() == Opening.OpeningType.RESIZABLE_DOOR) {
             outerStripWidth = Constants.RESIZABLE_DOOR_OUTER_STRIP_WIDTH;
        }
        if (opening.getCircularFrameThickness() > 0.0) {
            outerStripWidth = opening.getCircularFrameThickness();
        }
        
        //offset of the frame strip along the wall and along the height
        double offsetX = outerStripWidth * unitVectorHorizontalAlongWall.getX();
        // The shift along the wall comes from the horizontal unit vector; the vertical shift comes
        // from the up vector, which is 1 whenever topHt is above bottomHt.
        double offsetY = outerStripWidth * unitVectorHorizontalAlongWall.getY();
        double offsetZ = outerStripWidth * unitVectorVerticalAlongWall.getZ();
   
        //get all the inner frame corners based on offset
        //bottom
        Vertex v1Inner = new Vertex(v1.x + offsetX, v1.y + offsetY, v1.z + offsetZ); //inner v0
        // Inner corners move toward the middle of the opening along the wall and in from the
        // bottom and top. With a strip of 1 between heights 30 and 78, the inner bottom is at 31
        // and the inner top at 77.
        Vertex v2Inner = new Vertex(v2.x - offsetX, v2.y - offsetY, v2.z + offsetZ); //inner v1    
        Vertex v3Inner = new Vertex(v3.x - offsetX, v3.y - offsetY, v3.z + offsetZ); //inner v2
        Vertex v4Inner = new Vertex(v4.x + offsetX, v4.y + offsetY, v4.z + offsetZ); //inner v3
        //top
        Vertex v5Inner = new Vertex(v5.x + offsetX, v5.y + offsetY, v5.z - offsetZ); //inner v4
        Vertex v6Inner = new Vertex(v6.x - offsetX, v6.y - offsetY, v6.z - offsetZ); //inner v5    
        Vertex v7Inner = new Vertex(v7.x - offsetX, v7.y - offsetY, v7.z - offsetZ); //inner v6
        Vertex v8Inner = new Vertex(v8.x + offsetX, v8.y + offsetY, v8.z - offsetZ); //inner v7
        
        //outer corners shifted by the height offset
        Vertex v9 = new Vertex(v1.x, v1.y, v1.z + offsetZ);    
        // Outer corners kept in line with the wall face but raised or lowered by the strip, giving
        // the outer edges of the face strips.
        Vertex v10 = new Vertex(v5.x, v5.y, v5.z - offsetZ);    
        Vertex v11 = new Vertex(v2.x, v2.y, v2.z + offsetZ);    
        Vertex v12 = new Vertex(v6.x, v6.y, v6.z - offsetZ);   
        Vertex v13 = new Vertex(v4.x, v4.y, v4.z + offsetZ);   
        Vertex v14 = new Vertex(v8.x, v8.y, v8.z - offsetZ);   
        Vertex v15 = new Vertex(v3.x, v3.y, v3.z + offsetZ);   
        Vertex v16 = new Vertex(v7.x, v7.y, v7.z - offsetZ);   
        
        // Inner span along the wall and across the wall thickness, used as UV extents for the sill
        // and head.
        double openingWidth = MathUtil.getDistance(v1Inner,v2Inner);
        double openingThickness = MathUtil.getDistance(v1Inner,v4Inner);
        Mesh mesh = new Mesh();
                
        //UV prepped around the inner square starting bottom left 
        UV uv1 = new UV(0.0, 0.0);
        // UVs for the sill and head, measured in scene units so the texture scale matches the real
        // size.
        UV uv2 = new UV(openingWidth, 0.0);
        UV uv3 = new UV(openingWidth, openingThickness);
        UV uv4 = new UV(0.0, openingThickness);
        
        //frame bottom faces
        mesh.addFace(new Face(v1Inner, v2Inner, v3Inner, uv1, uv2, uv3, UP));
        // The sill faces up and the head faces down, each made from two triangles over the inner
        // rectangle.
        mesh.addFace(new Face(v1Inner, v3Inner, v4Inner, uv1, uv3, uv4, UP));
       
        //frame top faces
        mesh.addFace(new Face(v5Inner, v6Inner, v7Inner, uv1, uv2, uv3, DOWN));
        mesh.addFace(new Face(v5Inner, v7Inner, v8Inner, uv1, uv3, uv4, DOWN));
        
        //inner frame, left side
        Normal n1 = MathUtil.getNormal(v2, v6, v7, new Point3D(v1.x, v1.y, v1.z));        
        // n1 is computed from the jamb at corners 1 and 2, with corner 0 as the fourth point, and
        // n2 is its reverse; the pair is reused for the jambs and the window's middle post.
        Normal n2 = new Normal(-n1.x, -n1.y, -n1.z);
       
        
        // Jamb UVs span the wall thickness by the full opening height.
        UV uv5 = new UV(0.0, 0.0);
        UV uv6 = new UV(openingThickness, 0.0);
        UV uv7 = new UV(openingThickness, topHt - bottomHt);
        UV uv8 = new UV(0.0, topHt - bottomHt);
              
        // Jamb on the corner-0 side, between the inner bottom and inner top.
        mesh.addFace(new Face(v1Inner, v4Inner, v8Inner, uv5, uv6, uv7, n1));
        mesh.addFace(new Face(v1Inner, v8Inner, v5Inner, uv6, uv7, uv8, n1));
        //inner frame, right side
       
        mesh.addFace(new Face(v2Inner, v6Inner, v7Inner, uv5, uv6, uv7, n2));
        mesh.addFace(new Face(v2Inner, v7Inner, v3Inner, uv5, uv7, uv8, n2));
     
        //side strips on the front and back of the wall
        Normal n3 = MathUtil.getNormal(v9, v10, v5Inner, new Point3D(v8.x, v8.y, v8.z));  
        // n3 and n4 are the outward normals of the two wall faces, reversed from each other.
        Normal n4 = new Normal(-n3.x, -n3.y, -n3.z);
        
        // Face-strip UVs are one strip wide and the opening height less two strips tall.
        UV uv9 = new UV(0.0, 0.0);
        UV uv10 = new UV(outerStripWidth, 0.0);
        UV uv11 = new UV(outerStripWidth, topHt - bottomHt - (2.0 * outerStripWidth));
        UV uv12 = new UV(0.0, topHt - bottomHt - (2.0 * outerStripWidth));
        
        // Windows and other openings get four side strips that stop at the sill.
        if (opening.getOpeningType() != Opening.OpeningType.RESIZABLE_DOOR) {
            mesh.addFace(new Face(v9, v10, v5Inner, uv9, uv10, uv11, n3));
            mesh.addFace(new Face(v9, v5Inner, v1Inner, uv9, uv11, uv12, n3));

            mesh.addFace(new Face(v2Inner, v6Inner,v12, uv9, uv10, uv11, n3));
            mesh.addFace(new Face(v2Inner, v12,v11, uv9, uv11, uv12, n3));

            mesh.addFace(new Face(v4Inner, v8Inner, v14, uv9, uv10, uv11, n4));
            mesh.addFace(new Face(v4Inner, v14, v13, uv9, uv11, uv12, n4));
           
            
            mesh.addFace(new Face(v15, v16, v7Inner, uv9, uv10, uv11, n4));
            mesh.addFace(new Face(v15, v7Inner, v3Inner, uv9, uv11, uv12, n4));
        }
        else {
            //the door side strips go down to the floor. 
            
            Vertex v1BottomInner = new Vertex(v1.x + offsetX, v1.y + offsetY, v1.z ); 
            // Door strips start at the floor level bottomHt because a door has no sill, so the
            // lower inner corners are shifted only along the wall.
            Vertex v2BottomInner = new Vertex(v2.x - offsetX, v2.y - offsetY, v2.z); 
            Vertex v3BottomInner = new Vertex(v3.x - offsetX, v3.y - offsetY, v3.z); 
            Vertex v4BottomInner = new Vertex(v4.x + offsetX, v4.y + offsetY, v4.z); 
           
            // Door side strips run from the bottom corners up to the inner head corners on both
            // wall faces.
            mesh.addFace(new Face(v1, v10, v5Inner, uv9, uv10, uv11, n3));
            mesh.addFace(new Face(v1, v5Inner, v1BottomInner, uv9, uv11, uv12, n3));

            mesh.addFace(new Face(v2, v12,v6Inner, uv9, uv10, uv11, n3));
            mesh.addFace(new Face(v2, v6Inner,v2BottomInner, uv9, uv11, uv12, n3));

            mesh.addFace(new Face(v4, v14, v8Inner, uv9, uv10, uv11, n4));
            mesh.addFace(new Face(v4, v8Inner, v4BottomInner, uv9, uv11, uv12, n4));
           
            mesh.addFace(new Face(v3BottomInner, v7Inner, v16, uv9, uv10, uv11, n4));
            mesh.addFace(new Face(v3BottomInner, v16, v3, uv9, uv11, uv12, n4));

        }
        
        //top and bottom strips on the front and back of the wall
        UV uv13 = new UV(0.0, 0.0);
        // Top and bottom strips span the inner width by one strip height.
        UV uv14 = new UV(openingWidth, 0.0);
        UV uv15 = new UV(openingWidth, outerStripWidth); 
        UV uv16 = new UV(0.0, outerStripWidth); 
        
        // Head strip on the corner 0-1 face; the matching one for the other face is added below
        // the bottom strips.
        mesh.addFace(new Face(v10, v5,v6, uv13, uv14, uv15, n3));
        mesh.addFace(new Face(v10, v6,v12, uv13, uv15, uv16, n3));
       
        // doors have no bottom strip
        if (opening.getOpeningType() != Opening.OpeningType.RESIZABLE_DOOR) {
            // Bottom strips on both faces, skipped for resizable doors.
            mesh.addFace(new Face(v1, v9, v11, uv13, uv14, uv15, n3));
            mesh.addFace(new Face(v1, v11, v2, uv13, uv15, uv16, n3));

            mesh.addFace(new Face(v3, v15, v13, uv13, uv14, uv15, n4));
            mesh.addFace(new Face(v3, v13, v4, uv13, uv15, uv16, n4));
        }
        // Head strip on the corner 2-3 face, added for every opening type.
        mesh.addFace(new Face(v16, v7, v8, uv13, uv14, uv15, n4));
        mesh.addFace(new Face(v16, v8, v14, uv13, uv15, uv16, n4));
        
        // Circular frames take the wall's material; other frames use the fixed frame id unless a
        // resizable window or door sets its own below.
        String matId = opening.getCircularFrameThickness() > 0.0 ? wallMatId : "DEFAULT_OPENING_FRAME_MATERIAL_ID";
       
        //center strip of the window
        if (opening.getOpeningType() == Opening.OpeningType.RESIZABLE_WINDOW) {
            // Centers a post of RESIZABLE_WINDOW_MIDDLE_STRIP_WIDTH in the opening. A 36-wide
            // opening with a post 2 wide gives an offset of 17, so the post runs from 17 to 19
            // along the wall.
            double distance = MathUtil.getDistance(v1,v2); double offset = (distance - Constants.RESIZABLE_WINDOW_MIDDLE_STRIP_WIDTH)/2.0;
            
            // The eight post corners are the opening's outer corners pulled in by that offset from
            // each end, at the full bottom and top heights.
            Vertex vm1 = new Vertex(v1.x + (offset * unitVectorHorizontalAlongWall.getX()), v1.y + (offset * unitVectorHorizontalAlongWall.getY()), v1.z); 
            Vertex vm2 = new Vertex(v2.x - (offset * unitVectorHorizontalAlongWall.getX()), v2.y - (offset * unitVectorHorizontalAlongWall.getY()), v2.z); 
            Vertex vm3 = new Vertex(v3.x - (offset * unitVectorHorizontalAlongWall.getX()), v3.y - (offset * unitVectorHorizontalAlongWall.getY()), v3.z); 
            Vertex vm4 = new Vertex(v4.x + (offset * unitVectorHorizontalAlongWall.getX()), v4.y + (offset * unitVectorHorizontalAlongWall.getY()), v4.z); 
            Vertex vm5 = new Vertex(v5.x + (offset * unitVectorHorizontalAlongWall.getX()), v5.y + (offset * unitVectorHorizontalAlongWall.getY()), v5.z); 
            Vertex vm6 = new Vertex(v6.x - (offset * unitVectorHorizontalAlongWall.getX()), v6.y - (offset * unitVectorHorizontalAlongWall.getY()), v6.z); 
            Vertex vm7 = new Vertex(v7.x - (offset * unitVectorHorizontalAlongWall.getX()), v7.y - (offset * unitVectorHorizontalAlongWall.getY()), v7.z); 
            Vertex vm8 = new Vertex(v8.x + (offset * unitVectorHorizontalAlongWall.getX()), v8.y + (offset * unitVectorHorizontalAlongWall.getY()), v8.z); 
            
            //left and right, mimic frames  
            mesh.addFace(new Face(vm1, vm4, vm8, uv5, uv6, uv7, n2));
            // Post sides reuse the jamb normals and UVs.
            mesh.addFace(new Face(vm1, vm8, vm5, uv6, uv7, uv8, n2));
            
            mesh.addFace(new Face(vm2, vm6, vm7, uv5, uv6, uv7, n1));
            mesh.addFace(new Face(vm2, vm7, vm3, uv5, uv7, uv8, n1));
            
            //front and back, mimic frames 
            mesh.addFace(new Face(vm1, vm5, vm6, uv9, uv10, uv11, n3));
            mesh.addFace(new Face(vm1, vm6, vm2, uv9, uv11, uv12, n3));
            
            mesh.addFace(new Face(vm3, vm7, vm8, uv9, uv10, uv11, n4));
            mesh.addFace(new Face(vm3, vm8, vm4, uv9, uv11, uv12, n4));
            
            // Resizable windows use the opening's own material for frame and post.
            matId = opening.getMaterialId();

        }
         // make a door
        if (opening.getOpeningType() == Opening.OpeningType.RESIZABLE_DOOR) {
            // The door leaf is a separate mesh so it can carry the opening's second material.
            Mesh doorSurface = new Mesh();
           
            UV uvd1 = new UV(0.0, 0.0);
            UV uvd2 = new UV(openingWidth, 0.0);
            UV uvd3 = new UV(openingWidth, topHt - bottomHt);
            UV uvd4 = new UV(0.0, topHt - bottomHt);
           
            // Two full-opening panels, one on each wall face, from the outer bottom corners to the
            // outer top corners.
            doorSurface.addFace(new Face(v1, v2, v6, uvd1, uvd2, uvd3, n3));
            doorSurface.addFace(new Face(v1, v6, v5, uvd1, uvd3, uvd4, n3));
            
           doorSurface.addFace(new Face(v3, v4, v8, uvd1, uvd2, uvd3, n4));
           doorSurface.addFace(new Face(v3, v8, v7, uvd1, uvd3, uvd4, n4));
            
            // The leaf uses material2Id while the door frame uses the opening's main material.
            doorSurface.setMaterialId(opening.getMaterial2Id());
            scene.addMesh(doorSurface);

            matId = opening.getMaterialId();
        }
        
        // The material chosen last wins; the frame mesh is always added even for openings with no
        // frame-specific material.
        mesh.setMaterialId(matId);
        scene.addMesh(mesh);

    }

    /**
     * Collects the room's outline points in reverse wall order: the outer side of each arc wall
     * and, for each straight wall, the outer end of its plus-offset line, optionally pushed 1 unit
     * further out. Returns null when the room, its walls or fewer than three points are missing.
     * For Areas the list is reversed when needed so it winds one fixed way.
     */
    private List<Point> getRoomExternalCorners(Room room, boolean extend) {
        if(room == null) return null;
        List<Wall> roomWalls = room.getWalls();
        if(roomWalls == null || roomWalls.isEmpty()) return null;
        List<Point> pts = new ArrayList<>();
        // Walls are visited last to first, so points come out in the reverse of the room's wall
        // order.
        for (int i = roomWalls.size() - 1; i >= 0; i--) {
            Wall wall = roomWalls.get(i);

            if (wall instanceof ArcWall) {
                List<Point> curvePts = ((ArcWall) wall).getTessellatedPoints();
                if (curvePts != null) {
                    int size = curvePts.size();
                    // Takes the second half of the tessellated points from last down to just above
                    // the midpoint. With 10 points that is indices 9, 8, 7 and 6, skipping index
                    // 5.
                    for (int n = size - 1; n >= (size / 2) + 1; n--) {
                        pts.add(curvePts.get(n));
                    }
                }
            } else {
                // A whole-wall segment is built only to get the offset lines; it is not attached
                // to the wall.
                WallSegment wSeg = new WallSegment(wall.getFromPoint(), wall.getToPoint(), wall);
                if (GraphicUtil.validateWallSegment(wSeg)) {
                    wSeg.updateWallSegmentFrom3DGeometry();
                    wSeg.updateWallSegmentTo3DGeometry();

                    // Extending pushes the corner past the outer face along the inner-to-outer
                    // direction.
                    if (extend) {
                        Point inner = wSeg.getOffsetMinusLine().getToPoint();
                        Point outer = wSeg.getOffsetPlusLine().getToPoint();
                        // For a wall 6 thick the point lands 7 from the inner end, 1 beyond the
                        // outer face.
                        double distance = MathUtil.getDistance(inner, outer) + 1.0;
                        Point extendedOuter = new Point();
                        MathUtil.pointOn(distance, "FROM", inner, outer, extendedOuter);
                        pts.add(extendedOuter);
                    } else {
                        // Without extension, the outer end of the plus-offset line is the corner.
                        pts.add(wSeg.getOffsetPlusLine().getToPoint());
                    }
                }
            }
        }

        // Two points or fewer cannot form a plane.
        if (pts.size() < 3)
            return null;
        // Areas are checked for winding using three points: the leftmost, the rightmost and the
        // lowest of the rest. Ties keep the first point found because the comparisons are strict.
        if(room instanceof Area) {
            Point leftMostPt = pts.get(0);
            Point bottomMostPt = pts.get(0);
            Point rightMostPt = pts.get(0);
            
            for (Point pt : pts) {
                if (pt.x < leftMostPt.x) {
                    leftMostPt = pt;
                }
                if (pt.x > rightMostPt.x) {
                    rightMostPt = pt;
                }
            }
            // The lowest point is the largest y in screen coordinates, excluding the two extreme
            // points.
            for (Point pt : pts) {
                if (pt != leftMostPt && pt != rightMostPt && pt.y > bottomMostPt.y) {
                    bottomMostPt = pt;
                }
            }
            
            // Sorting the indices puts the three points back in list order, so the test reflects
            // the direction in which the list runs.
            int index1 = pts.indexOf(leftMostPt);
            int index2 = pts.indexOf(bottomMostPt);
            int index3 = pts.indexOf(rightMostPt);

            // If two of the points coincide, two indices are the same and both vectors come from
            // one point.
            int results[] = {index1, index2, index3};
            Arrays.sort(results);
            
            Point fstPt = pts.get(results[0]);
            Point midPt = pts.get(results[1]);
            Point lstPt = pts.get(results[2]);
            
            // Differences are taken with y negated to turn screen coordinates into upward-y
            // coordinates. For (0,0), (10,10), (20,0), v1 is (10,-10,0) and v2 is (20,0,0).
            Vector3D v1 = new Vector3D(midPt.x - fstPt.x, -(midPt.y - fstPt.y), 0.0);
            Vector3D v2 = new Vector3D(lstPt.x - fstPt.x, -(lstPt.y - fstPt.y), 0.0);
            Vector3D v3 = MathUtil.getCrossProduct(v1, v2);
            
            // The sign of the z component tells which way the three points turn; a negative value
            // reverses the whole list.
            if (v3.getZ() < 0.0) {
               Collections.reverse(pts); // Route (pts) needs to be clockwise.
            }      
        }
        return pts;
    }

    /**
     * Chooses how a wall is cut. Areas and walls with no overlapping walls in other rooms use only
     * their own openings. Otherwise the openings of all overlapping walls are merged with the
     * wall's own openings, so a hole cut from either side appears in both rooms.
     */
    private List<WallSegment> splitWall(Wall wall) {
        if(wall == null) return null;
        
        //areas are split without looking at the walls of other rooms.
        if (wall.modelParent instanceof Area) {
            // Area walls are cut only by their own openings.
            return splitWallNormally(wall);
        }       
        // An empty list means no other room's wall overlaps this one.
        List<Wall> commonWalls = findCommonWalls(wall);
        if(commonWalls == null || commonWalls.isEmpty()) return splitWallNormally(wall);
        
        List<Opening> openings = new ArrayList<>();
        // Openings from every overlapping wall are gathered; overlapping walls with no openings
        // add nothing.
        for (Wall w : commonWalls) {
            if (w.getOpenings() != null) {
                openings.addAll(w.getOpenings());
            }
        }
        // Only when a neighbour has openings is the merged list used; otherwise the wall's own
        // openings decide.
        if(!openings.isEmpty()) {
            // The wall's own openings are appended after the neighbours' ones; splitByOpenings
            // sorts them by position afterwards.
            if (wall.getOpenings() != null && !wall.getOpenings().isEmpty())
                openings.addAll(wall.getOpenings());
            
            return splitWallByOpenings(wall, openings);
        }
        else {
            return splitWallNormally(wall);
        }
    }

    /**
     * Cuts by the wall's own openings, or returns one segment covering the whole wall when it has
     * none.
     */
    private List<WallSegment> splitWallNormally(Wall wall) {
        List<Opening> openings = wall.getOpenings();
       if (openings != null && !openings.isEmpty()) {
            return splitByOpenings(wall.getFromPoint(), wall.getToPoint() , wall, openings);
       }

        List<WallSegment> segmts = new ArrayList<>();
        // The whole-wall segment uses the wall's screen coordinates and the constructor without
        // split flags.
        segmts.add(new WallSegment(wall.screenX, wall.screenY, wall.screenX1, wall.screenY1,
                  wall));

        return segmts;
    }

    /**
     * Same as splitWallNormally's opening path but with a caller-supplied opening list.
     */
    private List<WallSegment> splitWallByOpenings(Wall wall, List<Opening> openings) {
        return splitByOpenings(wall.getFromPoint(), wall.getToPoint() , wall, openings);
    }
    
    /**
     * Cuts an existing segment's span using its parent wall.
     */
    private List<WallSegment> splitWallSegmentByOpenings(WallSegment seg, List<Opening> openings) {
        return splitByOpenings(seg.getFromPoint(), seg.getToPoint() , (Wall) seg.modelParent, openings);
    }
    
    /**
     * Cuts the span from→to into plain wall pieces and opening pieces in order along the span.
     * Openings not fully inside the span (within 2 units) are ignored. Returns null for any
     * missing argument or an empty opening list.
     */
    private List<WallSegment> splitByOpenings(Point from, Point to, Wall parentWall, List<Opening> openings) {
        if(from == null || to == null || parentWall == null || openings == null || openings.isEmpty())
            return null;
        
        // Openings may stick out up to 2 units past either end of the span and still count as
        // inside it.
        double tolerance = 2.0;
        HashMap<Opening, Point> startPtsMap = new HashMap<>();
        HashMap<Opening, Point> endPtsMap = new HashMap<>();

        for (Opening opening : openings) {
           
            // Positions are measured on the opening's own host wall, which may belong to another
            // room.
            Wall hostWall = opening.getHostWall();
            Point openingStart = new Point(opening.getStartPoint3D().x, opening.getStartPoint3D().y);
            double distance = MathUtil.getDistance(hostWall.getFromPoint(), openingStart);
            // Snaps the opening start onto the host wall line at the same distance from the host
            // wall's start.
            MathUtil.pointOn(distance, "FROM", hostWall.getFromPoint(), hostWall.getToPoint(), openingStart);

            Point openingEnd = new Point();
            // The end lies one opening width further toward the host wall's end.
            MathUtil.pointOn(opening.getWidth(), "FROM", openingStart, hostWall.getToPoint(), openingEnd);

            // For an opening on another room's wall, the two walls' directions are compared axis
            // by axis.
            if (parentWall != hostWall) {
                double delta1 = (hostWall.screenX1 - hostWall.screenX) * (parentWall.screenX1 - parentWall.screenX);
                // A negative product on either axis means the walls run opposite ways. For host
                // (0,0)-(100,0) and parent (100,6)-(0,6), delta1 is 100 × -100, so start and end
                // are swapped to follow the parent's direction.
                double delta2 = (hostWall.screenY1 - hostWall.screenY) * (parentWall.screenY1 - parentWall.screenY);
                // parentWall and hostWall are different walls, check if
                // they run in opposite directions.
                if (delta1 < 0.0 || delta2 < 0.0) {
                    // walls are opposite, flip the opening pts order
                    Point tmp = openingEnd;
                    openingEnd = openingStart;
                    openingStart = tmp;

                }

            }

            // check if the opening is entirely contained within the wallSegment
            if (MathUtil.containsPoint(openingStart, tolerance, from, to)
                        && MathUtil.containsPoint(openingEnd, tolerance, from, to)) {
                // Only openings inside the span get points; all others are skipped in every later
                // step.
                startPtsMap.put(opening, openingStart);
                endPtsMap.put(opening, openingEnd);
            }
         
        }

        // sort all openings according to distance
        List<Opening> orderedOpenings = new ArrayList<>();
       
        // Insertion sort by the distance from the span start to each opening start. Equal
        // distances keep the earlier opening first because the test is strict.
        for (Opening opening : openings) {
            if(!startPtsMap.containsKey(opening))
                continue;
            boolean added = false;
            double dist = MathUtil.getDistance(from, startPtsMap.get(opening));
            for (Opening orderedOpening : orderedOpenings) { 
                double dist2 = MathUtil.getDistance(from, startPtsMap.get(orderedOpening));
                if (dist < dist2) {
                    // Inserts before the first opening that lies farther away.
                    orderedOpenings.add(orderedOpenings.indexOf(orderedOpening), opening);
                    added = true;
                    break;
                }
            }
            if (!added) { //farthest so far, append at the end
                orderedOpenings.add(orderedOpenings.size(), opening);
            }
        }

        // now split the wall in intervals
        List<WallSegment> segmts = new ArrayList<>();
        // startX/startY track where the next plain piece begins; it moves to each opening's end.
        Opening prevOpening = null;
        double startX = from.x;
        double startY = from.y;
        for (Opening opening : orderedOpenings) {
            Point openingStart = startPtsMap.get(opening);
            Point openingEnd = endPtsMap.get(opening);

            // add a segment from the current start point to the start of the opening
            // unless this is the first piece and the wall has an opening at its start corner
            
            if (prevOpening != null || !WallSegment.isWallOpeningAtCorner(parentWall, true)) {
                // The two flags show which ends of a plain piece meet an opening: the first piece
                // gets (false, true) and pieces between openings get (true, true).
                if (prevOpening != null) {
                    segmts.add(new WallSegment(startX, startY, openingStart.x,
                              openingStart.y, parentWall, true, true));
                } else {
                    segmts.add(new WallSegment(startX, startY, openingStart.x,
                              openingStart.y, parentWall, false, true));
                }
            }
            // WALL-type openings leave a gap with no segment at all; other types get an opening
            // segment whose blocks and frame are built right away.
            if (opening.getOpeningType() != Opening.OpeningType.WALL) {
                WallSegment seg = new WallSegment(openingStart.x,
                          openingStart.y, openingEnd.x, openingEnd.y, parentWall, true, true, true);
                splitWallSegmentByOpening(seg, opening);
                segmts.add(seg);
            }
            // The next plain piece starts where this opening ends, even for WALL openings.
            startX = openingEnd.x;
            startY = openingEnd.y;
            prevOpening = opening;
        }
        
        // The trailing piece is skipped when the wall has an opening at its end corner. If no
        // opening was inside the span, this is the only piece and it still gets the flags (true,
        // false).
        if (!WallSegment.isWallOpeningAtCorner(parentWall, false)) {
            segmts.add(new WallSegment(startX, startY, to.x, to.y, parentWall, true, false));
        }
        
        return segmts;
    }

    /**
     * Lists every wall of every other room that MathUtil.isOverlapped reports as overlapping the
     * given wall, scanning the whole plan each time.
     */
    private List<Wall> findCommonWalls(Wall wall) {
        if (wall == null)
            return null;
        List<Wall> commonWalls = new ArrayList<>();

        // The wall's parent is assumed to be a Room; its own walls are never compared with each
        // other.
        Room parentRoom = (Room) wall.modelParent;

        // check the walls of all the rooms in the plan
        for (Room room : plan.getRooms()) {
            // skip the host/parent room of the wall.
            if (room == parentRoom) {
                continue;
            }
            for (Wall w : room.getWalls()) {
                // Walls of Area rooms are included as well.
                if (MathUtil.isOverlapped(wall, w)) {
                    commonWalls.add(w);
                }
            }
           
        }

        return commonWalls;
    }

    /**
     * Builds the geometry for one opening segment: an optional wall block below the opening with
     * its baseboard, the opening frame, and an optional header up to the wall top. WALL-type
     * openings produce nothing.
     */
    private void splitWallSegmentByOpening(WallSegment seg, Opening opening) {
        if (opening.getOpeningType() == Opening.OpeningType.WALL)
            return;
        Wall parentWall = (Wall) seg.modelParent;
        Rectangle r = plan.getDrawingBounds();    
        // 3 - 2     7 - 6     3 - 2
        // |   |     |   |     |   |
        // 0 _ 1     4 - 5     0 _ 1
        List<Point3D> array = new ArrayList<>();
        // Same four-corner footprint as a plain slab, taken from both offset lines of the opening
        // segment.
        array.add(MathUtil.pointToNumber3d(seg.getOffsetMinusLine().x, seg.getOffsetMinusLine().y, r));
        array.add(MathUtil.pointToNumber3d(seg.getOffsetMinusLine().x1, seg.getOffsetMinusLine().y1, r));
        array.add(MathUtil.pointToNumber3d(seg.getOffsetPlusLine().x1, seg.getOffsetPlusLine().y1, r));
        array.add(MathUtil.pointToNumber3d(seg.getOffsetPlusLine().x, seg.getOffsetPlusLine().y, r));

        // Unlike the arc wall path, the heights here are not pulled in by 1.
        double offset = 0.0;

        if (opening.getOpeningType() == Opening.OpeningType.WINDOW || opening.getOpeningType() == Opening.OpeningType.RESIZABLE_WINDOW || opening.getOpeningType() == Opening.OpeningType.BAY_WINDOW) {
            offset = Constants.DEFAULT_WINDOW_OFF_THE_FLOOR_HEIGHT;
        }
        // A door at elevation 0, 80 high, in a 96-high wall gives a bottom of 0 and a top of 80.
        double elevation = offset + opening.getElevation();
        double bottomWallHt = elevation;
        double openingHt = elevation + opening.getHeight();
        // Windows that overflow the wall keep their sill and are cut to a 2-unit header; other
        // types move to the floor and are cut the same way.
        if (openingHt > parentWall.getHeight()) {
            if (opening.getOpeningType() == Opening.OpeningType.WINDOW || opening.getOpeningType() == Opening.OpeningType.RESIZABLE_WINDOW || opening.getOpeningType() == Opening.OpeningType.BAY_WINDOW) {
                openingHt = parentWall.getHeight() - 2.0;
            } else {
                bottomWallHt = 0.0;
                openingHt = parentWall.getHeight() - 2.0;
            }
        }
        // A negative elevation puts the opening on the floor at its own height.
        if (bottomWallHt < 0.0) {
            bottomWallHt = 0.0;
            openingHt = opening.getHeight();
        }
        // Material of the host segment's wall, shared by the blocks and by circular frames.
        String wallMatId = ((Wall) seg.modelParent).getMaterialId();

        Mesh mesh = null;
        // Both blocks are appended to one mesh with sides only (FRONT_AND_BACK_FACES_GENERATE_MASK).
        // If neither block is built, the mesh stays null.
        if (bottomWallHt > 2.0) {
            // The door example has a bottom of 0, so it gets no lower block and no baseboard under
            // it.
            mesh = generateCube(array, 0.0, bottomWallHt, wallMatId, null, parentWall.getBottomLeftReference(), Constants.FRONT_AND_BACK_FACES_GENERATE_MASK);
            
            //create baseboard below the opening.
            scene.addMesh(generateBaseboard(seg));
        }

        // generate the opening frame.
        generateOpeningFrame(array, bottomWallHt, openingHt, opening, wallMatId);

        if (openingHt < parentWall.getHeight()) {
            // The door example builds a header from 80 to 96 in the same mesh as any lower block.
            mesh = generateCube(array, openingHt, parentWall.getHeight(), wallMatId, mesh, parentWall.getBottomLeftReference(), Constants.FRONT_AND_BACK_FACES_GENERATE_MASK);
        }
        // Added even when both blocks were skipped and the mesh is still null.
        scene.addMesh(mesh);
    }
    
    //faceGenerationMask bits, faces are only added, never removed:
    //  0x1      FRONT_FACE_GENERATE_MASK, side along corners 0-1
    //  0x10     BACK_FACE_GENERATE_MASK, side along corners 2-3
    //  0x100    LEFT_FACE_GENERATE_MASK, end at corners 0-3
    //  0x1000   RIGHT_FACE_GENERATE_MASK, end at corners 1-2
    //  0x10000  TOP_FACE_GENERATE_MASK, top
    //  0x100000 BOTTOM_FACE_GENERATE_MASK, bottom
    private Mesh generateCube(List<Point3D> vertices, double base, double ht, String matId, Mesh mesh, Point3D parentLeftMostCorner, int faceGenerationMask) {
               
        // Turns a four-corner footprint into a box from base to ht, appending only the faces
        // selected by the mask to mesh (or to a new mesh). A footprint that is not exactly four
        // points returns the given mesh unchanged. Setting the material on a reused mesh replaces
        // its earlier material.
        if (vertices == null || vertices.size() != 4)
            return mesh;

        // With a reference corner, side UVs are measured from it so boxes along one run line up;
        // without one, each box is textured from its own corner.
        Point3D leftMostCorner = parentLeftMostCorner;
		// Point3D
        // 3 - 2     7 - 6    
        // |   |     |   |  
        // 0 _ 1     4 - 5  
    
        Point3D corner1  = vertices.get(0);
        Point3D corner2  = vertices.get(1);
        Point3D corner3  = vertices.get(2);
        Point3D corner4  = vertices.get(3);
        
        //each corner gives a base vertex and a top vertex
        Vertex v1 = new Vertex(corner1.x, corner1.y, base); 
        // Each corner gives a bottom and a top vertex: v1/v2 from corner 0, v3/v4 from corner 1,
        // v5/v6 from corner 2, v7/v8 from corner 3.
        Vertex v2 = new Vertex(corner1.x, corner1.y, ht); 
        Vertex v3 = new Vertex(corner2.x, corner2.y, base); 
        Vertex v4 = new Vertex(corner2.x, corner2.y, ht); 
        Vertex v5 = new Vertex(corner3.x, corner3.y, base); 
        Vertex v6 = new Vertex(corner3.x, corner3.y, ht); 
        Vertex v7 = new Vertex(corner4.x, corner4.y, base); 
        Vertex v8 = new Vertex(corner4.x, corner4.y, ht); 

        double cubeLength;
        double cubeWidth;
        // Without a reference the V extent is ht itself, so a box starting above the floor is
        // still textured from 0 to ht.
        double cubeHeight = ht;
        
        UV uva;
        UV uvb;
        UV uvc;
        UV uvd;
        
        // Local UVs run from 0 to length along the wall and from 0 to height up, each scaled by
        // the wall tiling settings.
        if (leftMostCorner == null) {
            cubeLength = MathUtil.getDistance(v1, v3);
           
            uva = new UV(0.0, 0.0);
            uvb = new UV(0.0, cubeHeight * UVSettings.VTile_Wall);
            uvc = new UV(cubeLength * UVSettings.UTile_Wall, cubeHeight * UVSettings.VTile_Wall);
            uvd = new UV(cubeLength * UVSettings.UTile_Wall, 0.0);
        } else {
            //UVs measured from the reference corner so adjacent walls line up
            double xyBottomLeftFromCorner = MathUtil.getDistance(new Point(leftMostCorner.x, leftMostCorner.y), new Point(v1.x, v1.y));
            // With a reference, u is the flat distance from the reference to each corner and v is
            // the actual height. For reference (0,0), corners (10,0) and (14,0) and heights 0 to
            // 96, u runs 10 to 14 and v runs 0 to 96, before tiling.
            double zBottomLeftFromCorner = v1.z;

            double xyTopRightFromCorner = MathUtil.getDistance(new Point(leftMostCorner.x, leftMostCorner.y), new Point(v4.x, v4.y));
            double zTopRightFromCorner = v4.z;

            double uvBottomLeftX = xyBottomLeftFromCorner;
            double uvBottomLeftY = zBottomLeftFromCorner;
            double uvTopRightX = xyTopRightFromCorner;
            double uvTopRightY = zTopRightFromCorner;

            // Distances are unsigned, so a corner on either side of the reference gets a positive
            // u; the same four UVs are reused for all four side faces.
            uva = new UV(uvBottomLeftX * UVSettings.UTile_Wall, uvBottomLeftY * UVSettings.VTile_Wall); //bottom left
            uvb = new UV(uvBottomLeftX * UVSettings.UTile_Wall, uvTopRightY * UVSettings.VTile_Wall); //top left
            uvc = new UV(uvTopRightX * UVSettings.UTile_Wall, uvTopRightY * UVSettings.VTile_Wall); //top right
            uvd = new UV(uvTopRightX * UVSettings.UTile_Wall, uvBottomLeftY * UVSettings.VTile_Wall); //bottom right
        }

        // Passing an existing mesh lets callers collect many boxes in one mesh.
        if (mesh == null) {
            mesh = new Mesh();
        }
        mesh.setMaterialId(matId);
        
        int fmask = faceGenerationMask;
                  
        //faces
        if ((fmask & Constants.FRONT_FACE_GENERATE_MASK) == Constants.FRONT_FACE_GENERATE_MASK) {
            // Each side face is two triangles; its normal comes from three of its vertices, with a
            // vertex from the opposite side as the fourth argument.
            Normal normal1 = MathUtil.getNormal(v1, v3, v2, new Point3D(v5.x, v5.y, v5.z));
            mesh.addFace(new Face(v1, v3, v2, uva, uvd, uvb, normal1));
            mesh.addFace(new Face(v2, v3, v4, uvb, uvd, uvc, normal1));
        }

        if ((fmask & Constants.BACK_FACE_GENERATE_MASK) == Constants.BACK_FACE_GENERATE_MASK) {
            // Back side along corners 2 and 3.
            Normal normal2 = MathUtil.getNormal(v5, v7, v6, new Point3D(v1.x, v1.y, v1.z));
            mesh.addFace(new Face(v5, v7, v6, uva, uvd, uvb, normal2));
            mesh.addFace(new Face(v6, v7, v8, uvb, uvd, uvc, normal2));
        }

        if ((fmask & Constants.LEFT_FACE_GENERATE_MASK) == Constants.LEFT_FACE_GENERATE_MASK) {
            // End face at corners 0 and 3.
            Normal normal3 = MathUtil.getNormal(v1, v2, v7, new Point3D(v3.x, v3.y, v3.z));
            mesh.addFace(new Face(v1, v2, v7, uva, uvd, uvb, normal3));
            mesh.addFace(new Face(v2, v8, v7, uvb, uvd, uvc, normal3));
        }

        if ((fmask & Constants.RIGHT_FACE_GENERATE_MASK) == Constants.RIGHT_FACE_GENERATE_MASK) {
            // End face at corners 1 and 2.
            Normal normal4 = MathUtil.getNormal(v3, v5, v4, new Point3D(v1.x, v1.y, v1.z));
            mesh.addFace(new Face(v3, v5, v4, uva, uvd, uvb, normal4));
            mesh.addFace(new Face(v4, v5, v6, uvb, uvd, uvc, normal4));
        }
              
        //get uv's for top and bottom
        cubeLength = MathUtil.getDistance(v1, v3);
        // Top and bottom UVs cover the footprint's length (corner 0 to 1) by its width (corner 0
        // to 3), unaffected by the reference corner.
        cubeWidth = MathUtil.getDistance(v1, v7);
           
        uva = new UV(0.0, 0.0);
        uvb = new UV(0.0, cubeWidth * UVSettings.VTile_Wall);
        uvc = new UV(cubeLength * UVSettings.UTile_Wall , cubeWidth * UVSettings.VTile_Wall );
        uvd = new UV(cubeLength * UVSettings.UTile_Wall, 0.0);
        
        //faces
        if ((fmask & Constants.BOTTOM_FACE_GENERATE_MASK) == Constants.BOTTOM_FACE_GENERATE_MASK) {
            // Bottom at base height, facing down.
            mesh.addFace(new Face(v1, v3, v7, uva, uvd, uvb, DOWN));
            mesh.addFace(new Face(v7, v3, v5, uvb, uvd, uvc, DOWN));
        }

        if ((fmask & Constants.TOP_FACE_GENERATE_MASK) == Constants.TOP_FACE_GENERATE_MASK) {
            // Top at ht, facing up.
            mesh.addFace(new Face(v2, v4, v8, uva, uvd, uvb, UP));
            mesh.addFace(new Face(v8, v4, v6, uvb, uvd, uvc, UP));
        }
        return mesh;

    }

    /**
     * Builds the floor plane through the room's unextended outer corners. For each other room that
     * MathUtil.isContained reports as containing this one, the plane is raised by
     * DEFAULT_FLOORING_LIFT_OFF; two such rooms raise it by twice that amount.
     */
    private Mesh generateFloor(Room room) {
        int zIndex = 0;
        for (Room r : plan.getRooms()) {
            if (room == r)
                continue;
            // each containment match raises the floor plane by 0.1
            if (MathUtil.isContained(room, r)) {
                zIndex++;
            }
        }
        List<Point> pts = getRoomExternalCorners(room, false);
        // The corner list may be null; it is passed to GraphicUtil.generatePlane as it is.
        return GraphicUtil.generatePlane(pts, room.getFloor().getMaterialId(), zIndex * Constants.DEFAULT_FLOORING_LIFT_OFF, UP, plan);
    }

    /**
     * Builds a ceiling slab only for rooms that no other room contains: an underside at the plan's
     * wall height, a top one ceiling thickness higher, and a vertical border strip along each
     * outline edge. Returns null for contained rooms or when no corners are found.
     */
    private Mesh generateCeiling(Room room) {
        int zIndex = 0;
        for (Room r : plan.getRooms()) {
            if (room == r)
                continue;
            if (MathUtil.isContained(room, r)) {
                zIndex++;
            }
        }
        // only create a ceiling when there is no containment match
        if (zIndex == 0) {
            // One mesh collects both planes and the border faces under the ceiling material.
            Mesh mesh = new Mesh();
            mesh.setMaterialId(room.getCeiling().getMaterialId());
            
            // The same unextended corners as the floor, so the ceiling sits directly over it.
            List<Point> roomCorners = getRoomExternalCorners(room, false);
            if (roomCorners == null || roomCorners.isEmpty()) {
                return null;
            }
            
            // Generate the bottom plane.
            Mesh bottomPlaneMesh = GraphicUtil.generatePlane(roomCorners,
                    room.getCeiling().getMaterialId(), plan.getWallHeight(), DOWN, plan);
            // The underside faces down at the plan's wall height, the same for every room whatever
            // its own wall heights.
            mesh.addMesh(bottomPlaneMesh);   

            // generate the top plane
            Mesh topPlaneMesh = GraphicUtil.generatePlane(roomCorners,
                    room.getCeiling().getMaterialId(), plan.getWallHeight() + Constants.DEFAULT_CEILING_THICKNESS, UP, plan);
            // The top plane faces up, one DEFAULT_CEILING_THICKNESS above the underside.
            mesh.addMesh(topPlaneMesh);
           
            // generate the border of the roof tile.
            for (int i = 0; i < roomCorners.size(); i++) {
                Point roomCorner1 = roomCorners.get(i);
                // The last corner joins back to the first, so a room with n corners gets n border
                // strips.
                Point roomCorner2 = roomCorners.get(i + 1 == roomCorners.size() ? 0 : i + 1);

                Point3D roomCorner13D = MathUtil.pointToNumber3d(roomCorner1.x, roomCorner1.y, plan.getDrawingBounds());
                Point3D roomCorner23D = MathUtil.pointToNumber3d(roomCorner2.x, roomCorner2.y, plan.getDrawingBounds());

                // Border vertices use the same drawing-bound conversion as the planes, so the
                // strips meet their edges.
                Vertex v1Bottom = new Vertex(roomCorner13D.x, roomCorner13D.y, plan.getWallHeight());
                Vertex v2Bottom = new Vertex(roomCorner23D.x, roomCorner23D.y, plan.getWallHeight());
                Vertex v1Top = new Vertex(v1Bottom.x, v1Bottom.y, v1Bottom.z + Constants.DEFAULT_CEILING_THICKNESS);
                Vertex v2Top = new Vertex(v2Bottom.x, v2Bottom.y, v2Bottom.z + Constants.DEFAULT_CEILING_THICKNESS);
   
                // The normal comes from the strip's own triangle; null is passed as the fourth
                // argument.
                Normal normal1 = MathUtil.getNormal(v1Bottom, v1Top, v2Top, null);    
                // Each strip is mapped to the unit UV square regardless of edge length.
                mesh.addFace(new Face(v1Bottom, v1Top, v2Top, new UV(0.0, 0.0), new UV(0.0, 1.0),
                        new UV(1.0, 1.0), normal1));
                mesh.addFace(new Face(v1Bottom, v2Top, v2Bottom, new UV(0.0, 0.0), new UV(1.0, 1.0),
                        new UV(1.0, 0.0), normal1));
            }

            return mesh;
        } else {
            return null;
        }
    }
}
