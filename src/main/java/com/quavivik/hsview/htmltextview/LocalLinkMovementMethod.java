/*
 * Handles touches on a TextView's spannable text. A tap on a link opens it unless a registered
 * OnLinkClickListener takes the URL, and holding a link for the long-press timeout copies its URL
 * to the clipboard instead. One shared instance serves every widget, and its touch state (down
 * time, down Y, pointer id, pending copy task) is kept in fields across the down, move and up
 * events of one gesture. Touches outside links go to Touch for scrolling.
 */
package com.quavivik.hsview.htmltextview;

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
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsview.R;

/**
 * Subclass of {@link LinkMovementMethod} that records if it handles the current click event.
 *
 */
public class LocalLinkMovementMethod extends LinkMovementMethod {

    private static final String TAG = "LocalLinkMovementMethod";

    static LocalLinkMovementMethod instance;

    /**
     * Created on the first call and reused afterwards, so the listener and touch fields are shared
     * by every widget using it.
     */
    public static LocalLinkMovementMethod sharedInstance() {
        if (instance == null) {
            instance = new LocalLinkMovementMethod();
        }

        return instance;
    }

    private boolean copied;

    private long downTime, upTime;

    private float downY;

    private int pointerId;

    private LongPressCopyTask longPressTask;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        Logger.log(TAG, "action = " + action);
        if (action == MotionEvent.ACTION_CANCEL) {
            widget.removeCallbacks(longPressTask);
        }
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN ||
                action == MotionEvent.ACTION_MOVE) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Turns view coordinates into layout coordinates: a touch at x 120 with 20 px left
            // padding and scrollX 30 maps to 130.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            URLSpan[] urlSpans = buffer.getSpans(off, off, URLSpan.class);
            // Only the first clickable span at the touched offset is clicked, and the first
            // URLSpan there supplies the URL.
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    upTime = System.currentTimeMillis();
                    // A press held at least the long-press timeout counts as long; by then the
                    // posted copy task was due to run, so no click is dispatched.
                    boolean longPressed = upTime - downTime >=
                            ViewConfiguration.getLongPressTimeout();

                    if (!longPressed) {
                        widget.removeCallbacks(longPressTask);
                    }

                    if (!longPressed) {
                        if (linkClickListener == null ||
                                !linkClickListener.onLinkClick(urlSpans[0].getURL())) {
                            link[0].onClick(widget);
                        }
                    }

                } else if (action == MotionEvent.ACTION_DOWN) {
                    // Selecting the span's range highlights the pressed link; the selection is
                    // cleared when a later event lands outside any link.
                    downTime = System.currentTimeMillis();
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));

                    // One task object is kept and only its URL replaced, so removeCallbacks can
                    // cancel whatever copy is pending.
                    if (longPressTask == null) {
                        longPressTask = new LongPressCopyTask(urlSpans[0].getURL());
                    } else {
                        longPressTask.url = urlSpans[0].getURL();
                    }

                    widget.postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());

                    downY = MotionEventCompat.getY(event,
                                                MotionEventCompat.getActionIndex(event));

                    // Stores the first pointer's id so later MOVE events read the same finger's Y.
                    pointerId = MotionEventCompat.getPointerId(event, 0);
                } else if (action == MotionEvent.ACTION_MOVE) {
                    int index = MotionEventCompat.findPointerIndex(event, pointerId);
                    float upY = MotionEventCompat.getY(event, index);
                    float dy = Math.abs(upY - downY);
                    // A vertical drift of 2 px or more cancels the copy; returning false lets the
                    // view handle the move itself.
                    if (dy >= 2.f) {
                        widget.removeCallbacks(longPressTask);
                    }
                    return false;
                }

                // tell the view we handled the event
                if (widget instanceof HtmlTextView) {
                    ((HtmlTextView) widget).linkClicked = true;
                }
                // Reached for DOWN and UP on a link; the flag set just above lets HtmlTextView
                // report the touch as consumed.
                return true;
            } else {
                Selection.removeSelection(buffer);
                if (action == MotionEvent.ACTION_UP) {
                    widget.removeCallbacks(longPressTask);
                }
                // Touches outside links still scroll through Touch, but false is returned so the
                // view's own handling runs too.
                Touch.onTouchEvent(widget, buffer, event);
                return false;
            }
        }
        return Touch.onTouchEvent(widget, buffer, event);
    }

    private final class LongPressCopyTask implements Runnable {
        private String url;

        public LongPressCopyTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            copied = copyToClipboard(url);
        }
    }

    /**
     * Puts the URL on the clipboard as plain text labelled by a string resource, vibrates for 50
     * ms and shows a toast; it always returns true.
     */
    private boolean copyToClipboard(String url) {
        ClipboardManager cm =
                (ClipboardManager) AppEnvironment.getInstance().getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(AppEnvironment.getInstance()
                .getApplication().getString(R.string.copy_content), url);
        cm.setPrimaryClip(clipData);

        Vibrator vibrator = (Vibrator) AppEnvironment.getInstance()
                .getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(50);

        ToastUtils.show(AppEnvironment.getInstance().getContext(), "\u5df2\u590d\u5236\u94fe\u63a5");

        return true;
    }

    /**
     * Consulted on each short tap; a true return from onLinkClick suppresses the span's own click.
     */
    private OnLinkClickListener linkClickListener;

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        linkClickListener = listener;
    }

    public void removeOnLinkClickListener() {
        linkClickListener = null;
    }

    public interface OnLinkClickListener {
        /**
         * 拦截链接点击
         * @param url
         * @return boolean true:拦截；false:不拦截，交给系统默认处理打开链接
         */
        boolean onLinkClick(String url);
    }
}
