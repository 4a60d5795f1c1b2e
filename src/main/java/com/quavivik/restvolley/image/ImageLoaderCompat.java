package com.quavivik.restvolley.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's image loader with an in-memory cache of decoded bitmaps (an eighth of the heap).
 * Its ImageListener and ImageContainer are Volley's.
 */
public class ImageLoaderCompat extends ImageLoader {

    public ImageLoaderCompat(RequestQueue queue) {
        super(queue, new BitmapCache());
    }

    static class BitmapCache implements ImageCache {

        private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
                (int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };

        @Override
        public Bitmap getBitmap(String url) {
            return cache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            cache.put(url, bitmap);
        }
    }
}
