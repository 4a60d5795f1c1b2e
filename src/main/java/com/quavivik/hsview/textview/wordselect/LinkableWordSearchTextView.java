/*
 * Passes each touch first to the movement method, so that link spans can react, and falls back to
 * the parent's touch handling only when the movement method does not consume the event.
 */
package com.quavivik.hsview.textview.wordselect;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LinkableWordSearchTextView extends WordSearchTextView {

    public LinkableWordSearchTextView(Context context) {
        super(context);
    }

    public LinkableWordSearchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean linkClick = false;

        try {
            if (getMovementMethod() != null) {
                // The movement method gets a fresh SpannableString copy of the text. Any exception
                // it throws is printed and counted as not handled.
                linkClick = getMovementMethod().onTouchEvent(this, new SpannableString(getText()), e);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (linkClick || super.onTouchEvent(e)) {
            return true;
        }

        return false;
    }
}
