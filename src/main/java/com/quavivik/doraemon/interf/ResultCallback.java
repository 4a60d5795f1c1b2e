/*
 * Receives a loaded result; the type parameter lets each call pick any BaseModel subtype.
 */
package com.quavivik.doraemon.interf;

import com.quavivik.doraemon.model.BaseModel;

public interface ResultCallback {
	<D extends BaseModel> void onResult(final D result);
}
