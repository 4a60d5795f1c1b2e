/*
 * Shows a card's header: its title, subscriber count and a subscribe button, plus difficulty and
 * cover image for magazine-template cards. newInstance stores the card as an argument; onCreate
 * reads it back, and onCreateView binds the views and fills them through refreshViews. A button
 * click disables the button, shows an in-progress label and hands the request to Subscriber. The
 * outcome comes back as a SUBSCRIBE or UNSUBSCRIBE broadcast, which updateSubscribeState applies
 * to the card and the button. The receiver is registered on the host activity in onCreate and
 * unregistered from it in onDestroy, so the two calls must stay paired.
 */
package com.quavivik.normandy.app.card.magazine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.NumberUtils;
import com.quavivik.hsbase.fragment.HSBaseFragment;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.service.Subscriber;
import com.quavivik.hsutils.ShowToastKt;
import com.quavivik.normandy.QuavivikApplication;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.card.model.Card;
import com.quavivik.normandy.app.card.model.MagazineCard;

import java.lang.reflect.Field;

public class CommonMenuHeaderMainFragment extends HSBaseFragment implements View.OnClickListener {
    public static class CardTemplate {
        /**
         * Compared with card.getCardTemplate() in refreshViews; only this template fills the level
         * text and the cover image.
         */
        public static final int MAGAZINE_TEMPLATE = 2;
    }

    /**
     * The "intent_card" key must match the one onCreate reads; putSerializable requires Card to be
     * Serializable.
     */
    public static CommonMenuHeaderMainFragment newInstance(Card card) {
        CommonMenuHeaderMainFragment instance = new CommonMenuHeaderMainFragment();
        Bundle args = new Bundle();
        args.putSerializable("intent_card", card);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Null makes refreshViews and onClick do nothing; updateSubscribeState changes its subscribed
     * flag and count in place.
     */
    private Card card;

    private TextView levelView;
    private TextView titleView;
    private Button subscribeButton;
    private ImageView coverView;
    private TextView subscribeCountView;

    /**
     * cardId arrives as a string extra and is parsed to a long, and a missing "subscribe_result"
     * counts as failure. Actions are matched ignoring case; for example SUBSCRIBE with result true
     * and cardId "42" calls updateSubscribeState(true, true, 42).
     */
    private BroadcastReceiver subscribeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long cardId = NumberUtils.parseLong(intent.getStringExtra("cardId"));
            boolean result = intent.getBooleanExtra("subscribe_result", false);
            if (intent.getAction().equalsIgnoreCase("android.intent.action.SUBSCRIBE")) {
                updateSubscribeState(true, result, cardId);
            }
            else if (intent.getAction().equalsIgnoreCase("android.intent.action.UNSUBSCRIBE")) {
                updateSubscribeState(false, result, cardId);
            }
        }
    };

    /**
     * Broadcasts for other card ids are ignored. On success the label, colour and background
     * follow the new state, the same mapping refreshViews uses; on failure only the label of the
     * attempted action comes back, so a failed subscribe shows "subscribe" again.
     */
    private void updateSubscribeState(boolean subscribe, boolean result, long cardId) {
        if (card != null && card.getID() == cardId) {
            if (result) {
                card.setSubscribed(subscribe);

                // The count moves only for a logged-in user: 10 becomes 11 after a subscribe, or 9
                // after an unsubscribe, and is then shown after the count label and colon.
                if (AccountManager.LoginChecker.isLoggedIn()) {
                    card.setSubscribeCount(subscribe ? card.getSubscribeCount() + 1 : card.getSubscribeCount() - 1);
                }

                // 更新button状态
                card.setSubscribed(subscribe);
                // onClick disabled the button while the request was pending; both branches
                // re-enable it.
                subscribeButton.setEnabled(true);
                subscribeButton.setText(subscribe ? getActivity().getString(R.string.unsubscribe) : getActivity().getString(R.string.subscribe));
                subscribeButton.setTextColor(subscribe ? getResources().getColor(R.color.gray) : getResources().getColor(R.color.bg_default_white));
                subscribeCountView.setText(getString(R.string.subscribe_count) + getString(R.string.colon) + card.getSubscribeCount());
                subscribeButton.setBackgroundResource(subscribe ? R.drawable.round_corner_cancelcolor_bg_big_state : R.drawable.round_corner_newscolor_bg_small_state);
            }
            else {
                subscribeButton.setEnabled(true);
                subscribeButton.setText(subscribe ? getActivity().getString(R.string.subscribe) : getActivity().getString(R.string.unsubscribe));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // Requires the arguments set by newInstance; a fragment built any other way has no Bundle
        // here.
        card = (Card) getArguments().getSerializable("intent_card");

        // Registering in onCreate lets broadcasts reach this fragment for its whole life until
        // onDestroy.
        registerSubscribeReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_list_header_main, null);
        bindViews(rootView);
        // Must follow bindViews, since refreshViews writes to the fields bindViews assigns.
        refreshViews();
        return rootView;
    }

    private void bindViews(View rootView) {
        levelView = (TextView) rootView.findViewById(R.id.article_level);
        titleView = (TextView) rootView.findViewById(R.id.article_title);
        subscribeCountView = (TextView) rootView.findViewById(R.id.subscribe_number_textview);
        subscribeButton = (Button) rootView.findViewById(R.id.news_list_header_subscribe_button);
        coverView = (ImageView) rootView.findViewById(R.id.news_cover_imageview);
    }

    private void refreshViews() {
        if (card != null) {
            titleView.setText(card.getName());

            subscribeCountView.setText(getString(R.string.subscribe_count) + getString(R.string.colon) + card.getSubscribeCount());

            // Initial state is read from Subscriber rather than the card's own flag. Subscribed
            // gives the unsubscribe label, gray text and the cancel background; otherwise the
            // subscribe label, white text and the news background.
            subscribeButton.setText(Subscriber.getInstance().isSubscribed(card.getID()) ? getActivity().getString(R.string.unsubscribe) : getActivity().getString(R.string.subscribe));
            subscribeButton.setTextColor(Subscriber.getInstance().isSubscribed(card.getID()) ? getResources().getColor(R.color.gray) : getResources().getColor(R.color.bg_default_white));
            subscribeButton.setBackgroundResource(Subscriber.getInstance().isSubscribed(card.getID()) ? R.drawable.round_corner_cancelcolor_bg_big_state : R.drawable.round_corner_newscolor_bg_small_state);
            subscribeButton.setOnClickListener(this);

            // Other templates leave the level text and the cover as the layout defines them.
            switch (card.getCardTemplate()) {
                case CardTemplate.MAGAZINE_TEMPLATE:
                    MagazineCard magazineCard = MagazineCard.fromCard(card);
                    levelView.setText(getString(R.string.difficulty) + getString(R.string.colon) + magazineCard.getLevel().getValue());
                    HJImageLoaderHammer.INSTANCE.displayImage(magazineCard.getCoverImageUrl(), coverView);
                    break;
                default:
                    break;
            }
        }
    }

    private void registerSubscribeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SUBSCRIBE");
        filter.addAction("android.intent.action.UNSUBSCRIBE");
        // Registered on the activity's context, so it must be unregistered from that same
        // activity.
        getActivity().registerReceiver(subscribeReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        getActivity().unregisterReceiver(subscribeReceiver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.news_list_header_subscribe_button: {
                if (card != null) {
                    // The event name reflects the state before this click: already subscribed logs
                    // an unsubscribe.
                    EventTracker.INSTANCE.start(getActivity(), Subscriber.getInstance().isSubscribed(card.getID()) ? "news_main_unsubscribe" : "news_main_subscribe").commitEvent();
                    // Only offline and logged-in together block the request; a logged-out user
                    // goes ahead even without a network.
                    if (!NetworkUtils.isNetworkAvailable(QuavivikApplication.getInstance().getApplicationContext()) && AccountManager.LoginChecker.isLoggedIn()) {
                        ShowToastKt.showToast(getString(R.string.no_network));
                    } else {
                        // Stays disabled until the result broadcast reaches updateSubscribeState.
                        subscribeButton.setEnabled(false);
                        if (Subscriber.getInstance().isSubscribed(card.getID())) {
                            subscribeButton.setText(R.string.unsubscribing);
                            Subscriber.getInstance().unsubscribeById(getActivity(), String.valueOf(card.getID()));
                        } else {
                            subscribeButton.setText(R.string.subscribing);
                            // Subscribe takes a Task carrying only the card id as a string, tagged
                            // with Subscriber.NEWS_CARD.
                            Task task = new Task();
                            task.setID(String.valueOf(card.getID()));
                            Subscriber.getInstance().subscribe(getActivity(), task, Subscriber.NEWS_CARD);
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private child fragment manager by reflection, so
            // getChildFragmentManager builds a new one after the next attach rather than reusing
            // the one tied to the old host.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            // If the library has no such field, detaching throws.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
