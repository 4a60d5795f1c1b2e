/*
 * Watches the SMS content provider and, on every change, scans recent messages newest first for
 * the first body that matches a regular expression. It then hands a fixed character range of that
 * match to a listener. register must be called to start receiving changes and unregister to stop.
 * The observer's Handler belongs to the thread that constructed the watcher, so that thread needs
 * a Looper, and the onChange queries run there.
 */
package com.quavivik.framework;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信验证码监听类
 * <p>
 * 自动监听短信验证码。在运行此监听实例之前，需要先在AndroidManifest.xml文件中添加如下权限：<br/>
 * <uses-permission android:name="android.permission.READ_SMS"/>
 *
 */
@Deprecated
public class SmsCodeWatcher {

    /**
     * 默认的最大匹配时间
     */
    private final static long DEFAULT_TIMEOUT = 10 * 60 * 1000;

    /**
     * 短信的CODE格式
     */
    public static String CODE_PATTERN = "【示例站】[0-9]{6}";

    /**
     * uri的目标地址
     */
    private static Uri SMS_URI = Uri.parse("content://sms/");

    /**
     * With the default pattern the bracketed prefix is five characters long, so substring(5, 11)
     * keeps the six digits that follow it.
     */
    private static int DEFAULT_START = 5;
    private static int DEFAULT_END = 11;

    private Context context;

    private Handler handler = new Handler();

    /**
     * Copied from CODE_PATTERN at construction, so reassigning that public static later only
     * affects watchers built afterwards.
     */
    private String pattern = CODE_PATTERN;
    /**
     * 时间，毫秒, 默认10分钟内的短信
     */
    private long timeout = DEFAULT_TIMEOUT;

    private int start = DEFAULT_START;
    private int end = DEFAULT_END;

    private SmsCodeListener listener;

    private ContentObserver observer = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            readRecentSms();
        }
    };

    public SmsCodeWatcher(Context context, SmsCodeListener listener, String pattern, long timeout, int start, int end) {
        this.context = context;
        this.listener = listener;
        this.pattern = pattern;
        this.timeout = timeout;
        this.start = start;
        this.end = end;
    }

    public SmsCodeWatcher(Context context, SmsCodeListener listener) {
        this(context, listener, CODE_PATTERN, DEFAULT_TIMEOUT, DEFAULT_START, DEFAULT_END);
    }

    public void register() {
        context.getContentResolver().registerContentObserver(SMS_URI, true, observer);
    }

    public void unregister() {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    /**
     * 从数据库中读取最近的短信
     */
    public void readRecentSms() {
        String[] columns = {"body"};
        // Only messages whose date is newer than now minus timeout are read; with the default
        // 600000 ms this is the last ten minutes.
        String whereClause = " date >  " + (System.currentTimeMillis() - timeout);

        Cursor cursor = context.getContentResolver().query(SMS_URI, columns,
                whereClause, null, "date desc");

        if (cursor != null) {
            String code = "";
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String body = cursor.getString(0);

                Pattern p = Pattern.compile(pattern);
                if (!TextUtils.isEmpty(body)) {
                    Matcher matcher = p.matcher(body);
                    if (matcher.find()) {
                        String res = matcher.group();
                        // A match shorter than end is skipped rather than cut, and the scan moves
                        // on to the next older message.
                        if (!TextUtils.isEmpty(res) && start >= 0 && end <= res.length()) {
                            code = res.substring(start, end);
                            if (listener != null) {
                                listener.onCodeFound(code);
                            }
                            break;
                        }
                    }
                }
                cursor.moveToNext();
            }
            // When no message yields a code, the listener still gets one call with an empty
            // string, so callers must treat empty as not found; a null cursor produces no call at
            // all.
            if (TextUtils.isEmpty(code) && listener != null) {
                listener.onCodeFound(code);
            }
            cursor.close();
        }
    }

    public interface SmsCodeListener {

        /**
         * 回调方法
         */
        public void onCodeFound(String code);

    }
}
