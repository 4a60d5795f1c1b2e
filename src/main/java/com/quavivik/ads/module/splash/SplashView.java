/*
 * A full-screen splash ad view that shows the cached ad image, counts down, and reports skips and
 * taps. loadAds parses the cached entity, loads the first effective item's image through a Picasso
 * Target, tracks the show, fires an ad request and starts the countdown. The timer's finish and
 * the skip button both call the listener's onSkip. A tap on the layout, enabled only after the
 * image loads, handles the ad action once. setOptions should come before loadAds, because initData
 * writes the item's splash time into the current options and starts the timer from them.
 */
package com.quavivik.ads.module.splash;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ads.AdsManager;
import com.quavivik.ads.R;
import com.quavivik.ads.api.AdsApi;
import com.quavivik.ads.api.entity.BaseAdsEntity;
import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.ads.api.entity.HJAdsItem;
import com.quavivik.common.util.Logger;
import com.quavivik.framework.api.ApiResultCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.Serializable;
import java.util.List;

/**
 * 功能 开屏广告View
 */
public class SplashView extends RelativeLayout implements View.OnClickListener{


    private String adsId;

    private RelativeLayout splashLayout,logoLayout;

    private ImageView imageView,logoView;

    private TextView timerView;

    private Button jumpButton;


    /**
     * Doubles as the default background color; 0 is fully transparent.
     */
    private static final int NO_VALUE = 0;


    /** 默认显示页面 */
    private int defaultImageRes = -1;

    /** 默认显示页面背景颜色 */
    private int defaultBgColor = NO_VALUE;


    /**
     * Set by initData; the entity is null when no ad is cached, and the item stays null when no
     * effective item is chosen. The trackers and the click handler check for that.
     */
    private HJAdsEntity adsEntity;

    private HJAdsItem adsItem;

    /**
     * Defaults until setOptions replaces it; initData changes timeoutMillis on whichever instance
     * is current.
     */
    private SplashOptions options = new SplashOptions();

    private CountDownTimer timer;

    /**
     * Last value from onTick, not the exact time left; resumeTimer restarts from it.
     */
    private long remainingMillis = 0;

    /**
     * Set only by stopTimer and cleared by resumeTimer; while true, a finishing timer does not
     * call onSkip.
     */
    private boolean timerCancelled;

    /**
     * Kept in a field because Picasso holds a Target only weakly; a local could be collected
     * before the image arrives.
     */
    private Target picassoTarget;
    
    /**
     * Makes the layout tap act once per view; nothing in this class resets it.
     */
    public boolean clickHandled = false;

    /**
     * Passes null attrs, so every color and the default image stay unset.
     */
    public SplashView(Context context) {
        this(context, null);
    }

    /**
     * For these four colors, -1 means unset, and init then keeps the widget's own color.
     */
    private int timerTextColor = -1;
    
    private int timerBgColor = -1;
    
    private int btnBgColor = -1;
    
    private int btnTextColor = -1;
    
    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(attrs != null) {
            // Attributes are read before init, which applies them; the array is recycled once
            // read.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SplashAttrs);
            defaultImageRes = typedArray.getResourceId(R.styleable.SplashAttrs_splashDefault, -1);
            defaultBgColor = typedArray.getColor(R.styleable.SplashAttrs_splashDefaultBgColor, NO_VALUE);
            timerTextColor = typedArray.getColor(R.styleable.SplashAttrs_splashDefaultTimerTextColor, -1);
            timerBgColor = typedArray.getColor(R.styleable.SplashAttrs_splashDefaultTimerBgColor, -1);
            btnBgColor = typedArray.getColor(R.styleable.SplashAttrs_splashDefaultBtnSolidColor, -1);
            btnTextColor = typedArray.getColor(R.styleable.SplashAttrs_splashDefaultBtnTextColor, -1);
            typedArray.recycle();
        }
        init();
    }

    @Deprecated
    public void loadAdsFromActivity(Activity activity, String adsId) {
        loadAds(adsId);
    }

    /**
     * Each call reloads the ad and restarts the countdown.
     */
    public void loadAds(String adsId) {
        this.adsId = adsId;
        initData();
    }

    private void init() {
        // Inflated without a root, so the layout's root layout params are dropped; addView gives
        // it default ones.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.splash_view, null);
        addView(view);
        splashLayout = (RelativeLayout) view.findViewById(R.id.splash_layout);
        logoLayout = (RelativeLayout) view.findViewById(R.id.splash_logo_layout);
        imageView = (ImageView) view.findViewById(R.id.splash_imageview);
        logoView = (ImageView) view.findViewById(R.id.splash_logo);
        timerView = (TextView) view.findViewById(R.id.splash_timerview);
        jumpButton = (Button) view.findViewById(R.id.splash_jump);
        jumpButton.setOnClickListener(this);
        // Hidden until an image loads; initData sets it to GONE before loading.
        jumpButton.setVisibility(View.INVISIBLE);
        
        if(btnTextColor != -1) {
        	jumpButton.setTextColor(btnTextColor);
        }
        
        if(btnBgColor != -1) {
        	jumpButton.setBackgroundColor(btnBgColor);
        }
        
        if(timerTextColor != -1) {
        	timerView.setTextColor(timerTextColor);
        }
        
        if(timerBgColor != -1) {
        	timerView.setBackgroundColor(timerBgColor);
        }
        
        if(defaultImageRes != -1) {
            imageView.setImageResource(defaultImageRes);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        // Always applied, so with no attribute the background is transparent.
        imageView.setBackgroundColor(defaultBgColor);
    }

    private void initData() {
        // The network request and the timer below run even when this is null.
        adsEntity = AdsManager.getInstance().parseEntity(adsId);
        jumpButton.setVisibility(View.GONE);
        if (null != adsEntity) {
            List<HJAdsItem> items = adsEntity.getHJAdsItems();
            if (null != items && items.size() > 0 && AdsManager.getInstance().isEffective(items.get(0))) {
                adsItem = items.get(0);
                // Splash time is in seconds: 5 gives 5000 ms, while 0 keeps the options' timeout,
                // 3000 by default.
                if(adsItem.getSplashTime() != 0) {
                    options.timeoutMillis = adsItem.getSplashTime() * 1000;
                }
                picassoTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        // Type 0 stretches the image over the whole view; any other type fits it
                        // inside, leaving room above the logo bar when that bar is visible.
                        if(adsItem.getSplashType() == 0) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            layoutParams.bottomMargin = 0;
                        } else {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            if (logoLayout.getVisibility() == View.VISIBLE) {
                                layoutParams.bottomMargin = (int)getResources().getDimension(R.dimen.bottom_logo_layout_heigth);
                            } else {
                                layoutParams.bottomMargin = 0;
                            }
                        }
                        imageView.setLayoutParams(layoutParams);
                        // An unparsable fill color throws IllegalArgumentException, which is
                        // logged and leaves the background unchanged.
                        if(!TextUtils.isEmpty(adsItem.getFillColor())) {
                            try {
                                splashLayout.setBackgroundColor(Color.parseColor(adsItem.getFillColor()));
                            } catch (IllegalArgumentException e) {
                                Logger.debug("SplashView", "" + adsItem.getFillColor());
                            }
                        }
                        // Tap handling is attached only here, so taps before the image loads or
                        // after a failed load do nothing.
                        splashLayout.setOnClickListener(SplashView.this);
                        imageView.setImageBitmap(bitmap);
                        jumpButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        // The countdown keeps running, so the listener still gets onSkip at
                        // timeout.
                        jumpButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };

                if(defaultImageRes == -1) {
                    // With no default image, the view keeps its current content until the bitmap
                    // arrives.
                    Picasso.with(getContext()).load(adsItem.getImageUrl()).into(picassoTarget);
                } else {
                    // When a default image exists, it is both the placeholder and the error image.
                    Picasso.with(getContext()).load(adsItem.getImageUrl()).placeholder(defaultImageRes).error(defaultImageRes).into(picassoTarget);
                }

                // Show is tracked when loading starts, not when the bitmap arrives.
                SplashTracker.trackShow(getContext(), adsEntity, adsItem);
            }

        }
        // The callbacks only cast the result and do nothing with it.
        AdsApi.requestAds(adsId, new ApiResultCallback() {
            @Override
            public void onSuccess(Serializable result, int requestId) {
                onSuccess((BaseAdsEntity) result,requestId);
            }

            @Override
            public void onFailure(Serializable errorInfo, int requestId) {
                onFailure((BaseAdsEntity) errorInfo,requestId);
            }

            public void onSuccess(BaseAdsEntity result, int requestId) {
            }

            public void onFailure(BaseAdsEntity errorInfo, int requestId) {

            }
        });

        // Starts whether or not an ad exists; startTimer cancels any earlier timer first.
        startTimer(options.timeoutMillis, options.intervalMillis);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.splash_jump) {
            if(options.listener != null) {
                // Skip calls the listener directly, then cancels without setting timerCancelled;
                // the cancelled timer never reaches onFinish, so onSkip fires once.
                options.listener.onSkip();
            }
            if (null != adsEntity && null != adsItem) {
                SplashTracker.trackSkip(getContext(), adsEntity, adsItem);
            }
            cancelTimer();
        } else if (view.getId() == R.id.splash_layout) {
        	if(!clickHandled) {
        		clickHandled = true;
                if (null != adsEntity && null != adsItem) {
                    SplashTracker.trackClick(getContext(), adsEntity, adsItem);
                }
                // needLogin skips handleAction; the listener is called either way.
                if(!options.needLogin) {
                    AdsManager.getInstance().handleAction(getContext(), adsItem, null);
                }
        	    if (options.listener != null) {
        	        options.listener.onClick(adsItem);
        	    }
        	}
        }
    }

    /**
     * A null argument falls back to fresh defaults.
     */
    public void setOptions(SplashOptions options) {
        this.options = options;
        if(this.options == null) {
            this.options = new SplashOptions();
        }
    }

    public Button getJumpButton() {
        return jumpButton;
    }

    public ImageView getLogoView() {
        return logoView;
    }

    public RelativeLayout getLogoLayout() {
        return logoLayout;
    }

    public RelativeLayout getSplashLayout() {
        return splashLayout;
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * CountDownTimer calls onTick right away and then about every interval. Example: 3000/1000
     * ticks near 3000, 2000 and 1000, and stopping 1500 ms in leaves remainingMillis at 2000.
     */
    private void startTimer(long millisInFuture, long countDownInterval) {
        cancelTimer();
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                Logger.debug("onTick", "" + millisUntilFinished);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if(!timerCancelled) {
                    if(options.listener != null) {
                        options.listener.onSkip();
                    }
                }
            }
        };
        timer.start();
    }

    /**
     * If no tick ever ran, remainingMillis is 0 and the new timer finishes at once, calling
     * onSkip.
     */
    public void resumeTimer() {
        timerCancelled = false;
        startTimer(remainingMillis, options.intervalMillis);
    }

    /**
     * Stops callbacks but leaves timerCancelled unchanged; stopTimer marks a pause that
     * resumeTimer undoes.
     */
    public void cancelTimer() {
        if(timer != null) {
            timer.cancel();
        }
    }

    public void stopTimer() {
        timerCancelled = true;
        cancelTimer();
    }

    /**
     * True after stopTimer until resumeTimer.
     */
    public boolean isStopped() {
        return timerCancelled;
    }

    /**
     * onSkip comes from both the skip button and the timer's finish; onClick comes from the first
     * layout tap.
     */
    public interface SplashListener{
        void onSkip();
        void onClick(HJAdsItem adsItem);
    }

}
