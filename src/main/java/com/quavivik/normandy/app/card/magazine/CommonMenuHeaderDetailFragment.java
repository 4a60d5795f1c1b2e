/*
 * Shows a card's name and summary: newInstance puts the card into the arguments bundle, onCreate
 * reads it back into the card field, and onCreateView fills the two text views from that field.
 * Because the card travels in the arguments, it is read again when the system re-creates the
 * fragment, and the Card it stores must be Serializable.
 */
package com.quavivik.normandy.app.card.magazine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hsbase.fragment.HSBaseFragment;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.card.model.Card;

/**
 * Second page of a card menu's header pager (after CommonMenuHeaderMainFragment): the card's
 * summary. Built through newInstance(Card), which CommonMenuHeaderPagerAdapter calls by
 * reflection.
 */
public class CommonMenuHeaderDetailFragment extends HSBaseFragment {

    private Card card;

    public static CommonMenuHeaderDetailFragment newInstance(Card card) {
        CommonMenuHeaderDetailFragment instance = new CommonMenuHeaderDetailFragment();
        Bundle args = new Bundle();
        // The same "intent_card" key is read in onCreate; change one without the other and card
        // stays null.
        args.putSerializable("intent_card", card);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            card = (Card) getArguments().getSerializable("intent_card");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_list_header_detail, container, false);
        TextView titleView = (TextView) rootView.findViewById(R.id.news_list_header_detail_title);
        TextView summaryView = (TextView) rootView.findViewById(R.id.news_list_header_detail_summary);
        // With no card both views keep the text they were inflated with.
        if (card != null) {
            titleView.setText(card.getName());
            // TextUtils.isEmpty is true for null as well as "", so a missing summary shows as
            // blank text.
            summaryView.setText(TextUtils.isEmpty(card.getSummary()) ? "" : card.getSummary());
        }
        return rootView;
    }
}
