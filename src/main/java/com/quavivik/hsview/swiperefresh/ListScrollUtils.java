/*
 * Converts between dp and px, and estimates how far a ListView, AbsListView or RecyclerView has
 * scrolled from its top, which these views do not report directly. Each estimate combines the
 * first visible child's offset with item heights. The AbsListView and RecyclerView versions
 * remember the height of each row that has been first visible in static tables, so their totals
 * grow more exact once the rows above have been seen. The action bar height is read from the theme
 * once and then cached.
 */
package com.quavivik.hsview.swiperefresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.Dictionary;
import java.util.Hashtable;

public class ListScrollUtils {
    /**
     * 默认3列
     */
    public static final int DEFAULT_COLUMNS = 3;
    /**
     * Scratch value reused by getActionBarSize for its theme lookup.
     */
    private static TypedValue typedValue = new TypedValue();
    /**
     * Zero means not yet resolved, so a theme that resolves to zero is looked up again on every
     * call.
     */
    private static int actionBarSizeCache;

    public static int dpToPx(final Context context, final int dp) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5, cast to 28 px.
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    public static int pxToDp(final Context context, final int px) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // The same rounding in reverse: 28 px at density 2.75 gives 10.18 + 0.5, cast to 10 dp.
        return (int) (px / displayMetrics.density + 0.5f);
    }


    public static int getListScrollY(ListView listView) {
        int scrollY = 0;

        View child = listView.getChildAt(0);
        if (child != null) {
            // 不可见元素数量
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            // 第一个可见元素距离顶部的距离：这里是第一个可见元素距离listView顶部距离负数
            int top = -child.getTop();

            // scrolledY = 顶部不可见元素数量 * 每个元素高 + 第一个可见元素的距离划过的距离 
            scrollY = firstVisiblePosition * child.getHeight() + top;
        }

        // Assumes every row is as tall as the first visible one: position 5, rows of 100 px and a
        // child top of −30 give 5 × 100 + 30 = 530.
        return scrollY;
    }

    /**
     * Row heights keyed by adapter position, shared by every list passed to getAbsListScrollY and
     * never cleared.
     */
    private static Dictionary<Integer, Integer> itemHeights = new Hashtable<>();

    public static int getAbsListScrollY(final AbsListView listView) {
        int scrollY = 0;

        View child = listView.getChildAt(0);
        if (child != null) {
            // 不可见元素数量
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            // 第一个可见元素距离顶部的距离，往上移动为负数，刚展现时是0
            int top = -child.getTop();
            // Records only the height of the row that is first visible right now; rows that never
            // reached the top stay missing.
            itemHeights.put(listView.getFirstVisiblePosition(), child.getHeight());
            // scrolledY = 不可见元素的距离总可 + 第一个可见元素距离顶部的距离
            scrollY = top < 0 ? 0 : top;
            for (int positionIndex = 0; positionIndex < firstVisiblePosition; positionIndex++) {
                // Missing heights add nothing: with rows 0 to 2 known at 100 px, row 3 unknown and
                // a top of 20, position 4 gives 320.
                scrollY = itemHeights.get(positionIndex) != null ? itemHeights.get(positionIndex) + scrollY : scrollY;
            }
        }

        return scrollY;
    }

    /**
     * The layout manager must be a LinearLayoutManager or a subclass such as GridLayoutManager, or
     * the cast throws ClassCastException; columns only changes the height that gets recorded.
     */
    public static int getRecyclerScrollY(final RecyclerView listView, final int columns) {
        int scrollY = 0;

        View child = listView.getChildAt(0);
        if (child != null) {
            // 不可见元素数量
            int firstVisiblePosition = ((LinearLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition();
            // 第一个可见元素距离顶部的距离
            int top = -child.getTop();
            // With several columns each recorded row also gets a share of an 8 dp gap: at density
            // 2 that is 16 px, and 3 columns add 16 / 3 = 5 px by integer division.
            if (columns > 1) {
                itemHeightsWithPadding.put(firstVisiblePosition, child.getHeight() + dpToPx(listView.getContext(), 8) / columns);
            } else {
                itemHeightsWithPadding.put(firstVisiblePosition, child.getHeight());
            }
            scrollY = top < 0 ? 0 : top;
            for (int positionIndex = 0; positionIndex < firstVisiblePosition; positionIndex++) {
                scrollY = itemHeightsWithPadding.get(positionIndex) != null ? itemHeightsWithPadding.get(positionIndex) + scrollY : scrollY;
            }
        }

        return scrollY;
    }

    /**
     * Separate table for getRecyclerScrollY, keyed by adapter position like itemHeights and also
     * never cleared.
     */
    private static Dictionary<Integer, Integer> itemHeightsWithPadding = new Hashtable<>();

    public static int getActionBarSize(final Context context) {
        if (actionBarSizeCache != 0) {
            return actionBarSizeCache;
        } else {
            context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true);
            actionBarSizeCache = TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
            return actionBarSizeCache;
        }
    }
}
