/*
 * Base FragmentActivity that, when a subclass answers isWithActionBar true, inflates a layout
 * holding a custom action bar and a content container, then sends later setContentView calls into
 * that container. Subclasses supply the layout id, the content group and an ActionBarHolder.
 * onCreateBody wires the action icon, action text, second icon, back icon and a double tap on the
 * bar to overridable hooks. The many setters change the holder's views and require the action bar
 * to exist. onPause hides the soft keyboard.
 */
package com.quavivik.hsbase.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import com.quavivik.aop.permission.PermissionManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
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

public abstract class HSAbsActionBarActivity extends FragmentActivity{

    /**
     * Stays null when isWithActionBar is false; every setter below dereferences it and would then
     * throw NullPointerException.
     */
    private ActionBarHolder mActionBar;
    private ViewGroup mContentGroup;
    /**
     * First view set while the action bar is on; it becomes the window root, and every later
     * setContentView call adds into mContentGroup instead.
     */
    private View mParent;
    /**
     * False by default, which makes beforeSetContentView request FEATURE_NO_TITLE; changing it
     * only has an effect before onCreateBody reaches that call.
     */
    private boolean mIsShowNoTitle;
    /**
     * False until onCreateBody sets it, so setContentView calls made earlier go straight to the
     * platform.
     */
    private boolean mIsWithActionBar;

    private final static int DOUBLE_CLICK_INTERVAL_TIME = 1000;
    /**
     * Time of the pending first tap on the bar, or 0 when there is none.
     */
    long mPreviousClickTime = 0;

    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("HSAbsActionBarActivity.java", HSAbsActionBarActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.hsbase.activity.HSAbsActionBarActivity", "android.os.Bundle",
                        "savedInstanceState", "", "void"), 32);
    }

    static final void onCreate_aroundBody0(HSAbsActionBarActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreateBody(savedInstanceState);
    }

    // onCreate的执行交由权限切面处理
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any throwable from the aspect call, checked or not, propagates unchanged through
        // rethrow.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            PermissionManager.aspectOf().aroundOnCreate(
                    new HSAbsActionBarActivityOnCreateClosure(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw HSAbsActionBarActivity.<RuntimeException>rethrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void onCreateBody(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached before setContentView because the overrides below read the field; isWithActionBar
        // is called twice and must give the same answer both times.
        mIsWithActionBar = isWithActionBar();
        if (isWithActionBar()) {
            // Window features have to be requested before any content is set, or Android throws,
            // so this runs ahead of setContentView.
            beforeSetContentView();
            // With mParent still null, this goes through the override and the inflated layout
            // becomes the root, so the lookups that follow can find the bar and content views.
            setContentView(onLoadLayoutId());
            mContentGroup = onLoadContentGroup();
            mActionBar = onCreateActionBar();


            // 设置标题栏默认操作
            mActionBar.getActionIcon().setVisibility(View.GONE);
            // INVISIBLE rather than GONE, so the text keeps its space while the icon takes none.
            mActionBar.getActionText().setVisibility(View.INVISIBLE);

            // One listener is shared by the action icon and the action text, so both call
            // onActionClicked.
            View.OnClickListener actionClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionClicked();
                }
            };

            mActionBar.getActionIcon().setOnClickListener(actionClickListener);
            // The second icon is optional in the holder, so it gets a listener only when present.
            if (mActionBar.getSecondActionIcon() != null) {
                mActionBar.getSecondActionIcon().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSecondActionClicked();
                    }
                });
            }
            mActionBar.getActionBar().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap within 1000 ms of the stored time fires onActionBarDoubleClicked and
                    // resets the stored time to 0, so taps at 0, 600 and 900 ms fire once.
                    if(System.currentTimeMillis() - mPreviousClickTime > DOUBLE_CLICK_INTERVAL_TIME){
                        mPreviousClickTime = System.currentTimeMillis();
                    } else{
                        mPreviousClickTime = 0;
                        onActionBarDoubleClicked();
                    }
                }
            });
            mActionBar.getActionText().setOnClickListener(actionClickListener);

            // Tapping the back icon behaves like the hardware back key.
            mActionBar.getBackIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    protected void beforeSetContentView() {
        if (!mIsShowNoTitle) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    public void setShowNoTitle(boolean mIsShowNoTitle) {
        this.mIsShowNoTitle = mIsShowNoTitle;
    }

    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // With nothing focused, no window token exists and the keyboard is left as it is.
        if (getCurrentFocus() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public ActionBarHolder getHJActionBar() {
        return mActionBar;
    }

    protected void setActionBarEnable(boolean flag) {
        // Reads the holder's private field directly, which the enclosing class may do.
        mActionBar.actionBar.setVisibility(flag ? View.VISIBLE : View.GONE);
        mActionBar.getShadow().setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    protected void setBackButtonVisibility(boolean visibility) {
        mActionBar.getBackIcon().setVisibility(visibility ? View.VISIBLE : View.GONE);
        // The back icon and the spacer are kept opposite: showing the back icon hides the spacer,
        // and hiding it shows the spacer.
        mActionBar.getBackAndTitleMarginView().setVisibility(visibility ? View.GONE : View.VISIBLE);
    }

    protected abstract boolean isWithActionBar();

    protected abstract ViewGroup onLoadContentGroup();

    protected abstract int onLoadLayoutId();

    protected abstract ActionBarHolder onCreateActionBar();

    protected int getActionBarId() {
        // Throws NullPointerException when the activity has no action bar.
        return mActionBar.actionBar.getId();
    }

    protected int getContentGroupId() {
        return mContentGroup.getId();
    }

    @Override
    public void setContentView(int layoutResID) {
        if (!mIsWithActionBar) {
            super.setContentView(layoutResID);
        } else {
            if (mParent == null) {
                // Inflated with a null parent, so the root's layout_ attributes from XML are not
                // applied.
                mParent = getLayoutInflater().inflate(layoutResID, null);
                super.setContentView(mParent);
            } else {
                // Later calls, such as a subclass's setContentView after super.onCreate, append
                // into the content group; repeated calls add more views rather than replacing
                // them.
                mContentGroup.addView(getLayoutInflater().inflate(layoutResID, null));
            }
        }
    }

    @Override
    public void setContentView(View view) {
        if (!mIsWithActionBar) {
            super.setContentView(view);
        } else {
            // Same routing as the layout-id overload: the first view becomes the root and later
            // ones are added into the content group.
            if (mParent == null) {
                mParent = view;
                super.setContentView(mParent);
            } else {
                mContentGroup.addView(view);
            }
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (!mIsWithActionBar) {
            super.setContentView(view, params);
        } else {
            // The params go with whichever target is chosen: to the window for the root, or to
            // addView for the content group.
            if (mParent == null) {
                mParent = view;
                super.setContentView(mParent, params);
            } else {
                mContentGroup.addView(view, params);
            }
        }
    }

    /********************* 以下为预设HJActionBar的方法 **********************/

    protected void setBackEnable(boolean enable) {
        mActionBar.getBackIcon().setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    protected void setBack(int resId) {
        mActionBar.getBackIcon().setImageResource(resId);
    }

    protected void setBack(Drawable drawable) {
        mActionBar.getBackIcon().setImageDrawable(drawable);
    }

    protected void setActionTxt(int resId) {
        // Text and icon are shown one at a time, so setting text hides the icon.
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionText().setVisibility(View.VISIBLE);
        mActionBar.getActionText().setText(resId);
    }

    protected void setActionTxt(int resId, int color) {
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionText().setVisibility(View.VISIBLE);
        mActionBar.getActionText().setText(resId);
        // color is a color resource id, resolved through getResources().
        mActionBar.getActionText().setTextColor(getResources().getColor(color));
    }

    protected void setActionTxt(CharSequence text) {
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionText().setVisibility(View.VISIBLE);
        mActionBar.getActionText().setText(text);
    }

    protected void setActionIcon(int resId) {
        // The reverse of setActionTxt: the text goes INVISIBLE, keeping its space, and the icon is
        // shown.
        mActionBar.getActionText().setVisibility(View.INVISIBLE);
        mActionBar.getActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getActionIcon().setImageResource(resId);
    }

    protected void setActionIcon(Drawable drawable) {
        mActionBar.getActionText().setVisibility(View.INVISIBLE);
        mActionBar.getActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getActionIcon().setImageDrawable(drawable);
    }

    protected void setSecondActionIcon(int resId) {
        // Needs the optional second icon; without it this throws NullPointerException.
        mActionBar.getSecondActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getSecondActionIcon().setImageResource(resId);
    }

    protected void setSecondActionIcon(Drawable drawable) {
        setSecondActionIconVisible(true);
        mActionBar.getSecondActionIcon().setImageDrawable(drawable);
    }

    protected void setSecondActionIconVisible(boolean enable) {
        mActionBar.getSecondActionIcon().setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    protected void seActionBarBottomLineVisible(boolean enable) {
        mActionBar.getBottomLine().setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    protected void setCustomCenterActionBar(View view) {
        // Clears the container first, so only the given view is shown.
        mActionBar.getCustomCenter().removeAllViews();
        mActionBar.getCustomCenter().addView(view);
    }

    protected void setCustomRightActionBar(View view) {
        mActionBar.getCustomRight().removeAllViews();
        mActionBar.getCustomRight().addView(view);
        // Assumes the right container gives its children FrameLayout.LayoutParams; the gravity
        // then pins the view to the right edge, centred vertically.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (params != null) {
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            view.requestLayout();
        }
    }

    protected void setActionTitleColor(int color) {
        mActionBar.getTitleText().setTextColor(color);
    }

    protected void setActionTitleSize(int size) {
        // TextView.setTextSize(float) reads the value as scaled pixels (sp).
        mActionBar.getTitleText().setTextSize(size);
    }

    protected void setActionBackgroundColor(int color) {
        mActionBar.getActionBar().setBackgroundColor(color);
    }

    protected void setActionTitlePadding(int left, int top, int right, int bottom) {
        mActionBar.getTitleText().setPadding(left, top, right, bottom);
    }

    /**
     * Empty hook, called by both the action icon and the action text.
     */
    protected void onActionClicked() {

    }

    /**
     * 操作栏上第二个icon点击事件
     */
    protected void onSecondActionClicked() {

    }

    /**
     * 操作栏上双击事件，默认为空，有需要的再对其进行重写
     */
    protected void onActionBarDoubleClicked(){
    }

    @Override
    public void setTitle(CharSequence title) {
        // Updates both the activity title and the bar's title text.
        super.setTitle(title);
        mActionBar.getTitleText().setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        mActionBar.getTitleText().setText(titleId);
    }

    public void setLeftTitle(CharSequence title) {
        mActionBar.getLeftTitle().setText(title);
    }

    public void setLeftTitle(int titleId) {
        mActionBar.getLeftTitle().setText(titleId);
    }

    public void showIndeterminateProgress(boolean show) {
        // The progress bar is optional in the holder, so it is checked for null first.
        if (mActionBar.getProgressBar() != null) {
            mActionBar.getProgressBar().setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Holds references to the bar's child views; the constructor rejects any missing required
     * view.
     */
    public class ActionBarHolder {

        private View actionBar;
        private ViewGroup customCenter;
        private ViewGroup customRight;
        private ImageView backIcon;
        private ImageView actionIcon;
        private ImageView secondActionIcon;
        private ProgressBar progressBar;
        private TextView actionText;
        private TextView titleText;
        private TextView leftTitle;
        private View backAndTitleMarginView;
        private View bottomLine;
        private View shadow;

        /**
         * Argument order differs from field order: the progress bar comes seventh and leftTitle
         * comes last.
         */
        public ActionBarHolder(View actionBar, ViewGroup customCenter, ViewGroup customRight,
                               ImageView backIcon, ImageView actionIcon, ImageView secondActionIcon,
                               ProgressBar progreeBar, TextView actionText, TextView titleText,
                               View backAndTitleMarginView, View bottomLine,
                               View shadow, TextView leftTitle) {
            this.actionBar = actionBar;
            this.customCenter = customCenter;
            this.customRight = customRight;
            this.backIcon = backIcon;
            this.actionIcon = actionIcon;
            this.secondActionIcon = secondActionIcon;
            this.progressBar = progreeBar;
            this.actionText = actionText;
            this.titleText = titleText;
            this.backAndTitleMarginView = backAndTitleMarginView;
            this.bottomLine = bottomLine;
            this.shadow = shadow;
            this.leftTitle = leftTitle;

            // secondActionIcon, progressBar and leftTitle are left out of this check and may be
            // null.
            if (this.actionBar == null
                    || this.customCenter == null
                    || this.customRight == null
                    || this.backIcon == null
                    || this.actionIcon == null
                    || this.actionText == null
                    || this.backAndTitleMarginView == null
                    || this.bottomLine == null
                    || this.shadow == null
                    || this.titleText == null) {
                throw new NullPointerException("one of the children in actionbar is null");
            }
        }

        public View getActionBar() {
            return actionBar;
        }

        public ViewGroup getCustomCenter() {
            return customCenter;
        }

        public ViewGroup getCustomRight() {
            return customRight;
        }

        public ImageView getBackIcon() {
            return backIcon;
        }

        public ImageView getActionIcon() {
            return actionIcon;
        }

        public ImageView getSecondActionIcon() {
            return secondActionIcon;
        }

        public TextView getActionText() {
            return actionText;
        }

        public TextView getTitleText() {
            return titleText;
        }

        public View getBackAndTitleMarginView() {
            return backAndTitleMarginView;
        }

        /**
         * Replaces the spacer that setBackButtonVisibility toggles; the new value is not
         * null-checked.
         */
        public void setBackAndTitleMarginView(View view) {
            this.backAndTitleMarginView = view;
        }

        public View getShadow() {
            return this.shadow;
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public View getBottomLine() {
            return this.bottomLine;
        }

        public TextView getLeftTitle() {
            return leftTitle;
        }
    }

}
