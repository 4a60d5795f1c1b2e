/*
 * Hosts a search screen with a text box above three swappable panes: hot keywords and history,
 * global results, and a per-type channel result list. mTab records which pane is shown.
 * showFragment creates each fragment on first use, caches it and passes it the current keyword,
 * and switchFragment hides the old pane and adds or shows the new one. Keywords typed in the box,
 * tapped as hot or history entries, or resubmitted by showAllResult all go through onSubmitSearch,
 * which records history, moves to a result pane and hands the keyword over after a delay. Back
 * navigation steps from channel to result to history before closing, popping one fragment back
 * stack entry per step.
 */
package com.quavivik.normandy.app.league.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quavivik.aop.permission.PermissionManager;
import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsview.edittext.ClearEditText;
import com.quavivik.normandy.R;
import com.util.os.handler.TaskHandler;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class LeagueSearchActivity extends HSBaseActivity {

    /**
     * Default origin code used when the starting intent carries no action_search_from extra.
     */
    public static final int INTENT_FROM_CIRCLE_SEARCH = 3;
    /**
     * Static join point description for onCreate, built once by initJoinPoints in the static
     * initializer and reused on every onCreate call.
     */
    private static JoinPoint.StaticPart onCreateStaticPart = null;
    public int mIntentFrom;
    /**
     * Pane identifiers compared against mTab; mTab starts at 0, so it equals TAB_HISTORY until
     * showFragment first runs.
     */
    private int TAB_HISTORY = 0;
    private int TAB_RESULT = 1;
    private int TAB_RESULT_CHANNEL = 2;
    private int mTab;

    /**
     * Tracked by the soft input listener so the action bar back button can close the keyboard
     * before it navigates back.
     */
    private boolean mIsSoftWindowShow;

    private ClearEditText mSearchView;

    /**
     * The pane last passed through switchFragment; onBackPressed resets it by hand because popping
     * the back stack does not touch this field.
     */
    private Fragment mCurrentFragment;

    /**
     * Last non-empty trimmed keyword accepted by onSubmitSearch; handed to a result fragment each
     * time showFragment shows it.
     */
    private String mCurrentKeyword;

    private SearchHotFragment mSearchHotFragment;
    private SearchResultFragment mSearchResultFragment;

    private SearchResultChannelFragment mSearchResultChannelFragment;

    /**
     * Channel type, compared against circle and topic; being static, it is shared by every
     * instance and keeps its value after the activity finishes unless onBackPressed cleared it on
     * the channel pane.
     */
    public static String mSearchType;

    /**
     * Starts the activity with the caller's origin code, which onCreateBody reads back into
     * mIntentFrom.
     */
    public static void start(Context context ,int from) {
        Intent intent = new Intent(context, LeagueSearchActivity.class);
        intent.putExtra("action_search_from", from);
        context.startActivity(intent);
    }

    /**
     * Writes nothing into outState and does not call the superclass.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The real setup lives in onCreateBody; this method only packs the activity, the bundle
        // and the join point into an invocation and passes it to PermissionManager's around
        // advice.
        try {
            PermissionManager.aspectOf().aroundOnCreate(new OnCreateInvocation(new Object[]{this, savedInstanceState, Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState)}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the advice, checked ones included, leaves unchanged through
            // rethrowUnchecked.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Static, so it reaches super.onCreate through superOnCreate. The content view must be set
     * before initViews, whose findViewById calls would otherwise find nothing.
     */
    static final void onCreateBody(LeagueSearchActivity leagueSearchActivity, Bundle savedInstanceState, JoinPoint joinPoint) {
        leagueSearchActivity.superOnCreate(savedInstanceState);
        leagueSearchActivity.setContentView(R.layout.activity_search);
        leagueSearchActivity.mIntentFrom = leagueSearchActivity.getIntent().getIntExtra("action_search_from", INTENT_FROM_CIRCLE_SEARCH);
        leagueSearchActivity.setActionBarEnable(false);
        leagueSearchActivity.setSupportSwipeBack(false);
        leagueSearchActivity.initViews();
    }

    /**
     * Wires the search box, the cancel button and the soft input listener, then shows the history
     * pane as the first fragment.
     */
    private void initViews() {
        View root = findViewById(R.id.root_view);

        mSearchView = (ClearEditText) findViewById(R.id.search_edit);
        mSearchView.setHint(R.string.search_hint);
        // Any editor action, such as the keyboard's search key, submits the trimmed text;
        // returning true consumes the action.
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                String keyword = textView.getText().toString().trim();
                onSubmitSearch(keyword);
                return true;
            }
        });
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the box while on the global result pane returns to history; the hint
                // call first lets the history fragment refresh its displayed list from saved
                // keywords. The channel pane ignores an empty box.
                if (mTab == TAB_RESULT && editable.length() == 0) {
                    mSearchHotFragment.setUserVisibleHint(true);
                    showFragment(TAB_HISTORY);
                }
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        showFragment(TAB_HISTORY);

        setOnSoftInputWindowListener(root, new SoftInputWindowListener() {
            @Override
            public void onSoftInputShown() {
                mIsSoftWindowShow = true;
            }

            @Override
            public void onSoftInputHidden() {
                mIsSoftWindowShow = false;
                mSearchView.clearFocus();
            }
        });
    }

    /**
     * Sets mTab before switching, so the text watcher and later callers see the new pane at once.
     * Each result pane gets mCurrentKeyword before it is shown; a mSearchType other than circle or
     * topic leaves the channel hint unchanged.
     */
    private void showFragment(int tab) {
        mTab = tab;
        if (tab == TAB_HISTORY) {
            if (mSearchHotFragment == null) {
                mSearchHotFragment = new SearchHotFragment();
            }
            switchFragment(mSearchHotFragment);
        } else if (tab == TAB_RESULT) {
            if (mSearchResultFragment == null) {
                mSearchResultFragment = new SearchResultFragment();
            }
            mSearchResultFragment.setKeyword(mCurrentKeyword);
            switchFragment(mSearchResultFragment);
        }

        else if (tab == TAB_RESULT_CHANNEL) {
            if (mSearchResultChannelFragment == null) {
                mSearchResultChannelFragment = new SearchResultChannelFragment();
            }
            if ("circle".equals(mSearchType)) {
                mSearchView.setHint(R.string.search_hint_circle);
            } else if ("topic".equals(mSearchType)) {
                mSearchView.setHint(R.string.search_hint_topic);
            }
            mSearchResultChannelFragment.setKeyword(mCurrentKeyword);
            switchFragment(mSearchResultChannelFragment);
        }
    }

    /**
     * For the same target it only re-shows it, and only if it is added. For a new target it hides
     * the old pane and, in one transaction, either adds the target with slide animations and a
     * back stack entry, tagged by its toString, or shows it if it is already added. Each first add
     * pushes one entry, the initial history pane included, so going on to result and then channel
     * adds two more, which onBackPressed pops one per step; re-showing an added fragment pushes
     * nothing.
     */
    public void switchFragment(Fragment targetFragment) {
        if (mCurrentFragment == targetFragment) {
            if (targetFragment.isAdded()) {
                // commitAllowingStateLoss lets the switch go through even after state has been
                // saved, instead of throwing.
                getSupportFragmentManager().beginTransaction().show(targetFragment).commitAllowingStateLoss();
            }
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            if (mCurrentFragment != null && mCurrentFragment != targetFragment) {
                transaction.hide(mCurrentFragment);
            }

            if (!targetFragment.isAdded()) {
                transaction.setCustomAnimations(R.anim.fragment_slide_right_in,
                        R.anim.fragment_slide_left_out,
                        R.anim.fragment_slide_left_in,
                        R.anim.fragment_slide_right_out)
                        .add(R.id.container, targetFragment, targetFragment.toString())
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } else {
                transaction.show(targetFragment).commitAllowingStateLoss();
            }

            mCurrentFragment = targetFragment;
        }
    }

    public TextView getSearchView() {
        return mSearchView;
    }

    /**
     * Blank or whitespace-only input is ignored. Otherwise the keyword becomes current, fills the
     * box, closes the keyboard and goes into history. A submit from the history pane moves to
     * global results, while the result and channel panes stay where they are.
     */
    public void onSubmitSearch(String keyword) {
        keyword = keyword.trim();

        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        mCurrentKeyword = keyword;
        // Setting non-empty text does not trigger the text watcher's empty-box branch.
        mSearchView.setText(keyword);
        onHideSoftInput();
        addSearchHistory(keyword);

        if (mTab == TAB_HISTORY) {
            mTab = TAB_RESULT;
        }

        showFragment(mTab);

        final String trimmed = keyword;

        // 延迟300毫秒后把关键字交给当前结果页
        new TaskHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // mTab is read when the runnable runs, not when it is posted, so the keyword goes
                // to whichever result pane is current after the delay; on the history pane nothing
                // is delivered.
                if (mTab == TAB_RESULT) {
                    mSearchResultFragment.onKeywordChanged(trimmed);
                } else if (mTab == TAB_RESULT_CHANNEL) {
                    mSearchResultChannelFragment.onKeywordChanged(trimmed);
                }
            }
        }, 300L);
        // The tracking source is one label for global results and one for each of the circle and
        // topic channel types; any other case stays unknown.
        String source = "unknown";
        if (mTab == TAB_RESULT) {
            source = "全局搜索";
        } else if (mTab == TAB_RESULT_CHANNEL) {
            if ("circle".equals(mSearchType)) {
                source = "社团搜索";
            } else if ("topic".equals(mSearchType)) {
                source = "帖子搜索";
            }
        }
        EventTracker.INSTANCE.start(this, "search_result")
                .addParam("keywords", keyword)
                .addParam("source", source)
                .commitEvent();
    }

    /**
     * Switches to the channel pane for the given type and resubmits the box text. If the box is
     * empty, onSubmitSearch returns early, and mTab and mSearchType keep their new values without
     * a fragment switch.
     */
    public void showAllResult(String type) {
        mSearchType = type;
        mTab = TAB_RESULT_CHANNEL;
        onSubmitSearch(mSearchView.getText().toString().trim());
    }

    /**
     * Steps back one pane at a time. mTab and mCurrentFragment are set before super.onBackPressed
     * pops the back stack, because later switchFragment calls compare against mCurrentFragment.
     * From channel, the box text and default hint are restored from the result fragment; from
     * result, the history fragment is told to refresh its list; from history, the activity
     * finishes directly.
     */
    @Override
    public void onBackPressed() {
        if (mTab == TAB_RESULT_CHANNEL) {
            mTab = TAB_RESULT;
            mSearchType = null;
            mSearchView.setHint(R.string.search_hint);
            mSearchView.setText(mSearchResultFragment.getKeyword());
            mCurrentFragment = mSearchResultFragment;
            super.onBackPressed();
        } else if (mTab == TAB_RESULT) {
            mTab = TAB_HISTORY;
            mSearchHotFragment.setUserVisibleHint(true);
            mCurrentFragment = mSearchHotFragment;
            super.onBackPressed();
        } else {
            finish();
        }
    }

    /**
     * Looks up the back button on every focus change and binds its listener again; nothing happens
     * when the button is absent. A tap first closes a shown keyboard and only navigates back once
     * the keyboard is already hidden.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        View backBtn = findViewById(R.id.action_bar_back);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mIsSoftWindowShow) {
                        onHideSoftInput();
                    } else {
                        onBackPressed();
                    }
                }
            });
        }
    }

    /**
     * Skips when the history fragment has not been created.
     */
    private void addSearchHistory(String keyword) {
        if (mSearchHotFragment != null) {
            mSearchHotFragment.addHistory(keyword);
        }
    }

    /**
     * Called back from the history fragment's clear button.
     */
    public void clearAllHistory() {
        if (mSearchHotFragment != null) {
            mSearchHotFragment.clearHistory();
        }
    }

    /**
     * Builds the onCreate join point description once; the signature strings describe
     * onCreate(Bundle) returning void.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("LeagueSearchActivity.java", LeagueSearchActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.normandy.app.league.search.LeagueSearchActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 61);
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, is rethrown without being
     * declared; the return type only lets callers write throw before the call.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static onCreateBody invoke the superclass onCreate.
     */
    private void superOnCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    static {
        // Runs before any instance exists, so onCreateStaticPart is set when onCreate first builds
        // its join point.
        initJoinPoints();
    }
}
