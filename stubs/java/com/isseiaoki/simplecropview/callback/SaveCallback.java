// A stand-in for com.isseiaoki.simplecropview.callback.SaveCallback (SimpleCropView), which is not served here.
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback extends Callback {

    void onSuccess(Uri outputUri);
}
