/*
 * Turns objects into bytes with Java serialization and back, and encrypts or decrypts those bytes
 * with AES in CBC mode. encrypt writes a 16-byte random IV followed by the cipher text, and
 * decrypt expects that exact layout. Both derive the same key on every call, so data written by
 * one can be read by the other. Each method catches any exception, prints it and returns null.
 */
package com.tencent.qqcalendar.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Java serialization and AES encryption of the local cache files. Every method returns null on
 * failure instead of throwing.
 */
public class SerializationHelper {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	public static byte[] serialize(Object object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			// Closing flushes the object stream's internal buffer; reading the byte array before
			// this could give truncated data.
			out.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Object deserialize(byte[] data) {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			Object object = in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A random IV followed by the cipher text.
	 */
	public static byte[] encrypt(byte[] data) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			// A fresh IV per call makes equal input encrypt to different bytes, while decrypt
			// still works because the IV is stored in front.
			new SecureRandom().nextBytes(iv);
			byte[] cipherText = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(data);
			// E.g. 20 data bytes pad to 32 bytes of cipher text, so the result is 16 + 32 = 48
			// bytes; copyOf fills the first 16 with the IV and leaves room for the rest.
			byte[] result = Arrays.copyOf(iv, IV_LENGTH + cipherText.length);
			System.arraycopy(cipherText, 0, result, IV_LENGTH, cipherText.length);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static byte[] decrypt(byte[] data) {
		try {
			// The first 16 bytes are the IV and the rest the cipher text; input shorter than 16
			// bytes gives a negative length, null input throws, and either way the catch returns
			// null.
			return cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(data, IV_LENGTH))
					.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Cipher cipher(int mode, byte[] iv) throws Exception {
		// The key is the 16-byte MD5 digest of a fixed string, so AES runs with a 128-bit key and
		// both directions always agree on it.
		byte[] key = MessageDigest.getInstance("MD5").digest("com.tencent.qqcalendar.cache".getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher;
	}
}
