package com.evrinex.cv.api;

import com.evrinex.cv.api.xml.JobXStream;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class File extends Resource {

	public File(String uri) {
		super(uri);
	}
	
	public File(String uri,Parameter p)
	{
		super(uri,p);
	}
	
	@Override
	public String toXML() {
		return JobXStream.getXStream().toXML(this);
	}

	public static File createS3FolderFile(String bucket,
			String s3Pathkey) {
		
		return new File(createS3FolderUri(bucket,s3Pathkey));
	}
	
	public static File createS3File(String bucket,
			String s3Pathkey) {
		
		return new File(createS3FileUri(bucket,s3Pathkey));
	}
	
	public static File createS3File(String bucket,
			String s3FolderKey, String fileName) {
		String fileKey="";
		// Adds a separating slash only when the folder key lacks one. Example: folder "docs" and
		// name "x.pdf" give "docs/x.pdf", which becomes "/docs/x.pdf" in the URI.
		if(s3FolderKey.endsWith("/")){
			fileKey=s3FolderKey+fileName;
		}else{
			fileKey=s3FolderKey +"/"+fileName;
		}
		
		return new File(createS3FileUri(bucket,fileKey));
	}
	
	public static String createS3FolderUri(String bucket,
			String s3PathKey) {

		// A null key is treated as empty, so the result is the bucket root ending in "/".
		if(s3PathKey==null){
			s3PathKey="";
		}
		
		if (!s3PathKey.startsWith("/")) {
			s3PathKey = "/" + s3PathKey;
		}
		if (!s3PathKey.endsWith("/")) {
			s3PathKey += "/";
		}
		
		return "http://" + bucket + ".s3.amazonaws.com" + s3PathKey;
	}
	
	public static String createS3FileUri(String bucket,
			String s3FilePathKey) {

		if(s3FilePathKey==null){
			s3FilePathKey="";
		}
		
		if (!s3FilePathKey.startsWith("/")) {
			s3FilePathKey = "/" + s3FilePathKey;
		}
		// Only one trailing slash is removed. A null key becomes "/" and then nothing, leaving
		// just the host.
		if (s3FilePathKey.endsWith("/")) {
			s3FilePathKey = s3FilePathKey.substring(0, s3FilePathKey.length() - 1);
		}
		
		return "http://" + bucket + ".s3.amazonaws.com" + s3FilePathKey;
	}
	
	public static String getBucketFromS3Uri(String s3Uri)
	{
		Pattern p=Pattern.compile("//(.*?).s3.amazonaws.com");
        Matcher m=p.matcher(s3Uri);
		if(m.find())
		{
			return m.group(1);
		}
		return null;
	}

	public static File createHttpFile(String url) {
		return new File(url);
	}

	public static String getS3PathKeyFromS3Uri(String url) {
		Pattern p=Pattern.compile("s3.amazonaws.com/(.*)");
        Matcher m=p.matcher(url);
		if(m.find())
		{
			return m.group(1);
		}
		return null;
	}

	@Override
	public Resource replaceUri(String uri) {
		// Passes the same Parameter object, so later changes made through either File are seen by
		// both.
		return new File(uri,parameter);
	}

	
}
