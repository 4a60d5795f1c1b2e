/*
 * Small static helpers over Android views: typed lookups by id, a view's rectangle on screen,
 * measuring a view before layout, sizing a ListView to its items, and moving one view onto
 * another's screen position. getViewRect is what alignView works from. measureView and
 * fitListViewHeight only measure and set layout params, so their effect shows after the next
 * layout pass.
 */
package com.quavivik.hsutils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * View查找、测量与位置工具
 */
public class ViewUtils {

    public static View findView(View parent, int id) {
        return parent.findViewById(id);
    }

    public static TextView findTextView(View parent, int id) {
        // The cast throws ClassCastException if the id belongs to a view of another type; an id
        // that is not found gives null.
        return (TextView) parent.findViewById(id);
    }

    public static ImageView findImageView(View parent, int id) {
        return (ImageView) parent.findViewById(id);
    }

    /**
     * 控件在屏幕上的矩形区域
     */
    public static Rect getViewRect(View view) {
        Rect rect = new Rect();
        getViewRect(rect, view);
        return rect;
    }

    public static void getViewRect(Rect outRect, View view) {
        int[] location = new int[2];
        // getLocationOnScreen counts the translations of the view and its parents, so the rect is
        // where the view is drawn now; width and height are 0 before the first layout.
        view.getLocationOnScreen(location);
        outRect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void setTranslationY(View view, float translationY) {
        view.setTranslationY(translationY);
    }

    /**
     * 未显示的控件先按内容测量, 之后可读取getMeasuredWidth/Height
     */
    public static void measureView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Only a positive fixed size is measured EXACTLY; MATCH_PARENT and WRAP_CONTENT are
        // negative, so they stay UNSPECIFIED and the view takes its content size.
        if (params != null && params.width > 0) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY);
        }
        if (params != null && params.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
        }
        view.measure(widthSpec, heightSpec);
    }

    /**
     * ListView的高度设为全部条目的高度之和, 不超过maxHeight; withDivider为true时计入分割线
     */
    public static void fitListViewHeight(ListView listView, int maxHeight, boolean withDivider) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
        // Each item is built fresh from the adapter, with no convert view, and measured with no
        // bounds, so the sum is each item's natural height: padding 8+8 and three items of 40 give
        // 136.
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        // n items have n-1 dividers, so three items with a 2 px divider add 4, making 140 in the
        // example; maxHeight then caps the result.
        if (withDivider && adapter.getCount() > 1) {
            totalHeight += listView.getDividerHeight() * (adapter.getCount() - 1);
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        params.height = Math.min(totalHeight, maxHeight);
        listView.setLayoutParams(params);
    }

    /**
     * 把view平移到与target在屏幕上同一位置
     */
    public static void alignView(View view, View target) {
        Rect viewRect = getViewRect(view);
        Rect targetRect = getViewRect(target);
        // Adds the screen-space gap to the current translation: view left 100, target left 160 and
        // translationX 10 give 70. Both views must already be laid out.
        view.setTranslationX(view.getTranslationX() + targetRect.left - viewRect.left);
        view.setTranslationY(view.getTranslationY() + targetRect.top - viewRect.top);
    }
}
