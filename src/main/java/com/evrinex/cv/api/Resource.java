/*
 * Base for every URI-backed job part. Subclasses supply their XML form and a copy that uses a new
 * URI.
 */
package com.evrinex.cv.api;

public abstract class Resource implements IJob {

	private String uri;
	Parameter parameter;
	
	public Resource(String uri) {
		
		parameter=null;
		this.uri = uri;
	}

	public Resource(String uri, Parameter parameter) {
		
		this.uri = uri;
		this.parameter = parameter;
	}
	
	public String getUri() {
		return uri;
	}

	/**
	 * Creates an empty Parameter on first access, so callers such as Thumbnail can add to it
	 * directly.
	 */
	public Parameter getParameter() {
		if (parameter == null) {
			parameter = new Parameter();
		}
		return parameter;
	}

	public abstract String toXML();

	public abstract Resource replaceUri(String uri);
	
	@Override
	public String toString() {
		return uri.toString();

	}
}
