/*
 * Inflates the share panel layout: a title, five channel items, a container for an extra view, and
 * a cancel view. A click on a channel item calls the matching ShareManager share method with the
 * Activity and model given to setShareModel. It then fires OnCancelListener so the host, such as
 * SharePanelDialog, can close. setShareConfig decides which channel items are visible. The title
 * stays hidden until a non-empty title is set.
 */
package com.quavivik.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.share.model.ShareModel;
import com.quavivik.share.view.QQShareItemView;
import com.quavivik.share.view.QZoneShareItemView;
import com.quavivik.share.view.WXCircleShareItemView;
import com.quavivik.share.view.WXFriendShareItemView;
import com.quavivik.share.view.WeiboShareItemView;

public class SharePanelView extends LinearLayout {

    private TextView mShareTitle;

    private WXFriendShareItemView mWXFriendShareItemView;
    private WXCircleShareItemView mWXCircleShareItemView;
    private WeiboShareItemView mWeiboShareItemView;
    private QQShareItemView mQQShareItemView;
    private QZoneShareItemView mQZoneShareItemView;
    private ViewGroup mExtraView;
    private View mCancelView;

    private OnCancelListener mOnCancelListener;

    private ShareModel mShareModel;
    private Activity mActivity;

    public SharePanelView(Context context) {
        this(context, null);
    }

    /**
     * Each cast assumes the share_panel_view layout holds views of these exact types under these
     * ids. The title starts GONE, so a panel with no title shows no empty row.
     */
    public SharePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.share_panel_view, this, true);
        mShareTitle = (TextView) findViewById(R.id.share_title);
        mShareTitle.setVisibility(GONE);
        mCancelView = findViewById(R.id.cancel_view);
        // The cancel view does not hide anything by itself; closing the panel is left entirely to
        // OnCancelListener.
        mCancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnCancelListener)
                    mOnCancelListener.onCancel();
            }
        });
        mWXFriendShareItemView = (WXFriendShareItemView) findViewById(R.id.item_wx_friend);
        mWXCircleShareItemView = (WXCircleShareItemView) findViewById(R.id.item_wx_circle);
        mWeiboShareItemView = (WeiboShareItemView) findViewById(R.id.item_sina_weibo);
        mQQShareItemView = (QQShareItemView) findViewById(R.id.item_qq_friend);
        mQZoneShareItemView = (QZoneShareItemView) findViewById(R.id.item_qq_zone);
        mExtraView = (ViewGroup) findViewById(R.id.item_extra_view);

        mWXFriendShareItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // mActivity and mShareModel are read only when the item is clicked. setShareModel
                // must therefore have been called before any item is clicked.
                ShareManager.instance(mActivity).shareToWXFriends(mActivity, mShareModel);
                // The listener fires after the share has been handed to DummyActivity, so the host
                // closes the panel while the share activity is starting.
                if (null != mOnCancelListener)
                    mOnCancelListener.onCancel();
            }
        });
        mWXCircleShareItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareManager.instance(mActivity).shareToWXCircle(mActivity, mShareModel);
                if (null != mOnCancelListener)
                    mOnCancelListener.onCancel();
            }
        });
        mWeiboShareItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareManager.instance(mActivity).shareToSinaWeibo(mActivity, mShareModel);
                if (null != mOnCancelListener)
                    mOnCancelListener.onCancel();
            }
        });
        mQQShareItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareManager.instance(mActivity).shareToQQ(mActivity, mShareModel);
                if (null != mOnCancelListener)
                    mOnCancelListener.onCancel();
            }
        });
        mQZoneShareItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareManager.instance(mActivity).shareToQZone(mActivity, mShareModel);
                if (null != mOnCancelListener)
                    mOnCancelListener.onCancel();
            }
        });
    }

    /**
     * Only the cancel view is affected; the listener stays registered even when the view is GONE.
     */
    public void setCancelVisible(boolean visible) {
        mCancelView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.mOnCancelListener = onCancelListener;
    }

    public interface OnCancelListener {
        public void onCancel();
    }

    /**
     * A null or empty title hides the view. Any other text shows it.
     */
    public void setShareTitle(CharSequence title) {
        mShareTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        mShareTitle.setText(title);
    }

    /**
     * Only a positive resource id makes the title visible.
     */
    public void setShareTitle(int titleId) {
        mShareTitle.setVisibility(titleId > 0 ? VISIBLE : GONE);
        mShareTitle.setText(titleId);
    }

    public void setShareModel(Activity context, ShareModel model) {
        mActivity = context;
        mShareModel = model;
    }

    /**
     * A null config leaves the items' current visibility unchanged. Otherwise each item reads
     * isDisplayEnable from getChannelConfig, which falls back to a default for channels without an
     * entry.
     */
    public void setShareConfig(ShareConfig shareConfig) {
        if (null != shareConfig) {
            mWXFriendShareItemView.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_WX_FRIEND).isDisplayEnable ? VISIBLE : GONE);
            mWXCircleShareItemView.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_WX_CIRCLE).isDisplayEnable ? VISIBLE : GONE);
            mQQShareItemView.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_QQ_FRIEND).isDisplayEnable ? VISIBLE : GONE);
            mQZoneShareItemView.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_QQ_ZONE).isDisplayEnable ? VISIBLE : GONE);
            mWeiboShareItemView.setVisibility(shareConfig.getChannelConfig(ShareChannel.CHANNEL_SINA_WEIBO).isDisplayEnable ? VISIBLE : GONE);
        }
    }

    /**
     * Each call adds one more child to the same container. The click listener is set on the
     * container, not on the view passed in, and it replaces any listener set earlier.
     */
    public void setExtraView(View view, View.OnClickListener onClickListener) {
        mExtraView.addView(view);
        mExtraView.setOnClickListener(onClickListener);
    }
}
