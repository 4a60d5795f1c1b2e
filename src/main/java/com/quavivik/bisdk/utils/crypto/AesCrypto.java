/*
 * Converts strings to and from hex-encoded AES ciphertext, using seedKey directly as the key.
 * encrypt turns text into bytes, encrypts them and hex-encodes the result. decrypt hex-decodes,
 * decrypts and rebuilds the text; CryptoKeys uses it to recover the key strings kept in
 * CryptoConstants. Low-level cipher failures are printed and turned into null rather than thrown.
 */
package com.quavivik.bisdk.utils.crypto;

import android.text.TextUtils;

import com.quavivik.bisdk.utils.HexUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AesCrypto {
	/**
	 * Sixteen bytes, so SecretKeySpec gets a 128-bit AES key for both encryptBytes and
	 * decryptBytes.
	 */
	private static final byte[] seedKey = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

	public static String encrypt(String type, String targetStr)
			throws AnalyticsCryptoException {
		// TextUtils.isEmpty is true for both null and the empty string, so either one throws.
		if (TextUtils.isEmpty(targetStr)) {
			throw new AnalyticsCryptoException(
					"argument 'targetStr' is null");
		}

		// Both directions use the platform default charset, getBytes here and new String in
		// decrypt, so text only round-trips where that default matches.
		return HexUtils.toHex(encryptBytes(seedKey, targetStr.getBytes()));
	}

	public static String decrypt(String type, String targetStr) throws AnalyticsCryptoException {
		if (TextUtils.isEmpty(targetStr)) {
			throw new AnalyticsCryptoException(
					"argument 'targetStr' is null");
		}

		byte[] encodebytes = null;
		byte[] afterDecodes = null;
		// Any exception from fromHex or decryptBytes is printed and swallowed, so decrypt only
		// throws for empty input.
		try {
			encodebytes = HexUtils.fromHex(targetStr);
			afterDecodes = decryptBytes(seedKey, encodebytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When decryption yields null, the input hex string is returned unchanged. For example, a
		// BadPaddingException inside decryptBytes gives null, and the caller gets back the
		// original targetStr.
		return afterDecodes != null ? new String(afterDecodes) : targetStr;
	}

	private static byte[] generateAesKey(byte[] seedKeys) {
		byte[] keys = null;
		try {
			KeyGenerator kgen = KeyGenerator.getInstance("AES");
			SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
			sr.setSeed(seedKeys);
			kgen.init(128, sr);
			SecretKey skey = kgen.generateKey();
			keys = skey.getEncoded();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		}

		return keys;
	}

	/**
	 * Cipher.getInstance("AES") takes the provider's default mode and padding for AES. Any checked
	 * failure is printed and leaves result null.
	 */
	private static byte[] encryptBytes(byte[] key, byte[] byteContent) {
		SecretKeySpec secretKeySpec = new SecretKeySpec(key, 0, key.length,
				"AES");
		byte[] result = null;
		try {
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
			result = cipher.doFinal(byteContent);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Mirrors encryptBytes in DECRYPT_MODE. byteContent must be encryptBytes output under the same
	 * key; otherwise doFinal's failure is printed and null is returned.
	 */
	private static byte[] decryptBytes(byte[] key, byte[] byteContent) {
		SecretKeySpec secretKeySpec = new SecretKeySpec(key, 0, key.length,
				"AES");
		byte[] result = null;
		try {
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
			result = cipher.doFinal(byteContent);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

		return result;
	}
}
