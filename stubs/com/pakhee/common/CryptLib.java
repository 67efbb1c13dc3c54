// Small replacement for the CryptLib library (not on any registry): AES-256/CBC/PKCS5 encryption with
// a key and an IV given as strings (their UTF-8 bytes), Base64 output, and a SHA-256 hex key derivation,
// as the notification socket's protocol-2 handshake uses them.
package com.pakhee.common;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptLib {

	private final Cipher mCipher;

	public CryptLib() throws Exception {
		mCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	}

	/** Base64 (with line breaks) of the AES encryption of text under key (32 chars) and iv (16 chars). */
	public String encrypt(String text, String key, String iv) throws Exception {
		synchronized (mCipher) {
			mCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
					new IvParameterSpec(iv.getBytes("UTF-8")));
			return Base64.encodeToString(mCipher.doFinal(text.getBytes("UTF-8")), Base64.DEFAULT);
		}
	}

	/** The first length characters of the lower-case hex SHA-256 digest of text. */
	public static String SHA256(String text, int length) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.substring(0, Math.min(length, hex.length()));
	}

	/** A random string of length Base64 characters (no ';' or line break), sent in clear as the IV. */
	public static String generateRandomIV(int length) {
		byte[] bytes = new byte[length];
		new SecureRandom().nextBytes(bytes);
		return Base64.encodeToString(bytes, Base64.NO_WRAP).substring(0, length);
	}
}
