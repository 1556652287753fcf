package com.evrinex.metrics.site.controller;

import com.evrinex.metrics.dao.CountDao;

import javax.servlet.http.HttpServletRequest;

/**
 * Gives the metrics site's servlets the data access object of the model a request names: the
 * request parameter <code>type</code> names the metric type whose counts are shown.
 */
public final class NamedModelController {

	/** Request parameter naming the model. */
	private static final String MODEL_NAME_PARAM = "type";

	/**
	 * This is a utility class that cannot be used for instantiation
	 */
	private NamedModelController() {
	}

	/**
	 * Returns the data access object of the model named by the request: a {@link CountDao} over
	 * the metrics of the type in the parameter <code>type</code>.
	 * 
	 * @param request the request naming the model
	 * @return the data access object
	 */
	public static Object getDao(HttpServletRequest request) {
		return new CountDao(request.getParameter(MODEL_NAME_PARAM));
	}
}
