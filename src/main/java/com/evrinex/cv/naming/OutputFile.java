package com.evrinex.cv.naming;

import com.evrinex.cv.model.Output;

/**
 * Where a job writes its output and, if it fails, its error file.
 */
public class OutputFile {

	private final String outputFileUrl;

	private final Output.Type outputType;

	private final String outputErrorFileId;

	private final String outputErrorFileUrl;

	/**
	 * @param outputFileUrl the URL of the output
	 * @param outputType where the output is written
	 * @param outputErrorFileId the id of the error file
	 * @param outputErrorFileUrl the URL of the error file
	 */
	public OutputFile(String outputFileUrl, Output.Type outputType, String outputErrorFileId, String outputErrorFileUrl) {
		this.outputFileUrl = outputFileUrl;
		this.outputType = outputType;
		this.outputErrorFileId = outputErrorFileId;
		this.outputErrorFileUrl = outputErrorFileUrl;
	}

	public String getOutputFileUrl() {
		return this.outputFileUrl;
	}

	public Output.Type getOutputType() {
		return this.outputType;
	}

	public String getOutputErrorFileId() {
		return this.outputErrorFileId;
	}

	public String getOutputErrorFileUrl() {
		return this.outputErrorFileUrl;
	}
}
