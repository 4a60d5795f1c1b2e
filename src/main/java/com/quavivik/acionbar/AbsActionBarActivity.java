/*
 * Builds each screen from a shell layout that holds a custom action bar and a content area, and
 * sends later content into that area. onCreate passes a join point and an
 * AbsActionBarOnCreateClosure to the PermissionManager aspect, and that closure's run calls
 * onCreateBody to do the real setup. onCreateBody installs the shell as the window content. It
 * then asks the subclass for the content group and an ActionBarViews holder, and wires those views
 * to the overridable click hooks. The setter helpers and setTitle all work on mActionBar, so they
 * need onCreateBody to have run first.
 */
package com.quavivik.acionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.aop.permission.PermissionManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 将ActionBar与内容分离，提供 {@code getHJActionBar} 方法用于操作ActionBar，
 * 首次之后的 setContentView 会把业务内容加入 {@link #onLoadContentGroup()} 返回的布局中。
 */
public abstract class AbsActionBarActivity extends FragmentActivity {
    /**
     * 双击判定间隔（毫秒）
     */
    private static final int DOUBLE_CLICK_INTERVAL_TIME = 1000;
    /**
     * Holder for the action bar views, created by onCreateActionBar during onCreateBody and null
     * until then, so every helper that touches it must run after onCreate.
     */
    private ActionBarViews mActionBar;
    /**
     * The first view given to any setContentView overload. While it is null, the next call
     * installs its view as the window content; once it is set, later calls add into mContentGroup
     * instead.
     */
    private View mParent;
    /**
     * Container that receives content from the second and later setContentView calls. It is taken
     * from onLoadContentGroup right after the shell layout is installed.
     */
    private ViewGroup mContentGroup;
    /**
     * When true, the back icon finishes the activity directly; when false, it goes through
     * onBackPressed.
     */
    boolean mIsBackButtonBeCloseStatus;
    /**
     * Time in milliseconds of the last root click still waiting for a partner, or 0 when none is
     * waiting.
     */
    long mPreviousClickTime = 0;

    /**
     * Called after the shell layout is set, so implementations can find the content container by
     * id inside it.
     */
    protected abstract ViewGroup onLoadContentGroup();

    /**
     * Hook for clicks on the left-side back text; it does nothing unless overridden.
     */
    protected void onLeftTextClicked() {
    }

    public void setIsBackButtonBeCloseStatus(final boolean isBackButtonBeCloseStatus) {
        this.mIsBackButtonBeCloseStatus = isBackButtonBeCloseStatus;
    }

    /**
     * Runs before the shell layout is installed, because window features such as no-title have to
     * be requested before any content is set.
     */
    protected void beforeSetContentView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Layout resource for the shell; it must contain the content group and every action bar view
     * the subclass will look up.
     */
    protected abstract int onLoadLayoutId();

    /**
     * Called after onLoadContentGroup. The holder it returns is used by onCreateBody and every
     * setter without further null checks.
     */
    protected abstract ActionBarViews onCreateActionBar();

    /**
     * Static description of this class's onCreate execution. It is built once in the static
     * initializer and reused to make a fresh join point on every onCreate.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    @Override
    protected void onPause() {
        super.onPause();
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only a focused view gives a window token to hide the keyboard from; with no focus this
        // step is skipped.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);// 强制隐藏键盘
        }
    }

    static {
        // Fills ajc$tjp_0 at class load, before any instance's onCreate can use it.
        ajc$preClinit();
    }
    private static void ajc$preClinit() {
        Factory factory = new Factory("AbsActionBarActivity.java", AbsActionBarActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.acionbar.AbsActionBarActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 28);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // 通过权限切面执行 onCreateBody
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            // The aspect receives the closure. When the aspect runs it,
            // AbsActionBarOnCreateClosure unpacks this array in the same order and calls
            // onCreateBody, so the array layout must match that class.
            PermissionManager.aspectOf().aroundOnCreate(new AbsActionBarOnCreateClosure(new Object[] { this, savedInstanceState, joinPoint }).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow never returns; the throw keyword here only marks the catch block as ending
            // abruptly.
            throw rethrow(throwable);
        }
    }

    /**
     * Order matters here. The shell must be set before onLoadContentGroup and onCreateActionBar
     * look up views in it. This is normally the first setContentView call, so mParent is still
     * null and the shell becomes the window content instead of being added to a group.
     */
    final void onCreateBody(final AbsActionBarActivity activity, final Bundle savedInstanceState, JoinPoint linkClosureAndJoinPoint) {
        super.onCreate(savedInstanceState);
        this.beforeSetContentView();
        activity.setContentView(this.onLoadLayoutId());
        mContentGroup = this.onLoadContentGroup();
        mActionBar = this.onCreateActionBar();
        // Start with no primary action shown: the icon takes no space, while the invisible text
        // still reserves its space.
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionText().setVisibility(View.INVISIBLE);
        // The action icon and the action text share this listener, so both reach onActionClicked.
        OnClickListener actionListener = new OnClickListener() {

            @Override
            public void onClick(final View v) {
                activity.onActionClicked();
            }
        };
        OnClickListener secondActionListener = new OnClickListener() {

            @Override
            public void onClick(final View v) {
                activity.onSecondActionClicked();
            }
        };
        OnClickListener thirdActionListener = new OnClickListener() {

            @Override
            public void onClick(final View v) {
                activity.onThirdActionClicked();
            }
        };

        // Two root clicks at most 1000 ms apart count as a double click. The very first click only
        // records its time, because the current time minus 0 is far above the limit.
        OnClickListener doubleClickListener = new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // 连续双击触发
                long timeInterval = System.currentTimeMillis() - mPreviousClickTime;
                // A double click resets the stored time, so clicks at 0, 400 and 900 ms fire once.
                if (timeInterval > DOUBLE_CLICK_INTERVAL_TIME) {
                    mPreviousClickTime = System.currentTimeMillis();
                } else {
                    mPreviousClickTime = 0;
                    activity.onActionBarDoubleClicked();
                }

            }
        };
        mActionBar.getActionIcon().setOnClickListener(actionListener);
        mActionBar.getSecondActionIcon().setOnClickListener(secondActionListener);
        mActionBar.getThirdActionIcon().setOnClickListener(thirdActionListener);
        // Taps on the icons and texts that get their own listeners below are handled by those
        // listeners. They do not count toward a double click.
        mActionBar.getRoot().setOnClickListener(doubleClickListener);
        mActionBar.getActionText().setOnClickListener(actionListener);
        mActionBar.getBackText().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.onLeftTextClicked();
            }
        });
        // The back icon checks mIsBackButtonBeCloseStatus at click time, so
        // setIsBackButtonBeCloseStatus takes effect even after creation.
        mActionBar.getBackIcon().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIsBackButtonBeCloseStatus) {
                    finish();
                } else {
                    onBackPressed();
                }
            }
        });

    }

    /**
     * Returns null before onCreateBody has built the action bar.
     */
    public ActionBarViews getHJActionBar() {
        return mActionBar;
    }

    /**
     * Hides or shows the bar together with its shadow. GONE, unlike INVISIBLE, lets the layout
     * reclaim their space.
     */
    protected void setActionBarEnable(boolean visible) {
        mActionBar.root.setVisibility(visible ? View.VISIBLE : View.GONE);
        mActionBar.getShadowView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The back icon and the margin view always take opposite states, so exactly one of the two is
     * shown.
     */
    protected void setBackButtonVisibility(boolean visible) {
        mActionBar.getBackIcon().setVisibility(visible ? View.VISIBLE : View.GONE);
        mActionBar.getMarginView().setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    protected int getActionBarId() {
        return mActionBar.root.getId();
    }

    /**
     * Valid only after onCreateBody has set mContentGroup.
     */
    protected int getContentGroupId() {
        return mContentGroup.getId();
    }

    protected void setActionBarBackgroundColor(final int color) {
        mActionBar.root.setBackgroundColor(color);
    }

    @SuppressWarnings("deprecation")
    protected void setActionBarBackgroundResource(final int resid) {
        mActionBar.root.setBackgroundResource(resid);
    }

    /**
     * The first call inflates without a parent and sets the result as the window content; later
     * calls inflate and append to mContentGroup. For example, the shell from onCreateBody becomes
     * the window, and DemoActivity's activity_main lands inside the content group.
     */
    @Override
    public void setContentView(final int layoutResID) {
        if (mParent == null) {
            mParent = this.getLayoutInflater().inflate(layoutResID, null);
            super.setContentView(mParent);
        } else {
            mContentGroup.addView(this.getLayoutInflater().inflate(layoutResID, null));
        }
    }

    @Override
    public void setContentView(final View view) {
        if (mParent == null) {
            mParent = view;
            super.setContentView(mParent);
        } else {
            mContentGroup.addView(view);
        }
    }

    /**
     * The params go to the window on the first call and to addView on later ones.
     */
    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        if (mParent == null) {
            mParent = view;
            super.setContentView(mParent, params);
        } else {
            mContentGroup.addView(view, params);
        }
    }

    /**
     * Toggles only the icon; unlike setBackButtonVisibility, it leaves the margin view as it is.
     */
    protected void setBackEnable(boolean visible) {
        mActionBar.getBackIcon().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Puts the left side in icon mode: shows the icon with the new image and hides the back text.
     * setLeftActionText does the reverse.
     */
    protected void setBack(final int resId) {
        setBackEnable(true);
        mActionBar.getBackIcon().setImageResource(resId);
        mActionBar.getBackText().setVisibility(View.GONE);
    }

    protected void setBack(final Drawable drawable) {
        setBackEnable(true);
        mActionBar.getBackIcon().setImageDrawable(drawable);
        mActionBar.getBackText().setVisibility(View.GONE);
    }

    /**
     * Puts the primary action in text mode with the icon GONE; clicks still go to onActionClicked.
     */
    protected void setActionTxt(final int txt) {
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionText().setVisibility(View.VISIBLE);
        mActionBar.getActionText().setText(txt);
    }

    /**
     * color is a color resource id, resolved through getResources before use, not a packed color
     * value.
     */
    protected void setActionTxt(final int txt, final int color) {
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionText().setVisibility(View.VISIBLE);
        mActionBar.getActionText().setText(txt);
        mActionBar.getActionText().setTextColor(getResources().getColor(color));
    }

    protected void setActionTxt(final CharSequence txt) {
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionText().setVisibility(View.VISIBLE);
        mActionBar.getActionText().setText(txt);
    }

    /**
     * Puts the primary action in icon mode; the text is left INVISIBLE, so it keeps reserving its
     * space.
     */
    protected void setActionIcon(final int resId) {
        mActionBar.getActionText().setVisibility(View.INVISIBLE);
        mActionBar.getActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getActionIcon().setImageResource(resId);
    }

    protected void setActionIcon(final Drawable drawable) {
        mActionBar.getActionText().setVisibility(View.INVISIBLE);
        mActionBar.getActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getActionIcon().setImageDrawable(drawable);
    }

    
    /**
     * 第二个功能键
     */
    protected void setSecondActionIcon(final int resId) {
        // Clicks on this icon reach onSecondActionClicked through the listener set in
        // onCreateBody; no helper here hides it again.
        mActionBar.getSecondActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getSecondActionIcon().setImageResource(resId);
    }
    
    /**
     * 第二个功能键
     */
    protected void setSecondActionIcon(final Drawable drawable) {
        mActionBar.getSecondActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getSecondActionIcon().setImageDrawable(drawable);
    }
    
    /**
     * 第三个功能键
     */
    protected void setThirdActionIcon(final int resId) {
        // Clicks on this icon reach onThirdActionClicked through the listener set in onCreateBody.
        mActionBar.getThirdActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getThirdActionIcon().setImageResource(resId);
    }
    
    /**
     * 第三个功能键
     */
    protected void setThirdActionIcon(final Drawable drawable) {
        mActionBar.getThirdActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getThirdActionIcon().setImageDrawable(drawable);
    }

    /**
     * Puts the left side in text mode, so clicks go to onLeftTextClicked instead of the back
     * handling.
     */
    protected void setLeftActionText(String text) {
        mActionBar.getBackText().setVisibility(View.VISIBLE);
        mActionBar.getBackText().setText(text);
        mActionBar.getBackIcon().setVisibility(View.GONE);
    }

    protected void setLeftActionText(int resId) {
        setLeftActionText(getString(resId));
    }

    /**
     * Called for clicks on either the action icon or the action text.
     */
    protected void onActionClicked() {
    }

    protected void onSecondActionClicked() {
    }
    
    protected void onThirdActionClicked() {
    }
    
    /**
     * Called for the second root click of a pair at most 1000 ms apart.
     */
    protected void onActionBarDoubleClicked(){
        
    }

    /**
     * Clears the custom container first, so only the latest view is shown.
     */
    protected void setCustomActionBar(final View custom) {
        mActionBar.getCustomContainer().removeAllViews();
        mActionBar.getCustomContainer().addView(custom);
    }

    @Override
    public void setTitle(final CharSequence title) {
        // Keeps the activity title and the bar's title text in step. It needs mActionBar, so call
        // it after onCreate.
        super.setTitle(title);
        mActionBar.getTitleText().setText(title);
    }

    @Override
    public void setTitle(final int titleId) {
        super.setTitle(titleId);
        mActionBar.getTitleText().setText(titleId);
    }

    // 不声明受检异常地重新抛出任意异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Inner class holding the bar's views as found by onCreateActionBar.
     */
    public class ActionBarViews {
        private View root;
        private ViewGroup customContainer;
        private ImageView backIcon;
        private ImageView actionIcon;
        private ImageView secondActionIcon;
        private ImageView thirdActionIcon;
        private TextView backText;
        private TextView actionText;
        private TextView titleText;
        /**
         * 返回鍵與Title間距view
         */
        private View marginView;
        /**
         * Shadow under the bar, shown and hidden together with the root by setActionBarEnable.
         */
        private View shadowView;

        /**
         * Stores all eleven views first, then throws the same NullPointerException message if any
         * of them is null. A missing id in the layout therefore fails at creation instead of at
         * first use.
         */
        public ActionBarViews(View root, ViewGroup customContainer, ImageView backIcon, TextView backText,
                              ImageView actionIcon, ImageView secondActionIcon, ImageView thirdActionIcon, TextView actionText, TextView titleText,
                              View marginView, View shadowView) {
            this.root = root;
            this.customContainer = customContainer;
            this.backIcon = backIcon;
            this.actionIcon = actionIcon;
            this.secondActionIcon = secondActionIcon;
            this.thirdActionIcon = thirdActionIcon;
            this.backText = backText;
            this.actionText = actionText;
            this.titleText = titleText;
            this.marginView = marginView;
            this.shadowView = shadowView;

            if (this.root == null) {
                throw new NullPointerException("one of the children in actionbar is null");
            }
            if (this.customContainer == null) {
                throw new NullPointerException("one of the children in actionbar is null");
            }
            if (this.backIcon == null) {
                throw new NullPointerException("one of the children in actionbar is null");
            }
            if (this.backText == null) {
                throw new NullPointerException("one of the children in actionbar is null");
            }
            if (this.actionText == null) {
                throw new NullPointerException("one of the children in actionbar is null");
            }

            if (this.actionIcon == null) {
                throw new NullPointerException("one of the children in actionbar is null");
            }
            if (this.secondActionIcon == null) {
                throw new NullPointerException("one of the children in actionbar is null");
            }
            if (this.thirdActionIcon == null) {
                throw new NullPointerException("one of the children in actionbar is null");
            }
            if (this.marginView == null) {
                throw new NullPointerException("one of the children in actionbar is null");
            }
            if (this.shadowView == null) {
                throw new NullPointerException("one of the children in actionbar is null");
            }
            if (this.titleText == null) {
                throw new NullPointerException("one of the children in actionbar is null");
            }

        }

        public View getRoot() {
            return root;
        }

        public ViewGroup getCustomContainer() {
            return customContainer;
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

        public ImageView getThirdActionIcon() {
            return thirdActionIcon;
        }


        public TextView getActionText() {
            return actionText;
        }

        public TextView getBackText() {
            return backText;
        }

        public TextView getTitleText() {
            return titleText;
        }

        public View getMarginView() {
            return marginView;
        }

        /**
         * Replaces the margin view without the constructor's null check; a null here only surfaces
         * when setBackButtonVisibility runs.
         */
        public void setMarginView(View marginView) {
            this.marginView = marginView;
        }

        public View getShadowView() {
            return shadowView;
        }

    }
}
