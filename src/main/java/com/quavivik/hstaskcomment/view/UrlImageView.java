/*
 * An ImageView that also records the URL of the picture it shows, which RichTextView compares
 * against arriving bitmaps to decide whether they belong to the current item.
 */
package com.quavivik.hstaskcomment.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class UrlImageView extends ImageView {

    public UrlImageView(Context context) {
        super(context);
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Records the URL only; setBitmapWithUrl and setDrawableWithUrl set the image and the URL in
     * one call, while plain setImageResource or setImageBitmap leave the stored URL unchanged.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private String imageUrl;

    public void setBitmapWithUrl(Bitmap bitmap,String imageUrl){
        super.setImageBitmap(bitmap);
        this.imageUrl = imageUrl;
    }

    public void setDrawableWithUrl(Drawable drawable,String imageUrl){
        super.setImageDrawable(drawable);
        this.imageUrl = imageUrl;
    }

}
