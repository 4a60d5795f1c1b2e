/*
 * Helpers for account input. They mask emails and phone numbers for display, hash and screen
 * passwords, validate user names, emails and phone numbers, and open the login screen for a
 * result. Masking relies on buildMask, which returns a run of asterisks. checkUserName returns one
 * of the RESULT_ codes and can show a toast, and its two wrappers both show the toast, differing
 * only in what they return.
 */
package com.quavivik.account;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quavivik.account.app.LoginLauncher;
import com.quavivik.common.util.SecurityUtils;
import com.quavivik.common.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneFormatter {

    /**
     * Return codes of checkUserName. After the empty test, its checks run in this order: length,
     * then characters.
     */
    public static final int RESULT_OK = 0;

    public static final int RESULT_EMPTY = 1;

    public static final int RESULT_LENGTH_ERROR = 2;

    public static final int RESULT_INVALID_CHARS = 3;

    /**
     * Bounds are counted in GBK bytes, not characters, as measured in checkUserName.
     */
    private static final int MIN_NAME_LENGTH = 4;

    private static final int MAX_NAME_LENGTH = 20;

    /**
     * Matched exactly and case-sensitively by isCommonPassword.
     */
    private final static String[] COMMON_PASSWORDS = {"000000", "111111", "11111111", "112233", "123123", "123456", "123321", "123456", "12345678",
            "654321", "666666", "888888", "abcdef", "abcabc", "abc123", "a1b2c3", "aaa111", "123qwe", "qwerty", "qweasd", "admin", "password",
            "p@ssword", "passwd", "iloveyou", "5201314", "password", "123456", "12345678", "qwerty", "abc123", "monkey", "1234567", "letmein",
            "trustno1", "dragon", "baseball", "master", "sunshine", "ashley", "bailey", "passw0rd", "shadow", "123123", "654321", "superman",
            "qazwsx", "michael", "football"};

    public static String maskEmail(String email) {

        if (TextUtils.isEmpty(email)) {
            return "";
        }

        // Without an @, every character is masked, so the output has the same length as the input.
        if (!email.contains("@")) {
            return buildMask(email.length());
        }

        String name = email.substring(0, email.indexOf("@"));
        // The domain part keeps the @, so adding it to the masked name restores the separator.
        String domain = email.substring(email.indexOf("@"));

        // Names of four characters or fewer are kept and followed by four asterisks. Longer names
        // keep their first three characters and last character, with the middle masked. Example:
        // abcdef gives abc, two asterisks, then f; ab gives ab followed by four asterisks.
        name = name.length() <= 4 ? name + buildMask(4) : name.substring(0, 3) + buildMask(name.length() - 4) + name.substring(name.length() - 1, name.length());

        System.out.println(name);
        System.out.println(domain);
        return name + domain;
    }

    public static String maskPhone(String phoneNumber) {

        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }

        // Up to three characters are shown unchanged; up to seven keep the first character and
        // last two; longer numbers keep the first three and last four. Example: 13812345678 (11
        // characters) becomes 138, four asterisks, 5678, and 12345 becomes 1, two asterisks, 45.
        if (phoneNumber.length() <= 3) {
            return phoneNumber;
        } else if (phoneNumber.length() <= 7) {
            return phoneNumber.substring(0, 1) + buildMask(phoneNumber.length() - 3) + phoneNumber.substring(phoneNumber.length() - 2, phoneNumber.length());
        } else {
            return phoneNumber.substring(0, 3) + buildMask(phoneNumber.length() - 7) + phoneNumber.substring(phoneNumber.length() - 4, phoneNumber.length());
        }
    }

    private static String buildMask(int length) {

        // Short inputs whose computed mask length is zero or less get no asterisks at all.
        if (length <= 0) {
            return "";
        }

        StringBuilder buffer = new StringBuilder();

        for (int index = 0; index < length; index++) {
            buffer.append("*");
        }

        return buffer.toString();
    }

    public static String encode(String password) {
        // Delegates entirely to SecurityUtils.HashUtil.hash and adds no step of its own.
        return SecurityUtils.HashUtil.hash(password);
    }

    public static boolean isCommonPassword(String password) {

        boolean isCommon = false;

        for(int index = 0; index < COMMON_PASSWORDS.length; index++) {
            // TextUtils.equals accepts null, so a null password is reported as not common.
            if (TextUtils.equals(password, COMMON_PASSWORDS[index])) {
                isCommon = true;
                break;
            }
        }

        return isCommon;
    }

    public static int checkUserName(Context context, String userName, boolean showToast) {
        int result;
        if (TextUtils.isEmpty(userName)) {
            result = RESULT_EMPTY;
            if (showToast) {
                ToastUtils.show(context, R.string.user_name_empty);
            }
        } else {
            int length;
            try
            {
                // Counted in GBK bytes, where a common Chinese character takes two. Example: two
                // such characters make 4 bytes and meet the minimum, while three ASCII letters
                // make 3 bytes and fail.
                length = userName.getBytes("GBK").length;
            }
            catch (UnsupportedEncodingException e)
            {
                // 一般不会发生
                length = 0;
                e.printStackTrace();
            }

            // A length of 0 from the catch branch also ends up here and is reported as a length
            // error.
            if (length < MIN_NAME_LENGTH || length > MAX_NAME_LENGTH) {
                result = RESULT_LENGTH_ERROR;
                if (showToast) {
                    ToastUtils.show(context, R.string.msg_username_length_error);
                }
            } else if (!Pattern.matches("[_a-zA-Z0-9\\u4e00-\\u9fa5]+", userName)) {
                result = RESULT_INVALID_CHARS;
                if (showToast) {
                    ToastUtils.show(context, R.string.msg_invalid_char);
                }
            } else {
                result = RESULT_OK;
            }
        }

        return result;
    }

    /** 验证用户名，如果不合法，给出提示 */
    public static int checkUserNameWithToast(Context context, String userName) {
        return checkUserName(context, userName, true);
    }

    /** 验证用户名是否合法，如果不合法，给出提示 */
    public static boolean isUserNameValid(Context context, String userName) {
        return checkUserName(context, userName, true) == RESULT_OK;
    }

    public static boolean isValidEmail(String userName) {
        // The local part may hold letters, digits, underscore, hyphen or dot. The domain is either
        // dotted labels ending in a 2 to 4 letter suffix, or a bracketed numeric address, matched
        // case-insensitively. The pattern is compiled again on every call.
        Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(userName);
        return m.matches();
    }

    public static boolean isValidPhone(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        } else {
            // Exactly 11 digits starting with 1, with no spaces and no country code.
            return phoneNumber.matches("^1\\d{10}$");
        }
    }

    public static void startLoginForResult(Activity activity) {
        Intent intent = new Intent(activity, LoginLauncher.class);
        // Callers match request code 102 in onActivityResult.
        activity.startActivityForResult(intent, 102);
    }

    public static void startLoginForResult(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), LoginLauncher.class);
        // The fragment form delivers the result to the fragment's own onActivityResult.
        fragment.startActivityForResult(intent, 102);
    }
}
