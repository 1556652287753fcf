package com.evrinex.cv.api;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The named parameters of a job resource (e.g. Width, Height and format of a thumbnail), written
 * in the job XML by {@link com.evrinex.cv.api.xml.ParameterConverter}.
 */
public class Parameter {

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public Parameter() {
	}

	/**
	 * @param params the parameters to start with, copied
	 */
	public Parameter(HashMap<String, String> params) {
		if (params != null) {
			this.params.putAll(params);
		}
	}

	/**
	 * Sets a parameter; a second value for the same name replaces the first.
	 * 
	 * @param name the parameter name
	 * @param value the value
	 */
	public void add(String name, String value) {
		this.params.put(name, value);
	}

	/**
	 * @param name the parameter name
	 * @return the value, or null if the parameter is not set
	 */
	public String getParam(String name) {
		return this.params.get(name);
	}

	/**
	 * @return the parameters in the order they were first set, not a copy
	 */
	public Map<String, String> getParams() {
		return this.params;
	}
}
