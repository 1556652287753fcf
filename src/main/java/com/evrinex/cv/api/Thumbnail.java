/*
 * Describes a thumbnail image target as a Resource whose Parameter holds height, width and format.
 * The constructors either fill those keys themselves or take a prepared Parameter, which the
 * static helpers build. createS3Thumbnail combines an S3 file URI with such a Parameter.
 */
package com.evrinex.cv.api;

import com.evrinex.cv.api.xml.JobXStream;

import java.util.HashMap;

public final class Thumbnail extends Resource {

	/**
	 * Key case differs: Height and Width are capitalized, but format is lowercase.
	 */
	public static String Height = "Height";
	public static String Width = "Width";
	public static String Format = "format";

	/**
	 * Each getParameter call returns the same lazily created Parameter, so all three adds go into
	 * one object; format defaults to jpg.
	 */
	public Thumbnail(String uri, int height, int width) {
		
		super(uri);
		getParameter().add(Height, Integer.toString(height));
		getParameter().add(Width, Integer.toString(width));
		getParameter().add(Format,"jpg");
	}
	
	public Thumbnail(String uri, int height, int width,String format) {
		
		super(uri);
		getParameter().add(Height, Integer.toString(height));
		getParameter().add(Width, Integer.toString(width));
		getParameter().add(Format,format);
	}

	public Thumbnail(String uri, Parameter param) {
		super(uri,param);
	}

	@Override
	public Resource replaceUri(String uri) {
		// Shares the current Parameter object with the new Thumbnail rather than building a new
		// one.
		return new Thumbnail(uri,parameter);
	}
	
	/**
	 * Width and height are stored as decimal strings, so 120 becomes "120". A null filename is
	 * left out.
	 */
	public static Parameter createThumbnailParam(String filename, String ext, int width,int height)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		if(filename!=null)
			params.put(ParamConstants.Parameter_FileName,filename);
		params.put(Thumbnail.Format ,ext);
		params.put(Thumbnail.Width ,""+width);
		params.put(Thumbnail.Height ,""+height);
		return new Parameter(params);
	}
	
	/**
	 * cx becomes the width and cy the height.
	 */
	public static Parameter createPngThumbParam(String filename, int cx, int cy)
	{
		return createThumbnailParam(filename,"png",cx,cy);
	}
	
	/**
	 * The filename is used twice: it is joined to the folder key for the URI and stored under the
	 * filename key.
	 */
	public static Thumbnail createS3Thumbnail(String bucket, String s3FolderKey, String filename, String ext,int cx,int cy) {
		return new Thumbnail(File.createS3File(bucket, s3FolderKey, filename).getUri(), createThumbnailParam(filename,ext,cx,cy));
	}

	@Override
	public String toXML() {
		return JobXStream.getXStream().toXML(this);
	}
}
