package com.evrinex.framework.app.reporting;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * A single report, with the exception that caused it if there was one. The exception's message is
 * written with the report; its stack trace is not.
 */
public class Message extends AbstractMessage {

	private final Exception exception;

	/**
	 * @param id names the work reported on
	 * @param code a code for the outcome, may be empty
	 * @param description the outcome for people, may be empty
	 * @param status the outcome
	 * @param exception the cause of a failure, may be null
	 */
	public Message(String id, String code, String description, Status status, Exception exception) {
		super(id, code, description, status);
		this.exception = exception;
	}

	@Override
	protected void appendContent(StringBuilder xml) {
		if (this.exception != null) {
			xml.append("<exception>").append(StringEscapeUtils.escapeXml(String.valueOf(this.exception))).append("</exception>");
		}
	}
}
