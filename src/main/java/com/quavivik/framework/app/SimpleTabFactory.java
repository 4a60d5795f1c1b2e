package com.quavivik.framework.app;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Tab content for tabs whose pages live elsewhere (a ViewPager): each tab gets an empty, zero-size view.
 */
public class SimpleTabFactory implements TabHost.TabContentFactory {
    private final Context context;

    public SimpleTabFactory(Context context) {
        this.context = context;
    }

    @Override
    public View createTabContent(String tag) {
        View view = new View(context);
        view.setMinimumWidth(0);
        view.setMinimumHeight(0);
        return view;
    }
}
