package com.quavivik.hsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public class SinglePopupWindow extends PopupWindow {

    /**
     * One window is shared across the process. getInstance creates it from the arguments of its
     * first call, and creates it again when called with a content view from another context.
     */
    private static volatile SinglePopupWindow instance;

    public static SinglePopupWindow getInstance(final View contentView,
            final int width, final int height) {

        // Double-checked creation. Later calls from the same context return the existing window
        // and ignore their contentView, width and height.
        final SinglePopupWindow current = instance;
        if (current == null || contextOf(current.getContentView()) != contextOf(contentView)) {
            synchronized (SinglePopupWindow.class) {

                if (instance == null || contextOf(instance.getContentView()) != contextOf(contentView)) {
                    if (instance != null) {
                        instance.dismiss();
                    }
                    instance = new SinglePopupWindow(contentView, width, height);
                }
            }
        }

        return instance;
    }

    private static Context contextOf(final View view) {
        return view == null ? null : view.getContext();
    }

    public SinglePopupWindow(final View contentView, final int width, final int height) {
        super(contentView, width, height);
    }

    private SinglePopupWindow() {
        super();
    }

    public SinglePopupWindow(final Context context) {
        super(context);
    }

    public SinglePopupWindow(final View contentView) {
        super(contentView);
    }

    public SinglePopupWindow(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SinglePopupWindow(final int width, final int height) {
        super(width, height);
    }

    public SinglePopupWindow(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }


    public SinglePopupWindow(final View contentView, final int width, final int height, final boolean focusable) {
        super(contentView, width, height, focusable);
    }


    @Override
    public View getContentView() {
        return super.getContentView();
    }


    @Override
    public void dismiss() {
        // Exceptions thrown by the platform dismiss are printed and swallowed.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
