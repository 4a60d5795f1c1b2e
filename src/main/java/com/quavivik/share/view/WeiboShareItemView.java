/*
 * Share button for Sina Weibo. A click hands the bound model to ShareManager.shareToSinaWeibo. If
 * the XML sets no icon or title, the button uses the Weibo drawable and the default Weibo title.
 * The ShareItemView constructor invokes these hooks, so they may use resources but not fields of
 * this subclass.
 */
package com.quavivik.share.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.share.R;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;

public class WeiboShareItemView extends ShareItemView {

    public WeiboShareItemView(Context context) {
        super(context);
    }

    public WeiboShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiboShareItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onShare(Activity activity, ShareModel model) {
        ShareManager.instance(activity).shareToSinaWeibo(activity, model);
    }

    @Override
    protected void onBindIcon(ImageView iconView) {
        iconView.setImageResource(R.drawable.xml_hjs_btn_weibo_sina);
    }

    @Override
    protected void onBindTitle(TextView titleView) {
        titleView.setText(R.string.share_title_weibo_default);
    }

}
