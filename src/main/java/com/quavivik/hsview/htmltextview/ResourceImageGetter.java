package com.quavivik.hsview.htmltextview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;

/**
 * Html.ImageGetter to be used with HtmlTextView;
 * extracts images from the application's resource directory
 */
public class ResourceImageGetter implements Html.ImageGetter {
    Context context;

    /**
     * Construct the ResourceImageGetter which will load images from the application resources
     *
     * @param context
     */
    public ResourceImageGetter(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        int id;

        // The image source is taken as a drawable resource name; getIdentifier returns 0 when
        // nothing matches.
        id = context.getResources().getIdentifier(source, "drawable",
                context.getPackageName());

        // Lookup order: the app package first, then the platform package.
        if (id == 0) {
            // the drawable resource wasn't found in our package, maybe it is a stock android drawable?
            id = context.getResources().getIdentifier(source, "drawable",
                    "android");
        }

        if (id == 0) {
            // prevent a crash if the resource still can't be found
            Log.e(HtmlTextView.TAG, "source could not be found: " + source);
            return null;
        } else {
            Drawable d = context.getResources().getDrawable(id);
            // Bounds set to the intrinsic size; without bounds the image would be drawn with zero
            // size.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    }
}
