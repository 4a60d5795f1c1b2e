/*
 * Shows a one-time interstitial ad page for an ad ID and records its show, click and close events.
 * The static init call reads the cached ad entity. When the first item is effective, its shown
 * flag is unset, its app has no launcher activity and the optional condition agrees, init marks
 * the ID as shown and starts this activity with the ID as an extra. init also fires an ad request
 * on every call, and when nothing was cached, that request prefetches images. onCreate goes
 * through PermissionManager's around advice, which reaches onCreateBody via
 * InnerPageCreateClosure; the body loads the first item's image and wires the close and content
 * taps.
 */
package com.quavivik.ads.module.innerpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ImageView;

import com.quavivik.ads.AdsManager;
import com.quavivik.ads.AdsUtils;
import com.quavivik.ads.R;
import com.quavivik.ads.api.AdsApi;
import com.quavivik.ads.api.entity.BaseAdsEntity;
import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.ads.api.entity.HJAdsItem;
import com.quavivik.aop.permission.PermissionManager;
import com.quavivik.common.util.KeyUtils;
import com.quavivik.framework.api.ApiResultCallback;
import com.quavivik.common.preference.PreferenceHelper;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Meant to be started by init: onCreateBody finishes the page when the ADS_ID extra is missing or
 * empty.
 */
public class InnerPageActivity extends Activity {

    private String mAdsID;
    private Context mContext;

    /**
     * Intent extra key for the ad ID; init writes it and onCreateBody reads it.
     */
    public static final String ADS_ID = "adsID";
    private ImageView mIvClose;
    private ImageView mIvContent;
    /**
     * Static, so the options from the latest init call are shared by every instance; the content
     * tap passes them to handleAction.
     */
    private static InnerPageOptions mInnerPageOptions;
    private HJAdsEntity mHJAdsEntity;
    private HJAdsItem mHJAdsItem;

    /**
     * Built once in the static block; each onCreate call wraps it in a fresh join point.
     */
    private static JoinPoint.StaticPart joinPointOnCreate = null;

    static {
        initJoinPoints();

    }



    private static void initJoinPoints() {
        Factory factory = new Factory("InnerPageActivity.java", InnerPageActivity.class);
        joinPointOnCreate = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate",
                "com.quavivik.ads.module.innerpage.InnerPageActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 51);
    }

    /**
     * Lets the static onCreateBody reach Activity.onCreate, which must run first, since a super
     * call is only possible from an instance method.
     */
    private void superOnCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(joinPointOnCreate, this, this, savedInstanceState);
            // Order must match InnerPageCreateClosure.run, which unpacks activity, bundle and join
            // point at indexes 0, 1 and 2.
            Object[] args = {
                    InnerPageActivity.this,
                    savedInstanceState,
                    joinPoint
            };
            // The real setup lives in onCreateBody and runs only when the advice invokes this
            // closure.
            PermissionManager.aspectOf().aroundOnCreate(
                    new InnerPageCreateClosure(args)
                            .linkClosureAndJoinPoint(
                                    69648
                            )
            );
        } catch (Throwable throwable) {
            // Any throwable from the advice, checked or not, propagates as is rather than wrapped.
            throw rethrow(throwable);
        }
    }

    static final void onCreateBody(InnerPageActivity activity, Bundle savedInstanceState, JoinPoint joinPoint){
        activity.superOnCreate(savedInstanceState);
        // requestWindowFeature must precede setContentView, or Android throws an
        // AndroidRuntimeException.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.setContentView(R.layout.innerpage_view);
        activity.mContext = activity;
        activity.mAdsID = activity.getIntent().getStringExtra(ADS_ID);
        // finish only schedules the close; execution continues through the view lookups and
        // setupViews regardless.
        if(TextUtils.isEmpty(activity.mAdsID)){
            activity.finish();
        }
        activity.mIvContent = (ImageView) activity.findViewById(R.id.ad_big_bg);
        activity.mIvClose = (ImageView) activity.findViewById(R.id.ad_cancel);

        activity.setupViews();
    }

    static Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    /**
     * Uses only the first item of the cached entity; a missing entity or an empty item list closes
     * the page. Show is tracked once, after both tap listeners are set.
     */
    private void setupViews() {

        mHJAdsEntity = AdsManager.getInstance().parseEntity(mAdsID);
        if (null == mHJAdsEntity) {
            finish();
        } else {
            List<HJAdsItem> items = mHJAdsEntity.getHJAdsItems();
            if (null != items && items.size() != 0) {

                mHJAdsItem = items.get(0);
                // Loads asynchronously; the page appears before the image arrives.
                Picasso.with(mContext).load(mHJAdsItem.getImageUrl()).into(mIvContent);
                mIvClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes first and tracks afterwards; mContext is this activity.
                        InnerPageActivity.this.finish();
                        if(null != mHJAdsEntity && null!= mHJAdsItem){
                            InnerPageTracker.trackCancel(mContext,mHJAdsEntity,mHJAdsItem);
                        }
                    }
                });
                mIvContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Runs the item's action with the static options from the last init call;
                        // the page stays open.
                        AdsManager.getInstance().handleAction(mContext,mHJAdsItem,mInnerPageOptions);
                        if(null != mHJAdsEntity && null!= mHJAdsItem){
                            InnerPageTracker.trackClick(mContext,mHJAdsEntity,mHJAdsItem);
                        }
                    }
                });
                if(null != mHJAdsEntity && null!= mHJAdsItem){
                    InnerPageTracker.trackShow(mContext,mHJAdsEntity,mHJAdsItem);
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Preconditions: context must be an Activity, since it is cast for the transition, and options
     * must be non-null once an item qualifies, since its condition field is read. A null condition
     * means show.
     */
    public static void init(final Context context, final String adsID, InnerPageOptions options) {
        mInnerPageOptions = options;
        HJAdsEntity entity = AdsManager.getInstance().parseEntity(adsID);
        ApiResultCallback resultCallback = null;
        if (null != entity) {
            // The shown flag key is adsID plus KeyUtils.keySuffix(""); once it is true, every
            // later init for that ID skips the page.
            List<HJAdsItem> hjAdsItems = entity.getHJAdsItems();
            //只展示一次
            if (null != hjAdsItems && hjAdsItems.size() > 0 && AdsManager.getInstance().isEffective(hjAdsItems.get(0)) && !PreferenceHelper.getInstance().getBoolean(adsID + KeyUtils.keySuffix(""), false) &&

                    !AdsUtils.hasLauncherActivity(context,hjAdsItems.get(0).getAppIdentifier())) {
                // The condition is consulted only after every cached check passes.
                if(mInnerPageOptions.condition == null || mInnerPageOptions.condition.shouldShow()){
                    // The flag is written before startActivity, so a repeated init during the
                    // launch cannot open a second page.
                    PreferenceHelper.getInstance().putBoolean(adsID + KeyUtils.keySuffix(""), true);
                    Intent intent1 = new Intent();
                    intent1.setClass(context, InnerPageActivity.class);
                    intent1.putExtra(ADS_ID, adsID);
                    // overridePendingTransition right after startActivity applies the fade to this
                    // launch; a non-Activity context fails the cast.
                    context.startActivity(intent1);
                    ((Activity)context).overridePendingTransition(R.anim.ad_fade_in, android.R.anim.fade_out );
                }
            }
        } else {


            // Created only when nothing is cached; on success it prefetches the first image of
            // each effective entity into Picasso's cache without displaying it.
            resultCallback = new ApiResultCallback() {
                @Override
                public void onSuccess(Serializable result, int requestId) {
                    // Delegates to the BaseAdsEntity overload; a result of another type throws
                    // ClassCastException.
                    onSuccess((BaseAdsEntity) result,requestId);
                }

                @Override
                public void onFailure(Serializable errorInfo, int requestId) {
                    onFailure((BaseAdsEntity) errorInfo,requestId);
                }

                public void onSuccess(BaseAdsEntity result, int requestId) {
                    // Assumes a non-null list; only each entity's first item is checked.
                    List<HJAdsEntity> entities = result.getHJAdsEntitys();
                    for (HJAdsEntity e : entities) {
                        List<HJAdsItem> hjAdsItems = e.getHJAdsItems();
                        if (null != hjAdsItems &&hjAdsItems.size() > 0 && AdsManager.getInstance().isEffective(hjAdsItems.get(0))) {
                            Picasso.with(context).load(e.getHJAdsItems().get(0).getImageUrl()).fetch();
                        }
                    }
                }

                public void onFailure(BaseAdsEntity errorInfo, int requestId) {

                }
            };

        }
        // Runs on every call; with a cached entity the callback is null, so the response is not
        // handled here.
        AdsApi.requestAds(adsID, resultCallback);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming an outside ACTION_DOWN keeps Activity.onTouchEvent from closing the window on
        // an outside touch; all other events go to the base class.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && isOutOfBounds(this, event)) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Coordinates are window-relative, so negatives lie left of or above it. Example: decor width
     * 1080 and slop 16 make x = 1100 outside (above 1096) and x = -10 inside (not below -16).
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable passes unchanged; the RuntimeException return
        // type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Optional gate for init: a false result suppresses the page and leaves the shown flag unset.
     */
    public interface ShowCondition{
        boolean shouldShow();
    }


}
