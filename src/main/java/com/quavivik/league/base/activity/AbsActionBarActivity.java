/*
 * Provides a base activity that can wrap each screen in a shared top bar. On creation it asks the
 * subclass whether a bar is wanted. If it is, it sets the subclass's frame layout, looks up the
 * content group and the bar's views, hides the right-hand action icon and text, and wires clicks
 * on the icons, the back icon and a double tap on the bar. The overridden setContentView methods
 * then make the first layout the window content and add every later one into the content group.
 * The protected bar setters work on the cached bar views, so they need the bar to have been built
 * during creation.
 */
package com.quavivik.league.base.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.aop.permission.PermissionManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 带有系统兼容可隐藏ActionBar的基础Activity类
 */
public abstract class AbsActionBarActivity extends FragmentActivity {
    /**
     * Static description of onCreate, built once by preClinit when the class loads and passed
     * along with each onCreate call.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint;
    private static final int DOUBLE_CLICK_INTERVAL_TIME = 1000;

    static {
        // Runs at class load, so onCreateJoinPoint is set before any instance's onCreate can use
        // it.
        preClinit();
    }

    /**
     * 是否有ActionBar
     */
    private boolean mIsWithActionBar = false;
    /**
     * 是否显示头部
     */
    private boolean mIsShowNoTitle;
    /**
     * 内容容器
     */
    private ViewGroup mContentGroup;
    /**
     * 顶部栏控件缓存映射
     */
    private ActionBarViews mActionBar;
    /**
     * 上一个点击的时间
     */
    long mPreviousClickTime = 0;

    /**
     * Does no setup itself. It packs this activity, the saved state and a join point into a
     * closure and hands it to PermissionManager's around advice. onCreateBody runs when that
     * advice invokes the closure.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        PermissionManager permissionManager = PermissionManager.aspectOf();
        permissionManager.aroundOnCreate(new AbsActionBarOnCreateClosure(
                new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(
                69648));
    }

    /**
     * Lets the static onCreateBody reach FragmentActivity.onCreate, which a static method cannot
     * call through super.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The flag is stored before setContentView because the overridden setContentView reads it.
     * beforeSetContentView must come before setContentView because Android rejects window features
     * requested after content is set. The content group and the bar views are looked up only after
     * the layout is set, since they live inside it. With no bar, only the superclass onCreate runs
     * and mActionBar stays null.
     */
    static final void onCreateBody(final AbsActionBarActivity _this, Bundle savedInstanceState, JoinPoint joinPoint) {
        _this.superOnCreate(savedInstanceState);
        _this.mIsWithActionBar = _this.isWithActionBar();
        if (_this.isWithActionBar()) {
            _this.beforeSetContentView();
            int layoutId = _this.onLoadLayoutId();
            // mParent is still null here, so this call makes the frame layout the window content
            // instead of adding it to the content group.
            _this.setContentView(layoutId);
            _this.mContentGroup = _this.onLoadContentGroup();
            _this.mActionBar = _this.onCreateActionBar();
            // Starts with the icon gone and the text invisible; a later setActionIcon or
            // setActionTxt shows one of them.
            _this.mActionBar.getActionIcon().setVisibility(View.GONE);
            _this.mActionBar.getActionText().setVisibility(View.INVISIBLE);
            _this.mActionBar.getActionIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _this.onActionClicked();
                }
            });
            _this.mActionBar.getSecondActionIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _this.onSecondActionClicked();
                }
            });
            // The first tap records its time. A tap within 1000 ms of that record counts as a
            // double click and clears the record. Example: taps at 5000 and 5600 give 600 ≤ 1000,
            // so it is a double click.
            _this.mActionBar.getActionBarView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (System.currentTimeMillis() - _this.mPreviousClickTime > DOUBLE_CLICK_INTERVAL_TIME) {
                        _this.mPreviousClickTime = System.currentTimeMillis();
                    } else {
                        // Resetting to 0 makes a third quick tap start a new pair instead of
                        // firing again. For taps at 5000, 5600 and 5900, the third gives 5900 - 0
                        // > 1000, so it only records its time.
                        _this.mPreviousClickTime = 0;
                        _this.onActionBarDoubleClicked();
                    }
                }
            });
            _this.mActionBar.getActionText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _this.onActionClicked();
                }
            });
            _this.mActionBar.getBackIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back icon behaves like the system back key.
                    _this.onBackPressed();
                }
            });
        }
    }

    /**
     * Describes onCreate as a protected method taking a Bundle and returning void, in this class.
     */
    private static void preClinit() {
        Factory factory = new Factory("AbsActionBarActivity.java", AbsActionBarActivity.class);
        onCreateJoinPoint = factory.makeSJP(
                "method-execution",
                factory.makeMethodSig("4", "onCreate",
                        "com.quavivik.league.base.activity.AbsActionBarActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 34);
    }

    /**
     * Its result is stored during creation. It decides whether the bar is built and whether
     * setContentView routes layouts into the content group.
     */
    protected abstract boolean isWithActionBar();

    /**
     * Requests a window without the system title unless setShowNoTitle(true) was called first.
     * Because this runs during creation, setShowNoTitle has to be called before onCreate to
     * matter.
     */
    protected void beforeSetContentView() {
        if (!mIsShowNoTitle) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
        }

    }

    /**
     * @param show:
     *            true or false
     */
    public void setShowNoTitle(boolean show) {
        mIsShowNoTitle = show;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard when the screen pauses. The focus check is needed because
        // without a focused view there is no window token to pass.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
    }

    /**
     * Called right after the frame layout is set. It must return the group inside that layout that
     * receives later setContentView calls.
     */
    protected abstract ViewGroup onLoadContentGroup();

    /**
     * Layout holding the bar and the content group; it becomes the window content.
     */
    protected abstract int onLoadLayoutId();

    /**
     * Builds the bar's view holder from the frame layout. ActionBarViews throws
     * NullPointerException if a required view is missing.
     */
    protected abstract ActionBarViews onCreateActionBar();

    /**
     * Hook for taps on the action icon or the action text; it does nothing unless overridden.
     */
    protected void onActionClicked() {

    }

    protected void onSecondActionClicked() {

    }

    /**
     * Hook for two taps on the bar within the interval checked in onCreateBody.
     */
    protected void onActionBarDoubleClicked() {

    }

    /**
     * Returns null when isWithActionBar was false at creation.
     */
    public ActionBarViews getHJActionBar() {
        return mActionBar;
    }

    /**
     * @param isShow: 是否显示
     */
    protected void setActionBarEnable(boolean isShow) {
        // Shows or hides the bar together with its shadow. GONE also frees the space they took.
        mActionBar.actionBarView.
                setVisibility(isShow ? View.VISIBLE : View.GONE);
        mActionBar.getShadowView().setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * @param isShow:是否显示
     */
    protected void setBackButtonVisibility(boolean isShow) {
        // The back icon and the title margin view toggle in opposite ways, so exactly one of them
        // takes the left slot. true shows the icon and removes the margin; false does the reverse.
        mActionBar.getBackIcon().setVisibility(isShow ? View.VISIBLE : View.GONE);
        mActionBar.getTitleMarginView().setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    protected int getActionBarId() {
        return mActionBar.actionBarView.getId();
    }

    protected int getContentGroupId() {
        return mContentGroup.getId();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#setContentView(int)
     */
    @Override
    public void setContentView(int layoutResID) {

        // With no bar, the layout goes straight to the window. With a bar, the first call (from
        // onCreateBody) sets the frame as window content and keeps it in mParent, and every later
        // call inflates into the content group. Inflating with a null parent means the root's
        // layout_ attributes are not applied, so the content group's default params are used.
        if (!mIsWithActionBar) {
            super.setContentView(layoutResID);
        }
        else if (mParent == null) {
            mParent = getLayoutInflater().inflate(layoutResID, null);
            super.setContentView(mParent);
        }
        else {
            mContentGroup.addView(getLayoutInflater().inflate(layoutResID, null));
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#setContentView(android.view.View)
     */
    @Override
    public void setContentView(View view) {
        // Same routing as the layout-id version, but for a view that is already built.
        if (!mIsWithActionBar) {
            super.setContentView(view);
        }
        else if (mParent == null) {
            mParent = view;
            super.setContentView(mParent);
        }
        else {
            mContentGroup.addView(view);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#setContentView(android.view.View,
     * android.view.ViewGroup.LayoutParams)
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Same routing; the given params go either to the window or to the content group.
        if (!mIsWithActionBar) {
            super.setContentView(view, params);
        }
        else if (mParent == null) {
            mParent = view;
            super.setContentView(mParent, params);
        }
        else {
            mContentGroup.addView(view, params);
        }
    }

    /**
     * Window content root when there is a bar. It is null until the first setContentView, which is
     * how that first call is told apart from later ones.
     */
    private View mParent;

    /**
     * @desc:封装ActionBar中的控件,
     * @param :actionBarView(actionBar的根容器) centerContainer(中心容器) rightContainer(右边容器)
     * backIcon(左边返回图标) actionIcon(右边图标) actionText(右边文字图标） titleText(中间标题)
     */
    public class ActionBarViews {

        private View actionBarView;

        private ViewGroup centerContainer;

        private ViewGroup rightContainer;

        private ImageView backIcon;

        private ImageView actionIcon;

        /**
         * May be null; the constructor does not check it.
         */
        private ImageView secondActionIcon;

        /**
         * May be null; showIndeterminateProgress checks for that.
         */
        private ProgressBar progressBar;

        private TextView actionText;

        private TextView titleText;

        /**
         * Spacer that fills the back icon's slot when setBackButtonVisibility hides the icon.
         */
        private View titleMarginView;

        private View bottomLineView;

        private View shadowView;

        /**
         * May be null; the constructor does not check it.
         */
        private TextView leftTitleText;

        /**
         * Stores the views, then throws NullPointerException if any required one is null. The
         * second action icon, the progress bar and the left title are the only ones allowed to be
         * null.
         */
        public ActionBarViews(View actionBarView,
                ViewGroup centerContainer,
                ViewGroup rightContainer,
                ImageView backIcon,
                ImageView actionIcon,
                ImageView secondActionIcon,
                ProgressBar progressBar,
                TextView actionTxt,
                TextView titleText,
                View titleMarginView,
                View bottomLineView,
                View shadowView,
                TextView leftTitleText) {
            this.actionBarView = actionBarView;
            this.centerContainer = centerContainer;
            this.rightContainer = rightContainer;
            this.backIcon = backIcon;
            this.actionIcon = actionIcon;
            this.secondActionIcon = secondActionIcon;
            this.progressBar = progressBar;
            this.actionText = actionTxt;
            this.titleText = titleText;
            this.titleMarginView = titleMarginView;
            this.bottomLineView = bottomLineView;
            this.shadowView = shadowView;
            this.leftTitleText = leftTitleText;

            if (this.actionBarView == null
                    || this.centerContainer == null
                    || this.rightContainer == null
                    || this.backIcon == null
                    || this.actionIcon == null
                    || this.actionText == null
                    || this.titleMarginView == null
                    || this.bottomLineView == null
                    || this.shadowView == null
                    || this.titleText == null) {
                throw new NullPointerException("one of the children in actionbar is null");
            }
        }

        /**
         * @return 返回ActionBarView
         */
        public View getActionBarView() {
            return actionBarView;
        }

        /**
         * @return 返回中部容器
         */
        public ViewGroup getCenterContainer() {
            return centerContainer;
        }

        /**
         * @return 返回右部容器
         */
        public ViewGroup getRightContainer() {
            return rightContainer;
        }

        /**
         * @return 返回后退图标
         */
        public ImageView getBackIcon() {
            return backIcon;
        }

        /**
         * @return 返回右边图标
         */
        public ImageView getActionIcon() {
            return actionIcon;
        }

        public ImageView getSecondActionIcon() {
            return secondActionIcon;
        }

        /**
         * @return 返回右边文字图标
         */
        public TextView getActionText() {
            return actionText;
        }

        /**
         * @return 返回中间显示文字
         */
        public TextView getTitleText() {
            return titleText;
        }

        /**
         * @return 頂部兩側距離 view
         */
        public View getTitleMarginView() {
            return titleMarginView;
        }

        /**
         * @param titleMarginView 頂部兩側距離 view
         */
        public void setTitleMarginView(View titleMarginView) {
            // Replaces only the cached reference; nothing on screen changes.
            this.titleMarginView = titleMarginView;
        }

        public View getShadowView() {
            return shadowView;
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public View getBottomLineView() {
            return bottomLineView;
        }

        public TextView getLeftTitleText() {
            return leftTitleText;
        }
    }

    protected void setBackEnable(boolean enable) {
        // Unlike setBackButtonVisibility, this leaves the title margin view as it is.
        mActionBar.getBackIcon().setVisibility(enable ?
                View.VISIBLE : View.GONE);
    }

    /**
     * @param resId:返回图标
     */
    protected void setBack(int resId) {
        mActionBar.getBackIcon().setImageResource(resId);
    }

    protected void setBack(Drawable backDrawable) {
        mActionBar.getBackIcon().setImageDrawable(backDrawable);
    }

    /**
     * @param resId:右边显示文字
     */
    protected void setActionTxt(int resId) {
        // The text and the icon share the right slot, so showing the text sets the icon to GONE.
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionText().setVisibility(View.VISIBLE);
        mActionBar.getActionText().setText(resId);
    }

    /**
     * @param resId:右边显示文字
     */
    protected void setActionTxt(int resId, int colorId) {
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionText().setVisibility(View.VISIBLE);
        mActionBar.getActionText().setText(resId);
        // colorId is a color resource id resolved through the resources. setActionTitleColor, by
        // contrast, takes a color value.
        mActionBar.getActionText().setTextColor(getResources().getColor(colorId));
    }

    protected void setActionTxt(CharSequence charSequence) {
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionText().setVisibility(View.VISIBLE);
        mActionBar.getActionText().setText(charSequence);
    }

    /**
     * @param resId:设置右边显示图标
     */
    protected void setActionIcon(int resId) {
        // INVISIBLE rather than GONE keeps the text's space in the layout while the icon shows.
        mActionBar.getActionText().setVisibility(View.INVISIBLE);
        mActionBar.getActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getActionIcon().setImageResource(resId);
    }

    protected void setActionIcon(Drawable drawable) {
        mActionBar.getActionText().setVisibility(View.INVISIBLE);
        mActionBar.getActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getActionIcon().setImageDrawable(drawable);
    }

    /**
     * Shows the second icon without touching the first icon or the text.
     */
    protected void setSecondActionIcon(int resId) {
        mActionBar.getSecondActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getSecondActionIcon().setImageResource(resId);
    }

    protected void setSecondActionIcon(Drawable drawable) {
        setSecondActionIconVisible(true);
        mActionBar.getSecondActionIcon().setImageDrawable(drawable);
    }

    protected void setSecondActionIconVisible(boolean visible) {
        mActionBar.getSecondActionIcon().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void seActionBarBottomLineVisible(boolean visible) {
        mActionBar.getBottomLineView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * @param view:设置中间标题栏
     */
    protected void setCustomCenterActionBar(View view) {
        // Empties the container first, so the given view replaces whatever was there.
        mActionBar.getCenterContainer().removeAllViews();
        mActionBar.getCenterContainer().addView(view);
    }

    /**
     * @param view：设置右边标题栏
     */
    protected void setCustomRightActionBar(View view) {
        mActionBar.getRightContainer().removeAllViews();
        mActionBar.getRightContainer().addView(view);

        // Read after addView, when the container has attached its params. The cast assumes the
        // right container uses FrameLayout params. The gravity pins the view to the right edge,
        // centred vertically.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (null != layoutParams) {
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            view.requestLayout();
        }
    }

    /**
     * @param color:设置顶部标题颜色
     */
    protected void setActionTitleColor(int color) {
        mActionBar.getTitleText().setTextColor(color);

    }

    protected void setActionTitleSize(int size) {
        // TextView.setTextSize(float) takes scaled sp units, so size is read as sp.
        mActionBar.getTitleText().setTextSize(size);
    }

    /**
     * @param backgroundColor:顶部栏背景颜色
     */
    protected void setActionBackgroundColor(int backgroundColor) {
        mActionBar.getActionBarView().setBackgroundColor(backgroundColor);
    }

    protected void setActionTitlePadding(int left, int top, int right, int bottom) {
        mActionBar.getTitleText().setPadding(left, top, right, bottom);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Sets the activity title and also shows it in the bar's title text.
        super.setTitle(title);
        mActionBar.getTitleText().setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        mActionBar.getTitleText().setText(titleId);
    }

    public void setLeftTitle(CharSequence charSequence) {
        mActionBar.getLeftTitleText().setText(charSequence);
    }

    public void setLeftTitle(int rsid) {
        mActionBar.getLeftTitleText().setText(rsid);
    }

    public void showIndeterminateProgress(boolean show) {
        // The progress bar is optional in ActionBarViews, hence the null check.
        if (mActionBar.getProgressBar() != null) {
            mActionBar.getProgressBar().setVisibility(show ? View.VISIBLE : View.GONE);
        }

    }

}
