package com.quavivik.hsutils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files for pictures drawn from a view (a plan's share poster): a new file name in the app's
 * cache folder (the external one when there is one, so share apps can read it), and a bitmap
 * written to a path as a JPEG.
 */
public class ViewToImageFileHelper {

    private static final String DIR_NAME = "view_images";

    private ViewToImageFileHelper() {
    }

    /** A new, not yet written file: <cache>/view_images/<time>.jpg. */
    public static File createImageFile(Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        File dir = new File(cacheDir, DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }

    /** Writes the bitmap as a JPEG of quality 90; false when it cannot be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
