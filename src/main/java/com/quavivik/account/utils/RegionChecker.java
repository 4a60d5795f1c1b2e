/*
 * Decides whether the device is in a region other than CN. It checks the mobile network's country
 * code first, then the default locale's country, and last the time zone together with the
 * language. shouldTreatAsOverseas returns that result, flipped when the public static invertResult
 * flag is set; that flag affects every caller in the process.
 */
package com.quavivik.account.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.TimeZone;

/**
 * 地域判断辅助类, 判断是否为海外地区
 */
public class RegionChecker {

    public static final String LANGUAGE_ZH = "zh";
    public static final String COUNTRY_CODE_CN = "cn";
    public static final String TIME_ZONE_GMT8 = "gmt+08:00";

    /**
     * Mutable process-wide switch. When true, shouldTreatAsOverseas returns the opposite of the
     * detected region.
     */
    public static boolean invertResult = false;

    public static boolean shouldTreatAsOverseas(Context context) {
        boolean overseas = isOverseasRegion(context);
        return invertResult ? !overseas : overseas;
    }


    private static boolean isOverseasRegion(Context context) {
        // Stays true unless a branch below finds CN.
        boolean isOverseas = true; // 默认国外
        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        String timeZoneName = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        country = country.toLowerCase();
        language = language.toLowerCase();
        timeZoneName = timeZoneName.toLowerCase();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mobileCountry = tm.getNetworkCountryIso();
        if (!TextUtils.isEmpty(mobileCountry)) { // 能取到网络 countryIso 时以其为准
            // A non-empty network country code decides alone: "cn" in any case gives false, "us"
            // gives true.
            isOverseas = !COUNTRY_CODE_CN.equalsIgnoreCase(mobileCountry);
        } else if (!TextUtils.isEmpty(country) && !COUNTRY_CODE_CN.equalsIgnoreCase(country)) { // 国家码不是 CN 时认为是国外
            isOverseas = true;
        } else { // 国家码为空或为 CN 时, 根据时区和语言判断
            // The zone name is lower-cased above, so it matches "gmt+08:00" or contains "+0800".
            boolean isTimeZone8 = TIME_ZONE_GMT8.equalsIgnoreCase(timeZoneName) || timeZoneName.contains("+0800"); // 东八区
            boolean isLanguageNeutral = language.contains(LANGUAGE_ZH); // 中文
            // The three clauses handle missing values. Zone "gmt+08:00" with "zh" gives domestic.
            // The same zone with "en" fails the third clause and gives overseas. The same zone
            // with an empty language passes all three clauses and gives domestic. Both values
            // empty also gives domestic.
            boolean isChineseMainland = (TextUtils.isEmpty(timeZoneName) || !TextUtils.isEmpty(language) || isTimeZone8) && // 语言取不到时只判断时区
                    (!TextUtils.isEmpty(timeZoneName) || TextUtils.isEmpty(language) || isLanguageNeutral) && // 时区取不到时只判断语言
                    (TextUtils.isEmpty(timeZoneName) || TextUtils.isEmpty(language) || isTimeZone8 && isLanguageNeutral); // 时区和语言都取到时两者都须符合
            if (isChineseMainland) { // 国内地区
                isOverseas = false;
            }
        }
        return isOverseas;
    }

}
