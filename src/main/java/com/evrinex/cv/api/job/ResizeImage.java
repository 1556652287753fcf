/*
 * Defines an image resize job with one input resource and output resources, which may be
 * thumbnails carrying width, height and format. The string constructors wrap URLs in File,
 * Thumbnail and an HTTP callback; main instead fills an empty job with addResource and parameter
 * strings and prints its XML.
 */
package com.evrinex.cv.api.job;

import com.evrinex.cv.api.Callback;
import com.evrinex.cv.api.File;
import com.evrinex.cv.api.Input;
import com.evrinex.cv.api.Job;
import com.evrinex.cv.api.Output;
import com.evrinex.cv.api.Parameter;
import com.evrinex.cv.api.Resource;
import com.evrinex.cv.api.Thumbnail;
import com.evrinex.cv.api.validator.IValidator;
import com.evrinex.cv.api.validator.InvalidJobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResizeImage extends Job {

	/**
	 * Parameter keys that main sets on the output file; values are stored as strings, e.g. "50".
	 */
	public static String Height = "height";
	public static String Width = "width";
	public static String Format = "format";
	
	static List<IValidator> validators=new ArrayList<IValidator>();
	
	/**
	 * Leaves input, output and callback to be filled later, as main does through getInput,
	 * getOutput and setCallback.
	 */
	public ResizeImage() {}
	
	
	/**
	 * The given resources become the job's outputs in the given array order.
	 */
	public ResizeImage(Input in ,  Resource[] outputFiles , Callback callbacker) throws InvalidJobException {
		super(in ,new Output(outputFiles), callbacker);
	}
	
	/**
	 * Width and height reach Thumbnail as (height, width), and format is passed through as given.
	 */
	public ResizeImage(String inputFile,String outputS3File, String callbackUrl,int width,int height,String format) throws InvalidJobException {
		super(new Input(new File(inputFile)),new Output(new Thumbnail(outputS3File,height,width,format)), Callback.createHttpCallback(callbackUrl));
	}
	
	public ResizeImage(String inputFile,String outputS3File, String callbackUrl,int width,int height) throws InvalidJobException {
		super(new Input(new File(inputFile)),new Output(new Thumbnail(outputS3File,height,width)), Callback.createHttpCallback(callbackUrl));
	}
	
	

	private static Parameter createResizeParameter(int width,int height) {
		HashMap<String,String> params=new HashMap<String,String>();
		params.put(Thumbnail.Width, ""+width);
		params.put(Thumbnail.Height, ""+height);
		return new Parameter(params);
	}
	
	private static Parameter createResizeParameter(int width,int height,String format) {
		HashMap<String,String> params=new HashMap<String,String>();
		params.put(Thumbnail.Width, ""+width);
		params.put(Thumbnail.Height, ""+height);
		params.put(Thumbnail.Format, format);
		return new Parameter(params);
	}
	
	public static void main(String[] args) throws InvalidJobException {
		ResizeImage riJob = new ResizeImage();
		riJob.getInput().addResource(new File("http://www.google.com/intl/en_ALL/images/logo.gif"));
		File out = new File("http://bucket-host.example/setup/test/resize.gif.thumb");
		out.getParameter().add(Height, "50");
		out.getParameter().add(Width, "50");
		out.getParameter().add(Format, "jpg");
		riJob.getOutput().addResource(out);
		
		riJob.setCallback(new Callback("http://localhost:11111/callback"));
		System.out.println(riJob.toXML());
	}
}
