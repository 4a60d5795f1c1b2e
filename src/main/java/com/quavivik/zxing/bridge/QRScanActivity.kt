/*
 * Runs the scan screen. Camera frames arrive through onFrame only between onResume, which opens
 * the camera source, and onPause, which closes it. Each frame is turned into luminance data,
 * binarized and decoded. A found code goes to DecodeHandler, and the screen finishes when the code
 * is consumed. The activity registers with QRActivityStackManager on create and leaves it on
 * destroy, so stopQRView can close it.
 */
package com.quavivik.zxing.bridge

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.quavivik.zxing.bridge.camera.CameraFrameSource
import com.quavivik.zxing.bridge.decode.DecodeHandler
import com.quavivik.zxing.bridge.decode.MessagePoster

/**
 * The scan screen: decodes each picture the camera hands it with the zxing reader and passes a
 * found code to DecodeHandler; a consumed code closes the screen. Back cancels the scan.
 */
class QRScanActivity : Activity(), CameraFrameSource.FrameCallback {

    /**
     * A single reader is reused for every frame and reset after each decode attempt.
     */
    private val reader = MultiFormatReader()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QRActivityStackManager.onStartActivity(this)
    }

    override fun onResume() {
        super.onResume()
        CameraFrameSource.open(this)
    }

    override fun onPause() {
        // The camera is closed before super.onPause, so it is released whenever the screen is
        // hidden.
        CameraFrameSource.close(this)
        super.onPause()
    }

    override fun onFrame(frame: Bitmap) {
        // A frame with no code is ignored and scanning goes on with the next frame.
        val result = decode(frame) ?: return
        if (DecodeHandler.decode(result)) {
            finish()
        }
    }

    private fun decode(frame: Bitmap): Result? {
        // Holds one ARGB int per pixel; a 640 by 480 frame, for example, needs 307200 ints.
        val pixels = IntArray(frame.width * frame.height)
        frame.getPixels(pixels, 0, frame.width, 0, 0, frame.width, frame.height)
        val bitmap = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(frame.width, frame.height, pixels)))
        return try {
            reader.decode(bitmap)
        } catch (e: NotFoundException) {
            null
        } finally {
            reader.reset()
        }
    }

    override fun onBackPressed() {
        // The cancel message is posted before super.onBackPressed finishes the screen.
        MessagePoster.postUserCancelMessage()
        super.onBackPressed()
    }

    override fun onDestroy() {
        QRActivityStackManager.onDestroyActivity(this)
        super.onDestroy()
    }
}
