/*
 * Shows a full-screen panel of QQ, QZone, Weibo, WX friend and WX circle share items, all bound to
 * the same ShareModel. start puts the model and an optional ShareConfig into the intent. onCreate
 * goes through PermissionManager.aroundOnCreate, and its closure runs onCreate_aroundBody0, which
 * inflates the layout, reads the extras, fills null text fields with empty strings and binds the
 * items. When a config is present, it hides channels whose display flag is off. The back button,
 * the back key and a right swipe all close the screen with a slide-out animation.
 */
package com.quavivik.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.quavivik.share.model.ShareModel;
import com.quavivik.share.view.QQShareItemView;
import com.quavivik.share.view.QZoneShareItemView;
import com.quavivik.share.view.WXCircleShareItemView;
import com.quavivik.share.view.WXFriendShareItemView;
import com.quavivik.share.view.WeiboShareItemView;
import com.quavivik.social.sdk.SocialSdk;
import com.quavivik.aop.permission.PermissionManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class FullScreenShareActivity extends Activity implements View.OnClickListener {

    /**
     * Extra keys written by start and read in onCreate_aroundBody0; the data extra is required,
     * the config extra is optional.
     */
    public static final String EXTRA_SHARE_DATA = "extra_share_data";
    public static final String EXTRA_SHARE_CONFIG = "extra_share_config";

    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    private WXFriendShareItemView mWXFriendShareItemView;
    private WXCircleShareItemView mWXCircleShareItemView;

    private QQShareItemView mQQShareItemView;
    private QZoneShareItemView mQZoneShareItemView;

    private WeiboShareItemView mWeiboShareItemView;

    private ShareModel mShareModel;
    private ShareConfig mShareConfig;

    /**
     * Every touch reaches this listener through dispatchTouchEvent; only a right swipe acts, by
     * closing the screen.
     */
    private OnSwipeTouchListener onSwipeTouchListener = new OnSwipeTouchListener() {
        @Override
        public void onSwipeLeft() {
            super.onSwipeLeft();
        }

        @Override
        public void onSwipeRight() {
            super.onSwipeRight();
            finishActivity();
        }
    };

    /**
     * requestWindowFeature has to come before setContentView, and the item views are looked up
     * before the extras are read so that bindShareItemView has them.
     */
    static final void onCreate_aroundBody0(FullScreenShareActivity pojo, Bundle savedInstanceState, JoinPoint thisJoinPoint) {
        pojo.superOnCreate(savedInstanceState);
        pojo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pojo.setContentView(R.layout.activity_hjshare);

        SocialSdk.init();

        pojo.mQQShareItemView = (QQShareItemView) pojo.findViewById(R.id.item_qq_friend);
        pojo.mQZoneShareItemView = (QZoneShareItemView) pojo.findViewById(R.id.item_qq_zone);
        pojo.mWeiboShareItemView = (WeiboShareItemView) pojo.findViewById(R.id.item_sina_weibo);
        pojo.mWXFriendShareItemView = (WXFriendShareItemView) pojo.findViewById(R.id.item_wx_friend);
        pojo.mWXCircleShareItemView = (WXCircleShareItemView) pojo.findViewById(R.id.item_wx_circle);

        // A missing model, or an extra that fails to read or cast, closes the screen before
        // anything is bound.
        try {
            pojo.mShareModel = (ShareModel) pojo.getIntent().getSerializableExtra(EXTRA_SHARE_DATA);
            pojo.mShareConfig = (ShareConfig) pojo.getIntent().getSerializableExtra(EXTRA_SHARE_CONFIG);
            if (null == pojo.mShareModel) {
                pojo.finish();
                return;
            }
        } catch (Exception e) {
            pojo.finish();
            return;
        }

        // Null link, description and title are replaced with empty strings on the received model,
        // so the item views always get non-null text.
        if (null == pojo.mShareModel.link) {
            pojo.mShareModel.link = "";
        }

        if (null == pojo.mShareModel.description) {
            pojo.mShareModel.description = "";
        }

        if (null == pojo.mShareModel.shareTitle) {
            pojo.mShareModel.shareTitle = "";
        }

        pojo.findViewById(R.id.hjs_left_back_btn).setOnClickListener(pojo);
        pojo.bindShareItemView();
    }

    /**
     * Builds the static join-point part that describes onCreate; the static initializer runs it at
     * class load.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("FullScreenShareActivity.java", FullScreenShareActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.share.FullScreenShareActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 37);
    }

    /**
     * Lets the static onCreate_aroundBody0 call Activity.onCreate on the instance.
     */
    private void superOnCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * The setup runs only when PermissionManager's around advice runs the closure; any Throwable
     * it raises is rethrown unwrapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            PermissionManager permissionManager = PermissionManager.aspectOf();
            Object[] state = {this, savedInstanceState, joinPoint};
            permissionManager.aroundOnCreate(new FullScreenShareActivity$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private void bindShareItemView() {
        // Without a config, every item keeps the visibility the layout gives it.
        if (null != mShareConfig) {
            mWXFriendShareItemView.setVisibility(mShareConfig.getChannelConfig(ShareChannel.CHANNEL_WX_FRIEND).isDisplayEnable ? View.VISIBLE : View.GONE);
            mWXCircleShareItemView.setVisibility(mShareConfig.getChannelConfig(ShareChannel.CHANNEL_WX_CIRCLE).isDisplayEnable ? View.VISIBLE : View.GONE);

            mQQShareItemView.setVisibility(mShareConfig.getChannelConfig(ShareChannel.CHANNEL_QQ_FRIEND).isDisplayEnable ? View.VISIBLE : View.GONE);
            mQZoneShareItemView.setVisibility(mShareConfig.getChannelConfig(ShareChannel.CHANNEL_QQ_ZONE).isDisplayEnable ? View.VISIBLE : View.GONE);

            mWeiboShareItemView.setVisibility(mShareConfig.getChannelConfig(ShareChannel.CHANNEL_SINA_WEIBO).isDisplayEnable ? View.VISIBLE : View.GONE);
        }

        // Every item gets the model, whether it is hidden or not.
        mWXFriendShareItemView.setShareModel(mShareModel);
        mWXCircleShareItemView.setShareModel(mShareModel);
        mQQShareItemView.setShareModel(mShareModel);
        mQZoneShareItemView.setShareModel(mShareModel);
        mWeiboShareItemView.setShareModel(mShareModel);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the back button is given this listener in onCreate_aroundBody0; any other clicked
        // view just sets the push_left_in transition.
        if (id == R.id.hjs_left_back_btn) {
            finishActivity();
        } else {
            overridePendingTransition(R.anim.push_left_in, R.anim.nothing);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The back key is consumed so the screen closes with finishActivity's animation instead of
        // the default one.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finishActivity();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The swipe detector sees each event first without consuming it, so child views still get
        // the touch.
        onSwipeTouchListener.onTouch(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * The transition is set right after finish so the closing screen slides out with
     * push_right_out.
     */
    private void finishActivity() {
        FullScreenShareActivity.this.finish();
        overridePendingTransition(R.anim.nothing, R.anim.push_right_out);
    }

    /**
     * A null config leaves all channel items shown.
     */
    public static void start(Context context, ShareModel shareModel) {
        start(context, shareModel, null);
    }

    public static void start(Context context, ShareModel shareModel, ShareConfig shareConfig) {

        Intent intent = new Intent(context, FullScreenShareActivity.class);
        intent.putExtra(EXTRA_SHARE_DATA, shareModel);
        intent.putExtra(EXTRA_SHARE_CONFIG, shareConfig);
        context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        ajc$preClinit();
    }
}
