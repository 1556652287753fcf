package com.evrinex.dragonfly.framework.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Loads resource bundles whose .properties files are written in UTF-8 (the plain
 * ResourceBundle.getBundle reads them as ISO-8859-1 in older JDKs and guesses in newer ones).
 * Bundles are looked up on the class path with the usual locale fall-back and are cached by
 * ResourceBundle.
 */
public final class UTF8ResourceBundle {

	/** The Control that reads the .properties files as UTF-8. */
	private static final ResourceBundle.Control UTF8_CONTROL = new UTF8Control();

	/**
	 * This is a utility class that cannot be used for instantiation
	 */
	private UTF8ResourceBundle() {
	}

	/**
	 * Gets the bundle for a base name and locale, reading its .properties files as UTF-8.
	 * 
	 * @param baseName the bundle's base name, e.g. "resource" for resource_zh_CN.properties
	 * @param locale the locale wanted
	 * @return the bundle
	 * @throws java.util.MissingResourceException if no bundle is found for the base name
	 */
	public static ResourceBundle getBundle(String baseName, Locale locale) {
		return ResourceBundle.getBundle(baseName, locale, UTF8ResourceBundle.class.getClassLoader(), UTF8_CONTROL);
	}

	/**
	 * A ResourceBundle.Control that reads "java.properties" bundles through a UTF-8 reader; class
	 * bundles are loaded as usual.
	 */
	private static final class UTF8Control extends ResourceBundle.Control {

		@Override
		public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader,
				boolean reload) throws IllegalAccessException, InstantiationException, IOException {
			if (!"java.properties".equals(format)) {
				return super.newBundle(baseName, locale, format, loader, reload);
			}
			String resourceName = toResourceName(toBundleName(baseName, locale), "properties");
			InputStream stream = null;
			if (reload) {
				URL url = loader.getResource(resourceName);
				if (url != null) {
					URLConnection connection = url.openConnection();
					if (connection != null) {
						connection.setUseCaches(false);
						stream = connection.getInputStream();
					}
				}
			} else {
				stream = loader.getResourceAsStream(resourceName);
			}
			if (stream == null) {
				return null;
			}
			Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
			try {
				return new PropertyResourceBundle(reader);
			} finally {
				reader.close();
			}
		}
	}
}
