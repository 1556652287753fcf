package com.evrinex.cv.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * What the service answers for a job a client sent: the results of its outputs, written as the
 * client's job element with the outputs at their predicted URLs, each File carrying the output's
 * id as its parameter id:
 * <pre>
 * &lt;Revit2DWF id="..." version="http://conversion.evrinex.com/2009-07-01" timeout="600"&gt;
 *   &lt;Output&gt;
 *     &lt;File uri="predicted URL"&gt;&lt;Parameter&gt;&lt;Param name="id"&gt;output id&lt;/Param&gt;&lt;/Parameter&gt;&lt;/File&gt;
 *   &lt;/Output&gt;
 * &lt;/Revit2DWF&gt;
 * </pre>
 * An output shared by several results (the job's error file) is written once.
 */
public class JobsResult {

	/** The version of the job XML, as the client writes it. */
	private static final String VERSION = "http://conversion.evrinex.com/2009-07-01";

	private final List<JobResult> results = new ArrayList<JobResult>();

	/**
	 * @param result the result of one output of the job
	 */
	public void addJobResult(JobResult result) {
		this.results.add(result);
	}

	/**
	 * @return the job element, or an empty string when there are no results
	 */
	public String toXML() {
		if (this.results.isEmpty()) {
			return "";
		}
		JobResult first = this.results.get(0);
		Map<String, Output> outputs = new LinkedHashMap<String, Output>();
		for (JobResult result : this.results) {
			for (Output output : result.getOutputs()) {
				if (!outputs.containsKey(output.getId())) {
					outputs.put(output.getId(), output);
				}
			}
		}
		String element = first.getOperation().name();
		StringBuilder xml = new StringBuilder();
		xml.append('<').append(element).append(" id=\"").append(escape(first.getId())).append("\" version=\"")
				.append(VERSION).append("\" timeout=\"").append(first.getTimeout()).append("\">\n");
		xml.append("  <Output>\n");
		for (Output output : outputs.values()) {
			xml.append("    <File uri=\"").append(escape(output.getUrl())).append("\">");
			xml.append("<Parameter><Param name=\"id\">").append(escape(output.getId())).append("</Param></Parameter>");
			xml.append("</File>\n");
		}
		xml.append("  </Output>\n");
		xml.append("</").append(element).append(">\n");
		return xml.toString();
	}

	private static String escape(String text) {
		return text == null ? "" : StringEscapeUtils.escapeXml(text);
	}
}
