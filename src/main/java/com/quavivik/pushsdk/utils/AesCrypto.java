/*
 * Encrypts and decrypts strings with a 128-bit AES key rebuilt from a password. encrypt turns the
 * content into bytes, encrypts them and encodes the result with ResourceHash. decrypt decodes with
 * ResourceHash, decrypts and rebuilds the string, so both calls need the same password.
 */
package com.quavivik.pushsdk.utils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public final class AesCrypto {
	
	public static String encrypt(final String password, final String content) throws Exception{
		
		final byte[] temp = aesEncrypt(generateAesKey(password.getBytes()),content.getBytes());
		
		return ResourceHash.encode(temp);
	}
	
	public static String decrypt(final String password,final String content) throws Exception{
		
		final byte[] temp =  aesDecrypt(generateAesKey(password.getBytes()),ResourceHash.decode(content));
		
		// new String here and the getBytes calls use the platform default charset, so text
		// survives the round trip only when the encrypting and decrypting sides share that
		// charset.
		return new String(temp);		
	}
	
	private static byte[] generateAesKey(byte[] seed) throws Exception {
		      
			KeyGenerator keyGen = KeyGenerator.getInstance("AES");

			// the key is derived from the seeded generator, so the same password gives the same key
		    SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		    
		    sr.setSeed(seed);

		    // The 128-bit size makes getEncoded return 16 key bytes.
		    keyGen.init(128,sr);

		    return  keyGen.generateKey().getEncoded(); 
	  }
	  
	  private static byte[] aesEncrypt(byte[] rawKey, byte[] clear) throws Exception{
		  	
		     final SecretKeySpec skeySpec = new SecretKeySpec(rawKey,"AES");

		     // Plain "AES" leaves the mode and padding to the provider default; aesDecrypt asks
		     // for the same string so the two sides match.
		     final Cipher cipher = Cipher.getInstance("AES");

		     cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

		     byte[] encrypted = cipher.doFinal(clear);

		     return encrypted;

	  }

	  private static byte[] aesDecrypt(byte[] rawKey, byte[] encrypted) throws Exception{
	    
	    	final SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");

	    	final Cipher cipher = Cipher.getInstance("AES");

	    	cipher.init(Cipher.DECRYPT_MODE, skeySpec);

	    	byte[] decrypted = cipher.doFinal(encrypted);

	    	return decrypted;

	  }
}
