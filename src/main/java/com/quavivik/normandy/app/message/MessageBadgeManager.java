package com.quavivik.normandy.app.message;

import android.content.Context;

import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsutils.BaseNotifier;
import com.quavivik.league.app.me.CircleMsgActivity;
import com.quavivik.league.state.UnreadCounter;

/**
 * Singleton that turns unread @-mention and reply counts into a show or hide signal for
 * MessageNotifyListener.
 */
public class MessageBadgeManager extends BaseNotifier<MessageNotifyListener> implements UnreadCounter.CountListener {

    private static volatile MessageBadgeManager instance;

    public static MessageBadgeManager getInstance() {
        if (instance == null) {
            synchronized (MessageBadgeManager.class) {
                if (instance == null) {
                    instance = new MessageBadgeManager();
                }
            }
        }
        return instance;
    }

    /**
     * The badge starts hidden, and the counter is asked for fresh counts at once.
     */
    private MessageBadgeManager() {
        UnreadCounter.getInstance().refresh(this);
        dispatchNotifyView(false);
    }

    public void resetNotify() {
        registerNotify(true);
    }

    /**
     * With true, the badge is hidden first, so a stale badge is not shown while the refresh is
     * pending.
     */
    public void registerNotify(boolean showNotify) {
        if (showNotify) {
            dispatchNotifyView(false);
        }
        UnreadCounter.getInstance().refresh(this);
    }

    private void dispatchNotifyView(boolean showNotifyView) {
        this.dispatch(0, showNotifyView);
    }

    /**
     * The screen opens only when checkLogin returns true. Any exception is printed and swallowed,
     * so callers never see it.
     */
    public void openCircleMessages(Context from) {
        try {
            if (AccountManager.LoginChecker.checkLogin(from, true)) {
                CircleMsgActivity.start(from);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCountsChanged(int atMeCount, int replayMeCount) {
        // Either count above zero shows the badge; for example, 0 mentions and 2 replies gives
        // true.
        boolean hasNewMessage = (atMeCount > 0 || replayMeCount > 0);
        dispatchNotifyView(hasNewMessage);
    }

    /**
     * Clearing leaves the badge as it is; only onCountsChanged updates it.
     */
    @Override
    public void onCountsCleared(int atMeCount, int replayMeCount) {

    }

    @Override
    public void onDispatch(MessageNotifyListener listener, int op, Object... args) {
        boolean showNotifyView = (boolean) args[0];
        listener.showMessageNotifyView(showNotifyView);
    }

}
