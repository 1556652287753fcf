/*
 * Encrypts and decrypts data with a password-based PBEWithMD5AndDES cipher. The password
 * constructor derives one key and initialises a matching encrypt and decrypt cipher, and the
 * stream methods push bytes through those ciphers. The static string helpers build a fresh
 * instance per call with DEFAULT_PASS, turn text into UTF-8 bytes, and carry the ciphertext as
 * URL-safe Base64. So decrypt(String) only reverses output produced with that same password, and
 * any failure in either helper surfaces as EncodingException.
 */
package com.evrinex.dragonfly.framework.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

import com.evrinex.dragonfly.framework.exception.EncodingException;

public class EncryptionUtil {

	/**
	 * Both ciphers are set only by the password constructor; an instance made with the no-argument
	 * constructor has neither, so its stream methods cannot be used.
	 */
	private Cipher ecipher;
	private Cipher dcipher;
	/**
	 * The salt and iteration count feed both the key spec and the parameter spec; changing either
	 * makes data encrypted before the change undecryptable.
	 */
	private byte[] salt = { (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
			(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
	int iterationCount = 19;

	private static final String DEFAULT_PASS = "DEFAULT_PASSWORD_PLACEHOLDER"; // password used by the static string helpers
	
	public EncryptionUtil()     {
		
	}
	
	/**
	 * The constructor
	 * Generate key and iv
	 */
	public EncryptionUtil(String password) throws NoSuchAlgorithmException, InvalidKeySpecException,
						NoSuchPaddingException, InvalidKeyException,
							InvalidAlgorithmParameterException {
		
		AlgorithmParameterSpec paramSpec = new PBEParameterSpec(salt, iterationCount);
		SecretKey key = null;
		
		// A null or empty password falls back to Constants.AES_KEY as the password text.
		if((null != password) && (!("".equals(password)))) {
			KeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, iterationCount);
		    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
		    key = keyFactory.generateSecret(keySpec);		    
		}
		else {
			KeySpec keySpec = new PBEKeySpec(Constants.AES_KEY.toCharArray(), salt, iterationCount);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
			key = keyFactory.generateSecret(keySpec);

		}

		ecipher = Cipher.getInstance("PBEWithMD5AndDES");
		dcipher = Cipher.getInstance("PBEWithMD5AndDES");

		// Both ciphers share the same key, salt and count, which is what lets dcipher undo
		// ecipher's output.
		ecipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
		dcipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
	}
	
	/**
	 * Stream to stream encryption
	 */
	public void encrypt(InputStream in, OutputStream out)
			throws IOException {

		// Bytes written to out will be encrypted
		out = new CipherOutputStream(out, ecipher);
	
		// Read in the cleartext bytes and write to out to encrypt
		int numRead = 0;
		byte[] buf = new byte[1024];
		while ((numRead = in.read(buf)) >= 0) {
			out.write(buf, 0, numRead);
		}
		// Closing the CipherOutputStream emits the final padded block, so skipping it truncates
		// the ciphertext; it also closes the caller's stream.
		out.close();
	}

	/**
	 * Stream to stream decryption
	 */
	public void decrypt(InputStream in, OutputStream out)
			throws IOException {

		// Bytes read from in will be decrypted
		in = new CipherInputStream(in, dcipher);

		// Read in the decrypted bytes and write the cleartext to out
		int numRead = 0;
		byte[] buf = new byte[1024];
		while ((numRead = in.read(buf)) >= 0) {
			out.write(buf, 0, numRead);
		}
		in.close();
		// Closing the wrapping CipherInputStream also closes the caller's input stream, and the
		// caller's output stream is closed as well.
		out.close();
	}

	/**
	 * Encrypt String to string using cipher
	 */
	public static String encrypt(String str) throws EncodingException {
		try { 
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// A new instance per call means no cipher object is shared between calls or threads; a
			// null str throws inside the try and is wrapped.
			new EncryptionUtil(DEFAULT_PASS).encrypt(new ByteArrayInputStream(str.getBytes("UTF8")), out);
			return Base64.encodeBase64URLSafeString(out.toByteArray());
		} catch (Exception e) {
			throw new EncodingException (e);
		}

	}

	/**
	 * Decrypt String to string using cipher
	 */
	public static String decrypt(String str) throws EncodingException {

		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// decodeBase64 also accepts the URL-safe alphabet that encrypt(String) produces.
			new EncryptionUtil(DEFAULT_PASS).decrypt(new ByteArrayInputStream(Base64.decodeBase64(str)), out);
			return new String(out.toByteArray(), "UTF8");
		} catch (Exception e) {
			throw new EncodingException (e);
		}
		
	}
	
}
