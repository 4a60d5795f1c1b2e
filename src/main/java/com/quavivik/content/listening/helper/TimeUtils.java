/*
 * Converts timed-text tags between strings and milliseconds, and finds which line a playback time
 * falls in. extractStartTimes parses each line's tag into a list that findSegmentIndex then scans.
 * formatTime renders milliseconds as minutes and seconds.
 */
package com.quavivik.content.listening.helper;

import com.quavivik.content.listening.model.HSListenLRCContent;
import com.quavivik.hsutils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌词时间工具类
 */
public class TimeUtils {

    /**
     * parse 时间值
     *
     * @param timeString
     * @return millisecond
     */
    public static int parseTimeToMillis(String timeString) {
        // A tag without a dot gets a zero fraction; for example, "01:05" becomes "01:05.00".
        timeString = timeString.contains(".") ? timeString : timeString + ".00";
        String[] components = timeString.split("\\.");
        String[] timeSubComponents = components[0].split(":");

        int millisecond = 0;
        if (timeSubComponents.length == 2) {
            // For example, "01:05.25" gives (1*60+5)*1000 + 250 = 65250. The fraction is read as a
            // decimal, so ".5" and ".50" both add 500.
            millisecond = (Integer.parseInt(timeSubComponents[0]) * 60 + Integer.parseInt(timeSubComponents[1])) * 1000 + (int) (Double.parseDouble("0." + components[1]) * 1000);
        } else if (timeSubComponents.length == 3) {
            // This form adds hours. Any other count of colon parts returns 0, and a non-numeric
            // part throws NumberFormatException.
            millisecond = (Integer.parseInt(timeSubComponents[0]) * 60 * 60 + Integer.parseInt(timeSubComponents[1]) * 60 + Integer.parseInt(timeSubComponents[2])) * 1000 + (int) (Double.parseDouble("0." + components[1]) * 1000);
        }

        return millisecond;
    }

    public static String formatTime(long value) {
        StringBuilder stringBuilder = new StringBuilder();
        // Hours are dropped. For example, 3725000 gives minute 2 and second 5, so the result is
        // "02:05".
        long minute = value % (1000 * 60 * 60) / (1000 * 60);
        long second = value % (1000 * 60 * 60) % (1000 * 60) / 1000;
        stringBuilder.append(String.format("%02d", minute)).append(":").append(String.format("%02d", second));

        return stringBuilder.toString();
    }

    /**
     * 找到指定时间所在的片段索引
     *
     * @param time
     * @param startTimes
     * @return
     */
    public static int findSegmentIndex(int time, List<Integer> startTimes) {
        try {
            if (!CollectionUtils.isEmpty(startTimes)) {
                // Returns the index before the first start at or after time. For example, with
                // starts [0, 5000, 9000]: 5000 gives 0, 6000 gives 1, 10000 gives 2, and 0 gives
                // -1.
                for (int i = 0; i < startTimes.size(); i++) {
                    if (time <= startTimes.get(i)) {
                        return (i - 1 >= 0) ? i - 1 : -1;
                    }
                }
                return startTimes.size() - 1;
            } else {
                return -1;
            }
        } catch (Exception e) {
            // Any exception, such as unboxing a null element, gives -1.
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 获取所有开始时间
     *
     * @param lyricModels
     * @return
     */
    public static List<Integer> extractStartTimes(List<HSListenLRCContent> lyricModels) {
        List<Integer> startTimes = new ArrayList<>();
        // The output order follows the input, so indices match the lines. A null list or a null
        // tag throws.
        for (HSListenLRCContent model : lyricModels) {
            startTimes.add(parseTimeToMillis(model.getTimeTag()));
        }
        return startTimes;
    }
}
