package com.evrinex.dragonfly.framework.util;

import com.evrinex.dragonfly.framework.Constants;

/**
 * Manages properties files.  Uses the Properties object to load all properties files
 * specified.
 */
public final class PropertiesManager extends BasePropertiesManager
{

	public static void loadAllPropertyFiles()
	{
                String configDir = Constants.ROOT_DIR;
                loadPropertyFile(Constants.PROPERTY_FILE_NAME);
	}

	/**
	 * Never returns null. When the file has not been loaded, an empty Properties is returned, so
	 * lookups yield null instead of throwing.
	 */
	public static Properties getProperties()
	{
		Properties p = getProperties(Constants.PROPERTY_FILE_NAME);

		if(p == null)
		{
			return new Properties();
		}

		return p;
	}
	
	public static String getBuildVersion()
	{
		Properties bp = getProperties(Constants.VERSION_PROPERTY_FILE_NAME);
		if(bp == null)
		{
			Logger.error(PropertiesManager.class, "Missing " + Constants.VERSION_PROPERTY_FILE_NAME + " file");
			return "missingVersion";
		}
		
		return bp.getProperty(Constants.BUILD_BRANCH) + bp.getProperty(Constants.BUILD_VERSION_PREFIX) + bp.getProperty(Constants.BUILD_VERSION);
	}

	/**
	 * Replaces each ${name} with the JVM system property of that name. For example,
	 * "${user.home}/x" becomes "/home/u/x". Placeholders with no matching property are left as
	 * written and logged.
	 */
	public static String replaceSystemProperties(String paramValue)
	{
		// search for system properties

		int start = 0;
		int end = 0;
		while(start != -1)
		{
			// if param values contains ${...} then try replacing the value with the system property
			start = paramValue.indexOf("${", start);
			if(start != -1)
			{
				end = paramValue.indexOf("}", start);
				String systemParam = paramValue.substring(start + 2, end);
				String sysValue = System.getProperty(systemParam);
				if(sysValue != null)
				{
					paramValue = paramValue.substring(0, start) + sysValue + paramValue.substring(end + 1, paramValue.length());
					end = start + sysValue.length();
					Logger.info(PropertiesManager.class, "Replaced " + systemParam + " to " + paramValue);
				}
				else 
				{
                    Logger.error(PropertiesManager.class, "Failed to replace " + systemParam + ". The resource" + 
                    		"may not initialize properly");
                }
				// Scanning resumes after the text just handled, so text already handled is
				// not searched again for "${".
				start = end;
			}
		}

		return paramValue;
	}
}
