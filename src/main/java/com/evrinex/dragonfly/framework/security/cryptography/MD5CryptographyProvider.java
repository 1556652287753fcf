package com.evrinex.dragonfly.framework.security.cryptography;

import com.evrinex.dragonfly.framework.util.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Cryptography provider that returns the MD5 digest (16 bytes) of its input. Used for the
 * password hashes kept in the Membership table, which callers store Base64-encoded.
 */
public class MD5CryptographyProvider implements ICryptographyProvider
{
	private static final String ALGORITHM = "MD5";

	public MD5CryptographyProvider()
	{
	}

	public byte[] encrypt(byte[] data) throws CryptographyException
	{
		if (data == null)
		{
			throw new CryptographyException("No data to digest");
		}

		try
		{
			// MessageDigest instances are not thread safe, so each call gets its own.
			MessageDigest digest = MessageDigest.getInstance(ALGORITHM);
			return digest.digest(data);
		}
		catch (NoSuchAlgorithmException e)
		{
			Logger.error(MD5CryptographyProvider.class, "MD5 digest is not available", e);
			throw new CryptographyException("MD5 digest is not available: " + e.getMessage(), e);
		}
	}
}
