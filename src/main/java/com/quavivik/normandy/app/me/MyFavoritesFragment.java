/*
 * Supplies the favorites pager: two channel tabs and a pager adapter built from the host
 * activity's fragment class list. On a page change it reports the new index to the listener,
 * clears delete mode on the page just left and logs a tracking event for that page.
 */
package com.quavivik.normandy.app.me;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quavivik.framework.app.ActionItem;
import com.quavivik.hsbase.fragment.ChannelFragment;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.league.app.me.MyFavTopicFragment;
import com.quavivik.normandy.R;

import java.util.ArrayList;
import java.util.List;

public class MyFavoritesFragment extends ChannelFragment {

    private MyFavoritesActivity mActivity;

    public static MyFavoritesFragment newInstance() {
        return new MyFavoritesFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    protected List<ActionItem> getChannelItems() {
        List<ActionItem> list = new ArrayList<>();
        // The action ids from MyFavoritesActivity identify the tabs, and each tab also gets a text
        // tag.
        ActionItem newsItem = new ActionItem(getActivity(), MyFavoritesActivity.ACTION_MY_NEWS, null, R
                .string.content);
        newsItem.setTag("news");
        list.add(newsItem);

        ActionItem topicItem = new ActionItem(getActivity(), MyFavoritesActivity.ACTION_MY_TOPIC, null, R
                .string.topic);
        topicItem.setTag("topic");
        list.add(topicItem);
        return list;
    }

    @Override
    protected ChannelPagerAdapter createPagerAdapter() {
        mActivity = (MyFavoritesActivity) (getActivity());
        if (mActivity != null) {
            // This order fixes the page indexes: 0 for MyTasksFragment and 1 for
            // MyFavTopicFragment, matching the events logged in onPageSelected.
            mActivity.fragmentClassList.add(MyTasksFragment.class);
            mActivity.fragmentClassList.add(MyFavTopicFragment.class);
            return new ChannelPagerAdapter(getChildFragmentManager(), mActivity.fragmentClassList);
        }
        // Returns null when the fragment is not attached to an activity.
        return null;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // The listener is set by the activity and is called before cancelDeleteMode, so
        // mCurrentPosition already holds the new page when delete mode is cleared.
        if (mListener != null) {
            mListener.onCurrentPageSelected(position);
        }
        mActivity.cancelDeleteMode();
        // Only indexes 0 and 1 log an event; any other position logs nothing.
        switch (position) {
            case 0:
                EventTracker.INSTANCE.start(getActivity(), "sidebar_favorite_lesson").commitEvent();
                break;
            case 1:
                EventTracker.INSTANCE.start(getActivity(), "sidebar_favorite_post").commitEvent();
                break;
        }
    }

    private OnCurrentPageSelectedListener mListener;

    public void setListener(OnCurrentPageSelectedListener mListener) {
        this.mListener = mListener;
    }

    public interface OnCurrentPageSelectedListener {
        void onCurrentPageSelected(int position);
    }
}
