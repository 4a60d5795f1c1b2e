/*
 * Serves a fixed array of fragments to a ViewPager through FragmentStatePagerAdapter, mapping each
 * position straight to the array index. destroyItem and finishUpdate catch any exception the
 * superclass throws, print its stack trace and return normally, so a failed page removal or
 * transaction commit does not reach the pager.
 */
package com.quavivik.league.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

public class SimpleFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private Fragment[] fragments;

    public SimpleFragmentStatePagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        // A null array, or one of length 0, is rejected here with IllegalArgumentException.
        if(fragments == null || fragments.length <= 0) {
            throw new IllegalArgumentException("fragments should not be null and should be > 0");
        }
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the array throws ArrayIndexOutOfBoundsException.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            super.destroyItem(container, position, object);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            super.finishUpdate(container);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
