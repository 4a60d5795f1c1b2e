package com.quavivik.hsibusiness.account;

/**
 * What the user centre should show, as MeFragment builds it: user name, avatar click, bound phone
 * and e-mail, nick name and gender. The account module's user centre (AccountManager.showUserCenter)
 * takes no such options, so MeFragment opens it with its own defaults.
 */
public class UserCenterConfig {

    public static class Builder {
        private boolean showUserName = true;
        private boolean avatarClickable = true;
        private boolean showBindPhone = true;
        private boolean showBindEmail = true;
        private boolean showNickName = true;
        private boolean showGender = true;

        public Builder setShowUserName(boolean show) {
            this.showUserName = show;
            return this;
        }

        public Builder setAvatarClickable(boolean clickable) {
            this.avatarClickable = clickable;
            return this;
        }

        public Builder setShowBindPhone(boolean show) {
            this.showBindPhone = show;
            return this;
        }

        public Builder setShowBindEmail(boolean show) {
            this.showBindEmail = show;
            return this;
        }

        public Builder setShowNickName(boolean show) {
            this.showNickName = show;
            return this;
        }

        public Builder setShowGender(boolean show) {
            this.showGender = show;
            return this;
        }

        public UserCenterConfig build() {
            return new UserCenterConfig();
        }
    }
}
