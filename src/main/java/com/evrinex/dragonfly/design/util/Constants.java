package com.evrinex.dragonfly.design.util;

/**
 * DEFAULT_WALL_THICKNESS equals CONVERSION_FACTOR * 12 (0.288 * 12 = 3.456), so changing one
 * without the other breaks that tie.
 */
public class Constants {
	// Scale factor for 3D
	public static final double CONVERSION_FACTOR = 0.288;// 0.2 * 1.44 feet per
															// Pixel
	// 2D to 3D conversion factor
	public static final double SCALE_FACTOR_2D_TO_3D = 6;

	// Default Wall thickness
	public static final double DEFAULT_WALL_THICKNESS = 3.4559999999999995; // 0.2
																						// *
																						// 1.44
																						// feet
																						// and
																						// in
																						// 3D
																						// 1
																						// foot
																						// =
																						// 12
																						// inches
																						// (w.r.t
																						// UI)
	public static final double DEFAULT_WALL_3D_HEIGHT = 105.6;
	// default wall gap tolerance
	public static final double DEFAULT_WALL_GAP_TOLERANCE = 2;

	// ARC Wall subdivision
	public static final int ARCWALL_SUB_DIVISION = 50;

	// Default Baseboard thickness

	public static final double DEFAULT_BASEBOARD_THICKNESS = 0.576;

	//Floor and Ceiling Constants
	public static final double DEFAULT_FLOORING_LIFT_OFF = 0.1;
	
	public static final double DEFAULT_FLOOR_AND_CEILING_EXTENSION = 1.0;
	
	// gap correction applied to opening edges
	public static final double OPENING_GAP_CORRECTION = 1.0;
	// outer left and top right side outer strip width for door
	public static final double RESIZABLE_DOOR_OUTER_STRIP_WIDTH = 3.0;
	// outer left/right/top side outer strip width for window
	public static final double RESIZABLE_WINDOW_OUTER_STRIP_WIDTH = 2.0;
	// window middle strip width
	public static final double RESIZABLE_WINDOW_MIDDLE_STRIP_WIDTH = 1.0;
	// default window glass size
	public static final double DEFAULT_WINDOW_GLASS_SIZE = 48.0;
	// door knob offset value
	public static final double DEFAULT_DOOR_KNOB_OFFSET = 1.0;
	// window off the floor height
	public static final double DEFAULT_WINDOW_OFF_THE_FLOOR_HEIGHT = 34.08;
	// default countertop height
	public static final double DEFAULT_COUNTERTOP_HEIGHT = 3.6;

	// default real world image size 
	public static final double DEFAULT_REAL_WORLD_MATERIAL_IMAGE_X = 36.0;
	/**
	 * Same as the X size, so the default material image is square, 36 by 36.
	 */
	public static final double DEFAULT_REAL_WORLD_MATERIAL_IMAGE_Y = 36.0;

	/**
	 * Element and attribute names below are matched as exact, case-sensitive strings, so renaming
	 * a value changes which stored elements and attributes are found.
	 */
	public static final String FLOOR_PLAN_ELEMENT_NAME = "FloorPlan";
	public static final String ROOM_ELEMENT_NAME = "Room";
	
	/**
	 * Prefix for room ids; ARC_WALL_ID_PREFIX and CABINET_ID_PREFIX follow the same prefix pattern
	 * for their own kinds.
	 */
	public static final String ROOM_ID_ATTRIBUTE_AREA_PREFIX = "Area";
	
	// Wall element name
	public static final String WALL_ELEMENT_NAME = "Wall";
	// DivWalls divider walls element name
	public static final String DIV_WALLS_ELEMENT_NAME = "DivWalls";
	// HalfWalls
	public static final String HALF_WALLS_ELEMENT_NAME = "HalfWalls";

	// Opening element name
	public static final String OPENING_ELEMENT_NAME = "Opening";
	// Floor element name
	public static final String FLOOR_ELEMENT_NAME = "Floor";

	// Opening element attachment rule
	public final static String OPENING_ATTACHMENTRULE_ELEMENT_NAME = "AttachmentRule";
	// Content Item Element name
	public final static String CONTENT_ITEM_ELEMENT_NAME = "ContentItem";
	// it is child of attachment rule
	public final static String CONTENT_ITEM_AFFINITY_HOST_ELEMENT_NAME = "affinityHost";
	// Attributes
	public final static String START_POINT_ATTRIB_NAME = "startPoint";
	public final static String END_POINT_ATTRIB_NAME = "endPoint";
	public final static String CONTROL_POINT_ATTRIB_NAME = "controlPoint";

	public final static String ELEVATION_ATTRIB_NAME = "elevation";
	public final static String ID_ATTRIB_NAME = "id";
	
	public final static String WIDTH_ATTRIB_NAME = "width";
	public final static String HEIGHT_ATTRIB_NAME = "height";
	public final static String DEPTH_ATTRIB_NAME = "depth";
	public final static String ROTATION_ATTRIB_NAME = "rotation";

	// to assign Half wall host Wall id in wall element
	public final static String CURRENT_HOST_ID_ATTRIB_NAME = "currentHostID";

	// consist of the following:- window/door
	public final static String OPENING_TYPE_ATTRIB_NAME = "type";
	
	//typeId is used for materials
	public static final String TYPE_ID_ATTRIB_NAME = "typeId";

	public final static String DOOR_SWINGTYPE_ATTRIB_NAME = "swingType";

	//materialId is the only attribute which should be used for materials. The other 
	//attributes such as material, material2 are for backward compatibility
	public final static String MATERIAL_ID_ATTRIB_NAME = "materialId";
	public final static String OPENING_MATERIAL_ATTRIB_NAME = "material";
	public final static String OPENING_MATERIAL2_ATTRIB_NAME = "material2";
	
	public final static String COLOR_ATTRIB_NAME = "color";
	
	public static final String CIRCULAR_FRAME_THICKNESS_ATTRIB_NAME = "circularFrameThickness";
	public static final String CIRCULAR_WINDOW_THICKNESS_ATTRIB_NAME = "circularWindowThickness";
	public final static String OPENING_REALDEPTH_ATTRIB_NAME = "realDepth";
	
	// to assign countertop image url
	public final static String COUNTERTOP_MATERIAL_IMAGE_URL_ATTRIB_NAME = "countertopMaterialImageURL";
	
	// to assign stretch-range for cabinets
	public final static String CONTENT_STRETCH_RANGE_ATTRIB_NAME = "stretch-range";// stretch-range
																					// attribute
																					// exist
																					// in
																					// content
																					// item
																					// element

	// content item element attributes which use to assign current x,y & z len.
	public final static String CONTENT_CURRENT_X_LEN_ATTRIB_NAME = "currentXLen";
	public final static String CONTENT_CURRENT_Y_LEN_ATTRIB_NAME = "currentYLen";
	public final static String CONTENT_CURRENT_Z_LEN_ATTRIB_NAME = "currentZLen";
	public final static String CONTENT_CATEGORY_TAGS_ATTRIB_NAME = "categoryTags";

	public final static String MERILLAT = "MERILLAT";
	public final static String KITCHENAID = "KITCHENAID";
	public final static String FAMILY_URL = "familyURL";

	// stretch-range
	public final static String STRETCH_RANGE_X = "x";// stretch-range=".,1,2,0.5,-1,.,2,.4,-1,.,.,"
													// x,y,z
	public final static String STRETCH_RANGE_Y = "y";
	public final static String STRETCH_RANGE_Z = "z";
	public final static String THICKNESS = "thickness";
	/**
	 * Same string as HEIGHT_ATTRIB_NAME, so both constants address one attribute.
	 */
	public final static String HEIGHT = "height";
	public final static String TOP_MATERIAL_ID = "topMaterialId"; // using this attribute to save material id
	public final static String TOP_COLOR = "topColor"; // using this attribute to save material color in Cabinet
	
	// to assign stretch range default values
	public final static String CONTENT_STRETCH_RANGE_MIN_ATTRIB_NAME = "min"; // .,1,2,0.5,-1,.,2,.4,-1,.,.,"
																				// min
	public final static String CONTENT_STRETCH_RANGE_MAX_ATTRIB_NAME = "max"; // .,1,2,0.5,-1,.,2,.4,-1,.,.,"
																				// max
	public final static String CONTENT_STRETCH_RANGE_INC_ATTRIB_NAME = "increment";// .,1,2,0.5,-1,.,2,.4,-1,.,.,"
																					// inc

	// cabinet attributes        
	public final static String CABINET_TYPE_ATTRIB_NAME = "cabinetType";
	/**
	 * Same string as COUNTERTOP_MATERIAL_IMAGE_URL_ATTRIB_NAME. If one changes alone, an image url
	 * written through one constant is not found through the other.
	 */
	public final static String CABINET_COUNTERTOP_IMAGE_URL_ATTRIB_NAME = "countertopMaterialImageURL";
	/**
	 * Ends in a capitalized "ID", unlike the "Id" in materialId and topMaterialId; lookups by this
	 * name are case-sensitive.
	 */
	public final static String CABINET_COUNTERTOP_MATERIAL_ID_ATTRIB_NAME = "countertopMaterialID";
	/**
	 * The value is another cabinet's id, not a geometry value.
	 */
	public final static String CABINET_PREV_CABINET_ID_ATTRIB_NAME ="prevCabinet";
	public final static String CABINET_NEXT_CABINET_ID_ATTRIB_NAME ="nextCabinet";
	

	/**
	 * Cabinet type values are compared as whole strings; each plain type and its _Custom form are
	 * distinct values.
	 */
	public final static String CABINET_BASE_CUSTOM = "Base_Cabinet_Custom";
	public final static String CABINET_BASE_NORMAL = "Base_Cabinet_Normal";
	public final static String CABINET_SINK_NORMAL = "Sink_Cabinet_Normal";
	public final static String CABINET_BASE_CORNER_CONVEX = "Base_Cabinet_Corner_Convex";
	public final static String CABINET_BASE_CORNER_CONVEX_CUSTOM = "Base_Cabinet_Corner_Convex_Custom";
	public final static String CABINET_BASE_CORNER_CONCAVE = "Base_Cabinet_Corner_Concave";
	public final static String CABINET_BASE_CORNER_CONCAVE_CUSTOM = "Base_Cabinet_Corner_Concave_Custom";
	/**
	 * The value has no "Corner" in it, unlike the constant name, so match on the value.
	 */
	public final static String CABINET_BASE_CORNER_END = "Base_Cabinet_End";
	public final static String CABINET_BASE_TALL = "Base_Cabinet_Tall";
	public final static String CABINET_WALL_NORMAL = "Wall_Cabinet_Normal";
	public final static String CABINET_WALL_CORNER_CONVEX = "Wall_Cabinet_Corner_Convex";
	public final static String CABINET_WALL_CORNER_CONCAVE = "Wall_Cabinet_Corner_Concave";
	public final static String CABINET_WALL_TALL = "Wall_Cabinet_Tall";
	public final static String CABINET_ISLAND = "Cabinet_Island";

	// window values
	public final static String OPENING_TYPE_WINDOW_ATTRIB_VALUE = "OPENING-WINDOW";
	/**
	 * Window and door type values mix hyphenated and underscored spellings, so each must be
	 * matched exactly as written.
	 */
	public final static String OPENING_TYPE_PARAMETRIC_WINDOW_ATTRIB_VALUE = "OPENING_PARAMETRIC_WINDOW";
	public final static String OPENING_TYPE_SLIDING_WINDOW_ATTRIB_VALUE = "OPENING_SLIDING_WINDOW";
	public final static String OPENING_TYPE_BAY_WINDOW_ATTRIB_VALUE = "OPENING_BAY_WINDOW";
	public final static String OPENING_TYPE_DOUBLE_WINDOW_ATTRIB_VALUE = "OPENING-DOUBLE-WINDOW";
	/**
	 * This value has no OPENING prefix, so a prefix test on "OPENING" does not catch it.
	 */
	public final static String OPENING_TYPE_PANE_WINDOW_ATTRIB_VALUE = "DOUBLE_PANE_WINDOW";

	// Door values
	public final static String OPENING_TYPE_DOOR_ATTRIB_VALUE = "OPENING-DOOR";
	public final static String OPENING_TYPE_DOUBLE_DOOR_ATTRIB_VALUE = "OPENING-DOUBLE-DOOR";
	public final static String OPENING_TYPE_SLIDING_DOOR_ATTRIB_VALUE = "OPENING_SLIDING_DOOR";
	public final static String OPENING_TYPE_GARAGE_DOOR_ATTRIB_VALUE = "OPENING_GARAGE_DOOR";
	public final static String OPENING_TYPE_PARAMETRIC_DOOR_ATTRIB_VALUE = "OPENING_PARAMETRIC_DOOR";
	/**
	 * Single and double doors each come in left, right and double-side variants, six distinct
	 * values in all.
	 */
	public final static String OPENING_TYPE_SINGLE_DOOR_LEFT_SIDE = "OPENING_SINGLE_DOOR_LEFT_SIDE";
	public final static String OPENING_TYPE_SINGLE_DOOR_RIGHT_SIDE = "OPENING_SINGLE_DOOR_RIGHT_SIDE";
	public final static String OPENING_TYPE_SINGLE_DOOR_DOUBLE_SIDE = "OPENING_SINGLE_DOOR_DOUBLE_SIDE";
	public final static String OPENING_TYPE_DOUBLE_DOOR_LEFT_SIDE = "OPENING_DOUBLE_DOOR_LEFT_SIDE";
	public final static String OPENING_TYPE_DOUBLE_DOOR_RIGHT_SIDE = "OPENING_DOUBLE_DOOR_RIGHT_SIDE";
	public final static String OPENING_TYPE_DOUBLE_DOOR_DOUBLE_SIDE = "OPENING_DOUBLE_DOOR_DOUBLE_SIDE";

	// Wall values
	public final static String OPENING_TYPE_WALL_ATTRIB_VALUE = "OPENING-WALL";
	
	// baseboard attributes
	// baseboard enable or disable
	public final static String BASEBOARD_ENABLED_ATTRIBUTE_NAME = "baseBoardEnabled";
	public final static String BASEBOARD_HEIGHT_ATTRIBUTE_NAME = "baseBoardHeight";
	public final static String BASEBOARD_MATERIAL_ID_ATTRIBUTE_NAME = "baseBoardMaterialId";
	public final static String BASEBOARD_COLOR_ATTRIBUTE_NAME="baseBoardColor";
	public final static String WALL_WIDTH= "wallWidth";
	public final static String WALL_HEIGHT= "wallHeight";
	

	//Room id's
	public static final String ROOM_ID_BACKYARD = "_backyard";
	/**
	 * Room ids here start with an underscore.
	 */
	public static final String ROOM_ID_BUFFER = "_buffer";
	
	//Wall ID Constants
	public static final String ARC_WALL_ID_PREFIX ="Arc";
	
	//Material Constants	
	public static final String DEFAULT_WALL_MATERIAL_ID = "H4sIAAAAAAAAAHN0CfaOd3GzMjIwNDAwNrDU9dUN9gjXNTAwNDQ2AwDmarkQHQAAAA==";
	/**
	 * Material ids are opaque strings; any edit yields a different id.
	 */
	public static final String DEFAULT_BASEBOARD_MATERIAL_ID = "H4sIAAAAAAAAAHN0CfaOd3GzMjIwNDAwNrDU9dUN9gjXNTAwNDIxBwDucrkqHQAAAA==";
	public static final String DEFAULT_COUNTERTOPS_MATERIAL_ID ="H4sIAAAAAAAAAHN0CfaOd3GzMjIwNDAwNjTT9dV1CQ3QNTIxAAIAOc-Wrh0AAAA=";
	public static final String DEFAULT_FLOOR_MATERIAL_ID = "H4sIAAAAAAAAAHN0CfaOd3GzMjTUNTDXNTIwsNA1MTK0AADvz6q4FwAAAA==";
	/**
	 * Unlike the other default material ids, this value is just its own constant name.
	 */
	public static final String DEFAULT_OPENING_FRAME_MATERIAL_ID = "DEFAULT_OPENING_FRAME_MATERIAL_ID";
	public static final String DEFAULT_CEILING_MATERIAL_ID = "H4sIAAAAAAAAAHN0CfaOd3GzMjIwNDAwNrDU9dUN9gjXNTAwNDIxBgD3ttQtHQAAAA==";
	
	//Depth Constants
	public static final double DEFAULT_CEILING_THICKNESS = 1.5;
	public static final double DEFAULT_FLOOR_THICKNESS = 1.5;
	/**
	 * Carpet is a third of the floor thickness, 0.5 against 1.5.
	 */
	public static final double DEFAULT_ROOM_CARPET_THICKNESS = 0.5;
	
	//Default opening parts IDs
	public static final String DEFAULT_DOOR_KNOB_TYPE_ID = "resizable_door_knob";
	public static final String DEFAULT_WINDOW_HANDLE_TYPE_ID = "window_handle";
	public static final String DEFAULT_WINDOW_GLASS_TYPE_ID = "window_glass";

	/**
	 * Tolerance of 0.001 for comparing double values.
	 */
	public static final double EPSILON = 0.001;

	//generate mask for a mesh
	
	//front face 1 << 0
	public static final int FRONT_FACE_GENERATE_MASK = 0x00000001; 
	
	//back face 1 << 4
	public static final int BACK_FACE_GENERATE_MASK = 0x00000010; 
	
	//left face 1 << 8
	public static final int LEFT_FACE_GENERATE_MASK = 0x00000100; 
	
	//right face 1 << 12
	public static final int RIGHT_FACE_GENERATE_MASK = 0x00001000; 	
	
	//top face 1 << 16
	public static final int TOP_FACE_GENERATE_MASK = 0x00010000; 	
	
	//bottom face 1 << 20
	public static final int BOTTOM_FACE_GENERATE_MASK = 0x00100000; 
	
	// all faces
	public static final int ALL_FACES_GENERATE_MASK = FRONT_FACE_GENERATE_MASK |
			BACK_FACE_GENERATE_MASK |
			LEFT_FACE_GENERATE_MASK |
			RIGHT_FACE_GENERATE_MASK |
			TOP_FACE_GENERATE_MASK |
			BOTTOM_FACE_GENERATE_MASK;
	

	// top and bottom faces
	public static final int TOP_AND_BOTTOM_FACES_GENERATE_MASK = TOP_FACE_GENERATE_MASK | BOTTOM_FACE_GENERATE_MASK;
	
	// side faces
	public static final int SIDE_FACES_GENERATE_MASK =  LEFT_FACE_GENERATE_MASK | RIGHT_FACE_GENERATE_MASK;
	
	// front and back faces
	public static final int FRONT_AND_BACK_FACES_GENERATE_MASK =  FRONT_FACE_GENERATE_MASK | BACK_FACE_GENERATE_MASK;
	
	// Non Side Faces
	public static final int NON_SIDE_FACES_GENERATE_MASK = FRONT_FACE_GENERATE_MASK | BACK_FACE_GENERATE_MASK | 
			TOP_AND_BOTTOM_FACES_GENERATE_MASK; 
	
	//correction for cabinet z place
	public static final double CABINET_Z_CORRECTION_IN_INCHES = 0.25;
	
	public static final String CABINET_ID_PREFIX ="Cabinet";
	
	/**
	 * Identical to DEFAULT_WALL_MATERIAL_ID, so wall tops default to the wall material.
	 */
	public static final String DEFAULT_WALL_TOP_MATERIAL_ID = "H4sIAAAAAAAAAHN0CfaOd3GzMjIwNDAwNrDU9dUN9gjXNTAwNDQ2AwDmarkQHQAAAA==";
	public final static String WALL_TOP_MATERIAL_ID_ATTRIBUTE_NAME = "wallTopMaterialId";
	
	/**
	 * The value equals the constant name.
	 */
	public final static String CONTENT_CAMERA = "CONTENT_CAMERA";

	// countertop meshes
	/**
	 * A countertop is traced from its first cabinet's begin point moved toward the front by this
	 * share of the chain's widest width, a nudge small enough to stay within the 0.1 that marks a
	 * duplicate contour point.
	 */
	public static final double OFFSET_ROUNDING = 0.001;
	// finish id of a point that belongs to no finish
	public static final int REFID_NULL_FINISH = -1;
	// height of the countertop's front edge, the same as the default countertop height
	public static final double COUNTERTOP_NOSING_HEIGHT = DEFAULT_COUNTERTOP_HEIGHT;
	// height range a countertop point spans: from its contour up to the nosing height
	public static final double COUNTERTOP_MIN_Z = 0.0;
	public static final double COUNTERTOP_MAX_Z = COUNTERTOP_NOSING_HEIGHT;

	// content parsing
	/**
	 * Name endings of elements that hold mesh data; the content parser stops at the first of them.
	 * No DFF element ends in one of these.
	 */
	public final static String GEOMETRY = "geometry";
	public final static String NORMALS = "normals";
	public final static String UVMAP = "uvmap";
	public final static String POINTS = "points";
	// type attribute of a design item element, the same attribute name as OPENING_TYPE_ATTRIB_NAME
	public final static String TYPE = "type";

	/**
	 * Element names of cabinet doors and parts whose type attribute the content parser checks.
	 * DFF files have no such elements, so each value is its own constant name.
	 */
	public final static String BULELGLASS_DOOR = "BULELGLASS_DOOR";
	public final static String GLASS_DOOR = "GLASS_DOOR";
	public final static String LOUVERED_DOOR = "LOUVERED_DOOR";
	public final static String MIRROR_DOOR = "MIRROR_DOOR";
	public final static String RAISEDPANEL_DOOR = "RAISEDPANEL_DOOR";
	public final static String DOOR_SLAB = "DOOR_SLAB";
	public final static String TOROUNDEDFRAME_DOOR = "TOROUNDEDFRAME_DOOR";
	public final static String MOLDING = "MOLDING";
	public final static String FILLER = "FILLER";
	public final static String LIGHTING = "LIGHTING";
	public final static String COVE_LIGHTING = "COVE_LIGHTING";
	public final static String COUNTERTOP = "COUNTERTOP";
	public final static String COUNTERTOP_BACKWALL = "COUNTERTOP_BACKWALL";
	public final static String CABINET = "CABINET";
	public final static String CABINET_MOLDING = "CABINET_MOLDING";
	public final static String CABINET_WALL_DOCK = "CABINET_WALL_DOCK";
	public final static String DISHWASHER = "DISHWASHER";
	public final static String DRAWER = "DRAWER";
	public final static String DRAWER_PLUS = "DRAWER_PLUS";
	public final static String SHELF = "SHELF";
}
