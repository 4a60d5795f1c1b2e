/*
 * Prepares images for sharing: it loads bitmaps from network URLs or local paths, caches network
 * downloads in the app cache directory under a name hashed from the URL, shrinks images to fit a
 * memory budget, and turns them into JPEG thumbnail bytes. loadBitmap and loadThumbBitmap both get
 * the cache file name from buildSharePicPath, so a thumbnail is read from the very file that
 * loadBitmap wrote for the same URL. processImageUri uses the nested Scheme enum to copy content,
 * asset and drawable URIs into that same cache location, so later calls can treat them as plain
 * file paths. Failures come back as null, and a toast plus a Journal record is posted to the UI
 * thread when an Activity is at hand.
 */
package com.quavivik.share;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.quavivik.common.storage.StorageUtils;
import com.quavivik.common.util.FileUtil;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.common.util.SecurityUtils.HashUtil;
import com.quavivik.restvolley.image.RestVolleyImageLoader;
import com.quavivik.restvolley.image.ImageOptions;
import com.quavivik.share.model.ShareModel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

import junit.framework.Assert;

public class ShareUtils {

    private static final String TAG = "ShareUtils";

    /**
     * 缩略图宽
     */
    public static final int THUMBNAIL_WITH = 240;

    /**
     * Default thumbnail height in pixels, used by loadThumbBitmap when the caller passes a height
     * of zero or less.
     */
    public static final int THUMBNAIL_HEIGHT = 240;

    public static final int MAX_WIDTH = 1024;

    public static final int MAX_HEIGHT = 1024;

    /**
     * Copy buffer of 10,240 bytes, used when processImageUri streams a source into its cache file.
     */
    public static final int BUFFER_SIZE = 1024 * 10;
    /**
     * Pixel-count cap for the full decode in extractThumbNail: 1920 × 1440 = 2,764,800 pixels.
     */
    private static final int MAX_DECODE_PICTURE_SIZE = 1920 * 1440;

    /**
     * 获取bitmap
     *
     * @param context 上下文
     * @param url     需要获取Bitmap的地址
     */
    public static Bitmap loadBitmap(Context context, String url) {
        // Passing 0 for both resource ids means no default or error image is set in the loader
        // options.
        return loadBitmap(context, url, 0, 0);
    }

    public static Bitmap loadBitmap(Context context, String url, int defImageId, int errImageId) {
        Bitmap imgBitmap = null;
        // An empty URL skips options and caching and goes straight to the configured default local
        // image.
        if (TextUtils.isEmpty(url)) {
            imgBitmap = RestVolleyImageLoader.getInstance(context).loadBitmap("file://" + ShareManager.sDefaultImageLocal);
            return imgBitmap;
        }
        ImageOptions options = null;
        // Placeholder and error images are applied only when both ids are nonzero; if only one is
        // given, neither is used.
        if (defImageId != 0 && errImageId != 0)
            options = ImageOptions.create().errorImage(errImageId).defaultImage(defImageId);
        else
            options = ImageOptions.create();

        if (isNetworkAddress(url)) {
            // The cache name depends only on the URL, so a second call for the same URL finds the
            // file and reads it from disk instead of the network.
            String fileName = ShareUtils.buildSharePicPath(context, url);
            File f = new File(fileName);
            if (!f.exists()) {
                imgBitmap = RestVolleyImageLoader.getInstance(context).loadBitmap(url, options);
                // Writes the downloaded bitmap to the cache so loadThumbBitmap and processImageUri
                // can find it later; a null bitmap is ignored by saveBitmapToFile.
                saveBitmapToFile(imgBitmap, fileName);
            } else
                imgBitmap = RestVolleyImageLoader.getInstance(context).loadBitmap("file://" + fileName, options);
        } else {
            imgBitmap = RestVolleyImageLoader.getInstance(context).loadBitmap("file://" + url, options);
        }

        // A failed load falls back to the default local image, keeping the same options.
        if (imgBitmap == null) {
            imgBitmap = RestVolleyImageLoader.getInstance(context).loadBitmap("file://" + ShareManager.sDefaultImageLocal,
                    options);
        }

        if (imgBitmap == null && context instanceof Activity) {
            final Activity act = (Activity) context;
            // Toast display is posted to the UI thread because this method may run on a worker
            // thread.
            act.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ToastUtils.show(context, ShareManager.instance(context).getToastRequestImageError(
                            context));

                    Journal.record("10004", url);
                }
            });
        }
        return imgBitmap;
    }

    public static String buildSharePicPath(Context context, String url) {
        // The cache file name is the hash of the URL with a "_share.png" suffix, placed in the
        // storage cache directory.
        return StorageUtils.getCacheDirectory(context) + File.separator + HashUtil.hash(url) + "_share.png";
    }

    public static void saveBitmapToFile(Bitmap bitmap, String filePath) {
        if (bitmap == null)
            return;

        if (TextUtils.isEmpty(filePath))
            return;

        BufferedOutputStream bos = null;

        try {
            // A null from FileUtil.createFile means the file could not be made, so nothing is
            // written.
            File f = FileUtil.createFile(filePath);
            if (f == null)
                return;

            bos = new BufferedOutputStream(new FileOutputStream(f));
            // Quality 100 is the highest JPEG quality; the stream is closed in finally even when
            // compress fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null)
                try {
                    bos.close();
                } catch (IOException e) {
                }
        }
    }

    public static Bitmap resizeBitmap(String filepath, long disiredMemory) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        // Bounds-only pass: no pixels are allocated, only outWidth and outHeight are filled in so
        // the memory need can be estimated first.
        BitmapFactory.decodeFile(filepath, option);
        // The estimate counts four bytes per pixel; a 1000 × 750 image needs 3,000,000 bytes.
        long bufsize = option.outWidth * option.outHeight * 4; // ARGB_8888
        Bitmap bitmap = null;
        // If the estimate fits the budget, the image is decoded at full size with the same options
        // object.
        if (bufsize <= disiredMemory) {
            option.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeFile(filepath, option);
        } else {
            option.inJustDecodeBounds = false;
            // The division is on doubles, so the ratio keeps its fraction before the square root. A
            // bufsize of 12,000,000 with disiredMemory 3,000,000 gives sqrt(4) = 2, so
            // inSampleSize is 2. A disiredMemory of zero gives an infinite ratio here.
            double scale = Math.sqrt((double) bufsize / disiredMemory);
            // inSampleSize shrinks both width and height by its factor, so memory falls by its
            // square; that is why the square root of the ratio is used and rounded up.
            option.inSampleSize = (int) Math.ceil(scale);
            // Keeps the sample size at least 1 for results that round to zero or below.
            if (option.inSampleSize <= 0) {
                option.inSampleSize = 1;
            }

            bitmap = BitmapFactory.decodeFile(filepath, option);
        }
        return bitmap;
    }

    public static Bitmap resizeBitmap(InputStream stream, long disiredMemory) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        byte[] data;
        try {
            // The whole stream is read into memory because it is decoded twice, once for bounds
            // and once for pixels, and a stream cannot be rewound; a read error returns null.
            data = IOUtils.toByteArray(stream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        BitmapFactory.decodeByteArray(data, 0, data.length, option);
        long bufsize = option.outWidth * option.outHeight * 4; // ARGB_8888
        Bitmap bitmap = null;
        if (bufsize <= disiredMemory) {
            option.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, option);
        } else {
            option.inJustDecodeBounds = false;
            // Same sizing rule as the file version: the sample size is the rounded-up square root
            // of estimated bytes over budget.
            double scale = Math.sqrt((double) bufsize / disiredMemory);
            option.inSampleSize = (int) Math.ceil(scale);
            if (option.inSampleSize <= 0) {
                option.inSampleSize = 1;
            }

            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, option);
        }
        return bitmap;
    }

    public static boolean isNetworkAddress(String url) {
        boolean result = false;
        if (TextUtils.isEmpty(url))
            return result;
        String temp = url.trim();
        if (!TextUtils.isEmpty(url)) {
            String temLowerCase = temp.toLowerCase();
            if (temLowerCase.startsWith("http://") || temLowerCase.startsWith("https://")
                    || temLowerCase.startsWith("ftp://")) {
                result = true;
            }
        }
        return result;
    }

    public static Bitmap convertDrawable2Bitmap(Drawable drawable) {
        Bitmap bitmap;

        // A BitmapDrawable hands back its own bitmap instead of a copy.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Other drawables are painted onto a new ARGB_8888 bitmap at their intrinsic size,
            // with bounds stretched to the full canvas.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    public static int getBitmapSize(Bitmap bitmap) {
        if (bitmap == null)
            return 0;

        // Picks the byte count by API level: allocation size on KitKat and later, byte count on
        // Honeycomb MR1 and later, and row bytes times height before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            return bitmap.getAllocationByteCount();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
            return bitmap.getByteCount();

        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public static int getSizeOfPixInByte(Bitmap bitmap) {
        if (bitmap == null)
            return 1;
        // Bytes per pixel from one row: a 100-pixel-wide row of 400 bytes gives 4; a null bitmap
        // gives 1.
        return bitmap.getRowBytes() / bitmap.getWidth();
    }

    public static byte[] loadThumbBitmap(final Activity activity, final ShareModel shareModel, int requestWidth, int requestHeight) {
        // This call runs first so a network image is downloaded and saved to its cache file before
        // that file path is handed to extractThumbNail.
        Bitmap bitmap = loadBitmap(activity, shareModel.imageUrl);
        if (bitmap == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(activity, ShareManager.instance(activity).getToastRequestImageError(activity));

                    Journal.record("10004", shareModel, null);
                }
            });
        }
        
        // Network URLs are read from their cache file, and local paths are used as they are.
        String filePath = isNetworkAddress(shareModel.imageUrl) ? ShareUtils.buildSharePicPath(activity, shareModel.imageUrl) : shareModel.imageUrl;
        if (TextUtils.isEmpty(filePath))
            filePath = ShareManager.sDefaultImageLocal;
        // Non-positive request sizes fall back to the 240-pixel thumbnail defaults.
        if (requestWidth <= 0)
            requestWidth = THUMBNAIL_WITH;
        if (requestHeight <= 0)
            requestHeight = THUMBNAIL_HEIGHT;

        byte[] ret = extractThumbNail(filePath, requestWidth, requestHeight);
        if (ret == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(activity, ShareManager.instance(activity).getToastRequestImageError(activity));

                    Journal.record("10004", shareModel, null);
                }
            });
        }
        return ret;
    }

    public static byte[] extractThumbNail(String path, int width, int height) {
        // Throws an AssertionFailedError for a null or empty path or a width or height that is not
        // positive.
        Assert.assertTrue(path != null && !path.equals("") && width > 0 && height > 0);
        byte[] data = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // 第一步：
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeFile normally returns null; the recycle only
            // covers a bitmap that does come back.
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null)
                bitmap.recycle();

            double scale1 = (options.outHeight * 1.0) / width;
            double scale2 = (options.outWidth * 1.0) / height;
            // The larger ratio, truncated, becomes the sample size: outHeight 1200, outWidth 960
            // and 240 × 240 give ratios 5 and 4, so 5.
            options.inSampleSize = (int) ((scale1 < scale2) ? scale2 : scale1);

            if(options.inSampleSize <= 1) {
                options.inSampleSize = 1;
            }

            // The pixel count is divided by the sample size, not its square, and the size grows
            // until the result is within the cap: 4000 × 3000 needs 5, since 12,000,000 / 4 is
            // still above 2,764,800.
            while(options.outHeight * options.outWidth / options.inSampleSize > MAX_DECODE_PICTURE_SIZE) {
                options.inSampleSize += 1;
            }

            // One target side is recomputed to keep the source aspect ratio: in the 1200 × 960
            // example, height becomes 240 × 960 / 1200 = 192.
            if (scale1 < scale2) {
                width = (int) (((height * 1.0) * options.outHeight) / options.outWidth);
            } else {
                height = (int) (((width * 1.0) * options.outWidth) / options.outHeight);
            }

            options.inJustDecodeBounds = false;
            // RGB_565 uses two bytes per pixel, half of ARGB_8888, to keep the decode small.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null)
                return null;

            // Passed as (height, width), so the 1200 × 960 example gives a bitmap 192 wide and 240
            // tall, the same 4:5 shape as the source.
            Bitmap thumImgBitmap = Bitmap.createScaledBitmap(bitmap, height, width, true);
            // createScaledBitmap may return the input itself, so the source is recycled only when
            // a new bitmap was made.
            if (thumImgBitmap != bitmap) {
                bitmap.recycle();
            }
            if (thumImgBitmap != null) {
                bitmap = thumImgBitmap;
            }

            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Quality 60 keeps the thumbnail bytes small; the bitmap is recycled once its bytes
            // are copied out.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, output);
            data = output.toByteArray();
            try {
                output.close();
                bitmap.recycle();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        return data;
    }

    public static boolean isOnlyImageShare(ShareModel shareModel) {
        // An image-only share needs a model with no title, no description and no media object, but
        // with a non-empty image URL.
        if (shareModel != null && TextUtils.isEmpty(shareModel.shareTitle) && TextUtils.isEmpty(shareModel.description) && shareModel.shareMedia == null
                && !TextUtils.isEmpty(shareModel.imageUrl))
            return true;

        return false;
    }

    public static enum Scheme {
        /**
         * UNKNOWN has the prefix "://", so ofUri returns it mainly as the fallback when no other
         * prefix matches.
         */
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable"), UNKNOWN("");

        private String scheme;
        private String uriPrefix;

        private Scheme(String scheme) {
            this.scheme = scheme;
            this.uriPrefix = scheme + "://";
        }

        /** Defines scheme of incoming <b>URI</b> */
        public static Scheme ofUri(String uri) {
            if (uri != null) {
                // Values are tried in declaration order and the first match wins; a null URI
                // yields UNKNOWN.
                for (Scheme s : values()) {
                    if (s.belongsTo(uri)) {
                        return s;
                    }
                }
            }
            return UNKNOWN;
        }

        private boolean belongsTo(String uri) {
            return uri.toLowerCase(Locale.US).startsWith(uriPrefix);
        }

        /** Wraps incoming <b>path</b> with scheme */
        public String wrap(String path) {
            return uriPrefix + path;
        }

        /** Removes scheme from incoming <b>uri</b> */
        public String crop(String uri) {
            if (!belongsTo(uri)) {
                throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri, scheme));
            }
            // The prefix is cut by length from the original string, so any uppercase in the prefix
            // still removes cleanly.
            return uri.substring(uriPrefix.length());
        }
    }

    public static boolean isLocalImage(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl))
            return false;

        return imageUrl.startsWith("/");
    }

    public static String processImageUri(Context ctx, String imageUri) {
        if (!TextUtils.isEmpty(imageUri)) {
            // The cache path is keyed by the whole URI, so an earlier copy of the same content,
            // asset or drawable URI is reused without reopening it.
            String cachePath = ShareUtils.buildSharePicPath(ctx, imageUri);
            File cacheFile = new File(cachePath);
            if (cacheFile.exists())
                return cachePath;

            InputStream is = null;
            Scheme scme = Scheme.ofUri(imageUri);
            switch (scme) {
                case FILE:
                    return Scheme.FILE.crop(imageUri);
                case CONTENT:
                    try {
                        is = new BufferedInputStream(ctx.getContentResolver().openInputStream(Uri.parse(imageUri)));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case ASSETS:
                    String filePath = Scheme.ASSETS.crop(imageUri);
                    try {
                        AssetManager asset = ctx.getAssets();
                        is = new BufferedInputStream(asset.open(filePath));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case DRAWABLE:
                    int drawableId = Integer.parseInt(Scheme.DRAWABLE.crop(imageUri));
                    is = new BufferedInputStream(ctx.getResources().openRawResource(drawableId));
                    break;
                default:
                    // http, https and unknown schemes are returned unchanged for other code to
                    // load.
                    return imageUri;
            }

            if (is != null) {
                FileUtil.createFile(cachePath);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(cacheFile);
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A read or write error removes the partly written cache file so a later call
                    // does not reuse it as complete.
                    cacheFile.delete();
                } finally {
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // The source stream is closed after the cache file is finished, whether or not
                    // the copy worked.
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return cachePath;
        }
        return imageUri;
    }
}
