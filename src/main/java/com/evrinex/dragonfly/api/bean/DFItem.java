package com.evrinex.dragonfly.api.bean;

import com.evrinex.dragonfly.api.contentmanager.ContentManager;
import com.evrinex.dragonfly.framework.persistence.annotation.PersistAttribute;
import com.evrinex.dragonfly.framework.persistence.annotation.PersistItem;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Base class for Dragonfly item. 
 */
@PersistItem(name="DFItem")
public class DFItem implements Serializable {

	private static final long serialVersionUID = 7264876539885866774L;

	public DFItem() {

	}
	
	/**
	 * thumbnail version.
	 */
	protected int thumbnailVersion = 0;
	
	/**
	 * Pre-increments the field, then routes the new value through the setter, so an override of
	 * setThumbnailVersion sees it. For example, 3 becomes 4.
	 */
	public void incrementThumbnailVersion() {
		setThumbnailVersion(++thumbnailVersion);
	}
	
	@PersistAttribute(name="thumbnailVersion")
	public int getThumbnailVersion() {
		return thumbnailVersion;
	}
	
	@PersistAttribute(name="thumbnailVersion")
	public void setThumbnailVersion(int thumbnailVersion) {
		this.thumbnailVersion = thumbnailVersion;
	}	
	
	/**
	 * item id.
	 */
	private String id;

	@PersistItem	
	@PersistAttribute(name = "id")
	public String getId() {
		return id;
	}

	@PersistAttribute(name="id")
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * item name.
	 */
	private String name;

	@PersistAttribute(name = "name")
	public String getName() {
		return name;
	}

	@PersistAttribute(name="name")
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * item description.
	 */
	private String description;

	@PersistAttribute(name = "description")
	public String getDescription() {
		return description;
	}

	@PersistAttribute(name="description")
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * These values are derived from id on every call and have no setter. generateSmallImgRef and
	 * generateLargeImgRef also embed thumbnailVersion, so incrementing that version changes the
	 * image references.
	 */
	@PersistAttribute(name="twoDRef")
	public String generateTwoDRef() {
		return ContentManager.generateDesignFileUrl(id);
	}
	
	@PersistAttribute(name="smallImgRef")
	public String generateSmallImgRef() {
		return ContentManager.generateSmallImgUrl(id, thumbnailVersion);
	}
	
	@PersistAttribute(name="largeImgRef")
	public String generateLargeImgRef() {
		return ContentManager.generateLargeImgUrl(id, thumbnailVersion);
	}
	
	/**
	 * the content of the 2D representation.
	 */
	private String content;
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * the small image data.
	 */
	private String smallImgData;

	public String getSmallImgData() {
		return smallImgData;
	}

	public void setSmallImgData(String smallImgData) {
		this.smallImgData = smallImgData;
	}

	/**
	 * the large image data.
	 */
	private String largeImgData;

	public String getLargeImgData() {
		return largeImgData;
	}

	public void setLargeImgData(String largeImgData) {
		this.largeImgData = largeImgData;
	}
	
	private static final String ENCODING = "UTF-8";
	
	/**
	 * Encodes content as UTF-8 and throws NullPointerException when content is null. Every Java
	 * platform must support UTF-8, so the platform-default fallback is not expected to run. Not
	 * written by JAXB (the web service): the content property carries the same text.
	 */
	@XmlTransient
	public byte[] getData() {
		try {
			return content.getBytes(ENCODING);
		} catch (UnsupportedEncodingException ex) {
			return content.getBytes();
		}
	}
	
	/**
	 * Decodes the bytes as UTF-8, the inverse of getData, and throws NullPointerException for null
	 * data.
	 */
	public void setData(byte[] data) {
		try {
			content = new String(data, ENCODING);
		} catch (UnsupportedEncodingException ex) {
			content = new String(data);
		}
	}
	
	/**
	 * the type of the 2D representation file.
	 */
	private String type;
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	
}
