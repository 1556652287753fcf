package com.evrinex.dragonfly.design;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.evrinex.dragonfly.design.util.Constants;
import com.evrinex.dragonfly.design.model.ContentItem;
import com.evrinex.dragonfly.api.DataProviderFactory;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.StringUtil;

/**
 * Parses scene XML with SAX into a flat list of content items; only ContentItem elements add an
 * item, and all other elements are at most checked and logged.
 */
public class ContentDeserializer {

    /**
     * Deserialize the given string and convert it to a content item list
     */
    public static List<ContentItem> deserialize(String contentStr, Set<String> elementsToSkip) {

        // Null or empty input yields null rather than an empty list, so callers must handle null.
        if (StringUtil.isNullOrEmpty(contentStr)) {
            Logger.error(ContentDeserializer.class, "Input string is null or empty");
            return null;
        }

        List<ContentItem> contentItems = null;

        // Any SAXException, including one thrown by the handler, ends parsing and yields null, so
        // a partially filled list is never returned.
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Keep external entities out of the parsed content
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException | SAXException e) {
                // The parser does not support these features; parse with its defaults
            }
            SAXParser parser;
            parser = factory.newSAXParser();
            DffSaxContentHandler contentHandler = new DffSaxContentHandler(elementsToSkip);
            InputStream is = new ByteArrayInputStream(contentStr.getBytes());
            parser.parse(is, contentHandler);

            // Read only after parse returns normally, when every callback for the document has
            // run.
            contentItems = contentHandler.contentItems;

        } catch (ParserConfigurationException | IOException e) {
            Logger.error(ContentDeserializer.class, "SAX error", e);
            return null;
        } catch (SAXException e) {
            // end the parsing
            contentItems = null;
        }

        return contentItems;
    }

    /**
     * Deserialize an xml which is the content of the scene
     */
    public static List<ContentItem> deserializeContentItems(String content) {
        List<ContentItem> contentItems;
        String itemsKey = DataProviderFactory.getInstance().getContentItemsKey();
        // Only the data provider's items key is skipped by name; the geometry-like suffixes are
        // skipped in the handler regardless of this set.
        contentItems = deserialize(content, Collections.singleton(itemsKey));
        return contentItems;
    }

    private static class DffSaxContentHandler extends DefaultHandler {
        private Set<String> elementsToSkip;
        private boolean isStretchRange;
        /**
         * Once set, this flag is never cleared, so every callback after the first skipped element
         * returns early and nothing later in the document adds an item.
         */
        private boolean bSkipItem;
        private List<ContentItem> contentItems;

        private DffSaxContentHandler(Set<String> elementsToSkip) {
            this.isStretchRange = false;
            this.bSkipItem = false;
            this.elementsToSkip = elementsToSkip;
            this.contentItems = new ArrayList<>();
        }

        /**
         * A null set skips nothing by name; matching is exact on the qualified name.
         */
        private boolean shouldSkipElement(String elementName) {
            if (elementsToSkip == null)
                return false;

            if (elementsToSkip.contains(elementName))
                return true;
            return false;
        }

        public void characters(char[] ch, int start, int length) throws SAXException {
            if (bSkipItem)
                return;
        }

        public void endDocument() throws SAXException {

        }

        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (bSkipItem)
                return;

            switch (qName) {
            case "stretchRange":
                isStretchRange = false;
                break;
            }

        }

        public void endPrefixMapping(String prefix) throws SAXException {
            if (bSkipItem)
                return;
        }

        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
            if (bSkipItem)
                return;
        }

        public void processingInstruction(String target, String data) throws SAXException {
            if (bSkipItem)
                return;
        }

        public void setDocumentLocator(Locator locator) {
            if (bSkipItem)
                return;
        }

        public void skippedEntity(String name) throws SAXException {
            if (bSkipItem)
                return;
        }

        public void startDocument() throws SAXException {
            if (bSkipItem)
                return;
        }

        /**
         * Order matters: the suffix test and the name test run before updateStretchRange, so a
         * skipped element never produces an item.
         */
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

            if (bSkipItem)
                return;

            // skip element or attribute
            if (qName.endsWith(Constants.GEOMETRY) //
                    || qName.endsWith(Constants.NORMALS) //
                    || qName.endsWith(Constants.UVMAP) //
                    || qName.endsWith(Constants.POINTS)) {
                // Suffix match, so any qualified name ending in one of these names triggers the
                // skip, not only an exact match.
                bSkipItem = true;
                return;
            }

            boolean bSkip = shouldSkipElement(qName);
            if (bSkip) {
                bSkipItem = true;
                return;
            }

            updateStretchRange(qName, attributes);

            // These cases only log a missing or empty TYPE attribute and create nothing; the
            // message shows the element name.
            switch (qName) {

            case Constants.BULELGLASS_DOOR:
            case Constants.GLASS_DOOR:
            case Constants.LOUVERED_DOOR:
            case Constants.MIRROR_DOOR:
            case Constants.RAISEDPANEL_DOOR:
            case Constants.DOOR_SLAB:
            case Constants.TOROUNDEDFRAME_DOOR:
                String type = attributes.getValue(Constants.TYPE);
                if (StringUtil.isNullOrEmpty(type))
                    Logger.error(ContentDeserializer.class, "Invalid TYPE found while creating design item for ref id " + qName);
                break;

            case Constants.MOLDING:
            case Constants.FILLER:
            case Constants.LIGHTING:
            case Constants.COVE_LIGHTING:
            case Constants.COUNTERTOP:
            case Constants.COUNTERTOP_BACKWALL:
            case Constants.CABINET:
            case Constants.CABINET_MOLDING:
            case Constants.CABINET_WALL_DOCK:
            case Constants.DISHWASHER:
            case Constants.DRAWER:
            case Constants.DRAWER_PLUS:
            case Constants.SHELF:
                type = attributes.getValue(Constants.TYPE);
                if (StringUtil.isNullOrEmpty(type))
                    Logger.error(ContentDeserializer.class, "Invalid TYPE found while creating design item for ref id " + qName);
                break;
            }
        }

        public void startPrefixMapping(String prefix, String uri) throws SAXException {
            if (bSkipItem)
                return;
        }

        /**
         * Each ContentItem start appends one new item built from the element's attributes (id,
         * typeId, size, category tags, family URL), so repeated elements give repeated items in
         * document order. The item belongs to no room. An item whose size cannot be read is logged
         * and left out.
         */
        private void updateStretchRange(String elementName, Attributes attributes) {
            if (Constants.CONTENT_ITEM_ELEMENT_NAME.equals(elementName)) {
                try {
                    contentItems.add(new ContentItem(attributes, null));
                } catch (GeometryException e) {
                    Logger.error(ContentDeserializer.class, "Error parsing content item "
                            + attributes.getValue(Constants.ID_ATTRIB_NAME), e);
                }
            }
        }
    }

}
