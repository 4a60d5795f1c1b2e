package com.quavivik.hsview.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsview.R;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Text view that renders HTML and routes link touches through the shared LocalLinkMovementMethod.
 */
public class HtmlTextView extends JellyBeanSpanFixTextView {
    public static final String TAG = "HtmlTextView";
    public static final boolean DEBUG = true;

    boolean linkClicked;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset on every event; the movement method sets it true when the touch lands on a link.
        linkClicked = false;
        boolean res;
        try {
            // The movement method gets the first claim; the base handling runs only when it
            // declines or cannot run.
            res = (getMovementMethod() == null ||
                    !(getText() instanceof Spannable) ||
                    !getMovementMethod().onTouchEvent(this, (Spannable) getText(), event))
                    && super.onTouchEvent(event);
        } catch (Exception e) {
            // Any exception during touch handling, such as from opening a link, shows an
            // invalid-link toast and consumes the event.
            ToastUtils.show(AppEnvironment.getInstance().getContext(), R.string.invalid_link);
            e.printStackTrace();
            return true;
        }
        // With consumeTouchAsLink, only touches on a link report consumed, so other touches can
        // reach parent views.
        return consumeTouchAsLink ? linkClicked : res;
    }

    /**
     * Whether or not a html link touch event should prevent further processing
     */
    boolean consumeTouchAsLink = true;

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Method to handle setting HTML content from a raw resource file.
     *
     * @param context  The context to derive the resources path from.
     * @param resource The resource id of the file.
     * @param imageGetter true to load images from the application resources, false to load them from URLs
     */
    public void setHtmlFromResource(Context context, int resource, boolean imageGetter) {

        // The whole raw resource is read as one string before parsing.
        InputStream ins = context.getResources().openRawResource(resource);
        String html = readStream(ins);

        setHtml(html, imageGetter);
    }

    /**
     * @param html
     * @param imageGetter true to load images from the application resources, false to load them from URLs
     */
    public void setHtml(String html, boolean imageGetter) {
        Html.ImageGetter imgGetter = null;

        if (imageGetter) {
            // True loads images from drawable resources by name, false fetches them from URLs.
            imgGetter = new ResourceImageGetter(getContext());
        }
        else {
            imgGetter = new UrlImageGetter(this, getContext());
        }

        Spanned span = Html.fromHtml(html,
                imgGetter,
                new HtmlTagHandler());

        this.setText(span);

        // update text on this control with LocalLinkMovementMethod to handle links in this text
        this.setMovementMethod(LocalLinkMovementMethod.sharedInstance());
    }

    public void setHtmlWithInlineImages(String html) {
        // The same getter is handed to the tag handler so both work on the same images.
        UrlSizeImageGetter imgGetter = new UrlSizeImageGetter(this, getContext());

        Spanned span = Html.fromHtml(html,
                imgGetter,
                new HtmlTagHandler(imgGetter));

        this.setText(span);

        // update text on this control with LocalLinkMovementMethod to handle links in this text
        this.setMovementMethod(LocalLinkMovementMethod.sharedInstance());
    }

    private static String readStream(InputStream is) {
        // The \A delimiter matches only at input start, so next() returns the whole stream; an
        // empty stream gives "".
        Scanner s = new Scanner(is).useDelimiter("\\A");
        try {
            return s.hasNext() ? s.next() : "";
        } finally {
            s.close();
        }
    }


}
