package com.evrinex.dragonfly.design;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.evrinex.dragonfly.design.model.Cabinet;
import com.evrinex.dragonfly.design.util.Constants;
import com.evrinex.dragonfly.design.model.ContentObject;
import com.evrinex.dragonfly.design.util.DfVector2D;
import com.evrinex.dragonfly.design.util.MathUtil;
import com.evrinex.dragonfly.design.geometry.Face;
import com.evrinex.dragonfly.design.model.Floorplan;
import com.evrinex.dragonfly.design.geometry.Mesh;
import com.evrinex.dragonfly.design.geometry.Normal;
import com.evrinex.dragonfly.design.util.Point;
import com.evrinex.dragonfly.design.util.Point3D;
import com.evrinex.dragonfly.design.model.Room;
import com.evrinex.dragonfly.design.geometry.Scene;
import com.evrinex.dragonfly.design.geometry.UV;
import com.evrinex.dragonfly.design.geometry.Vertex;

/**
 * Builds one countertop mesh per cabinet chain from the contour traced through connected cabinets.
 */
public class CounterTopMeshGenerator {

    /**
     * Builds the countertop meshes of the room and adds them to the scene.
     */
    public static void generateCounterTopMeshData(Room room, Floorplan floorplan, Scene scene) {
        // With no countertops, nothing is added to the scene.
        List<Cabinet> countertopsWithoutDeps = floorplan.getCountertopsWithoutDeps(room);
        if (countertopsWithoutDeps == null || countertopsWithoutDeps.isEmpty())
            return;
        Map<String, List<Point>> contoursForCountertop = new HashMap<>();
        Map<String, String> materialForCountertop = new HashMap<>();
        // Shared across all chains, so a cabinet already traced from an earlier start gives an
        // empty contour, which the size check below then drops.
        Set<String> visitedIds = new HashSet<>();

        Iterator<Cabinet> iterator = countertopsWithoutDeps.iterator();
        while (iterator.hasNext()) {
            Cabinet cabinet = iterator.next();

            Point begin = cabinet.getBeginPoint();
            DfVector2D vector = begin.getVector(cabinet.getEndPoint()).convertToUnitVector();
            DfVector2D offsetVector = vector.getParallelUnitVector();
            // The start point is the cabinet's begin point moved along offsetVector by
            // OFFSET_ROUNDING times the widest width in the left chain.
            double maxCounterTopDepth = CounterTopMeshGenerator.getMaxCountertopDepthInChain(cabinet);

            addContourForCabinet(floorplan, visitedIds, contoursForCountertop, cabinet.getId(), cabinet,
                    begin.add(offsetVector.multipleBy(Constants.OFFSET_ROUNDING * maxCounterTopDepth)));
            materialForCountertop.put(cabinet.getId(), cabinet.getCountertopMaterialID());
        }

        List<Mesh> countertopMeshes = new ArrayList<>();
        // HashMap order, so mesh order in the scene does not follow cabinet order.
        for (String countertopId : contoursForCountertop.keySet()) {
            List<Point> contourpath = contoursForCountertop.get(countertopId);

            if (contourpath.size() < 3) {// Skip if count is less than 3, can't form a polygon object
                continue;
            }

            // Layout: index i holds contour point i, and index i + pointsSize holds the same point
            // raised by the nosing height; 4 points give 8 entries.
            int pointsSize = contourpath.size();

            // Contour points first, then the same points raised by the nosing height
            Point3D[] countertopSurfacePoints = new Point3D[2 * pointsSize];

            for (int pointIndex = 0; pointIndex < pointsSize; pointIndex++) {
                Point point = contourpath.get(pointIndex);
                // A null cabinet maps the plan point straight to (x, y, 0).
                Point3D number3D = pointToNumber3D(point, null, floorplan);
                countertopSurfacePoints[pointIndex] = new Point3D(number3D.x, number3D.y, number3D.z,
                        Mesh.REFID_NULL_CABINETFACE, Constants.REFID_NULL_FINISH, Constants.COUNTERTOP_MIN_Z,
                        Constants.COUNTERTOP_MAX_Z);

                // Building countertop sidewall
                countertopSurfacePoints[pointIndex + pointsSize] = new Point3D(number3D.x, number3D.y,
                        number3D.z + Constants.COUNTERTOP_NOSING_HEIGHT, Mesh.REFID_NULL_CABINETFACE,
                        Constants.REFID_NULL_FINISH, Constants.COUNTERTOP_MIN_Z, Constants.COUNTERTOP_MAX_Z);

            }

            // Add a triangle mesh and vertices
            List<Vertex> vertices = new ArrayList<>();
            for (int i = 0; i < 2 * pointsSize; i++) {
                Point3D bottom = countertopSurfacePoints[i];
                // Ids equal list positions because the size is read before each add.
                Vertex vertexBottom = new Vertex(vertices.size(), bottom, Vertex.createDefaultNormal(), bottom);
                vertices.add(vertexBottom);
            }
            Mesh countertopMesh = new Mesh(countertopId, vertices);
            countertopMesh.setMaterialId(materialForCountertop.get(countertopId));

            // The last 'pointsSize' vertices are for the counter top side wall elevation
            for (int i = 0; i < pointsSize; i++) {
                int next = (i + 1) % pointsSize;
                // Side wall quad as two triangles
                Cabinet.addTriangle(countertopMesh, vertices.get(pointsSize + i), vertices.get(pointsSize + next),
                        vertices.get(next));
                // Quads join point i and the next point, the last joining back to point 0; 4 points
                // give 4 quads, that is 8 triangles.
                Cabinet.addTriangle(countertopMesh, vertices.get(pointsSize + i), vertices.get(next), vertices.get(i));
            }

            // Top face
            // Ear clipping also covers a non-convex contour, such as that of two cabinets at an angle.
            // triangulatePolygon takes the other winding, so it gets the contour reversed, and each
            // triangle is mapped back and turned the contour's way.
            List<Point> reversedContour = new ArrayList<>(contourpath);
            Collections.reverse(reversedContour);
            List<Integer> topTriangles = MathUtil.triangulatePolygon(reversedContour);
            for (int i = 0; i + 2 < topTriangles.size(); i += 3) {
                Cabinet.addTriangle(countertopMesh, vertices.get(pointsSize - 1 - topTriangles.get(i + 2)),
                        vertices.get(pointsSize - 1 - topTriangles.get(i + 1)), vertices.get(pointsSize - 1 - topTriangles.get(i)));
            }

            countertopMeshes.add(countertopMesh);
        }

        for (Mesh countertopMesh : countertopMeshes) {
            scene.addMesh(countertopMesh);
        }
    }

    /**
     * This is recursive method to find a counter top width
     */
    static double getMaxCountertopDepthInChain(Cabinet cabinet) {
        return getMaxCountertopDepthInChain(cabinet, new HashSet<>());
    }

    private static double getMaxCountertopDepthInChain(Cabinet cabinet, Set<String> seenIds) {
        seenIds.add(cabinet.getId());
        // Follows left links, returning the largest width seen; it stops at no left id, a null
        // left item, a left item already seen, or a left item whose own left link points back
        // to this cabinet.
        if (cabinet.getPrevCabinetID() != null) {
            Cabinet lcabinet = cabinet.getPreviousCabinet();
            // Complete the loop, we are back to the start of the counter top
            if (lcabinet == null || cabinet.getId().equals(lcabinet.getPrevCabinetID())
                    || seenIds.contains(lcabinet.getId())) {
                return cabinet.getWidth();
            } else {
                return Math.max(cabinet.getWidth(), getMaxCountertopDepthInChain(lcabinet, seenIds));
            }
        }
        return cabinet.getWidth();
    }

    static void addQuadrangleFace(Point3D p0, Point3D p1, Point3D p2, Point3D p3, UV uv0, UV uv1, UV uv2, UV uv3,
            Normal normal, Mesh countertopMesh) {

        // The quadrangle p0, p1, p2, p3 becomes two triangles split along p0-p2; vertex ids
        // continue from the mesh's current count.
        Vertex v0 = new Vertex(countertopMesh.getVertexCount(), p0, normal, uv0);
        countertopMesh.getVertices().add(v0);
        Vertex v1 = new Vertex(countertopMesh.getVertexCount(), p1, normal, uv1);
        countertopMesh.getVertices().add(v1);
        Vertex v2 = new Vertex(countertopMesh.getVertexCount(), p2, normal, uv2);
        countertopMesh.getVertices().add(v2);
        Vertex v3 = new Vertex(countertopMesh.getVertexCount(), p3, normal, uv3);
        countertopMesh.getVertices().add(v3);

        countertopMesh.addFace(new Face(v0, v1, v2, uv0, uv1, uv2, normal));
        countertopMesh.addFace(new Face(v0, v2, v3, uv0, uv2, uv3, normal));

    }

    static Point3D pointToNumber3D(Point point, Cabinet cabinet, Floorplan floorplan) {
        // Without a cabinet or its floor plan, the point lies at height 0; otherwise plan Y
        // becomes Z and the cabinet elevation becomes Y.
        if (cabinet == null)
            return new Point3D(point.getX(), point.getY(), 0);
        double px = point.getX();
        double py = point.getY();

        if (((Room) cabinet.modelParent).getFloorPlan() == null)
            return new Point3D(point.getX(), point.getY(), 0);

        // The plan Y becomes Z and the cabinet elevation becomes Y
        double x1 = px;
        double z1 = py;
        double y1 = cabinet.getElevation();

        return new Point3D(x1, y1, z1);
    }

    static List<Point> getContourForCabinet(Cabinet cabinet, Set<String> visitedIds, Floorplan floorplan, Point offsetPoint,
            double maxCounterTopDepth) {
        // Points come in order: outer path, begin path, closing point, then the right chain, then
        // the left chain.
        List<Point> curAll = new ArrayList<>();

        // Skip cabinets that are not connected to any other cabinet
        if (cabinet.getNextCabinetID() == null //
                && cabinet.getPrevCabinetID() == null) {
            return curAll;
        }

        if (visitedIds.contains(cabinet.getId()))
            return curAll;
        // Marked before recursing, so a cabinet cycle ends instead of looping.
        visitedIds.add(cabinet.getId());

        Point endPathPoint = offsetPoint;

        List<Point> outPath = CounterTopMeshGenerator.getOuterPathAsPoints(cabinet, maxCounterTopDepth);
        if (outPath != null)
            curAll.addAll(outPath);
        List<Point> beginPath = CounterTopMeshGenerator.getBeginPathAsPoints(cabinet, 0);
        if (beginPath != null)
            curAll.addAll(beginPath);

        boolean hasBeginPath = beginPath != null && !beginPath.isEmpty();
        if (hasBeginPath) {
            DfVector2D vectorToClose = beginPath.get(beginPath.size() - 1).getVector(endPathPoint);
            // The closing point is added only when it is more than 0.1 from the last begin-path
            // point, which avoids a near-duplicate vertex.
            if (vectorToClose.length() > 0.1)
                curAll.add(endPathPoint);
        }

        // Iterate to the right cabinet
        if (cabinet.getNextCabinetID() != null) {
            Cabinet rdi = cabinet.getNextCabinet();
            if (rdi != null && !visitedIds.contains(rdi.getId())) {
                List<Point> ccur = CounterTopMeshGenerator.getContourForCabinet(rdi, visitedIds, floorplan, endPathPoint,
                        maxCounterTopDepth);
                curAll.addAll(ccur);
            }
        }

        // Iterate to the left cabinet
        if (cabinet.getPrevCabinetID() != null) {
            Cabinet ldi = cabinet.getPreviousCabinet();
            if (ldi != null && !visitedIds.contains(ldi.getId())) {
                // The left chain starts from the first begin-path point when there is one,
                // otherwise from the same offset point.
                Point leftStartPoint = hasBeginPath ? beginPath.get(0) : endPathPoint;
                List<Point> ccur = CounterTopMeshGenerator.getContourForCabinet(ldi, visitedIds, floorplan, leftStartPoint,
                        maxCounterTopDepth);
                curAll.addAll(ccur);
            }
        }

        return curAll;
    }

    static void addContourForCabinet(Floorplan floorplan, Set<String> visitedIds, Map<String, List<Point>> genCounterTopContours,
            String contourId, Cabinet cabinet, Point startPoint) {
        // Only generate contour when it is not covered
        List<Point> contourPoint = CounterTopMeshGenerator.getContourForCabinet(cabinet, visitedIds, floorplan, startPoint,
                CounterTopMeshGenerator.getMaxCountertopDepthInChain(cabinet));
        // Empty contours are stored too, and a repeated id replaces the earlier contour.
        genCounterTopContours.put(contourId, contourPoint);
    }

    static Point getCenterPoint(ContentObject contentObject, double offset) {
        Point begin = contentObject.getBeginPoint();
        Point end = contentObject.getEndPoint();
        DfVector2D direction = begin.getVector(end);
        // For begin (0,0) and end (10,0) the center is (5,0), which is then moved offset units
        // along the unit vector from getParallelUnitVector.
        Point center = begin.add(direction.multipleBy(0.5));
        // Move the center away from the object's axis by the given offset
        return center.add(direction.convertToUnitVector().getParallelUnitVector().multipleBy(offset));
    }

    static List<Point> getBeginPathAsPoints(Cabinet cabinet, double offset) {
        // Null, not empty, when the cabinet has no begin opening; callers check for null.
        if (!cabinet.hasBeginOpening())
            return null;
        return cabinet.getContour(Cabinet.CONTOUR_CUT_BEGIN_OPENING, offset);
    }

    static List<Point> getOuterPathAsPoints(Cabinet cabinet, double offset) {
        // Gated on the end opening, not on a separate outer-path test.
        if (!cabinet.hasEndOpening())
            return null;
        return cabinet.getContour(Cabinet.CONTOUR_CUT_COUNTERTOP_OUTER, offset);
    }

    static List<Point> getEndPathAsPoints(Cabinet cabinet, double offset) {
        if (!cabinet.hasEndOpening())
            return null;
        return cabinet.getContour(Cabinet.CONTOUR_CUT_END_OPENING, offset);
    }

    static List<Point> getInnerPathAsPoints(Cabinet cabinet, double offset) {
        if (!Cabinet.isCornerBaseCabinet(cabinet))
            return null;
        return cabinet.getContour(Cabinet.CONTOUR_CUT_COUNTERTOP_INNER, offset);
    }
}
