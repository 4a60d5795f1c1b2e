/*
 * Unchecked exception whose four constructors forward an optional message and cause to
 * RuntimeException, so methods that throw it need not declare it.
 */
package com.quavivik.bisdk.database;

/**
 * @类名: SharedDatabaseException
 * @包名：com.quavivik.bisdk.database
 */

public class SharedDatabaseException  extends RuntimeException {

	private static final long serialVersionUID = 7972126303816120616L;

	public SharedDatabaseException() {
		super();
	}

	public SharedDatabaseException(String detailMessage) {
		super(detailMessage);
	}

	public SharedDatabaseException(Throwable throwable) {
		super(throwable);
	}

	public SharedDatabaseException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
