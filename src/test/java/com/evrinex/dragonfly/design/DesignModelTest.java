/*
 * Reads one DFF fixture from disk on each use and runs it through Deserializer,
 * DffSceneGraphBuilder, MeshGenerator and ContentDeserializer. Some tests edit the fixture text
 * with replace before parsing, so the replaced attribute strings must appear in the file exactly
 * as written. The countertop test checks geometry without any fixed coordinates. It compares the
 * shoelace area of the outline vertices with the summed triangle areas of the top faces.
 */
package com.evrinex.dragonfly.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evrinex.dragonfly.design.geometry.Face;
import com.evrinex.dragonfly.design.geometry.Mesh;
import com.evrinex.dragonfly.design.geometry.Scene;
import com.evrinex.dragonfly.design.geometry.Vertex;
import com.evrinex.dragonfly.design.model.Cabinet;
import com.evrinex.dragonfly.design.model.ContentItem;
import com.evrinex.dragonfly.design.model.Floorplan;
import com.evrinex.dragonfly.design.model.Room;
import com.evrinex.dragonfly.framework.raas.data.ucd.LightPortal;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The design model on a DFF made for it (src/test/resources/design/two-rooms.dff): a kitchen with a window,
 * two linked base cabinets under one countertop and a pendant light, and a living room with a door.
 */
public class DesignModelTest {

	/**
	 * A relative path, resolved against the working directory, so the tests must run from the
	 * project root.
	 */
	private static final String DFF_FILE = "src/test/resources/design/two-rooms.dff";

	private static String dff() throws Exception {
		return new String(Files.readAllBytes(Paths.get(DFF_FILE)), StandardCharsets.UTF_8);
	}

	@Test
	public void deserializerReadsTheFloorPlanAndRejectsBrokenOnes() throws Exception {
		Floorplan plan = Deserializer.deserialize(dff());
		assertTrue(plan.isValid());
		assertEquals(2, plan.getRooms().size());
		Room kitchen = plan.getRoom(0);
		assertEquals("Kitchen", kitchen.getId());
		assertEquals(4, kitchen.getWalls().size());
		assertEquals("K1", kitchen.getOpenings().get(0).getHostWall().getId());
		assertEquals("floor-oak", kitchen.getFloor().getMaterialId());
		Cabinet first = kitchen.getCabinetById("Cabinet_1");
		// The link between cabinets must be the very Cabinet_2 instance the room holds, not a
		// copy.
		assertSame(kitchen.getCabinetById("Cabinet_2"), first.getNextCabinet());
		assertEquals(3, kitchen.getContentItems().size());
		assertEquals("L1", plan.getRoom(1).getOpenings().get(0).getHostWall().getId());

		// Truncated XML yields null rather than an exception, while a well-formed plan with only
		// this id parses but is not valid.
		assertNull(Deserializer.deserialize("<FloorPlan id=\"p\"><Room id=\"R\">"));
		assertFalse(Deserializer.deserialize("<FloorPlan id=\"_-ab:design\"/>").isValid());
	}

	@Test
	public void scalaCallMockBuildsMeshesCountertopAndLightPortals() throws Exception {
		// Fills MeshGenerator's light portals, which the static getLightPortals call then reads.
		ScalaCallMock.main(new String[] { DFF_FILE });
		List<String> portals = new ArrayList<String>();
		for (LightPortal portal : MeshGenerator.getLightPortals()) {
			portals.add(portal.getPortalName() + ":" + portal.getWidth() + "x" + portal.getLength());
		}
		// Each portal is written as name:widthxlength, in the order MeshGenerator returns them.
		assertEquals("[Kitchen_1:80.0x100.0, Living_1:80.0x200.0]", portals.toString());

		Scene scene = new DffSceneGraphBuilder(Deserializer.deserialize(dff())).buildSceneGraph(true);
		Mesh countertop = null;
		// Keeps the last mesh whose id is Cabinet_1 and skips null entries in the list.
		for (Mesh mesh : scene.getMeshes()) {
			if (mesh != null && "Cabinet_1".equals(mesh.getMeshId())) {
				countertop = mesh;
			}
		}
		assertTrue(scene.getMeshes().size() > 20);
		assertTrue(countertop.getVertexCount() >= 6);
		// The last face is taken as part of the top, which must have a normal and texture
		// coordinates set.
		Face top = countertop.getFaces().get(countertop.getFaces().size() - 1);
		assertNotNull(top.n);
		assertNotNull(top.uv0);
		assertEquals(3.6, countertop.getVertices().get(countertop.getVertexCount() - 1).z, 1e-9);
	}

	@Test
	public void countertopTopOfCabinetsAtAnAngleCoversItsNonConvexOutlineOnce() throws Exception {
		// the second cabinet turned 270 degrees gives the outline a reflex corner that the first
		// corner cannot see
		String dff = dff().replace("startPoint=\"80,10\" width=\"60\" height=\"87\" depth=\"60\" elevation=\"0\" rotation=\"0\"",
				"startPoint=\"80,200\" width=\"100\" height=\"87\" depth=\"60\" elevation=\"0\" rotation=\"270\"");
		Mesh countertop = null;
		for (Mesh mesh : new DffSceneGraphBuilder(Deserializer.deserialize(dff)).buildSceneGraph(true).getMeshes()) {
			if (mesh != null && "Cabinet_1".equals(mesh.getMeshId())) {
				countertop = mesh;
			}
		}
		// The vertices are taken as a bottom ring followed by a top ring of the same size, so 10
		// vertices give 5 outline points.
		int points = countertop.getVertexCount() / 2;
		double outline = 0, top = 0;
		// The shoelace sum over the first ring is twice the signed area of the outline, with a
		// sign that depends on the winding.
		for (int i = 0; i < points; i++) {
			Vertex a = countertop.getVertices().get(i), b = countertop.getVertices().get((i + 1) % points);
			outline += a.x * b.y - b.x * a.y;
		}
		// Faces after the first 2*points are taken as the top triangles. Each cross product is
		// twice a triangle's area, so both sides are doubled and compare directly. Equal totals
		// mean the triangles cover the outline once, with no overlap and no gap.
		for (Face f : countertop.getFaces().subList(2 * points, countertop.getFaces().size())) {
			top += Math.abs((f.v1.x - f.v0.x) * (f.v2.y - f.v0.y) - (f.v2.x - f.v0.x) * (f.v1.y - f.v0.y));
		}
		// The turned cabinet gives five outline corners, one of them reflex.
		assertEquals(5, points);
		assertEquals(Math.abs(outline), top, 1e-6);
	}

	@Test
	public void contentDeserializerListsTheDesignItemsUpToTheCatalogList() throws Exception {
		String withCatalogList = dff().replace("</FloorPlan>",
				"<ContentItems><ContentItem id=\"catalog-entry\" typeId=\"base-cabinet-60\"/></ContentItems></FloorPlan>");
		List<String> ids = new ArrayList<String>();
		// The catalog entry added after the design items must not be listed, so only the four
		// design items come back.
		for (ContentItem item : ContentDeserializer.deserializeContentItems(withCatalogList)) {
			ids.add(item.getId() + "/" + item.getTypeId());
		}
		assertEquals("[Cabinet_1/base-cabinet-60, Cabinet_2/base-cabinet-60, Light_1/pendant-light, Sofa_1/sofa-3seat]",
				ids.toString());
	}
}
