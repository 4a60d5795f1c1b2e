/*
 * Search screen for circles and posts. onCreate passes control to the PermissionManager aspect
 * with a CircleSearchOnCreateClosure, and onCreate_aroundBody0 then does the setup: layout, intent
 * extras, views, listeners and the history fragment. Every search, whether from the keyboard
 * action, the search button, a history row or a passed-in keyword, goes through searchByKeyword.
 * That method swaps CircleSearchResultFragment into the container and saves the keyword to a
 * ten-entry history on a background thread. Typing filters the history while it is shown, and
 * tapping the field brings the history back.
 */
package com.quavivik.league.app.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.aop.permission.PermissionManager;
import com.quavivik.common.concurrent.TaskExecutor;
import com.quavivik.common.util.NumberUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsview.edittext.ClearEditText;
import com.quavivik.league.R;
import com.quavivik.league.base.activity.BaseActivity;
import com.quavivik.league.utils.JsonListUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

/**
 * Discovery搜索 列表页
 */
public class CircleSearchActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {
    /**
     * 启动类型 0 圈子和帖子都可以搜，1 只能搜索圈子，2 只能搜索帖子
     */
    private int mLaunchMode;

    /**
     * 外部调用过来的key>如果有的话，就直接展示出来
     */
    private String mKeyword;
    // UI
    private ImageView mBackImageView;
    private Button mSearchButton;
    private ClearEditText mKeywordsEditText;

    /**
     * Lock held by each saveHistory task, so two saves from this activity never interleave their
     * read-modify-write of the stored list and drop an entry.
     */
    private Object mMute = new Object();

    /**
     * No setup happens here directly. It runs in onCreate_aroundBody0, which is reached through
     * the closure handed to PermissionManager.aroundOnCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Builds the runtime join point from JOIN_POINT_ON_CREATE, which the static
            // initializer sets, with this activity as both this and target.
            JoinPoint joinPoint = Factory.makeJP(JOIN_POINT_ON_CREATE, this, this, savedInstanceState);
            PermissionManager permissionManager = PermissionManager.aspectOf();
            Object[] args = {this, savedInstanceState, joinPoint};
            permissionManager.aroundOnCreate(new CircleSearchOnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow$ always throws, so this throw only lets the catch block end in a throw;
            // checked throwables escape unwrapped.
            throw rethrow$(throwable);
        }
    }

    /**
     * Static, so it takes the activity as a parameter. Views exist only after setContentView, and
     * handleIntentData sets the mKeyword that initContentFragment reads. Listeners are attached
     * first, so writing a passed keyword into the field already reaches afterTextChanged.
     */
    static final void onCreate_aroundBody0(CircleSearchActivity activity, Bundle savedInstanceState,
                                           JoinPoint joinPoint) {
        // Static code cannot use super, so BaseActivity.onCreate is reached through the
        // super$onCreate bridge.
        activity.super$onCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_circle_search);
        activity.setActionBarEnable(false);

        activity.handleIntentData();
        activity.findViews();
        // 设置监听器
        activity.setListeners();
        // 初始化内容
        activity.initContentFragment();
    }

    /**
     * 读取Intent参数
     */
    private void handleIntentData() {
        // The launch mode travels as a string because start() stores it with String.valueOf;
        // NumberUtils.toInt turns it back, so "2" becomes 2.
        mLaunchMode = NumberUtils.toInt(getIntent().getStringExtra("type"));
        mKeyword = getIntent().getStringExtra("keyword");
    }

    private void findViews() {
        mKeywordsEditText = (ClearEditText) findViewById(R.id.keywords_edittext);

        mBackImageView = (ImageView) findViewById(R.id.search_back);
        mSearchButton = (Button) findViewById(R.id.search_bt);
    }

    /**
     * The click listener on the edit text routes taps on the field to onClick, which shows the
     * history again.
     */
    private void setListeners() {
        mKeywordsEditText.setOnEditorActionListener(this);

        mBackImageView.setOnClickListener(this);
        mSearchButton.setOnClickListener(this);

        mKeywordsEditText.addTextChangedListener(this);
        mKeywordsEditText.setOnFocusChangeListener(this);
        mKeywordsEditText.setOnClickListener(this);
    }

    private void initContentFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.container,
                new CircleSearchHistoryFragment(), "CircleSearchHistoryFragment")
                .commitAllowingStateLoss();

        // onClick clears mKeyword before calling here, so a tap on the field only shows history. A
        // passed keyword triggers one search, logged with the same event as the search button.
        if (!TextUtils.isEmpty(mKeyword)) {
            mKeywordsEditText.setText(mKeyword);
            searchByKeyword(mKeyword);
            EventTracker.INSTANCE.start(this, "society_discover_search_sure").commitEvent();
        }
    }

    /**
     * 新增查询记录
     * @param keyword 查询关键字
     * @param searchType 查询类型
     */
    private void addQueryString(final String keyword, final String searchType) {
        saveHistory(keyword);
    }

    /**
     * 存储查询历史记录
     */
    private void saveHistory(final String keyword) {
        // Blank keywords are never stored. A keyword with spaces is stored as typed, since only
        // searchByKeyword trims it, and only for its check.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mMute) {
                    // History is a JSON string list under key_search_history, the same key that
                    // CircleSearchHistoryFragment reads.
                    String historyStoreString = PreferenceStore.INSTANCE.getString("key_search_history", "", true);
                    List<String> historyList = null;
                    if (!TextUtils.isEmpty(historyStoreString)) {
                        historyList = JsonListUtils.listFromJson(historyStoreString);

                    }
                    if (null == historyList) {
                        historyList = new ArrayList<String>();
                    }
                    // Removing an existing copy before inserting at index 0 moves repeats to the
                    // front: [a, b, c] with b becomes [b, a, c].
                    if (historyList.contains(keyword)) {
                        historyList.remove(keyword);
                    }

                    historyList.add(0, keyword);
                    // Keeps the ten most recent entries: adding to a full list gives 11 entries,
                    // and the oldest, at index 10, is dropped.
                    while (historyList.size() > 10) {
                        historyList.remove(10);
                    }

                    String result = JsonListUtils.listToJson(historyList);
                    PreferenceStore.INSTANCE.putString("key_search_history", result, true);
                }

            }
        });
    }


    /**
     * 右下角键盘监听事件
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the search action is consumed; returning false for other actions lets the default
        // handling run.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = mKeywordsEditText.getText().toString();
            searchByKeyword(keyword);
            handled = true;
        }
        return handled;
    }

    /**
     * 查询
     */
    public void searchByKeyword(String keyword) {
        // A blank or whitespace-only keyword, such as "   ", shows a toast and leaves the screen
        // unchanged.
        if (TextUtils.isEmpty(keyword.trim())) {
            ToastUtils.show(this, getString(R.string.please_input_keyword));
            return;
        }
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mKeywordsEditText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The result fragment replaces the history in the same container, so changSearchQuery,
        // which checks the container's fragment type, stops filtering while results are shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.container,
                CircleSearchResultFragment.newInstance(keyword, mLaunchMode),
                "CircleSearchHistoryFragment").commitAllowingStateLoss();
        addQueryString(keyword, "circle");
        // Writing the keyword back fills the field for searches started from a history row; the
        // cursor then moves to its end.
        mKeywordsEditText.setText(keyword);
        mKeywordsEditText.setSelection(keyword.length());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_back) {
            finish();
        } else if (id == R.id.search_bt) {
            String keyword = mKeywordsEditText.getText().toString();
            searchByKeyword(keyword);
            EventTracker.INSTANCE.start(this, "society_discover_search_sure").commitEvent();
        } else if (id == R.id.keywords_edittext) {
            // Clearing mKeyword makes initContentFragment show the history without repeating the
            // passed-in search.
            mKeyword = null;
            initContentFragment();
        }
    }

    /**
     * 启动搜索
     */
    public static void start(Activity activity) {
        // Mode 0 gives CircleSearchResultFragment both the circle and post pages.
        start(activity, 0);
    }

    /**
     * 启动搜索
     */
    public static void start(Context context, int launchMode) {
        Intent intent = new Intent(context, CircleSearchActivity.class);
        intent.putExtra("type", String.valueOf(launchMode));
        context.startActivity(intent);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Also fires for programmatic setText, so a search that writes the keyword back passes
        // through here too.
        changSearchQuery(s.toString());
    }

    /**
     * 输入关键字时，筛选查询历史
     */
    private void changSearchQuery(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (currentFragment != null && currentFragment instanceof CircleSearchHistoryFragment) {
                ((CircleSearchHistoryFragment) currentFragment).filterHistory(keyword);
                return;
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    /**
     * Casting to the type parameter is unchecked, so any Throwable, checked or not, is thrown
     * without being declared or wrapped; this method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Describes the execution of onCreate(Bundle). It is set once by the static initializer,
     * before any instance exists, and makeJP uses it on each onCreate.
     */
    private static JoinPoint.StaticPart JOIN_POINT_ON_CREATE = null;

    private static void initJoinPoints() {
        Factory factory = new Factory("CircleSearchActivity.java", CircleSearchActivity.class);

        JOIN_POINT_ON_CREATE = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate",
                "com.quavivik.league.app.search.CircleSearchActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 51);

    }

    static {
        initJoinPoints();
    }

}
