/*
 * Hosts the "my topics" screen, a ChannelFragment with a posts page and a replies page placed in
 * R.id.my_posts_container. onCreate builds an AspectJ join point and hands a closure to
 * PermissionManager's around advice; the body that sets up the screen is in onCreate_aroundBody0.
 * That body calls the real super.onCreate through callSuperOnCreate, sets the layout and title,
 * and either adds a new fragment or finds the restored one. Swipe-right handling and activity
 * results go through that fragment, which forwards results to the page currently shown.
 */
package com.quavivik.league.app.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.aop.permission.PermissionManager;
import com.quavivik.framework.app.ActionItem;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.league.R;
import com.quavivik.league.base.activity.BaseActivity;
import com.quavivik.league.base.fragment.ChannelFragment;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MyTopicsActivity extends BaseActivity {

    /**
     * Set in the onCreate body, either newly created or found after a restore; swipeRight and
     * onActivityResult use it.
     */
    private MyTopicsFragment mMyTopicsFragment;

    /**
     * IDs of the two channel items; page 0 is posts and page 1 is replies, in the same order as
     * createPagerAdapter and the onPageSelected cases.
     */
    private static final int ACTION_MY_POST = 0;
    private static final int ACTION_MY_REPLY = 1;

    /**
     * Built once when the class loads, by the static block below; every onCreate call reuses it to
     * make its join point.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint = null;
    static {
        initJoinPoints();
    }
    private static void initJoinPoints() {
        // Describes onCreate's signature, with its Bundle parameter named savedInstanceState and a
        // void return, for the join point.
        Factory factory = new Factory("MyTopicsActivity.java",
                MyTopicsActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution",
            factory.makeMethodSig("4", "onCreate",
                    "com.quavivik.league.app.me.MyTopicsActivity", "android.os.Bundle",
                    "savedInstanceState",
                    "", "void"), 33);//line 33
    }

    public static void start(Context context) {
        // A plain intent with no extras.
        Intent starter = new Intent(context, MyTopicsActivity.class);
        context.startActivity(starter);
    }


    static final void onCreate_aroundBody0(MyTopicsActivity activity, Bundle bundle, JoinPoint joinPoint) {
        // A static method cannot use super, so the base onCreate is reached through the instance
        // helper callSuperOnCreate.
        activity.callSuperOnCreate(bundle);
        activity.setContentView(R.layout.activity_my_topics);
        activity.setTitle(R.string.forums_my);
        // On a fresh start a new fragment is added. After a restore the fragment manager has
        // already re-created it, so it is looked up by container ID instead of adding a second
        // one.
        if (bundle == null) {
            activity.mMyTopicsFragment = new MyTopicsFragment();
            activity.getSupportFragmentManager().beginTransaction().add(R.id.my_posts_container,
                    activity.mMyTopicsFragment).commit();
        } else {
            activity.mMyTopicsFragment = (MyTopicsFragment) activity.getSupportFragmentManager().findFragmentById(
                    R.id.my_posts_container);
        }
    }

    // The real onCreate body runs through the permission aspect's around advice.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The join point records this activity and the bundle. Any throwable from the advice
            // is rethrown unchanged through rethrow.
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionManager.aspectOf().aroundOnCreate((new MyTopicsOnCreateClosure(new Object[]{this, savedInstanceState, joinPoint})).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    protected void swipeRight() {
        // While the pager is mid-scroll, a right swipe is left to the pager and not handled by the
        // activity.
        if (!mMyTopicsFragment.isPageScrolling()) {
            super.swipeRight();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the fragment; the base class's onActivityResult is not called.
        mMyTopicsFragment.onActivityResult(requestCode, resultCode, data);
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static class MyTopicsFragment extends ChannelFragment {

        @Override
        protected List<ActionItem> getChannelItems() {
            // Items are added in page order, posts then replies, matching createPagerAdapter.
            List<ActionItem> actionItemList = new ArrayList<>();
            ActionItem itemPost = new ActionItem(getActivity(), ACTION_MY_POST,
                    null, R.string.my_posts);
            itemPost.setTag("my_post");
            actionItemList.add(itemPost);

            ActionItem itemReply = new ActionItem(getActivity(), ACTION_MY_REPLY,
                    null, R.string.my_replies);
            itemReply.setTag("my_reply");
            actionItemList.add(itemReply);

            return actionItemList;
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // The event names match the source strings that the posts and replies pages pass to
            // their detail screens.
            switch (position) {
                case 0:
                    EventTracker.INSTANCE.start(getActivity(), "post_my").commitEvent();
                    break;
                case 1:
                    EventTracker.INSTANCE.start(getActivity(), "reply_my").commitEvent();
                    break;
                default:
                    break;
            }
        }

        @Override
        protected ChannelPagerAdapter createPagerAdapter() {
            // The pager adapter builds the pages from these classes, in this order.
            List fragmentClasses = new ArrayList<>();
            fragmentClasses.add(MyPostFragment.class);
            fragmentClasses.add(MyReplyFragment.class);
            return new ChannelFragment.ChannelPagerAdapter(getChildFragmentManager(), fragmentClasses);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only the page currently shown receives the result; with no current page, the result
            // is dropped.
            if (pagerAdapter.getCurrentFragment() != null) {
                pagerAdapter.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void callSuperOnCreate(Bundle bundle) {
        // Gives the static onCreate body a way to run BaseActivity's onCreate.
        super.onCreate(bundle);
    }

}
