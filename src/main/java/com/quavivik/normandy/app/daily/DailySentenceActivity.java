/*
 * Shows one daily-sentence page per day in a ViewPager, paired with a horizontal date strip in a
 * RecyclerView, where index 8192 is today and each lower index is one day earlier. initData reads
 * the date, scope and lang extras, then initViews builds both adapters and moves the pager, the
 * strip and its selection to the starting date. Page changes keep the strip in step, and taps on
 * the strip drive the pager, with the current page's audio stopped in between. Delayed runnables
 * re-read the strip's position to toggle the jump-to-today button and to toast the year when
 * scrolling crosses into another year.
 */
package com.quavivik.normandy.app.daily;

import com.quavivik.aop.permission.PermissionManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.common.util.NumberUtils;
import com.quavivik.common.util.TimeUtils;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hstask.lang.LanguageManager;
import com.quavivik.hstask.lang.LanguageModel;
import com.quavivik.hsutils.DateUtils;
import com.quavivik.hsutils.ShowToastKt;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.card.model.Card;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 每日一句
 */

public class DailySentenceActivity extends HSBaseActivity implements View.OnClickListener, LanguageManager.LanguageChangeListener, ItemClickListener<Long> {

    /**
     * Keeps up to two pages on each side of the current one alive, so neighbouring days are built
     * before the user swipes to them.
     */
    private static final int PAGE_LIMIT = 2;
    private ViewPager mViewPager;
    private DailySentenceFragment mCurrentFragment;
    private DailyFragmentPagerAdapter mAdapter;
    private TextView mLangView;
    private LanguagePicker mDailySentenceLangController;
    private ImageView mJumpTodayView;
    private RecyclerView mRecyclerView;
    private DateAdapter<Long> mDateAdapter;
    private int mLangs;
    private int mScope;
    private long mMaxDateTime;
    private String mPubdate;
    private long mCurrentDateTime;
    private long mStartStudyTime;
    private TextView mSubscribeView;
    private TextView mActionBarTitleView;
    /**
     * -1 means no year has been recorded yet; the first checkShowYear run fills it in without a
     * toast.
     */
    private int mCurrentYear = -1;

    public static void start(Context context, String date, int scopeId) {
        context.startActivity(newIntent(context, date, scopeId));
    }

    @Deprecated
    public static void start(Context context, String date, int scopeId, long selectedLangs) {
        context.startActivity(newIntentForLangID(context, date, scopeId, selectedLangs));
    }

    @Deprecated
    public static void start(Context context, String date, int scopeId, Card cardId) {
        context.startActivity(newIntentForSetEdit(context, date, scopeId, cardId));
    }

    /**
     * Scope travels as a string that initData parses back with NumberUtils.toInt, and the date
     * must be in yyyyMMdd form because initData parses it with that pattern.
     */
    private static Intent newIntent(Context context, String date, int scopeId) {
        Intent intent = new Intent(context, DailySentenceActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("scope", NumberUtils.intToString(scopeId));
        return intent;
    }

    @Deprecated
    private static Intent newIntentForSetEdit(Context context, String date, int scopeId, Card card) {
        Intent intent = new Intent(context, DailySentenceActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("scope", NumberUtils.intToString(scopeId));
        intent.putExtra("card_object", card);
        return intent;
    }

    @Deprecated
    private static Intent newIntentForLangID(Context context, String date, int scopeId, long selectedLangs) {
        Intent intent = new Intent(context, DailySentenceActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("scope", NumberUtils.intToString(scopeId));
        intent.putExtra("lang", NumberUtils.longToString(selectedLangs));
        return intent;
    }

    /**
     * Real onCreate body, run through PermissionManager's aspect by OnCreateClosure.
     */
    static final void onCreate_aroundBody0(DailySentenceActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreateBody(savedInstanceState);
    }

    /**
     * Builds a join point from the static part set up in the class initializer and hands
     * PermissionManager a closure over this activity, the bundle and that join point, so the
     * aspect controls when onCreateBody runs. Any Throwable is rethrown unchecked through
     * rethrow$.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            PermissionManager.aspectOf().aroundOnCreate(new OnCreateClosure(
                    new Object[]{this, savedInstanceState, joinPoint}
            ).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    private void onCreateBody(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_sentence);
        setSupportSwipeBack(false);
        setActionBarEnable(false);
        initData();
        initViews();
        // mLangView is only assigned inside initViews, so the label can be set only after that
        // call. The picker and the language listener are created here and not in initViews, so
        // onNewIntent does not duplicate them. The listener is removed again in onDestroy.
        mDailySentenceLangController = new LanguagePicker();
        mLangView.setText(LanguageManager.getInstance().getCurrentLanguage().getTitle());
        LanguageManager.getInstance().addListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent so initData reads the new extras, and initViews
        // then rebuilds both adapters and scrolls to the new date.
        setIntent(intent);
        initData();
        initViews();
    }

    //刷新标题
    public void refreshTitle(String dateTitle) {
        String title = TextUtils.isEmpty(dateTitle) ? getString(R.string.daily_sentence_title) : dateTitle;
        mActionBarTitleView.setText(title);
    }

    private void initData() {
        String langs = getIntent().getStringExtra("lang");
        if (!TextUtils.isEmpty(langs)) {
            mLangs = NumberUtils.toInt(langs);
        } else {
            mLangs = 0;
        }
        // When no scope extra is present, the scope is 6 if the lang extra is also missing and 0
        // if a lang extra was given. For example, an intent carrying only lang yields scope 0.
        String scope = getIntent().getStringExtra("scope");
        if (!TextUtils.isEmpty(scope)) {
            mScope = NumberUtils.toInt(scope);
        } else if (TextUtils.isEmpty(langs)) {
            mScope = 6;
        } else {
            mScope = 0;
        }
        mPubdate = getIntent().getStringExtra("date");
        if (TextUtils.isEmpty(mPubdate)) {
            mPubdate = DateUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd");
        }
        // mMaxDateTime is taken at this call and anchors index 8192 for the pager, the strip and
        // every offset computed from an index. It changes only when initData runs again.
        mMaxDateTime = System.currentTimeMillis();
        mCurrentDateTime = DateUtils.parseDate(mPubdate, "yyyyMMdd").getTime();
    }

    private void initViews() {
        findViewById(R.id.action_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mLangView = (TextView) findViewById(R.id.lang_span);
        mLangView.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mJumpTodayView = (ImageView) findViewById(R.id.jumpToToday);
        mSubscribeView = (TextView) findViewById(R.id.action_bar).findViewById(R.id.subscribe);
        mActionBarTitleView = (TextView) findViewById(R.id.action_bar).findViewById(R.id.action_bar_title);
        mViewPager.setOffscreenPageLimit(PAGE_LIMIT);
        mAdapter = new DailyFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // The strip gets the same upper bound and this activity as its click listener, so
        // onItemClick receives positions on the same index scale as the pager.
        mDateAdapter = new DateAdapter<>(this, 0L, mMaxDateTime, this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mDateAdapter);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                renderJumpToTodayUI();
                checkShowYear();
            }
        });
        // 今天位于第8192项，日期不晚于今天
        int currentDateMove = DateUtils.daysBetween(mCurrentDateTime, mMaxDateTime) + 8192;
        int currentDateIndex = currentDateMove > 8192 ? 8192 : currentDateMove;
        mRecyclerView.scrollToPosition(currentDateIndex);
        mViewPager.setCurrentItem(currentDateIndex, false);
        mDateAdapter.setSelectedPosition(currentDateIndex);

        // Re-runs the button check once the initial scrollToPosition has had time to be laid out.
        new com.badoo.mobile.util.WeakHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                renderJumpToTodayUI();
            }
        }, 100);

        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mRecyclerView.scrollToPosition(position);
                mDateAdapter.setSelectedPosition(position);
                renderJumpToTodayUI();
                if (mCurrentFragment != null) {
                    mCurrentFragment.stopAudio();
                }
            }
        });
        findViewById(R.id.action_bar).findViewById(R.id.action_bar_back).setOnClickListener(this);
        mJumpTodayView.setOnClickListener(this);
        mSubscribeView.setOnClickListener(this);
        refreshTitle(getString(R.string.daily_sentence_title));
    }

    /**
     * After 220 ms, turns the strip's first fully visible index back into a date with the same
     * offset rule as getItem, and toasts the year only when it differs from the last recorded one.
     * For example, if today is 20 January, index 8192 - 40 falls in the previous year, so that
     * year is toasted.
     */
    private void checkShowYear() {
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int currentSelectedIndex = manager.findFirstCompletelyVisibleItemPosition();
                long dateTime = DateUtils.addDays(mMaxDateTime, currentSelectedIndex - 8192);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(dateTime);
                int year = calendar.get(Calendar.YEAR);
                if (mCurrentYear == -1) {
                    mCurrentYear = year;
                } else {
                    if (year != mCurrentYear) {
                        mCurrentYear = year;
                        ShowToastKt.showToast(String.valueOf(year) + "年");
                    }
                }
            }
        };
        mRecyclerView.postDelayed(run, 220);
    }

    /**
     * After 200 ms, measures how many items the first fully visible strip item lies before today's
     * index and shows the button only beyond 5. For example, 8180 gives 12 and shows the button,
     * while 8190 gives 2 and hides it. When no item is fully visible, the layout manager returns
     * -1, which gives 8193 and shows the button.
     */
    private void renderJumpToTodayUI() {
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                int currentSelectedIndex = 8192;
                LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                currentSelectedIndex = currentSelectedIndex - manager.findFirstCompletelyVisibleItemPosition();
                if (currentSelectedIndex > 5) {
                    mJumpTodayView.setVisibility(View.VISIBLE);
                } else {
                    mJumpTodayView.setVisibility(View.GONE);
                }
            }
        };
        mRecyclerView.postDelayed(run, 200);
    }

    @Override
    public void onItemClick(View cell, int position, final Long dateTime) {
        EventTracker.INSTANCE.start(this, "ds_detail_date").commitEvent();
        if (mCurrentFragment != null) {
            mCurrentFragment.stopAudio();
        }
        mViewPager.setCurrentItem(position, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_back:
                onBackPressed();
                break;
            case R.id.lang_span:
                mDailySentenceLangController.show(this, mLangView);
                break;
            case R.id.jumpToToday:
                // ViewPager does not report onPageSelected when the item is unchanged, so when the
                // pager is already on today, only the strip is scrolled back.
                int selectedIndex = mViewPager.getCurrentItem();
                if (selectedIndex == 8192) {
                    mRecyclerView.scrollToPosition(8192);
                } else {
                    mViewPager.setCurrentItem(8192);
                }
                renderJumpToTodayUI();
                checkShowYear();
                EventTracker.INSTANCE.start(this, "ds_detail_today").commitEvent();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LanguageManager.getInstance().removeListener(this);
    }

    @Override
    public void onLangChanged(LanguageModel lang, boolean userClick) {
        // getItem reads mScope, so the new scope reaches pages created from now on.
        mScope = lang.getId();
        PlayControl.getInstance().stop();
    }

    /**
     * Creates a fresh fragment for each index: position p maps to mMaxDateTime plus (p - 8192)
     * days, so position 8190 is two days before today. Being a state adapter, it may destroy
     * distant pages and rebuild them through getItem.
     */
    public class DailyFragmentPagerAdapter extends FragmentStatePagerAdapter {

        public DailyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            long datetime = DateUtils.addDays(mMaxDateTime, position - 8192);
            return DailySentenceFragment.newInstance(TimeUtils.formatMillis(datetime, "yyyyMMdd"), mLangs, mScope);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Records the primary page so that the page listener and onItemClick can stop its
            // audio.
            mCurrentFragment = (DailySentenceFragment) object;
        }

        @Override
        public int getCount() {
            // 8193 pages cover indexes 0 to 8192, with today last, so no page lies after today.
            return 8193;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStartStudyTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPauseBI() {
        HashMap<String, String> map = new HashMap<>();
        EventTracker.INSTANCE.onResume(this, map);
    }

    /**
     * 毫秒转yyyyMMdd
     *
     * @param milliseconds 毫秒
     * @return 日期
     */
    private String getReadFormatTime(long milliseconds) {
        return TimeUtils.formatMillis(milliseconds, "yyyyMMdd");
    }

    /**
     * Static description of the onCreate execution join point, filled once by ajc$preClinit from
     * the static initializer before any onCreate call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    private static void ajc$preClinit() {
        Factory factory = new Factory("DailySentenceActivity.java", DailySentenceActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.normandy.app.daily.DailySentenceActivity", "android.os.Bundle",
                        "savedInstanceState", "", "void"), 104);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked Throwable escape without a throws clause. The
        // method never returns normally, and its RuntimeException return type lets callers write
        // throw rethrow$(...).
        throw (T) thrown;
    }

    static {
        ajc$preClinit();
    }
}
