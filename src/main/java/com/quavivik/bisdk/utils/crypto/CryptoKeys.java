/*
 * Builds a key string from two parts, an environment-dependent prefix followed by a suffix chosen
 * by an integer key type. Each part is recovered by decrypting a CryptoConstants string with
 * AesCrypto.decrypt. buildKey runs getKeyPrefix, then getKeySuffix, and joins the two. Both
 * helpers are public and can also be called alone.
 */
package com.quavivik.bisdk.utils.crypto;

import android.text.TextUtils;

import com.quavivik.bisdk.analytics.exception.AnalyticsArgumentException;
import com.quavivik.framework.app.AppEnvironment;

public class CryptoKeys {

	public static String buildKey(int keyType) throws AnalyticsCryptoException, AnalyticsArgumentException {
		String prefix = getKeyPrefix();
		String suffix = getKeySuffix(keyType);
		// A keyType outside 1 to 12 leaves the suffix null, so buildKey throws
		// AnalyticsArgumentException with an empty message. For example, buildKey(13) fails, while
		// buildKey(2) returns the prefix plus the keyType1 suffix.
		if (!TextUtils.isEmpty(suffix)) {
			return prefix + suffix;
		} else {
			throw new AnalyticsArgumentException("");
		}
	}

	public static String getKeyPrefix() throws AnalyticsCryptoException {
        String env = AppEnvironment.getInstance().getEnvironment().name();
		// Matching uses the exact strings ENV_ALPHA and ENV_BETA; every other name takes
		// envProdKey.
		if (!TextUtils.isEmpty(env)) {
			if (env.equals("ENV_ALPHA") || env.equals("ENV_BETA")) { // 测试环境，预生产环境
				return AesCrypto.decrypt(CryptoConstants.hexSuffix,
						CryptoConstants.envTestKey);
			} else { // 正式环境
				return AesCrypto.decrypt(CryptoConstants.hexSuffix,
						CryptoConstants.envProdKey);
			}
		} else {
			return AesCrypto.decrypt(CryptoConstants.hexSuffix,
					CryptoConstants.envProdKey);
		}
	}

	public static String getKeySuffix(int keyType)
			throws AnalyticsCryptoException {
		String str = null;

		// Types 2 and 12 decrypt the same constants as types 1 and 8, so they yield the same
		// suffixes. Zero and negative values match no case and return null.
		switch (keyType) {
		case 1:
			str = AesCrypto.decrypt(CryptoConstants.hexSuffix,
					CryptoConstants.keyType1);
			break;
		case 2:
			str = AesCrypto.decrypt(CryptoConstants.hexSuffix,
					CryptoConstants.keyType1);
			break;
		case 3:
			str = AesCrypto.decrypt(CryptoConstants.hexSuffix,
					CryptoConstants.keyType3);
			break;
		case 4:
			str = AesCrypto.decrypt(CryptoConstants.hexSuffix,
					CryptoConstants.keyType4);
			break;
		case 5:
			str = AesCrypto.decrypt(CryptoConstants.hexSuffix,
					CryptoConstants.keyType5);
			break;
		case 6:
			str = AesCrypto.decrypt(CryptoConstants.hexSuffix,
					CryptoConstants.keyType6);
			break;
		case 7:
			str = AesCrypto.decrypt(CryptoConstants.hexSuffix,
					CryptoConstants.keyType7);
			break;
		case 8:
			str = AesCrypto.decrypt(CryptoConstants.hexSuffix,
					CryptoConstants.keyType8);
			break;
		case 9:
			str = AesCrypto.decrypt(CryptoConstants.hexSuffix,
					CryptoConstants.keyType9);
			break;
		case 10:
			str = AesCrypto.decrypt(CryptoConstants.hexSuffix,
					CryptoConstants.keyType10);
			break;
		case 11:
			str = AesCrypto.decrypt(CryptoConstants.hexSuffix,
					CryptoConstants.keyType11);
			break;
		case 12:
			str = AesCrypto.decrypt(CryptoConstants.hexSuffix,
					CryptoConstants.keyType8);
			break;
		}

		return str;
	}

}
