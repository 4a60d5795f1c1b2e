/*
 * Draws a centred filled circle with an optional white ring over its edge: the setters store their
 * value and call invalidate, and onDraw repaints from mPaint and mProgress, reusing mArcRect so
 * nothing is allocated while drawing. The circle starts light grey.
 */
package com.quavivik.normandy.app.guide.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A filled circle in one colour, as large as fits the view, centred.
 */
class CircleColorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }

    private val mProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
    }

    private val mArcRect = RectF()

    /**
     * 0 to 1: how much of the white ring around the circle is drawn (a language loading).
     */
    private var mProgress = 0f

    fun setCircleColor(color: Int) {
        mPaint.color = color
        invalidate()
    }

    fun getCircleColor(): Int = mPaint.color

    fun setProgress(progress: Float) {
        // Clamped, so 1.5 draws a full ring and -0.2 draws none.
        mProgress = Math.max(0f, Math.min(1f, progress))
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = (width - paddingLeft - paddingRight).toFloat()
        val h = (height - paddingTop - paddingBottom).toFloat()
        val cx = paddingLeft + w / 2
        val cy = paddingTop + h / 2
        val radius = Math.min(w, h) / 2
        canvas.drawCircle(cx, cy, radius, mPaint)
        if (mProgress > 0f) {
            // The stroke is a tenth of the radius and the rect is inset by half of it so the ring
            // stays inside the circle: radius 50 gives stroke 5 and inset 2.5.
            val stroke = radius / 10
            mProgressPaint.strokeWidth = stroke
            mArcRect.set(cx - radius + stroke / 2, cy - radius + stroke / 2, cx + radius - stroke / 2, cy + radius - stroke / 2)
            canvas.drawArc(mArcRect, -90f, 360f * mProgress, false, mProgressPaint)
        }
    }
}
