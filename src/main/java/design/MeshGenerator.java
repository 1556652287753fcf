/*
 * Offers only static methods around one private static Scene, shared by all callers. Creating an
 * instance adds no state, and every method as shown returns null.
 */
package design;

import java.util.List;

import unnamed.LightPortal;
import unnamed.Mesh;
import unnamed.Point3D;
import unnamed.Scene;

public final class MeshGenerator {

	private static Scene dffScene;

	public MeshGenerator() {
	}

	public static List<Mesh> generateMeshes(String verticesFile) {
		return null;
	}

	public static List<LightPortal> getLightPortals() {
		return null;
	}

	public static Scene buildScene(String verticesFile) {
		return null;
	}

	/**
	 * Adds a useAsMainScene flag to the one-argument form's path.
	 */
	public static Scene buildScene(String verticesFile, boolean useAsMainScene) {
		return null;
	}

	public static Point3D GetCenterOfTheScene() {
		return null;
	}

    public static List<Mesh> generateASampleBox() {
		return null;
	}
}
