package com.evrinex.dragonfly.framework.security.cryptography;

/**
 * A one-way transformation of bytes, such as the digest applied to passwords before they are
 * stored or compared.
 */
public interface ICryptographyProvider
{
	byte[] encrypt(byte[] data) throws CryptographyException;
}
