/*
 * Wraps a callback URI as a Resource that serializes through the shared JobXStream instance;
 * replacing its URI yields a new Callback with no parameter.
 */
package com.evrinex.cv.api;

import com.evrinex.cv.api.xml.JobXStream;

public class Callback extends Resource {

	
	public Callback(String uri) {
		super(uri);
	}

	public static Callback createHttpCallback(String uri)
	{
		return new Callback(uri);
	}
	
	@Override
	public String toXML() {
		return JobXStream.getXStream().toXML(this);
	}

	@Override
	public Resource replaceUri(String uri) {
		return new Callback(uri);
	}
}
