/*
 * Declares a final class that holds a Floorplan, a Scene and a roof flag, together with
 * package-private steps over rooms, walls, wall segments, openings and point lists, plus two
 * shared normals. As shown, the constructor assigns no field, buildSceneGraph returns null, and
 * every other step returns null or false or has an empty body, so the steps impose no call order
 * on each other.
 */
package design;

import java.util.List;

import unnamed.ArcWall;
import unnamed.Floorplan;
import unnamed.Mesh;
import unnamed.Normal;
import unnamed.Opening;
import unnamed.Point;
import unnamed.Point3D;
import unnamed.Room;
import unnamed.Scene;
import unnamed.Wall;
import unnamed.WallSegment;

public final class DffSceneGraphBuilder {
	private Floorplan plan;
	private Scene scene;
	private boolean generateRoof;

	/**
	 * Public, static and not final, so every instance shares it, any class can reassign it, and it
	 * stays null until some code assigns it.
	 */
	public static Normal UP;
	public static Normal DOWN;

	public DffSceneGraphBuilder(Floorplan plan) {
	}

	public Scene buildSceneGraph(boolean generateRoof) {
		return null;
	}

	void generateRoomMesh(Room room) {
	}

	void createLightPortals(Room room) {
	}

	void createWallSegments(Room room, List<WallSegment> segments) {
	}
	/**
	 * Static, so it can run without a builder and cannot read plan, scene or generateRoof.
	 */
	static boolean validateWallSegment(WallSegment segment) {
		return false;
	}
	void generateWallSegmentMesh(WallSegment segment) {
	}
	Mesh generateBaseboard(WallSegment segment) {
		return null;
	}
	/**
	 * Takes a point list rather than a WallSegment, as the one-argument overload does.
	 */
	Mesh generateBaseboard(List<Point> corners, double height, String name, Mesh vertexColorMesh, Point3D startPoint, int textureColorIndex) {
		return null;
	}
	/**
	 * Takes the same parameters in the same order as the six-argument overload, with extent and
	 * offsetLength appended.
	 */
	Mesh generateBaseboard(List<Point> corners, double height, String name, Mesh vertexColorMesh, Point3D startPoint, int textureColorIndex, double extent, double offsetLength) {
		return null;
	}
	void generateArcWallMesh(ArcWall wall) {
	}
	void generateOpeningFrame(List<Point3D> startPoint, double epsilon, double wallThickness, Opening opening, String name) {
	}
	List<Point> getRoomExternalCorners(Room room, boolean generateRoof) {
		return null;
	}
	List<WallSegment> splitWall(Wall wall) {
		return null;
	}
	List<WallSegment> splitWallNormally(Wall wall) {
		return null;
	}
	List<WallSegment> splitWallByOpenings(Wall wall, List<Opening> openings) {
		return null;
	}
	List<WallSegment> splitWallSegmentByOpenings(WallSegment wallSegment, List<Opening> openings) {
		return null;
	}
	List<WallSegment> splitByOpenings(Point start, Point end, Wall wall, List<Opening> openings) {
		return null;
	}
	List<Wall> findCommonWalls(Wall wall) {
		return null;
	}
	void splitWallSegmentByOpening(WallSegment wallSegment, Opening opening) {
	}

	Mesh generateCube(List<Point3D> cornerLocations, double z_in_m, double wallDepth_in_m, String name, Mesh vertexColorMesh, Point3D startPoint, int textureColorIndex) {
		return null;
	}

	Mesh generateFloor(Room room) {
		return null;
	}

	Mesh generateCeiling(Room room) {
		return null;
	}

	Mesh generatePlane(List<Point> roomCorners, String name, double z, Normal normal) {
		return null;
	}
}
