/*
 * Base activity whose onCreate goes through PermissionManager's around advice. onCreate builds a
 * JoinPoint from the static part prepared at class load, packs activity, bundle and join point
 * into HSBaseActivityOnCreateClosure and hands it to aroundOnCreate. The framework onCreate runs
 * only when that closure runs: closure, then onCreate_aroundBody0, then callSuperOnCreate. Touch
 * events also feed a SwipeTouchListener while swipe-back is on, and a right swipe calls
 * onBackPressed. onResume and onPause report to StatsManager, and soft-keyboard tracking compares
 * root-view and content-view heights after layout passes.
 */
package com.quavivik.hsbase.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.common.os.handler.MainHandler;
import com.quavivik.aop.permission.PermissionManager;
import com.quavivik.common.util.Logger;
import com.quavivik.framework.stats.StatsManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

// Activity基类,提供滑动返回/页面统计/软键盘监听等操作
public class HSBaseActivity extends ActionBarActivity
{

    private static final String TAG = "HSBaseActivity";

    /**
     * Filled once by ajc$preClinit in the static initializer, so it is set before any onCreate
     * builds a JoinPoint from it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    // 是否支持右滑退出,默认true
    protected boolean mIsSupportSwipeBack = true;

    // 是否支持软键盘唤起或隐藏的监听
    protected boolean mIsSupportSoftWindowListener = false;

    /**
     * Only a right swipe acts here, through swipeRight; onSwipeLeft only reaches the empty base
     * hook.
     */
    protected SwipeTouchListener onSwipeTouchListener = new SwipeTouchListener()
    {

        @Override
        public void onSwipeLeft()
        {
            super.onSwipeLeft();
        }

        @Override
        public void onSwipeRight()
        {
            super.onSwipeRight();
            HSBaseActivity.this.swipeRight();
        }
    };

    /**
     * 软键盘唤起或隐藏的监听
     */
    public interface SoftInputWindowListener
    {
        void onSoftInputShown();

        void onSoftInputHidden();
    }

    private SoftInputWindowListener mOnSoftInputWindowListener;

    /**
     * Last height difference that triggered a callback; 0 means none yet, so the first check
     * always fires. Example: stored 800, new 805 gives a change of 5, under 10, so no callback;
     * new 60 fires onSoftInputHidden and stores 60.
     */
    private int mPreHeightDelta = 0;

    static
    {
        ajc$preClinit();
    }

    private static void ajc$preClinit()
    {
        Factory factory = new Factory("HSBaseActivity.java", HSBaseActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.hsbase.activity.HSBaseActivity", "android.os.Bundle",
                        "savedInstanceState", "", "void"), 45);
    }

    /**
     * Static entry the closure calls; it forwards to callSuperOnCreate because super cannot be
     * used from a static method.
     */
    static final void onCreate_aroundBody0(HSBaseActivity activity, Bundle savedInstanceState, JoinPoint joinPoint)
    {
        activity.callSuperOnCreate(savedInstanceState);
    }

    // onCreate的执行交由权限切面处理
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            // A new join point per call, with this as both the executing object and the target,
            // and the bundle as its only argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            PermissionManager aspect = PermissionManager.aspectOf();
            Object[] args = {this, savedInstanceState, joinPoint};
            aspect.aroundOnCreate(new HSBaseActivityOnCreateClosure(args).linkClosureAndJoinPoint(69648));
        }
        catch (Throwable throwable)
        {
            // Rethrows whatever the advice or the closure threw, unwrapped, even a checked
            // exception that onCreate does not declare.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Stats are reported after the framework pause; subclasses can override onPauseBI to
        // change or drop the report.
        onPauseBI();
    }

    protected void onPauseBI()
    {
        StatsManager.getInstance().onPause(this);
        Logger.log("onPauseBI");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        onResumeBI();
    }

    protected void onResumeBI()
    {
        StatsManager.getInstance().onResume(this);
        Logger.log("onResumeBI");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // The return value of super is discarded and true is returned for every item, so each
        // selection counts as handled; only the home item finishes the activity.
        super.onOptionsItemSelected(menuItem);
        int id = menuItem.getItemId();
        if (id == android.R.id.home)
        {
            finish();
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // The swipe detector sees each event before normal dispatch, and its result is ignored, so
        // views below still receive every event.
        if (mIsSupportSwipeBack)
        {
            onSwipeTouchListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 设置是否支持滑动返回
     *
     * @param supportSwipeBack
     */
    public void setSupportSwipeBack(boolean supportSwipeBack)
    {
        this.mIsSupportSwipeBack = supportSwipeBack;
    }

    /**
     * 启动Activity,默认过度动画
     *
     * @param intent
     */
    @Override
    public void startActivity(Intent intent)
    {
        super.startActivity(intent);
    }

    /**
     * 启动Activity,无过度动画
     *
     * @param intent
     */
    public void startActivityWithOutAnim(Intent intent)
    {
        // A negative request code means Android delivers no result to onActivityResult for this
        // launch.
        super.startActivityForResult(intent, -1);
    }

    /**
     * 启动Activity,有过度动画
     *
     * @param intent
     * @param requestCode
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        super.startActivityForResult(intent, requestCode);
    }

    protected void swipeRight()
    {
        // Default right-swipe action; subclasses override this to change what a swipe back does.
        onBackPressed();
    }

    public void onHideSoftInput()
    {
        // Hides the keyboard only when something has focus and that view is attached to a window;
        // otherwise nothing happens.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
        {
            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 设置软键盘监听器
     * @param rootView
     * @param listener
     */
    protected void setOnSoftInputWindowListener(final View rootView, final SoftInputWindowListener listener)
    {
        mOnSoftInputWindowListener = listener;
        MainHandler mainHandler = new MainHandler();
        // Attaching is delayed 500 ms and never cancelled, so calling this twice adds two layout
        // listeners.
        mainHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                addSoftInputWindowListener(rootView , listener);
            }
        },500);
    }

    /**
     * 添加软键盘监听器
     */
    private void addSoftInputWindowListener(final View rootView , final SoftInputWindowListener listener )
    {

        final MainHandler handler = new MainHandler();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Clears pending what-0 messages on this handler before scheduling the next height
                // check 200 ms later.
                handler.removeMessages(0);
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Difference between the whole window's root height and the watched view's
                        // height. Example: root 1920, view 1100 gives 820, which is over 150, so
                        // onSoftInputShown fires.
                        int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                        // Acts only when no delta is stored yet or the delta moved by at least 10
                        // pixels.
                        if( mPreHeightDelta <= 0 || Math.abs(mPreHeightDelta - heightDiff) >= 10)
                        {
                            mPreHeightDelta = heightDiff;
                            // 当键盘弹起时，屏幕高度减小
                            if (heightDiff > 150)
                            {
                                if (listener != null)
                                {
                                    listener.onSoftInputShown();
                                }
                            }
                            else
                            {
                                if (listener != null)
                                {
                                    listener.onSoftInputHidden();
                                }
                            }
                        }
                    }
                } , 200);
            }
        });
    }

    // 不声明受检异常而重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // Never returns; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...), so the path visibly ends there.
        throw (T) thrown;
    }

    private void callSuperOnCreate(Bundle savedInstanceState)
    {
        // The only path in this class to the framework onCreate.
        super.onCreate(savedInstanceState);
    }
}
