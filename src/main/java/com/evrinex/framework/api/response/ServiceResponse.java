package com.evrinex.framework.api.response;

import com.evrinex.framework.app.reporting.Messages;

/**
 * The answer of a service call: its overall status and the reports of its parts, written as XML,
 * for example
 * <pre>
 * &lt;ServiceResponse id="ContactMe" code="" status="ERROR"&gt;
 *   &lt;Message id="SendEmail" code="" status="ERROR"&gt;&lt;description&gt;...&lt;/description&gt;&lt;/Message&gt;
 * &lt;/ServiceResponse&gt;
 * </pre>
 */
public class ServiceResponse extends Messages {

	/**
	 * @param id names the service call
	 * @param code a code for the outcome, may be empty
	 * @param description the outcome for people, may be empty
	 * @param status the outcome of the call
	 */
	public ServiceResponse(String id, String code, String description, Status status) {
		super(id, code, description, status);
	}

	/**
	 * Returns the response as an XML document.
	 * 
	 * @return the XML, with an XML declaration
	 */
	public String toXML() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		appendXML(xml);
		return xml.toString();
	}
}
