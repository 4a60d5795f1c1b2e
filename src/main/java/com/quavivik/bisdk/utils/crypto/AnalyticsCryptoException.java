/*
 * Unchecked exception for the crypto helpers; AesCrypto throws it for empty input. Because it
 * extends RuntimeException, callers need not catch it.
 */
package com.quavivik.bisdk.utils.crypto;

public class AnalyticsCryptoException extends RuntimeException {

	private static final long serialVersionUID = 9007370107477823834L;

	public AnalyticsCryptoException() {
		super();
	}

	public AnalyticsCryptoException(String detailMessage) {
		super(detailMessage);
	}

	public AnalyticsCryptoException(Throwable throwable) {
		super(throwable);
	}

	public AnalyticsCryptoException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
