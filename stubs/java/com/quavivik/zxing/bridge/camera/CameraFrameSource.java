// A stand-in for the device camera, which is not there here: instead of preview frames it hands
// the open scan screen the pictures given to showPicture.
package com.quavivik.zxing.bridge.camera;

import android.graphics.Bitmap;

public final class CameraFrameSource {

    public interface FrameCallback {
        void onFrame(Bitmap frame);
    }

    private static FrameCallback sOpen;
    private static Bitmap sPicture;

    private CameraFrameSource() {
    }

    /** The scan screen opens the camera; a picture already in front of it is handed over at once. */
    public static void open(FrameCallback callback) {
        sOpen = callback;
        if (sPicture != null) {
            callback.onFrame(sPicture);
        }
    }

    public static void close(FrameCallback callback) {
        if (sOpen == callback) {
            sOpen = null;
        }
    }

    /** Puts a picture in front of the camera; an open scan screen gets it as a frame. */
    public static void showPicture(Bitmap picture) {
        sPicture = picture;
        if (sOpen != null && picture != null) {
            sOpen.onFrame(picture);
        }
    }
}
