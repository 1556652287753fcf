/*
 * Carries the same paired user and gallery DesignSet fields as DesignAction, adding tags, category
 * tags and underlay image data. It also holds request values such as a default design id, a design
 * set id, a design index string, a partner and a locale as plain fields on the action. Setters for
 * identifying properties write to both sets, while getters read only the user design. Subclasses
 * fill these fields through the setters and then pass the sets on.
 */
package struts;

import unnamed.DesignSet;

abstract public class DesignApiAction extends BaseAction {

	// Design-level properties are kept in the user design; identifying
	// properties are mirrored into the gallery design.
	private DesignSet userDesign = new DesignSet();
	private DesignSet galleryDesign = new DesignSet();
	/**
	 * These five fields are held only on the action and are never copied into either DesignSet
	 * here.
	 */
	private String defaultDesignId;
	private String DesignSetId;
	private String designIndexStr;
	private String partner;
	private String locale;

	public DesignApiAction() {}

	/**
	 * The design index is kept as the raw string received; it is not parsed into a number here.
	 */
	public void setDesignIndexStr(String designIndexStr) {
	this.designIndexStr = designIndexStr; }

	public String getDesignIndexStr() {
	return this.designIndexStr; }

	public String getDefaultDesignId() { return this.defaultDesignId; }
	public String getDesignSetId() { return this.DesignSetId; }

	public void setDesignSetId(String designSetId) {
		this.DesignSetId= designSetId; }

	public void setDefaultDesignId(String defaultDesignId) {
		this.defaultDesignId= defaultDesignId; }

	// User-level getters and setters
	public String getUserId() { return userDesign.getUserId(); }
	public void setUserId(String userId) {
		userDesign.setUserId(userId);
		galleryDesign.setUserId(userId);
	}

	public String getId() { return userDesign.getId(); }
	public void setId(String id) {
		userDesign.setId(id);
		galleryDesign.setId(id);
	}

	public String getDesignName() { return userDesign.getDesignName(); }
	public void setDesignName(String designName) {
		userDesign.setDesignName(designName);
		galleryDesign.setDesignName(designName);
	}

	public String getDescription() { return userDesign.getDescription(); }
	public void setDescription(String description) {
		userDesign.setDescription(description);
		galleryDesign.setDescription(description);
	}

	public String getContent() { return userDesign.getContent(); }
	public void setContent(String content) { userDesign.setContent(content); }

	public boolean isAddToGallery() { return userDesign.isAddToGallery(); }
	public boolean isIsAddToGallery() { return userDesign.isAddToGallery(); }
	public void setIsAddToGallery(boolean addToGallery) {
		userDesign.setAddToGallery(addToGallery);
	}

	public String getUnit() { return userDesign.getUnit();	}
	public void setUnit(String unit) {
		userDesign.setUnit(unit);
		galleryDesign.setUnit(unit);
	}

	public String getTags() { return userDesign.getTags(); }
	/**
	 * Tags and category tags are mirrored into the gallery design, unlike content and image data,
	 * so both sets carry them after each call.
	 */
	public void setTags(String tags) {
		userDesign.setTags(tags);
		galleryDesign.setTags(tags);
	}

	public String getCategoryTags() { return userDesign.getCategoryTags(); }
	public void setCategoryTags(String categoryTags) {
		userDesign.setCategoryTags(categoryTags);
		galleryDesign.setCategoryTags(categoryTags);
	}

	public String getSmallImgData() { return userDesign.getSmallImgData(); }
	public void setSmallImgData(String smallImgData) {
		userDesign.setSmallImgData(smallImgData);
	}

	public String getLargeImgData() { return userDesign.getLargeImgData(); }
	public void setLargeImgData(String largeImgData) {
		userDesign.setLargeImgData(largeImgData);
	}

	public DesignSet getGalleryDesign() { return galleryDesign; }
	public DesignSet getUserDesign() { return userDesign; }
	
	
	public void setPartner(String partner){
		this.partner = partner;
	}
	public String getPartner() {
        return partner;
    }
	
	/**
	 * The value is stored in the locale field but exposed under the property name currentLocale,
	 * so binding must use that name.
	 */
	public void setCurrentLocale(String locale) {
		this.locale = locale;
	}

	public String getCurrentLocale() {
		return this.locale;
	}
	
	/**
	 * Underlay properties and content go only to the user design; the gallery design never
	 * receives them from this class.
	 */
	public void setUnderlayImageProperties(String underlayImageProperties) {
		userDesign.setUnderlayImageProperties(underlayImageProperties);
	}

	public String getUnderlayImageProperties() {
		return userDesign.getUnderlayImageProperties();
	}

	public void setUnderlayImageContent(String underlayImageContent) {
		userDesign.setUnderlayImageContent(underlayImageContent);
	}

	public String getUnderlayImageContent() {
		return userDesign.getUnderlayImageContent();
	}
}
