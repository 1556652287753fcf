/*
 * Holds the fields of a design request in two DesignSet objects, a user design and a gallery
 * design, behind bean-style getters and setters for subclasses to read. Every getter reads from
 * the user design, so values written straight into the gallery design through getGalleryDesign are
 * not seen by those getters.
 */
package struts;

import unnamed.DesignSet;

abstract public class DesignAction extends BaseAction {

	// Design-level properties are kept in the user design; identifying
	// properties are mirrored into the gallery design.
	private DesignSet userDesign = new DesignSet();
	private DesignSet galleryDesign = new DesignSet();

	public DesignAction() {}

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
	/**
	 * Content goes only to the user design; the gallery design never receives it from this class.
	 */
	public void setContent(String content) { userDesign.setContent(content); }

	public boolean isAddToGallery() { return userDesign.isAddToGallery(); }
	/**
	 * Reads the same flag as isAddToGallery; this name pairs with setIsAddToGallery so the bean
	 * property isAddToGallery has a matching getter.
	 */
	public boolean isIsAddToGallery() { return userDesign.isAddToGallery(); }
	public void setIsAddToGallery(boolean addToGallery) {
		userDesign.setAddToGallery(addToGallery);
	}

	public String getUnit() { return userDesign.getUnit();	}
	public void setUnit(String unit) {
		userDesign.setUnit(unit);
		galleryDesign.setUnit(unit);
	}

	public String getSmallImgData() { return userDesign.getSmallImgData(); }
	public void setSmallImgData(String smallImgData) {
		userDesign.setSmallImgData(smallImgData);
	}

	public String getLargeImgData() { return userDesign.getLargeImgData(); }
	public void setLargeImgData(String largeImgData) {
		userDesign.setLargeImgData(largeImgData);
	}

	/**
	 * Both accessors return the live sets rather than copies, so changes made through them show up
	 * in the getters above.
	 */
	public DesignSet getGalleryDesign() { return galleryDesign; }
	public DesignSet getUserDesign() { return userDesign; }
}
