/*
 * Plain bean for partner design data. Each field is exposed by a getter and setter pair that carry
 * the same PersistAttribute name, so the persistence layer can map the field in both directions by
 * that name. toString gives a compact brace-delimited summary of all four fields.
 */
package com.evrinex.dragonfly.api.bean;

import com.evrinex.dragonfly.framework.persistence.annotation.PersistAttribute;

/**
 * Class that stores streaming or partner design information.
 */
public class PartnerDesignInfo {
	/**
	 * These null and false defaults hold until a setter runs.
	 */
	private String partnerId = null;
	private boolean isPublic = false;
	private boolean isFeatured = false;
	private String partnerTags = null;
	
	public PartnerDesignInfo() { }
	
	@PersistAttribute(name = "partnerId")
	public String getPartnerId() {
		return partnerId;
	}

	@PersistAttribute(name = "partnerId")
	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	@PersistAttribute(name = "isPublic")
	public boolean getIsPublic() {
		return isPublic;
	}

	@PersistAttribute(name = "isPublic")
	public void setIsPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	@PersistAttribute(name = "isFeatured")
    public boolean getIsFeatured() {
		return isFeatured;
	}

	@PersistAttribute(name = "isFeatured")
	public void setIsFeatured(boolean isFeatured) {
		this.isFeatured = isFeatured;
	}

	@PersistAttribute(name = "partnerTags")
	public String getPartnerTags() {
		return partnerTags;
	}

	@PersistAttribute (name = "partnerTags")
	public void setPartnerTags(String partnerTags) {
		this.partnerTags = partnerTags;
	}
	
    /**
     * Writes the fields in the order partnerId, partnerTags, isFeatured, isPublic, and a null
     * string prints as null, e.g. {partnerId:p1,partnerTags:null,isFeatured:false,isPublic:true}.
     */
    @Override
    public String toString () {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("partnerId:").append(partnerId);
		sb.append(",");
		sb.append("partnerTags:").append(partnerTags);
		sb.append(",");
		sb.append("isFeatured:").append(isFeatured);
		sb.append(",");
		sb.append("isPublic:").append(isPublic);
		sb.append("}");
		return sb.toString();
    }
}
