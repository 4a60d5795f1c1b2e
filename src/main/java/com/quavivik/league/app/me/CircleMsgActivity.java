package com.quavivik.league.app.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.framework.app.ActionItem;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.league.R;
import com.quavivik.league.base.activity.BaseActivity;
import com.quavivik.league.base.fragment.ChannelFragment;
import com.quavivik.league.state.UnreadCounter;

import java.util.ArrayList;
import java.util.List;
import com.quavivik.aop.permission.PermissionManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 圈子消息列表
 */
public class CircleMsgActivity extends BaseActivity {
    private static final String TAB_AT_ME = "atme";
    private static final String TAB_REPLY_ME = "replyme";
    /**
     * These indices must match the order used in getChannelItems, createPagerAdapter and
     * onPageSelected.
     */
    private static final int ACTION_AT_ME = 0;
    private static final int ACTION_REPLY_ME = 1;

    private static final String DEFAULT_TAB_ACTION = "default_tab_action";

    private CircleMsgFragment mCircleMsgFragment;
    /**
     * 第一次启动界面显示的tab
     */
    private int mToBeShowedTab = 0;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CircleMsgActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The actual onCreate body runs through the permission aspect's around advice
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            PermissionManager.aspectOf().aroundOnCreate(new CircleMsgOnCreateClosure(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    static final void onCreate_aroundBody0(CircleMsgActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreateBody(savedInstanceState);
    }

    private void onCreateBody(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_msg);
        setTitle(R.string.msg_list);

        // Must run before the fragment is created so that newInstance receives the requested tab.
        handleIntent();

        // The fragment is added only on first creation. After recreation the fragment manager has
        // already restored it, so it is looked up instead of being added a second time.
        if (savedInstanceState == null) {
            mCircleMsgFragment = CircleMsgFragment.newInstance(mToBeShowedTab);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.circle_msg_container, mCircleMsgFragment)
                    .commit();
        } else {
            mCircleMsgFragment = (CircleMsgFragment) getSupportFragmentManager().findFragmentById(R.id.circle_msg_container);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so handleIntent reads the new one instead of the launch
        // intent.
        setIntent(intent);

        handleIntent();

        // The fragment already exists, so the tab is switched directly rather than through its
        // arguments.
        mCircleMsgFragment.setCurrentPage(mToBeShowedTab);
    }

    private void handleIntent() {
        Intent intent = getIntent();
        // Only "replyme" (in any case) changes the tab. Any other value, including null, leaves
        // the previous value, which starts at 0 (@ tab). After a reply-me intent, a later intent
        // without it still selects reply.
        String tab = intent.getStringExtra("tab");
        if (TAB_REPLY_ME.equalsIgnoreCase(tab)) {
            mToBeShowedTab = ACTION_REPLY_ME;
        }
    }

    @Override
    protected void swipeRight() {
        // The base swipe-right handling runs only when the pager is not mid-scroll.
        if (!mCircleMsgFragment.isPageScrolling()) {
            super.swipeRight();
        }
    }

    public static class CircleMsgFragment extends ChannelFragment implements UnreadCounter.CountListener {
        private int defaultTab;
        /**
         * The default tab travels in the arguments so that it survives fragment recreation.
         */
        static CircleMsgFragment newInstance(int defaultTab) {
            CircleMsgFragment fragment = new CircleMsgFragment();
            Bundle args = new Bundle();
            args.putInt(DEFAULT_TAB_ACTION, defaultTab);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        protected void loadContent() {
            // Badges start from the counter's current values; the counts are then asked anew each
            // time the screen shows them, and arrive through the observer callbacks.
            updateBadges(UnreadCounter.getInstance().getAtMeCount(), UnreadCounter.getInstance().getReplyMeCount());
            UnreadCounter.getInstance().refresh(this);
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Registered here and removed in onDestroy; the two calls must stay paired.
            UnreadCounter.getInstance().addObserver(this);
            defaultTab = getArguments().getInt(DEFAULT_TAB_ACTION);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Runs on every view creation, so a recreated view returns to the argument's tab
            // rather than the last one viewed.
            viewPager.setCurrentItem(defaultTab);
        }

        @Override
        protected List<ActionItem> getChannelItems() {
            List<ActionItem> actionItemList = new ArrayList<>();
            ActionItem mainArticle = new ActionItem(getActivity(), ACTION_AT_ME, null, R.string.at_me);
            mainArticle.setTag("at_me");
            actionItemList.add(mainArticle);
            ActionItem selectedArticle = new ActionItem(getActivity(), ACTION_REPLY_ME, null, R.string.reply_me);
            selectedArticle.setTag("reply_me");
            actionItemList.add(selectedArticle);
            return actionItemList;
        }

        @Override
        protected ChannelPagerAdapter createPagerAdapter() {
            // Fragment classes in page order; index 0 must stay the @ tab and index 1 the reply
            // tab.
            List items = new ArrayList<>();
            items.add(AtMeFragment.class);
            items.add(ReplyMeFragment.class);
            return new ChannelPagerAdapter(getChildFragmentManager(), items);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            String pageName;
            // Each known tab maps to a tracking page name; any other position sends no event.
            switch (position) {
                case ACTION_AT_ME:
                    pageName = "society_my_at";
                    break;
                case ACTION_REPLY_ME:
                    pageName = "society_my_reply";
                    break;
                default:
                    pageName = null;
            }
            if (!TextUtils.isEmpty(pageName)) {
                EventTracker.INSTANCE.start(getActivity(), pageName).commitEvent();
            }
        }

        @Override
        public void onCountsChanged(int atMeCount, int replyMeCount) {
            updateBadges(atMeCount, replyMeCount);
        }

        @Override
        public void onCountsCleared(int atMeCount, int replyMeCount) {
            updateBadges(atMeCount, replyMeCount);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            UnreadCounter.getInstance().removeObserver(this);
        }

        /**
         * A count of zero or less hides the badge instead of showing a number.
         */
        private void updateBadges(int atMeCount, int replyMeCount) {
            if (atMeCount > 0) {
                setBadgeCount(ACTION_AT_ME, atMeCount);
            } else {
                hideBadge(ACTION_AT_ME);
            }
            if (replyMeCount > 0) {
                setBadgeCount(ACTION_REPLY_ME, replyMeCount);
            } else {
                hideBadge(ACTION_REPLY_ME);
            }
        }
    }

    // Rethrows any throwable without having to declare it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("CircleMsgActivity.java", CircleMsgActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.league.app.me.CircleMsgActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 48);
    }
}
