/*
 * Holds one shared XStream instance, configured statically, that maps the job API classes to XML
 * element names. Serializing and parsing elsewhere rely on these aliases. For example, a Job
 * becomes a Job element with id and version attributes and Input, Output and Callback children.
 * Input and Output list their resources as direct children, with no wrapping collection element.
 */
package com.evrinex.cv.api.xml;

import com.evrinex.cv.api.Callback;
import com.evrinex.cv.api.File;
import com.evrinex.cv.api.Input;
import com.evrinex.cv.api.Job;
import com.evrinex.cv.api.JobContext;
import com.evrinex.cv.api.JobError;
import com.evrinex.cv.api.Metadata;
import com.evrinex.cv.api.Output;
import com.evrinex.cv.api.Parameter;
import com.evrinex.cv.api.Resource;
import com.evrinex.cv.api.Thumbnail;
import com.evrinex.cv.api.job.Dff2Dwf;
import com.evrinex.cv.api.job.Dff2Dwg;
import com.evrinex.cv.api.job.Dff2Revit;
import com.evrinex.cv.api.job.ResizeImage;
import com.evrinex.cv.api.job.Revit2DWF;
import com.thoughtworks.xstream.XStream;

public class JobXStream {	

	static XStream xstream=new XStream();

	static {
		// NO_REFERENCES writes an object out again each time it appears, instead of emitting
		// XStream reference paths.
		xstream.setMode(XStream.NO_REFERENCES);
		// XStream reads back only the types allowed: the job classes of this API
		xstream.allowTypesByWildcard(new String[] { "com.evrinex.cv.api.**" });
		
		// all elements
		aliasClz("Resource",Resource.class);
		getXStream().aliasField("Parameter", Resource.class, "parameter");
		// The uri is written as an attribute of the resource element, not as a child element.
		getXStream().aliasAttribute(Resource.class, "uri", "uri");
		aliasClz("File",File.class);
		
		getXStream().alias("Input",Input.class);
		getXStream().addImplicitCollection(Input.class, "resources");
		

		aliasClz("Metadata",Metadata.class);
		aliasClz("Output",Output.class);
		getXStream().addImplicitCollection(Output.class, "resources");
		
		// parameter resolver
		aliasClz("Parameter",Parameter.class);
		// Parameter elements are read and written by ParameterConverter rather than field by
		// field.
		getXStream().registerConverter(new ParameterConverter());		
		
		aliasClz("Thumbnail",Thumbnail.class);
		aliasClz("Callback",Callback.class);
		aliasClz("Job",Job.class);
		getXStream().aliasAttribute(Job.class, "version", "version");
		getXStream().aliasAttribute(Job.class, "id", "id");
		getXStream().aliasField("Output", Job.class, "output");
		getXStream().aliasField("Input", Job.class, "input");		
		getXStream().aliasField("Callback", Job.class, "callback");
		
		aliasClz("ResizeImage",ResizeImage.class);
		aliasClz("Revit2DWF",Revit2DWF.class);
		aliasClz("DFF2DWG",Dff2Dwg.class);
		aliasClz("DFF2DWF",Dff2Dwf.class);
		aliasClz("DFF2Revit",Dff2Revit.class);
		aliasClz("JobContext",JobContext.class);
		
		// JobContext lists its jobs as direct child elements.
		getXStream().addImplicitCollection(JobContext.class, "jobs");
		
		aliasClz("Error",JobError.class);
		
	}
	
	public static XStream getXStream() {
		return xstream;
	}

	public static void aliasClz(String name, Class clz) {
		xstream.alias(name, clz);
	}
}
