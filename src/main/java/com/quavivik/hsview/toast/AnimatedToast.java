/*
 * Slides a toast view down from above its container's top edge while fading it in, and reports the
 * view's on-screen bounds once it lands. hide, or the timer set by showFor, slides it back out.
 * The constructor adds the view invisibly; a posted runnable then parks it above the container
 * once it has a height and marks layout done, and a show call made before that is stored and
 * replayed. While the toast is shown, a layout listener keeps it as the container's last child.
 * mShown is the shared flag that show, hide and the animation callbacks read to decide whether to
 * report bounds.
 */
package com.quavivik.hsview.toast;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.quavivik.hsutils.DensityUtils;
import com.quavivik.hsutils.ViewUtils;

public class AnimatedToast {
    public interface PositionListener {
        void onBounds(int left, int top, int right, int bottom);
    }

    private PositionListener mListener;
    private ViewGroup mContainer;
    private ToastContent mContent;
    private int mTopOffset = 0;
    /**
     * Set when show arrives before the first positioning runnable has run; that runnable then
     * calls show with the stored listener.
     */
    private boolean mShowPending = false;
    private boolean mLayoutDone = false;
    private boolean mShown = false;
    private boolean mAttached = false;
    private Runnable mHideRunnable;

    public AnimatedToast(ViewGroup container, ToastContent content) {
        mAttached = false;
        mContainer = container;
        mContent = content;
        // Nothing is attached, and isAttached stays false, when the container, the content or its
        // view is null.
        if (container != null && mContent != null && mContent.asView() != null) {
            mAttached = true;

            container.addView(mContent.asView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            ViewUtils.setAlpha(mContent.asView(), 0f);
            // Posted so it runs after layout, when getHeight is real. The offset puts the view's
            // bottom edge mTopOffset above the container top: offset 20 and height 60 give a
            // translation of -80.
            container.postDelayed(new Runnable() {
                @Override
                public void run() {

                    ViewUtils.setTranslationY(mContent.asView(), -mTopOffset - mContent.asView().getHeight());
                    mLayoutDone = true;

                    if (mShowPending) {
                        show(mListener);
                    }
                }
            }, 1);

            ViewTreeObserver vto = container.getViewTreeObserver();
            // Children added to the container later would draw over the toast, so each layout pass
            // while it is shown moves it back to the last child slot; a hidden toast leaves the
            // children alone, so an older toast on the same container does not fight a newer one.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mShown) {
                        keepOnTop();
                    }
                }
            });
        }
    }

    public AnimatedToast(Context ctx) {
        // ctx must be an Activity; the toast goes into its content view.
        this((ViewGroup) ((Activity) ctx).getWindow().getDecorView().findViewById(android.R.id.content), new ToastView(ctx));
    }

    public AnimatedToast(Context ctx, int rootResId) {
        this((ViewGroup) ((Activity) ctx).findViewById(rootResId), new ToastView(ctx));
    }

    public AnimatedToast setTopOffset(int offset) {
        mTopOffset = offset;
        return this;
    }

    public AnimatedToast setText(String text) {
        mContent.setText(text);
        return this;
    }

    public AnimatedToast setTextColor(int color) {
        mContent.setTextColor(color);
        return this;
    }

    public AnimatedToast setBackgroundColor(int color) {
        mContent.asView().setBackgroundColor(color);
        return this;
    }

    public AnimatedToast setBackgroundResource(int res) {
        mContent.asView().setBackgroundResource(res);
        return this;
    }

    public AnimatedToast show(final PositionListener listener) {
        // Cleared first and left false while the show is deferred, so the end of an earlier
        // slide-in reports nothing.
        mShown = false;
        mListener = listener;

        if (!mLayoutDone) {
            mShowPending = true;
            return this;
        }

        mShown = true;
        // Each show restarts from half alpha at the hidden offset, then animates to full alpha at
        // translationY 0 over 300 ms.
        ViewUtils.setAlpha(mContent.asView(), 0.5f);
        ViewUtils.setTranslationY(mContent.asView(), -mTopOffset - mContent.asView().getHeight());

        mContent.asView().animate()
                .alpha(1f)
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(300)
                .setStartDelay(0)
                .setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Bounds are reported only if no hide or cancel happened during the slide;
                        // the right and bottom edges add the measured size to the on-screen
                        // position.
                        if (mListener != null && mShown) {
                            int[] values = DensityUtils.getLocationOnScreen(mContent.asView());
                            mListener.onBounds(
                                    values[0], values[1],
                                    values[0] + mContent.asView().getMeasuredWidth(),
                                    values[1] + mContent.asView().getMeasuredHeight()
                            );
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        mShown = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .start();

        return this;
    }

    /**
     * A toast that is already shown is hidden at once, and any pending hide is cancelled, so only
     * the latest timer closes it. The hide fires delay + 500 ms after this call; the slide-out
     * then waits 300 ms and runs 200 ms. With delay 2000, the slide-out starts at 2800 ms.
     */
    public AnimatedToast showFor(int delay, PositionListener listener) {
        if (mShown) {
            hide(true);
        }

        mShown = false;
        if (mHideRunnable != null) {
            mContent.asView().removeCallbacks(mHideRunnable);
        }
        mHideRunnable = new Runnable() {
            @Override
            public void run() {
                hide(false);
            }
        };
        mContent.asView().postDelayed(mHideRunnable, delay + 500);

        return show(listener);
    }

    public void hide(boolean immediate) {
        animateOut(immediate);
        mShown = false;
    }

    /**
     * Make sure we are on the top of the view hierarchy
     */
    private void keepOnTop() {
        // Removing and re-adding the view moves it to the last index, which draws above its
        // siblings; it is re-added with the same WRAP_CONTENT params as the first time.
        if (mContainer.indexOfChild(mContent.asView()) != mContainer.getChildCount() - 1) {
            mContainer.removeView(mContent.asView());
            mContainer.requestLayout();
            mContainer.addView(mContent.asView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ));
        }
    }

    private void animateOut(boolean immediate) {
        // Immediate mode uses a 1 ms delay and duration; otherwise the view waits 300 ms and
        // accelerates out over 200 ms. Clearing the listener stops the show listener from
        // reporting bounds when this animation ends.
        mContent.asView().animate()
                .setStartDelay(immediate ? 1 : 300)
                .alpha(0f)
                .translationY(-mTopOffset - mContent.asView().getHeight())
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(immediate ? 1 : 200)
                .setListener(null)
                .start();
    }

    public boolean isAttached() {
        return mAttached;
    }
}
