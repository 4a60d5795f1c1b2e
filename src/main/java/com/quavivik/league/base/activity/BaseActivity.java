/*
 * Supplies the default screen base. It always asks for the bar, using a fixed layout and fixed
 * view ids. It adds swipe-right-to-close, a double-press exit helper, keyboard hiding, page
 * tracking on pause and resume, and an optional soft keyboard watcher. Creation goes through
 * PermissionManager's closure path, and the body only calls the parent's onCreate, which takes its
 * own closure path and builds the bar. While swipe back is on, every touch event passes through a
 * swipe listener before normal dispatch.
 */
package com.quavivik.league.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.aop.permission.PermissionManager;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsview.OnSwipeTouchListener;
import com.quavivik.league.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BaseActivity extends AbsActionBarActivity {
    private static final String TAG = "BaseActivity";

    /**
     * 是否支持左滑返回，默认支持
     */
    protected boolean mIsSupportSwipeBack = true;
    /**
     * 是否监听软键盘
     */
    protected boolean mIsSupportSoftWindowListener = false;
    /**
     * 软键盘监听
     */
    private SoftInputListener mOnSoftInputWindowListener;

    /**
     * Time of the last first press in confirmExitApp. It is 0 at start, so the first press shows
     * the toast.
     */
    private long mExitTime;

    /**
     * A right swipe calls swipeRight, which closes the screen unless overridden; a left swipe only
     * runs the listener's own behaviour.
     */
    protected OnSwipeTouchListener onSwipeTouchListener = new OnSwipeTouchListener() {
        @Override
        public void onSwipeLeft() {
            super.onSwipeLeft();
        }

        @Override
        public void onSwipeRight() {
            super.onSwipeRight();
            swipeRight();
        }
    };

    /**
     * Callbacks from the layout watcher set up by setOnSoftInputWindowListener.
     */
    public interface SoftInputListener {
        void onSoftInputShown();

        void onSoftInputHidden();
    }

    /**
     * Same pattern as the parent: the closure goes to PermissionManager's around advice, which
     * runs onCreateBody when it invokes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        PermissionManager permissionManager = PermissionManager.aspectOf();
        permissionManager.aroundOnCreate(new BaseActivityOnCreateClosure(
                new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(
                69648));
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only calls the parent's onCreate, which builds the bar from the hooks below.
     */
    static final void onCreateBody(BaseActivity _this, Bundle savedInstanceState, JoinPoint joinPoint) {
        _this.superOnCreate(savedInstanceState);
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;

    private static void preClinit() {
        Factory factory = new Factory("BaseActivity.java", BaseActivity.class);
        onCreateJoinPoint = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig("4", "onCreate",
                        "com.quavivik.league.base.activity.BaseActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 52);
    }

    static {
        preClinit();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on each focus change, gained or lost, and sets the back icon's click listener
        // again. Like the parent's wiring, that listener calls onBackPressed.
        init();
        if (mIsSupportSoftWindowListener) {
        }
    }

    private void init() {
        View view = findViewById(R.id.base_action_bar_back_icon);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected boolean isWithActionBar() {
        // Always true, so the bar is built and the bar setters are usable after creation.
        return true;
    }

    @Override
    protected ViewGroup onLoadContentGroup() {

        return (ViewGroup) findViewById(R.id.base_content);
    }

    @Override
    protected int onLoadLayoutId() {
        // This layout must contain every view id looked up in onLoadContentGroup and
        // onCreateActionBar.
        return R.layout.league_action_bar_activity_layout;
    }

    @Override
    protected ActionBarViews onCreateActionBar() {

        // Looks up each bar view by id in the frame layout. A missing required id makes the
        // ActionBarViews constructor throw.
        return new ActionBarViews(findViewById(R.id.base_action_bar),
                (ViewGroup) findViewById(R.id.base_action_bar_custom),
                (ViewGroup) findViewById(R.id.base_action_bar_right_custom),
                (ImageView) findViewById(R.id.base_action_bar_back_icon),
                (ImageView) findViewById(R.id.base_action_bar_action_icon),
                (ImageView) findViewById(R.id.base_action_bar_action_icon_2),
                (ProgressBar) findViewById(R.id.base_action_bar_action_progress_bar),
                (TextView) findViewById(R.id.base_action_bar_action_txt),
                (TextView) findViewById(R.id.base_action_bar_title),
                findViewById(R.id.base_back_and_title_margin_view),
                findViewById(R.id.base_action_bar_bottom_line),
                findViewById(R.id.action_bar_shadow),
                (TextView) findViewById(R.id.base_action_bar_left_title));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is discarded and true is returned, so every item counts as
        // handled. The home item also closes the screen.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to the tracker under the class's simple name. Subclasses can override
        // onPauseBI to change this.
        onPauseBI();
    }

    protected void onPauseBI() {
        EventTracker.INSTANCE.onPause(this, getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeBI();
    }

    protected void onResumeBI() {
        EventTracker.INSTANCE.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 手势识别
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener only observes; its result is ignored, so the event still reaches the views
        // as usual.
        if (mIsSupportSwipeBack) {
            onSwipeTouchListener.handleTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * @param isSupport : true or false
     */
    public void setSupportSwipeBack(boolean isSupport) {
        mIsSupportSwipeBack = isSupport;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    public void startActivityWithOutAnim(Intent intent) {
        // A negative request code means no result comes back to this activity.
        super.startActivityForResult(intent, -1);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    protected void swipeRight() {
        finish();
    }

    protected void confirmExitApp() {
        // Two presses within 2000 ms exit. With mExitTime 0, a press at 10000 gives 10000 > 2000,
        // so it shows the toast and records 10000; a press at 11500 gives 1500, so it exits.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            ToastUtils.show(this, R.string.double_click_exit_app);
            mExitTime = System.currentTimeMillis();
        }
        else {
            // Sets a result code and finishes, then sends an exit broadcast through the context
            // from AppEnvironment.
            setResult(21202);
            finish();
            AppEnvironment.getInstance().getContext().sendBroadcast(new Intent("com.quavivik.normandy.ACTION_NEED_EXIT"));
        }

    }

    public void onHideSoftInput() {
        // Both checks are needed, since a missing focus or an unattached view leaves no token.
        // HIDE_NOT_ALWAYS keeps the keyboard up if it was forced open.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 设置软键盘监听
     *
     * @param view     参照view
     * @param listener 监听
     */
    protected void setOnSoftInputWindowListener(final View view, final SoftInputListener listener) {
        mOnSoftInputWindowListener = listener;
        // Attaches the watcher 500 ms later on this thread's looper; the Handler constructor needs
        // that thread to have a Looper, as the main thread does.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addSoftInputWindowListener(view, listener);
            }
        }, 500);
    }

    /**
     * Last height gap that was reported. It is shared by every watcher in this activity and is 0
     * until the first report.
     */
    private int mPreHeightDelta = 0;

    private void addSoftInputWindowListener(final View view, final SoftInputListener listener) {
        final Handler handler = new Handler();
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Posted runnables carry message code 0, so this drops a check still
                        // pending. A burst of layout passes then leads to one check 100 ms after
                        // the last pass.
                        handler.removeMessages(0);
                        handler.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // Gap between the root view's height and the watched
                                        // view's height; it grows when a keyboard shrinks the
                                        // view.
                                        int heightDiff = view.getRootView()
                                                .getHeight() - view.getHeight();
                                        // Reports only the first time, or on a change of at least
                                        // 10 px. With a previous gap of 820, a new gap of 825
                                        // differs by 5 and is ignored; a new gap of 100 is
                                        // reported.
                                        if (mPreHeightDelta <= 0
                                                || Math.abs(mPreHeightDelta - heightDiff) >= 10) {
                                            mPreHeightDelta = heightDiff;
                                            // A gap over 150 px counts as the keyboard shown; for
                                            // example, root 1920 minus view 1100 gives 820.
                                            if (heightDiff > 150) {
                                                if (listener != null) {
                                                    listener.onSoftInputShown();
                                                }
                                            } else {
                                                if (listener != null) {
                                                    listener.onSoftInputHidden();
                                                }
                                            }
                                        }
                                    }
                                },
                                100);

                    }
                }
        );

    }
}
