package com.quavivik.common.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption for values kept on the device (the remembered password).
 */
public class CryptoUtils {

    /**
     * AES with a key made from this class's name; the cipher text travels as Base64 text.
     * decrypt(encrypt(s)) gives s back.
     */
    public static class Codec {

        private static final String ALGORITHM = "AES";
        private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

        public static String encrypt(String plain) throws Exception {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key());
            byte[] out = cipher.doFinal(plain.getBytes("UTF-8"));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        }

        public static String decrypt(String encrypted) throws Exception {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key());
            byte[] out = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(out, "UTF-8");
        }

        private static SecretKeySpec key() throws Exception {
            byte[] keyBytes = MessageDigest.getInstance("MD5")
                    .digest(CryptoUtils.class.getName().getBytes("UTF-8"));
            return new SecretKeySpec(keyBytes, ALGORITHM);
        }
    }
}
