/*
 * Draws an on/off switch as a gray track, a theme-colored overlay whose alpha follows the thumb,
 * and a white thumb, either square or rounded. onMeasure sizes the view and calls reset, which
 * derives the thumb's travel range and its starting point from the open flag; onDraw then paints
 * from that state. Touch drags the thumb by the raw finger offset from savedPosition, and lifting
 * the finger animates it to the nearer end, or to the other end for a tap. The animation end
 * writes open and savedPosition and calls the listener, while setOpen jumps straight to a state
 * without animating.
 */
package com.quavivik.hsview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 滑动开关控件.
 */
public class SlideSwitch extends View {

    /** 矩形. */
    public static final int SHAPE_RECT = 1;
    /** 圆角矩形. */
    public static final int SHAPE_ROUND = 2;
    /**
     * Inset in pixels between the track edge and the thumb; it is also the lowest thumb position
     * and the finger travel below which a release counts as a tap.
     */
    private static final int MARGIN = 3;
    private static final int DEFAULT_COLOR = Color.parseColor("#ff00ee00");
    private int themeColor;
    private boolean open;

    private RectF trackRectF;
    private Rect thumbRect;
    private RectF thumbRectF;
    private Rect bounds;
    private Paint paint;
    /**
     * Thumb position at the start of the current drag; a drag adds the finger offset to it, and it
     * is resynced on release, at animation end and in reset.
     */
    private int savedPosition = MARGIN;
    private int minPosition;
    private int maxPosition;
    /**
     * Overlay alpha from 0 to 255, kept in proportion to thumbPosition over maxPosition so the
     * theme color fades in as the thumb moves right.
     */
    private int alpha;
    private int thumbPosition;
    private int downX;
    private int moveX;
    private int dragOffset = 0;
    private int slideShape;
    private boolean touchEnabled = true;
    private OnSwitchListener listener = null;

    /**
     * 滑动切换监听事件.
     */
    public interface OnSwitchListener {
        void onOpened();

        void onClosed();
    }

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        // Missing attributes fall back to green, closed and the square shape.
        TypedArray mTypeArray = context.obtainStyledAttributes(attrs, R.styleable.SlideSwitch);
        themeColor = mTypeArray.getColor(R.styleable.SlideSwitch_themeColor, DEFAULT_COLOR);
        open = mTypeArray.getBoolean(R.styleable.SlideSwitch_isOpen, false);
        slideShape = mTypeArray.getInt(R.styleable.SlideSwitch_slide_shape, SHAPE_RECT);
        mTypeArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Defaults are 100 by 50 pixels when the parent leaves the size open. For the rounded
        // shape a view narrower than it is tall is widened to twice its height, so h = 40 gives w
        // = 80, leaving room for a round thumb to travel.
        int w = measureSize(100, widthMeasureSpec);
        int h = measureSize(50, heightMeasureSpec);
        if (slideShape == SHAPE_ROUND && w < h) {
            w = h * 2;
        }
        setMeasuredDimension(w, h);
        // Geometry is rebuilt on every measure, so it matches the current size and open flag.
        reset();
    }

    /**
     * 重置.
     */
    public void reset() {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        trackRectF = new RectF();
        thumbRectF = new RectF();
        thumbRect = new Rect();
        bounds = new Rect(0, 0, w, h);
        minPosition = MARGIN;
        // Square shape: the thumb is half the width, so with w = 100 it travels from 3 to 50 and
        // its right edge ends at w - MARGIN.
        if (slideShape == SHAPE_RECT) {
            maxPosition = w / 2;
        } else {
            // Rounded shape: the thumb is a square of side h - 2*MARGIN, so this reduces to w - h
            // + MARGIN; with w = 100 and h = 50 the thumb stops at 53 and its right edge at 97.
            maxPosition = w - h + MARGIN * 2 - MARGIN;
        }
        if (open) {
            thumbPosition = maxPosition;
            alpha = 255;
        } else {
            thumbPosition = MARGIN;
            alpha = 0;
        }
        // Aligns the drag origin with the drawn thumb so the next drag starts from where the thumb
        // is.
        savedPosition = thumbPosition;
    }

    /**
     * 测量大小.
     * @param size size
     * @param measureSpec measureSpec
     * @return int
     */
    public int measureSize(int size, int measureSpec) {
        int result = size;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        // EXACTLY takes the parent's size, AT_MOST caps the default by it (width 100 under AT_MOST
        // 80 gives 80), and UNSPECIFIED keeps the default.
        if (specMode == View.MeasureSpec.EXACTLY) {
            // match_parent
            result = specSize;
        } else if (specMode == View.MeasureSpec.AT_MOST) {
            // wrap_content
            result = Math.min(size, specSize);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (slideShape == SHAPE_RECT) {
            paint.setColor(Color.GRAY);
            canvas.drawRect(bounds, paint);

            // Painted over the gray fill with the current alpha, so the track blends from gray
            // toward the theme color.
            paint.setColor(themeColor);
            paint.setAlpha(alpha);
            canvas.drawRect(bounds, paint);

            thumbRect.set(thumbPosition, MARGIN, thumbPosition + getMeasuredWidth() / 2 - MARGIN,
                    getMeasuredHeight() - MARGIN);
            paint.setColor(Color.WHITE);
            canvas.drawRect(thumbRect, paint);
        } else {
            // The same radius rounds track and thumb; it is half the thumb's side, which turns the
            // square thumb into a circle.
            int radius = bounds.height() / 2 - MARGIN;
            paint.setColor(Color.GRAY);
            trackRectF.set(bounds);
            canvas.drawRoundRect(trackRectF, radius, radius, paint);

            paint.setColor(themeColor);
            paint.setAlpha(alpha);
            canvas.drawRoundRect(trackRectF, radius, radius, paint);

            thumbRect.set(thumbPosition, MARGIN, thumbPosition + bounds.height() - 2 * MARGIN, bounds.height() - MARGIN);
            thumbRectF.set(thumbRect);
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(thumbRectF, radius, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With touch disabled the default View handling runs, so no drag or toggle happens.
        if (!touchEnabled) {
            return super.onTouchEvent(ev);
        }
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the offset independent of the view's own position on
                // screen.
                downX = (int) ev.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = (int) ev.getRawX();
                dragOffset = moveX - downX;
                // Example with a square 100-pixel switch: savedPosition 3 and a 30-pixel drag give
                // 33; a 60-pixel drag gives 63, which is clamped to 50.
                int tempX = dragOffset + savedPosition;
                if (tempX > maxPosition) {
                    tempX = maxPosition;
                }
                if (tempX < minPosition) {
                    tempX = minPosition;
                }
                if (tempX >= minPosition && tempX <= maxPosition) {
                    thumbPosition = tempX;
                    // A thumb at 25 of a maxPosition of 50 gives alpha 127.
                    alpha = (int) ((255.0f * thumbPosition) / maxPosition);
                    refreshView();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                int deltaX = (int) (ev.getRawX() - downX);
                boolean up = false;
                // Where the thumb is released decides the state: beyond half of maxPosition snaps
                // open, otherwise closed; with maxPosition 50 a thumb at 30 opens.
                savedPosition = thumbPosition;
                if (savedPosition > maxPosition / 2) {
                    up = true;
                }
                // a tap without dragging toggles the state; a cancel (a parent took the gesture) is no tap
                if (Math.abs(deltaX) < MARGIN && MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_UP) {
                    up = !up;
                }
                animateToState(up);
                break;
            default:
                break;
        }

        // Returning true on DOWN keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    private void refreshView() {
        // invalidate is only allowed on the main thread; postInvalidate schedules the redraw from
        // any other thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * 设置事件监听器.
     * @param lis 监听器
     */
    public void setOnSwitchListener(OnSwitchListener lis) {
        this.listener = lis;
    }

    /**
     * 平滑动画到指定状态.
     * @param op op
     */
    public void animateToState(final boolean op) {
        // Runs from the current thumb position to one end in 200 ms; the update listener keeps
        // alpha in step and the end listener commits the state.
        ValueAnimator slideAnimator = ValueAnimator.ofInt(thumbPosition, op ? maxPosition : minPosition);
        slideAnimator.setDuration(200);
        slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        slideAnimator.start();

        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbPosition = (Integer) animation.getAnimatedValue();
                alpha = (int) ((255.0f * thumbPosition) / maxPosition);
                refreshView();
            }
        });
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (op) {
                    open = true;
                    if (null != listener) {
                        listener.onOpened();
                    }
                    // Resyncs the drag origin so a following drag starts from the end the thumb
                    // reached.
                    savedPosition = maxPosition;

                } else {
                    open = false;
                    if (null != listener) {
                        listener.onClosed();
                    }
                    savedPosition = minPosition;
                }
            }
        });
    }

    /**
     * 设置开启或关闭状态.
     * @param open open or not.
     */
    public void setOpen(boolean open) {
        // Jumps to the state without animation; reset uses the last measured size, and the
        // listener fires even when the state does not change.
        this.open = open;
        reset();
        refreshView();
        if (null != listener) {
            if (open) {
                listener.onOpened();
            } else {
                listener.onClosed();
            }
        }
    }

    /**
     * 设置形状.
     * @param slideShape {@link #SHAPE_RECT}, default as {@link #SHAPE_RECT}
     */
    public void setSlideShape(int slideShape) {
        // onDraw uses the new shape at the next draw, but the travel range is only recomputed when
        // reset runs, as from onMeasure or setOpen.
        this.slideShape = slideShape;
    }

    /**
     * 设置触摸可用性.
     * @param touchEnabled touchEnabled
     */
    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Only the open flag is restored here; the thumb follows it when reset next runs, as
            // from onMeasure.
            open = bundle.getBoolean("isOpen");
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the parent's state in a Bundle next to the open flag; onRestoreInstanceState
        // unwraps the same two keys.
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putBoolean("isOpen", open);
        return bundle;
    }
}
