/*
 * Turns directory settings from the shared properties into path strings and joins file names onto
 * them. It also reads the class names configured for the uploader, downloader and file utility.
 * Each getter reads one key through PropertiesManager.getProperties() and throws PropertyException
 * when StringUtil.isEmpty rejects the value, and most directory getters then prefix a missing
 * leading slash. The three getters that take a file name make the name start with a slash and
 * append it to the matching directory getter's result, so the two parts are always separated.
 */
package com.evrinex.dragonfly.framework.util;

import com.evrinex.dragonfly.framework.exception.EncodingException;
import com.evrinex.dragonfly.framework.exception.PropertyException;

public class PathUtil {

	/**
	 * One leading backslash is dropped, then a slash is added if none leads, so both \a.vm and
	 * a.vm become /a.vm; with the template directory set to tpl the result is /tpl/a.vm.
	 */
	public static String getTemplatePath(String fileName) throws IllegalArgumentException, PropertyException
	{
		String target = "";

		// The name is checked before any property lookup, so an empty name fails with
		// IllegalArgumentException even when the template directory is also missing.
		if (StringUtil.isEmpty(fileName))
		{
			throw new IllegalArgumentException("fileName is missing.");
		}

		// Only one backslash is removed; a name starting with two keeps the second one and then
		// gets a slash in front of it.
		if (fileName.startsWith("\\"))
			fileName = fileName.substring(1);
		if (!fileName.startsWith("/"))
			fileName = "/" + fileName;

		target = getTemplatePath() + fileName;
		return target;
	}

	/**
	 * A value such as var/tpl is returned as /var/tpl, and one that already starts with a slash is
	 * returned unchanged.
	 */
	public static String getTemplatePath() throws PropertyException
	{
		String path = PropertiesManager.getProperties().getProperty("com.evrinex.template.dir");
		
		if (StringUtil.isEmpty(path))
		{
			throw new PropertyException(
				"You are missing the com.evrinex.template.dir property in your properties file.");
		}

		if (!path.startsWith("/"))
		path = "/" + path;

		return path;

	}
	
	/**
	 * The spreadsheet key follows the same rules as the template directory: an empty value fails
	 * and a missing leading slash is prefixed.
	 */
	public static String getXlsPath() throws PropertyException
	{
		String path = PropertiesManager.getProperties().getProperty("com.evrinex.spreadsheet.dir");
		if (StringUtil.isEmpty(path))
		{
			throw new PropertyException(
				"You are missing the com.evrinex.spreadsheet.dir property in your properties file.");
		}

		if (!path.startsWith("/"))
			path = "/" + path;

		return path;
	}
	
	/**
	 * The name is normalised as in getTemplatePath(String) and joined onto getUploadPath(), so
	 * upload directory up and name x.png give /up/x.png.
	 */
	public static String getUploadPath(String fileName) throws IllegalArgumentException, PropertyException
	{
		String target = "";

		if (StringUtil.isEmpty(fileName))
		{
			throw new IllegalArgumentException("fileName is missing.");
		}

		if (fileName.startsWith("\\"))
			fileName = fileName.substring(1);
		if (!fileName.startsWith("/"))
			fileName = "/" + fileName;

		target = getUploadPath() + fileName;
		return target;
	}

        /**
         * Gets part atom upload Path
         * 
         * @param fileName Part atom file name.
         * @return Path of the part atom file location.
         * @throws IllegalArgumentException Thrown if filename is null or empty.
         * @throws PropertyException Thrown if property value is empty.
         */
	public static String getPartAtomUploadPath(String fileName) throws IllegalArgumentException, PropertyException {
		String returnPath = null;

		if (fileName == null || StringUtil.isEmpty(fileName)) {
			throw new IllegalArgumentException("File name missing.");
		}

		if (fileName.startsWith("\\")) {
			fileName = fileName.substring(1);
		}
		if (!fileName.startsWith("/")) {
			fileName = "/" + fileName;
		}

		// The private no-argument overload supplies the directory, so this joins onto the
		// initial.partatom.dir value, not the com.evrinex.partatom.dir value that getPartAtomPath
		// reads.
		returnPath = getPartAtomUploadPath() + fileName;

		return returnPath;
	}

	/**
	 * Gets path for part atom file.
	 * 
	 * @return property value from property file.
	 * @throws PropertyException Thrown, if the property value is missing.
	 */
	private static String getPartAtomUploadPath() throws PropertyException
	{
		// This key has no "com.evrinex." prefix, unlike the other directory keys.
		String path = PropertiesManager.getProperties().getProperty("initial.partatom.dir");
		if (StringUtil.isEmpty(path))
		{
			throw new PropertyException(
				"You are missing the initial.partatom.dir property in your properties file.");
		}

		if (!path.startsWith("/"))
			path = "/" + path;

		return path;
	}

	/**
	 * Gets Path for Upload Directory.
	 * 
	 * @return uploadPath
	 * @throws PropertyException Thrown, if the property value is missing.
	 */
	public static String getUploadPath() throws PropertyException
	{
		String uploadPath = PropertiesManager.getProperties().getProperty("com.evrinex.upload.dir");

		if (StringUtil.isEmpty(uploadPath))
		{
			throw new PropertyException(
				"You are missing the com.evrinex.upload.dir property in your properties file.");
		}

		if (!uploadPath.startsWith("/"))
			uploadPath = "/" + uploadPath;

		return uploadPath;
	}

	public static String getSpmtPath() throws PropertyException
	{
		String path = PropertiesManager.getProperties().getProperty("com.evrinex.plato.spmt.dir");
		if (StringUtil.isEmpty(path))
		{
			throw new PropertyException(
				"You are missing the com.evrinex.smt.dir property in your properties file.");
		}

		if (!path.startsWith("/"))
			path = "/" + path;

		return path;
	}
	
	/**
	 * Unlike the directory getters, this adds no leading slash; the value is returned exactly as
	 * stored.
	 */
	public static String getUploadedPath() throws PropertyException
	{
		String path = PropertiesManager.getProperties().getProperty("com.evrinex.plato.spmt.view.uploaded");
		if (StringUtil.isEmpty(path))
		{
			throw new PropertyException(
				"You are missing the com.evrinex.smt.dir property in your properties file.");
		}

		return path;
	}

	public static String getPartAtomPath() throws PropertyException {
		String path = PropertiesManager.getProperties().getProperty("com.evrinex.partatom.dir");
		if (StringUtil.isEmpty(path)) {
			throw new PropertyException("You are missing the com.evrinex.partatom.dir"
						+ " property in your properties file.");
		}

		if (!path.startsWith("/")) {
			path = "/" + path;
		}

		return path;
	}

	public static String getDataPath() throws PropertyException {
		String path = PropertiesManager.getProperties().getProperty("com.evrinex.data.dir");
		if(StringUtil.isEmpty(path)) {
			throw new PropertyException("You are missing the com.evrinex.partatom.dir"
					+ " property in your properties file.");
		}

		if (!path.startsWith("/")) {
			path = "/" + path;
		}

		return path;
	}
	
	public static String getLocalFilesXmlFile(String companyName, String feedid) throws PropertyException, EncodingException{
		return getDataPath();
	
	}

	/**
	 * The value is returned as text, with no check that such a class exists.
	 */
	public static String getUploaderClass() throws PropertyException  {
		String className=PropertiesManager.getProperties().getProperty("com.evrinex.uploader");
		
		if (StringUtil.isEmpty(className))
		{
			// Logging how many properties are loaded before throwing tells an empty or unloaded
			// properties set apart from one that merely lacks this key.
			Logger.error(PathUtil.class, "Uploader Properties size is: " + PropertiesManager.getProperties().size());
			throw new PropertyException(
				"You are missing the com.evrinex.uploader property in your properties file.");
		}
		 return className;
		}
	
	public static String getDownloaderClass() throws PropertyException  {
		String className=PropertiesManager.getProperties().getProperty("com.evrinex.downloader");
		
		if (StringUtil.isEmpty(className))
		{
			Logger.error(PathUtil.class, "Properties size is: " + PropertiesManager.getProperties().size());
			throw new PropertyException(
				"You are missing the com.evrinex.downloader property in your properties file.");
		}
		 return className;
		}
	
	public static String getFileUtilityClass() throws PropertyException  {
		String className=PropertiesManager.getProperties().getProperty("com.evrinex.fileutility");
		
		if (StringUtil.isEmpty(className))
		{
			Logger.error(PathUtil.class, "Properties size is: " + PropertiesManager.getProperties().size());
			throw new PropertyException(
				"You are missing the com.evrinex.fileutility property in your properties file.");
		}
		 return className;
		}
}
