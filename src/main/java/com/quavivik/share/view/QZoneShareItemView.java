/*
 * Share button for QZone. A click forwards the bound model to ShareManager.shareToQZone. Without
 * XML icon or title attributes, the button shows the QZone drawable and the default QZone title.
 * The base ShareItemView constructor calls these bind hooks, so they must not rely on fields of
 * this class.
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

public class QZoneShareItemView extends ShareItemView {

    public QZoneShareItemView(Context context) {
        super(context);
    }

    public QZoneShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QZoneShareItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onShare(Activity activity, ShareModel model) {
        ShareManager.instance(activity).shareToQZone(activity, model);
    }

    @Override
    protected void onBindIcon(ImageView iconView) {
        iconView.setImageResource(R.drawable.xml_hjs_btn_qq_zone);
    }

    @Override
    protected void onBindTitle(TextView titleView) {
        titleView.setText(R.string.share_title_qq_zone_default);
    }

}
