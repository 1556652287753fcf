package com.evrinex.dragonfly.framework.security.cryptography;

/**
 * Checked exception thrown by the cryptography providers and the secure token factory when
 * data cannot be hashed, encrypted or decrypted.
 */
public class CryptographyException extends Exception
{
	private static final long serialVersionUID = 1L;

	public CryptographyException(final String message)
	{
		super(message);
	}

	public CryptographyException(final String message, final Throwable cause)
	{
		super(message, cause);
	}
}
