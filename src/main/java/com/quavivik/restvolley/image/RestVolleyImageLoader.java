package com.quavivik.restvolley.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.quavivik.restvolley.RestVolley;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads images for views and callers: network URLs through the "webapi" engine's queue and a
 * memory cache, file:// URIs straight from disk. loadBitmap is the blocking form, for work
 * threads.
 */
public class RestVolleyImageLoader {

    public static final String FILE_SCHEME = "file://";

    /**
     * Created once, under getInstance's lock; the contexts given on later calls are ignored.
     */
    private static RestVolleyImageLoader instance;

    private final Context context;

    private final ImageLoaderCompat imageLoader;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RestVolleyImageLoader(Context context) {
        // The application context is kept so the long-lived instance holds no Activity; the given
        // context is used only when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Network loads share the request queue that RestVolley returns for this context, together
        // with the bitmap memory cache of ImageLoaderCompat.
        this.imageLoader = new ImageLoaderCompat(RestVolley.getRequestQueue(this.context));
    }

    /**
     * Synchronized so that two threads calling first cannot build two instances; the context of
     * the first call is the one kept.
     */
    public static synchronized RestVolleyImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new RestVolleyImageLoader(context);
        }
        return instance;
    }

    public void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, null);
    }

    public void displayImage(final String uri, final ImageView imageView, ImageOptions options) {
        // Null options are treated like 0 for both placeholders, so nothing is set before the load
        // or on failure.
        final int defaultImage = options == null ? 0 : options.getDefaultImage();
        final int errorImage = options == null ? 0 : options.getErrorImage();
        if (defaultImage != 0) {
            imageView.setImageResource(defaultImage);
        }
        loadImage(uri, new ImageLoaderCompat.ImageListener() {
            @Override
            public void onResponse(ImageLoaderCompat.ImageContainer response, boolean isImmediate) {
                // Volley's ImageLoader can call onResponse at once with a null bitmap when the URL
                // is not cached; skipping that keeps the default image until the real bitmap
                // arrives.
                if (response.getBitmap() != null) {
                    imageView.setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImage != 0) {
                    imageView.setImageResource(errorImage);
                }
            }
        });
    }

    /**
     * The listener hears on the main thread; a file:// URI is decoded on a work thread first.
     */
    public void loadImage(final String uri, final ImageLoaderCompat.ImageListener listener) {
        if (uri != null && uri.startsWith(FILE_SCHEME)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // decodeFile returns null for a missing or undecodable file, and that null is
                    // reported as an error below.
                    final Bitmap bitmap = BitmapFactory.decodeFile(uri.substring(FILE_SCHEME.length()));
                    // Posted to the main looper so the listener runs on the main thread, the same
                    // as it does for network loads.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap == null) {
                                listener.onErrorResponse(new VolleyError("can't decode " + uri));
                            } else {
                                // The container is built directly and marked immediate; file
                                // bitmaps are never put into the memory cache, so each call
                                // decodes the file again.
                                listener.onResponse(imageLoader.new ImageContainer(bitmap, uri, null, null), true);
                            }
                        }
                    });
                }
            }).start();
            return;
        }
        imageLoader.get(uri, listener);
    }

    public Bitmap loadBitmap(String uri) {
        return loadBitmap(uri, null);
    }

    /**
     * Blocks until the image is read; on failure gives the options' error image, else null.
     */
    public Bitmap loadBitmap(String uri, ImageOptions options) {
        Bitmap bitmap = null;
        if (uri != null && uri.startsWith(FILE_SCHEME)) {
            // Decoded on the calling thread, like the network branch, so this method blocks its
            // caller.
            bitmap = BitmapFactory.decodeFile(uri.substring(FILE_SCHEME.length()));
        } else if (uri != null) {
            try {
                // Uses the webapi engine's OkHttp client directly and blocks in execute(),
                // bypassing both the Volley queue and the bitmap memory cache.
                Response response = RestVolley.getEngine(context, RestVolley.ENGINE_WEBAPI).getHttpClient()
                        .newCall(new Request.Builder().url(uri).build()).execute();
                if (response.isSuccessful()) {
                    InputStream in = response.body().byteStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        // Closing in finally releases the response even when decoding throws.
                        in.close();
                    }
                } else {
                    // A non-2xx body is closed unread; bitmap stays null, so the error image
                    // applies.
                    response.body().close();
                }
            } catch (IOException | IllegalArgumentException e) {
                // IllegalArgumentException comes from a malformed URL in Request.Builder; both
                // failure kinds end at the error-image fallback.
                bitmap = null;
            }
        }
        if (bitmap == null && options != null && options.getErrorImage() != 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), options.getErrorImage());
        }
        return bitmap;
    }
}
