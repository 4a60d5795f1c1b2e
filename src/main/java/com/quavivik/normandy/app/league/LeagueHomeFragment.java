/*
 * Shows the league home screen: it keeps MyCirclesFragment's behaviour but inflates its own layout
 * and sets the main action bar in that layout to the LEAGUE view type.
 */
package com.quavivik.normandy.app.league;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.league.app.topic.MyCirclesFragment;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.main.MainActionbarView;

public class LeagueHomeFragment extends MyCirclesFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View mRoot = inflater.inflate(R.layout.fragment_league_home, container, false);

        MainActionbarView actionBar = (MainActionbarView) mRoot.findViewById(R.id.main_action_bar_view);
        actionBar.setViewType(MainActionbarView.ViewType.LEAGUE);

        return mRoot;
    }

}
