/*
 * Shows JSBridge log entries in a list as they arrive, with one button that hides the panel and
 * one that empties the list. The constructor inflates the layout into the panel, binds a
 * DebugPanelAdapter to the logs list and installs a log listener on the JSBridge singleton.
 * Attaching re-installs that listener and detaching removes it, so only an attached panel keeps
 * collecting entries.
 */
package com.quavivik.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quavivik.browser.R;
import com.quavivik.browser.debug.DebugPanelAdapter;
import com.quavivik.browser.helper2.ResourceDownloadLogger;
import com.quavivik.js.JSBridge;
import com.quavivik.js.model.JsLogEntry;

import java.util.ArrayList;

public class HJWebViewDebugPanel extends LinearLayout
{
    private View logContainer;
    private ListView logListView;
    /**
     * Shared with the adapter through setItems; it grows with every entry until the clear button
     * empties it.
     */
    private ArrayList<JsLogEntry> logs = new ArrayList<>();
    private JSBridge.LogListener logListener;

    public HJWebViewDebugPanel(Context context)
    {
        this(context, null);
    }

    public HJWebViewDebugPanel(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public HJWebViewDebugPanel(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // Inflating with attachToRoot true adds the layout as children of this panel and returns
        // the panel itself, so the lookups below search this view.
        View debugPanel = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.web_browser_debug_panel, this, true);

        logContainer = debugPanel.findViewById(R.id.hj_web_browser_log_container);
        logListView = (ListView) debugPanel.findViewById(R.id.log_list_view);

        View close = debugPanel.findViewById(R.id.debug_panel_close_image_view);
        View clear = debugPanel.findViewById(R.id.debug_panel_clear_image_view);

        final DebugPanelAdapter adapter = new DebugPanelAdapter(context, logs);
        logListView.setAdapter(adapter);

        // Every JSBridge log entry is appended here for as long as the panel is attached to a
        // window, even while it is hidden.
        logListener = new JSBridge.LogListener()
        {
            @Override
            public void onLog(JsLogEntry logEntry)
            {
                logs.add(logEntry);
                adapter.setItems(logs);
                adapter.notifyDataSetChanged();
                // Scrolls to the entry just added; the list holds at least one entry after the
                // add, so the index is never negative.
                logListView.smoothScrollToPosition(logs.size() - 1);
            }
        };
        JSBridge.getInstance().setLogListener(logListener);

        ResourceDownloadLogger.registerDownloadListener();

        close.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hiding keeps both the list and the listener, so earlier entries are still there
                // when the panel is shown again.
                setVisibility(GONE);
            }
        });

        clear.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                logs.clear();
                adapter.setItems(logs);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Re-installed on attach, since a detach may have removed it or another panel may have
        // replaced it.
        JSBridge.getInstance().setLogListener(logListener);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Clears the bridge's listener only while it is still this panel's, so a listener set
        // later by another panel is kept.
        if (JSBridge.getInstance().getLogListener() == logListener)
        {
            JSBridge.getInstance().setLogListener(null);
        }
        super.onDetachedFromWindow();
    }
}
