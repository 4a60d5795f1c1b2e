package com.quavivik.framework.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages made of fragments built up front: the pages are the array's fragments in its order, and
 * getItem gives the same instance each time.
 */
public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

    private final Fragment[] fragments;

    public SimpleFragmentPagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        if (fragments == null || fragments.length == 0) {
            throw new IllegalArgumentException("fragments should not be null and should be > 0");
        }
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
