/*
 * Base fragment that reports resume and pause to EventTracker and schedules the subclass's
 * loadContent 100 ms after the fragment is seen as visible. Two paths post that call:
 * setUserVisibleHint, when the fragment becomes visible while already resumed, and onViewCreated,
 * when the hint is already true as the view is built. Both can fire for one fragment, so
 * loadContent may run more than once and must tolerate repeats.
 */
package com.quavivik.league.base.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.quavivik.hsinterface.tracking.EventTracker;

public abstract class BaseFragment extends Fragment {

    private static final long VISIBLE_DELAY = 100L;

    /**
     * Made with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment.
     */
    private Handler handler = new Handler();

    /**
     * 当前的Fragmente是否是被显示
     *
     * @param isVisibleToUser true 代表被显示 false代表隐藏
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadContent();
                }
            }, VISIBLE_DELAY);
        }
    }

    /**
     * 加载内容
     */
    protected abstract void loadContent();

    @Override
    public void onResume() {
        super.onResume();
        startPageTracking();
    }

    /**
     * 进入新的页面
     */
   protected void startPageTracking() {
       EventTracker.INSTANCE.onFragmentResume(getActivity(), this);
   }

    @Override
    public void onPause() {
        super.onPause();
        endPageTracking();
    }

    /**
     * 退出页面
     */
    protected void endPageTracking() {
        EventTracker.INSTANCE.onFragmentPause(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadContent();
                }
            }, VISIBLE_DELAY);
        }
    }
}
