package com.evrinex.dragonfly.framework.security.cryptography;

import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.framework.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;
import com.thoughtworks.xstream.mapper.CannotResolveClassException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Turns an object into an opaque, tamper-proof text token and back. The object is written as
 * XStream XML, encrypted with AES-GCM (a fresh random IV per token, prepended to the cipher
 * text) and encoded as URL-safe Base64 without padding. Used for the SecureUser kept in the HTTP
 * session attribute "userObject".
 * <p>
 * The AES key is the SHA-256 hash of the settings key {@value #TOKEN_KEY_PROPERTY}. When that key
 * is unset, a random key is generated once per JVM, so tokens are then only readable by the JVM
 * that wrote them.
 * <p>
 * Only types of the project's own packages (com.evrinex.**) and XStream's default safe types
 * (strings, numbers, dates, collections...) are read back from a token.
 */
public class SecureObjectTokenFactory
{
	public static final String TOKEN_KEY_PROPERTY = "com.evrinex.dragonfly.security.token.key";

	private static final String KEY_ALGORITHM = "AES";
	private static final String CIPHER_TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int KEY_SIZE_BITS = 256;
	private static final int IV_LENGTH = 12;
	private static final int TAG_LENGTH_BITS = 128;

	private static SecureObjectTokenFactory singleton;

	private final SecretKey key;
	private final SecureRandom random = new SecureRandom();
	private final com.thoughtworks.xstream.XStream xstream;

	private SecureObjectTokenFactory(SecretKey key)
	{
		this.key = key;

		// The XStream instance is configured once here; it is thread safe from then on.
		this.xstream = XStream.getXStream();
		this.xstream.allowTypesByWildcard(new String[] { "com.evrinex.**" });
	}

	public static synchronized SecureObjectTokenFactory getInstance()
	{
		if (singleton == null)
		{
			singleton = new SecureObjectTokenFactory(createKey());
		}
		return singleton;
	}

	/**
	 * Returns the token for the given object.
	 */
	public String transformObject(Object obj) throws CryptographyException
	{
		if (obj == null)
		{
			throw new CryptographyException("No object to transform");
		}

		String xml;
		try
		{
			xml = xstream.toXML(obj);
		}
		catch (XStreamException e)
		{
			throw new CryptographyException("Failed to serialize " + obj.getClass().getName() + ": " + e.getMessage(), e);
		}

		try
		{
			byte[] iv = new byte[IV_LENGTH];
			random.nextBytes(iv);

			Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH_BITS, iv));
			byte[] encrypted = cipher.doFinal(xml.getBytes(StandardCharsets.UTF_8));

			ByteBuffer token = ByteBuffer.allocate(iv.length + encrypted.length);
			token.put(iv);
			token.put(encrypted);
			return Base64.getUrlEncoder().withoutPadding().encodeToString(token.array());
		}
		catch (GeneralSecurityException e)
		{
			Logger.error(SecureObjectTokenFactory.class, "Failed to encrypt token", e);
			throw new CryptographyException("Failed to encrypt token: " + e.getMessage(), e);
		}
	}

	/**
	 * Returns the object held by a token made by transformObject. A token that is malformed, was
	 * altered or was made with another key raises a CryptographyException. A token naming a class
	 * that no longer exists raises XStream's CannotResolveClassException.
	 */
	public Object transformToken(String token) throws CryptographyException
	{
		if (StringUtil.isEmpty(token))
		{
			throw new CryptographyException("No token to transform");
		}

		byte[] data;
		try
		{
			data = Base64.getUrlDecoder().decode(token.trim());
		}
		catch (IllegalArgumentException e)
		{
			throw new CryptographyException("Token is not valid Base64: " + e.getMessage(), e);
		}

		if (data.length <= IV_LENGTH + TAG_LENGTH_BITS / 8)
		{
			throw new CryptographyException("Token is too short");
		}

		String xml;
		try
		{
			Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH_BITS, data, 0, IV_LENGTH));
			byte[] decrypted = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
			xml = new String(decrypted, StandardCharsets.UTF_8);
		}
		catch (GeneralSecurityException e)
		{
			throw new CryptographyException("Failed to decrypt token: " + e.getMessage(), e);
		}

		try
		{
			return xstream.fromXML(xml);
		}
		catch (CannotResolveClassException e)
		{
			throw e;
		}
		catch (XStreamException e)
		{
			throw new CryptographyException("Failed to deserialize token: " + e.getMessage(), e);
		}
	}

	private static SecretKey createKey()
	{
		String secret = PropertiesManager.getProperties().getProperty(TOKEN_KEY_PROPERTY);
		try
		{
			if (StringUtil.isEmpty(secret))
			{
				Logger.warn(SecureObjectTokenFactory.class, TOKEN_KEY_PROPERTY + " is not set; using a random key, "
						+ "so secure tokens are only valid in this JVM");
				KeyGenerator generator = KeyGenerator.getInstance(KEY_ALGORITHM);
				generator.init(KEY_SIZE_BITS);
				return generator.generateKey();
			}

			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] keyBytes = digest.digest(secret.trim().getBytes(StandardCharsets.UTF_8));
			return new SecretKeySpec(keyBytes, KEY_ALGORITHM);
		}
		catch (NoSuchAlgorithmException e)
		{
			// AES and SHA-256 are required of every Java platform.
			Logger.fatal(SecureObjectTokenFactory.class, "Cannot create the secure token key", e);
			throw new IllegalStateException("Cannot create the secure token key", e);
		}
	}
}
