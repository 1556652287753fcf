package com.evrinex.framework.app.reporting;

import java.util.ArrayList;
import java.util.List;

/**
 * A report that gathers the reports of the parts of a piece of work, with a status of its own.
 */
public class Messages extends AbstractMessage {

	private final List<Message> messages = new ArrayList<Message>();

	/**
	 * @param id names the work reported on
	 * @param code a code for the outcome, may be empty
	 * @param description the outcome for people, may be empty
	 * @param status the outcome of the whole work
	 */
	public Messages(String id, String code, String description, Status status) {
		super(id, code, description, status);
	}

	/**
	 * Returns the reports gathered, in the order they were added.
	 * 
	 * @return the list itself, not a copy
	 */
	public List<Message> getMessages() {
		return this.messages;
	}

	/**
	 * Adds reports after those already gathered.
	 * 
	 * @param messages the reports to add
	 */
	public void addMessages(List<Message> messages) {
		this.messages.addAll(messages);
	}

	@Override
	protected void appendContent(StringBuilder xml) {
		for (Message message : this.messages) {
			message.appendXML(xml);
		}
	}
}
