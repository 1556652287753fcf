package com.evrinex.dragonfly.framework.util;

import com.evrinex.dragonfly.framework.Constants;
import com.evrinex.dragonfly.framework.exception.EncodingException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import java.util.Base64;

public final class EncodingUtil {
	public static enum ALGO {MD5, FNV1A32};
	
    /**
	 * Encodes a given string based on given algorithm. You can extend this easily by using new setup.
	 * 
	 * @param string
	 * @param algo
	 * @return the encoded string, or the given string if it is empty
	 * @throws EncodingException 
	 */
	public static String encode(String string, ALGO algo) throws EncodingException {
		// Empty input is returned unchanged, without hashing.
		if (!StringUtil.isEmpty(string)) {
			switch (algo) {
				case MD5:
					try {
						// setup MD5 algorithm
						java.security.MessageDigest md = java.security.MessageDigest
								.getInstance("MD5");
						// pass the string as bytes to the digest
						return byte2hex(md.digest(string.getBytes()));
					} catch (java.security.NoSuchAlgorithmException e) {
						throw new EncodingException(e);
					}
				case FNV1A32: {
					// FNV-1a 32-bit offset basis and prime. The hash is kept in a long and cut to
					// 32 bits only at the end. The low 32 bits of a product depend only on the low
					// 32 bits of its factors, so the result equals 32-bit wrapping arithmetic.
					long FNV_32_INIT = 2166136261l;
					long FNV_32_PRIME = 16777619l;
					long hostHash = FNV_32_INIT; //offset_basis;
					for (int i = 0; i < string.length(); i++) {
						// Each UTF-16 char is mixed in, not each encoded byte, so only ASCII input
						// matches byte-wise FNV-1a.
						hostHash ^= string.charAt(i);
						hostHash *= FNV_32_PRIME;
					}
					// Pads to 8 hex digits, e.g. 0xABC becomes "00000ABC".
					return fillToLength(Long.toHexString(hostHash & 0xFFFFFFFFL), 8).toUpperCase();
				}
			}
		}
		// no encoding
		return string;
	}

	/**
	 * URL-decodes the given string as UTF-8.
	 * 
	 * @param str
	 * @return the decoded string
	 */
	public static String decryptParamString(String str) {
		try {
			// On a charset failure the input is returned as it was.
			str = java.net.URLDecoder.decode(str, "UTF-8");
		} catch (UnsupportedEncodingException uee){
			Logger.error(EncodingUtil.class, uee);
		}
		return str;
	}
	
	/**
	 * Converts the given bytes to an upper-case hex string.
	 * 
	 * @param b
	 * @return
	 */
	private static String byte2hex(byte[] b) {
		StringBuffer hs = new StringBuffer();
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			// Masking turns a signed byte into 0..255, so -1 gives "ff", not "ffffffff".
			stmp = Integer.toHexString(b[n] & 0xFF);
			// Single digits get a leading zero so each byte is two chars, e.g. 10 gives "0a".
			if (stmp.length() == 1) {
				hs.append(("0"));
			}

			hs.append((stmp));

		}
		return hs.toString().toUpperCase();
	}

	private static String fillToLength(String string, int length) {
		if (!StringUtil.isEmpty(string)) {
			// fills zero-values until the given length is reached
			int currentLength = string.length();
			if (currentLength < length) {
				StringBuffer buffer = new StringBuffer(string);
				for (int i = 0; i < (length - currentLength); i++) {
					buffer.insert(0, "0");
				}
				return buffer.toString();
			}
		}
		return string;
	}
	
	public static String URLEncodeFileName(String href) {
		int pathEnds = href.lastIndexOf("/");
		if (pathEnds != -1) {
			pathEnds++;
			String path = href.substring(0, pathEnds);
			String file = href.substring(pathEnds, href.length());
			try {
				// Only the name after the last '/' is encoded, so the separators survive. '%' is
				// encoded too, so "dir/a%20b.png" becomes "dir/a%2520b.png".
				href = path + URLEncoder.encode(file, Constants.DEFAULT_ENCODING).replace("+", "%20");
			} catch (UnsupportedEncodingException uee) {
				Logger.error(EncodingUtil.class, uee);
			}
		} else {
			try {
				href = URLEncoder.encode(href, Constants.DEFAULT_ENCODING).replace("+", "%20");
			} catch (UnsupportedEncodingException uee) {
				Logger.error(EncodingUtil.class, uee);
			}
		}
		return href;
	}
	
	/**
	 * Generates an HMAC Signature for the given data and key with the encoding type HMAC_SHA1
	 * @param data The data that needs to be encrypted
	 * @param key The secretKey that is used for the encoding
	 * @return The encoded value of the data
	 */
	public static String generateHMACSignature(String data, String key)   {
		try {
			// get an hmac_sha1 key from the raw key bytes
			SecretKeySpec signingKey = null;
			Mac mac = Mac.getInstance("HmacSHA1");
			signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
			mac.init(signingKey);
			// compute the signature
			byte[] digest = mac.doFinal(data.getBytes());
			return Base64.getEncoder().encodeToString(digest);
		} catch (InvalidKeyException e) {
			Logger.error(EncodingUtil.class, e);
		} catch (NoSuchAlgorithmException e) {
			Logger.error(EncodingUtil.class, e);
		}
		// Reached only on a key or algorithm failure, which callers see as null instead of an
		// exception.
		return null;
	}	
	
	/**
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		System.out.println(encode("test", ALGO.FNV1A32));
		System.out.println(encode("test", ALGO.MD5));
		System.out.println(encode("testsadfasfdasasdf", ALGO.FNV1A32));
		System.out.println(encode("testsadfasfdasasdf", ALGO.MD5));
		String href = "http://content-stage.example/data/product/content/agg/vendor/Sample-Vendor-Co/4/9942D3DF826E3F059082AF84A2929998_sample%20drawing%20file.dwg.png";
		System.out.println(URLEncodeFileName(href));
		System.out.println(encode("c:/dragonfly/rvt.00.rv", ALGO.FNV1A32));
	}
}
