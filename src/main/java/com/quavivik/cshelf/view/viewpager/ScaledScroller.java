package com.quavivik.cshelf.view.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 实现控制 swipe speed 的效果
 * <ul>
 * <li>{@link ScaledScroller#setScaleFactor(double)} 通过设置这个值来控制 swipe speed</li>
 * </ul>
 */
public class ScaledScroller extends Scroller {

    /**
     * 默认的 scale
     * <p>
     * This is a time scale.
     * <ul>
     * <li>0 &lt;= scale &lt;= +∞ ; 其中，scale = 0 说明就是不滚动</li>
     * <li>0 &lt;= scale &lt; 1.0 ; 说明滚动时间加快【越滑越快】</li>
     * <li>1.0 &lt; scale &lt;= +∞ ; 说明滚动时间在增加【越滑越慢】</li>
     * </ul>
     */
    private double scaleFactor = 1;

    public ScaledScroller(Context context) {
        super(context);
    }

    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * Multiplies every scroll duration, e.g. 2.0 turns a 600 ms scroll into 1200 ms.
     */
    public void setScaleFactor(double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    /**
     * The cast truncates: 255 ms at 0.5 gives 127 ms, and any result under 1 ms becomes 0.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Ignore received duration, use scaled duration instead
        // 使用缩放后的滚动时间来进行滚动,就达到了控制 swipe speed 的效果
        super.startScroll(startX, startY, dx, dy, (int) (duration * scaleFactor));
    }
}
