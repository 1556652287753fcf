package com.evrinex.framework.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds identifiers from text: the SHA-1 digest of a seed (for example a host address, the time
 * and a random number), written as 40 lower-case hex digits.
 */
public final class UniqueIDGenerator {

	/**
	 * This is a utility class that cannot be used for instantiation
	 */
	private UniqueIDGenerator() {
	}

	/**
	 * Returns the SHA-1 digest of the seed's UTF-8 bytes as 40 lower-case hex digits. The same seed
	 * always gives the same id, so callers put something unique in the seed.
	 * 
	 * @param seed the text to digest, not null
	 * @return the hex digest
	 */
	public static String generateSHA1(String seed) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			byte[] hash = digest.digest(seed.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (int i = 0; i < hash.length; i++) {
				hex.append(Character.forDigit((hash[i] >> 4) & 0xF, 16));
				hex.append(Character.forDigit(hash[i] & 0xF, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// every Java runtime has SHA-1
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			// every Java runtime has UTF-8
			throw new IllegalStateException(e);
		}
	}
}
