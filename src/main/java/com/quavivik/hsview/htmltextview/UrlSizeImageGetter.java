/*
 * Extends the url image getter so a url fragment of the form width:height sizes the placeholder
 * before the image loads. getDrawable parses the fragment, fits that size to the screen width
 * minus 32dp, strips the fragment and starts a SizedFetchTask on the bare url. The task first
 * tries .gif urls as png files under emoticons/ in assets and otherwise loads through the image
 * loader. It bounds the result to the preset size or, when there is none, to at least the line
 * height. applyDrawable then reassigns the text so the TextView lays the spans out again.
 */
package com.quavivik.hsview.htmltextview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.quavivik.common.util.Logger;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.hsutils.ImageSizeUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class UrlSizeImageGetter extends UrlImageGetter {
    private static final String SIZE_TAG = "UrlSizeImageGetter";

    public UrlSizeImageGetter(TextView textView, Context context) {
        super(textView, context);
    }

    @Override
    public Drawable getDrawable(String source) {
        PlaceholderDrawable drawable = new PlaceholderDrawable();
        SizedFetchTask task = new SizedFetchTask(drawable);
        URI uri = null;
        try {
            // A malformed source throws here; uri stays null, so no task starts and null is
            // returned.
            uri = URI.create(source);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (uri != null) {
            String sizeString = uri.getFragment();
            source = stripFragment(uri);
            Log.d(SIZE_TAG, "sizeString  = " + sizeString);
            int width = 0, height = 0;
            if (!TextUtils.isEmpty(sizeString)) {
                try {
                    // "120:80" gives width 120 and height 80; without a second part, indexing
                    // throws and is caught below with width set but height still 0.
                    String[] sizes = sizeString.split(":");
                    width = Integer.parseInt(sizes[0]);
                    height = Integer.parseInt(sizes[1]);
                    final int[] newSize;
                    // For example, a 1080px screen where 32dp converts to 96px gives maxWidth 984.
                    int maxWidth = DensityUtils
                            .getScreenSize(textView.getContext()).x - DensityUtils.dpToPx(
                            textView.getContext(), 32.0F);
                    // Both fitting helpers return {width, height}, read back just below.
                    if (source.endsWith(".gif")) {
                        newSize = ImageSizeUtils.fitGifSize(width, height,
                                maxWidth);
                    } else {
                        newSize = ImageSizeUtils
                                .fitImageSize(width, height,
                                        maxWidth);
                    }
                    width = newSize[0];
                    height = newSize[1];
                }catch (Exception e){
                    Logger.log("pasring image url exception");
                }
            }
            // With no usable fragment at least one side stays 0, which tells fetchDrawable to
            // derive the size itself.
            drawable.setSize(width, height);
            task.execute(source);
            return drawable;
        }
        return null;
    }

    private String toEmoticonPath(String path) {
        return "emoticons/"
                + path.substring(path.lastIndexOf("/") + 1).replace("gif",
                "png");
    }

    /**
     * Rebuilds the URI without its fragment from the raw components, so percent escapes are
     * kept as they were.
     */
    private String stripFragment(URI uri) {
        if (uri == null)
            return "";
        StringBuilder sb = new StringBuilder();
        if (uri.getScheme() != null) {
            sb.append(uri.getScheme());
            sb.append(':');
        }
        // Opaque URIs such as mailto:x have no authority or path, so their whole scheme-specific
        // part is copied.
        if (uri.isOpaque()) {
            sb.append(uri.getRawSchemeSpecificPart());
        } else {
            if (uri.getRawAuthority() != null) {
                sb.append("//").append(uri.getRawAuthority());
            }

            if (uri.getRawPath() != null) {
                sb.append(uri.getRawPath());
            }

            if (uri.getRawQuery() != null) {
                sb.append('?').append(uri.getRawQuery());
            }
        }
        return sb.toString();
    }

    public class SizedFetchTask extends UrlImageGetter.FetchTask {
        @Override
        protected void onPostExecute(Drawable drawable) {
            applyDrawable(drawable);
        }

        public SizedFetchTask(PlaceholderDrawable holder) {
            super(holder);
        }

        @Override
        protected void applyDrawable(Drawable drawable) {
            if (drawable != null) {
                int width = holder.width;
                int height = holder.height;
                // With a preset size the holder keeps the bounds from setSize; only an unsized
                // holder adopts the fetched bounds.
                if (width == 0 || height == 0) {
                    holder.setBounds(drawable.getBounds());
                }
                holder.drawable = drawable;
                // 为了让textview 去重新测量图片的宽高
                textView.setText(textView.getText());
            }
        }

        @Override
        public Drawable fetchDrawable(String urlString) {
            int width = holder.width;
            int height = holder.height;
            try {
                Drawable d = null;
                // A failed asset lookup or decode is printed and leaves d null, so the loader
                // below is used instead.
                if ((urlString.endsWith(".gif"))) {
                    String path = toEmoticonPath(urlString);
                    InputStream in = null;
                    try {
                        in = textView.getContext().getAssets().open(path);
                        d = Drawable
                                .createFromStream(
                                        in, "assets");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The asset stream is closed whether or not decoding succeeded.
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
                if (d == null) {
                    d = new BitmapDrawable(textView.getContext().getResources(),
                            HJImageLoaderHammer.INSTANCE.loadImageSync(context, urlString));
                }
                if (width == 0 || height == 0) {
                    // Small images grow to the line height and keep their aspect, e.g. 20x20 with
                    // line height 40 gives height 40 and width max(20, 20*40/20) = 40; an
                    // intrinsic height of 0 throws here and yields null.
                    height = Math.max(d.getIntrinsicHeight(), textView.getLineHeight());
                    width = Math.max(d.getIntrinsicWidth(),
                            d.getIntrinsicWidth() * textView.getLineHeight() / d.getIntrinsicHeight());
                }
                d.setBounds(0, 0, width, height);
                Log.d(SIZE_TAG, "fetchDrawable w = " + width + " , h = " + height);
                return d;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
