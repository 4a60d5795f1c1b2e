/*
 * Share button for QQ friends. A click forwards the bound model to ShareManager.shareToQQ. When
 * the layout XML sets no icon or title, the button falls back to the QQ-friend drawable and the
 * default title string. Both fallbacks are applied by the ShareItemView constructor, before this
 * class's own constructor body runs.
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

public class QQShareItemView extends ShareItemView {

    public QQShareItemView(Context context) {
        super(context);
    }

    public QQShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QQShareItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onShare(Activity activity, ShareModel model) {
        ShareManager.instance(activity).shareToQQ(activity, model);
    }

    @Override
    protected void onBindIcon(ImageView iconView) {
        iconView.setImageResource(R.drawable.xml_hjs_btn_qq_friend);
    }

    @Override
    protected void onBindTitle(TextView titleView) {
        titleView.setText(R.string.share_title_qq_friend_default);
    }

}
