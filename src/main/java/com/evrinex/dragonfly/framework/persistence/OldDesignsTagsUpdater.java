/*
 * Gathers category tags from stored design content and writes them back to the design table, in
 * two passes. main first queries the active design sets and checks that each listed design exists.
 * For each one it reads the DFF file text, cuts out the first category element, parses it to a DOM
 * and joins the text of each /category/tag child into one space-separated string, kept in a map
 * keyed by design id. Only after every set has been read does it update the database, one design
 * per map entry. The helper methods increment static counters, and main reports them all in one
 * summary at the end.
 */
package com.evrinex.dragonfly.framework.persistence;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Methods for updating category tags for designs with the latest schema
 *
 */
public class OldDesignsTagsUpdater {

    /**
     * Filled in the first pass and drained in the second; a design id seen in several sets keeps a
     * single entry, so that design is updated once.
     */
    private static Map<String, String> idToTagMap;
    /**
     * Selects design sets whose isActive is true or null (only false is excluded), with their
     * design count, default design id and that design's thumbnail version, newest updated first;
     * main reads only each set's id and designs.
     */
    private static final String SQL_GET_ALL_DESIGNSETS = "select ds.*, dsdcv.designCount as designCount, "
            + "(select dsd.designId from DesignSet_Design dsd where ds.id = dsd.designSetId and dsd.isDefault is true) as defaultDesign,"
            + "(select d.thumbnailVersion from Design d where d.id =defaultDesign ) as defaultThumbnailVersion "
            + " from DesignSet ds, DesignSetCountView dsdcv where ds.id = dsdcv.designSetId and isActive is not false order by lastUpdateDateTime desc";

    private static long startTime;
    private static long stopTime;
    /**
     * These counters are static and never reset, so they accumulate across runs within one JVM;
     * the helpers increment them and only main's summary reads them.
     */
    private static int xpathErrorCount;
    private static int dffRetrievalErrorCount;
    private static int docFromXMLErrorCount;
    private static int emptyDesignFileErrorCount;
    /**
     * Counts every design visited, including ones later found missing or without tags.
     */
    private static int designCount;
    private static int designUdateErrorCount;
    private static int designSetsWithNoDesignsCount;
    private static int designsWithNoContentCount;
    
    public static void main(String[] args) {
        startTime = System.currentTimeMillis();

        List<DesignSet> designSets;
        try {
            // A query failure ends the run before any update, after printing the stack trace.
            designSets = DesignRDBPersisterUtil.runDesignSetQuery(SQL_GET_ALL_DESIGNSETS,
                    new ArrayList<Object>(), null, true);
        } catch (PersistenceException ex1) {
            ex1.printStackTrace();
            return;
        }

        String designId = "";
        String categoryTags = "";

        idToTagMap = new HashMap<>();
        int designSetCount = designSets.size();
        Logger.getLogger(OldDesignsTagsUpdater.class).debug("NOTE: There are " + designSetCount + " DesignSets in the DB. \n\n");

        for (DesignSet ds : designSets) {

            String designSetId = ds.getID();
            Collection<Design> designs = ds.getDesigns();

            if (null == designs || designs.size() == 0) {
                Logger.getLogger(OldDesignsTagsUpdater.class).debug("WARNING: This designset [" + designSetId + "] has NO designs to process.");
                designSetsWithNoDesignsCount++;
                continue;
            }

            for (Design d : designs) {
                designId = d.getID();
                ++designCount;

                // Existence is checked for each design and set pair before the content is read; a
                // missing design is counted and skipped.
                if (checkIfDesignExists(designId, designSetId)) {
                    categoryTags = getCategoryTags(designId);
                    // Every empty result is counted here, whatever the cause: no DFF content, no
                    // category element, a parse or XPath failure, or no non-empty tag. This count
                    // therefore overlaps the more specific counters raised inside the helpers.
                    if (StringUtil.isNullOrEmpty(categoryTags)) {
                        Logger.getLogger(OldDesignsTagsUpdater.class).debug("WARNING: empty list of category tags for [" + designId + "]");
                        emptyDesignFileErrorCount++;
                    } else {
                        idToTagMap.put(designId, categoryTags);
                    }
                } else {
                    Logger.getLogger(OldDesignsTagsUpdater.class).debug("WARNING: Designset [" + designSetId + "] has a non-existing design ["
                            + designId + "]");
                    designsWithNoContentCount++;
                }
            }

            // Checked once per design set, after its inner loop, against the running total, so
            // progress appears only when a set ends exactly on a multiple of 10. Sets of 3 and 7
            // designs log at 10, but a following set of 4 reaches 14 and logs nothing.
            if (designCount % 10 == 0) {
                Logger.getLogger(OldDesignsTagsUpdater.class).debug("** PROGRESS: Processed " + designCount + " designs...");
            }
         }
        
        // Marks the boundary between the read pass and the update pass; the summary splits elapsed
        // time here, with the design set query counted as preprocessing.
        long updateStartTime = System.currentTimeMillis();
        
        Logger.getLogger(OldDesignsTagsUpdater.class).debug("\n =============================================================================");
        Logger.getLogger(OldDesignsTagsUpdater.class).debug("\n START UPDATING TAGS IN DESIGNS TABLE FOR "+idToTagMap.size()+" IDs at " 
             + (new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS")).format(new Date()));
        Logger.getLogger(OldDesignsTagsUpdater.class).debug("=============================================================================\n");

        // HashMap gives no fixed update order; a failed update is only counted, without logging
        // its id, and the loop carries on.
        for(String id : idToTagMap.keySet()){
            try {
                DesignRDBPersister.updateDesignTags(id, idToTagMap.get(id));
            } catch (PersistenceException e) {
                ++designUdateErrorCount;
            }
        }
        
        stopTime = System.currentTimeMillis();
        Logger.getLogger(OldDesignsTagsUpdater.class).debug("\n\n=============================================================================");
        Logger.getLogger(OldDesignsTagsUpdater.class).debug("\nFINISHED Proccessing " + designSetCount + " designsets / " + designCount + " designs.\n" + designSetsWithNoDesignsCount
                + " designsets had NO designs to process. \n" + designsWithNoContentCount + " designs did not have DFF content");
        Logger.getLogger(OldDesignsTagsUpdater.class).debug(designUdateErrorCount + " design updates with tags failed.");
        Logger.getLogger(OldDesignsTagsUpdater.class).debug("Elapsed time Preprocessing: " + (updateStartTime - startTime) + " ms");
        Logger.getLogger(OldDesignsTagsUpdater.class).debug("Elapsed time Updating DB: " + (stopTime - updateStartTime) + " ms");
        Logger.getLogger(OldDesignsTagsUpdater.class).debug("Total elapsed: " + (stopTime - startTime) + " ms.");
        Logger.getLogger(OldDesignsTagsUpdater.class).debug("xpath retrieval errors count at getCategoryTags: " + xpathErrorCount);
        Logger.getLogger(OldDesignsTagsUpdater.class).debug("DFF design file retrieval error count: " + dffRetrievalErrorCount);
        Logger.getLogger(OldDesignsTagsUpdater.class).debug("Document from XML creation failure count: " + docFromXMLErrorCount);
        Logger.getLogger(OldDesignsTagsUpdater.class).debug("Empty design file content count (DCF not in DFF): " + emptyDesignFileErrorCount);
        Logger.getLogger(OldDesignsTagsUpdater.class).debug("=============================================================================\n");
    }

    /**
     * Returns true only when the lookup yields a non-null design; a PersistenceException is logged
     * and treated as absent, while a null result returns false without logging.
     */
    private static boolean checkIfDesignExists(String designId, String designSetId) {
        Design d = null;
        try {
            d = DesignRDBPersister.getDesignByID(designId, designSetId);
        } catch (PersistenceException ex) {
            Logger.getLogger(OldDesignsTagsUpdater.class).debug("WARNING! Design " + designId + " NOT FOUND.");
            return false;
        }
        if (null != d) {
            return true;
        }
        return false;
    }

    // check DesignSet exists. ONly used for debugging
    @SuppressWarnings("unused")
    private static boolean checkIfDesignSetExists(String designSetId, String designId) {

        DesignSet ds = null;
        try {
            ds = DesignRDBPersister.getDesignSetByID(designSetId, designId);
        } catch (PersistenceException ex) {
            Logger.getLogger(OldDesignsTagsUpdater.class).debug("ERROR: Designset [" + designSetId + "] NOT FOUND.");
            return false;
        }
        if (null != ds) {
            return true;
        }
        return false;
    }

    /**
     * Retrieves category tags for a Design
     * 
     * @param designId
     * @return
     */
    private static String getCategoryTags(String designId) {
        // Each non-empty tag is appended followed by one space, so tags "red" and "round" give
        // "red round " with a trailing space; an empty string means nothing usable was found.
        String categoryTagsVal = "";

        String dffString = getDesignDffFile(designId);

        if (StringUtil.isNullOrEmpty(dffString)) {
            Logger.getLogger(OldDesignsTagsUpdater.class).debug("WARNING: dffString is Null/Empty for Design ID [" + designId
                    + "], this Design will not be processed.");
            return "";
        }

        // Keeps the text from the first "<category" through "</category>".
        // With "<category" at 10 and "</category" at 50, the end is 50 + 11 = 61, giving
        // characters 10 to 60.
        int categoryStart = dffString.indexOf("<category");
        int categoryEnd = dffString.indexOf("</category");
        if (categoryStart < 0 || categoryEnd < 0) {
            Logger.getLogger(OldDesignsTagsUpdater.class).debug("WARNING: no category element for Design ID [" + designId + "]");
            return "";
        }
        String strippedString = dffString.substring(categoryStart,
                (categoryEnd + "</category>".length()));
        org.w3c.dom.Document doc = getDocumentFromXml(strippedString);
        if (null == doc) {
            Logger.getLogger(OldDesignsTagsUpdater.class).debug("WARNING: document from xml is null for Design ID [" + designId + "], string [" + strippedString + "]");
            ++docFromXMLErrorCount;
            return "";
        }

        try {
            // The path starts with "/", so it resolves from the document root, not from the
            // element passed, and matches tag elements directly under a root category element.
            List<Node> nodeList = xpathToNodeList("/category/tag", doc.getDocumentElement());
            if (null == nodeList) {
                Logger.getLogger(OldDesignsTagsUpdater.class).debug("WARNING: node list from document null for " + designId);
                ++emptyDesignFileErrorCount;
                return "";
            }
            for (Node n : nodeList) {
                String tagValue = n.getTextContent();
                // getTextContent joins the text of all descendants, so nested markup inside a tag
                // contributes its text too; tags with no text are skipped.
                if (!StringUtil.isNullOrEmpty(tagValue)) {
                    categoryTagsVal += tagValue + " ";
                }
            }
        } catch (XPathExpressionException xp) {
            // An XPath error discards any tags already gathered for this design and returns an
            // empty string.
            ++xpathErrorCount;
            return "";
        }
        return categoryTagsVal;
    }

    /**
     * Returns the DFF text, or "" when reading fails or yields nothing; both cases raise
     * dffRetrievalErrorCount, so getCategoryTags only has to check for empty.
     */
    private static String getDesignDffFile(String designId) {

        String dffFileStr = "";
        try {
            dffFileStr = ContentManager.readAllAsUTF(designId, DesignService.DESIGN_CONTENT_DFF_FILENAME);

        } catch (PersistenceException e) {
            Logger.getLogger(OldDesignsTagsUpdater.class).debug("ERROR: PersistenceException detected! for design ["
                    + designId + "], file [" + DesignService.DESIGN_CONTENT_DFF_FILENAME + "]");
            ++dffRetrievalErrorCount;
            return "";
        }

        if (StringUtil.isNullOrEmpty(dffFileStr)) {
            ++dffRetrievalErrorCount;
            Logger.getLogger(OldDesignsTagsUpdater.class).debug("WARNING: ContentManager exception from persistence, dffString is null/empty for Design ID ["
                    + designId + "]. File " + DesignService.DESIGN_CONTENT_DFF_FILENAME + " not found in storage.");
            return "";
        }
        return dffFileStr;
    }

    /**
     * Parses a fragment string into a DOM, returning null on empty input or on any failure,
     * including malformed XML, a fragment carrying a DOCTYPE, or a parser that rejects the feature
     * setting.
     */
    private static org.w3c.dom.Document getDocumentFromXml(String xml) {
        if (StringUtil.isNullOrEmpty(xml)) {
            Logger.getLogger(OldDesignsTagsUpdater.class).debug("WARNING: Null or empty xml string passed to getDocumentFromXml. Returning null.");
            return null;
        }
        javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
        org.w3c.dom.Document doc;
        try {
            // no DOCTYPE, so no external entities can be resolved
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setExpandEntityReferences(false);
            javax.xml.parsers.DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource is = new InputSource(new StringReader(xml));
            doc = builder.parse(is);
        } catch (Exception e) {
            Logger.getLogger(OldDesignsTagsUpdater.class).debug("ERROR: Exception " + e.getMessage() + " occured while converting XML string into document.");
            return null;
        }
        return doc;
    }

    /**
     * A new XPathFactory and XPath are built on every call; the catch rethrows unchanged, so
     * compile or evaluation errors reach getCategoryTags, which counts them, and the NODESET
     * result is turned into a List by STDOMJavaUtil.
     */
    private static java.util.List<Node> xpathToNodeList(String nodeXPath, Object nodeToExecute) throws XPathExpressionException {
        java.util.List<Node> resultList = null;

        javax.xml.xpath.XPathFactory xpfactory = javax.xml.xpath.XPathFactory.newInstance();
        javax.xml.xpath.XPath xpath = xpfactory.newXPath();

        try {
            javax.xml.xpath.XPathExpression expr = xpath.compile(nodeXPath);
            Object result = expr.evaluate(nodeToExecute, javax.xml.xpath.XPathConstants.NODESET);

            STDOMJavaUtil objDomUtil = new STDOMJavaUtil();
            resultList = objDomUtil.toList((NodeList) result);
        } catch (Exception e) {
            throw e;
        }
        
        return resultList;
    }

}
