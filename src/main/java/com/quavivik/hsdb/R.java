package com.quavivik.hsdb;

public final class R {
    public R() {
    }

    public static final class string {
        public static final int app_name = 2131230781;

        public string() {
        }
    }
}
