package com.quavivik.doraemon.interf;

import com.quavivik.doraemon.model.BaseDoraemonModel;

public interface ResultCallback {
	<D extends BaseDoraemonModel> void onResult(final D result);
}
