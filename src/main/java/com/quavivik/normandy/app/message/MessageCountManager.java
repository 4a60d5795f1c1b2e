package com.quavivik.normandy.app.message;

import android.content.Context;

import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.normandy.app.message.model.MessageCountResult;

/**
 * Singleton that loads the unread message count and pushes the result to MessageNotifyManager, not
 * to MessageBadgeManager.
 */
public class MessageCountManager {

    private static volatile MessageCountManager instance;

    public static MessageCountManager getInstance() {
        if (instance == null) {
            synchronized (MessageCountManager.class) {
                if (instance == null) {
                    instance = new MessageCountManager();
                }
            }
        }
        return instance;
    }

    /**
     * The indicator starts off until a load reports unread messages.
     */
    private MessageCountManager() {
        updateNotifyState(false);
    }

    public void refreshUnreadCount() {
        loadUnreadCount(true);
    }

    /**
     * Loads only for a logged-in user when isShowQuavivikElemnt is on; otherwise the indicator is
     * left as it is.
     */
    public void loadUnreadCount(boolean isRefresh) {
        if (AccountManager.LoginChecker.isLoggedIn()) {
            if (AppConfigHarmmer.INSTANCE.getAppConfig().isShowQuavivikElemnt()) {
                // A refresh clears the indicator first, so it stays off until the new count
                // arrives.
                if (isRefresh) {
                    updateNotifyState(false);
                }
                MessageAPI.Companion.getMessagesCount(new HSAPICallback() {
                    @Override
                    public void onRequestSuccess(AbsRequestData data, int reqID) {
                        onUnreadCountSuccess((MessageCountResult) data, reqID);
                    }

                    @Override
                    public boolean onRequestFail(AbsRequestData data, int reqID) {
                        return onUnreadCountFail((MessageCountResult) data, reqID);
                    }

                    public void onUnreadCountSuccess(final MessageCountResult result, final int reqId) {
                        super.onRequestSuccess(result, reqId);
                        // Shows the indicator for one or more unread messages; 0 hides it. Null
                        // data throws here.
                        updateNotifyState(result.getData().getUnread() >= 1);
                    }

                    // A failed request leaves the indicator unchanged.
                    public boolean onUnreadCountFail(final MessageCountResult result, final int reqId) {
                        return super.onRequestFail(result, reqId);
                    }
                });
            }
        }
    }

    private void updateNotifyState(boolean hasUnreadMessage) {
        MessageNotifyManager.getInstance().dispatch(0, hasUnreadMessage);
    }

    public void openMessageCenter(Context context) {
        try {
            if (AccountManager.LoginChecker.checkLogin(context, true)) {
                MessageActivity.Companion.start(context);
                // The open is tracked only after the activity is started, and only for a logged-in
                // user.
                EventTracker.INSTANCE.start(context, "sidebar_message").commitEvent();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
