package com.quavivik.normandy.app.message;

import com.quavivik.hsutils.BaseNotifier;

/**
 * Tells the views with a message dot (the main action bar, the home header) whether unread
 * messages wait. MessageCountManager dispatches op 0 with one boolean.
 */
public class MessageNotifyManager extends BaseNotifier<MessageNotifyListener> {

    private static volatile MessageNotifyManager instance;

    public static MessageNotifyManager getInstance() {
        if (instance == null) {
            synchronized (MessageNotifyManager.class) {
                if (instance == null) {
                    instance = new MessageNotifyManager();
                }
            }
        }
        return instance;
    }

    private MessageNotifyManager() {
    }

    @Override
    public void onDispatch(MessageNotifyListener listener, int op, Object... args) {
        listener.showMessageNotifyView((Boolean) args[0]);
    }
}
