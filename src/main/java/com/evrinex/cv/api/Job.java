/*
 * Base for jobs that bind an Input, an Output and an optional Callback, together with an id. Both
 * constructors leave input and output non-null, but the setters accept null. fromXML casts
 * whatever the shared XStream builds to Job.
 */
package com.evrinex.cv.api;

import com.evrinex.cv.api.xml.JobXStream;

public abstract class Job implements IJob {

	/**
	 * Stays null until setId is called, because neither constructor assigns it.
	 */
	protected String id=null;

	private Input input;
	private Output output;
	private Callback callback;

	protected final String version = "http://conversion.evrinex.com/2009-07-01";

	/**
	 * Null input or output is replaced by an empty instance. The callback may stay null.
	 */
	public Job(Input in, Output out, Callback callbacker) {
		if (in == null) {
			in = new Input();
		}
		if (out == null) {
			out = new Output();
		}
		input = in;
		output = out;
		callback = callbacker;
	}

	public Job() {
		input = new Input();
		output = new Output();
	}

	public String getId()
	{
		return id;
	}
	
	public void setId(String id)
	{
		this.id=id;
	}
	
	public Input getInput() {
		return input;
	}

	public void setInput(Input input) {
		this.input = input;
	}

	public Output getOutput() {
		return output;
	}

	public void setOutput(Output output) {
		this.output = output;
	}

	public Callback getCallback() {
		return callback;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public String toXML() {
		return JobXStream.getXStream().toXML(this);
	}

	/**
	 * Throws ClassCastException if the XML describes something other than a Job.
	 */
	public static Job fromXML(String xml) {
		return (Job) JobXStream.getXStream().fromXML(xml);

	}

}
