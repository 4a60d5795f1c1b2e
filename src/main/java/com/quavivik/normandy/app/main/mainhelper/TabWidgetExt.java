/*
 * Extends TabWidget only to catch exceptions thrown while it handles focus changes.
 */
package com.quavivik.normandy.app.main.mainhelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabWidget;

/**
 * TabWidget的扩展：捕获onFocusChange中抛出的异常
 */
public class TabWidgetExt extends TabWidget{

    public TabWidgetExt (Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
    public TabWidgetExt (Context context, AttributeSet attrs){
        super(context, attrs);
    }
    public TabWidgetExt (Context context){
        super(context);
    }
    /**
     * Any Exception from TabWidget's own focus handling is printed and dropped, so it never
     * reaches the caller.
     */
    @Override
    public void onFocusChange (View v, boolean hasFocus){
        try {
            super.onFocusChange(v, hasFocus);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
