/*
 * Concrete activity that always turns the action bar on, picks one of two layouts, and builds the
 * ActionBarHolder from views with fixed ids in that layout. onCreate builds an AspectJ join point
 * for its own execution and hands it, wrapped in a closure, to PermissionManager's aroundOnCreate.
 * onCreate_aroundBody0 leads to onCreateBody, which only calls the superclass onCreate. Anything
 * thrown comes back out unchanged.
 */
package com.quavivik.hsbase.activity;

import android.os.Bundle;
import com.quavivik.aop.permission.PermissionManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.hsbase.R;

public class ActionBarActivity extends HSAbsActionBarActivity {
    /**
     * Describes this class's onCreate execution; the static initializer fills it in once, before
     * any instance exists, so makeJP in onCreate never sees null.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ActionBarActivity.java", ActionBarActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.hsbase.activity.ActionBarActivity", "android.os.Bundle",
                        "savedInstanceState", "", "void"), 17);
    }

    /**
     * Static and taking the activity as an argument, it forwards to the private onCreateBody.
     */
    static final void onCreate_aroundBody0(ActionBarActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreateBody(savedInstanceState);
    }

    // onCreate的执行交由权限切面处理
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            PermissionManager.aspectOf().aroundOnCreate(
                    new ActionBarActivityOnCreateClosure(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw ActionBarActivity.<RuntimeException>rethrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void onCreateBody(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isWithActionBar() {
        return true;
    }

    @Override
    protected ViewGroup onLoadContentGroup() {
        return (ViewGroup)findViewById(R.id.base_content);
    }

    @Override
    protected int onLoadLayoutId() {
        // Subclasses that override isWithUpNotBottomBar to return false get the bottom-bar layout
        // instead.
        return isWithUpNotBottomBar() ? R.layout.activity_base_action_bar_layout : R.layout.activity_base_action_bar_bottom_layout;
    }

    /**
     * action bar上还是底部导航栏
     */
    protected Boolean isWithUpNotBottomBar(){
        return true;
    }

    @Override
    protected ActionBarHolder onCreateActionBar() {
        // Both layouts need every id below. The holder throws NullPointerException if a required
        // view is missing, while the second icon, progress bar and left title may be null.
        return new ActionBarHolder(
                findViewById(R.id.base_action_bar),
                (ViewGroup) findViewById(R.id.base_action_bar_custom),
                (ViewGroup) findViewById(R.id.base_action_bar_right_custom),
                (ImageView)findViewById(R.id.base_action_bar_back_icon),
                (ImageView)findViewById(R.id.base_action_bar_action_icon),
                (ImageView)findViewById(R.id.base_action_bar_action_icon_2),
                (ProgressBar)findViewById(R.id.base_action_bar_action_progress_bar),
                (TextView)findViewById(R.id.base_action_bar_action_txt),
                (TextView)findViewById(R.id.base_action_bar_title),
                findViewById(R.id.base_back_and_title_margin_view),
                findViewById(R.id.base_action_bar_bottom_line),
                findViewById(R.id.action_bar_shadow),
                (TextView)findViewById(R.id.base_action_bar_left_title));
    }
}
