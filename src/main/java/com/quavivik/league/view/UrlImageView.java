/*
 * An ImageView that also remembers the URL of the image it shows, so callers can tell whether a
 * load result matches what is already displayed. setBitmapWithUrl and setDrawableWithUrl set the
 * image and the URL together, while the inherited setters leave the URL as it was.
 */
package com.quavivik.league.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class UrlImageView extends ImageView{
    
    /**
     * Null until set; the inherited image setters never clear it.
     */
    private String url;

    public UrlImageView(Context context) {
        super(context);
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    
    public void setBitmapWithUrl(Bitmap bitmap, String url) {
        super.setImageBitmap(bitmap);
        this.url = url;
    }
    
    public void setDrawableWithUrl(Drawable drawable, String url) {
        super.setImageDrawable(drawable);
        this.url = url;
    }
}
