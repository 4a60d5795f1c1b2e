package com.quavivik.browser.helper2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves what the screen's window shows as a JPEG file, for sharing a page as an image.
 */
public class ScreenshotUtils {

    private static final int JPEG_QUALITY = 90;

    private ScreenshotUtils() {
    }

    /**
     * Draws the activity's window into the file, making its folder when needed.
     *
     * @return false when the window has no size yet or the file can't be written
     */
    public static boolean saveScreenshot(Activity activity, File file) {
        if (activity == null || file == null) {
            return false;
        }
        View root = activity.getWindow().getDecorView().getRootView();
        int width = root.getWidth();
        int height = root.getHeight();
        if (width <= 0 || height <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File folder = file.getParentFile();
        if (folder != null && !folder.exists() && !folder.mkdirs()) {
            bitmap.recycle();
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing more to do
                }
            }
        }
    }
}
