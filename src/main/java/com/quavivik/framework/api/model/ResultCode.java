/*
 * Shared result code constants: 0 for success and -1 for error.
 */
package com.quavivik.framework.api.model;

@Deprecated
public interface ResultCode {
	int CODE_SUCCESS = 0;
	int CODE_ERROR = -1;
}
