/*
 * Turns a dff XML string into a Floorplan model by streaming it through a SAX parser whose event
 * handler builds the model as elements open and close. deserialize sets up a non-validating parser
 * and attaches a fresh DffSaxContentHandler. It returns the Floorplan the handler created on the
 * FloorPlan element, or null when the input is empty or anything throws. The handler keeps its
 * place with a room index and flags: Wall, Opening, Floor and ContentItem elements attach to the
 * most recently accepted room, while AttachmentRule and stretch-range x/y/z elements modify the
 * item added just before them, so element order in the XML matters. Callers can drop element names
 * through elementsToSkip and veto built objects through a callback.
 */
package com.evrinex.dragonfly.design;

import com.evrinex.dragonfly.design.model.ArcWall;
import com.evrinex.dragonfly.design.model.Area;
import com.evrinex.dragonfly.design.model.Cabinet;
import com.evrinex.dragonfly.design.model.ContentItem;
import com.evrinex.dragonfly.design.model.DividerWall;
import com.evrinex.dragonfly.design.model.Floor;
import com.evrinex.dragonfly.design.model.Floorplan;
import com.evrinex.dragonfly.design.model.HalfWall;
import com.evrinex.dragonfly.design.model.IStretchableObject;
import com.evrinex.dragonfly.design.model.ModelObject;
import com.evrinex.dragonfly.design.model.Opening;
import com.evrinex.dragonfly.design.model.Room;
import com.evrinex.dragonfly.design.model.StretchableCabinet;
import com.evrinex.dragonfly.design.model.StretchableContentItem;
import com.evrinex.dragonfly.design.model.Wall;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.StringReader;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The static methods share no parse state: each deserialize call makes its own factory, parser and
 * handler, and only the logger is common.
 */
public class Deserializer {
    private static final Log logger = LogFactory.getLog(Deserializer.class);

    public Deserializer() {

    }

    /**
     * Passes no skip set and no callback, so every element is processed and every object that
     * builds is added.
     */
    public static Floorplan deserialize(String dffXml) {
        return deserialize(dffXml, null, null);
    }

    /**
     * Deserializes a 'subset' of dff XML. 
     * This method is useful in the following cases:
     * 1. Only a subset of the XML data is deserialized - e.g., ignore backsplash data.
     * 2. Skip instantiating a heavy weight object in the deserialized model.
     * 
     * @param dffXml - The XML string to deserialize.
     * @param elementsToSkip - Elements which when encountered during deserilization will not be deserialized into the model
     * @param modelObjectCallback - A callback with ability to control which model objects to be instantiated or not.
     * @return the deserialized floor plan, or null if the XML is empty or cannot be parsed
     */
    public static Floorplan deserialize(String dffXml, 
            Set<String> elementsToSkip,
            IModelObjectDeserializedCallback modelObjectCallback) {
        
        // Empty input returns null before any parser exists, the same result as a parse failure,
        // so callers cannot tell the two apart.
        if (StringUtil.isEmpty (dffXml)) {
            return null;
        }

        SAXParserFactory factory = SAXParserFactory.newInstance ();
        XMLReader xmlReader = null;

        try {
            factory.setValidating (false);
            // Do not resolve external entities or DTDs
            factory.setFeature ("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
            factory.setFeature ("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            // The parser is created after the features are set because the factory applies its
            // settings to the parsers it makes afterwards.
            SAXParser parser = factory.newSAXParser ();
            xmlReader = parser.getXMLReader ();

            // A new handler per call holds the Floorplan under construction, the current room
            // index and all flags.
            DffSaxContentHandler dffContentHandler = new DffSaxContentHandler (elementsToSkip, modelObjectCallback);
            xmlReader.setContentHandler (dffContentHandler);
            InputSource input = new InputSource (new StringReader (dffXml));
            // parse is synchronous: every startElement/endElement callback has fired before it
            // returns, so the handler's floorPlan is complete afterwards.
            xmlReader.parse (input);

            // Stays null if the document parsed without a FloorPlan element.
            return dffContentHandler.floorPlan;
        } catch (Exception e) {
            // Parser setup errors, SAXExceptions and runtime exceptions thrown from the handler or
            // model constructors all end here and become a null result.
            logger.error ("Exception caught while parsing dff xml", e);
        }

        return null;
    }
    
    /**
     * An interface to handle dynamic model object creation during deserialization 
     */
    public interface IModelObjectDeserializedCallback {

        /**
         * Check if the ModelObject can be added to the 'deserialized' model
         */
        boolean canAdd(ModelObject modelObject);
    }

    /**
     * Implements a SAX Parser callback interface for handling specific 
     * XML element value in a DFF XML
     */
    private static class DffSaxContentHandler implements ContentHandler {
        /**
         * Assigned on the FloorPlan element; every later step dereferences it, so FloorPlan must
         * open before any Room or room child.
         */
        private Floorplan floorPlan = null;
        /**
         * Compared with contains on the qualified name, unlike the case-insensitive name tests in
         * the handler; null or empty means nothing is skipped.
         */
        private final Set<String> elementsToSkip;
        
        /**
         * Index of the last accepted room in floorPlan, starting at -1. Example: rooms Kitchen,
         * X_backyard and Hall give Kitchen index 0 and Hall index 1, and X_backyard's children are
         * never read.
         */
        private int currentRoomCounter = -1;
        /**
         * Each of these two flags is true between the start and end of its wrapper element, so
         * Wall elements inside DivWalls become divider walls and those inside HalfWalls become
         * half walls.
         */
        private boolean isIteratingOverDivWalls = false;
        private boolean isIteratingOverHalfWalls = false;
        /**
         * Only while this is true are x, y and z elements read as stretch ranges.
         */
        private boolean isStretchRange = false;
        /**
         * Set when the current Room was filtered out; all room children are then ignored until the
         * next Room element resets it.
         */
        private boolean bSkipRoom = false;
        /**
         * Set when the current Opening or ContentItem failed to build or was vetoed, so its
         * AttachmentRule and stretch-range children are ignored; cleared when that element closes.
         */
        private boolean bSkipItem = false;
        /**
         * Optional veto hook; null means every object is accepted.
         */
        private IModelObjectDeserializedCallback modelObjectCallback = null;

        private DffSaxContentHandler(Set<String> elementsToSkip) {
            this(elementsToSkip, null);
        }
        
        private DffSaxContentHandler(Set<String> elementsToSkip, IModelObjectDeserializedCallback modelObjectCallback) {
            this.elementsToSkip = elementsToSkip;
            this.modelObjectCallback = modelObjectCallback;
        }

        public void characters(char[] ch, int start, int length) throws SAXException {
        }

        public void endDocument() throws SAXException {
        }

        /**
         * Closing tags reset the flags their opening tags set. A closing Room gives the room a
         * default floor when no Floor element was read and links cabinets to their neighbours.
         */
        public void endElement(String uri, String localName, String name) throws SAXException {
            if (shouldSkipElement(name)) {
                return;
            }
            
            if (name.equalsIgnoreCase("DivWalls")) {
                isIteratingOverDivWalls = false;
            } else if (name.equalsIgnoreCase("HalfWalls")) {
                isIteratingOverHalfWalls = false;
            }  else if (name.equalsIgnoreCase("Room")) {
                // The counter is not a stack: if this closing tag belongs to a skipped room, the
                // previously accepted room, if any, is processed again.
                Room currentRoom = floorPlan.getRoom (currentRoomCounter);
                if (currentRoom == null) {
                    return;
                }
                
                // Uses the same default material id as the Floor branch of startElement when
                // typeId is missing.
                if (currentRoom.getFloor () == null) {
                    Floor floor = new Floor (currentRoom);
                    floor.setMaterialId ("H4sIAAAAAAAAAHN0CfaOd3GzMjTUNTDXNTIwsNA1MTK0AADvz6q4FwAAAA==");    // set the default material id
                    currentRoom.setFloor (floor);
                }
                
                List<Cabinet> cabinets = currentRoom.getCabinets ();
                if (cabinets != null) {
                    // Need to find cabinet for previous/next reference
                    for (Cabinet cabinet: cabinets) {
                        if (!StringUtil.isEmpty (cabinet.getPrevCabinetID ())) {
                            Cabinet previousCabinet = currentRoom.getCabinetById (cabinet.getPrevCabinetID ());
                            if (previousCabinet != null) {
                                cabinet.setPreviousCabinet (previousCabinet);
                            }
                        }
                        
                        if (!StringUtil.isEmpty (cabinet.getNextCabinetID ())) {
                            Cabinet nextCabinet = currentRoom.getCabinetById (cabinet.getNextCabinetID ());
                            if (nextCabinet != null) {
                                cabinet.setNextCabinet (nextCabinet);
                            }
                        }
                    }
                }
            } else if (name.equalsIgnoreCase("stretch-range")) {
                isStretchRange = false;
            } else if (name.equalsIgnoreCase("Opening") ||
                       name.equalsIgnoreCase("ContentItem")) {
                // Clearing here confines a failed item's effect to its own children, so the next
                // item is handled normally.
                bSkipItem = false;
            }
        }

        public void endPrefixMapping(String prefix) throws SAXException {
        }

        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        }

        public void processingInstruction(String target, String data) throws SAXException {
        }

        public void setDocumentLocator(Locator locator) {
        }

        public void skippedEntity(String name) throws SAXException {
        }

        public void startDocument() throws SAXException {
        }

        /**
         * Dispatches on the qualified name, ignoring case. FloorPlan and Room are handled first;
         * after that every element is dropped while bSkipRoom is set, and the rest attach to the
         * current room.
         */
        public void startElement(String uri, String localName, String name, Attributes atts) throws SAXException {
            if (shouldSkipElement(name)) {
                return;
            }
            
            if (name.equalsIgnoreCase("FloorPlan")) {

                floorPlan = new Floorplan (atts);

            } else if (name.equalsIgnoreCase("Room")) {

                String roomId = atts.getValue ("id");
                // Backyard and buffer rooms are not part of the scene
                if (roomId.toLowerCase().contains( "_backyard".toLowerCase()) ||
                        roomId.toLowerCase().contains( "_buffer".toLowerCase())) {
                    // The match ignores case and can occur anywhere in the id, so an id such as
                    // "Main_Buffer2" is dropped too; the counter does not advance.
                    bSkipRoom = true;
                    return;
                } 
                
                // The counter moves only when the room is accepted, so it keeps matching the
                // stored rooms.

                Room room = null;
                // Ids starting with "area" in any case build an Area instead of a plain Room; both
                // are added the same way.
                if (roomId.toLowerCase().startsWith ("Area".toLowerCase())) {
                    room = new Area (atts, floorPlan);
                } else {
                    room = new Room (atts, floorPlan);
                }
                
                // A vetoed room is treated like a backyard room: its children are ignored and the
                // counter stays put.
                if (!canAddModel(room)) {
                    bSkipRoom = true;
                    return;
                } else {
                    currentRoomCounter++;
                    floorPlan.addRoom (room);
                    bSkipRoom = false;
                }

             // If the room is skipped, we should not be touching the room
            } else if (bSkipRoom) {
                return;
            }

            // This second chain sees only elements of an accepted room, because FloorPlan and Room
            // match none of its names and a skipped room returned above.
            if (name.equalsIgnoreCase("Wall")) {
                Room currentRoom = floorPlan.getRoom (currentRoomCounter);

                String wallId = atts.getValue ("id");
                try {
                    // An id containing "Arc" (case-sensitive) takes priority over the
                    // DivWalls/HalfWalls context, so such a wall goes through addWall even inside
                    // DivWalls.
                    if (wallId.contains ("Arc")) {
                        ArcWall wall = new ArcWall (atts, currentRoom);
                        if (canAddModel (wall)) {
                            currentRoom.addWall (wall);
                        }
                    } else if (isIteratingOverDivWalls) {
                        DividerWall wall = new DividerWall (atts, currentRoom);
                        if (canAddModel (wall)) {
                            currentRoom.addDividerWall (wall);
                        }
                    } else if (isIteratingOverHalfWalls) {
                        HalfWall wall = new HalfWall (atts, currentRoom);
                        wall.setTopMaterial (atts);
                        if (canAddModel (wall)) {
                            currentRoom.addHalfWall (wall);
                        }
                    } else {
                        Wall wall = new Wall (atts, currentRoom);
                        if (canAddModel (wall)) {
                            currentRoom.addWall (wall);
                        }
                    }
                } catch (GeometryException ex) {
                    // A wall with bad geometry is logged and left out; parsing goes on with the
                    // next element.
                    logger.error ("NaN exception when parsing wall", ex);
                    return;
                }
            }else if (name.equalsIgnoreCase("DivWalls")) {
                isIteratingOverDivWalls = true;

            } else if (name.equalsIgnoreCase("HalfWalls")) {
                isIteratingOverHalfWalls = true;

            } else if (name.equalsIgnoreCase("Opening")) {

                Room currentRoom = floorPlan.getRoom (currentRoomCounter);

                Opening opening = null;
                try {
                    opening = new Opening (atts, currentRoom);
                } catch (GeometryException e) {
                    logger.error ("NaN exception when parsing opening item", e);
                    // Marking the item skipped keeps its AttachmentRule from being applied to the
                    // opening added before it.
                    bSkipItem = true;
                    return ;
                }
                if (opening != null) {
                    if (!canAddModel (opening)) {
                        bSkipItem = true;
                        return;
                    } else {
                        currentRoom.addOpening (opening);
                    }
                }

            } else if (name.equalsIgnoreCase("AttachmentRule")) {
                // Without this guard the rule would land on whichever opening was added before the
                // skipped one.
                if (bSkipItem) {
                    return;
                }
                Room currentRoom = floorPlan.getRoom (currentRoomCounter);
                List<Opening> openings = currentRoom.getOpenings ();
                // The rule is applied to the last opening added, which relies on AttachmentRule
                // sitting inside its Opening element.
                Opening opening = openings.get (openings.size () - 1);
                opening.setHostWallId (atts.getValue ("currentHostID"));
                
                // The host wall is looked up from the id just set; when one is found it also
                // records the opening, so the link runs both ways.
                Wall hostWall = opening.getHostWall ();
                if (hostWall != null) {
                    hostWall.addOpening (opening);
                }

            } else if (name.equalsIgnoreCase("Floor")) {

                // A Floor element replaces any floor already on the room; an empty or missing
                // typeId falls back to the default material id used at room end.
                Floor floor = new Floor (floorPlan.getRoom (currentRoomCounter));

                String materialId = atts.getValue ("typeId");
                floor.setFamilyURL (atts.getValue("familyURL"));
                floor.setMaterialId (StringUtil.isEmpty (materialId) ? "H4sIAAAAAAAAAHN0CfaOd3GzMjTUNTDXNTIwsNA1MTK0AADvz6q4FwAAAA==" : materialId);

                floorPlan.getRoom (currentRoomCounter).setFloor (floor);

            } else if (name.equalsIgnoreCase("ContentItem")) {

                Room currentRoom = floorPlan.getRoom (currentRoomCounter);

                // Two attributes pick the item type: a non-empty countertop image URL makes a
                // cabinet, and a non-empty currentXLen makes it stretchable. For example, both
                // present give a StretchableCabinet and neither gives a plain ContentItem.
                String counterTopImageUrl = atts.getValue ("countertopMaterialImageURL");
                String currentX = atts.getValue ("currentXLen");
                ContentItem contentItem = null;
                try {
                    if (StringUtil.isEmpty (counterTopImageUrl)) {
                        contentItem = StringUtil.isEmpty (currentX) ? new ContentItem (atts, currentRoom) : new StretchableContentItem (atts, currentRoom);
                    } else {
                        contentItem = StringUtil.isEmpty (currentX) ? new Cabinet (atts, currentRoom) : new StretchableCabinet (atts, currentRoom);
                    }
                } catch (GeometryException ex) {
                    logger.error ("NaN exception when parsing content item", ex);
                    bSkipItem = true;
                    return;
                }

                if (contentItem != null) {
                    if (!canAddModel (contentItem)) {
                        bSkipItem = true;
                        return;
                    } else {
                        currentRoom.addContentItem (contentItem);
                    }
                }

            } else if (name.equalsIgnoreCase("stretch-range")) {

                isStretchRange = true;

            } else if (isStretchRange && !bSkipItem &&
                    (name.equalsIgnoreCase("x") ||
                    name.equalsIgnoreCase("y") ||
                    name.equalsIgnoreCase("z"))) {

                // Applies to both stretchable content items and cabinets
                updateStretchRange (name, atts);
            }            
        }

        public void startPrefixMapping(String prefix, String uri) throws SAXException {
        }
        
        /**
         * Check if the element should be skipped.
         */
        private boolean shouldSkipElement(String elementName) {
            // Callers that skip nothing pay no lookup cost here.
            if (this.elementsToSkip == null || this.elementsToSkip.isEmpty()) {
                return false;
            }
            
            return this.elementsToSkip.contains(elementName);
        }
        
        private void updateStretchRange (String name, Attributes atts) {
            // The range applies to the last content item of the current room, the one whose
            // ContentItem element encloses this stretch-range.
            Room currentRoom = floorPlan.getRoom (currentRoomCounter);
            List<ContentItem> contentList = currentRoom.getContentItems ();

            // With no item yet in this room, the range has nothing to apply to and is ignored.
            if (contentList == null || contentList.isEmpty ()) {
                return;
            }

            // The cast relies on the item being stretchable, which the ContentItem branch chooses
            // when currentXLen is set.
            IStretchableObject stretchableContent = (IStretchableObject) contentList.get (contentList.size () - 1);
            if (name.equalsIgnoreCase("x")) {
                stretchableContent.setStretchRangeX (atts);
            } else if (name.equalsIgnoreCase("y")) {
                stretchableContent.setStretchRangeY (atts);
            } else if (name.equalsIgnoreCase("z")) {
                stretchableContent.setStretchRangeZ (atts);
            }    
        }
        
        /**
         * The callback sees each object after construction, so a vetoed object has already been
         * built with the room as its parent but is never added to it.
         */
        private boolean canAddModel(ModelObject modelObject) {
            if (this.modelObjectCallback != null) {
                return this.modelObjectCallback.canAdd(modelObject);
            }
            
            return true;
        }
    }
}
