/*
 * RelativeLayout that inflates the ads_banner_view layout to fill itself. It keeps the slider and
 * close button found in that layout, which the banner controller reads through the two getters.
 */
package com.quavivik.ads.module.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.ads.R;

public class AdsBannerView extends RelativeLayout {
    private AdsSliderLayout sliderLayout;
    private ImageView closeButton;


    public AdsBannerView(Context context) {
        this(context, null);
    }

    public AdsBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the layout's own root size attributes are dropped; the
        // explicit MATCH_PARENT parameters below size it instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ads_banner_view, null);
        addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The casts assume the layout declares the slider as AdsSliderLayout and the close button
        // as ImageView.
        sliderLayout = (AdsSliderLayout) view.findViewById(R.id.slider);
        closeButton = (ImageView) view.findViewById(R.id.iv_banner_close);

    }

    public AdsSliderLayout getSliderLayout() {
        return sliderLayout;
    }

    public ImageView getCloseButton() {
        return closeButton;
    }
}
