// A stand-in for JPush's JPushInterface (cn.jpush.android.api), which is not served here.
// Without the JPush service it keeps the client's state on the device: a registration id made on
// first init and announced to the app's receivers, the alias, tags and quiet times it was given,
// and whether push is stopped. Alias and tag results come back to the callback on the main thread.
// Its broadcasts carry JPush's own actions and extras, with the app's package as category;
// JPushServer is the service's side that delivers a message.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_RICHPUSH_FILE_PATH = "cn.jpush.android.FILE_PATH";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String PREFS = "jpush_standin";

    /** Tags of letters, digits, _!@#$&*+=.| and at most 40 characters are accepted. */
    private static final Pattern VALID_TAG = Pattern.compile("^[\\w!@#$&*+=.|]{1,40}$");

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static boolean debugMode;

    /**
     * The flag is kept, but nothing in this stub reads it, unlike JPush, where debug mode turns on
     * the SDK's logging.
     */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * The id is a random UUID made on the device and announced only on the very first init; JPush
     * instead gets the registration id from its servers.
     */
    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registration_id", id).apply();
            Intent intent = new Intent(ACTION_REGISTRATION_ID);
            intent.setPackage(context.getPackageName());
            intent.addCategory(context.getPackageName());
            intent.putExtra(EXTRA_REGISTRATION_ID, id);
            context.sendBroadcast(intent);
        }
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registration_id", "");
    }

    public static void onResume(Context context) {
        prefs(context).edit().putLong("last_resumed", System.currentTimeMillis()).apply();
    }

    public static void onPause(Context context) {
        prefs(context).edit().putLong("last_paused", System.currentTimeMillis()).apply();
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
        prefs(context).edit().putString("push_days", weekDays == null ? "" : TextUtils.join(",", weekDays))
                .putInt("push_start_hour", startHour).putInt("push_end_hour", endHour).apply();
    }

    public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        prefs(context).edit().putInt("silence_start", startHour * 60 + startMinute)
                .putInt("silence_end", endHour * 60 + endMinute).apply();
    }

    public static void setLatestNotificationNumber(Context context, int number) {
        prefs(context).edit().putInt("latest_notification_number", number).apply();
    }

    public static Set<String> filterValidTags(Set<String> tags) {
        Set<String> valid = new LinkedHashSet<>();
        if (tags != null) {
            for (String tag : tags) {
                if (tag != null && VALID_TAG.matcher(tag).matches()) {
                    valid.add(tag);
                }
            }
        }
        return valid;
    }

    /**
     * The callback always gets code 0 on a later main-thread turn, whatever the alias, and setTags
     * does the same for any tags. JPush, unlike this stub, checks them and can report error codes.
     */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        prefs(context).edit().putString("alias", alias).apply();
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, null);
                }
            });
        }
    }

    public static void setTags(Context context, final Set<String> tags, final TagAliasCallback callback) {
        prefs(context).edit().putString("tags", tags == null ? "" : TextUtils.join(",", tags)).apply();
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, null, tags);
                }
            });
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
