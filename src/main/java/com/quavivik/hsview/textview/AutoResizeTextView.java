package com.quavivik.hsview.textview;

import android.content.Context;
import android.os.Build;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that steps its px text size down by 2, never below minTextSize, until the text fits its
 * height. If it still does not fit, it can end with an ellipsis.
 */
public class AutoResizeTextView extends TextView {

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Interface definition for a callback to be invoked when the text size
     * changed.
     */
    public interface OnResizeListener {
        /**
         * Callback method to be invoked when the text size changes.
         *
         * @param textView The text view which is changed from.
         * @param oldSize  The old text size.
         * @param newSize  The new text size.
         */
        void onTextResized(TextView textView, float oldSize, float newSize);
    }

    /**
     * Does the actual auto resizing
     */
    private boolean needsResize = false;

    /**
     * The max text size
     */
    private float maxTextSize = 0.0f;

    /**
     * The min size to wich the text can be reduced
     */
    private float minTextSize = 20f;

    // ellipsis text
    private static final String ELLIPSIS = "...";

    /**
     * Kept in step by setLineSpacing, so the measuring layouts use the same spacing as the view
     * itself.
     */
    private float spacingMultiplier = 1.0f;

    private float spacingAdd = 0.0f;

    private boolean addEllipsis = true;

    /**
     * 默认字体 20
     */
    public static final float DEFAULT_MAX_TEXT_SIZE = 20;

    /**
     * Resize listener
     */
    private OnResizeListener resizeListener;

    /**
     * The original text size will be stored here.
     */
    private float originalTextSize = getTextSize();


    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        // Restoring also resets maxTextSize to the original size, so new text is measured from
        // full size again.
        needsResize = true;
        // Since we don't know what the new minimum size is, reset the last
        // calculation
        restoreOriginalSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // This only flags the resize. The work happens in the next onLayout.
        if (w != oldw || h != oldh) {
            needsResize = true;
        }
    }

    /**
     * Set the resize listener.
     *
     * @param resizeListener Resize listener.
     */
    public void setResizeListener(OnResizeListener resizeListener) {
        this.resizeListener = resizeListener;
    }

    /*
     * @see android.widget.TextView#setTextSize(float)
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // resizeText also sets its result through this override, so the fitted size becomes the
        // new original size.
        originalTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        originalTextSize = getTextSize();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        spacingMultiplier = mult;
        spacingAdd = add;
    }

    /**
     * Set the max text size.
     *
     * @param maxTextSize Max text size. If value is 0 then the max text size is not
     *                    used.
     */
    public void setMaxTextSize(float maxTextSize) {
        // A value of 0 removes the cap in resizeText.
        this.maxTextSize = maxTextSize;
        requestLayout();
        invalidate();
    }

    /**
     * Get the max text size
     *
     * @return Max text size.
     */
    public float getMaxTextSize() {
        return maxTextSize;
    }

    /**
     * Set the min text size.
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        requestLayout();
        invalidate();
    }

    /**
     * Get the min text size
     *
     * @return Min text size.
     */
    public float getMinTextSize() {
        return minTextSize;
    }

    public void setAddEllipsis(boolean addEllipsis) {
        this.addEllipsis = addEllipsis;
    }

    public boolean isAddEllipsis() {
        return addEllipsis;
    }

    public void restoreOriginalSize() {
        if (originalTextSize > 0) {
            // Calls super so that originalTextSize is not rewritten. Nothing happens while the
            // stored size is 0.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            maxTextSize = originalTextSize;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed || needsResize) {
            // The box excludes compound padding, which includes any compound drawables.
            int widthLimit = (right - left) - getCompoundPaddingLeft()
                    - getCompoundPaddingRight();
            int heightLimit = (bottom - top) - getCompoundPaddingBottom()
                    - getCompoundPaddingTop();

            resizeText(widthLimit, heightLimit);
        }
        // Resizing runs before super.onLayout, so the new size is used in this same pass.
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Resize the text size with default width and height
     */
    public void resizeToFit() {
        // Uses plain padding, unlike onLayout, which subtracts compound padding.
        int height = getHeight() - getPaddingBottom() - getPaddingTop();
        resizeText(getWidth() - getPaddingLeft() - getPaddingRight(), height);
    }

    /**
     * Resize the text size with specified width and height
     *
     * @param width  The width.
     * @param height The height.
     */
    public void resizeText(int width, int height) {
        CharSequence text = getText();
        // Do not resize if the view does not have dimensions or there is no
        // text
        if (text == null || text.length() == 0 || height <= 0 || width <= 0
                || originalTextSize == 0) {
            return;
        }

        // Measure the text as it is displayed
        if (getTransformationMethod() != null) {
            text = getTransformationMethod().getTransformation(text, this);
        }

        // Get the text view's paint object
        TextPaint textPaint = getPaint();
        float oldTextSize = textPaint.getTextSize();

        // Store the current text size
        float targetTextSize = originalTextSize;

        // If there is a max text size set, use the lesser of that and the
        // default text size
        if (maxTextSize > 0) {
            targetTextSize = Math.min(originalTextSize, maxTextSize);
        }

        // Get the required text height
        int textHeight = measureTextHeight(text, textPaint, width, targetTextSize);

        // Until we either fit within our text view or we had reached our min
        // text size, incrementally try smaller sizes
        while (((textHeight > height) && (targetTextSize > minTextSize))) {
            // Shrinks by 2 but stops at minTextSize. From 25 with a minimum of 20 it tries 23, 21,
            // then 20.
            targetTextSize = Math.max(targetTextSize - 2, minTextSize);
            textHeight = measureTextHeight(text, textPaint, width, targetTextSize);
        }

        // If we had reached our minimum text size and still don't fit, append
        // ellipsis
        if (addEllipsis && targetTextSize == minTextSize && textHeight > height) {
            // Draw using a static layout
            TextPaint paint = new TextPaint(textPaint);
            StaticLayout layout = new StaticLayout(text, paint, width, Alignment.ALIGN_NORMAL,
                    spacingMultiplier, spacingAdd, false);
            // Check that we have a least one line of rendered text
            if (layout.getLineCount() > 0) {
                // Since the line at the specific vertical position would be cut off,
                // we must trim up to the previous line
                int lastLine = layout.getLineForVertical(height) - 1;

                // If the text would not even fit on a single line, clear it
                if (lastLine < 0) {
                    setText("");
                } else {
                    // Otherwise, trim to the previous line and add an ellipsis

                    int start = layout.getLineStart(lastLine);
                    // end is exclusive.
                    int end = layout.getLineEnd(lastLine);

                    float lineWidth = layout.getLineWidth(lastLine);
                    float ellipseWidth = textPaint.measureText(ELLIPSIS);

                    // Trim characters off until we have enough room to draw the
                    // ellipsis
                    while (width < lineWidth + ellipseWidth) {
                        lineWidth = textPaint.measureText(text.subSequence(start, --end + 1)
                                .toString());
                    }

                    // This must precede the size change below, because setText fires
                    // onTextChanged, which restores the original size.
                    setText(text.subSequence(0, end) + ELLIPSIS);

                }
            }
        }

        // Some devices try to auto adjust line spacing, so force default line
        // spacing
        // and invalidate the layout as a side effect
        setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
        setLineSpacing(spacingAdd, spacingMultiplier);

        // Notify the listener if registered
        if (resizeListener != null) {
            // oldTextSize is the paint size on entry, which may already equal the target.
            resizeListener.onTextResized(this, oldTextSize, targetTextSize);
        }

        // Reset force resize flag
        needsResize = false;
    }

    // Set the text size of the text paint object and use a static layout to
    // render text off screen before measuring
    private int measureTextHeight(CharSequence source, TextPaint paint, int width, float textSize) {
        // Update the text paint object
        TextPaint textPaintCopy = new TextPaint(paint);
        // Measures with a copy so the view's own paint keeps its size while candidate sizes are
        // tried.
        textPaintCopy.setTextSize(textSize);
        // Draw using a static layout
        StaticLayout staticLayout = new StaticLayout(source, textPaintCopy, width,
                Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, true);

        return staticLayout.getHeight();
    }



    /**
     * API 12 到 15 时在文字两端加全角空格
     *
     * @param text
     */
    public void setAutoResizeText(String text) {
        String extraCharacter = "";
        if (Build.VERSION.SDK_INT >= 12 && Build.VERSION.SDK_INT <= 15) {
            extraCharacter = "\u3000";
        }
        setText(extraCharacter + text + extraCharacter);
    }
}
