/*
 * Handles touches on links inside article text. A short tap is offered to the listener first and
 * falls back to the span's own click. Holding a link past the system long-press timeout copies its
 * URL to the clipboard instead. One LongPressRunnable is posted on each down over a link and
 * removed on early release, vertical drift, cancel or a touch off any link. Touches that miss
 * links clear the text selection and go to Touch for scrolling.
 */
package com.quavivik.content.news;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Vibrator;
import android.support.v4.view.MotionEventCompat;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.quavivik.common.util.Logger;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsutils.ShowToastKt;

public class NewsLinkMovementMethod extends LinkMovementMethod {

    private static final String TAG = "NewsLinkMovementMethod";
    /**
     * Receives the URL on a short tap; returning true stops the span's own onClick.
     */
    private OnLinkLongPressListener listener;
    private LongPressRunnable longPressTask;
    private boolean longPressTriggered;
    private long lastDownTime;
    private long lastUpTime;
    private float downY;
    private int pointerId;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        Logger.debug(TAG, "action = " + action);
        boolean handled = false;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_CANCEL) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll, so scrolled text still maps to the right character.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Both lookups use the single character offset under the finger; the URL used below
            // always comes from the first URLSpan found there.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            URLSpan[] urlSpans = buffer.getSpans(off, off, URLSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    lastUpTime = System.currentTimeMillis();
                    // released before the long-press timeout: treat as a click
                    boolean up = lastUpTime - lastDownTime < ViewConfiguration.getLongPressTimeout();
                    if (up) {
                        widget.removeCallbacks(longPressTask);

                    }
                    // On a short tap the listener gets the URL first; the span's onClick runs only
                    // when there is no listener or the listener returns false. A release after the
                    // timeout runs neither, because the posted task has already copied the URL
                    // unless movement cancelled it.
                    if (up && (listener == null || !listener.onLinkLongPress(urlSpans[0].getURL()))) {
                        link[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    lastDownTime = System.currentTimeMillis();
                    // Selects the whole link as pressed feedback while the finger is down.
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                    // The runnable is reused, and updating its url keeps removeCallbacks able to
                    // cancel the pending post.
                    if (longPressTask == null) {
                        longPressTask = new LongPressRunnable(urlSpans[0].getURL());
                    } else {
                        longPressTask.url = urlSpans[0].getURL();
                    }
                    widget.postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
                    // Vertical position and pointer id are kept so ACTION_MOVE measures drift of
                    // the same finger.
                    downY = MotionEventCompat.getY(event, MotionEventCompat.getActionIndex(event));
                    pointerId = MotionEventCompat.getPointerId(event, 0);
                } else if (action == MotionEvent.ACTION_MOVE) {
                    int move = MotionEventCompat.findPointerIndex(event, pointerId);
                    float fmove = MotionEventCompat.getY(event, move);
                    // A vertical drift of 2 pixels or more counts as a scroll and cancels the
                    // pending copy; false is returned, so the move is not consumed here.
                    if (Math.abs(fmove - downY) >= 2) {
                        widget.removeCallbacks(longPressTask);
                    }
                    return  false;
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    widget.removeCallbacks(longPressTask);
                }

                handled = true;
            } else {
                // Off a link, the selection and any pending copy are dropped and Touch handles
                // scrolling, but false is returned regardless of what Touch reports.
                Selection.removeSelection(buffer);
                widget.removeCallbacks(longPressTask);
                Touch.onTouchEvent(widget, buffer, event);
                return false;
            }
        }

        if (handled)
            return true;
        else
            return Touch.onTouchEvent(widget, buffer, event);
    }

    /**
     * Run only through the posted runnable: puts the URL on the clipboard as plain text under a
     * string-resource label, vibrates for 50 ms, shows a toast and returns true.
     */
    private boolean copyUrl(String url) {
        ClipboardManager manager = (ClipboardManager) AppEnvironment.getInstance().getContext().
                getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clipData = ClipData.newPlainText(
                AppEnvironment.getInstance().getContext().getString(R.string.copy_content), url);
        manager.setPrimaryClip(clipData);

        Vibrator vibrator = (Vibrator) AppEnvironment.getInstance().getContext().
                getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(50);

        ShowToastKt.showToast("已复制链接");

        return true;
    }

    public void setListener(OnLinkLongPressListener listener) {
        this.listener = listener;
    }

    /**
     * After this, short taps fall straight through to the span's onClick.
     */
    public void clearListener() {
        listener = null;
    }

    private final class LongPressRunnable implements Runnable {
        private String url;

        public LongPressRunnable(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            longPressTriggered = copyUrl(url);
        }
    }

    public interface OnLinkLongPressListener {

        boolean onLinkLongPress(String url);
    }
}
