/*
 * Shows a TextView's text either trimmed, with an ellipsis and a clickable label, or in full with
 * an optional clickable label to collapse it again. setText keeps the untouched text in fullText
 * and calls updateText, which first lays out the full text, records where the allowed lines end,
 * and then sets display text built from that offset or from a character limit. A single ToggleSpan
 * flips the expanded flag and rebuilds, so each tap swaps between the two forms. Trim settings
 * come from styled attributes, with defaults of two lines and 240 characters.
 */
package com.quavivik.hsview.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.quavivik.hsview.R;

public class ReadMoreTextView extends TextView {

    /**
     * TRIM_MODE_LINES that trim the text as per the trimLines attribute.
     * Default is TRIM_MODE_LINES.
     */
    private static final int TRIM_MODE_LINES = 0;

    /**
     * TRIM_MODE_CHARS that trim the text as per the trimLength attribute.
     */
    private static final int TRIM_MODE_CHARS = 1;

    /**
     * 截断长度 默认240
     */
    private static final int DEFAULT_TRIM_LENGTH = 240;
    /**
     * 行数 默认2行
     */
    private static final int DEFAULT_TRIM_LINES = 2;
    /**
     * 显示 压缩状态
     */
    private static final boolean DEFAULT_SHOW_TRIM_EXPANDED = true;

    /**
     * Four characters including the trailing space; its length enters the line-mode cut position.
     */
    private static final String ELLIPSIS_TEXT = "... ";

    private int trimLength;
    private int trimLines;
    /**
     * The label placed after the ellipsis in the trimmed form, appended without leading spaces.
     */
    private CharSequence collapsedText;
    /**
     * The text as last passed to setText; every rebuild starts from it, never from what is
     * displayed.
     */
    private CharSequence fullText;
    private CharSequence expandedText;
    /**
     * While true the trimmed form is built; the toggle flips it, so the view starts out trimmed.
     */
    private boolean expanded = true;
    private TextView.BufferType bufferType;
    private int clickableColor;
    private boolean showTrimExpandedText;

    private int trimMode;
    /**
     * Character offset where the allowed lines end in the current layout; zero means not yet
     * measured, which makes line mode show the full text.
     */
    private int lineEndOffset;
    /**
     * One span instance reused for whichever label is showing; setSpan on each new builder
     * attaches it there.
     */
    private ToggleSpan toggleSpan;

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ReadMoreTextView);
        trimLength = typedArray.getInt(R.styleable.ReadMoreTextView_trimLength, DEFAULT_TRIM_LENGTH);

        int collapsedTextId = typedArray.getResourceId(R.styleable.ReadMoreTextView_trimCollapsedText, R.string.read_more);
        int expandedTextId = typedArray.getResourceId(R.styleable.ReadMoreTextView_trimExpandedText, R.string.read_less);

        collapsedText = getResources().getString(collapsedTextId);
        // Two spaces separate the collapse label from the end of the full text.
        expandedText = "  " + getResources().getString(expandedTextId);

        trimLines = typedArray.getInt(R.styleable.ReadMoreTextView_trimLines, DEFAULT_TRIM_LINES);
        clickableColor = typedArray.getColor(R.styleable.ReadMoreTextView_colorClickableText,
                ContextCompat.getColor(context, android.R.color.holo_red_dark));
        showTrimExpandedText = typedArray.getBoolean(R.styleable.ReadMoreTextView_showTrimExpandedText, DEFAULT_SHOW_TRIM_EXPANDED);
        trimMode = typedArray.getInt(R.styleable.ReadMoreTextView_trimMode, TRIM_MODE_LINES);
        typedArray.recycle();

        toggleSpan = new ToggleSpan();
    }

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    private void updateText() {
        // The full text is set first so that the layout computeLineEnd reads measures it and not
        // the trimmed form.
        super.setText(fullText, bufferType);
        computeLineEnd();
        super.setText(getDisplayText(), bufferType);
        // LinkMovementMethod lets the ClickableSpan receive taps, and a transparent highlight
        // hides the tap highlight.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    private CharSequence getDisplayText() {
        return getTrimmedText(fullText);
    }


    @Override
    public void setText(CharSequence text, BufferType type) {
        fullText = text;
        bufferType = type;
        updateText();
    }

    private CharSequence getTrimmedText(CharSequence text) {
        // Character mode trims only text longer than trimLength; shorter text is returned
        // unchanged.
        if (trimMode == TRIM_MODE_CHARS && text != null && text.length() > trimLength) {
            if (expanded) {
                return buildCollapsedText();
            }

            return buildExpandedText();
        }
        // Line mode trims whenever a positive line-end offset is known, even if the text fits;
        // buildCollapsedText then leaves out the ellipsis and label.
        if (trimMode == TRIM_MODE_LINES && text != null && lineEndOffset > 0) {
            if (expanded) {
                return buildCollapsedText();
            }
            return buildExpandedText();
        }

        return text;
    }

    private CharSequence buildCollapsedText() {
        // Character mode always counts as trimmed, because getTrimmedText calls this only for text
        // longer than trimLength.
        boolean trimmed = trimMode == TRIM_MODE_CHARS || getLineCount() > trimLines;
        int end = fullText.length();

        switch (trimMode) {
            case TRIM_MODE_LINES:
                // Makes room on the last allowed line for the ellipsis, the label and one spare
                // character: an offset of 80 with a 9-character label cuts at 80 − (4 + 9 + 1) =
                // 66.
                end = lineEndOffset - (trimmed ? (ELLIPSIS_TEXT.length() + collapsedText.length() + 1) : 0);
                break;
            case TRIM_MODE_CHARS:
                // Keeps trimLength + 1 characters, 241 with the default of 240; the text is longer
                // than trimLength, so this stays in range.
                end = trimLength + 1;
                break;
            default:
                break;
        }

        // A short last line can make the subtraction negative; the fallback keeps up to trimLength
        // + 1 characters, capped at the text length.
        if (end < 0) {
            end = Math.min(trimLength + 1, fullText.length());
        } // calculation of end can be wrong, do not break

        SpannableStringBuilder cs = new SpannableStringBuilder(fullText, 0, end);

        if (trimmed) {
            cs
                    .append(ELLIPSIS_TEXT)
                    .append(collapsedText);

            return applyToggleSpan(cs, collapsedText);
        }


        // Untrimmed text is returned as a plain String, so any spans it carried are dropped.
        return cs.toString();
    }

    private CharSequence buildExpandedText() {
        if (showTrimExpandedText) {
            // Copy of the full text with the collapse label appended; only the label gets the
            // span.
            SpannableStringBuilder cs = new SpannableStringBuilder(fullText, 0, fullText.length()).append(expandedText);

            return applyToggleSpan(cs, expandedText);
        }

        // Without the collapse label the full text is shown and nothing can be tapped to trim it
        // again.
        return fullText;
    }

    private CharSequence applyToggleSpan(SpannableStringBuilder builder, CharSequence textToClick) {
        // The span covers exactly the last textToClick.length() characters, which is the label
        // just appended.
        builder.setSpan(toggleSpan, builder.length() - textToClick.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Only this setter rebuilds at once; the other setters take effect at the next setText or
     * toggle.
     */
    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        updateText();
    }

    public void setClickableColor(int clickableColor) {
        this.clickableColor = clickableColor;
    }

    public void setCollapsedText(CharSequence collapsedText) {
        this.collapsedText = collapsedText;
    }

    public void setExpandedText(CharSequence expandedText) {
        this.expandedText = expandedText;
    }


    public void setTrimMode(int trimMode) {
        this.trimMode = trimMode;
    }


    public void setTrimLines(int trimLines) {
        this.trimLines = trimLines;
    }

    private void addLayoutListener() {
        if (trimMode == TRIM_MODE_LINES) {
            getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself on the first layout so it runs only
                            // once; from API 16 the removal method has a new name.
                            ViewTreeObserver obs = ReadMoreTextView.this.getViewTreeObserver();
                            if (Build.VERSION.SDK_INT >= 16) {
                                obs.removeOnGlobalLayoutListener(this);
                            } else {
                                obs.removeGlobalOnLayoutListener(this);
                            }

                            computeLineEnd();
                            updateText();
                        }
                    });
        }
    }

    private void computeLineEnd() {
        // getLayout is null before the view has been laid out; the catch then keeps the previous
        // lineEndOffset.
        try {
            // A trimLines of 0 ends at the first line; more lines than allowed ends at the last
            // allowed line; otherwise the offset is the end of the whole text.
            if (trimLines == 0) {
                lineEndOffset = getLayout().getLineEnd(0);
            } else if (trimLines > 0 && getLineCount() > trimLines) {
                lineEndOffset = getLayout().getLineEnd(trimLines - 1);
            } else {
                lineEndOffset = getLayout().getLineEnd(getLayout().getLineCount() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clickable label that toggles between the trimmed and the full text.
     */
    private class ToggleSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            expanded = !expanded;
            updateText();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the color is set, so the label is not underlined as ClickableSpan's default
            // drawing would do.
            ds.setColor(clickableColor);
        }
    }
}
