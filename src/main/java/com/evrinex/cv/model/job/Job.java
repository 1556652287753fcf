package com.evrinex.cv.model.job;

import com.evrinex.cv.model.Operation;
import com.evrinex.cv.model.Output;

/**
 * One output of a conversion the service was asked for: the operation, the id of the client's
 * job, how long the client waits for it and the output requested.
 */
public class Job {

	private final Operation operation;

	private final String id;

	private final int timeout;

	private final Output output;

	/**
	 * @param operation the conversion
	 * @param id the id of the client's job
	 * @param timeout the seconds the client waits for the output
	 * @param output the output requested (id and URL as the client gave them)
	 */
	public Job(Operation operation, String id, int timeout, Output output) {
		this.operation = operation;
		this.id = id;
		this.timeout = timeout;
		this.output = output;
	}

	public Operation getOperation() {
		return this.operation;
	}

	public String getID() {
		return this.id;
	}

	public int getTimeout() {
		return this.timeout;
	}

	/**
	 * @return the output requested, as the only element
	 */
	public Output[] getOutputs() {
		return new Output[] { this.output };
	}
}
