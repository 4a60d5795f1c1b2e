/*
 * Drives one ad banner: show reads the cached ad entity for an id and keeps only the items
 * AdsManager reports as effective. It creates one slider per kept item, configures cycling and
 * indicators, then shows or hides the banner. Finally it requests fresh data with no callback, so
 * the fetched result only refreshes the cache and never changes the sliders already built. Slider
 * positions line up with adsItems, which page-selection and close-button tracking read by index. A
 * click reads its item back from the slider's Bundle and passes it, with the config given to show,
 * to AdsManager.
 */
package com.quavivik.ads.module.banner;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.quavivik.ads.AdsManager;
import com.quavivik.ads.api.AdsApi;
import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.ads.api.entity.HJAdsItem;
import com.quavivik.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * @description : 广告轮播图业务处理类
 * */
public class AdsBannerController implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    private AdsSliderLayout sliderLayout;
    private String adsId;
    private Context context;
    /**
     * The config given to show is used only when handling clicks; slider duration and scale type
     * come from defaultConfig.
     */
    private AdsBannerConfig config;
    private AdsBannerConfig defaultConfig;
    private static final String BUNDLE_KEY_ITEM = "bundle_key_slider_view_hjadsitem";
    private HJAdsEntity adsEntity;
    /**
     * Filled in the same order as sliders are added, so slider position n corresponds to
     * adsItems.get(n).
     */
    private List<HJAdsItem> adsItems;
    private AdsBannerView bannerView;
    private ImageView closeImageView;


    public AdsBannerController() {
        defaultConfig = new AdsBannerConfig();
        adsItems = new ArrayList<>();
    }

    public void show(AdsBannerView bannerView, Context context, String adsId, AdsBannerConfig config) {
        // Only the view, context and id are required; config may be null and is passed on to
        // handleAction as given.
        if (bannerView == null || context == null || adsId == null) {
            throw new NullPointerException("adsSliderLayout, context and adsID all must not null");
        }
        this.bannerView = bannerView;
        this.sliderLayout = bannerView.getSliderLayout();
        this.closeImageView = bannerView.getCloseButton();
        this.context = context;
        this.adsId = adsId;
        this.config = config;

        List<TextSliderView> hjAdsSliderViews = new ArrayList<>();

        adsEntity = AdsManager.getInstance().parseEntity(adsId);
        // If nothing is cached for this id, parseEntity's null leaves the item list null, and the
        // banner ends up hidden with no slides.
        List<HJAdsItem> itemList = adsEntity != null ? adsEntity.getHJAdsItems() : null;
        if (itemList != null) {
            for (HJAdsItem hjAdsItem : itemList) {
                // Skipped items go into neither list, which keeps slider positions and adsItems
                // indices aligned.
                if (!AdsManager.getInstance().isEffective(hjAdsItem)) continue;
                TextSliderView sliderView = createSliderView(hjAdsItem, context);
                hjAdsSliderViews.add(sliderView);
                adsItems.add(hjAdsItem);
            }
        }

        sliderLayout.setSliderCount(hjAdsSliderViews.size());
        for (TextSliderView sliderView : hjAdsSliderViews) {
            sliderLayout.addSlider(sliderView);
        }

        // SliderLayout
        sliderLayout.setDuration(defaultConfig.sliderDurationMs);
        // With exactly one slide the indicator is hidden and cycling stops; any other count,
        // including zero, starts auto-cycling.
        if (hjAdsSliderViews.size() == 1) {
            Logger.logDefault("hjAdsSliderViews.size()======>" + hjAdsSliderViews.size());
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
            sliderLayout.stopAutoCycle();
        } else {
            sliderLayout.startAutoCycle();
        }

        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
        // EVENT
        if (hjAdsSliderViews.size() > 0) {
            // adsEntity is non-null here, because at least one slide means an entity with items
            // was found.
            if (adsEntity.getAdsType() == HJAdsEntity.ADS_TYPE_BANNER) {
                closeImageView.setVisibility(View.VISIBLE);
                closeImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bannerView.setVisibility(View.GONE);
                        // Reports the item at the slider's current position, then hides the whole
                        // banner view.
                        AdsBannerTracker.trackCancel(AdsBannerController.this.context, adsEntity, adsItems.get(sliderLayout.getCurrentPosition()));
                    }
                });
            }
            bannerView.setVisibility(View.VISIBLE);
        } else {
            bannerView.setVisibility(View.GONE);
        }

        // Registered after the sliders are added, so later page changes report the item at each
        // selected position.
        sliderLayout.addOnPageChangeListener(AdsBannerController.this);
        AdsApi.requestAds(adsId, null);
    }

    /**
     * Each slider shows the item's image with its title as the description, uses the default
     * config's scale type, and sends clicks to this controller. The item itself is stored in the
     * slider's Bundle under BUNDLE_KEY_ITEM.
     */
    private TextSliderView createSliderView(HJAdsItem hjAdsItem, Context context) {
        TextSliderView sliderView = new AdsSliderView(context);
        sliderView
                .description(hjAdsItem.getTitle())
                .image(hjAdsItem.getImageUrl())
                .setScaleType(defaultConfig.scaleType)
                .setOnSliderClickListener(this);
        sliderView.bundle(new Bundle());
        sliderView.getBundle().putSerializable(BUNDLE_KEY_ITEM, hjAdsItem);

        return sliderView;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position indexes adsItems directly, relying on the alignment kept in show.
        AdsBannerTracker.trackShow(context, adsEntity, adsItems.get(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Both calls read the same Bundle entry written by createSliderView.
        AdsManager.getInstance().handleAction(context, (HJAdsItem) slider.getBundle().getSerializable(BUNDLE_KEY_ITEM), config);
        AdsBannerTracker.trackClick(context, adsEntity, (HJAdsItem) slider.getBundle().getSerializable(BUNDLE_KEY_ITEM));
    }


    /**
     * Returns defaultConfig, which setConfig replaces only when given a non-null value.
     */
    public AdsBannerConfig getConfig() {
        return defaultConfig;
    }

    public void setConfig(AdsBannerConfig config) {
        if (config != null) {
            this.defaultConfig = config;
        }
    }

    public AdsSliderLayout getSliderLayout() {
        return sliderLayout;
    }

    public AdsBannerView getBannerView() {
        return bannerView;
    }

    public ImageView getCloseImageView() {
        return closeImageView;
    }
}
