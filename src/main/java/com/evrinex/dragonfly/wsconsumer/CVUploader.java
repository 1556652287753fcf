/*
 * Stores bytes in S3 under a name derived from an MD5 digest and returns the URL the file will
 * have. upload builds a relative key and a full URL from the same path. It then tries the
 * configured uploader up to three times and returns the URL on the first success. All settings are
 * read once, when the class loads.
 */
package com.evrinex.dragonfly.wsconsumer;

import com.evrinex.dragonfly.framework.exception.EncodingException;
import com.evrinex.dragonfly.framework.persistence.FileFactory;
import com.evrinex.dragonfly.framework.persistence.IFileUploader;
import com.evrinex.dragonfly.framework.util.EncodingUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;

public class CVUploader {
	private static String UploadDirectory = PropertiesManager.getProperties().getProperty("com.evrinex.cv.upload.dir", "data/source");
	private static String UploadBucket = PropertiesManager.getProperties().getProperty("com.evrinex.bucket");

	private static String UploadSite = PropertiesManager.getProperties().getProperty("com.evrinex.aws.s3.url.protocol", "http://")
			+ PropertiesManager.getProperties().getProperty("com.evrinex.aws.s3.url", "s3.amazonaws.com") + "/" + UploadBucket;

	/**
	 * Conversion file url header string
	 */
	private static String UploadConversionFileHeader = UploadSite + "/" + UploadDirectory + "/";

	/**
	 * Build structural folders based on string
	 * 
	 * @param string
	 * @return folder path
	 */
	public static String buildFolder(String string) {
		if (!StringUtil.isEmpty(string)) {
			StringBuffer buffer = new StringBuffer(string);
			// Inserting from the highest multiple of 3 downward keeps the lower positions valid:
			// "abcdefg" becomes "abcdef/g", then "abc/def/g". A length that is a multiple of 3
			// ends with a slash, so "abcdef" gives "abc/def/". Empty or null input is returned
			// unchanged.
			for (int i = string.length() / 3; i > 0; i--) {
				buffer.insert(i * 3, "/");
			}
			return buffer.toString();
		}
		return string;
	}

	/**
	 * Build the upload path: folders split from the MD5 file name, followed
	 * by the file name and the output extension
	 */
	private static String buildPath(String operation, String input, String outputFormat) throws EncodingException {
		StringBuilder builder = new StringBuilder();
		// MD5 digest of the operation and the input
		String fileName = EncodingUtil.encode(operation + input, EncodingUtil.ALGO.MD5);
		String folder = buildFolder(fileName);
		// The folder is followed directly by the whole name, so "abcdefg" with format "dff" yields
		// "abc/def/gabcdefg.dff".
		builder.append(folder).append(fileName);
		// add extension
		builder.append("." + outputFormat);
		return builder.toString();
	}

	public static String upload(byte[] data, String operation, String outFormat) {

		String returnURL = null;
		try {
			// The current time in milliseconds is hashed together with the operation, so repeated
			// uploads of the same data get new names.
			String url = buildPath(operation, String.valueOf(System.currentTimeMillis()), outFormat);
			// The uploader receives the key relative to the bucket, while callers get the full URL
			// built from the same path.
			String s3UploadURL = UploadDirectory + "/" + url;
			returnURL = UploadConversionFileHeader + url;

			/**
			 * Try to upload the file into S3 using max retry
			 */
			int trying=0;
			// Attempts follow one another with no pause, and any exception counts as one failed
			// attempt.
			while(trying<3) {
			    try{
			        Logger.info(CVUploader.class, "File manger is trying '"+trying+"' times to upload bytes to URL:"+returnURL);
			        IFileUploader uploader = FileFactory.getUploaderInstance();
			        uploader.upload(s3UploadURL, data);
			        return returnURL;
			    } catch (Exception uploadEx){
                    Logger.warn(CVUploader.class,"Fail to upload the file into S3 with trying '"+trying+"' times", uploadEx);
                    trying++;
			    }
			}
			// Three failures end in null. An encoding failure also ends in null, since returnURL
			// is only set after buildPath succeeds.
			return null;
		}catch(EncodingException ex){
			Logger.error(CVUploader.class, ex.getMessage());
		}
		return returnURL;
	}
}
