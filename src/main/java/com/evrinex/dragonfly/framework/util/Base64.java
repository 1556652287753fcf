package com.evrinex.dragonfly.framework.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Base64 encoding and decoding, handed on to the public-domain Base64 library
 * (<code>net.iharder.Base64</code>).
 * <p>
 * The option flags are those of that library: 2 = GZIP, 16 = URL_SAFE. Flag 8 is read the way this
 * code has always passed it, as "don't break lines" (the library's 2.3 line reads 8 as "do break
 * lines"), so it is never handed on: encoded strings never hold line breaks. Content ids use the
 * options value 26 (gzip, no line breaks, URL-safe alphabet). Decoding gunzips gzip data by itself.
 * <p>
 * Errors from the library are logged here; the methods then return null.
 */
public final class Base64 {

	/** Option flag: gzip the data before encoding. */
	private static final int GZIP = net.iharder.Base64.GZIP;

	/** Option flag: use the URL- and file-name-safe alphabet ('-' and '_'). */
	private static final int URL_SAFE = net.iharder.Base64.URL_SAFE;

	/**
	 * This is a utility class that cannot be used for instantiation
	 */
	private Base64() {
	}

	/**
	 * Encodes bytes with the standard alphabet, without line breaks.
	 * 
	 * @param source the bytes to encode
	 * @return the Base64 string
	 */
	public static String encodeBytes(byte[] source) {
		return net.iharder.Base64.encodeBytes(source);
	}

	/**
	 * Encodes bytes with the given option flags (2 = GZIP, 8 = don't break lines, 16 = URL_SAFE).
	 * 
	 * @param source the bytes to encode
	 * @param options the option flags, e.g. 26 for content ids
	 * @return the Base64 string, or null if the data could not be encoded
	 */
	public static String encodeBytes(byte[] source, int options) {
		try {
			return net.iharder.Base64.encodeBytes(source, toLibraryOptions(options));
		} catch (IOException e) {
			Logger.error(Base64.class, "Base64 encoding failed, options=" + options, e);
			return null;
		}
	}

	/**
	 * Decodes a Base64 string in the standard alphabet; gzip data is gunzipped.
	 * 
	 * @param s the Base64 string
	 * @return the decoded bytes, or null if the string is not valid Base64
	 */
	public static byte[] decode(String s) {
		try {
			return net.iharder.Base64.decode(s);
		} catch (IOException e) {
			Logger.warn(Base64.class, "Base64 decoding failed", e);
			return null;
		}
	}

	/**
	 * Decodes a Base64 string written with the given option flags; gzip data is gunzipped.
	 * 
	 * @param s the Base64 string
	 * @param options the option flags it was encoded with, e.g. 26 for content ids
	 * @return the decoded bytes, or null if the string is not valid Base64
	 */
	public static byte[] decode(String s, int options) {
		try {
			return net.iharder.Base64.decode(s, toLibraryOptions(options));
		} catch (IOException e) {
			Logger.warn(Base64.class, "Base64 decoding failed, options=" + options, e);
			return null;
		}
	}

	/**
	 * Makes a (Base64) string safe to put in a URL query parameter: it is URL-encoded in UTF-8, so
	 * '+', '/' and '=' survive and the parameter reads back as the same string.
	 * 
	 * @param s the string to encode
	 * @return the URL-encoded string, or null for null
	 */
	public static String encodeForUrl(String s) {
		if (s == null) {
			return null;
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.error(Base64.class, "URL encoding failed", e);
			return null;
		}
	}

	/**
	 * Maps this code's option flags to the library's: GZIP and URL_SAFE are kept; flag 8 ("don't
	 * break lines" here, "do break lines" in the library) is dropped, so the library writes no line
	 * breaks; all other flags are ignored.
	 */
	private static int toLibraryOptions(int options) {
		return options & (GZIP | URL_SAFE);
	}
}
