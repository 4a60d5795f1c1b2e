package com.quavivik.js;

import android.content.Context;

/**
 * A parameter model that handles its own call: the bridge reads the page's JSON into it and then
 * calls process with the page's callback name.
 */
public interface JSEventModel {

    void process(Context context, JSEventModel data, String callback);
}
