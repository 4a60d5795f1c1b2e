/*
 * Share button for WeChat Moments. A click passes the bound model to ShareManager.shareToWXCircle.
 * When the layout gives no icon or title, the button uses the Moments timeline drawable and the
 * default Moments title. These defaults are bound during ShareItemView construction, so they
 * depend only on resources, not on instance state.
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

public class WXCircleShareItemView extends ShareItemView {

    public WXCircleShareItemView(Context context) {
        super(context);
    }

    public WXCircleShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WXCircleShareItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onShare(Activity activity, ShareModel model) {
        ShareManager.instance(activity).shareToWXCircle(activity, model);
    }

    @Override
    protected void onBindIcon(ImageView iconView) {
        iconView.setImageResource(R.drawable.xml_hjs_btn_weixin_timeline);
    }

    @Override
    protected void onBindTitle(TextView titleView) {
        titleView.setText(R.string.share_title_wx_circle_default);
    }

}
