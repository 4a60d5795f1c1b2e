package com.quavivik.normandy.app.me;

/**
 * Shared pieces of the "me" screens (the left menu and the settings list).
 */
public class MeHelper {

    /**
     * A screen that shows the signed-in user's name and avatar.
     */
    public interface UserInfoUpdateCallback {

        /**
         * Shows the current user's avatar and name, or the signed-out defaults.
         */
        void showUserInfo();

        void onUserAvatarUpdate();

        void onUserInfoUpdate();
    }
}
