/*
 * Converts between clock-style time strings and milliseconds, and maps a playback position onto
 * indices of a list of time points.
 */
package com.quavivik.content.exerciselistener.time;

import com.quavivik.hsutils.CollectionUtils;

import java.util.List;

/**
 * 时间工具类,获取时间转换，转换为毫秒单位
 */
public class TimeUtils {

    /**
     * 解析时间，把00:00:00.120 或者 00:02.169 转换为毫秒值
     */
    public static int parseDuration(String strDuration) {
        String newStrDuration;
        // Without a fraction, ".00" is appended so that splitting on the dot yields a fraction
        // part.
        if (strDuration.contains(".")) {
            newStrDuration = strDuration;
        } else {
            newStrDuration = strDuration + ".00";
        }

        String hours_minutes_seconds_milliseconds = newStrDuration.split("\\.")[0];
        String milliseconds = newStrDuration.split("\\.")[1];
        double time = 0;
        int hours_minutes_seconds_milliseconds_count = hours_minutes_seconds_milliseconds.split(":").length;
        // Only two-part (m:s) and three-part (h:m:s) forms are read; any other part count returns
        // 0.
        if (hours_minutes_seconds_milliseconds_count == 2) {
            int minutes = Integer.parseInt(hours_minutes_seconds_milliseconds.split(":")[0]);
            int seconds = Integer.parseInt(hours_minutes_seconds_milliseconds.split(":")[1]);
            // The fraction is read as decimal digits, not as a millisecond count, e.g. "01:02.5"
            // gives (60 + 2) * 1000 + 500 = 62500.
            double milliseconds_double = Double.parseDouble("0." + milliseconds);
            time = (minutes * 60 + seconds) * 1000 + (int) (milliseconds_double * 1000);
        } else if (hours_minutes_seconds_milliseconds_count == 3) {
            int hours = Integer.parseInt(hours_minutes_seconds_milliseconds.split(":")[0]);
            int minutes = Integer.parseInt(hours_minutes_seconds_milliseconds.split(":")[1]);
            int seconds = Integer.parseInt(hours_minutes_seconds_milliseconds.split(":")[2]);
            double milliseconds_double = Double.parseDouble("0." + milliseconds);
            time = (hours * 60 * 60 + minutes * 60 + seconds) * 1000 + (int) (milliseconds_double * 1000);
        }

        return (int) time;
    }

    /**
     * 将毫秒数转换为 mm:ss 格式时间
     */
    public static String formatMinutesSeconds(long time) {
        StringBuilder message = new StringBuilder();
        // Whole hours are dropped, e.g. 3,725,000 ms leaves 125,000, giving 2 min 5 s, i.e. 02:05.
        long minutes = time % 3600000 / 60000;
        long seconds = time % 3600000 % 60000 / 1000;
        message.append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds));
        return message.toString();
    }

    /**
     * 寻找所在的每前面的项
     */
    public static int findSegmentIndex(int currentPosition, List<Integer> unitTimePoints) {
        int exercisePosition = -1;
        try {
            if (!CollectionUtils.isEmpty(unitTimePoints)) {
                for (int i = 0; i < unitTimePoints.size(); i++) {
                    if (currentPosition <= unitTimePoints.get(i)) {
                        exercisePosition = i - 1 >= 0 ? i - 1 : -1;
                        break;
                    } else if (i == unitTimePoints.size() - 1) {
                        exercisePosition = unitTimePoints.size() - 1;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return exercisePosition;

    }
}
