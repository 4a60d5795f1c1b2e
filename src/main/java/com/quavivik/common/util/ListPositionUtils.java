package com.quavivik.common.util;

/**
 * Turns a ListView position into an adapter data index.
 */
public class ListPositionUtils {

    /**
     * The position less the header rows; -1 when it falls on a header or past the data (a footer).
     */
    public static int getDataPosition(int headerCount, int position, int dataCount) {
        int dataPosition = position - headerCount;
        if (dataPosition < 0 || dataPosition >= dataCount) {
            return -1;
        }
        return dataPosition;
    }
}
