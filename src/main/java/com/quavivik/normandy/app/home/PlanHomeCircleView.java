package com.quavivik.normandy.app.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quavivik.hsibusiness.plan.HSPlan;
import com.quavivik.hsibusiness.plan.HSPlanHammer;
import com.quavivik.hsibusiness.plan.IHSPlanManager;
import com.quavivik.hsibusiness.timer.TimerHammer;
import com.quavivik.hsutils.DensityUtils;

/**
 * The home header's study-plan circle: a ring filled by today's study time against today's
 * planned time, with the studied and planned minutes in its middle ("12/20"). Tapping it opens
 * the plan screen (HomeHeaderView).
 */
public class PlanHomeCircleView extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    /**
     * Today's planned and studied time, in seconds.
     */
    private int mPlanSeconds;
    private long mStudySeconds;

    public PlanHomeCircleView(Context context) {
        this(context, null);
    }

    public PlanHomeCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlanHomeCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = DensityUtils.dp2px(context, 3f);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(0x4DFFFFFF);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.WHITE);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(DensityUtils.dp2px(context, 12f));
    }

    /**
     * The signed-in user changed: fetches the plan again and redraws.
     */
    public void refresh() {
        loadPlan();
        refreshPlan();
    }

    /**
     * Fetches the user's plan; the circle is redrawn when it arrives.
     */
    public void loadPlan() {
        HSPlanHammer.INSTANCE.fetchPlan(new IHSPlanManager.IHSPlanCallback() {
            @Override
            public boolean onError(int code, String msg) {
                return false;
            }

            @Override
            public void onSuccess(HSPlan data) {
                refreshPlan();
            }
        });
    }

    /**
     * Redraws from today's planned and studied time as they stand.
     */
    public void refreshPlan() {
        mPlanSeconds = HSPlanHammer.INSTANCE.getTodayPlanDuration();
        mStudySeconds = TimerHammer.INSTANCE.getTodayStudyDuration();
        invalidate();
    }

    /**
     * 0 to 1; a plan of no time counts as done once anything is studied.
     */
    float getProgress() {
        if (mPlanSeconds <= 0) {
            return mStudySeconds > 0 ? 1f : 0f;
        }
        return Math.min(1f, (float) mStudySeconds / mPlanSeconds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mRingPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        if (size <= inset * 2) {
            return;
        }
        float left = (getWidth() - size) / 2f + inset;
        float top = (getHeight() - size) / 2f + inset;
        mRect.set(left, top, left + size - inset * 2, top + size - inset * 2);
        canvas.drawArc(mRect, 0, 360, false, mRingPaint);
        canvas.drawArc(mRect, -90, 360 * getProgress(), false, mProgressPaint);
        String text = (mStudySeconds / 60) + "/" + (mPlanSeconds / 60);
        float y = mRect.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(text, mRect.centerX(), y, mTextPaint);
    }
}
