/*
 * A metadata Resource whose URI follows File's S3 file rules. replaceUri builds a new instance
 * with no parameter.
 */
package com.evrinex.cv.api;

import com.evrinex.cv.api.xml.JobXStream;

public class Metadata extends Resource {

	public Metadata(String uri) {
		super(uri);
	}
	
	/**
	 * Uses the file URI form, so one trailing slash on the key is dropped.
	 */
	public static Metadata createS3MetaFile(String bucket,
			String s3FilePathKey) {
		
		return new Metadata(File.createS3FileUri(bucket,s3FilePathKey));
	}
	
	public static Metadata fromXML(String xml) {
		return (Metadata) JobXStream.getXStream().fromXML(xml);
	}

	@Override
	public Resource replaceUri(String uri) {
		return new Metadata(uri);
	}

	@Override
	public String toXML() {
		return JobXStream.getXStream().toXML(this);
	}
}
