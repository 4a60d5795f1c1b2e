/*
 * TextSliderView whose getView makes the third child of the library's slide view invisible each
 * time the view is fetched, leaving the image shown.
 */
package com.quavivik.ads.module.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.SliderTypes.TextSliderView;

/**
 * @description : 隐藏底部文字栏的 Banner 图片
 */
public class AdsSliderView extends TextSliderView {

    public AdsSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ViewGroup v = (ViewGroup) super.getView();
        // INVISIBLE hides the bar but still reserves its space in the layout.
        v.getChildAt(2).setVisibility(View.INVISIBLE); // 隐藏底部文字栏
        return v;
    }
}
