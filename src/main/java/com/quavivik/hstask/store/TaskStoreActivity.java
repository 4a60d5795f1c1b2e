/*
 * Screen that hosts TaskStoreFragment and hands it the optional language, tag and sort filters it
 * receives as Intent extras, with back and search buttons in its own bar. onCreate is routed
 * through PermissionManager's AspectJ around advice. A static join-point descriptor built at class
 * load feeds a fresh join point on each call, and when the advice proceeds its closure runs
 * onCreateBody, where the real setup happens. The filters are read from the Intent before
 * initView, so the fragment is created with them.
 */
package com.quavivik.hstask.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import com.quavivik.aop.permission.PermissionManager;
import android.support.annotation.Nullable;
import android.view.View;

import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hstask.R;
import com.quavivik.hstask.search.SearchActivity;

public class TaskStoreActivity extends HSBaseActivity implements View.OnClickListener {
    private View mBackView;
    private View mSearchBt;
    private String mFilterTagKind;
    private String mFilterTagType;
    private String mFilterTagLevel;
    private String mFilterTagSort;
    private String mFilterLanguageName;

    /**
     * Starts with no extras, so every filter field reads as null and the fragment receives nulls.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TaskStoreActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context,
                             @Nullable String languageName,
                             @Nullable String filterTagKind,
                             @Nullable String filterTagLevel,
                             @Nullable String filterTagType,
                             @Nullable String sort) {
        Intent intent = new Intent(context, TaskStoreActivity.class);
        // Keys must match those read in onCreateBody; null arguments are stored and read back as
        // null.
        intent.putExtra("lang", languageName);
        intent.putExtra("tagKind", filterTagKind);
        intent.putExtra("tagType", filterTagType);
        intent.putExtra("tagLevel", filterTagLevel);
        intent.putExtra("sort", sort);
        context.startActivity(intent);
    }

    /**
     * Describes the onCreate execution join point; it stays null until the static block fills it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    /**
     * Runs once at class load, before onCreate reads ajc$tjp_0.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("TaskStoreActivity.java", TaskStoreActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.hstask.store.TaskStoreActivity", "android.os.Bundle",
                "savedInstanceState", "", "void"), 46);
    }

    /**
     * onCreate runs through the permission advice; OnCreateAroundAdvice proceeds into the body below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            Object[] state = {this, savedInstanceState, joinPoint};
            // The advice gets a closure holding this activity, the bundle and the join point; if
            // it proceeds, the body runs through onCreate_aroundBody0.
            PermissionManager.aspectOf().aroundOnCreate(new OnCreateAroundAdvice(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows any Throwable, checked ones included, without wrapping, by way of the
            // unchecked generic cast in rethrow$.
            throw rethrow$(throwable);
        }
    }

    /**
     * Entry point the closure calls, forwarding to onCreateBody.
     */
    static final void onCreate_aroundBody0(TaskStoreActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreateBody(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable propagates unchanged, and
        // the declared return type lets callers write throw.
        throw (T) thrown;
    }

    private void onCreateBody(Bundle savedInstanceState) {
        // super.onCreate has to run before the content view and the views are set up.
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_task_store);
        setActionBarEnable(false);
        setSupportSwipeBack(false);

        mFilterTagKind = getIntent().getStringExtra("tagKind");
        mFilterTagType = getIntent().getStringExtra("tagType");
        mFilterTagLevel = getIntent().getStringExtra("tagLevel");
        mFilterTagSort = getIntent().getStringExtra("sort");
        mFilterLanguageName = getIntent().getStringExtra("lang");

        initView();
    }

    private void initView() {
        mBackView = findViewById(R.id.action_bar_back);
        mSearchBt = findViewById(R.id.action_bar_search);

        mBackView.setOnClickListener(this);
        mSearchBt.setOnClickListener(this);
        // replace swaps out any fragment already in the container, including one restored after
        // the activity is recreated.
        TaskStoreFragment f = TaskStoreFragment.newInstance(mFilterLanguageName, mFilterTagKind, mFilterTagType, mFilterTagLevel, mFilterTagSort);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, f)
                .commit();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_bar_back) {
            onBackPressed();
        } else if (v.getId() == R.id.action_bar_search) {
            // Search opens as a separate activity, and this screen stays on the back stack beneath
            // it.
            SearchActivity.Companion.start(this);
        }
    }
}
