/*
 * Hosts the favorites screen. onCreate runs through the permission aspect's around-advice, whose
 * closure leads to onCreateBody. onCreateBody adds or restores the paging fragment and registers
 * this activity as its page listener. One Edit/Done action toggles delete mode and broadcasts it
 * through the shared StateNotifier, keyed by the current page index, and the list adapters listen
 * there. Page changes update mCurrentPosition and clear delete mode on the page just left; a back
 * press leaves delete mode before it falls through to the base handling.
 */
package com.quavivik.normandy.app.me;

import com.quavivik.aop.permission.PermissionManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.league.utils.StateNotifier;
import com.quavivik.normandy.R;

import java.util.ArrayList;
import java.util.List;

public class MyFavoritesActivity extends HSBaseActivity implements MyFavoritesFragment.OnCurrentPageSelectedListener {

    /**
     * Used as the action id of the content tab that MyFavoritesFragment builds; ACTION_MY_TOPIC
     * plays the same part for the topic tab.
     */
    public static final int ACTION_MY_NEWS = 1;

    public static final int ACTION_MY_TOPIC = 2;

    private MyFavoritesFragment mMyFavoritesFragment;

    /**
     * Filled by MyFavoritesFragment.createPagerAdapter, and the order of the list sets the order
     * of the pages.
     */
    List<Class<? extends Fragment>> fragmentClassList = new ArrayList<>();
    /**
     * Page index that is sent as the StateNotifier state; it changes only through
     * onCurrentPageSelected.
     */
    private int mCurrentPosition = 0;
    private boolean mIsDeleteMode = false;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyFavoritesActivity.class));
    }

    /**
     * Real onCreate body, run through PermissionManager's aspect by MyFavoritesOnCreateClosure.
     */
    static final void onCreateAroundBody(MyFavoritesActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreateBody(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // ajc$tjp_0 is set by the static initializer, so it is ready before any instance
            // exists.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            PermissionManager.aspectOf().aroundOnCreate(new MyFavoritesOnCreateClosure(
                    new Object[]{this, savedInstanceState, joinPoint}
            ).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow$ is declared to return RuntimeException so that this throw statement
            // compiles, though it never returns; checked throwables pass through unwrapped.
            throw rethrow$(throwable);
        }
    }

    private void onCreateBody(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorites);
        setTitle(R.string.my_favorite);
        setActionTxt(R.string.edit, R.color.theme_color);
        // On first creation a new fragment is added. After recreation the fragment manager already
        // holds it, so it is looked up instead of adding a second copy.
        if (savedInstanceState == null) {
            mMyFavoritesFragment = MyFavoritesFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.my_posts_container, mMyFavoritesFragment).commit();
        } else {
            mMyFavoritesFragment = (MyFavoritesFragment) getSupportFragmentManager().findFragmentById(R.id.my_posts_container);
        }
        // This is needed on both paths because the listener is a plain field on the fragment and
        // is not restored with it.
        mMyFavoritesFragment.setListener(this);
    }

    public void cancelDeleteMode() {
        if (mIsDeleteMode) {//关闭另一个ItemView的删除按钮
            mIsDeleteMode = false;
            // With two pages, 1 - index is the other page. onPageSelected updates mCurrentPosition
            // before it calls this, so moving to page 1 notifies page 0, and page 0's rows drop
            // their delete icons.
            StateNotifier.getInstance().notifyStateChanged(1 - mCurrentPosition, mIsDeleteMode);
            setActionTxt(R.string.edit, R.color.theme_color);
        }
    }

    @Override
    protected void onActionClicked() {
        super.onActionClicked();
        // Each click flips the mode, and the label reads Done while deleting and Edit otherwise;
        // only listeners for the current page index act on the broadcast.
        mIsDeleteMode = !mIsDeleteMode;
        setActionTxt(mIsDeleteMode ? R.string.done : R.string.edit, R.color.theme_color);
        StateNotifier.getInstance().notifyStateChanged(mCurrentPosition, mIsDeleteMode);
    }

    @Override
    protected void swipeRight() {
        // The base swipe handling runs only when the pager is not mid-scroll, so a horizontal page
        // drag is not also handled as a swipe.
        if (!mMyFavoritesFragment.isPageScrolling()) {
            super.swipeRight();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both list adapters add themselves to this shared notifier in their constructors, so it
        // is cleared once the screen is destroyed.
        StateNotifier.getInstance().clearListeners();
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves delete mode and resets the label; the next one reaches
        // the base handling.
        if (mIsDeleteMode) {
            mIsDeleteMode = false;
            StateNotifier.getInstance().notifyStateChanged(mCurrentPosition, mIsDeleteMode);
            setActionTxt(R.string.edit, R.color.theme_color);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCurrentPageSelected(int position) {
        mCurrentPosition = position;
    }

    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    private static void ajc$preClinit() {
        Factory factory = new Factory("MyFavoritesActivity.java", MyFavoritesActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.normandy.app.me.MyFavoritesActivity", "android.os.Bundle",
                        "savedInstanceState", "", "void"), 39);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as it is,
        // checked or not, with no wrapper.
        throw (T) thrown;
    }

    static {
        // This runs after the field initializer above has set ajc$tjp_0 to null, so the value
        // assigned here is the one that stays.
        ajc$preClinit();
    }
}
