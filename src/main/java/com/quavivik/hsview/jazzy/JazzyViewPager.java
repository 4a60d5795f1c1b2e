package com.quavivik.hsview.jazzy;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager that animates the two pages on either side of a swipe. The adapter registers each page
 * view with setObjectForPosition (and removes it with removeObjectForPosition), so the pager can
 * find the views of the pages being scrolled.
 * <ul>
 * <li>Standard: no effect.</li>
 * <li>Tablet: pages turn about their vertical edge, like a tablet's screens.</li>
 * <li>LessonZoom: the page in the centre is full size; neighbours shrink to the page scale as
 * they move away.</li>
 * </ul>
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, Tablet, LessonZoom
    }

    private static final float TABLET_MAX_ROTATION = 30.0f;

    private final HashMap<Integer, Object> mObjects = new HashMap<>();
    private TransitionEffect mEffect = TransitionEffect.Standard;
    private float mPageScale = 1.0f;

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
    }

    /**
     * Scale of a page one whole page away from the centre, for LessonZoom (0..1).
     */
    public void setPageScale(float scale) {
        mPageScale = scale;
    }

    public void setObjectForPosition(Object object, int position) {
        mObjects.put(position, object);
    }

    public void removeObjectForPosition(int position) {
        mObjects.remove(position);
    }

    public Map<Integer, Object> getChildViewMap() {
        return mObjects;
    }

    public View findViewFromObject(int position) {
        Object object = mObjects.get(position);
        if (object == null || getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getAdapter().isViewFromObject(child, object)) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        View left = findViewFromObject(position);
        View right = findViewFromObject(position + 1);
        switch (mEffect) {
            case Tablet:
                animateTablet(left, right, offset);
                break;
            case LessonZoom:
                animateZoom(left, right, offset);
                break;
            default:
                break;
        }
        super.onPageScrolled(position, offset, offsetPixels);
    }

    private void animateTablet(View left, View right, float offset) {
        if (left != null) {
            left.setPivotX(left.getMeasuredWidth());
            left.setPivotY(left.getMeasuredHeight() * 0.5f);
            left.setRotationY(TABLET_MAX_ROTATION * offset);
        }
        if (right != null) {
            right.setPivotX(0);
            right.setPivotY(right.getMeasuredHeight() * 0.5f);
            right.setRotationY(-TABLET_MAX_ROTATION * (1 - offset));
        }
    }

    private void animateZoom(View left, View right, float offset) {
        if (left != null) {
            float scale = 1 - (1 - mPageScale) * offset;
            left.setScaleX(scale);
            left.setScaleY(scale);
        }
        if (right != null) {
            float scale = mPageScale + (1 - mPageScale) * offset;
            right.setScaleX(scale);
            right.setScaleY(scale);
        }
    }
}
