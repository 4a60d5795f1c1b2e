/*
 * Holds the push SDK's shared constants: key and setting names, custom class setting names,
 * channel and app key names, intent action strings, the alias upload URL, and the key and cipher
 * texts that AnalyticReportTask decrypts into its report URL. Fields in an interface are
 * implicitly public, static and final, so any class can read them by qualified name. Schemes and
 * Mode are nested interfaces grouping related values.
 */
package com.quavivik.pushsdk.constant;

/**
 * Constants Interface
 * 
 */
public interface Constants {

    final static String registerIdKey = "register_id";

    final static String notificationIdKey = "notification_id";

    final static String typeKey = "type";

    final static String arg1Key = "arg1";

    final static String arg2Key = "arg2";

    final static String isMiKey = "isMi";

    final static String extraKey = "extra";

    final static String msgIdKey = "msg_id";

    final static String packageNameKey = "package_name";

    final static String globalTagsKey = "globe_pushsdk_tags";

    final static String globalAliasKey = "globe_pushsdk_alias";

    final static String customEventEnableKey = "globe.pushsdk.custom.event.enable";

    /**
     * Same text as customEventEnableKey, so either name reads the same setting.
     */
    final static String customEventEnableAltKey = "globe.pushsdk.custom.event.enable";

    final static String notifyCreatorClassKey = "globe.pushsdk.custom.notifycreator.class";

    final static String eventCreatorClassKey = "globe.pushsdk.custom.eventcreator.class";

    final static String showClassKey = "globe.pushsdk.custom.show.class";

    /*
     * Schemes.
     */
    interface Schemes {

        final static String httpScheme = "http";

        final static String launchScheme = "luanch://";
    }

    /**
     * AliasSetTask posts alias reports to this address over plain http.
     */
    final static String deviceRegisterUrl = "http://notify.push.example/push/v1/device";

    interface Mode {

        final static int modeZero = 0;

        final static int modeOne = 1;

        final static int modeTwo = 2;

        final static int modeThree = 3;

        final static int modeFour = 4;
    }

    final static String xiaomiAppId = "YOUR_XIAOMI_APP_ID";

    final static String pushAppId = "YOUR_PUSH_APP_ID";

    final static String ansAppKeyName = "ANS_APPKEY";

    final static String ansChannelName = "ANS_CHANNEL";

    final static String umengChannelName = "UMENG_CHANNEL";

    final static String jpushChannelName = "JPUSH_CHANNEL";

    /**
     * AnalyticReportTask.getUrl passes this key to AesCrypto.decrypt together with cipherTextB and
     * cipherTextC. Changing the key or either cipher text changes the report URL, and a failed
     * decrypt leaves it partial or empty.
     */
    final static String hexValue = "YOUR_CRYPTO_KEY";

    final static String cipherTextA = "973837C0F2FF4421F1F874A8C2662F64F79BEEBEF86EDB4640E1D324C0CB361A";

    /**
     * Decrypts to the leading part of the report URL; the decrypted cipherTextC is appended after
     * it.
     */
    final static String cipherTextB = "D972CB64CFA05FD3DA7E815292B9DB430F4DD755FD7C30974FF8D177A8ED96A8";

    final static String cipherTextC = "F22F51348579C1EA7965DFDAF9F65D2F";

    final static String applicationParticipantName = "ApplicationParticipant";

    final static String aliasName = "alias";

    final static String getuiAliasName = "getui_alias";

    final static String tagsName = "tags";

    final static String getuiTagsName = "getui_tags";

    final static String muteName = "mute";

    final static String userIdName = "user_id";

    /**
     * Every action shares the com.quavivik.pushsdk prefix. The server and receive groups reuse the
     * REGISTER_ID, MESSAGE_RECEIVE and SET_SUCCESS suffixes under different middle segments, so
     * each action is told apart only by its full text.
     */
    final static String sdkTypeAction = "com.quavivik.pushsdk.SDK_TYPE";

    final static String serverRegisterIdAction = "com.quavivik.pushsdk.server.REGISTER_ID";

    final static String serverMessageReceiveAction = "com.quavivik.pushsdk.server.MESSAGE_RECEIVE";

    final static String serverSetSuccessAction = "com.quavivik.pushsdk.server.SET_SUCCESS";

    final static String serverShowNotifyAction = "com.quavivik.pushsdk.server.SHOW_NOTIFY";

    final static String receiveRegisterIdAction = "com.quavivik.pushsdk.receive.REGISTER_ID";

    final static String receiveMessageReceiveAction = "com.quavivik.pushsdk.receive.MESSAGE_RECEIVE";

    final static String receiveSetSuccessAction = "com.quavivik.pushsdk.receive.SET_SUCCESS";

    final static String receiveOpenedAction = "com.quavivik.pushsdk.receive.OPENED";

}
