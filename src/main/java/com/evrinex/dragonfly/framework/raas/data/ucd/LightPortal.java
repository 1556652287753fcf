package com.evrinex.dragonfly.framework.raas.data.ucd;

import com.evrinex.dragonfly.framework.util.StringUtil;

import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class implements the UCD definition for Portals.
 */
public class LightPortal {
    private static final Log logger = LogFactory.getLog(LightPortal.class);

    // XML names and values for adding to DOM
    private static final String ROOT_ELEMENT_NAME = "root";
    private static final String ROOT_VERSION_ATTRIBUTE_NAME = "version";
    private static final String NAME_ATTRIBUTE_NAME = "name";
    private static final String GROUP_ELEMENT_NAME = "group";
    private static final String NODE_ELEMENT_NAME = "node";
    private static final String NODE_CLASS_ATTRIBUTE_NAME = "class";
    private static final String STRING_ELEMENT_NAME = "string";
    private static final String UUID_ELEMENT_NAME = "uuid";
    private static final String TIME_ELEMENT_NAME = "time";
    private static final String INTEGER_ELEMENT_NAME = "uint32";
    private static final String SHORT_ELEMENT_NAME = "uint8";
    private static final String URI_ELEMENT_NAME = "uri";
    private static final String BOOLEAN_ELEMENT_NAME = "bool";
    private static final String SCALAR_ELEMENT_NAME = "scalar";
    private static final String VECTOR4_ELEMENT_NAME = "vector4";
    private static final String ROOT_VERSION_ATTRIBUTE_VALUE = "1";
    private static final String ROOT_NAME_ATTRIBUTE_VALUE = "root";
    private static final String CONTENT_GROUP_NAME_ATTRIBUTE_VALUE = "content";
    private static final String INNER_GROUP_NAME_ATTRIBUTE_VALUE = "1,1";
    private static final String RENDERING_GROUP_NAME_ATTRIBUTE_VALUE = "rendering";
    private static final String ASSET_NODE_NAME_ATTRIBUTE_VALUE = "asset";
    private static final String ASSET_NODE_CLASS_ATTRIBUTE_VALUE = "schema.autodesk.data.1.light";

    // Basic
    private static final String PORTAL_NAME_ATTRIBUTE_VALUE = "name";
    private static final String PORTAL_UUID_NAME_ATTRIBUTE_VALUE = "identifier";
    private static final String CREATED_TIME_NAME_ATTRIBUTE_VALUE = "created";
    private static final String UPDATED_TIME_NAME_ATTRIBUTE_VALUE = "updated";
    private static final String UPDATES_NAME_ATTRIBUTE_VALUE = "updates";
    private static final String DEFINITION_URI_NAME_ATTRIBUTE_VALUE = "definition";
    private static final String CONTENT_REVISION_NAME_ATTRIBUTE_VALUE = "content revision";

    private static final String LIGHT_ON_NAME_ATTRIBUTE_VALUE = "on";
    private static final String MULTIPLIER_NAME_ATTRIBUTE_VALUE = "multiplier";
    private static final String TINT_COLOR_NAME_ATTRIBUTE_VALUE = "tint_color";
    private static final String REVERSE_NAME_ATTRIBUTE_VALUE = "reverse";
    private static final String CUTOFFF_THRESHOLD_NAME_ATTRIBUTE_VALUE = "cutoff_threshold";
    private static final String SHADOWS_NAME_ATTRIBUTE_VALUE = "shadows";
    private static final String USE_CUSTOM_ENVIRONMENT_NAME_ATTRIBUTE_VALUE = "use_custom_environment";
    private static final String VISIBLE_NAME_ATTRIBUTE_VALUE = "visible";
    private static final String LOOKUP_USING_FG_RAYS_NAME_ATTRIBUTE_VALUE = "lookup_using_fg_rays";
    private static final String SHADOW_RAY_EXTENSION_NAME_ATTRIBUTE_VALUE = "shadow_ray_extension";
    private static final String EMIT_DIRECT_PHOTONS_NAME_ATTRIBUTE_VALUE = "emit_direct_photons";
    private static final String TRANSPARENCY_NAME_ATTRIBUTE_VALUE = "transparency";
    private static final String LENGTH_NAME_ATTRIBUTE_VALUE = "length";
    private static final String WIDTH_NAME_ATTRIBUTE_VALUE = "width";

    private static final String LIGHT_OBJECT_TYPE_NAME_ATTRIBUTE_VALUE = "lightobjecttype";
    private static final String LIGHT_OBJECT_AREA_TYPE_NAME_ATTRIBUTE_VALUE = "lightobjectareatype";
    private static final String LIGHT_OBJECT_EXPONENT_NAME_ATTRIBUTE_VALUE = "lightobjectexponent";
    private static final String SPREAD_NAME_ATTRIBUTE_VALUE = "spread";
    private static final String LIGHTOBJECT_FORCE_AREA_LIGHT_ENABLE_NAME_ATTRIBUTE_VALUE = "lightobject_force_area_light_enable";

    /**
     * The single %s is filled with the uppercased rootUUID.
     */
    private static final String PORTAL_DEFINITION_URI = "adp://%s/assets/library/dependencies/DaylightPortal";

    private static final String UCD_TIME_FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ";
    /**
     * This single formatter instance is shared by every LightPortal through formatDateToUCDFormat.
     */
    private static final SimpleDateFormat UCD_TIME_FORMATTER = new SimpleDateFormat(UCD_TIME_FORMAT_PATTERN);

    private String portalName; // Portal name
    /**
     * Each new instance gets its own random identifier, so two portals built with the same
     * arguments still differ.
     */
    private String identifier = UUID.randomUUID().toString();
    private Date created = new Date();
    /**
     * This is a copy of the creation instant, not the same Date object.
     */
    private Date updated = new Date(created.getTime());
    private int updates = 0;
    /**
     * isLightPortalValid fails until this is set to a non-empty value, and toXML then writes
     * nothing.
     */
    private String rootUUID = null; // Document UUID - must be set
    private int contentRevision = 1;
    private boolean isLightOn = true;
    private double multiplier = 1.0;
    /**
     * The default is (1, 1, 1, 0), and toXML restores this value if the field has been set to
     * null.
     */
    private Vector4 tintColor = new Vector4(1.0, 1.0, 1.0, 0.0);
    private boolean reverse = true;
    private double cutoffThreshold = 5.0;
    private boolean shadows = true;
    private boolean useCustomEnvironment = false;
    private boolean visible = false;
    private boolean lookupUsingFGRays = true;
    private double shadowRayExtension = 0.0;
    private boolean emitDirectPhotons = false;
    private Vector4 transparency = new Vector4(1.0, 1.0, 1.0, 0.0);

    private double length;
    private double width;
    private short lightObjectType = 1;
    private short lightObjectAreaType = 1;
    private double lightObjectExponent = 2.0;
    private double spread = 0.0;
    // Transform for the portal
    private double[] transform;
    private boolean lightobjectForceAreaLightEnable = true;

    /**
     * Constructor for a DaylightPortal object.
     * 
     * @param portalName
     *            portal name
     * @param width
     *            width
     * @param length
     *            length
     * @param transform
     *            position and orientation transform for the portal.
     */
    public LightPortal(String portalName, double width, double length, double[] transform) {
        this.portalName = portalName;
        this.width = width;
        this.length = length;
        // The array is kept as passed, not copied, so later changes by the caller show through
        // getTransform.
        this.transform = transform;
    }

    public LightPortal() {
        // You can also call the setters to construct the object.
    }

    /**
     * Indicates whether the Light object is valid to be used to create UCD data.
     * 
     * @param lightPortal Light object
     * @return true if inputs correctly specify Light object
     */
    public static boolean isLightPortalValid(LightPortal lightPortal) {

        // A null portal is simply reported as invalid rather than throwing.
        if (lightPortal == null) {
            return false;
        }

        // The name is written as the text of the first element under the asset node and must not
        // be empty.
        if(StringUtil.isEmpty(lightPortal.portalName)) {
            return false;
        }

        // The definition URI is built from rootUUID, so a portal without one cannot be serialized.
        if(StringUtil.isEmpty(lightPortal.rootUUID)) {
            return false;
        }

        // Written as a negated comparison so that NaN is rejected along with zero and negative
        // widths.
        if(!(lightPortal.width > 0)) {
            return false;
        }

        // Same rule as width: NaN, zero and negative lengths fail.
        if(!(lightPortal.length > 0)) {
            return false;
        }

        return true;
    }

    /**
     * Converts the portal object to ucd format
     */
    public String toXML() {
        // Create a new string writer to receive the converted xml
        StringWriter strWriter = new StringWriter();

        // convert the DaylightPortal object to ucd format as xml
        toXML(strWriter);

        // Flush the stream
        strWriter.flush();

        // Send the serialized string
        return strWriter.toString();
    }

    /**
     * Generates the UCD data for the Portal object.
     * 
     * @param writer
     *            Where the UCD data is to be written to.
     * @return true if UCD data could be successfully written, false otherwise.
     */
    public boolean toXML(Writer writer) {
        // An invalid portal returns false before any output is produced. The toXML() overload
        // ignores this result, so there an invalid portal gives an empty string.
        if (!isLightPortalValid(this)) {
            return false;
        }

        // Create a new document
        // To do this, you first need a document builder instance
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder loader = null;
        try {
            // If no builder can be created, the failure is logged and nothing is written.
            loader = factory.newDocumentBuilder();
        }
        catch (ParserConfigurationException e) {
            logger.error("Could not create a new new document builder", e);
            return false;
        }

        // Create a new document from the loader
        Document portalXmlDoc = loader.newDocument();

        // Add the elements and nested content to mirror relationships
        addRootElement(portalXmlDoc);

        // write the XML document to xml format
        return writeDocumentToXml(portalXmlDoc, writer);
    }

    // ------------------------------------------------------------
    // Getters and Setters
    // ------------------------------------------------------------

    public String getPortalName() {
        return portalName;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        // Null or empty is accepted here. toXML then replaces it with a random UUID, and writes it
        // uppercased.
        this.identifier = identifier;
    }

    public Date getCreated() {
        // This returns the stored Date itself, so changing it changes what toXML writes.
        return created;
    }

    public void setCreated(Date created) {
        // Null is accepted here. toXML then substitutes the current time and stores it.
        this.created = created;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public int getUpdates() {
        return updates;
    }

    public void setUpdates(int updates) {
        this.updates = updates;
    }

    public String getRootUUID() {
        return rootUUID;
    }

    public void setRootUUID(String rootUUID) {
        this.rootUUID = rootUUID;
    }

    public int getContentRevision() {
        return contentRevision;
    }

    public void setContentRevision(int contentRevision) {
        this.contentRevision = contentRevision;
    }

    public boolean isLightOn() {
        return isLightOn;
    }

    public void setLightOn(boolean isLightOn) {
        this.isLightOn = isLightOn;
    }

    public double getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(double multiplier) {
        this.multiplier = multiplier;
    }

    public Vector4 getTintColor() {
        return tintColor;
    }

    public void setTintColor(Vector4 tintColor) {
        this.tintColor = tintColor;
    }

    public boolean isReverse() {
        return reverse;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public double getCutoffThreshold() {
        return cutoffThreshold;
    }

    public void setCutoffThreshold(double cutoffThreshold) {
        this.cutoffThreshold = cutoffThreshold;
    }

    public boolean isShadows() {
        return shadows;
    }

    public void setShadows(boolean shadows) {
        this.shadows = shadows;
    }

    public boolean isUseCustomEnvironment() {
        return useCustomEnvironment;
    }

    public void setUseCustomEnvironment(boolean useCustomEnvironment) {
        this.useCustomEnvironment = useCustomEnvironment;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isLookupUsingFGRays() {
        return lookupUsingFGRays;
    }

    public void setLookupUsingFGRays(boolean lookupUsingFGRays) {
        this.lookupUsingFGRays = lookupUsingFGRays;
    }

    public double getShadowRayExtension() {
        return shadowRayExtension;
    }

    public void setShadowRayExtension(double shadowRayExtension) {
        this.shadowRayExtension = shadowRayExtension;
    }

    public boolean isEmitDirectPhotons() {
        return emitDirectPhotons;
    }

    public void setEmitDirectPhotons(boolean emitDirectPhotons) {
        this.emitDirectPhotons = emitDirectPhotons;
    }

    public Vector4 getTransparency() {
        return transparency;
    }

    public void setTransparency(Vector4 transparency) {
        this.transparency = transparency;
    }

    public double getLength() {
        return length;
    }

    public double getWidth() {
        return width;
    }

    public short getLightObjectType() {
        return lightObjectType;
    }

    public void setLightObjectType(short lightObjectType) {
        this.lightObjectType = lightObjectType;
    }

    public short getLightObjectAreaType() {
        return lightObjectAreaType;
    }

    public void setLightObjectAreaType(short lightObjectAreaType) {
        this.lightObjectAreaType = lightObjectAreaType;
    }

    public double getLightObjectExponent() {
        return lightObjectExponent;
    }

    public void setLightObjectExponent(double lightObjectExponent) {
        this.lightObjectExponent = lightObjectExponent;
    }

    public double getSpread() {
        return spread;
    }

    /**
     * @return the portal transform
     */
    public double[] getTransform() {
        return transform;
    }

    public void setSpread(double spread) {
        this.spread = spread;
    }

    public boolean isLightobjectForceAreaLightEnable() {
        return lightobjectForceAreaLightEnable;
    }

    public void setLightobjectForceAreaLightEnable(boolean lightobjectForceAreaLightEnable) {
        this.lightobjectForceAreaLightEnable = lightobjectForceAreaLightEnable;
    }

    // ------------------------------------------------------------
    // Helper methods
    // ------------------------------------------------------------

    /**
     * Adds a root level XML element to the document. This is just the
     * root element with the version attribute and the tuple.
     * 
     * @param document
     *            The document to create for.
     * @return The root level XML element.
     */
    private Element addRootElement(Document document) {
        // Create a new element for the root level tuple
        Element rootElement = document.createElement(ROOT_ELEMENT_NAME);
        // The root is attached before its attributes and children are added. Each nested helper
        // appends in turn, so the call order sets the element order in the output.
        document.appendChild(rootElement);

        // Add and set the version number
        rootElement.setAttribute(ROOT_VERSION_ATTRIBUTE_NAME, ROOT_VERSION_ATTRIBUTE_VALUE);

        // Add and set a name for the root tuple.
        rootElement.setAttribute(NAME_ATTRIBUTE_NAME, ROOT_NAME_ATTRIBUTE_VALUE);

        // Get and add the nested tuple - the content tuple
        addContentGroupElement(document, rootElement);

        return rootElement;
    }

    private void addContentGroupElement(Document document, Element rootElement) {

        // Create a new element for the content group level tuple
        Element contentGroupElement = document.createElement(GROUP_ELEMENT_NAME);
        rootElement.appendChild(contentGroupElement);

        // Add and set a name for the group tuple.
        contentGroupElement.setAttribute(NAME_ATTRIBUTE_NAME, CONTENT_GROUP_NAME_ATTRIBUTE_VALUE);

        // Get and add the nested tuple - the asset node
        addAssetNodeElement(document, contentGroupElement);
    }

    private void addAssetNodeElement(Document document, Element contentGroupElement) {

        // Create a new element for the asset node level tuple
        Element assetNodeElement = document.createElement(NODE_ELEMENT_NAME);
        contentGroupElement.appendChild(assetNodeElement);

        // Add and set a name for the node tuple.
        assetNodeElement.setAttribute(NAME_ATTRIBUTE_NAME, ASSET_NODE_NAME_ATTRIBUTE_VALUE);

        // Add and set the class for the node tuple.
        assetNodeElement.setAttribute(NODE_CLASS_ATTRIBUTE_NAME, ASSET_NODE_CLASS_ATTRIBUTE_VALUE);

        // Add and set the portal name
        Element portalNameElement = document.createElement(STRING_ELEMENT_NAME);
        // Every child element is appended before it is filled. The order of these blocks is the
        // order in which the fields appear under the asset node.
        assetNodeElement.appendChild(portalNameElement);
        portalNameElement.setAttribute(NAME_ATTRIBUTE_NAME, PORTAL_NAME_ATTRIBUTE_VALUE);
        portalNameElement.setTextContent(this.portalName);

        // Add and set the portal identifier (UUID)
        if(StringUtil.isEmpty(this.identifier)) {
            this.identifier = UUID.randomUUID().toString();
        }

        Element portalUUIDElement = document.createElement(UUID_ELEMENT_NAME);
        assetNodeElement.appendChild(portalUUIDElement);
        portalUUIDElement.setAttribute(NAME_ATTRIBUTE_NAME, PORTAL_UUID_NAME_ATTRIBUTE_VALUE);
        // Only the written text is uppercased. The identifier field keeps the case it was given.
        portalUUIDElement.setTextContent(this.identifier.toUpperCase());


        // Add and set the created date
        if(created == null) {
            created = new Date();
        }

        String createdStr = formatDateToUCDFormat(created);

        Element createdTimeElement = document.createElement(TIME_ELEMENT_NAME);
        assetNodeElement.appendChild(createdTimeElement);
        createdTimeElement.setAttribute(NAME_ATTRIBUTE_NAME, CREATED_TIME_NAME_ATTRIBUTE_VALUE);
        createdTimeElement.setTextContent(createdStr);

        // Add and set the updated date
        if(updated == null) {
            updated = new Date(created.getTime());
        }

        String updatedStr = formatDateToUCDFormat(updated);

        Element updatedTimeElement = document.createElement(TIME_ELEMENT_NAME);
        assetNodeElement.appendChild(updatedTimeElement);
        updatedTimeElement.setAttribute(NAME_ATTRIBUTE_NAME, UPDATED_TIME_NAME_ATTRIBUTE_VALUE);
        updatedTimeElement.setTextContent(updatedStr);

        // Add and set the number of updates
        Element updatesElement = document.createElement(INTEGER_ELEMENT_NAME);
        assetNodeElement.appendChild(updatesElement);
        updatesElement.setAttribute(NAME_ATTRIBUTE_NAME, UPDATES_NAME_ATTRIBUTE_VALUE);
        // The int is written as plain decimal text under a uint32 element name.
        updatesElement.setTextContent(String.valueOf(updates));

        // Add and set the definition uri
        String portalDefinitionUri = String.format(PORTAL_DEFINITION_URI, rootUUID.toUpperCase());

        Element portalDefinitionUriElement = document.createElement(URI_ELEMENT_NAME);
        assetNodeElement.appendChild(portalDefinitionUriElement);
        portalDefinitionUriElement.setAttribute(NAME_ATTRIBUTE_NAME, DEFINITION_URI_NAME_ATTRIBUTE_VALUE);
        portalDefinitionUriElement.setTextContent(portalDefinitionUri);

        // Add and set the content revision
        Element contentRevisionElement = document.createElement(INTEGER_ELEMENT_NAME);
        assetNodeElement.appendChild(contentRevisionElement);
        contentRevisionElement.setAttribute(NAME_ATTRIBUTE_NAME, CONTENT_REVISION_NAME_ATTRIBUTE_VALUE);
        contentRevisionElement.setTextContent(String.valueOf(contentRevision));

        // Add the inner group element
        Element innerGroupElement = document.createElement(GROUP_ELEMENT_NAME);
        // This group comes after all the basic fields of the asset node, and the rendering group
        // is placed inside it.
        assetNodeElement.appendChild(innerGroupElement);
        innerGroupElement.setAttribute(NAME_ATTRIBUTE_NAME, INNER_GROUP_NAME_ATTRIBUTE_VALUE);

        // Add rendering group element
        createRenderingGroupElement(document, innerGroupElement);
    }

    private void createRenderingGroupElement(Document document, Element innerGroupElement) {

        // The rendering group holds the light settings. Their order below is the order in which
        // they are written.
        Element renderingGroupElement = document.createElement(GROUP_ELEMENT_NAME);
        innerGroupElement.appendChild(renderingGroupElement);
        renderingGroupElement.setAttribute(NAME_ATTRIBUTE_NAME, RENDERING_GROUP_NAME_ATTRIBUTE_VALUE);

        // Is light on?
        Element onElement = document.createElement(BOOLEAN_ELEMENT_NAME);
        renderingGroupElement.appendChild(onElement);
        onElement.setAttribute(NAME_ATTRIBUTE_NAME, LIGHT_ON_NAME_ATTRIBUTE_VALUE);
        onElement.setTextContent(getStringValue(isLightOn));

        // The multiplier
        Element multiplierElement = document.createElement(SCALAR_ELEMENT_NAME);
        renderingGroupElement.appendChild(multiplierElement);
        multiplierElement.setAttribute(NAME_ATTRIBUTE_NAME, MULTIPLIER_NAME_ATTRIBUTE_VALUE);
        // Scalars use String.valueOf(double), so 1 becomes "1.0" and very large or small values
        // use exponent form, for example 1.0E7.
        multiplierElement.setTextContent(String.valueOf(multiplier));

        // Tint color
        if(tintColor == null) {
            // A null tint is replaced with the same default the field starts with, and the
            // replacement is stored on the object.
            tintColor = new Vector4(1.0, 1.0, 1.0, 0.0);
        }
        // Written as four space-separated values. The default gives "1.0 1.0 1.0 0.0".
        String tintColorStr = tintColor.toString();
        Element tintColorElement = document.createElement(VECTOR4_ELEMENT_NAME);
        renderingGroupElement.appendChild(tintColorElement);
        tintColorElement.setAttribute(NAME_ATTRIBUTE_NAME, TINT_COLOR_NAME_ATTRIBUTE_VALUE);
        tintColorElement.setTextContent(tintColorStr);

        // Reverse
        Element reverseElement = document.createElement(BOOLEAN_ELEMENT_NAME);
        renderingGroupElement.appendChild(reverseElement);
        reverseElement.setAttribute(NAME_ATTRIBUTE_NAME, REVERSE_NAME_ATTRIBUTE_VALUE);
        reverseElement.setTextContent(getStringValue(reverse));

        // Cutoff threshold
        Element cutoffThresholdElement = document.createElement(SCALAR_ELEMENT_NAME);
        renderingGroupElement.appendChild(cutoffThresholdElement);
        cutoffThresholdElement.setAttribute(NAME_ATTRIBUTE_NAME, CUTOFFF_THRESHOLD_NAME_ATTRIBUTE_VALUE);
        cutoffThresholdElement.setTextContent(String.valueOf(cutoffThreshold));

        // Shadows
        Element shadowsElement = document.createElement(BOOLEAN_ELEMENT_NAME);
        renderingGroupElement.appendChild(shadowsElement);
        shadowsElement.setAttribute(NAME_ATTRIBUTE_NAME, SHADOWS_NAME_ATTRIBUTE_VALUE);
        shadowsElement.setTextContent(getStringValue(shadows));

        // Use custom environment
        Element useCustomEnvironmentElement = document.createElement(BOOLEAN_ELEMENT_NAME);
        renderingGroupElement.appendChild(useCustomEnvironmentElement);
        useCustomEnvironmentElement.setAttribute(NAME_ATTRIBUTE_NAME, USE_CUSTOM_ENVIRONMENT_NAME_ATTRIBUTE_VALUE);
        useCustomEnvironmentElement.setTextContent(getStringValue(useCustomEnvironment));

        // Visible
        Element visibleElement = document.createElement(BOOLEAN_ELEMENT_NAME);
        renderingGroupElement.appendChild(visibleElement);
        visibleElement.setAttribute(NAME_ATTRIBUTE_NAME, VISIBLE_NAME_ATTRIBUTE_VALUE);
        visibleElement.setTextContent(getStringValue(visible));

        // Lookup using FG rays
        Element lookupUsingFGRaysElement = document.createElement(BOOLEAN_ELEMENT_NAME);
        renderingGroupElement.appendChild(lookupUsingFGRaysElement);
        lookupUsingFGRaysElement.setAttribute(NAME_ATTRIBUTE_NAME, LOOKUP_USING_FG_RAYS_NAME_ATTRIBUTE_VALUE);
        lookupUsingFGRaysElement.setTextContent(getStringValue(lookupUsingFGRays));

        // Shadow ray extension
        Element shadowRayExtensionElement = document.createElement(SCALAR_ELEMENT_NAME);
        renderingGroupElement.appendChild(shadowRayExtensionElement);
        shadowRayExtensionElement.setAttribute(NAME_ATTRIBUTE_NAME, SHADOW_RAY_EXTENSION_NAME_ATTRIBUTE_VALUE);
        shadowRayExtensionElement.setTextContent(String.valueOf(shadowRayExtension));

        // Emit direct photons
        Element emitDirectPhotonsElement = document.createElement(BOOLEAN_ELEMENT_NAME);
        renderingGroupElement.appendChild(emitDirectPhotonsElement);
        emitDirectPhotonsElement.setAttribute(NAME_ATTRIBUTE_NAME, EMIT_DIRECT_PHOTONS_NAME_ATTRIBUTE_VALUE);
        emitDirectPhotonsElement.setTextContent(getStringValue(emitDirectPhotons));

        // Transparency Material
        if(transparency == null) {
            // Same fallback as the tint color: a null value is replaced with (1, 1, 1, 0) and
            // kept.
            transparency = new Vector4(1.0, 1.0, 1.0, 0.0);
        }
        String transparencyStr = transparency.toString();
        Element transparencyElement = document.createElement(VECTOR4_ELEMENT_NAME);
        renderingGroupElement.appendChild(transparencyElement);
        transparencyElement.setAttribute(NAME_ATTRIBUTE_NAME, TRANSPARENCY_NAME_ATTRIBUTE_VALUE);
        transparencyElement.setTextContent(transparencyStr);

        // Length
        Element lengthElement = document.createElement(SCALAR_ELEMENT_NAME);
        renderingGroupElement.appendChild(lengthElement);
        lengthElement.setAttribute(NAME_ATTRIBUTE_NAME, LENGTH_NAME_ATTRIBUTE_VALUE);
        lengthElement.setTextContent(String.valueOf(length));

        // Width
        Element widthElement = document.createElement(SCALAR_ELEMENT_NAME);
        renderingGroupElement.appendChild(widthElement);
        widthElement.setAttribute(NAME_ATTRIBUTE_NAME, WIDTH_NAME_ATTRIBUTE_VALUE);
        widthElement.setTextContent(String.valueOf(width));

        // Light object type
        Element lightObjectTypeElement = document.createElement(SHORT_ELEMENT_NAME);
        renderingGroupElement.appendChild(lightObjectTypeElement);
        lightObjectTypeElement.setAttribute(NAME_ATTRIBUTE_NAME, LIGHT_OBJECT_TYPE_NAME_ATTRIBUTE_VALUE);
        // The short is written as plain decimal text under a uint8 element name.
        lightObjectTypeElement.setTextContent(String.valueOf(lightObjectType));

        // Light object area type
        Element lightObjectAreaTypeElement = document.createElement(SHORT_ELEMENT_NAME);
        renderingGroupElement.appendChild(lightObjectAreaTypeElement);
        lightObjectAreaTypeElement.setAttribute(NAME_ATTRIBUTE_NAME, LIGHT_OBJECT_AREA_TYPE_NAME_ATTRIBUTE_VALUE);
        lightObjectAreaTypeElement.setTextContent(String.valueOf(lightObjectAreaType));

        // Light object exponent
        Element lightObjectExponentElement = document.createElement(SCALAR_ELEMENT_NAME);
        renderingGroupElement.appendChild(lightObjectExponentElement);
        lightObjectExponentElement.setAttribute(NAME_ATTRIBUTE_NAME, LIGHT_OBJECT_EXPONENT_NAME_ATTRIBUTE_VALUE);
        lightObjectExponentElement.setTextContent(String.valueOf(lightObjectExponent));

        // Spread
        Element spreadElement = document.createElement(SCALAR_ELEMENT_NAME);
        renderingGroupElement.appendChild(spreadElement);
        spreadElement.setAttribute(NAME_ATTRIBUTE_NAME, SPREAD_NAME_ATTRIBUTE_VALUE);
        spreadElement.setTextContent(String.valueOf(spread));

        // Light object force area light enable
        Element lightobjectForceAreaLightEnableElement = document.createElement(BOOLEAN_ELEMENT_NAME);
        renderingGroupElement.appendChild(lightobjectForceAreaLightEnableElement);
        lightobjectForceAreaLightEnableElement.setAttribute(NAME_ATTRIBUTE_NAME,
                LIGHTOBJECT_FORCE_AREA_LIGHT_ENABLE_NAME_ATTRIBUTE_VALUE);
        lightobjectForceAreaLightEnableElement.setTextContent(getStringValue(lightobjectForceAreaLightEnable));
    }

    private static String getStringValue(boolean bool) {
        // Booleans are written as "1" and "0", never as "true" or "false".
        return bool ? String.valueOf(1) : String.valueOf(0);
    }

    private static String formatDateToUCDFormat(Date date) {
        // The Z pattern writes the time zone without a colon (e.g. -0700);
        // insert a colon before the last two digits to get -07:00
        String ucdTimeStr;
        synchronized (UCD_TIME_FORMATTER) {
            ucdTimeStr = UCD_TIME_FORMATTER.format(date);
        }
        // The formatter has no time zone set, so the offset is the JVM default zone's, and the Z
        // pattern always ends in four offset digits. Cutting before the last two turns
        // "...T12:00:00+0530" into "...T12:00:00+05:30", one character longer.
        return ucdTimeStr.substring(0, ucdTimeStr.length() - 2) + ":"
                + ucdTimeStr.substring(ucdTimeStr.length() - 2);
    }

    /**
     * Write a <code>Document</code> to the <code>Writer</code>.
     * 
     * @param doc
     *            <code>Document</code> to be converted into xml.
     * @param writer
     *            Where the xml is written to.
     * @return true if document could be successfully written, false otherwise.
     */
    private static boolean writeDocumentToXml(Document doc, Writer writer) {

        // Prepare the DOM document for writing
        // and create a Transformer instance
        Source source = new DOMSource(doc);

        // Prepare the output
        Result result = new StreamResult(writer);

        // Write the DOM document to the stream
        Transformer xmlTransformer = null;
        try {
            // A factory configuration problem is raised as an Error rather than an exception, so
            // it is caught separately. Both cases are logged and reported as false.
            xmlTransformer = TransformerFactory.newInstance().newTransformer();
        }
        catch (TransformerConfigurationException e) {
            logger.error("Exception when creating xml transformer", e);
            return false;
        }
        catch (TransformerFactoryConfigurationError e) {
            logger.error("Exception when creating xml transformer", e);
            return false;
        }

        try {
            // The default transformer writes the tree as built, with its output properties left at
            // their defaults. If it fails partway, the writer may already hold partial output.
            xmlTransformer.transform(source, result);
        }
        catch (TransformerException e) {
            logger.error("Exception when writing document", e);
            return false;
        }

        return true;
    }

    /**
     * A simple, public class for a vector 4 definition.
     */
    public static class Vector4 {

        /**
         * X axis value.
         */
        public final double x;
        /**
         * Y axis value.
         */
        public final double y;
        /**
         * Z axis value.
         */
        public final double z;
        /**
         * W axis value.
         */
        public final double w;

        /**
         * Constructor for Vector4 with specified x, y, z, and w values.
         * 
         * @param x
         *            X axis value.
         * @param y
         *            Y axis value.
         * @param z
         *            Z axis value.
         * @param w
         *            W axis value.
         */
        public Vector4(double x, double y, double z, double w) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.w = w;
        }

        /**
         * Default constructor for Vector4. x, y and z are
         * initialized to 0, w to 1.
         */
        public Vector4() {
            // This no-argument default is (0, 0, 0, 1). It differs from the (1, 1, 1, 0) default
            // that LightPortal uses for tint and transparency.
            x = 0;
            y = 0;
            z = 0;
            w = 1;
        }

        /**
         * Convert the Vector4 into a string representation. The format
         * is:
         * <x-value><space><y-value><space><z-value><space><w-value>
         * 
         * @return A string representation of this Vector4 object.
         */
        @Override
        public String toString() {
            StringBuilder strBuilder = new StringBuilder();
            // Each component is written with String.valueOf(double), so new Vector4() prints as
            // "0.0 0.0 0.0 1.0".
            strBuilder.append(String.valueOf(x));
            strBuilder.append(" ");
            strBuilder.append(String.valueOf(y));
            strBuilder.append(" ");
            strBuilder.append(String.valueOf(z));
            strBuilder.append(" ");
            strBuilder.append(String.valueOf(w));

            return strBuilder.toString();
        }
    }
}
