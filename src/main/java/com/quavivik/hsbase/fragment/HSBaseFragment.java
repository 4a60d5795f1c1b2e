/*
 * Base fragment that reports resume and pause to StatsManager under the concrete class name, and
 * triggers lazyLoad once its view exists and it is visible to the user. Two paths lead to
 * lazyLoad: setUserVisibleHint, when the fragment becomes visible while resumed, and
 * onViewCreated, when the hint is already true. Both post the call 100 ms later on the handler.
 * lazyLoad can run again each time the page becomes visible, so overrides such as
 * PageListFragment's add their own conditions before loading.
 */
package com.quavivik.hsbase.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.quavivik.common.util.Logger;
import com.quavivik.framework.stats.StatsManager;

public abstract class HSBaseFragment extends Fragment
{
    private static final long DELAY_MS = 100;

    /**
     * Bound to the Looper of the thread that constructs the fragment, normally the main thread, so
     * lazyLoad runs there.
     */
    private Handler mHandler = new Handler();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed())
        {
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    lazyLoad();
                }
            }, DELAY_MS);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        trackResume();
    }

    /**
     * Protected so that subclasses can change or suppress tracking; trackPause is the matching
     * stop event, sent from onPause.
     */
    protected void trackResume()
    {
        StatsManager.getInstance().onEvent(getActivity(), this.getClass().getName());

        Logger.info("onResumeBI");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        trackPause();
    }

    protected void trackPause()
    {
        StatsManager.getInstance().onEventStop(getActivity(), this.getClass().getName());
        Logger.info("onPauseBI");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint())
        {
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    lazyLoad();
                }
            }, DELAY_MS);
        }
    }

    protected void lazyLoad()
    {
        onLoadData();
    }

    /**
     * 页面可见后加载数据; 子类按需覆盖
     */
    protected void onLoadData()
    {
    }
}
