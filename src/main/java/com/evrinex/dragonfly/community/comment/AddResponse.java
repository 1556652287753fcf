/*
 * A mutable holder that the add-comment call fills through its setters and callers read through
 * its getters; no field depends on another, and no method checks that the comment fields are set
 * when successful is true.
 */
package com.evrinex.dragonfly.community.comment;

/**
 * The result of ICommunityManager.addComment: whether the comment was added and, when it was, the
 * comment as the community stored it (id, body, raw timestamp) and its author.
 */
public class AddResponse {

	/**
	 * Defaults to false, so a response whose setter is never called reads as not added; all the
	 * other fields default to null.
	 */
	private boolean successful;
	private String id;
	private String body;
	/**
	 * Kept as the text given; nothing here parses or checks its format.
	 */
	private String timestamp;
	private String authorId;
	private String authorName;
	private String authorUniqueKey;
	private String authorImage;

	public boolean getSuccessful() {
		return this.successful;
	}

	public void setSuccessful(boolean newValue) {
		this.successful = newValue;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String newValue) {
		this.id = newValue;
	}

	public String getBody() {
		return this.body;
	}

	public void setBody(String newValue) {
		this.body = newValue;
	}

	public String getTimestamp() {
		return this.timestamp;
	}

	public void setTimestamp(String newValue) {
		this.timestamp = newValue;
	}

	public String getAuthorId() {
		return this.authorId;
	}

	public void setAuthorId(String newValue) {
		this.authorId = newValue;
	}

	public String getAuthorName() {
		return this.authorName;
	}

	public void setAuthorName(String newValue) {
		this.authorName = newValue;
	}

	public String getAuthorUniqueKey() {
		return this.authorUniqueKey;
	}

	public void setAuthorUniqueKey(String newValue) {
		this.authorUniqueKey = newValue;
	}

	public String getAuthorImage() {
		return this.authorImage;
	}

	public void setAuthorImage(String newValue) {
		this.authorImage = newValue;
	}
}
