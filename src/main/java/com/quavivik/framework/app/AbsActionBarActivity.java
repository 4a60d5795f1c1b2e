/*
 * Base activity that builds an action bar plus a content area from a layout the subclass supplies.
 * onCreate hands a closure holding this activity, the saved state and a join point to
 * PermissionManager's around-onCreate advice. Running that closure calls onCreateAroundBody, which
 * calls the framework onCreate, sets the subclass layout as the window root, and asks the subclass
 * for the content group and the ActionBarHolder. It then wires clicks to the overridable
 * onActionClicked, onSecondActionClicked, onActionBarDoubleClicked and onBackPressed. Every action
 * bar helper below needs onCreate to have finished, because mActionBar is null until then.
 */
package com.quavivik.framework.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.aop.permission.PermissionManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * actionbar + ContentGroup 一键生成
 */

public abstract class AbsActionBarActivity extends FragmentActivity {

    /**
     * Receives every view passed to the second and later setContentView calls; assigned from
     * onLoadContentGroup during onCreateAroundBody.
     */
    private ViewGroup mContentGroup;

    /**
     * The first view given to setContentView; once non-null, it marks that the shell layout is
     * installed and redirects further content into mContentGroup.
     */
    private View mParent;

    /**
     * Holder from onCreateActionBar; null before onCreateAroundBody runs, so the setters and
     * getters that use it throw NullPointerException if called earlier.
     */
    private ActionBarHolder mActionBar;

    // onCreate 由切面包裹执行，实际逻辑在 onCreateAroundBody 中
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Pairs the static description built in initJoinPoints with this call's target and
            // argument; the static initializer has already run by the time any instance exists.
            JoinPoint onCreateJoinPoint = Factory.makeJP(joinPoint, this, this, savedInstanceState);
            PermissionManager permissionManager = PermissionManager.aspectOf();
            // The order here must match the positional casts in OnCreateClosure.run: activity,
            // bundle, join point.
            Object[] closureState = {this, savedInstanceState, onCreateJoinPoint};
            // The activity is only set up if the advice runs the closure, which in turn calls
            // onCreateAroundBody.
            permissionManager.aroundOnCreate(new OnCreateClosure(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow never returns; its RuntimeException return type only lets this be written as
            // a throw, so checked Throwables from the advice pass through undeclared.
            throw rethrow(throwable);
        }
    }

    /**
     * Static and taking the activity explicitly because the closure calls it from outside. The
     * order matters: the framework onCreate first, then window features, then the layout, and only
     * then the content group and holder, so the subclass can look up views in the layout just set.
     */
    static final void onCreateAroundBody(final AbsActionBarActivity activity, Bundle savedInstanceState,
                                         JoinPoint onCreateJoinPoint) {
        // A static method cannot call super directly, so it goes through superOnCreate.
        activity.superOnCreate(savedInstanceState);
        activity.beforeSetContentView();
        // mParent is still null at this point, so this call installs the inflated layout as the
        // window root rather than adding it to a content group.
        activity.setContentView(activity.onLoadLayoutId());
        activity.mContentGroup = activity.onLoadContentGroup();
        activity.mActionBar = activity.onCreateActionBar();

        // Initial state shows neither action: the icon is GONE and the text is INVISIBLE until
        // setActionTxt or setActionIcon picks one.
        activity.mActionBar.getActionButton().setVisibility(View.GONE);
        activity.mActionBar.getActionText().setVisibility(View.INVISIBLE);

        //按钮点击事件
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            // The icon button and the text action share this listener, so either one triggers
            // onActionClicked.
            @Override
            public void onClick(View v) {
                activity.onActionClicked();
            }
        };

        final View.OnClickListener onSecondListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onSecondActionClicked();
            }
        };

        // Two taps on the bar root within DOUBLE_CLICK_INTERVAL_TIME count as a double click. For
        // example, taps at 5000 and 5600 ms: the first tap gives 5000-0 > 1000 and records 5000.
        // The second tap gives 600 ≤ 1000, so it fires and resets to 0. A third tap at 6000 then
        // gives 6000-0 > 1000 and starts a new pair instead of firing again.
        final View.OnClickListener onDoubleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long clickTime = System.currentTimeMillis();
                if (clickTime - activity.mPreviousClickTime > DOUBLE_CLICK_INTERVAL_TIME) {
                    activity.mPreviousClickTime = System.currentTimeMillis();
                } else {
                    activity.mPreviousClickTime = 0;
                    activity.onActionBarDoubleClicked();
                }
            }
        };

        //actionbar按钮
        activity.mActionBar.getActionButton().setOnClickListener(onClickListener);
        activity.mActionBar.getSecondButton().setOnClickListener(onSecondListener);
        //定义actionbar双击事件
        activity.mActionBar.getRoot().setOnClickListener(onDoubleClickListener);
        //actionbar文字按钮
        activity.mActionBar.getActionText().setOnClickListener(onClickListener);

        // Goes through onBackPressed, so any subclass override of back handling also applies to
        // the bar's back button.
        activity.mActionBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    /**
     * Called just before the layout is set, where window features can still be requested; the
     * default removes the window title so only the custom bar shows.
     */
    protected void beforeSetContentView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Maximum gap in milliseconds between two taps on the bar for them to count as a double click.
     */
    private static final int DOUBLE_CLICK_INTERVAL_TIME = 1000;

    //检查双击Actionbar事件
    long mPreviousClickTime = 0;

    /**
     * Hides the soft keyboard when leaving the screen; with no focused view, there is no window
     * token to hide it from, so nothing is done.
     */
    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public ActionBarHolder getHJActionBar() {

        return mActionBar;
    }

    /**
     * Uses GONE rather than INVISIBLE so the bar and its companion extra view give up their layout
     * space together.
     */
    protected void setActionBarEnable(boolean enable) {
        mActionBar.root.setVisibility(enable ? View.VISIBLE : View.GONE);
        mActionBar.getExtraView().setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggles the back button and the back container in opposite directions: true shows the button
     * and hides the container.
     */
    protected void setBackButtonVisibility(boolean enable) {
        mActionBar.getBackButton().setVisibility(enable ? View.VISIBLE : View.GONE);
        mActionBar.getBackContainer().setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    /**
     * Inflated and installed as the window root, so it must contain both the action bar views and
     * the content group.
     */
    protected abstract int onLoadLayoutId();

    /**
     * Must build the holder from views in the layout just set; the holder constructor throws if a
     * required view is missing.
     */
    protected abstract ActionBarHolder onCreateActionBar();

    /**
     * Later setContentView calls add their views into the group returned here.
     */
    protected abstract ViewGroup onLoadContentGroup();

    /**
     * Both ids come from views resolved in onCreate, so this works only after it has run.
     */
    protected int getActionBarId() {
        return mActionBar.root.getId();
    }

    protected int getContentGroupId() {
        return mContentGroup.getId();
    }

    /**
     * Root inflation on the first call; later calls inflate with no parent, so the child is added
     * to the content group with the group's default layout params.
     */
    @Override
    public void setContentView(int layoutResID) {
        if (mParent == null) {
            mParent = getLayoutInflater().inflate(layoutResID, null);
            super.setContentView(mParent);
        } else {
            mContentGroup.addView(getLayoutInflater().inflate(layoutResID, null));
        }
    }

    @Override
    public void setContentView(View view) {
        if (mParent == null) {
            mParent = view;
            super.setContentView(mParent);
        } else {
            mContentGroup.addView(view);
        }
    }

    /**
     * Same routing as the other overloads; the params go to the window on the first call and to
     * the content group afterwards.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (mParent == null) {
            mParent = view;
            super.setContentView(mParent, params);
        } else {
            mContentGroup.addView(view, params);
        }
    }



    /**
     * Only changes the back button; unlike setBackButtonVisibility, it leaves the back container
     * as it is.
     */
    protected void setBackEnable(boolean enable) {
        mActionBar.getBackButton().setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    protected void setBack(int resourceId) {
        mActionBar.getBackButton().setImageResource(resourceId);
    }

    protected void setBack(Drawable drawable) {
        mActionBar.getBackButton().setImageDrawable(drawable);
    }

    /**
     * The text and icon actions are exclusive: each setActionTxt overload hides the icon (GONE)
     * and shows the text, and setActionIcon does the reverse, so the last call wins.
     */
    protected void setActionTxt(int resourceId) {
        mActionBar.getActionButton().setVisibility(View.GONE);
        mActionBar.getActionText().setVisibility(View.VISIBLE);
        mActionBar.getActionText().setText(resourceId);
    }

    protected void setActionTxt(int resourceId, int resColor) {
        mActionBar.getActionButton().setVisibility(View.GONE);
        mActionBar.getActionText().setVisibility(View.VISIBLE);
        mActionBar.getActionText().setText(resourceId);
        // resColor is a color resource id, resolved through the activity's resources before it is
        // applied.
        mActionBar.getActionText().setTextColor(getResources().getColor(resColor));
    }


    protected void setActionTxt(CharSequence charSequence) {
        mActionBar.getActionButton().setVisibility(View.GONE);
        mActionBar.getActionText().setVisibility(View.VISIBLE);
        mActionBar.getActionText().setText(charSequence);
    }

    /**
     * The text is hidden with INVISIBLE rather than GONE, so it keeps its layout space while the
     * icon shows.
     */
    protected void setActionIcon(int resourceId) {
        mActionBar.getActionText().setVisibility(View.INVISIBLE);
        mActionBar.getActionButton().setVisibility(View.VISIBLE);
        mActionBar.getActionButton().setImageResource(resourceId);
    }

    protected void setActionIcon(Drawable drawable) {
        mActionBar.getActionText().setVisibility(View.INVISIBLE);
        mActionBar.getActionButton().setVisibility(View.VISIBLE);
        mActionBar.getActionButton().setImageDrawable(drawable);
    }

    /**
     * Showing the second icon is tied to setting its image; nothing in this class sets it back to
     * GONE.
     */
    protected void setSecondActionIcon(int resourceId) {
        mActionBar.getSecondButton().setVisibility(View.VISIBLE);
        mActionBar.getSecondButton().setImageResource(resourceId);
    }

    protected void setSecondActionIcon(Drawable drawable) {
        mActionBar.getSecondButton().setVisibility(View.VISIBLE);
        mActionBar.getSecondButton().setImageDrawable(drawable);
    }

    /**
     * 移除自定义区域内的所有view，再添加view
     */

    protected void setCustomActionBar(View view) {
        mActionBar.getContentGroup().removeAllViews();
        mActionBar.getContentGroup().addView(view);
    }

    /**
     * Updates both the activity title and the bar's title view; the holder must already exist.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mActionBar.getTitleText().setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        mActionBar.getTitleText().setText(titleId);
    }

    /**
     * Empty hooks; subclasses override whichever actions they show.
     */
    protected void onActionBarDoubleClicked() {
    }

    protected void onActionClicked() {
    }

    protected void onSecondActionClicked() {
    }


    //声明一个为Actionbar各种view的绑定集合
    public class ActionBarHolder {
        //actionbar父布局
        private View root;
        //actionbar用户自定义布局
        private ViewGroup contentGroup;
        //回退按钮
        private ImageView backButton;
        //操作按钮
        private ImageView actionButton;
        //第二个按钮
        private ImageView secondButton;
        //操作文字
        private TextView actionText;
        //标题文字
        private TextView titleText;
        //回退按钮隐藏时显示的view
        private View backContainer;
        //随actionbar一起显示/隐藏的view
        private View extraView;

        /**
         * All fields are assigned first and then checked together, so a missing required view
         * fails here with NullPointerException instead of at first use.
         */
        public ActionBarHolder(View root, ViewGroup contentGroup, ImageView backButton,
                               ImageView actionButton,ImageView secondButton, TextView actionText,
                               TextView titleText, View backContainer, View extraView) {
            this.root = root;
            this.contentGroup = contentGroup;
            this.backButton = backButton;
            this.actionButton = actionButton;
            this.secondButton = secondButton;
            this.actionText = actionText;
            this.titleText = titleText;
            this.backContainer = backContainer;
            this.extraView = extraView;
            if (this.root == null || this.contentGroup == null
                    || this.backButton == null || this.actionButton == null
                    || this.actionText == null || this.backContainer == null
                    || this.extraView == null || this.titleText == null
                    ) {
                throw new NullPointerException("one of the children in actionbar is null");
            }
        }

        public View getRoot() {
            return root;
        }

        public ViewGroup getContentGroup() {
            return contentGroup;
        }

        public ImageView getBackButton() {
            return backButton;
        }

        public ImageView getActionButton() {
            return actionButton;
        }

        public ImageView getSecondButton() {
            return secondButton;
        }

        public TextView getActionText() {
            return actionText;
        }

        public TextView getTitleText() {
            return titleText;
        }

        public View getBackContainer() {
            return backContainer;
        }

        /**
         * Lets the view shown in place of the back button be swapped after construction; the new
         * value is not null-checked.
         */
        public void setBackContainer(View backContainer) {
            this.backContainer = backContainer;
        }

        public View getExtraView() {
            return extraView;
        }
    }

    /**
     * Filled once by the static initializer below and shared by every onCreate call.
     */
    private static JoinPoint.StaticPart joinPoint =null;

    static {
        initJoinPoints();
    }

    /**
     * Builds the static description of onCreate's execution (declaring class, name, parameter type
     * and name, return type) that each onCreate call pairs with its own target and argument.
     */
    private static void initJoinPoints() {
        Factory localFactory = new Factory("AbsActionBarActivity.java", AbsActionBarActivity.class);
        joinPoint = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("4", "onCreate", "com.quavivik.framework.app.AbsActionBarActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 27);
    }

    // 不声明受检异常而重新抛出
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so the unchecked cast lets the
        // original Throwable escape unchanged without a throws clause.
        throw (T) thrown;
    }

    /**
     * Gives the static onCreateAroundBody access to FragmentActivity.onCreate.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
