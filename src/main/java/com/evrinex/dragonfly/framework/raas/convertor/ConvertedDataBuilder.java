/*
 * Turns a serialized design, the XML string passed to the constructor, into two render inputs:
 * Content entries that pair a scene file URL with a model transform, and MaterialOverride entries
 * that map design materials onto named regions. run() deserializes the design, dropping any
 * content object whose product file cannot be found, then walks each room to collect contents for
 * content items and openings. Resizable windows and doors instead get shared knob and glass-panel
 * models, and whether those files exist is checked once at class load. buildMaterialOverrides
 * needs the floor plan that run() stores, so it must come after a run() that produced one.
 * Failures in run() are stored, not thrown, and are read back through getDataBuilderException.
 */
package com.evrinex.dragonfly.framework.raas.convertor;

import com.evrinex.dragonfly.design.Deserializer;
import com.evrinex.dragonfly.design.model.Area;
import com.evrinex.dragonfly.design.model.Cabinet;
import com.evrinex.dragonfly.design.model.ContentItem;
import com.evrinex.dragonfly.design.model.ContentObject;
import com.evrinex.dragonfly.design.model.Floorplan;
import com.evrinex.dragonfly.design.model.HalfWall;
import com.evrinex.dragonfly.design.model.ModelObject;
import com.evrinex.dragonfly.design.model.Opening;
import com.evrinex.dragonfly.design.model.Room;
import com.evrinex.dragonfly.design.model.Wall;
import com.evrinex.dragonfly.design.util.Matrix3D;
import com.evrinex.dragonfly.design.util.Point3D;
import com.evrinex.dragonfly.framework.raas.RAASConstants;
import com.evrinex.dragonfly.framework.raas.data.Content;
import com.evrinex.dragonfly.framework.raas.data.MaterialOverride;
import com.evrinex.dragonfly.framework.raas.util.KohlerCountertopGeneratorUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PersistenceUtil;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.framework.util.pipeline.data.ManifestEntry;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConvertedDataBuilder implements Runnable {

    /**
     * File name appended to every content folder URL by getContentSPDUrl; it defaults to
     * "product.spd" when the property is absent.
     */
    private static final String UCD_CONTENT_FILE_NAME = PropertiesManager.getProperties()
            .getProperty("com.evrinex.dragonfly.framework.raas.convertor.ucd.contentFileName", 
                    "product.spd");
    
    /**
     * Library and material ids used by getDefaultMaterialOverrideForWall; both default to an empty
     * string when the properties are absent.
     */
    private static final String DEFAULT_UCD_WALL_LIBRARY_ID = PropertiesManager.getProperties()
            .getProperty("com.evrinex.dragonfly.framework.raas.convertor.wall.defaultLib", "");
    
    private static final String DEFAULT_UCD_WALL_MATERIAL_ID = PropertiesManager.getProperties()
            .getProperty("com.evrinex.dragonfly.framework.raas.convertor.wall.defaultMaterial", "");
    
    /**
     * Selects how product files are addressed and checked: true (the default) builds URLs under
     * the AWS library path and checks them with an HTTP HEAD request, false builds NFS paths and
     * checks them as local files.
     */
    private static final boolean USE_EC2_WORKER = 
            Boolean
            .valueOf(PropertiesManager.getProperties()
                    .getProperty("use_ec2_worker", "true"));
    
    /**
     * Design XML handed to Deserializer in run(); it is kept unchanged for the builder's lifetime.
     */
    private final String inputDffXml;
    // contstants
    private final String RESIZABLE_OPENING_MATERIAL_PATH_PREFIX = "material/resizable_content/openings/";
    /**
     * Semicolon-separated tag list; isKohlerCabinet wraps it and each candidate tag in semicolons
     * so that only whole tags match.
     */
    private final String KOHLER_CABINET_TAGS = "BRANDS/KOHLER/DOUBLE_BASIN_SINKS;BRANDS/KOHLER/SINGLE_BASIN_SINKS";
    private final String SINK_CABINET_TYPE = "Sink_Cabinet_Normal";
    /**
     * Filled by run() and exposed read-only through getContentList.
     */
    private final List<Content> contentList = new ArrayList<Content>();
    /**
     * Rebuilt by each buildMaterialOverrides call that gets a non-empty map.
     */
    private final List<MaterialOverride> materialOverrides = new ArrayList<MaterialOverride>();
    /**
     * Set when run() fails or yields no floor plan; it stays null after a successful run.
     */
    private Exception dataBuilderException = null;
    /**
     * Assigned only in run(); buildMaterialOverrides and canApplyBaseboardMaterialOverride read
     * it.
     */
    private Floorplan floorPlan = null;
    /**
     * Static flags shared by every instance; the static block below sets them once, and
     * getOpeningsInRoom reads them to decide whether knob and panel contents are added.
     */
    private static boolean windowKnobExists =false;
    private static boolean windowPanelExists = false;
    private static boolean doorKnobExists = false;
    /**
     * Built with an empty family URL, so each points at the plain type folder. These initializers
     * sit above the static block, so they have already run when it checks the URLs; placed below
     * it, they would still be null during that check.
     */
    private static final String winKnobUcdUrl = getContentSPDUrl("window_handle", "");
    private static final String winPanelUcdUrl = getContentSPDUrl("window_glass", "");
    private static final String doorKnobUcdUrl = getContentSPDUrl("resizable_door_knob", "");
    
    /**
     * Stores the XML only; no parsing happens until run() is invoked.
     */
    public ConvertedDataBuilder(String dffXml)  {
        inputDffXml = dffXml;
    }
    
    /**
     * Runs once per class load and issues up to three existence checks, which are network requests
     * when USE_EC2_WORKER is true. A missing file only logs a warning and leaves its flag false,
     * and an exception from any check leaves the remaining flags at false.
     */
    static
	{
    	try {
			if(!isUCDFileExist(winKnobUcdUrl)){
				Logger.warn(ConvertedDataBuilder.class, "Window knob UCD could not be found at "+ winKnobUcdUrl);
			}else{
				windowKnobExists =true;			
			}
			if(!isUCDFileExist(winPanelUcdUrl)){
				Logger.warn(ConvertedDataBuilder.class, "Window Panel UCD could not be found at "+ winPanelUcdUrl);
			}else{
				windowPanelExists =true;			
			}
			if(!isUCDFileExist(doorKnobUcdUrl)){
				Logger.warn(ConvertedDataBuilder.class, "Door Knob UCD could not be found at "+ doorKnobUcdUrl);
			}else{
				doorKnobExists =true;			
			}
		} catch (Exception e) {
			Logger.error(ConvertedDataBuilder.class, "Exception caught when checking existence of door knob, glass panel or window handle" , e);
		}
	}
    
    /**
     * It is kohler sink cabinet if the cabinet's type contains "Sink_Cabinet_Normal" or its category tags 
     * contain "BRANDS/KOHLER/DOUBLE_BASIN_SINKS" or "BRANDS/KOHLER/SINGLE_BASIN_SINKS"
     * 
     * @param content
     * @return
     */
    private boolean isKohlerCabinet(final ContentItem content) {
        // Content with null category tags is rejected before the cabinet-type test, even when it
        // is a sink cabinet. A cabinet type matches on substring, so "Sink_Cabinet_Normal_36"
        // qualifies. A tag matches only as a whole: "BRANDS/KOHLER/SINGLE_BASIN_SINKS" becomes
        // ";BRANDS/KOHLER/SINGLE_BASIN_SINKS;", which occurs in the wrapped list, while
        // "BRANDS/KOHLER" becomes ";BRANDS/KOHLER;" and does not.
        if(content == null || content.getCategoryTags() == null){
            return false;
        }
        
        if( content instanceof Cabinet){
            Cabinet kohlerCabinet = (Cabinet)content;
            if (kohlerCabinet.getCabinetType().indexOf(SINK_CABINET_TYPE) != -1){
                return true;
            }
                
        }
        for (String catTag : content.getCategoryTags()) {
            if ((";" + KOHLER_CABINET_TAGS + ";").indexOf(";" + catTag + ";") >= 0) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Being a Runnable, run() reports problems through dataBuilderException instead of throwing,
     * so callers must check getDataBuilderException afterwards. Both room walks append to
     * contentList, so calling run() twice on one instance adds a second set of entries.
     */
    @Override
    public void run() {
        Logger.info(this.getClass(), "CONVERTED_DATA_BUILDER");
        long startTime = System.currentTimeMillis();
    	try {
    		floorPlan = Deserializer.deserialize(inputDffXml, null , new Deserializer.IModelObjectDeserializedCallback()
    		{
    			// Filter applied during deserialization: non-content objects are always kept. A
    			// ContentItem or Opening is kept only when its product file exists. Any other
    			// ContentObject leaves ucdURL null and is therefore dropped.
    			public boolean canAdd(ModelObject modelObject)
    			{
    				// Check to see if we need to filter out this modelObject
    				String ucdURL = null;
    				if(!(modelObject instanceof ContentObject))
    					return true;    	// Accept all objects type other than content item / opening
    				else if(modelObject instanceof ContentItem)
    					ucdURL = getContentSPDUrl(((ContentItem)modelObject).getTypeId(), ((ContentItem)modelObject).getFamilyURL());
    				else if(modelObject instanceof Opening)
    					ucdURL = getContentSPDUrl(((Opening)modelObject).getTypeId(), ((Opening)modelObject).getFamilyURL());
    				return !StringUtil.isEmpty(ucdURL) && isUCDFileExist(ucdURL);
    			}
    		});
    		
            // A null result returns early, before the timing log at the end of the method runs.
            if(floorPlan == null) {
                Logger.error(ConvertedDataBuilder.class, "The floor plan parsed from dff file is NULL");
                dataBuilderException= new Exception("NULL Floorplan. It is an empty design or something wrong when parse the design file.");
                return; 
            }
            
            // Content items of a room are collected before its openings, so contentList keeps that
            // order within each room.
            for (Room room : floorPlan.getRooms()) {
                getContentItemsInRoom(room);
                getOpeningsInRoom(room);
            }

            
            
        } catch (Exception e) {
            // Contents added before the failure stay in contentList, so a caller that ignores the
            // stored exception sees a partial list.
            Logger.error(ConvertedDataBuilder.class, "Exception caught when building content list and material override list" , e);
            dataBuilderException = e;
        }
    	catch(Throwable t)
    	{
    		// Errors that are not Exceptions, such as an OutOfMemoryError, are wrapped so that
    		// getDataBuilderException can still return them.
    		dataBuilderException = new Exception(t);
    		Logger.error(ConvertedDataBuilder.class, "Error caught when building content list and material override list", dataBuilderException);
    	}
        long duration = System.currentTimeMillis() - startTime;
        Logger.info(this.getClass(), "CONVERTED_DATA_BUILDER time(ms):" + duration);

    }

    /**
     * Creates content objects for opening in room
     * @param room
     * @throws URISyntaxException 
     */
    private void getOpeningsInRoom(Room room) throws URISyntaxException {
        // An opening with an empty type id or empty id yields nothing. A resizable window
        // contributes only the knob and panel models whose static flags are true, and a resizable
        // door only the door knob; neither falls through to the generic path below. Every other
        // opening is looked up by its own product URL.
        if (room.getOpenings() == null || room.getOpenings().isEmpty()){
            return;
        }
        for (Opening opening : room.getOpenings()) {
            if (StringUtil.isEmpty(opening.getTypeId()) || StringUtil.isEmpty(opening.getId())) {
                continue;
            }

			if (opening.getOpeningType() == Opening.OpeningType.RESIZABLE_WINDOW) {
				if (windowKnobExists) {
					contentList.add(getWindowKnob(opening));
				}
				if (windowPanelExists) {
					contentList.add(getWindowPanel(opening));
				}
				continue;
			}

			if (opening.getOpeningType() == Opening.OpeningType.RESIZABLE_DOOR) {
				if (doorKnobExists) {
					contentList.add(getDoorKnob(opening));
				}
				continue;
			}
            // The product file is checked again here, even though canAdd already filtered on the
            // same URL during deserialization.
            Content content = new Content();
            content.setId(opening.getId());
            String ucdURL = getContentSPDUrl(opening.getTypeId(), opening.getFamilyURL());
            if (!isUCDFileExist(ucdURL)) {
                continue;
            }
            content.setSceneUrl(ucdURL);
            content.setModelTransform(opening.getTransform());
            contentList.add(content);
        }

    }

    /**
     * With USE_EC2_WORKER, only an HTTP 200 reply to the HEAD request counts as present; a
     * redirect or a 404 gives false. Otherwise the URL must be a file: URI, because File(URI)
     * throws for other schemes, and that exception is logged and reported as false. No exception
     * escapes this method.
     */
    private static boolean isUCDFileExist(String ucdURL) {
        
        boolean isFileExist = false;
        //handle EC2
        if (USE_EC2_WORKER) {
            try {
                URI uri = new URI(ucdURL);
                HttpURLConnection con;
                con = (HttpURLConnection) uri.toURL().openConnection();
                con.setRequestMethod("HEAD");
                isFileExist = (con.getResponseCode() == HttpURLConnection.HTTP_OK);
            } catch (Exception e) {
                Logger.error(ConvertedDataBuilder.class, "Exception caught when checking existence of content UCD at " + ucdURL, e);
                return false;
            }
        } else {
            // handle local file
            try {
                isFileExist = new File(new URI(ucdURL)).exists();
            } catch (Exception e) {
                Logger.error(ConvertedDataBuilder.class, "Exception caught when checking existence of content UCD at " + ucdURL, e);
                return false;
            }
        }

        return isFileExist;
    }

    /**
     * Creates content objects for contentItems in room
     * @param room
     * @throws URISyntaxException 
     */
    private void getContentItemsInRoom(Room room) throws URISyntaxException {
        // Each item with a type id and an id becomes one Content. Cabinets that isKohlerCabinet
        // accepts get their scene URL replaced by a generated countertop variant first. An item is
        // skipped when its final URL fails the existence check.
        if (room.getContentItems() == null || room.getContentItems().isEmpty()){
            return;
        }
        for (ContentItem contentItem : room.getContentItems()) {
            if (StringUtil.isEmpty(contentItem.getTypeId()) 
                    || StringUtil.isEmpty(contentItem.getId())) {
                continue;
            }
            
            Content content = new Content();
            content.setId(contentItem.getId());
            
            String spdURL  = getContentSPDUrl(contentItem.getTypeId(), contentItem.getFamilyURL());
            
            // Both tests are needed, because isKohlerCabinet also accepts non-cabinet items by
            // tag, and those items keep their plain product URL.
            if (isKohlerCabinet(contentItem) && contentItem instanceof Cabinet) {
                Cabinet kohlerCabinet = (Cabinet)contentItem;
                    try {
                        String ucdURL =getContentUCDUrl(contentItem.getTypeId(), contentItem.getFamilyURL());
                        
                        long startTime = System.currentTimeMillis();
                        
                        spdURL = KohlerCountertopGeneratorUtil.generateKohlerOverridedUCD(ucdURL, kohlerCabinet.getCountertopMaterialID());

                        long duration = System.currentTimeMillis() - startTime;
                        
                        Logger.info(ConvertedDataBuilder.class, "KOHLER_COUNTERTOP_GENERATOR_UTIL time(ms):" + duration);
                    } catch (Exception ex) {
                        // Any generator failure is rethrown as URISyntaxException. This stops the
                        // walk over all remaining rooms, and run() then stores the exception.
                        throw new URISyntaxException(ex.getMessage(), ex.getMessage());
                    } 
            }
            
            if(!isUCDFileExist(spdURL)){
                continue;
            }
            
            content.setSceneUrl(spdURL);
            content.setModelTransform(contentItem.getTransform());
            contentList.add(content);
        }
    }
    
    // Window panel logic; called when the window panel UCD exists.
    private static Content getWindowPanel(Opening opening)
	{
		// The 48-unit panel model is scaled to the opening less 4 units of frame on each axis,
		// with depth left at 1.0. For a 52 by 40 opening the factors are (52-4)/48 = 1.0 and
		// (40-4)/48 = 0.75. The scale is then combined with the opening's transform so the panel
		// takes the opening's rotation and position.
		Content winPanel = new Content();
		winPanel.setSceneUrl(winPanelUcdUrl);

		Matrix3D m = new Matrix3D();

		final double frameWidth = 4.0;
		final double ucdWinSize = 48.0;

		m.scale((opening.getWidth() - frameWidth) / ucdWinSize, 1.0, (opening.getHeight() - frameWidth) / ucdWinSize); // Scale
		// by
		// window
		// size

		// Rotate and position the window panel the same as the opening
		double[] openingTransform = opening.getTransform();
		Matrix3D transform = new Matrix3D(openingTransform);
		m.multiply(transform);

		winPanel.setModelTransform(m.toDouble());
		return winPanel;
	}

	// Window knob logic; called when the window knob UCD exists.
	private static Content getWindowKnob(Opening opening)
	{
		// The knob reuses the opening's transform array with element 14 reduced by 34.08, so it is
		// not scaled with the window's size.
		Content winKnob = new Content();
		winKnob.setSceneUrl(winKnobUcdUrl);
		// Translate/rotate same as the opening
		double[] openingTransform = opening.getTransform();
		// Apply additional translate - window knob is positioned to the lower
		// left of the opening bounding box
		openingTransform[14] -= 34.08;
		winKnob.setModelTransform(openingTransform);
		return winKnob;
	}

	// Door knob logic; called when the door knob UCD exists.
	private static Content getDoorKnob(Opening opening)
	{
		// The knob is rotated about the z axis by 360 minus the opening's rotation, so a 90-degree
		// opening gives 270. Swing types "2" and "3" move the knob from 1 unit to width minus 1
		// along the opening, for example 35 for a width of 36. The offset point (tx, depth/2,
		// elevation + height/2) goes through getRotatedPoint, and the result becomes the
		// translation.
		Content doorKnob = new Content();
		doorKnob.setSceneUrl(doorKnobUcdUrl);

		// Orient the door knob to complement opening's rotation
		Matrix3D m = new Matrix3D();
		m.rotate(0, 0, 1, 360 - opening.getRotation());
		
		double tx = 1.0;
		String swing = opening.getSwingType();
		if(swing != null && (swing.equals("2") || swing.equals("3")))
			tx = opening.getWidth() - 1.0;

		// Translate the door knob into the opening, at half its depth and
		// half its height above the elevation
		Point3D trans = opening.getRotatedPoint(tx, opening.getDepth() / 2.0,
				opening.getElevation() + opening.getHeight() / 2.0);

		// Add the opening's translate values
		m.translate(trans.x, trans.y, trans.z);
		doorKnob.setModelTransform(m.toDouble());
		return doorKnob;
	}
    
    /**
     * Builds the material overrides of floors, ceilings, cabinet countertops, walls and openings
     * of each room. Only materials that have a region in tsMaterialMap are overridden; the others are ignored.
     */
    public void buildMaterialOverrides(Map<String, String> tsMaterialMap){
        // A null or empty map returns before the clear, so earlier overrides remain. One dedup set
        // spans all rooms in a call, so a material id already added by an earlier room or an
        // earlier step (floor, ceiling, cabinets, walls, openings, in that order) is not added
        // again. Area rooms get only the floor override. This throws if run() has not set
        // floorPlan.
        if (tsMaterialMap == null || tsMaterialMap.isEmpty()) {
            return;
        }

        materialOverrides.clear();
        Set<String> alreadyAddedMaterialOverrides = new HashSet<String> ();
        
        for (Room room : floorPlan.getRooms()) {

            addMaterialOverrideForFloor(tsMaterialMap, alreadyAddedMaterialOverrides, room);
            
            if( room instanceof Area ){
                continue;
            }
            
            addMaterialOverrideForCeiling(tsMaterialMap, alreadyAddedMaterialOverrides, room);
            
            addMaterialOverridesForCabinets(tsMaterialMap, alreadyAddedMaterialOverrides, room);
            
            addMaterialOverridesForWalls(tsMaterialMap, alreadyAddedMaterialOverrides, room);

            addMaterialOverridesForOpenings(tsMaterialMap, alreadyAddedMaterialOverrides, room);
            
        }
    }

    /**
     * Room walls, divider walls and half walls are handled alike for the body material. The
     * baseboard rule is evaluated once per room, and when it fails the loop skips both baseboards
     * and half-wall tops.
     */
    private void addMaterialOverridesForWalls(Map<String, String> tsMaterialMap, Set<String> alreadyAddedMaterialOverrides, Room room) {
        List<Wall> allwalls = new ArrayList<Wall>();
        if (room.getWalls() != null) {
            allwalls.addAll(room.getWalls());
        }
        if (room.dividerWalls != null) {
            allwalls.addAll(room.dividerWalls);
        }
        if(room.halfWalls != null){
            allwalls.addAll(room.halfWalls);
        }
        
        boolean canApplyBaseboardMaterialOverride = canApplyBaseboardMaterialOverride(room);
        
        for(Wall wall : allwalls){
            //check wall body material override
            addMaterialOverrideForWall(tsMaterialMap, alreadyAddedMaterialOverrides, room, wall);
            
            if(!canApplyBaseboardMaterialOverride){
                continue;
            }
            
            // check baseboard material override
            addMaterialOverrideForBaseboard(tsMaterialMap, alreadyAddedMaterialOverrides, room, wall);
            
            // ckeck for wall top material override
            if (wall instanceof HalfWall) {
                addMaterialOverrideForWallTop(tsMaterialMap, alreadyAddedMaterialOverrides,  (HalfWall) wall);
            }
        }
    }

    /**
     * The id goes into the dedup set only when the region update succeeds, so an id missing from
     * the map is looked up again for the next room.
     */
    private void addMaterialOverrideForCeiling(Map<String, String> tsMaterialMap, 
            Set<String> alreadyAddedMaterialOverrides, Room room) {
        String ceilingMaterialId = room.getCeiling().getMaterialId(); // default
        // material
        // path
        if (!StringUtil.isEmpty(ceilingMaterialId) && !alreadyAddedMaterialOverrides.contains(ceilingMaterialId)) {

            MaterialOverride materialOverride = getMaterialOverride(ceilingMaterialId);

            if (materialOverride != null) {
                MaterialOverride updatedMaterialOverride = updateMaterialOverrideWithTSMaterialRegion(materialOverride, tsMaterialMap);
                if (updatedMaterialOverride != null) {
                    materialOverrides.add(updatedMaterialOverride);
                    alreadyAddedMaterialOverrides.add(ceilingMaterialId);
                }
            }
        }
    }

    /**
     * Same flow as the ceiling: the floor material is resolved through the manifest cache and kept
     * only when the map names a region for it.
     */
    private void addMaterialOverrideForFloor(Map<String, String> tsMaterialMap, 
            Set<String> alreadyAddedMaterialOverrides, Room room) {
        String floorMaterialId = room.getFloor().getMaterialId(); // default
                                                                   // material
                                                                   // path
        if (!StringUtil.isEmpty(floorMaterialId) && !alreadyAddedMaterialOverrides.contains(floorMaterialId)) {

            MaterialOverride materialOverride = getMaterialOverride(floorMaterialId);

            if (materialOverride != null) {
                MaterialOverride updatedMaterialOverride = updateMaterialOverrideWithTSMaterialRegion(materialOverride, tsMaterialMap);
                if (updatedMaterialOverride != null) {
                    materialOverrides.add(updatedMaterialOverride);
                    alreadyAddedMaterialOverrides.add(floorMaterialId);
                }
            }
        }
    }

    /**
     * Room settings win over the floor plan's whenever the room has its own baseboard override.
     * For example, if the floor plan enables baseboards at height 4 but the room disables them,
     * the result is false. A height of 0 or less also gives false.
     */
    private boolean canApplyBaseboardMaterialOverride(Room room) {
        boolean isBaseboardEnabled = false;
        double baseboardHeight = 0.0;
        if(room.doesRoomHaveBaseboardOverride()){
            isBaseboardEnabled = room.isBaseboardEnabled();
            baseboardHeight = room.getBaseboardHeight();            
        }else{
            isBaseboardEnabled = this.floorPlan.isBaseboardEnabled();
            baseboardHeight = this.floorPlan.getBaseboardHeight();
        }
        
        return isBaseboardEnabled && baseboardHeight > 0;        
    }

    /**
     * An empty id, or one ending in the wall's id, gets a default wall override keyed by that same
     * id, with the wall-top color when present. When the id is empty, that override has an empty
     * source id, so the region update returns null and nothing is added. A shared material id is
     * marked in the dedup set before the region update, whether or not the update succeeds.
     */
    private void addMaterialOverrideForWallTop(Map<String, String> tsMaterialMap,
            Set<String> alreadyAddedMaterialOverrides, HalfWall wall) {
        String wallTopMaterialID = wall.getWallTopMaterialId();
        MaterialOverride wallTopMaterialOverride = null;
        if (StringUtil.isEmpty(wallTopMaterialID) 
                || wallTopMaterialID.endsWith(wall.getId())) {
            // check wall top color
            
            String wallTopColor = wall.getWallTopColor();
            
            if (!StringUtil.isEmpty(wallTopColor)) {
                wallTopMaterialOverride = getDefaultMaterialOverrideForWall(wallTopMaterialID, wallTopColor);
            } else {
                wallTopMaterialOverride = getDefaultMaterialOverrideForWall(wallTopMaterialID, null);
            }
        } else {
            
            if (!alreadyAddedMaterialOverrides.contains(wallTopMaterialID)) {
                wallTopMaterialOverride = getMaterialOverride(wallTopMaterialID);
                
                alreadyAddedMaterialOverrides.add(wallTopMaterialID);
            }
        }

        if (wallTopMaterialOverride != null) {
            MaterialOverride updatedMaterialOverride = updateMaterialOverrideWithTSMaterialRegion(wallTopMaterialOverride, tsMaterialMap);
            if (updatedMaterialOverride != null) {
                materialOverrides.add(updatedMaterialOverride);
            }
        }
    }

    /**
     * A wall with no material, or with material equal to its own id, falls back in turn to its own
     * color, the room material (only while not yet added), the room color, and finally the plain
     * default. For example, after one wall has added room material "M1", later walls of that room
     * take the room-color or plain default override instead, keyed by their own wall ids.
     */
    private void addMaterialOverrideForWall(Map<String, String> tsMaterialMap,
            Set<String> alreadyAddedMaterialOverrides, Room room, Wall wall) {

        
        String wallId = wall.getId();
        if(StringUtil.isEmpty(wallId)){
            return;
        }
        
        String materialID = wall.getMaterialId();
        MaterialOverride materialOverride = null;
        // The comparison here uses equals against the wall id, whereas the baseboard and wall-top
        // paths use endsWith.
        if (StringUtil.isEmpty(materialID) || materialID.equals(wallId)) {

            // check wall color
            String color = wall.getColor();
            if (!StringUtil.isEmpty(color)) {
                // this wall has specific color, have to apply it
                materialOverride = getDefaultMaterialOverrideForWall(wallId, color);
            } else {// check room material
                materialID = room.getMaterialId();
                if (!StringUtil.isEmpty(materialID) && !alreadyAddedMaterialOverrides.contains(materialID)) {

                    materialOverride = getMaterialOverride(materialID);

                    alreadyAddedMaterialOverrides.add(materialID);

                } else {
                    // if no material, check room color
                    color = room.getColor();
                    if (!StringUtil.isEmpty(color)) {

                        materialOverride = getDefaultMaterialOverrideForWall(wallId, color);

                    } else {

                        // default material without color
                        materialOverride = getDefaultMaterialOverrideForWall(wallId, null);
                    }
                }
            }
        } else {
            if (!alreadyAddedMaterialOverrides.contains(materialID)) {
                materialOverride = getMaterialOverride(materialID);

                alreadyAddedMaterialOverrides.add(materialID);
            }
        }

        // Default wall overrides are never put in the dedup set, so each wall that reaches one can
        // add its own entry, provided the map has a region for that wall id.
        if (materialOverride != null) {
            MaterialOverride updatedMaterialOverride = updateMaterialOverrideWithTSMaterialRegion(materialOverride, tsMaterialMap);
            if (updatedMaterialOverride != null) {
                materialOverrides.add(updatedMaterialOverride);
            }
        }
    }
    
    /**
     * The room baseboard material is substituted before the branch below. As a result, the inner
     * room-material test runs only when that id is empty or ends with the wall id, and a room id
     * that ends with neither goes to the shared-material branch. Default overrides here are keyed
     * by the baseboard id, which may be empty, and such an override is then dropped by the region
     * update.
     */
    private void addMaterialOverrideForBaseboard(Map<String, String> tsMaterialMap,
            Set<String> alreadyAddedMaterialOverrides, Room room, Wall wall) {

        // if this wall has specific baseboard material, then apply this material
        // otherwise, if room has specific baseboard material, then apply this material
        // otherwise, if wall has specific baseboard color, then apply this color
        // otherwise, if room has specific baseboard color, then apply this color
        // otherwise, default material without color;
        
        
        String baseboardMaterialID = wall.getBaseboardMaterialId();
        if(StringUtil.isEmpty(baseboardMaterialID)){
            baseboardMaterialID = room.getBaseboardMaterial();
        }
        
        MaterialOverride baseboardMaterialOverride = null;
        
        if (StringUtil.isEmpty(baseboardMaterialID) || baseboardMaterialID.endsWith(wall.getId())) {
            // check wall baseboard color first
            String baseboardColor = wall.getBaseBoardColor();
            
            if (!StringUtil.isEmpty(baseboardColor)) {
                baseboardMaterialOverride = getDefaultMaterialOverrideForWall(baseboardMaterialID, baseboardColor);
            } else if (!StringUtil.isEmpty(room.getBaseboardMaterial()) 
                    && !alreadyAddedMaterialOverrides.contains(room.getBaseboardMaterial())) {
                
                baseboardMaterialOverride = getMaterialOverride(room.getBaseboardMaterial());
                
                alreadyAddedMaterialOverrides.add(room.getBaseboardMaterial());
            } else if (!StringUtil.isEmpty(room.getBaseboardColor())){
                baseboardMaterialOverride = getDefaultMaterialOverrideForWall(baseboardMaterialID, room.getBaseboardColor());
            } else {
                
                baseboardMaterialOverride = getDefaultMaterialOverrideForWall(baseboardMaterialID, null);
            }
        } else {
            if (!alreadyAddedMaterialOverrides.contains(baseboardMaterialID)) {
                baseboardMaterialOverride = getMaterialOverride(baseboardMaterialID);
                
                alreadyAddedMaterialOverrides.add(baseboardMaterialID);
            }
        }
        
        if (baseboardMaterialOverride != null) {
            MaterialOverride updatedMaterialOverride = updateMaterialOverrideWithTSMaterialRegion(baseboardMaterialOverride, tsMaterialMap);
            if (updatedMaterialOverride != null) {
                materialOverrides.add(updatedMaterialOverride);
            }
        }
    }    

    /**
     * This will scan each openings of given room
     * and will try to set resizable materials material
     * @param tsMaterialMap
     * @param alreadyAddedMaterialOverrides
     * @param room
     */
    private void addMaterialOverridesForOpenings(Map<String, String> tsMaterialMap,
            Set<String> alreadyAddedMaterialOverrides, Room room) {

        // Each of the two materials is looked up under the resizable-opening prefix, then the
        // source id is reset to the bare id so the map lookup uses it. For example, "oak" is
        // looked up as "material/resizable_content/openings/oak", keyed back to "oak", and given
        // region "r1" if the map has "oak" mapped to "r1". An id enters the dedup set only on
        // success.
        for (Opening opening : room.getOpenings()) {
            if(opening==null){
                continue;
            }
            
            String materialId_prefix = RESIZABLE_OPENING_MATERIAL_PATH_PREFIX;
            
            MaterialOverride override = null;
            
            // check first material
            if (opening.getMaterialId()!= null
                    && !alreadyAddedMaterialOverrides.contains(opening.getMaterialId())) {

                String materialId = materialId_prefix + opening.getMaterialId();
                override = getMaterialOverride(materialId);

                if (override != null) {

                    override.setFromMaterialID(opening.getMaterialId());
                    
                    MaterialOverride updatedMaterialOverride = updateMaterialOverrideWithTSMaterialRegion(override, tsMaterialMap);
                    
                    if (updatedMaterialOverride != null){
                        materialOverrides.add(updatedMaterialOverride);
                        
                        alreadyAddedMaterialOverrides.add(opening.getMaterialId());
                    }
                }
            }

            // check 2nd material
            if (opening.getMaterial2Id()!= null
                    && !alreadyAddedMaterialOverrides.contains(opening.getMaterial2Id())) {

                String materialId = materialId_prefix + opening.getMaterial2Id();
                override = getMaterialOverride(materialId);

                if (override != null) {

                    override.setFromMaterialID(opening.getMaterial2Id());

                    MaterialOverride updatedMaterialOverride = updateMaterialOverrideWithTSMaterialRegion(override, tsMaterialMap);
                    if (updatedMaterialOverride != null){
                        materialOverrides.add(updatedMaterialOverride);
                        
                        alreadyAddedMaterialOverrides.add(opening.getMaterial2Id());
                    }
                }
            }
        }
    }

    /**
     * Only cabinets that Cabinet.canSupportCounterTop accepts are considered. When the countertop
     * id equals the image URL, the second-to-last path segment is used as the material id:
     * "a/b/oak_slab/thumb.jpg" becomes "a/b/oak_slab" and then "oak_slab". The dedup set and the
     * manifest lookup both use that reduced id.
     */
    private void addMaterialOverridesForCabinets(Map<String, String> tsMaterialMap,
            Set<String> alreadyAddedMaterialOverrides, Room room) {

        List<Cabinet> cabinets = room.getCabinets();
        if (cabinets == null){
            return;
        }
        for (Cabinet cabinet : cabinets) {
            if(!Cabinet.canSupportCounterTop(cabinet)){
                continue;
            }

            String countertopMaterial = cabinet.getCountertopMaterialID();

            if (!StringUtil.isEmpty(countertopMaterial)) {
                
                if(countertopMaterial.equals(cabinet.getCountertopMaterialImageURL())){
                    
                    int pathIndex = countertopMaterial.lastIndexOf("/");
                    countertopMaterial = countertopMaterial.substring(0, pathIndex);
                    
                    pathIndex = countertopMaterial.lastIndexOf("/");
                    countertopMaterial = countertopMaterial.substring(pathIndex + 1);
                }

                if (!alreadyAddedMaterialOverrides.contains(countertopMaterial)) {

                    MaterialOverride materialOverride = getMaterialOverride(countertopMaterial);

                    if (materialOverride != null) {
                        MaterialOverride updatedMaterialOverride = updateMaterialOverrideWithTSMaterialRegion(materialOverride, tsMaterialMap);

                        if (updatedMaterialOverride != null) {
                            materialOverrides.add(updatedMaterialOverride);

                            alreadyAddedMaterialOverrides.add(countertopMaterial);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a read-only view of the live list, so contents added by a later run() show through
     * it.
     */
    public List<Content> getContentList() {
        return Collections.unmodifiableList(contentList);
    }

    /**
     * Also a live read-only view; a later buildMaterialOverrides call clears and refills the list
     * it reflects.
     */
    public List<MaterialOverride> getMaterialOverrides() {
        return Collections.unmodifiableList(materialOverrides);
    }

    /**
     * Null means run() has not failed, or has not run at all.
     */
    public Exception getDataBuilderException() {
        return dataBuilderException;
    }

    /**
     * Material Override Utils
     */
    
    private MaterialOverride updateMaterialOverrideWithTSMaterialRegion(MaterialOverride materialOverride, Map<String, String> tsMaterialMap){
        // Mutates the passed override and returns that same object, or null when the source id is
        // empty, is absent from the map, or maps to an empty region. For example, source "oak"
        // with the map entry "oak" mapped to "region_3" becomes source "region_3".
        String originalFromMaterialID = materialOverride.getFromMaterialID() ;
        if (!StringUtil.isEmpty(originalFromMaterialID) && tsMaterialMap.containsKey(originalFromMaterialID)) {
            String tsMaterialRegion = tsMaterialMap.get(originalFromMaterialID);
            if (!StringUtil.isEmpty(tsMaterialRegion)) {
                materialOverride.setFromMaterialID(tsMaterialRegion);

                return materialOverride;
            }
        }
        return null;
    }
    
    /**
     * A null family URL contributes nothing, and spaces are encoded after joining. For example,
     * type id "Sofa A" with no family and the default file name gives the library path followed by
     * "Sofa%20A/product.spd".
     */
    private static String getContentSPDUrl(String typeId, String familyURL){
        String fileUrl = "";
        
        //handle EC2
        if (USE_EC2_WORKER) {
            fileUrl = RAASConstants.AWS_SPD_LIBRARY_PATH + typeId
                    + ((familyURL == null) ? "" : familyURL) + "/"
                    + UCD_CONTENT_FILE_NAME;
        } else {
            // handle local file
            fileUrl = RAASConstants.NFS_UCD_LIBRARY_PATH + typeId
                    + ((familyURL == null) ? "" : familyURL) + "/"
                    + UCD_CONTENT_FILE_NAME;
        }

        fileUrl = fileUrl.replace(" ", "%20");

        return fileUrl;
    }

    /**
     * Builds the ".ucd" source URL at a fixed host, using the same type-plus-family layout and
     * space encoding as getContentSPDUrl. It is used only as input to the countertop generator.
     */
    private static String getContentUCDUrl(String typeId, String familyURL){
        String fileUrl = "";

        fileUrl = "http://models.example/local-content/" + typeId
                + ((familyURL == null) ? "" : familyURL) + "/"
                + "product.ucd";
        fileUrl = fileUrl.replace(" ", "%20");

        return fileUrl;
    }
    
    /**
     * Returns null for an empty id or when MaterialManifestCache has no entry for it. Otherwise it
     * returns a new override each call, so callers may mutate it. RGB is left null, and spaces in
     * the manifest material name are encoded, so "Oak Natural" becomes "Oak%20Natural".
     */
    private static MaterialOverride getMaterialOverride(
            String materialID) {
        
        if(StringUtil.isEmpty(materialID)){
            return null;
        }
        
        ManifestEntry ucdMaterialInfo = MaterialManifestCache.getSingleton().getUCDMaterialInfo(materialID);
        
        if (ucdMaterialInfo != null) {
            
            MaterialOverride materialOverride = new MaterialOverride();
            materialOverride.setFromMaterialID(materialID);
            materialOverride.setMaterialLibID(ucdMaterialInfo.getLibraryName());
            materialOverride.setRgb(null);
            materialOverride.setToMaterialID(ucdMaterialInfo.getMaterialName().replace(" ", "%20"));
            
            return materialOverride;
        }
        
        return null;
    }

    /**
     * The passed id becomes the source id unchanged, whether it is a wall id or a material id, and
     * the configured default library and material are the target. A null color leaves RGB unset.
     */
    private static MaterialOverride getDefaultMaterialOverrideForWall(String wallId, String color) {
        MaterialOverride materialOverride = new MaterialOverride();
        materialOverride.setFromMaterialID(wallId);
        materialOverride.setMaterialLibID(DEFAULT_UCD_WALL_LIBRARY_ID);
        materialOverride.setRgb(color);
        materialOverride.setToMaterialID(DEFAULT_UCD_WALL_MATERIAL_ID);
        
        return materialOverride;
    }

    /**
     * Downloads the scene from the configured TS host on port 8000, copies it to a temporary file
     * in chunks of up to 40960 bytes, and uploads it to the RAAS bucket under "UCD/". The returned
     * S3 URL points at that upload. Any exception is only logged, and the input URL is returned
     * unchanged.
     */
    public String buildSceneURL(String sceneUrl){
        String newUrl = sceneUrl;
        try
		{
    		// Get the TS server host
    		String DEFAULT_TS_SERVER = PropertiesManager.getProperties().getProperty("com.evrinex.dragonfly.framework.raas.convertor.monitoring.ts.host");
    		
    		String oldUrlPrefix = DEFAULT_TS_SERVER+":8000";
    		String newUrlPrefix = "UCD";
    		String raas_output_bucket = RAASConstants.RAAS_BUCKET;
    		
    		// The upload name is the current date text with spaces and colons turned into
    		// underscores, then "__", the millisecond clock, and ".ucd". Only the millisecond part
    		// keeps two calls within the same second apart.
    		String newUcdName = new Date().toString().replace(" ", "_").replace(":", "_") + "__" + System.currentTimeMillis()
    				+".ucd";
    		
    		URL url = new URL(oldUrlPrefix+sceneUrl);
    		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    		
    	    DataInputStream in = new DataInputStream(connection.getInputStream());

    		File tmpFile = null;
    		try
    		{
    		tmpFile = File.createTempFile(newUrlPrefix, null);
    		DataOutputStream out = new DataOutputStream(new FileOutputStream(tmpFile));
    		
    		byte[] buffer = new byte[40960];
    		int count = 0;
    		try
    		{
    		// The copy stops when read reports end of stream (-1).
    		while ((count = in.read(buffer)) > 0)
    		{
    		    out.write(buffer, 0, count);
    		}
    		}
    		finally
    		{
    		out.close();
    		}
            
            System.out.println("tempFile="+tmpFile.getAbsolutePath());
            
            // The upload runs before the outer finally, so the temporary file is deleted only
            // after it has been sent, and it is still deleted when the upload throws.
            new PersistenceUtil().uploadSingleFile(raas_output_bucket, tmpFile.getAbsolutePath(), newUrlPrefix+"/"+newUcdName, null);
            }
            finally
            {
                in.close();
                if (tmpFile != null)
                {
                    tmpFile.delete();
                }
            }
            
            // Reached only when download and upload both succeed; each earlier failure leaves
            // newUrl equal to the input.
            newUrl = "http://"+raas_output_bucket+".s3.amazonaws.com/"+newUrlPrefix+"/"+newUcdName;
            		
        } catch (Exception ex) {
        	Logger.error(ConvertedDataBuilder.class, ex.getMessage());
        }
        
        return newUrl;
    }
}
