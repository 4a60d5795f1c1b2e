/*
 * Draws one exercise word in place of its plain text inside a TextView. The constructor copies the
 * TextView's text paint and picks the text colour and a strike-through flag from the word's type.
 * getSize reports the text width, and draw reuses it to paint a rounded background when the word
 * is selected, then the text, an optional strike line and an underline. Each draw also records the
 * drawn area in bounds, which getBounds returns.
 */
package com.quavivik.content.exerciselistener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hsutils.DensityUtils;

/**
 * 练习使用的span
 */
public class ExerciseSpan extends ReplacementSpan {
    private Paint textPaint;
    private Paint spacePaint;
    private Paint strikePaint;
    private Paint underlinePaint;

    /**
     * Rewritten on every draw with the last drawn area; it stays an empty Rect until the span has
     * been drawn once.
     */
    private Rect bounds = new Rect();
    private ExerciseWord word;
    /**
     * Set by getSize and read by draw, which relies on the text layout measuring the span before
     * drawing it.
     */
    private int measuredWidth;
    private Context context;


    private boolean strikeThrough;

    /**
     * answerCorrected only matters for TYPE_RIGHT: a right word gets the right-answer colour only
     * when it is true, otherwise it keeps the TextView's colour.
     */
    public ExerciseSpan(TextView textView, ExerciseWord word, boolean answerCorrected) {
        this.context = textView.getContext();
        Paint textViewPaint = textView.getPaint();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(textViewPaint.getStrokeWidth());
        textPaint.setColor(textViewPaint.getColor());
        textPaint.setTextSize(textViewPaint.getTextSize());
        this.word = word;
        spacePaint = new Paint();
        spacePaint.setColor(textView.getContext().getResources().getColor(R.color.exercise_space_bg));

        strikePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strikePaint.setStrokeWidth(5);
        strikePaint.setColor(textView.getContext().getResources().getColor(R.color.exercise_strike_line));

        underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        underlinePaint.setStrokeWidth(2);
        // The colour is fixed here from selected, while draw reads selected again on every pass to
        // choose the background and underline length.
        underlinePaint.setColor(textView.getContext().getResources().getColor(word.selected ? R.color.exercise_underline_selected : R.color.exercise_underline));


        // TYPE_NORMAL and TYPE_HIDDEN keep the TextView colour; TYPE_MISTAKE keeps it too but gets
        // a strike line.
        if (word.getType() != ExerciseWord.TYPE_NORMAL) {
            if (word.getType() == ExerciseWord.TYPE_RIGHT && answerCorrected) {
                // 不是正常，表示已经填准确了，可以显示字
                textPaint.setColor(textView.getContext().getResources().getColor(R.color.exercise_type_answer_right));
            } else if (word.getType() == ExerciseWord.TYPE_MISTAKE) {
                // 需要删除线，表示填错了
                strikeThrough = true;
            } else if (word.getType() == ExerciseWord.TYPE_REVEALED) {
                // 以答案颜色显示
                textPaint.setColor(textView.getContext().getResources().getColor(R.color.exercise_type_answer));
            }
        }
        // Placeholder text still takes up width and gets an underline, but its glyphs are
        // invisible; this overrides any colour chosen above.
        if (ExerciseListeningTextView.PLACEHOLDER.equals(word.getText())) {
            textPaint.setColor(Color.TRANSPARENT);
        }
    }

    public ExerciseSpan(TextView textView, ExerciseWord word) {
        this(textView, word, false);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Measured with the passed paint, and fm is left untouched, so the line height comes from
        // the surrounding text.
        measuredWidth = (int) paint.measureText(text, start, end);
        return measuredWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start,
                     int end, float x, int top, int y, int bottom, Paint paint) {

        // The background and underline end 5dp below the baseline.
        int bgBottom = y + DensityUtils.dip2px(context, 5.0F);
        if (word.selected) {
            // The background reaches 2dp below bgBottom and has corners of 8 px radius.
            canvas.drawRoundRect(new RectF(x, top, x + measuredWidth, bgBottom + DensityUtils.dip2px(context, 2.0F)), 8, 8, spacePaint);
        }
        canvas.drawText(text, start, end, x, y, textPaint);
        if (strikeThrough) {
            // Midway between top and bgBottom using integer division, e.g. top 0 and bgBottom 41
            // give 20 + 0.5 = 20.5.
            float strikeY = 0.5f + (top + bgBottom) / 2;
            canvas.drawLine(x, strikeY, x + measuredWidth, strikeY, strikePaint);
        }
        if (!word.selected) {
            // The underline is lifted by its own stroke width (2 px) so it ends at bgBottom.
            canvas.drawLine(x, bgBottom - underlinePaint.getStrokeWidth(), x + measuredWidth, bgBottom - underlinePaint.getStrokeWidth(), underlinePaint);
        } else {
            // When selected, the underline is inset 3dp at each end so it stays inside the rounded
            // background.
            int padding = DensityUtils.dip2px(context, 3.0F);
            canvas.drawLine(padding + x, bgBottom - underlinePaint.getStrokeWidth(), x + measuredWidth - padding, bgBottom - underlinePaint.getStrokeWidth(), underlinePaint);
        }
        // The recorded bounds leave out the extra 2dp of background below bgBottom.
        bounds.set((int) x, top, (int) (x + measuredWidth), bgBottom);
    }

    /**
     * Has no effect.
     */
    public void onClick(View view) {

    }

    public Rect getBounds() {
        return bounds;
    }
}
