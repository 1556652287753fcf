/*
 * Collects room attributes and location details as request properties, then copies them onto the
 * design set when the base save action calls initDesignSet. Province, city and area are each held
 * as an AddressItem: the name setter creates it and the matching Id setter adds a code, and their
 * getters return an empty string when nothing was set. initDesignSet lets the parent initialise
 * the set first, then attaches these values plus a Location_CN that also carries the community
 * name and id.
 */
package struts;

import unnamed.AddressItem;
import unnamed.DesignSet;
import unnamed.HttpServletRequest;
import unnamed.HttpServletResponse;
import unnamed.User;

public class SaveDesignSetAPIAction_CN extends SaveDesignSetAPIAction 
{
	private String size;
	private String style;
	private String roomType;

    /* Province info */
    private AddressItem province;
    
    /* city info */
    private AddressItem city;
    
    /* Area info */
    private AddressItem area;
    
    /* Community info */
    private String community;
    private String communityId;
	
	public SaveDesignSetAPIAction_CN() 
	{
	}
	
	public void setSize(String size) {
		this.size = size;
	}

	public String getSize() {
		return size;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getStyle() {
		return style;
	}

	public void setRoomType(String roomType) {
		this.roomType = roomType;
	}

	public String getRoomType() {
		return roomType;
	}	
	
	/**
	 * Builds a new AddressItem from the name alone, so a code stored earlier through setProvinceId
	 * is not carried over; setting the name before the id keeps both.
	 */
	public void setProvince(String name) {
		this.province = new AddressItem(name);
	}
	public String getProvince() {
		if (province == null) {
			return "";
		}
		return province.getName();
	}
	
	/**
	 * Creates a province with an empty name when none exists yet, so a code can be stored before,
	 * or without, a name.
	 */
	public void setProvinceId(String code) {
		if (this.province == null) {
			this.province = new AddressItem("");
		}
		this.province.setCode(code);
	}
	public String getProvinceId() {
		if (province == null) {
			return "";
		}
		return this.province.getCode();
	}
	
	/**
	 * Same pattern as province: setting the name replaces the item, and setting the id fills in a
	 * blank-named item when needed.
	 */
	public void setCity(String name) {
		this.city = new AddressItem(name);
	}
	public String getCity() {
		if (city == null) {
			return "";
		}
		return this.city.getName();
	}
	
	public void setCityId(String code) {
		if (this.city == null) {
			this.city = new AddressItem("");
		}
		this.city.setCode(code);
	}
	public String getCityId() {
		if (city == null) {
			return "";
		}
		return this.city.getCode();
	}
	
	/**
	 * Same name and code handling as province and city.
	 */
	public void setArea(String name) {
		this.area = new AddressItem(name);
	}
	public String getArea() {
		if (area == null) {
			return "";
		}
		return area.getName();
	}
	
	public void setAreaId(String code) {
		if (this.area == null) {
			this.area = new AddressItem("");
		}
		this.area.setCode(code);
	}
	public String getAreaId() {
		if (area == null) {
			return "";
		}
		return area.getCode();
	}
	
	/**
	 * Unlike the address getters, getCommunity and getCommunityId return null when never set.
	 */
	public void setCommunity(String community) {
		this.community = community;
	}
	public String getCommunity() {
		return this.community;
	}
	
	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}
	public String getCommunityId() {
		return this.communityId;
	}
	
	/**
	 * Delegates unchanged; the extra location fields reach the design set only through the
	 * initDesignSet override below.
	 */
	@Override
	public String executeAction(HttpServletRequest request, 
								HttpServletResponse response)
		throws Exception
	{
		return super.executeAction(request, response);
	}
	
	@Override
	protected void initDesignSet(DesignSet designSet, User user) 
	{
		// The parent initialises the set before the location fields are applied on top of it.
		super.initDesignSet(designSet, user);
		
	    /* 
	     * CN spec, add location info in CN site
	     */ 
	    designSet.setProvince(this.province);    
	    designSet.setCity(this.city);
	    designSet.setArea(this.area);
	    designSet.setRoomType(this.roomType);
	    designSet.setSize(this.size);
	    designSet.setStyle(this.style);
	    
	    // Passes the same AddressItem references given to the design set setters, with a null
	    // first argument; any of them is null if its setters were never called.
	    Location_CN location = new Location_CN(null, 
	    										this.province, 
	    										this.city, 
	    										this.area);
		location.setCommunity(this.community);
		location.setCommunityId(this.communityId);		
	    designSet.setLocation(location);
	}
}
