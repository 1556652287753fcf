package com.evrinex.cv.model;

/**
 * What the service answers for one job: the operation, the id of the client's job, how long the
 * client waits for it and the outputs it will write (the output asked for and the error file).
 */
public class JobResult {

	private final Operation operation;

	private final String id;

	private final int timeout;

	private final Output[] outputs;

	/**
	 * @param operation the conversion
	 * @param id the id of the client's job
	 * @param timeout the seconds the client waits for the outputs
	 * @param outputs the outputs, with the URLs they will be written to
	 */
	public JobResult(Operation operation, String id, int timeout, Output[] outputs) {
		this.operation = operation;
		this.id = id;
		this.timeout = timeout;
		this.outputs = outputs;
	}

	public Operation getOperation() {
		return this.operation;
	}

	public String getId() {
		return this.id;
	}

	public int getTimeout() {
		return this.timeout;
	}

	public Output[] getOutputs() {
		return this.outputs;
	}
}
