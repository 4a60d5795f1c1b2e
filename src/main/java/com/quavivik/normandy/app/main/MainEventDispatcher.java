package com.quavivik.normandy.app.main;

import android.view.View;

import com.quavivik.hsutils.BaseNotifier;

/**
 * Hands the main screen's action-bar events to the main screen. Event codes: 0 the user's avatar
 * was clicked {clickedView} (the main screen opens its left menu).
 */
public class MainEventDispatcher extends BaseNotifier<MainEventDispatcher.MainEventListener> {

    public static final int EVENT_AVATAR_CLICKED = 0;

    public interface MainEventListener {
        void onAvatarClicked(View view);
    }

    private static volatile MainEventDispatcher instance;

    public static MainEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (MainEventDispatcher.class) {
                if (instance == null) {
                    instance = new MainEventDispatcher();
                }
            }
        }
        return instance;
    }

    private MainEventDispatcher() {
    }

    @Override
    public void onDispatch(MainEventListener listener, int op, Object... args) {
        if (op == EVENT_AVATAR_CLICKED) {
            listener.onAvatarClicked((View) args[0]);
        }
    }
}
