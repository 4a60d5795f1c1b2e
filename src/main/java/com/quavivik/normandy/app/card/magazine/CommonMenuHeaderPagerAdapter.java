/*
 * Builds pager pages from a list of fragment classes by calling each class's static
 * newInstance(Card) reflectively with the card given to setCard. setPrimaryItem records which page
 * fragment is currently shown, and getPrimaryFragment returns it. setCard has to be called before
 * a page is created, because getItem reads the field at that moment.
 */
package com.quavivik.normandy.app.card.magazine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.quavivik.common.util.Logger;
import com.quavivik.normandy.app.card.model.Card;

import java.lang.reflect.Method;
import java.util.List;

public class CommonMenuHeaderPagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = "CommonMenuHeaderPagerAdapter";

    /**
     * One class per page; a null list gives a count of zero.
     */
    private List<Class<? extends Fragment>> fragmentClasses;
    private Fragment primaryFragment;

    private Card card;

    public CommonMenuHeaderPagerAdapter(FragmentManager fm, List<Class<? extends Fragment>> classes) {
        super(fm);
        this.fragmentClasses = classes;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        try {
            // getMethod finds only a public newInstance taking exactly Card. Any failure is logged
            // and null is returned for that position.
            Method method = fragmentClasses.get(position).getMethod("newInstance", Card.class);
            // For a static method the receiver argument is ignored, so passing the Class object
            // works.
            fragment = (Fragment) method.invoke(fragmentClasses.get(position), card);
        } catch (Exception e) {
            Logger.e(TAG, "ChannelPagerAdapter create fragment failed position = " + position);
            e.printStackTrace();
        }
        return fragment;
    }

    public Fragment getPrimaryFragment() {
        return primaryFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Replaces the stored reference only when a different fragment becomes primary.
        if (getPrimaryFragment() != object) {
            primaryFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragmentClasses == null ? 0 : fragmentClasses.size();
    }

    public void setCard(Card card) {
        this.card = card;
    }
}
