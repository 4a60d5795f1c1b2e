/*
 * Plays an end-of-exercise effect on a RecyclerView. scrollToLastItem smooth-scrolls to the last
 * item, then 280 ms later takes the last two visible children and animates the container view's
 * top margin and height from the earlier child's rect to the last child's. The adapter's result
 * state is 1 while scrolling, 2 while the highlight is being set up, and back to 0 when the
 * animation ends or no highlight can be shown. The two animators share animatedOffset: the height
 * animator writes it and the top animator reads it when it applies the layout params.
 */
package com.quavivik.content.exerciselistener;

import com.badoo.mobile.util.WeakHandler;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavivik.common.util.Logger;
import com.quavivik.hsutils.ViewUtils;

public class ScrollHighlighter {
    public static final int ANIMATION_DURATION = 500;

    private Context context;
    private RecyclerView recyclerView;
    private ExerciseListeningAdapter adapter;
    private View container;

    private ValueAnimator topAnimator;
    private ValueAnimator heightAnimator;

    /**
     * Holds the delayed runnable that runs after the scroll.
     */
    private WeakHandler scrollTracker = new WeakHandler();

    /**
     * Current height change, reset to 0 before each animation.
     */
    private int animatedOffset = 0;

    public ScrollHighlighter(Context context, RecyclerView recyclerView, ExerciseListeningAdapter adapter, View container) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.container = container;
    }

    public void scrollToLastItem() {
        adapter.setResultState(1);
        // 先滚动到最后item
        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
        // 滚动结束后才处理
        scrollTracker.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Drops any other pending run, so when scrollToLastItem is called twice quickly
                // only the first queued run executes.
                scrollTracker.removeCallbacksAndMessages(null);
                adapter.setResultState(2);
                highlightLastVisible();
            }
        }, 280);
    }

    /**
     * Child index of the last visible item, treating child 0 as the first visible item; e.g.
     * visible positions 10 to 14 give 4, so the highlight moves from child 3 to child 4.
     */
    private void highlightLastVisible() {
        // 最后一个可见项在子View中的下标
        int lastPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition()
                - ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        // 0 means there is no earlier child to start from, which is also what an empty list gives
        // (-1 minus -1), so the state is reset with no animation.
        if (lastPos - 1 < 0) {
            // 最后一个位置小于index==0，无需高亮
            Logger.error(lastPos + ", ");
            adapter.setResultState(0);
        } else {
            // lastView is the child before the last visible one and becomes the start rect;
            // topView is the last visible child and becomes the target.
            View lastView = recyclerView.getChildAt(lastPos - 1);
            View topView = recyclerView.getChildAt(lastPos);
            if (lastView != null && topView != null) {
                Rect fromRect = new Rect();
                Rect toRect = new Rect();
                ViewUtils.getViewRect(fromRect, lastView);
                ViewUtils.getViewRect(toRect, topView);

                // 高亮框从上一项移动到最后一项
                animateRect(fromRect, toRect);
                Logger.debug(String.format("lastPos=%s, preRect=%s, lastRect=%s", lastPos, fromRect, toRect));
                Logger.debug(String.format("getTop()=%s, getHeight()=%s, getMeasureHeight()=%s",
                        recyclerView.getTop(), recyclerView.getHeight(), recyclerView.getMeasuredHeight()));
            } else {
                // A missing child skips the animation but still resets the state.
                Logger.error(lastPos + ", " + lastView + ", " + topView);
                adapter.setResultState(0);
            }
        }
    }

    /**
     * Cancelling a running animator also fires its end listeners, so a cancelled top animation
     * hides the container and resets the state before the new one starts.
     */
    private void animateRect(final Rect fromRect, Rect toRect) {
        if (heightAnimator != null && heightAnimator.isRunning()) {
            heightAnimator.cancel();
        }
        if (topAnimator != null && topAnimator.isRunning()) {
            topAnimator.cancel();
        }
        // The container must sit in a RelativeLayout for this cast to succeed.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();

        Logger.debug(String.format("from=%s, to=%s", fromRect.top, toRect.top));

        animatedOffset = 0;

        // Runs from 0 to the height difference, e.g. a 100 px start and a 160 px target give 0 to
        // 60.
        heightAnimator = ObjectAnimator.ofInt(0, toRect.height() - fromRect.height());
        heightAnimator.setDuration(ANIMATION_DURATION);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                animatedOffset = value;
            }
        });

        topAnimator = ObjectAnimator.ofInt(fromRect.top, toRect.top);
        topAnimator.setDuration(ANIMATION_DURATION);
        topAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // Height is the start height plus the latest offset, e.g. 100 + 30 = 130 halfway
                // through the example above, so height and top move in step over the same 500 ms.
                layoutParams.height = fromRect.height() + animatedOffset;
                layoutParams.topMargin = value;
                container.setLayoutParams(layoutParams);
            }
        });

        // The box is shown only while it moves, and the state returns to 0 afterwards.
        topAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                container.setVisibility(View.INVISIBLE);
                adapter.setResultState(0);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                container.setVisibility(View.VISIBLE);
            }
        });
        heightAnimator.start();
        topAnimator.start();
    }
}
