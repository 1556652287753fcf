package com.evrinex.internalservices.contactme.model;

import java.util.Date;

/**
 * One contact-me lead as it is stored: the visitor's information as XML, the time of contact and
 * the visitor's address.
 */
public class ContactMeInfoHolder {

	private String contactMeXml;

	private Date contactTime;

	private String ipAddress;

	public String getContactMeXml() {
		return this.contactMeXml;
	}

	public void setContactMeXml(String contactMeXml) {
		this.contactMeXml = contactMeXml;
	}

	public Date getContactTime() {
		return this.contactTime;
	}

	public void setContactTime(Date contactTime) {
		this.contactTime = contactTime;
	}

	public String getIpAddress() {
		return this.ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
}
