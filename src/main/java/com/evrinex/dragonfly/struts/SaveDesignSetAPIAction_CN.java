/*
 * Adds location, size, style and room type fields that are bound from the request, and copies them
 * onto the design set before it is saved. The inherited executeAction calls initDesignSet before
 * either save path runs, so this class's override adds these values to every save without changing
 * the save flow.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.api.bean.DesignSet;
import com.evrinex.dragonfly.framework.Initializer;
import com.evrinex.dragonfly.framework.locale.AddressItem;
import com.evrinex.dragonfly.framework.locale.Location_CN;
import com.evrinex.dragonfly.framework.security.User;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SaveDesignSetAPIAction_CN extends SaveDesignSetAPIAction {
	private String size;
	private String style;
	private String roomType;
	private AddressItem province;
	private AddressItem city;
	private AddressItem area;
	private String community;
	private String communityId;

	// initiation code
	static {
		Initializer.init();
	}

    /**
     * The three address items are created here so the name and id setters can write into them
     * directly; without this, the first such setter call would throw a NullPointerException.
     */
    public SaveDesignSetAPIAction_CN(){
    	this.province = new AddressItem();
    	this.city = new AddressItem();
    	this.area = new AddressItem();
    }

	public void setSize(String size){
		this.size = size;
	}

	public String getSize(){
		return this.size;
	}
	
	public void setStyle(String style){
		this.style = style;
	}
	
	public String getStyle(){
		return this.style;
	}
	
	public void setRoomType(String roomType){
		this.roomType = roomType;
	}
	
	public String getRoomType(){
		return this.roomType;
	}

	/**
	 * The name and the id of each level go into the same AddressItem through separate setters, so
	 * their order does not matter.
	 */
	public void setProvince(String province){
		this.province.setName(province);
	}
	
	public String getProvince(){
		return this.province.getName();
	}
	
	public void setProvinceId(String provinceId){
		this.province.setId(provinceId);
	}
	
	public String getProvinceId(){
		return this.province.getId();
	}
	
	public void setCity(String city){
		this.city.setName(city);
	}
	
	public String getCity(){
		return this.city.getName();
	}
	
	public void setCityId(String cityId){
		this.city.setId(cityId);
	}
	
	public String getCityId(){
		return this.city.getId();
	}
	
	public void setArea(String area){
		this.area.setName(area);
	}
	
	public String getArea(){
		return this.area.getName();
	}
	
	public void setAreaId(String areaId){
		this.area.setId(areaId);
	}
	
	public String getAreaId(){
		return this.area.getId();
	}
	
	public void setCommunity(String community){
		this.community = community;
	}

	public String getCommunity(){
		return this.community;
	}
	
	public void setCommunityId(String communityId){
		this.communityId = communityId;
	}

	public String getCommunityId(){
		return this.communityId;
	}

	@Override
	public String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// This delegates unchanged; the extra fields come in through the initDesignSet override.
		return super.executeAction(request, response);
	}

	@Override
	protected void initDesignSet(DesignSet designSet, User user){
		// The base fields are set first, and the location, size, style and room type are added on
		// top of them.
		super.initDesignSet(designSet, user);
		
		// For the third argument, the province gets an empty string, the city gets the province
		// id, and the area gets the city id.
		AddressItem provinceAddressItem = new AddressItem(this.getProvinceId(), this.getProvince(), "");
		AddressItem cityAddressItem = new AddressItem(this.getCityId(), this.getCity(), this.getProvinceId());
		AddressItem areaAddressItem = new AddressItem(this.getAreaId(), this.getArea(), this.getCityId());

		Location_CN location = new Location_CN();
		location.setLocationId(this.getCommunityId());
		location.setName(this.getCommunity());
		location.setProvince(provinceAddressItem);
		location.setCity(cityAddressItem);
		location.setArea(areaAddressItem);
		
		// A null or non-numeric size, such as "abc", throws, and the catch turns it into 0.0;
		// "12.5" gives 12.5f.
		float sizeValue = 0.0f;
		Float fObj;
		try {
			fObj = Float.parseFloat(this.getSize());
			sizeValue = fObj.floatValue();
		} catch (Exception ex) {
			sizeValue = 0.0f;
		}
		
		designSet.setLocation(location);
		designSet.setSize(sizeValue);
		designSet.setStyle(this.getStyle());
		designSet.setRoomType(this.getRoomType());
	}
}
