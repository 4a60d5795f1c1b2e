/*
 * Checks that HashUtil.hash yields a lower-case hex MD5 digest and that a value passed through
 * CryptoUtils.Codec.encrypt comes back unchanged from decrypt.
 */
package com.quavivik.common.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecurityUtilsTest {

    @Test
    public void hashIsLowerCaseMd5Hex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SecurityUtils.HashUtil.hash("abc"));
    }

    /**
     * The expected digest is 32 characters with its leading zeros kept, so each byte must be
     * written as two hex digits.
     */
    @Test
    public void hashKeepsLeadingZeros() {
        // MD5("jk8ssl") begins with a zero byte.
        assertEquals("0000000018e6137ac2caab16074784a6", SecurityUtils.HashUtil.hash("jk8ssl"));
    }

    @Test
    public void storedPasswordDecryptsBack() throws Exception {
        String stored = CryptoUtils.Codec.encrypt("s3cret");

        assertEquals("s3cret", CryptoUtils.Codec.decrypt(stored));
    }
}
