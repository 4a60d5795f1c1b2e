/*
 * Base class for a clickable share button. It inflates share_item_view into itself as a centred
 * vertical LinearLayout holding an icon and a title, and fills them from XML attributes or from
 * subclass defaults. On a click it hands the stored ShareModel to the subclass's onShare.
 * Subclasses supply onShare, onBindIcon and onBindTitle. The chained setters can replace the icon,
 * title or model later, and clicks do nothing until setShareModel stores a non-null model.
 */
package com.quavivik.share.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.share.R;
import com.quavivik.share.model.ShareModel;
import com.quavivik.social.sdk.SocialSdk;

public abstract class ShareItemView extends LinearLayout {

    private TextView mTitle;
    private ImageView mIcon;
    private ShareModel mShareModel;

    public ShareItemView(Context context) {
        this(context, null);
    }

    public ShareItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareItemView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Every constructor path reaches this line, so SocialSdk.init() runs once per view
        // created.
        SocialSdk.init();
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.share_item_view, this, true);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mIcon  = (ImageView)findViewById(R.id.item_icon);
        mTitle = (TextView)findViewById(R.id.item_title);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShareItemView);
        int indexCount = array.getIndexCount();
        int iconRes  = 0, titleRes  = 0;
        String title = null;
        // Only attributes actually set in XML are visited. A title given as a resource wins; a
        // literal string makes getResourceId return 0, so the string is read instead.
        for (int i = 0; i < indexCount; ++i) {
            int index = array.getIndex(i);
            if (index == R.styleable.ShareItemView_share_item_icon) {
                iconRes = array.getResourceId(index, 0);
            } else if (index == R.styleable.ShareItemView_share_item_title) {
                titleRes = array.getResourceId(index, 0);
                if (titleRes == 0) {
                    title = array.getString(index);
                }
            }
        }
        array.recycle();

        // Precedence: an XML icon beats onBindIcon. For the title, a resource id comes first, then
        // a non-empty literal, then onBindTitle. These hooks run from the base constructor, before
        // subclass fields are initialised.
        if (iconRes > 0) {
            mIcon.setImageResource(iconRes);
        } else {
            onBindIcon(mIcon);
        }

        if (titleRes > 0) {
            mTitle.setText(titleRes);
        } else if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        } else {
            onBindTitle(mTitle);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mShareModel != null) {
                    // The view must be built with an Activity context, or this cast fails on
                    // click.
                    onShare((Activity)context, mShareModel);
                }
            }
        });
    }

    public ShareItemView setTitle(CharSequence title) {
        mTitle.setText(title);
        return this;
    }

    public ShareItemView setIcon(int resid) {
        mIcon.setImageResource(resid);
        return this;
    }

    public ShareItemView setIcon(Drawable drawable) {
        mIcon.setImageDrawable(drawable);
        return this;
    }

    public ShareItemView setIcon(Bitmap bitmap) {
        mIcon.setImageBitmap(bitmap);
        return this;
    }

    public ShareItemView setShareModel(ShareModel item) {
        this.mShareModel = item;
        return this;
    }

    protected abstract void onShare(Activity activity, ShareModel model);

    protected abstract void onBindIcon(ImageView iconView);

    protected abstract void onBindTitle(TextView titleView);
}
