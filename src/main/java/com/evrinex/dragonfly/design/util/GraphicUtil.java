/*
 * Builds flat horizontal meshes from 2D boundary polygons and checks wall segments for a nonzero
 * length, relying on MathUtil for triangulation, 2D-to-3D conversion and distance. generatePlane
 * triangulates the polygon, converts each boundary point using the floor plan's drawing bounds,
 * and then emits one face for each index triple at the given height.
 */
package com.evrinex.dragonfly.design.util;

import com.evrinex.dragonfly.design.geometry.Face;
import com.evrinex.dragonfly.design.geometry.Mesh;
import com.evrinex.dragonfly.design.geometry.Normal;
import com.evrinex.dragonfly.design.geometry.UV;
import com.evrinex.dragonfly.design.geometry.Vertex;
import com.evrinex.dragonfly.design.model.Floorplan;
import com.evrinex.dragonfly.design.model.WallSegment;

import java.util.ArrayList;
import java.util.List;

public class GraphicUtil {
	
	public static Mesh generatePlane(List<Point> boundaryVertices, String materialId, double height, Normal normal, Floorplan floorPlan) {

		if (boundaryVertices == null) {
			return null;
		}
		
		List<Integer> trianglePoints = MathUtil.triangulatePolygon(boundaryVertices);

		List<Point3D> threeDVertices = new ArrayList<Point3D>();

		// Starting at Integer.MAX_VALUE lets the first point replace both values. x and y minima
		// are tracked separately, so the corner may not be a vertex: (10,5) and (3,8) give (3,5).
		Point bottomLeft = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
		
		for (Point pt : boundaryVertices) {

			threeDVertices.add(MathUtil.pointToNumber3d(pt.x, pt.y,
					floorPlan.getDrawingBounds()));
			
			if(pt.x < bottomLeft.x) {
				bottomLeft.x = pt.x;
			}

			if(pt.y < bottomLeft.y) {
				bottomLeft.y = pt.y;
			}
			
		}

		Point3D origin = MathUtil.pointToNumber3d(bottomLeft.x, bottomLeft.y,
				floorPlan.getDrawingBounds());

		Mesh floorMesh = new Mesh();
		floorMesh.setMaterialId(materialId);

		// Stopping at size minus two keeps index plus two in range. With 7 indices, starts 0 and 3
		// run and the leftover index 6 is dropped.
		for (int index = 0; index < trianglePoints.size() - 2; index += 3) {

			Point3D coords1 = threeDVertices.get(trianglePoints.get(index));
			Point3D coords2 = threeDVertices.get(trianglePoints.get(index + 1));
			Point3D coords3 = threeDVertices.get(trianglePoints.get(index + 2));

			Vertex vertex1 = new Vertex(coords1.x, coords1.y, height);
			Vertex vertex2 = new Vertex(coords2.x, coords2.y, height);
			Vertex vertex3 = new Vertex(coords3.x, coords3.y, height);
			
			// UVs are absolute distances from the converted minimum corner, so textures are laid
			// out in 3D units from that corner.
			UV uv1 = new UV(Math.abs(coords1.x - origin.x), Math.abs(coords1.y - origin.y));
			UV uv2 = new UV(Math.abs(coords2.x - origin.x), Math.abs(coords2.y - origin.y));
			UV uv3 = new UV(Math.abs(coords3.x - origin.x), Math.abs(coords3.y - origin.y));
			
			floorMesh.addFace(new Face(vertex1, vertex2, vertex3, uv1, uv2, uv3, normal));
		}

		return floorMesh;
		
	}
	
	public static boolean validateWallSegment(WallSegment wallSeg){
		
		if(wallSeg == null ){
			return false;
		}
		
		double lineLength = MathUtil.checkForZero(MathUtil.getDistance(wallSeg.getFromPoint(),wallSeg.getToPoint()));

		// Written as a negation, so a NaN length also fails.
		if(!(lineLength > 0)){
			return false;
		}
		
		return true;
	}	
}
