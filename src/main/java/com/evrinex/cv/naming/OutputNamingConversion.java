package com.evrinex.cv.naming;

import com.evrinex.cv.model.Output;
import com.evrinex.cv.model.job.Job;

/**
 * Names the files a job writes. The output goes where the client asked; when the client gave a
 * folder (a URL ending in '/'), the file in it is named after the job id with the extension of the
 * operation (&lt;folder&gt;/&lt;job id&gt;.dwf). The error file of a job is
 * &lt;job id&gt;.error in the folder of its output. The conversion service finds the naming as the
 * Spring bean namingConversion.
 */
public class OutputNamingConversion {

	/** Suffix of the id of a job's error file. */
	private static final String ERROR_SUFFIX = ".error";

	/**
	 * Names the files of the job's output.
	 * 
	 * @param job a job with one output
	 * @return the URLs of the output and of the error file
	 */
	public OutputFile nameOutputFile(Job job) {
		String url = job.getOutputs()[0].getUrl();
		if (url.endsWith("/")) {
			url = url + job.getID() + "." + job.getOperation().getOutputExtension();
		}
		String folder = url.substring(0, url.lastIndexOf('/') + 1);
		String errorFileId = job.getID() + ERROR_SUFFIX;
		return new OutputFile(url, Output.Type.S3FileURL, errorFileId, folder + errorFileId);
	}
}
