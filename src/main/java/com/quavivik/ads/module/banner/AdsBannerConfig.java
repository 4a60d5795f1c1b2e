/*
 * Banner options layered on AdsOpenOptions: an auto-cycle interval in milliseconds (default 3000)
 * and an image scale type (default Fit).
 */
package com.quavivik.ads.module.banner;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.quavivik.ads.AdsOpenOptions;

public class AdsBannerConfig extends AdsOpenOptions {
    public int sliderDurationMs = 3000;
    public BaseSliderView.ScaleType scaleType = BaseSliderView.ScaleType.Fit;
}
