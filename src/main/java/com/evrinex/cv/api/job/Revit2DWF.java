/*
 * Defines a job with only the default constructor; main shows one being filled by adding an input
 * file and outputs, setting a callback, then printing the XML.
 */
package com.evrinex.cv.api.job;

import com.evrinex.cv.api.Callback;
import com.evrinex.cv.api.File;
import com.evrinex.cv.api.Job;
import com.evrinex.cv.api.Metadata;
import com.evrinex.cv.api.Thumbnail;

public class Revit2DWF extends Job {
	/**
	 * Key of the view parameter; main gives the output file "3d".
	 */
	public static String View = "view";
	
	public static void main(String[] args) {
		Revit2DWF r2tJob = new Revit2DWF();

		r2tJob.getInput().addResource(new File("http://bucket-host.example/foo.rfa"));
		File out = new File("http://bucket-host.example/setup/test/myrfa");
		out.getParameter().add(View, "3d");
		r2tJob.getOutput().addResource(out);
		// Two jpg thumbnails, sized 180 by 180 and 50 by 50, then a Metadata output follow the
		// main file.
		r2tJob.getOutput().addResource(new Thumbnail("http://bucket-host.example/setup/test/foo.rfa.detail", 180, 180,"jpg"));
		r2tJob.getOutput().addResource(new Thumbnail("http://bucket-host.example/setup/test/foo.rfa.thumb", 50, 50,"jpg"));
		
		r2tJob.getOutput().addResource(new Metadata("http://bucket-host.example/setup/test/foo.rfa.meta"));
		r2tJob.setCallback(new Callback("http://www.foo.com/callback"));
		System.out.println(r2tJob.toXML());
	}
}
