/*
 * Hex-encoded ciphertext strings that CryptoKeys decrypts through AesCrypto to assemble keys: an
 * environment prefix plus a per-type suffix.
 */
package com.quavivik.bisdk.utils.crypto;

public class CryptoConstants {
	public static final String keyExtra = "973837C0F2FF4421F1F874A8C2662F64F79BEEBEF86EDB4640E1D324C0CB361A";

	/**
	 * Decrypted as the key prefix for any environment name other than ENV_ALPHA and ENV_BETA, and
	 * also when the name is empty.
	 */
	public static final String envProdKey = "D972CB64CFA05FD3DA7E815292B9DB430F4DD755FD7C30974FF8D177A8ED96A8";

	/**
	 * Decrypted as the key prefix when the environment name is ENV_ALPHA or ENV_BETA.
	 */
	public static final String envTestKey = "F481DA3F3A760851A4A882D465D6BEE63ECE7BC5A517CEC91CF8C0C8E7C88033";

	public static final String keyType1 = "A15ED0942328EA3DBB5DA3580A12C318";
	public static final String keyType3 = "F22F51348579C1EA7965DFDAF9F65D2F";
	public static final String keyType4 = "7554EE76A9B5A047E8C87EC88937BC57";
	public static final String keyType5 = "131B4E23A2E273903F85CF6F8B509577";
	public static final String keyType6 = "2D5A5B7C0F77959C004C947EC671B590260D5E4B6AD4800383852DE747DC5BC3";
	public static final String keyType7 = "4CB369D256D279DF019E6E86E113443F";
	public static final String keyType8 = "E2B0A46287D348DAECBAEF6E2266FD63";
	public static final String keyType9 = "B5AAF866EE4CD59FBB2A0134720D9C35";
	public static final String keyType10 = "9C3CCD200F2C15CE52AEDAD419B6E81333D15DF5455359487E5D2EB66A978AE9";
	public static final String keyType11 = "DEF74C81FF876398EFD462B53F810D3E";

	/**
	 * Built character by character during class initialization. CryptoKeys passes it as the type
	 * argument of each AesCrypto.decrypt call.
	 */
	public static final String hexSuffix = new StringBuilder().append('0')
			.append('x').append('5').append('6').append('f').append('c')
			.append('2').toString();
}
