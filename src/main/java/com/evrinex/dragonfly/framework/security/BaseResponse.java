package com.evrinex.dragonfly.framework.security;

import com.evrinex.dragonfly.framework.Constants;
import com.evrinex.dragonfly.framework.xstream.XStream;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BaseResponse {
	public HttpServletRequest wcRequest;
	public HttpServletResponse wcResponse;
	private ArrayList<Object> results = new ArrayList<Object>();
	private ArrayList<String> errors = new ArrayList<String>();
	private String view;

	/**
	 * 
	 * @param result
	 *        one result.
	 */
	public void addResult(Object result) {
		results.add(result);
	}

	/**
	 * The previous action is unsuccessful, add the error message.
	 * 
	 * @param error
	 */
	public void addError(String error) {
		errors.add(error);
	}

	/**
	 * Attach the view; it is server side view; Not browser view.
	 * 
	 */
	public void addView(String view) {
		this.view = view;
	}

	/**
	 * If it is an error.
	 * 
	 * @return yes, if the error is there; otherwise false.
	 */
	public boolean isError() {
		return errors.size() == 0 ? false : true;

	}

	/**
	 * get the error that was occured for the previous input.
	 * 
	 * @return a combined error (the errors joined by new lines, so a single error is its message
	 *         key as given). null if none.
	 */
	public String getError() {
		if (!isError()) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		for (String e : errors) {
			if (result.length() > 0) {
				result.append(Constants.NewLine);
			}
			result.append(e);
		}
		return result.toString();
	}

	public String toXML() {
		return XStream.toXML(this);
	}

	public static BaseResponse fromXml(String xml) {
		return (BaseResponse) XStream.fromXML(xml);
	}
}
