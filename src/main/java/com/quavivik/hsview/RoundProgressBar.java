/*
 * Draws a ring-shaped progress indicator. A full background circle is drawn first, then an arc
 * whose sweep is progress out of max times 360 degrees, painted in one color or through a sweep
 * gradient. The progress value and max are read and written under the view's lock, and redraws are
 * requested with postInvalidate, so setProgress can be called off the UI thread. startAnimation
 * runs an inner Runnable once on a new thread. After that step the Runnable reposts itself on the
 * view's animation frames, moving progress linearly until stopAnimation cancels it.
 */
package com.quavivik.hsview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * 自定义圆形进度条
 */
public class RoundProgressBar extends View {

	/**
	 * 进度条颜色类型 -- 纯色
	 */
	public final static int COLOR_TYPE_SOLID = 0;

	/**
	 * 进度条颜色类型 -- 渐变
	 */
	public final static int COLOR_TYPE_GRADIENT = 1;

	private Paint paint;
	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private float arcWidth;
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	private int startRadian;
	private int colorType;
	private RectF arcRect = new RectF();
	private int[] gradientColors;
	private float[] gradientPositions;
	/**
	 * Created on the first gradient draw from the center and colors present at that time, then
	 * reused on later draws.
	 */
	private SweepGradient sweepGradient;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.paint = new Paint();
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);
		this.roundColor = typedArray.getColor(
				R.styleable.RoundProgressBar_roundColor, 0);
		this.roundProgressColor = typedArray.getColor(
				R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		this.textColor = typedArray.getColor(
				R.styleable.RoundProgressBar_textColor, 0);
		this.textSize = typedArray.getDimension(
				R.styleable.RoundProgressBar_textSize, 15);
		// roundWidth and arcWidth start from the same attribute; setArcWidth lets the arc's stroke
		// differ afterwards.
		this.roundWidth = arcWidth = typedArray.getDimension(
				R.styleable.RoundProgressBar_roundWidth, 5);
		this.max = typedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
		this.textIsDisplayable = typedArray.getBoolean(
				R.styleable.RoundProgressBar_textIsDisplayable, true);
		this.startRadian = typedArray.getInteger(
				R.styleable.RoundProgressBar_startRadian, 0);
		this.colorType = typedArray.getInt(
				R.styleable.RoundProgressBar_colorType, COLOR_TYPE_SOLID);
		typedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centre = getWidth() / 2;
		// Half the stroke is taken off the radius so the ring stays inside the view. Example:
		// width 200 and roundWidth 10 give centre 100 and radius 95, so the stroke spans 90 to 100
		// from the center. The vertical center also uses half the width.
		int radius = (int) (centre - roundWidth / 2);
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setAntiAlias(true);
		// The paint is shared between the circle and the arc, so a gradient shader left from the
		// previous frame must be cleared before the circle is drawn.
		paint.setShader(null);
		canvas.drawCircle(centre, centre, radius, paint);
		radius = (int) (centre - arcWidth / 2);
		arcRect.set(centre - radius, centre - radius, centre + radius, centre
				+ radius);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		int percent = (int) (((float) progress / (float) max) * 100);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(arcWidth);
		paint.setStrokeCap(Paint.Cap.ROUND);
		switch (colorType) {
		case COLOR_TYPE_SOLID: // 纯色
			paint.setColor(roundProgressColor);
			break;
		case COLOR_TYPE_GRADIENT: // 渐变
			// The paint's alpha still applies under a shader, so an opaque color keeps the
			// gradient fully visible.
			paint.setColor(Color.WHITE);
			// setGradientColors must have been called before the first draw with the gradient
			// type.
			if (sweepGradient == null) {
				sweepGradient = new SweepGradient(centre, centre, gradientColors, gradientPositions);
			}
			paint.setShader(sweepGradient);
			break;
		default:
			break;
		}
		// The sweep in degrees is computed with integer math. Example: progress 25 of max 100
		// gives 25 * 360 / 100 = 90. A max of 0 draws no arc.
		canvas.drawArc(arcRect, startRadian,
				max > 0 ? (progress * 360) / max : 0, false, paint);
	}

	public synchronized int getMax() {
		return max;
	}

	public void setColorType(int colorType) {
		this.colorType = colorType;
		postInvalidate();
	}

	/**
	 * 设置进度值的最大值，进度值取值范围为: [0 - max]
	 * 
	 * @param max
	 *            进度值取值范围的最大值
	 */
	public synchronized void setMax(int max) {
		// Zero is accepted; onDraw then draws no arc.
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * 获取进度.需要同步
	 */
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 */
	public synchronized void setProgress(int progress) {
		// Out-of-range values are clamped rather than rejected. Example: with max 100,
		// setProgress(150) stores 100 and setProgress(-5) stores 0.
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}
	}

	public void setGradientColors(int[] gradientColors, float[] gradientPositions) {
		this.gradientColors = gradientColors;
		this.gradientPositions = gradientPositions;
	}

	public int getRoundColor() {
		return roundColor;
	}

	/**
	 * Takes effect on the next redraw; unlike setRoundWidth, this setter requests no invalidate,
	 * and the same holds for the other color, text and start-angle setters.
	 */
	public void setRoundColor(int roundColor) {
		this.roundColor = roundColor;
	}

	public int getRoundProgressColor() {
		return roundProgressColor;
	}

	public void setRoundProgressColor(int roundProgressColor) {
		this.roundProgressColor = roundProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
		postInvalidate();
	}

	public float getArcWidth() {
		return arcWidth;
	}

	public void setArcWidth(float arcWidth) {
		this.arcWidth = arcWidth;
		postInvalidate();
	}

	public int getStartRadian() {
		return startRadian;
	}

	public void setStartRadian(int startRadian) {
		this.startRadian = startRadian;
	}

	public boolean isTextIsDisplayable() {
		return textIsDisplayable;
	}

	public void setTextIsDisplayable(boolean textIsDisplayable) {
		this.textIsDisplayable = textIsDisplayable;
	}

	private ProgressAnimator animator;

	/**
	 * 开启进度条从{@code fromProgress}到{@code toProgress}的动画。
	 * 
	 * @param fromProgress
	 *            起始进度
	 * @param toProgress
	 *            结束进度
	 * @param duration
	 *            动画时长(毫秒)，不大于0时使用10
	 */
	public void startAnimation(int fromProgress, int toProgress, long duration) {
		// Each call creates a new animator and thread; stopAnimation only reaches the one stored
		// most recently.
		animator = new ProgressAnimator(fromProgress, toProgress, duration);
		new Thread(animator).start();
	}

	public void stopAnimation() {
		if (animator != null) {
			animator.cancel();
		}
	}

	final class ProgressAnimator implements Runnable {

		/**
		 * Cleared by cancel; run checks it before reposting itself.
		 */
		private boolean running = true;

		private long startTime = -1, duration;

		private int fromProgress, toProgress, currentProgress = -1;

		private final Interpolator interpolator;

		public ProgressAnimator(int fromProgress, int toProgress, long duration) {
			this.fromProgress = fromProgress;
			this.toProgress = toProgress;
			// A non-positive duration becomes 10 ms, which also keeps the division in run from
			// dividing by zero.
			this.duration = duration > 0 ? duration : 10;
			this.interpolator = new LinearInterpolator();
		}

		@Override
		public void run() {
			int dp = 0;
			// The first step only records the start time and reapplies the view's current
			// progress; interpolation from fromProgress begins on the next frame.
			if (startTime == -1) {
				startTime = System.currentTimeMillis();
				dp = currentProgress = progress;
			} else {
				// 已用时间按 0-1000 归一化
				long time = Math.max(Math.min((System.currentTimeMillis() - startTime) * 1000l / duration, 1000l), 0l);
				// Example: going from 0 to 100 over 2000 ms, with 500 ms elapsed, gives time 250,
				// interpolation 0.25, dp 25 and progress 25. Past the duration, time stays at
				// 1000, so progress holds at toProgress.
				dp = Math.round((toProgress - fromProgress) * interpolator.getInterpolation(time / 1000f));
				currentProgress = dp + fromProgress;
			}
			// Equal endpoints skip the update and end the animation at once. Otherwise the
			// runnable reposts itself every frame until cancel, even after the target is reached.
			if (running && fromProgress != toProgress) {
				setProgress(currentProgress);
				ViewCompat.postOnAnimation(RoundProgressBar.this, this);
			}
		}

		public void cancel() {
			running = false;
			// Removing the callback drops a frame already queued; the flag stops a step that is
			// already running from queuing another.
			removeCallbacks(this);
		}

	}

}
