package com.evrinex.dragonfly.api.bean;

import com.evrinex.dragonfly.api.contentmanager.ContentManager;
import com.evrinex.dragonfly.framework.persistence.annotation.PersistAttribute;
import com.evrinex.dragonfly.framework.persistence.annotation.PersistItem;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Design class which inherits from DFItem class.
 * It adds following properties: design owner id, design owner name, referenced times from gallery, viewed times, is the design added to gallery or not, the 
 * last modification date of the design. 
 */
@PersistItem(name="Design")
public class Design extends DFItem {
	
	/**
	 * the user id who owns this design.
	 */
	private String designer;
	
	@PersistAttribute(name = "userId")
	public String getDesigner() {
		return designer;
	}

	@PersistAttribute(name="userId")
	public void setDesigner(String designer) {
		this.designer = designer;
	}
	
	/**
	 * the user who owns this design.
	 */
	private String designerName;

	@PersistAttribute(name = "userName")
	public String getDesignerName() {
		return designerName;
	}

	@PersistAttribute(name="userName")
	public void setDesignerName(String designerName) {
		this.designerName = designerName;
	}	
	
	private Date lastUpdateDate;
	
	/**
	 * the unit, such as mm, cm, m, in, etc.
	 */
	private String unit;
	
	@PersistAttribute(name = "unit")
	public String getUnit() {
		return unit;
	}

	@PersistAttribute(name="unit")
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	@PersistAttribute(name = "lastUpdateDate")
	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}

	@PersistAttribute(name="lastUpdateDate")
	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}
	
	/**
	 * components of the design; always null.
	 */
	public List<String> getComponents() {
		return null;
	}
	
	/**
	 * the flag indicates that is the design added to gallery or not.
	 */
	private boolean isAddedToGallery = true;
	
	public boolean isAddedToGallery() {
		return isAddedToGallery;
	}

	@PersistAttribute(name = "addedToGallery")
	public boolean getIsAddedToGallery() {
		return isAddedToGallery;
	}

	@PersistAttribute(name="addedToGallery")
	public void setAddedToGallery(boolean isAddedToGallery) {
		this.isAddedToGallery = isAddedToGallery;
	}
	
	/**
	 * referenced times from gallery.
	 */
	private int referencedTimes = 0;

	@PersistAttribute(name = "referencedTimes")
	public int getReferencedTimes() {
		return referencedTimes;
	}

	@PersistAttribute(name="referencedTimes")
	public void setReferencedTimes(int referencedTimes) {
		this.referencedTimes = referencedTimes;
	}

	/**
	 * viewed times.
	 */
	private int viewedTimes = 0;

	@PersistAttribute(name = "viewedTimes")
	public int getViewedTimes() {
		return viewedTimes;
	}

	@PersistAttribute(name="viewedTimes")
	public void setViewedTimes(int viewedTimes) {
		this.viewedTimes = viewedTimes;
	}

	/**
	 * keyword list for searching. 
	 */
	private List<String> keywords;

	@PersistAttribute(name = "keyword")
	public List<String> getKeywords() {
		return keywords;
	}

	/**
	 * Each call appends one keyword rather than replacing the list. The list is created on first
	 * use, so getKeywords returns null until then and afterwards returns the live list.
	 */
	@PersistAttribute(name="keyword")
	public void setKeywords(String kw) {
		if (keywords == null)
			keywords = new ArrayList<String>();
		keywords.add(kw);
	}
	
	/**
	 * update the keywords with design name and description.
	 */
	public void updateKeywords() {
		String name = (getName() == null) ? "" : getName();
		String desc = (getDescription() == null) ? "" : getDescription();
		String kwd = String.format("%s %s", name.toLowerCase(), desc.toLowerCase());
		keywordString = kwd.replace(" ", ",");
	}
	
	/**
	 * query keyword string.
	 */
	protected String keywordString; 
	
	public String getKeywordString() {
		return keywordString;
	}

	public void setKeywordString(String keywords) {
		this.keywordString = keywords;
	}
	
	/**
	 * the design is a featured design or not.
	 */
	private boolean isFeatured = false;

	@PersistAttribute(name = "isFeatured")
	public boolean isFeatured() {
		return isFeatured;
	}

	@PersistAttribute(name="isFeatured")
	public void setFeatured(boolean isFeatured) {
		this.isFeatured = isFeatured;
	}
	
	/**
	 * gallery rating count.
	 */
	private int ratingTimes = 0;
	
	@PersistAttribute(name = "ratingTimes")
	public int getRatingTimes() {
		return ratingTimes;
	}

	@PersistAttribute(name="ratingTimes")
	public void setRatingTimes(int ratingTimes) {
		this.ratingTimes = ratingTimes;
	}
	
	/**
	 * gallery rating total for the design.
	 */
	private double ratingSummary = 0;
	
	/**
	 * This getter mutates state by storing 0 over any negative total before returning it. NaN
	 * passes through because NaN < 0 is false.
	 */
	@PersistAttribute(name = "ratingSummary")
	public double getRatingSummary() {
		if(ratingSummary < 0)
			ratingSummary = 0;
		return ratingSummary;
	}

	@PersistAttribute(name="ratingSummary")
	public void setRatingSummary(double ratingSummary) {
		this.ratingSummary = ratingSummary;
	}

	/**
	 * created date
	 */
	private Date createDate;

	@PersistAttribute(name="createDate")
	public Date getCreateDate() {
		return createDate;
	}

	@PersistAttribute(name="createDate")
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	/**
	 * category tags for the content.
	 */
	private String categoryTags;
	
	public void setCategoryTags(String value)
	{
		this.categoryTags = value;
	}

	public String getCategoryTags()
	{
		return categoryTags;
	}
	
	/**
	 * underlay image properties and content; the properties value "-DELETE-" marks a deleted underlay image.
	 */
	private String underlayImageProperties;
	private String underlayImageContent;
	
	/**
	 * Set the underlay image properties.
	 */
	public void setUnderlayImageProperties(String underlayImageProperties)
	{
		this.underlayImageProperties = underlayImageProperties;
	}

	/**
	 * Get the underlay image properties.
	 */
	public String getUnderlayImageProperties() 
	{
		return underlayImageProperties;
	}

	/**
	 * Set the underlay image content.
	 */
	public void setUnderlayImageContent(String underlayImageContent)
	{
		this.underlayImageContent = underlayImageContent;
	}

	/**
	 * Get the underlay image content.
	 */
	public String getUnderlayImageContent() 
	{
		return underlayImageContent;
	}
	
	/**
	 * Determine if the underlay image exist in item properties data
	 */
	public boolean hasUnderlayImage()
	{
		// True when the properties are non-empty per StringUtil.isEmpty and are not the delete
		// marker, compared case-insensitively.
		if (StringUtil.isEmpty(underlayImageProperties) == false && underlayImageProperties.toUpperCase().equals("-DELETE-") == false)
			return true;
		else
			return false;
	}
	
	/**
	 * Determine if the underlay image was deleted
	 */
	public boolean hasDeletedUnderlayImage()
	{
		// Null gives false. This is not the complement of hasUnderlayImage, because an empty
		// string makes both methods return false.
		if (underlayImageProperties != null && underlayImageProperties.toUpperCase().equals("-DELETE-") == true)
			return true;
		else
			return false;
	}

}
