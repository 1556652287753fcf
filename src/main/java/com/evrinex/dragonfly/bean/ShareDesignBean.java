/*
 * Holds the data for sharing a design: the sender, the viewer and editor addresses, the subject,
 * the message and a link. It is a plain bean whose sender, subject and message start from mail
 * properties read when each instance is created.
 */
package com.evrinex.dragonfly.bean;

import com.evrinex.dragonfly.framework.util.PropertiesManager;

public class ShareDesignBean {
	
	private String sender = PropertiesManager.getProperties().getProperty("mail.smtp.from.address");
	/**
	 * Both address arrays are stored by reference as given, without a copy, and stay null until
	 * they are set.
	 */
	private String[] viewersList;
	private String[] editorsList;
	private String subject = PropertiesManager.getProperties().getProperty("mail.subject");
	/**
	 * The default text comes from the forgotpassword message property, not from a share-specific
	 * key.
	 */
	private String message = PropertiesManager.getProperties().getProperty("mail.forgotpassword.message.part.1");
	private String link;
	
	public String[] getEditorsList() {
		return editorsList;
	}

	public void setEditorsList(String[] editorsList) {
		this.editorsList = editorsList;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSubject() {
		return subject;
	}
	
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	public String[] getViewersList() {
		return viewersList;
	}
	
	public void setViewersList(String[] viewersList) {
		this.viewersList = viewersList;
	}
	
	public String getLink() {
		return link;
	}
	
	public void setLink(String link) {
		this.link = link;
	}
}
