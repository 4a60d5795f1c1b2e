/*
 * Fixed values for the task module: intent extra names, tab names, tags, stored-flag keys, numeric
 * modes, statuses, limits and color ints. Every field is a compile-time constant, so there is no
 * state or call order to respect.
 */
package com.quavivik.hssubtask.constants;

public class TaskConstants {
    public static final String discoverTab = "discover";

    /**
     * Same texts as TaskIntentKeys.subtaskIdExtra, taskIdExtra and sectionIdExtra, so extras
     * written through one class read back through the other.
     */
    public static final String subtaskIdExtra = "subtaskid";
    public static final String taskIdExtra = "taskid";
    public static final String sectionIdExtra = "sectionid";
    public static final String isSubscribedExtra = "is_subscribed";
    public static final String hasPretestExtra = "has_pretest";
    public static final String urlExtra = "url";

    public static final int colorA = -40967;
    public static final int colorB = -17838085;
    public static final int colorC = -40966;
    public static final int colorD = -40964;

    /**
     * requestLimit and statusLimit both equal 200 but are separate fields, so changing one leaves
     * the other as it is.
     */
    public static final int requestLimit = 200;

    public static final int requestCode1001 = 1001;

    /**
     * The modes run from 0 to 3 and the statuses from 0 to 2, so modeNone and statusNone are both
     * 0 and a bare 0 reads as either.
     */
    public static final int modeNone = 0;
    public static final int modeOne = 1;
    public static final int modeTwo = 2;
    public static final int modeThree = 3;

    public static final int codeHundred = 100;

    public static final String cardType = "card";

    /**
     * circleType and circleTab share the text circle, so a check on the raw string cannot tell a
     * type from a tab.
     */
    public static final String circleType = "circle";

    public static final int statusLimit = 200;

    public static final int statusNone = 0;

    public static final int statusOne = 1;

    public static final int statusTwo = 2;

    public static final String normandyTag = "android_normandy";

    public static final String settingsTag = "settings";

    public static final String guideTag = "guide";

    public static final String preStartTag = "PRE_START";

    public static final String fileScheme = "file://";

    public static final String freshmanGuideNeededShowed = "freshman_guide_needed_showed";
    public static final String freshmanGuideNoNeededShowed = "freshman_guide_no_needed_showed";

    public static final String keyNeedSyncCard = "key_need_sync_card";

    public static final String homeHasShowedDailySentenceHint = "home_has_showed_daily_sentence_hint";
    public static final String homeCardsIconHasShowedDailySentenceHint = "home_cards_icon_has_showed_daily_sentence_hint";

    public static final int bufferSize = 8192;

    public static final String bellUrlKey = "bell_url_key";

    public static final String homeTab = "home";
    public static final String circleTab = "circle";
    public static final String meTab = "me";
}
