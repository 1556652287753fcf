/*
 * Holds one room of a floor plan read from XML: its full walls chained in insertion order, divider
 * and half walls, openings, content items with cabinets indexed by id, a floor, a ceiling, and
 * material and baseboard settings. Walls added here get this room as their parent, which openings
 * and half walls use to reach the room and its floor plan. Room material and baseboard material
 * follow one rule: an explicit material id wins and clears the color, otherwise the color is kept
 * and a fixed default material id is used.
 */
package com.evrinex.dragonfly.design.model;

import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

public class Room extends ModelObject {

	private List<Wall> walls = null;// only contains full walls
	private Map<String, Integer> wallIdToWallIndexMap = null;
	private List<ContentItem> contentItems = null;
	/**
	 * Public because Floorplan reads these lists directly when gathering walls.
	 */
	public List<DividerWall> dividerWalls = null;
	public List<HalfWall> halfWalls=null;

	private List<Opening> openings = null;

	private List<Cabinet> cabinets = null;
	/**
	 * Maps a cabinet id to its index in cabinets; filled only by addCabinet.
	 */
	private Map<String, Integer> cabinetIdToCabinetMap = null;

	private Floor floor = null;
	private Ceiling ceiling = null;

	private final String materialId;
	private final Floorplan floorPlan;

	private boolean baseboardEnabled = false;
	private double baseboardHeight = 0.0;
	private String baseboardMaterial = null;

	/**
	 * Set only when the enabled attribute is present or the height parses.
	 */
	private boolean doesRoomHaveBaseboardOverride = false;

	private final String color;
	private final String baseboardColor;

	public Room(Attributes atts, Floorplan floorPlan) {
		this(atts.getValue("id"), atts.getValue("materialId"),
				atts.getValue("color"), floorPlan,
				atts.getValue("baseBoardEnabled"),
				atts.getValue("baseBoardHeight"),
				atts.getValue("baseBoardMaterialId"),
				atts.getValue("baseBoardColor"));
	}

	public Room() {
		// All values null: the room has no floor plan and takes the default material and baseboard
		// settings.
		this(null, null, null, null, null, null, null, null);
	}

	public Room(String roomId, String materialId, String color,
			Floorplan floorPlan, String baseboardEnabled,
			String baseboardHeight, String baseboardMaterial,
			String baseboardColor) {
		walls = new ArrayList<Wall>();
		dividerWalls = new ArrayList<DividerWall>();
		halfWalls=new ArrayList<HalfWall>();
		openings = new ArrayList<Opening>();
		contentItems = new ArrayList<ContentItem>();
		cabinets = new ArrayList<Cabinet>();

		this.id = roomId;
		String defaultMaterial = "H4sIAAAAAAAAAHN0CfaOd3GzMjIwNDAwNrDU9dUN9gjXNTAwNDQ2AwDmarkQHQAAAA==";
		if (materialId != null && materialId.length() > 0) {
			this.materialId = materialId;
			this.color = null;

		} else {
			if (!StringUtil.isEmpty(color)) {
				this.color = color;
			} else {
				this.color = null;
			}

			// With no material id but color "white", the color is kept and materialId becomes the
			// default.
			this.materialId = defaultMaterial;
		}
		// Each room gets its own ceiling with a fixed material id.
		ceiling = new Ceiling(this);
		ceiling.setMaterialId("H4sIAAAAAAAAAHN0CfaOd3GzMjIwNDAwNrDU9dUN9gjXNTAwNDIxBgD3ttQtHQAAAA==");
		setCeiling(ceiling);
		this.floorPlan = floorPlan;

		// baseboard
		// Can be overriden if the baseBoardEnabled attribute is present
		if (!StringUtil.isEmpty(baseboardEnabled)) {
			this.baseboardEnabled = Boolean.parseBoolean(baseboardEnabled);
			this.doesRoomHaveBaseboardOverride = true;
		}
		// Can be overriden if the baseBoardHeight attribute is present

		if (!StringUtil.isEmpty(baseboardHeight)) {
			try {
				this.baseboardHeight = Double.parseDouble(baseboardHeight);
				this.doesRoomHaveBaseboardOverride = true;
			} catch (NumberFormatException ignore) {
				// A bad height becomes 0 and does not mark an override.
				this.baseboardHeight = 0;
			}
		}

		// Can be overriden if the baseBoardMaterialId attribute is present
		String defaultBaseboardMaterial = "H4sIAAAAAAAAAHN0CfaOd3GzMjIwNDAwNrDU9dUN9gjXNTAwNDIxBwDucrkqHQAAAA==";
		// Same precedence as the room material: a material id clears the color, otherwise the
		// color is kept and the default material is used.
		if ((baseboardMaterial != null) && (baseboardMaterial.length() > 0)) {
			this.baseboardMaterial = baseboardMaterial;
			this.baseboardColor = null;
		} else {
			if (baseboardColor != null && baseboardColor.length() > 0) {

				this.baseboardColor = baseboardColor;
			} else {
				this.baseboardColor = null;
			}
			this.baseboardMaterial = defaultBaseboardMaterial;
		}
	}

	public void addContentItem(ContentItem contentItem) {
		if (contentItem == null)
			return;

		// Cabinets go into both lists, so getContentItems also returns them.
		if (contentItem instanceof Cabinet)
			addCabinet((Cabinet) contentItem);

		contentItems.add(contentItem);
	}

	public void addWall(Wall wall) {
		if (wall == null)
			return;

		// Each new wall is linked to the last one added, as its successor and as the new wall's
		// predecessor; the first wall gets no predecessor, and the last is not linked back to the
		// first.
		if (walls.size() >= 1) {
			Wall previousWall = this.walls.get(walls.size() - 1);
			previousWall.addSuccessor(wall);
			wall.addPredecessor(previousWall);
		}

		walls.add(wall);
		wall.modelParent = this;
	}

	public void addDividerWall(DividerWall dividerWall) {
		if (dividerWall == null)
			return;

		this.dividerWalls.add(dividerWall);
		dividerWall.modelParent = this;
	}

	public void addHalfWall(HalfWall halfWall) {
		if (halfWall == null)
			return;

		this.halfWalls.add(halfWall);
		halfWall.modelParent = this;
	}

	public void addOpening(Opening opening) {

		if (opening == null)
			return;

		// The opening's parent is not set here; the Opening constructor assigns the room itself.
		openings.add(opening);
	}

	public Wall getWall(String wallId) {
		if (StringUtil.isEmpty(wallId)) {
			return null;
		}

		// Full walls are searched first, then divider walls, then half walls; the first exact id
		// match wins.
		for (Wall w : this.walls) {
			if (w.getId().compareTo(wallId) == 0)
				return w;
		}

		for (DividerWall divWall : this.dividerWalls) {
			if (divWall.getId().compareTo(wallId) == 0)
				return divWall;
		}

		for (HalfWall halfWall : this.halfWalls) {
			if (halfWall.getId().compareTo(wallId) == 0)
				return halfWall;
		}
		return null;
	}

	public List<Wall> getWalls() {
		return Collections.unmodifiableList(walls);
	}

	public List<ContentItem> getContentItems() {
		return Collections.unmodifiableList(contentItems);
	}

	public Floor getFloor() {
		return floor;
	}

	public void setFloor(Floor floor) {
		this.floor = floor;
	}

	public Ceiling getCeiling() {
		return ceiling;
	}

	public void setCeiling(Ceiling ceiling) {
		this.ceiling = ceiling;
	}

	public String getMaterialId() {
		return materialId;
	}

	public Floorplan getFloorPlan() {
		return floorPlan;
	}

	public boolean isBaseboardEnabled() {
		return baseboardEnabled;
	}

	public double getBaseboardHeight() {
		return baseboardHeight;
	}

	public String getBaseboardMaterial() {
		return baseboardMaterial;
	}

	public boolean doesRoomHaveBaseboardOverride() {
		return doesRoomHaveBaseboardOverride;
	}

	public String getColor() {
		return this.color;
	}

	public List<Opening> getOpenings() {
		return Collections.unmodifiableList(openings);
	}

	public String getBaseboardColor() {

		return this.baseboardColor;

	}

	public List<Cabinet> getCabinets() {
		return Collections.unmodifiableList(cabinets);
	}

	public Cabinet getCabinetById(String id) {
		// Any missing id, map or cabinet list returns null, and so does an index out of range.
		if (StringUtil.isEmpty(id) || cabinetIdToCabinetMap == null
				|| cabinetIdToCabinetMap.isEmpty() || cabinets == null
				|| cabinets.isEmpty())
			return null;

		Integer cabinetIndex = cabinetIdToCabinetMap.get(id);
		if (cabinetIndex == null || cabinetIndex < 0
				|| cabinetIndex >= cabinets.size())
			return null;

		return cabinets.get(cabinetIndex);
	}

	private void addCabinet(Cabinet cabinet) {
		cabinets.add(cabinet);

		if (cabinetIdToCabinetMap == null)
			cabinetIdToCabinetMap = new HashMap<String, Integer>();

		// A duplicate id points the map at the later cabinet; the earlier one stays in the list
		// but can no longer be found by id.
		cabinetIdToCabinetMap.put(cabinet.getId(), cabinets.size() - 1);
	}
}
