package com.evrinex.dragonfly.services.seekaccessor.data;

import java.util.Map;

/**
 * A parsed Seek accessor request: the answer type ("xml" or "json"), the API name and its
 * parameters. Parameters hold the id from the path as a String and query parameters as the
 * String arrays the request gives.
 */
public class RequestParams {
	private String type;
	private String name;
	private Map<String, Object> parameters;

	public RequestParams(String type, String name, Map<String, Object> parameters) {
		this.type = type;
		this.name = name;
		this.parameters = parameters;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	/**
	 * The parameter as stored: a String, a String array, or null when absent.
	 */
	public Object getParameter(String key) {
		return parameters == null ? null : parameters.get(key);
	}

	/**
	 * The parameter as one string: a String as it is, the first element of a String array, null
	 * when absent or empty.
	 */
	public String getParameterString(String key) {
		Object value = getParameter(key);
		if (value instanceof String[]) {
			String[] values = (String[]) value;
			return values.length == 0 ? null : values[0];
		}
		return value == null ? null : value.toString();
	}
}
