/*
 * Draws a circular seek control and turns touches into progress. It shows a background arc, a
 * progress arc over the share of the sweep given by progress out of max, and a thumb drawable at
 * the progress end. init applies defaults and XML attributes, clamps them and builds two stroke
 * paints. onMeasure fits a square arc rect into the view and computes the thumb offset and the
 * dead zone around the center. On touch, the point becomes an angle measured clockwise from the
 * top and then a progress value; updateProgress notifies the listener, stores the value,
 * recomputes the sweep and thumb, and redraws.
 */
package com.quavivik.hsview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class SeekArc extends View {
    private final static String TAG = SeekArc.class.getSimpleName();

    /**
     * Returned by getProgressForAngle for a touch outside the sweep, and ignored by
     * updateProgress. So setProgress(-1) leaves progress unchanged, while other negative values
     * clamp to 0.
     */
    private static int NO_VALUE = -1;

    private int max = 100;
    private int progress = 0;
    private int progressWidth = 4;
    private int arcWidth = 2;
    private int startAngle = 0;
    private int sweepAngle = 360;
    private int arcRotation = 0;
    private boolean roundEdges = false;
    private boolean touchInside = true;
    private boolean clockwise = true;

    private int arcRadius = 0;
    private float progressSweep = 0;
    private RectF arcRect = new RectF();
    private Paint arcPaint;
    private Paint progressPaint;
    private Drawable thumb;
    private int thumbX, thumbY;
    private float touchRadius;
    private double touchAngle;
    private OnSeekArcChangeListener listener;
    private final int startOffset = -90;
    private int centerX;
    private int centerY;


    /**
     * SeekArc的状态变动回调接口类
     */
    public interface OnSeekArcChangeListener {

        /**
         * 开始拖拉SeekArc
         *
         * @param seekArc SeekArc
         */
        void onStartTrackingTouch(SeekArc seekArc);

        /**
         * 进度发生变动
         *
         * @param seekArc  SeekArc
         * @param progress 进度值
         * @param fromUser 是否是用户操作引发
         */
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        /**
         * 停止拖拉SeekArc
         *
         * @param seekArc SeekArc
         */
        void onStopTrackingTouch(SeekArc seekArc);
    }

    public SeekArc(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, R.attr.seekArcStyle);

    }

    public SeekArc(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * 初始化
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        Log.d(TAG, "Initialising SeekArc");
        Resources res = getResources();
        // Only the progress width default is scaled by density; the arc width default stays 2 raw
        // pixels.
        float density = context.getResources().getDisplayMetrics().density;

        // Defaults
        int arcColor = res.getColor(R.color.progress_gray);
        int progressColor = res.getColor(android.R.color.holo_blue_light);

        // 设置默认的拖拉控件
        thumb = res.getDrawable(R.drawable.seek_arc_control_selector);
        // Bounds centered on the origin let onDraw place the thumb by translating the canvas to
        // where its center belongs.
        thumb.setBounds(-thumb.getIntrinsicWidth() / 2, -thumb.getIntrinsicHeight() / 2,
                thumb.getIntrinsicWidth() / 2, thumb.getIntrinsicHeight() / 2);

        // 转换dp为px
        progressWidth = (int) (progressWidth * density);

        if (attrs != null) {
            // 如果设置了Attributes则修改默认参数
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekArc, defStyle, 0);

            Drawable thumb = a.getDrawable(R.styleable.SeekArc_thumb);
            if (thumb != null) {
                this.thumb = thumb;
            }

            // 将拖拉控件居中
            int thumbHalfHeight = this.thumb.getIntrinsicHeight() / 2;
            int thumbHalfWidth = this.thumb.getIntrinsicWidth() / 2;
            this.thumb.setBounds(-thumbHalfWidth, -thumbHalfHeight, thumbHalfWidth, thumbHalfHeight);

            max = a.getInteger(R.styleable.SeekArc_seek_arc_max, max);
            progress = a.getInteger(R.styleable.SeekArc_progress, progress);
            progressWidth = (int) a.getDimension(R.styleable.SeekArc_progressWidth, progressWidth);
            arcWidth = (int) a.getDimension(R.styleable.SeekArc_arcWidth, arcWidth);
            startAngle = a.getInt(R.styleable.SeekArc_startAngle, startAngle);
            sweepAngle = a.getInt(R.styleable.SeekArc_sweepAngle, sweepAngle);
            arcRotation = a.getInt(R.styleable.SeekArc_rotation, arcRotation);
            roundEdges = a.getBoolean(R.styleable.SeekArc_roundEdges, roundEdges);
            touchInside = a.getBoolean(R.styleable.SeekArc_touchInside, touchInside);
            clockwise = a.getBoolean(R.styleable.SeekArc_clockwise, clockwise);
            arcColor = a.getColor(R.styleable.SeekArc_arcColor, arcColor);
            progressColor = a.getColor(R.styleable.SeekArc_progressColor, progressColor);
            a.recycle();
        }

        progress = (progress > max) ? max : progress;
        progress = (progress < 0) ? 0 : progress;

        sweepAngle = (sweepAngle > 360) ? 360 : sweepAngle;
        sweepAngle = (sweepAngle < 0) ? 0 : sweepAngle;

        // An out-of-range start angle resets to 0 rather than wrapping; for example 400 becomes 0,
        // not 40.
        startAngle = (startAngle > 360) ? 0 : startAngle;
        startAngle = (startAngle < 0) ? 0 : startAngle;

        // Example: progress 25, max 100 and sweep 270 give a progress sweep of 67.5 degrees.
        progressSweep = (float) progress / max * sweepAngle;

        arcPaint = new Paint();
        arcPaint.setColor(arcColor);
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(arcWidth);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressWidth);

        if (roundEdges) {
            arcPaint.setStrokeCap(Paint.Cap.ROUND);
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!clockwise) {
            // Counter-clockwise mode mirrors the canvas horizontally around the arc's center, so
            // the same clockwise drawing runs mirrored.
            canvas.scale(-1, 1, arcRect.centerX(), arcRect.centerY());
        }

        // 绘制圆弧
        final int arcStart = startAngle - 90 + arcRotation;
        final int arcSweep = sweepAngle;
        canvas.drawArc(arcRect, arcStart, arcSweep, false, arcPaint);

        // 绘制当前进度
        canvas.drawArc(arcRect, arcStart, progressSweep, false, progressPaint);

        // Because the thumb angle includes an extra 90 degrees, thumbX and thumbY equal the arc
        // end's offset from the center with both signs flipped, so subtracting them lands on the
        // arc end. Example: sweep, start and rotation all 0 give thumbX 0 and thumbY equal to the
        // radius, so the thumb goes to the top center.
        canvas.translate(centerX - thumbX, centerY - thumbY);
        thumb.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int min = Math.min(width, height);
        float top = 0;
        float left = 0;
        int arcDiameter = 0;

        centerX = (int) (0.5f * width);
        centerY = (int) (0.5f * height);
        // Only the left padding is taken off the smaller side. Example: a 300 by 400 view with
        // left padding 20 gives diameter 280, radius 140, and a rect from (10, 60) to (290, 340).
        arcDiameter = min - getPaddingLeft();
        arcRadius = arcDiameter / 2;
        top = height / 2 - arcDiameter / 2;
        left = width / 2 - arcDiameter / 2;
        arcRect.set(left, top, left + arcDiameter, top + arcDiameter);

        int arcStart = (int) progressSweep + startAngle + arcRotation + 90;
        thumbX = (int) (arcRadius * Math.cos(Math.toRadians(arcStart)));
        thumbY = (int) (arcRadius * Math.sin(Math.toRadians(arcStart)));
        // Recomputes the center dead zone, which depends on the radius just found.
        setTouchInside(touchInside);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event, so the view keeps the whole gesture once it gets the down
        // event. Start is reported before the first update, and both up and cancel report stop.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                notifyStartTrackingTouch();
                updateOnTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                updateOnTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                notifyStopTrackingTouch();
                setPressed(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                notifyStopTrackingTouch();
                setPressed(false);
                break;
        }
        return true;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Lets a selector thumb show the pressed state set while dragging.
        if(thumb != null && thumb.isStateful()){
            int[] state = getDrawableState();
            thumb.setState(state);
        }
        invalidate();
    }

    private void notifyStartTrackingTouch() {
        if (listener != null) {
            listener.onStartTrackingTouch(this);
        }
    }

    private void notifyStopTrackingTouch() {
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
    }

    /**
     * 更新Touch事件
     * @param event Touch事件
     */
    private void updateOnTouch(MotionEvent event) {
        // Touches within touchRadius of the center are dropped; any other touch sets pressed and
        // moves the progress.
        if (!isInTouchZone(event.getX(), event.getY())) {
            setPressed(true);
            touchAngle = getTouchDegrees(event.getX(), event.getY());
            setProgressInternal(getProgressForAngle(touchAngle), true);
        }
    }

    /**
     * 判断Touch位置是否在被忽略的中心区域内
     * @param touchX touch位置x坐标
     * @param touchY touch位置y坐标
     * @return 是否在被忽略的中心区域内
     */
    private boolean isInTouchZone(float touchX, float touchY) {
        float x = touchX - centerX;
        float y = touchY - centerY;
        float touchRadius = (float) Math.sqrt(((x * x) + (y * y)));
        // Example: a touch 30 px right and 40 px below the center is 50 px away, so with
        // touchRadius 35 it counts and with 60 it is ignored.
        return touchRadius < this.touchRadius;
    }

    /**
     * 获取当前触发的角度
     * @param xPos touch位置x坐标
     * @param yPos touch位置y坐标
     * @return 触发角度
     */
    private double getTouchDegrees(float xPos, float yPos) {
        float x = xPos - centerX;
        float y = yPos - centerY;
        // Mirroring x matches the mirrored canvas used in counter-clockwise mode.
        x = clockwise ? x : -x;
        // atan2 on screen coordinates grows clockwise from 3 o'clock, and adding a quarter turn
        // moves 0 to the top. Example: a touch straight right of center gives 90, straight below
        // 180, and straight left 270.
        double angle = Math.toDegrees(Math.atan2(y, x) + (Math.PI / 2) - Math.toRadians(arcRotation));
        angle = (angle < 0) ? angle + 360 : angle;
        // Subtracting startAngle after the wrap can leave a negative result for touches before the
        // start; getProgressForAngle rejects those.
        angle -= startAngle;
        return angle;
    }

    /**
     * 根据给定的Touch角度计算进度值，并返回有效的进度值
     * @param angle Touch角度
     * @return 有效的进度值
     */
    private int getProgressForAngle(double angle) {
        // Example: max 100 and sweep 270 give a scale of about 0.37. An angle of 135 then gives
        // 50, and an angle of 300 gives 111, which is past max and returns NO_VALUE.
        int touchProgress = (int) Math.round(getScale() * angle);
        touchProgress = (touchProgress < 0) ? NO_VALUE : touchProgress;
        touchProgress = (touchProgress > max) ? NO_VALUE : touchProgress;
        return touchProgress;
    }

    private float getScale() {
        return (float) max / (float) sweepAngle;
    }

    /**
     * 设置进度值
     * @param i 进度值
     * @param fromUser 是否是用户的操作引起该方法的调用
     */
    private void setProgressInternal(int i, boolean fromUser) {
        updateProgress(i, fromUser);
    }

    private void updateThumbPosition() {
        int thumbAngle = (int) (startAngle + progressSweep + arcRotation + 90);
        thumbX = (int) (arcRadius * Math.cos(Math.toRadians(thumbAngle)));
        thumbY = (int) (arcRadius * Math.sin(Math.toRadians(thumbAngle)));
    }

    private void updateProgress(int i, boolean fromUser) {
        if (i == NO_VALUE) {
            return;
        }
        if (listener != null) {
            // The listener sees the value before clamping; setProgress(150) with max 100 reports
            // 150 but stores 100.
            listener.onProgressChanged(this, i, fromUser);
        }
        i = (i > max) ? max : i;
        i = (i < 0) ? 0 : i;
        progress = i;
        // The sweep is recomputed before the thumb because updateThumbPosition reads
        // progressSweep.
        progressSweep = (float) progress / max * sweepAngle;
        updateThumbPosition();
        invalidate();
    }

    /**
     * 设置SeekArc的监听器
     * @param l listener
     */
    public void setOnSeekArcChangeListener(OnSeekArcChangeListener l) {
        listener = l;
    }

    /**
     * 设置当前进度
     * @param i 进度值
     */
    public void setProgress(int i) {
        updateProgress(i, false);
    }

    /**
     * 设置进度的最大值
     * @param i 最大值
     */
    public void setMax(int i) {
        // Only the limit changes; the current progress and sweep are not rescaled until the next
        // progress update.
        if (i <= 0) {
            throw new IllegalArgumentException("max <= 0");
        }
        max = i;
    }

    /**
     * 获取进度条的宽度
     * @return 进度条的宽度
     */
    public int getProgressWidth() {
        return progressWidth;
    }

    /**
     * 设置进度条的宽度
     * @param mProgressWidth 进度条的宽度
     */
    public void setProgressWidth(int mProgressWidth) {
        this.progressWidth = mProgressWidth;
        // The paint is updated directly, but no redraw is requested; setArcWidth behaves the same
        // way.
        progressPaint.setStrokeWidth(mProgressWidth);
    }

    /**
     * 获取圆弧的宽度
     * @return 圆弧的宽度
     */
    public int getArcWidth() {
        return arcWidth;
    }

    /**
     * 设置圆弧的宽度
     * @param mArcWidth 圆弧的宽度
     */
    public void setArcWidth(int mArcWidth) {
        this.arcWidth = mArcWidth;
        arcPaint.setStrokeWidth(mArcWidth);
    }

    /**
     * 获得圆弧的旋转角度
     * @return 圆弧的旋转角度
     */
    public int getArcRotation() {
        return arcRotation;
    }

    /**
     * 设置圆弧的旋转角度
     * @param mArcRotation 圆弧的旋转角度
     */
    public void setArcRotation(int mArcRotation) {
        this.arcRotation = mArcRotation;
        updateThumbPosition();
    }

    /**
     * 获得圆弧的起始角度
     * @return 圆弧的起始角度
     */
    public int getStartAngle() {
        return startAngle;
    }

    /**
     * 设置圆弧的起始角度
     * @param mStartAngle 圆弧的起始角度
     */
    public void setStartAngle(int mStartAngle) {
        this.startAngle = mStartAngle;
        // Not clamped as in init. Only the thumb is recomputed here; the arcs pick up the new
        // angle on the next draw.
        updateThumbPosition();
    }

    /**
     * 获得圆弧扫过的角度
     * @return 圆弧扫过的角度
     */
    public int getSweepAngle() {
        return sweepAngle;
    }

    /**
     * 设置圆弧扫过的角度
     * @param mSweepAngle 圆弧扫过的角度
     */
    public void setSweepAngle(int mSweepAngle) {
        // Not clamped here, and progressSweep keeps the old sweep scale until the next progress
        // update.
        this.sweepAngle = mSweepAngle;
        updateThumbPosition();
    }

    /**
     * 设置进度条和圆弧的边缘是否为圆角
     * @param roundEdges 是否为圆角
     */
    public void setRoundEdges(boolean roundEdges) {
        this.roundEdges = roundEdges;
        if (this.roundEdges) {
            arcPaint.setStrokeCap(Paint.Cap.ROUND);
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
        } else {
            // SQUARE caps, unlike the paint default BUTT, extend each end by half the stroke
            // width.
            arcPaint.setStrokeCap(Paint.Cap.SQUARE);
            progressPaint.setStrokeCap(Paint.Cap.SQUARE);
        }
    }

    /**
     * 设置是否响应圆弧内侧区域的Touch事件
     * @param isInside 是否响应圆弧内侧区域的Touch事件
     */
    public void setTouchInside(boolean isInside) {
        int thumbHalfHeight = thumb.getIntrinsicHeight() / 2;
        int thumbHalfWidth = thumb.getIntrinsicWidth() / 2;
        touchInside = isInside;
        // Inside mode ignores only the inner quarter of the radius; otherwise everything closer
        // than the radius minus half the thumb's smaller side is ignored. Example: radius 140 and
        // a 40 by 40 thumb give 35 or 120. arcRadius is set in onMeasure, so before measuring the
        // result is 0 or less.
        if (touchInside) {
            touchRadius = arcRadius / 4.0f;
        } else {
            touchRadius = arcRadius - Math.min(thumbHalfWidth, thumbHalfHeight);
        }
    }

    /**
     * 设置旋转的方向
     * @param isClockwise 是否顺时针旋转
     */
    public void setClockwise(boolean isClockwise) {
        // Read by the next draw and the next touch mapping; no redraw is requested.
        clockwise = isClockwise;
    }

}
