/*
 * Supplies CircleAudioPanel with the look used on home cards: the home play and stop drawables and
 * a white progress ring on a gray track. The layout, play button, progress bar and play animation
 * ids are all returned as 0.
 */
package com.quavivik.normandy.app.home;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.quavivik.hssubtask.view.CircleAudioPanel;
import com.quavivik.normandy.R;

/**
 * 首页卡片的音频控制类
 */

public class HomeCardAudioPanel extends CircleAudioPanel {

    private static final String TAG = "HomeCardAudioPanel";

    public HomeCardAudioPanel(Context context, AttributeSet attrs) {
        // Delegates with defStyle 0, so inflation from XML applies no default style attribute.
        this(context, attrs, 0);
    }

    public HomeCardAudioPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getDefaultLayoutResId() {
        // 0 is never a valid Android resource id, so each 0 returned here names no resource, and
        // the base class decides how to handle that.
        return 0;
    }

    @Override
    protected int getDefaultPlayButtonId() {
        return 0;
    }

    @Override
    protected int getDefaultRoundProgressBarId() {
        return 0;
    }

    @Override
    protected int getDefaultPlayIconRes() {
        return R.drawable.icon_home_play;
    }

    @Override
    protected int getPlayAnimationRes() {
        return 0;
    }

    @Override
    protected int getDefaultPauseIconRes() {
        return R.drawable.icon_home_stop;
    }

    @Override
    protected int getDefaultProgressColor() {
        return Color.WHITE;
    }

    @Override
    protected int getDefaultProgressBackgroundColor() {
        return Color.GRAY;
    }

}
