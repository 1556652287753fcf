package com.evrinex.dragonfly.services.catalog.data;

import com.evrinex.dragonfly.api.rm.ResourceManager;
import com.evrinex.dragonfly.api.util.DesignActionUtil;
import com.evrinex.dragonfly.framework.cache.MCClient;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Catalog item marshalled by JAXB. Some getters derive their values instead of returning the
 * stored field: getPartItems, getPartCount and the formatting helpers.
 */
@XmlRootElement
public class Item {
	private String id;
	private String description;
	private Category prnt;
	private String longDescription;
	private String subCategory;
	private String unit;
	private String xLength;
	private String yLength;
	private String zLength;
	private String revitFamily;
	private double revitMappingAngle;
	private String categoryTag;
	private ArrayList<HashMap> attri;
	private boolean needsZDepth;
	private String material;
	private String behaviorID;
	private String contentType;
	private String width;
	private String height;
	private String depth;
	private String productURL;
	private String manufacturer;
	private Item[] partItems;
	private AttributeNode[] familyProperties;
	private String sortKey;
	private boolean hasFullFamilyProperties;
	private String imageVersion;
	private AlternateImage[] alternateImages;
	/**
	 * -1 marks that no start index has been set, since 0 is a valid index.
	 */
	private int angleStartIndex = -1;
	private String familyURL;
	private int partCount;
	private boolean isSearchForDetail;

	/**
	 * @return the angleStartIndex
	 */
	public int getAngleStartIndex() {
		return angleStartIndex;
	}

	/**
	 * @param angleStartIndex the angleStartIndex to set
	 */
	public void setAngleStartIndex(int angleStartIndex) {
		this.angleStartIndex = angleStartIndex;
	}

	public AttributeNode[] getFamilyProperties() { 
		return familyProperties; 
	}
	public void setFamilyProperties(AttributeNode[] fp) { 
		familyProperties = fp; 
	}

	public Item[] getPartItems() {
		// Null or empty parts give null, not an empty array. Outside detail mode only the first
		// part is returned, in a new one-element array. For example, three parts give [p0].
		if (partItems != null && partItems.length != 0 ) {
			if (this.isSearchForDetail == true) { //return all parts.
				return partItems;
			} else { //return the first part only for search results
				Item[] firstItem = new Item[1];
				firstItem[0] = partItems[0]; 
				return firstItem;
			}
		}
		return null;
	}
	public void setPartItems(Item[] pi) { 
		partItems = pi; 
	}

	/**
	 * Gets the item id.
	 * @return The id.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the item id.
	 * @param id The id.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Gets the item description.
	 * @return The description.
	 */
	public String  getDescription() {
		return description;
	}

	/**
	 * Gets the description with potential special characters escaped.
	 * @return The escaped description.
	 */
	public String getEscapedDescription() {
		return StringUtil.escapeHTML(getDescription());
	}

	/**
	 * Sets the item description.
	 * @param description The description.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Gets the parent category of the item.
	 * @return The parent.
	 */
	public Category getParent() {
		return prnt;
	}

	/**
	 * Sets the parent category of the item.
	 * @param prnt The category.
	 */
	public void setParent(Category prnt) {
		this.prnt = prnt;
	}

	/**
	 * Gets the item long description.
	 * @return The long description.
	 */
	public String getLongDescription() {
		return longDescription;
	}

	/**
	 * Sets the item long description.
	 * @param longDescription The long description.
	 */
	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	/**
	 * Gets the item sub-category.
	 * @return The sub-category.
	 */
	public String getSubCategory() {
		return subCategory;
	}

	/**
	 * Sets the item sub-category.
	 * @param subCategory The sub-category.
	 */
	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}

	/**
	 * Gets the item unit.
	 * @return The unit.
	 */
	public String getUnit() {
		return unit;
	}

	/**
	 * Sets the item unit.
	 * @param unit The unit.
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * Gets the item X length.
	 * @return The X length.
	 */
	public String getXLength() {
		return xLength;
	}

	/**
	 * Sets the item X length.
	 * @param xLength The X length.
	 */
	public void setXLength(String xLength) {
		this.xLength = xLength;
	}

	/**
	 * Gets the item Y length.
	 * @return The Y length.
	 */
	public String getYLength() {
		return yLength;
	}

	/**
	 * Sets the item Y length.
	 * @param yLength The Y length.
	 */
	public void setYLength(String yLength) {
		this.yLength = yLength;
	}

	/**
	 * Gets the item Z length.
	 * @return The Z length.
	 */
	public String getZLength() {
		return zLength;
	}

	/**
	 * Sets the item Z length.
	 * @param zLength The Z length.
	 */
	public void setZLength(String zLength) {
		this.zLength = zLength;
	}

	/**
	 * Gets the revit family.
	 * @return The revit family.
	 */
	public String getRevitFamily() {
		return revitFamily;
	}

	/**
	 * Sets the revit family.
	 * @param revitFamily The revit family.
	 */
	public void setRevitFamily(String revitFamily) {
		this.revitFamily = revitFamily;
	}

	/**
	 * Gets the revit mapping angle.
	 * @return The revit mapping angle.
	 */
	public double getRevitMappingAngle() {
		return revitMappingAngle;
	}

	/**
	 * Sets the revit mapping angle.
	 * @param revitMappingAngle The revit mapping angle.
	 */
	public void setRevitMappingAngle(double revitMappingAngle) {
		this.revitMappingAngle = revitMappingAngle;
	}

	/**
	 * Gets the category tag.
	 * @return The category tag.
	 */
	public String getCategoryTag() {
		return categoryTag;
	}

	/**
	 * Sets the category tag.
	 * @param categoryTag The category tag.
	 */
	public void setCategoryTag(String categoryTag) {
		this.categoryTag = categoryTag;
	}

	/**
	 * Gets the attributes.
	 * @return The attributes.
	 */
	public ArrayList<HashMap> getAttribute() {
		return attri ;
	}

	/**
	 * The list is created on the first add, so getAttribute returns null until an attribute has
	 * been added.
	 */
	public void addAttributel(HashMap att) {
		if (this.attri == null) {
			this.attri = new ArrayList<HashMap>();
		}		
		this.attri.add(att);
	}

	/**
	 * Answers if the item needs Z depth.
	 * @return Item needs Z depth.
	 */
	public boolean getNeedsZDepth() {
		return needsZDepth;
	}

	/**
	 * Sets if the item needs Z depth.
	 * @param needsZDepth Item needs Z depth.
	 */
	public void setNeedsZDepth(boolean needsZDepth) {
		this.needsZDepth = needsZDepth;
	}

	/**
	 * Gets the item material type.
	 * @return The item material type.
	 */
	public String  getMaterial() {
		return material;
	}

	/**
	 * Sets the item material type.
	 * @param material The item material type.
	 */
	public void setMaterial(String material) {
		this.material = material;
	}

	/**
	 * Gets the behavior ID.
	 * @return The behavior ID.
	 */
	public String  getBehaviorID() {
		return behaviorID;
	}

	/**
	 * Sets the behavior ID.
	 * @param behaviorID The behavior ID.
	 */
	public void setBehaviorID(String behaviorID) {
		this.behaviorID = behaviorID;
	}

	/**
	 * Gets the content type of the item.
	 * @return The Content type of the item . 
	 */
	public String  getContentType() {
		return contentType;
	}

	/**
	 * Sets the content type of the item.
	 * @param contentType Content type of the item
	 */
	public void setContentType(String contentType){
		this.contentType =contentType ;
	}

	/**
	 * Gets the width of the item .
	 * @return The Width . 
	 */
	public String  getWidth() {
		return width;
	}

	/**
	 * Sets the item width.
	 * @param width The item width .
	 */
	public void setWidth(String width) {
		this.width = width;
	}

	/**
	 * Gets the height of the item .
	 * @return The height . 
	 */
	public String  getHeight() {
		return height;
	}

	/**
	 * Sets the item height.
	 * @param height The item height .
	 */
	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * Gets the depth of the item .
	 * @return The Depth. 
	 */
	public String  getDepth() {
		return depth;
	}

	/**
	 * Sets the item depth.
	 * @param depth The item depth .
	 */
	public void setDepth(String depth) {
		this.depth = depth;
	}

	/**
	 * @return the product URL
	 */
	public String getProductURL() {
		return productURL;
	}
	/**
	 * @param url the product URL
	 */
	public void setProductURL(String url) {
		productURL = url;
	}


	public String getManufacturer() {
		return manufacturer; 
	}
	public void setManufacturer(String manufacturer) { 
		this.manufacturer = manufacturer; 
	}

	/**
	 * @return the sortKey
	 */
	public String getSortKey() {
		return sortKey;
	}

	/**
	 * @param sortKey the sortKey to set
	 */
	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public void setHasFullFamilyProperties(boolean hasFullFamilyProperties){
		this.hasFullFamilyProperties = hasFullFamilyProperties;
	}

	public boolean getHasFullFamilyProperties() {
		return hasFullFamilyProperties;
	}

	public String getImageVersion() {
		return imageVersion;
	}

	public AlternateImage[] getAlternateImages() {
		return alternateImages;
	}

	public void setAlternateImages(AlternateImage[] ai)	{ 
		alternateImages = ai;  
	}

	public void setImageVersion(String imageVersion) {
		this.imageVersion = imageVersion;
	}

	public void setPartCount(int partCount){
		this.partCount = partCount;
	}

	/**
	 * Counts partItems directly and ignores any value passed to setPartCount. Null parts give 0.
	 */
	public int getPartCount() {
		if (partItems != null)
			return partItems.length;
		else
			return 0;
	}
	
	public void setIsSearchForDetail(boolean isSearchForDetail) {
		this.isSearchForDetail = isSearchForDetail;
	}
	
	public boolean getIsSearchForDetail() {
		return this.isSearchForDetail;
	}

	/**
	 * A null source does nothing. The listed fields are overwritten even when the source value is
	 * null. productURL and alternateImages change only when the source value is non-empty, so an
	 * existing value survives an empty source. id, description, manufacturer and the parts are not
	 * copied.
	 */
	public void clonePropertiesFrom(Item fromItem) {
		if (fromItem == null) return;
		this.longDescription = 	fromItem.longDescription;
		this.unit = 			fromItem.unit;
		this.xLength = 			fromItem.xLength;
		this.yLength = 			fromItem.yLength;
		this.zLength = 			fromItem.zLength;
		this.imageVersion = 	fromItem.imageVersion;
		this.contentType = 		fromItem.contentType;	
		this.subCategory = 		fromItem.subCategory;
		if (fromItem.productURL != null && !fromItem.productURL.isEmpty()) {
			this.productURL = fromItem.productURL;
		}
		if (fromItem.alternateImages != null && fromItem.alternateImages.length > 0) {
			this.alternateImages = fromItem.alternateImages;
		}
	}
	/**
	 * @return the familyURL
	 */
	public String getFamilyURL() {
		return familyURL;
	}
	/**
	 * @param familyURL the familyURL to set
	 */
	public void setFamilyURL(String familyURL) {
		this.familyURL = familyURL;
	}	

	/**
	 * Get the formatted dimmension string for embedding. 
	 * Each length is given as a single value or, for range values,
	 * as "[min-max]", followed by its label; the current unit closes the string.
	 * @param width String for width.
	 * @param depth String for depth.
	 * @param height String for height.
	 * @return formatted string for dimmension
	 */
	public String getFormattedDimmension(String width, String depth, String height) {
		String dimensionString = "";
		//setup the dimension, xlength might be like this "width-maxwidth:width"
		if (this.xLength == null) this.xLength = "0";
		if (this.yLength == null) this.yLength = "0";
		if (this.zLength == null) this.zLength = "0";

		//setup x length.
		int xMinusIndex = this.xLength.indexOf('-');
		if (xMinusIndex == -1) {// there is no range values. e.g "77"
				Float fXLength = new Float(this.xLength);
				dimensionString += DesignActionUtil.getConvertedInt(fXLength.floatValue());
		} else { //xLength is a range value like "77-88:77"
			String xMin = this.xLength.substring(0, xMinusIndex); //get the min value.
			int colonIndex = this.xLength.indexOf(':');
			String xMax = this.xLength.substring(xMinusIndex + 1, colonIndex); //get the max value.

			Float fXMin  = new Float(xMin);
			Float fXMax = new Float(xMax);
			dimensionString += "[";
			dimensionString += DesignActionUtil.getConvertedInt(fXMin.floatValue());
			dimensionString+="-";			
			dimensionString += DesignActionUtil.getConvertedInt(fXMax.floatValue());
			dimensionString +="]";
		}

		// The label follows the number directly, then a space. For example, "77" with label "W"
		// appends the converted 77, then "W ".
		dimensionString += width +" ";  //add width label.

		//setup y
		int yMinusIndex = this.yLength.indexOf('-');
		if (yMinusIndex == -1) {// there is no sub index.
			Float fYLength = new Float(this.yLength);
			dimensionString += DesignActionUtil.getConvertedInt(fYLength.floatValue());
		} else { 
			String yMin = this.yLength.substring(0, yMinusIndex); //get the min value.
			int colonIndex = this.yLength.indexOf(':');
			String yMax = this.yLength.substring(yMinusIndex + 1, colonIndex); //get the max value.

			Float fYMin  = new Float(yMin);
			Float fYMax = new Float(yMax);
			dimensionString += "[";
			dimensionString += DesignActionUtil.getConvertedInt(fYMin.floatValue());
			dimensionString+="-";
			dimensionString += DesignActionUtil.getConvertedInt(fYMax.floatValue());
			dimensionString+="]";
		}
		dimensionString += depth +" ";   //add depth label.

		//setup z deminsion.
		int zMinusIndex = this.zLength.indexOf('-');
		if (zMinusIndex == -1) {// there is no sub index.
			Float fZLength = new Float(this.zLength);
			dimensionString += DesignActionUtil.getConvertedInt(fZLength.floatValue());
		} else { 
			String zMin = this.zLength.substring(0, zMinusIndex); //get the min value.
			int colonIndex = this.zLength.indexOf(':');
			String zMax = this.zLength.substring(zMinusIndex + 1, colonIndex); //get the max value.

			Float fZMin  = new Float(zMin);
			Float fZMax = new Float(zMax);
			dimensionString += "[";
			dimensionString += DesignActionUtil.getConvertedInt(fZMin.floatValue());
			dimensionString+="-";
			dimensionString += DesignActionUtil.getConvertedInt(fZMax.floatValue());
			dimensionString+="]";
		}
		// Final shape: X{width} Y{depth} Z{height} (unit), where each of X, Y and Z is either a
		// single number or [min-max].
		dimensionString +=height +" (";  //add height label.
		dimensionString +=DesignActionUtil.getShortStringForCurrentUnit();
		dimensionString += ")";
		return dimensionString;
	}

	private String formatImagePathForBrand() {
		if (manufacturer == null) {
			return "";
		}
		String brand = manufacturer;
		brand = brand.replace("-", "_");
		brand = brand.replace(" ", "_");
		return brand.toUpperCase();
	}

	/**
	 * Check if a URL exists or not
	 */
	private static boolean urlExists(String URLName) {
		final String cacheKey = "CatalogItemUrl:" + URLName;
		final Object cacheObj = MCClient.getLocalCache().get(cacheKey);
		if(cacheObj != null){
			if(cacheObj.equals(1)){
				return true;
			} else {
				return false;
			}
		}
		
		try {
			// Redirects are not followed, so a redirect status counts as missing. The setting
			// applies to every HttpURLConnection in the JVM.
			HttpURLConnection.setFollowRedirects( false );   //note: this statement is JVM-wide
			HttpURLConnection con =
			(HttpURLConnection)new URL(URLName).openConnection();
			// HEAD asks for the status without a body.
			con.setRequestMethod("HEAD");
			if( con.getResponseCode() == HttpURLConnection.HTTP_OK ){
				MCClient.getLocalCache().set(cacheKey, 1);
				return true;
			} else {
				MCClient.getLocalCache().set(cacheKey, 0);
				return false;
			}
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Only zh_CN and en_US get a language folder; other locales use the shared images path.
	 * Returns null when the image URL does not answer with HTTP 200.
	 */
	public String getBrandImageURL(String url) {
		String prefix = url + "/resource/images/";
		String language = "";
		String currentLocale = ResourceManager.getCurrentLocale();
		if ("zh_CN".equalsIgnoreCase(currentLocale)) {
			language = "zh_CN/";
		} else if ("en_US".equalsIgnoreCase(currentLocale)) {
			language = "en_US/";
		}
		// For example, base "B" under en_US with manufacturer "Acme" gives
		// "B/resource/images/en_US/brands/ACME_small.png". A null manufacturer gives
		// "brands/_small.png".
		String brandImageUrl = prefix + language + "brands/" + formatImagePathForBrand() + "_small.png";
		if (Item.urlExists(brandImageUrl)) {
			return brandImageUrl;
		}
		return null;
	}

	/**
	 * A null family URL becomes an empty string. Only one leading slash is removed.
	 */
	public String getFamilyParts() {
				String familyParts = this.getFamilyURL();
				if (familyParts == null) {
					familyParts = "";
				} else {
					// remove first slash => 'stock/2D/0916/FamilyLibrary:...'
					if(familyParts.startsWith("/")) {
						familyParts = familyParts.substring(1);
					}
				}
		return familyParts;
	}

	/**
	 * This method will check if we need to append the Generic prefix for a BOM 
	 * item thumbnail's alt text.
	 * @return Generic or item description
	 */
	public String getBomThumbnailAlt() {
		// Prefixes the description with the brand and a space, or with "Generic " when the brand
		// matches the list. There is no prefix when the description already starts with the word
		// Generic.
		String itemDescription = this.getDescription();
		String itemBrand = this.getManufacturer() == null ? "" : this.getManufacturer() + " ";
		String regex = "^(AUTODESK|TURBOSQUID|DRAGONFLY|JDOE_ADSK|GENERIC|XFROG)\\s*$";
		Pattern p = Pattern.compile(regex);
		// The brand is upper-cased; the whole brand, less its trailing space, must be in the list.
		Matcher m = p.matcher(itemBrand.toUpperCase());
		if (m.find()) {
			itemBrand = "Generic ";
		}
		// Only the first space-separated word is compared, and the comparison is case-sensitive.
		if (itemDescription.split(" ")[0].equals("Generic")) {
			itemBrand = "";
		}
		return itemBrand + itemDescription;
	}
}
