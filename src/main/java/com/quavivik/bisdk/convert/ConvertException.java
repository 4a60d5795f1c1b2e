/*
 * Unchecked exception declared by every Converter method; its four constructors forward an
 * optional message and cause to RuntimeException.
 */
package com.quavivik.bisdk.convert;

/**
 * @类名: ConvertException
 * @包名：com.quavivik.bisdk.convert
 */

public class ConvertException extends RuntimeException {

	private static final long serialVersionUID = 3871472211053443771L;

	public ConvertException() {
		super();
	}

	public ConvertException(String detailMessage) {
		super(detailMessage);
	}

	public ConvertException(Throwable throwable) {
		super(throwable);
	}

	public ConvertException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
