/*
 * Shows a single ad icon with an optional red dot, sized from XML attributes, and wires it to the
 * first item of a remote ad response. loadAd requests ads; on success that item supplies the image
 * (via Picasso, or the config bitmap when showBulb is off), the click action and the red-dot
 * state. The red dot appears only when the item's action URL differs from the one saved under
 * ACTION_URL_KEY, and a click saves it, so each new URL is flagged until clicked. setConfig must
 * come before loadAd, since loadAd and its callback read the config then.
 */
package com.quavivik.ads.module.bulb;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.ads.AdsManager;
import com.quavivik.ads.R;
import com.quavivik.ads.api.AdsApi;
import com.quavivik.ads.api.entity.BaseAdsEntity;
import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.ads.api.entity.HJAdsItem;
import com.quavivik.common.util.Logger;
import com.quavivik.framework.api.ApiResultCallback;
import com.quavivik.common.preference.PreferenceHelper;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;

/**
 * 小蘑菇小图标自定义view
 */
public class SmallBulbView extends RelativeLayout {
	private static final String TAG = "SmallBulbView";
	/**
	 * Preference key holding the action URL of the last clicked item.
	 */
	public static final String ACTION_URL_KEY = "com.quavivik.ads.view.bulb.actionurl";
	private ImageView giftImage;
	private ImageView redPoint;
	private int bulbWidth;
	private int bulbHeight;
	private int redPointWidth;
	private int redPointHeight;
	private int redPointMarginLeft;
	private int redPointMarginRight;
	private int redPointMarginTop;
	private int redPointMarginBottom;
	private RelativeLayout bulbLayout;
	private Context context;
	private BulbConfig config = new BulbConfig();

	/**
	 * Receives the delayed message from a successful load and plays a 900 ms bounce on
	 * translationY from -40 px back to rest with smaller rebounds; any exception is swallowed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Skips the animation if the view is gone or its Activity is finishing.
				if (giftImage == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
					return;
				}
				ObjectAnimator.ofFloat(giftImage, "translationY", -40F, 0F, -25F, -25F, 0, 0, -10F, -5F, 0F).setDuration(900).start();
			} catch (Exception e) {
			}
		}
	};

	public SmallBulbView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		if (attrs != null) {
			TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.SmallBulbAttrs);
			// Missing attributes use raw pixel defaults such as 88 for the icon; when attrs is
			// null every size and margin stays 0.
			bulbHeight = array.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_height, 88);
			bulbWidth = array.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_width, 88);
			redPointHeight = array.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_red_point_height, 10);
			redPointWidth = array.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_red_point_width, 10);
			redPointMarginLeft = array.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_red_point_margin_left, 0);
			redPointMarginTop = array.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_red_point_margin_top, 20);
			redPointMarginRight = array.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_red_point_margin_right, 20);
			redPointMarginBottom = array.getDimensionPixelSize(R.styleable.SmallBulbAttrs_smallbulb_red_point_margin_bottom, 0);
			array.recycle();
		}
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this view; the inner layout found here later receives the click listener.
		bulbLayout = (RelativeLayout) inflater.inflate(R.layout.view_small_bulbs, this).findViewById(R.id.small_bulb_layout);

		giftImage = (ImageView) findViewById(R.id.activity_gift);
		redPoint = (ImageView) findViewById(R.id.read_point);
		giftImage.getLayoutParams().height = bulbHeight;
		giftImage.getLayoutParams().width = bulbWidth;
		RelativeLayout.LayoutParams redPointlayoutParams = (RelativeLayout.LayoutParams) redPoint.getLayoutParams();
		redPointlayoutParams.height = redPointHeight;
		redPointlayoutParams.width = redPointWidth;
		redPointlayoutParams.setMargins(redPointMarginLeft, redPointMarginTop, redPointMarginRight, redPointMarginBottom);
		redPoint.requestLayout();
		giftImage.requestLayout();

		// Hidden until a response shows a new action URL.
		setRedPointVisible(false);
	}


	public void setRedPointVisible(boolean visible) {
		// Both config.showRedPoint and visible must be true; with showRedPoint false the dot stays
		// hidden whatever is passed.
		redPoint.setVisibility(config.showRedPoint && visible ? VISIBLE : GONE);
	}


	public void loadAd(String url, final Activity activity) {
		// Red-dot image is taken from the config as it is at call time.
		if (config.redPointBitmap != null) {
			redPoint.setImageBitmap(config.redPointBitmap);
		}
		AdsApi.requestAds(url, new ApiResultCallback() {
			@Override
			public void onSuccess(Serializable serializable, int responseCode) {
				handleEntity((BaseAdsEntity) serializable, responseCode);
			}

			@Override
			public void onFailure(Serializable serializable, int responseCode) {
				// Failures do nothing; the view keeps its current image and click listener.
				handleEmpty((BaseAdsEntity) serializable, responseCode);
			}

			public void handleEmpty(BaseAdsEntity entity, int responseCode) {

			}

			public void handleEntity(BaseAdsEntity entity, int responseCode) {
				//refresh the image and listener
				List<HJAdsEntity> hjAdsEntityList = entity.getHJAdsEntitys();
				// Only the first entity's first item is used; empty or null lists leave the view
				// unchanged.
				if (hjAdsEntityList != null && hjAdsEntityList
						.size() > 0) {
					List<HJAdsItem> hjAdsItemList = hjAdsEntityList.get(0).getHJAdsItems();
					if (hjAdsItemList != null && hjAdsItemList.size() > 0) {
						final HJAdsItem item = hjAdsItemList.get(0);
						if (config.showBulb) {
							String gitUrl = item.getImageUrl();
							if (!TextUtils.isEmpty(gitUrl)) {
								if (config.bulbBitmap != null) {
									// The config bitmap is shown as placeholder until the remote
									// image loads.
									Picasso.with(activity).load(gitUrl).placeholder(new BitmapDrawable(config.bulbBitmap)).into(giftImage);
								} else {
									Picasso.with(activity).load(gitUrl).into(giftImage);
								}
								// The red dot is updated only on this path; when showBulb is off
								// or the image URL is empty it keeps its previous state.
								setRedPointVisible(isNewActionUrl(item.getActionUrl()));
							}
						} else {
							if (config.bulbBitmap != null) {
								giftImage.setImageBitmap(config.bulbBitmap);
							}
						}

						if (config.animateBulb) {
							// The bounce starts 500 ms after the response is handled.
							handler.sendEmptyMessageDelayed(0, 500);
						}
						// The listener captures this item; each later successful load replaces it.
						bulbLayout.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Logger.log(TAG, "u have clicked small bulb");
								AdsManager.getInstance().handleAction(activity, item, config);
								BulbClickTracker.reportClick(context, item.getActionUrl());

								setRedPointVisible(false);
								// Saving the URL makes isNewActionUrl false for it on later loads.
								PreferenceHelper.getInstance().putString(ACTION_URL_KEY, item.getActionUrl());
								if (config.clickCallback != null) {
									config.clickCallback.onClick();
								}
							}
						});
					}
				}
			}
		});
	}

	private boolean isNewActionUrl(String actionUrl) {
		if (TextUtils.isEmpty(actionUrl)) {
			return false;
		}
		// Compares with the URL saved on the last click; e.g. after clicking an item with URL u, a
		// later response with u hides the dot while a different URL shows it.
		return !TextUtils.equals(PreferenceHelper.getInstance().getString(ACTION_URL_KEY, ""), actionUrl);
	}

	public interface OnBulbClickListener{
		public void onClick();
	}

	public void setConfig(BulbConfig config) {
		// Replaces the whole config object, including the default one created with the view.
		this.config = config;
	}
}
