package com.evrinex.framework.app.reporting;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * A report of the outcome of a piece of work: an id naming the work, a code, a description for
 * people and a status. Reports are written as XML elements named after their class.
 */
public abstract class AbstractMessage {

	/**
	 * The outcome a report tells of.
	 */
	public enum Status {
		SUCCESS, ERROR
	}

	private final String id;

	private final String code;

	private final String description;

	private final Status status;

	/**
	 * @param id names the work reported on
	 * @param code a code for the outcome, may be empty
	 * @param description the outcome for people, may be empty
	 * @param status the outcome
	 */
	protected AbstractMessage(String id, String code, String description, Status status) {
		this.id = id;
		this.code = code;
		this.description = description;
		this.status = status;
	}

	public String getId() {
		return this.id;
	}

	public String getCode() {
		return this.code;
	}

	public String getDescription() {
		return this.description;
	}

	public Status getStatus() {
		return this.status;
	}

	/**
	 * Writes the report as an XML element named after the class, with the id, code and status as
	 * attributes and the description and the content of subclasses as child elements.
	 * 
	 * @param xml where the element is appended
	 */
	protected void appendXML(StringBuilder xml) {
		String element = getClass().getSimpleName();
		xml.append('<').append(element);
		appendAttribute(xml, "id", this.id);
		appendAttribute(xml, "code", this.code);
		appendAttribute(xml, "status", this.status == null ? null : this.status.name());
		xml.append('>');
		if (this.description != null && this.description.length() > 0) {
			xml.append("<description>").append(StringEscapeUtils.escapeXml(this.description)).append("</description>");
		}
		appendContent(xml);
		xml.append("</").append(element).append('>');
	}

	/**
	 * Appends the child elements of the subclass; none by default.
	 * 
	 * @param xml where the elements are appended
	 */
	protected void appendContent(StringBuilder xml) {
	}

	private static void appendAttribute(StringBuilder xml, String name, String value) {
		if (value != null) {
			xml.append(' ').append(name).append("=\"").append(StringEscapeUtils.escapeXml(value)).append('"');
		}
	}
}
