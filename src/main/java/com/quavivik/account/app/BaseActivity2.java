/*
 * Provides an abstract Activity base whose creation runs through PermissionManager's
 * around-advice. onCreate packs itself, the Bundle and a JoinPoint into a closure, and the real
 * body in onCreate_aroundBody0 runs when that closure is run. The body creates the platform
 * activity, registers it in ActivityStack, inflates the subclass layout, looks up the action bar
 * views, then calls onInitView and onApplyTheme in that order. Page tracking is paired across
 * onResume/onPause and stack membership across creation/destroy. Activities started with
 * startCascadeActivity can close a whole chain by returning result code 100.
 */
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavivik.account.BIUtils;
import com.quavivik.account.R;
import com.quavivik.account.ThemeColors;
import com.quavivik.aop.permission.PermissionManager;
import com.quavivik.framework.app.ActivityStack;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

abstract class BaseActivity2 extends Activity {

    /**
     * Static join-point description for onCreate, built once in the static initializer before any
     * instance exists; every onCreate call reuses it to build its JoinPoint.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    /**
     * Result code that asks the launching activity to finish as well; cascadeFinish sends it and
     * onActivityResult recognises it.
     */
    private int CODE_FINISH_ACTIVITY = 100;

    /**
     * Action bar views set by initActionBar; each is null when the layout lacks it, which the
     * setters below check but onApplyTheme does not.
     */
    private View mActionBar;
    private ImageButton mBackView;
    private TextView mTitleView;
    private Button mItemView;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("BaseActivity.java", BaseActivity2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.account.app.BaseActivity", "android.os.Bundle", "arg0", "", "void"),
                35);
    }

    /**
     * Real creation body, reached only through the closure's run. The layout must be set before
     * initActionBar can find views, and onApplyTheme runs last so it styles views that onInitView
     * may already have configured.
     */
    static final void onCreate_aroundBody0(BaseActivity2 activity, Bundle bundle, JoinPoint joinPoint) {
        activity.superOnCreate(bundle);
        // Pushed here and popped in onDestroy, so an instance stays in the stack from creation
        // until destruction.
        ActivityStack.getInstance().pushActivity(activity);

        // 加载布局
        activity.setContentView(activity.onLoadContentViewResId());

        // 初始化ActionBar
        activity.initActionBar();

        // 初始化view
        activity.onInitView();

        activity.onApplyTheme();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        try {
            // The creation body runs only when PermissionManager's advice runs the closure built
            // from this activity, the Bundle and the JoinPoint.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, bundle);
            PermissionManager aspect = PermissionManager.aspectOf();
            Object[] args = {this, bundle, joinPoint};
            aspect.aroundOnCreate(new BaseActivityOnCreateInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the advice, checked ones included, is rethrown unchanged.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * load contentview
     *
     * @return contentview resid
     */
    @LayoutRes
    protected abstract int onLoadContentViewResId();

    /**
     * 初始化view,在onLoadContentViewResId调用之后执行
     */
    protected abstract void onInitView();

    @Override
    protected void onPause() {
        super.onPause();
        // Ends page tracking; pairs with pageStart in onResume.
        BIUtils.getInstance().pageEnd(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BIUtils.getInstance().pageStart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().popActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child that called cascadeFinish returns 100 here, so this activity finishes too and
        // passes 100 to its own parent, closing the chain one level at a time.
        if (resultCode == CODE_FINISH_ACTIVITY) {
            cascadeFinish();
        }
    }

    @Override
    public void setTitle(@StringRes final int titleId) {
        if (mTitleView == null) {//说明actionbar已经被隐藏了，所以直接调用父类方法即可
            super.setTitle(titleId);
        } else {
            // Posting defers the text change to the view's message queue, so it runs after the
            // current main-thread work.
            mTitleView.post(new Runnable() {
                @Override
                public void run() {
                    mTitleView.setText(titleId);
                }
            });

        }
    }

    @Override
    public void setTitle(final CharSequence title) {
        if (mTitleView == null) {//说明actionbar已经被隐藏了，所以直接调用父类方法即可
            super.setTitle(title);
        } else {
            mTitleView.post(new Runnable() {
                @Override
                public void run() {
                    mTitleView.setText(title);
                }
            });

        }
    }

    /**
     * 初始化actionbar
     */
    private void initActionBar() {
        // findViewById returns null for any id the subclass layout leaves out, which is how the
        // null checks elsewhere detect a missing action bar.
        mActionBar = findViewById(R.id.action_bar);
        mBackView = (ImageButton) findViewById(R.id.action_bar_back);
        mTitleView = (TextView) findViewById(R.id.action_bar_title);
        mItemView = (Button) findViewById(R.id.action_bar_item);
        addClickListener();
    }

    /**
     * 应用主题
     * 该方法会在{@link #onInitView()}之后调用
     */
    protected void onApplyTheme() {
        // No null checks here: a layout missing the back, title or item view makes these calls
        // throw NullPointerException unless a subclass overrides this method.
        mBackView.setImageResource(ThemeColors.actionBarBackIcon);
        mTitleView.setTextColor(ThemeColors.actionBarTitleColor);
        mItemView.setTextColor(ThemeColors.actionBarActionColor);
    }

    /**
     * 隐藏ActionBar
     */
    protected void setActionBarGone() {
        if (mActionBar != null) {
            mActionBar.setVisibility(View.GONE);
        }
    }

    /**
     * 设置返回是否可见
     *
     * @param isVisible 是否可见
     */
    protected void setBackVisible(boolean isVisible) {

        if (mBackView != null) {
            mBackView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if (mTitleView != null) {
            // With the back button gone, the title gets left padding of defalut_margin_middle so
            // it does not touch the edge; when the button shows, padding is 0.
            mTitleView.setPadding(isVisible ? 0 : (int) getResources().getDimension(R.dimen.defalut_margin_middle), 0, 0, 0);
        }
    }

    /**
     * 设置Item的文字
     *
     * @param title 文字的资源ID
     */
    protected void setItemTitle(@StringRes int title) {
        if (mItemView != null) {
            mItemView.setText(title);
        }
    }

    /**
     * 设置Item的文字
     *
     * @param title 文字内容
     */
    protected void setItemTitle(CharSequence title) {
        if (mItemView != null) {
            mItemView.setText(title);
        }
    }

    /**
     * 隐藏Item的文字内容
     */
    protected void setItemGone() {
        if (mItemView != null) {
            mItemView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置Item的显隐
     *
     * @param isVisible 是否显示
     */
    protected void setItemEnable(boolean isVisible) {
        if (mItemView != null) {
            mItemView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Item的点击事件，子类选择性实现
     *
     * @param v 点击的View
     */
    public void onActionItemClick(View v) {
    }

    protected void startCascadeActivity(Intent intent) {
        // Starting for a result is what makes onActivityResult fire on return; a plain
        // startActivity would never deliver the 100 result code.
        startActivityForResult(intent, 1);
    }

    /**
     * 通知后一个Activity执行onActivityResult的代码后，本Activity也finish
     */
    protected void cascadeFinish() {
        // The parent receives this code only if it started this activity for a result, as
        // startCascadeActivity does.
        setResult(CODE_FINISH_ACTIVITY);
        finish();
    }

    /**
     * 添加Action Bar的监听器
     */
    private void addClickListener() {
        // Listeners are attached only when the bar, back and item views all exist; the title view
        // is not required.
        if (mActionBar != null && mBackView != null && mItemView != null) {
            ActionBarClickListener listener = new ActionBarClickListener();

            mBackView.setOnClickListener(listener);
            mItemView.setOnClickListener(listener);
        }
    }

    /**
     * Rethrows any Throwable without declaring it: the cast to T is unchecked and erased, so no
     * check happens at runtime. The RuntimeException return type only lets callers write throw
     * sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * One instance serves both buttons, dispatching on view id: back acts like the system back
     * key, item goes to onActionItemClick.
     */
    class ActionBarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.action_bar_back) {
                onBackPressed();
            } else if (v.getId() == R.id.action_bar_item) {
                onActionItemClick(v);
            }
        }
    }

    /**
     * Lets the static creation body reach Activity.onCreate, which a static method cannot call
     * through super.
     */
    private void superOnCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

}
