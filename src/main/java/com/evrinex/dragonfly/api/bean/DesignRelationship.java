/*
 * Persisted link from a tag name to a DFItem, with a free-text description. Equality and hashing
 * use only the tag name and the linked item's id, so the description and the item's other fields
 * do not affect matching in sets or maps.
 */
package com.evrinex.dragonfly.api.bean;

import com.evrinex.dragonfly.framework.persistence.annotation.PersistAttribute;
import com.evrinex.dragonfly.framework.persistence.annotation.PersistItem;

import java.io.Serializable;

@PersistItem(name="DesignRelationship")
public class DesignRelationship implements Serializable
{
	private static final long serialVersionUID = -503062046857450866L;

	public DesignRelationship()
	{
		
	}
	
	@Override
	public boolean equals(Object obj){
		if (obj == null)
			return false;
		if (!(obj instanceof DesignRelationship))
			return false;
		DesignRelationship dr = (DesignRelationship)obj;
		boolean equals = false;
		String tagName = dr.getRelationshipTagName();
		// A missing tag name on either side makes the pair unequal, even when both are missing.
		if (tagName == null || getRelationshipTagName() == null)
			return false;
		if (!tagName.equals(getRelationshipTagName()))
			return false;
		DFItem value = dr.getRelationshipValue();
		// Likewise, a missing linked item on either side yields false; otherwise only item ids are
		// compared, so two distinct DFItem objects with one id match.
		if (value == null || getRelationshipValue() == null)
			return false;

		if (!value.getId().equals(getRelationshipValue().getId()))
			return false;
		else
			return true;
	}

	@Override
	public int hashCode(){
		String tagName = getRelationshipTagName();
		// Combines the tag hash and the id hash with the usual 31 multiplier, treating null as 0;
		// for example, tag "a" (hash 97) with no item gives 31 * 97 + 0 = 3007.
		int result = (tagName == null) ? 0 : tagName.hashCode();
		DFItem value = getRelationshipValue();
		Object id = (value == null) ? null : value.getId();
		result = 31 * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}
	
	/**
	 * the relationship tag name.
	 */
	private String relationshipTagName;

	@PersistAttribute(name="relationshipTagName")
	public String getRelationshipTagName()
	{
		return relationshipTagName;
	}

	/**
	 * the relationship value.
	 */
	private DFItem relationshipValue;

	@PersistAttribute(name = "relationshipValue")	
	public DFItem getRelationshipValue()
	{
		return relationshipValue;
	}

	/**
	 * the relationship description.
	 */
	private String relationshipDescription;

	@PersistAttribute(name ="relationshipDescription") 
	public String getRelationshipDescription()
	{
		return relationshipDescription;
	}
	
	@PersistAttribute(name = "relationshipTagName")
	public void setRelationshipTagName(String relationshipTagName) {
		this.relationshipTagName = relationshipTagName;
	}
	
	@PersistAttribute(name = "relationshipDescription")
	public void setRelationshipDescription(String relationshipDescription) {
		this.relationshipDescription = relationshipDescription;
	}
	
	@PersistAttribute(name="relationshipValue")
	public void setRelationshipValue(DFItem relationshipValue) {
		this.relationshipValue = relationshipValue;
	}
}
