package com.dallarix;

public final class R {
    public static final class string {
        public static final int action_settings=0x7f08003b;
        public static final int app_name=0x7f08003d;
        public static final int crash_toast_text=0x7f080182;
    }

    public static final class layout {
    }

}
