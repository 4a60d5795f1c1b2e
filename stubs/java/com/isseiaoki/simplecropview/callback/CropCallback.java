// A stand-in for com.isseiaoki.simplecropview.callback.CropCallback (SimpleCropView), which is not served here.
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback extends Callback {

    void onSuccess(Bitmap cropped);
}
