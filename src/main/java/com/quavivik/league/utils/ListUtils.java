/*
 * Null-tolerant list helpers for size, emptiness, element-wise comparison, joining strings, adding
 * without duplicates, deduplicating, reversing and copying. A null list is treated as empty or as
 * a no-op rather than throwing. The mutating helpers change the list passed in, and most report
 * whether, or by how much, it changed.
 */
package com.quavivik.league.utils;

import com.quavivik.common.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
    public static final String DEFAULT_SEPARATOR = ",";

    public static <V> int sizeOf(List<V> list) {
        return list == null ? 0 : list.size();
    }

    public static <V> boolean isEmpty(List<V> list) {
        return list == null || list.size() == 0;
    }

    /**
     * Two null lists are equal, and a null list never equals a non-null one. Otherwise the lists
     * must have the same size and equal elements at each index, compared with
     * ObjectUtils.equals.
     */
    public static <V> boolean equalLists(ArrayList<V> origins, ArrayList<V> another) {
        if (origins == null) {
            return another == null;
        }

        // A null other list or a size mismatch returns false without comparing any elements.
        boolean isEqual = another != null && origins.size() == another.size();
        if (isEqual) {
            for (int i = 0; i < origins.size(); i++) {
                if (!ObjectUtils.equals(origins.get(i), another.get(i))) {
                    return false;
                }
            }
        }
        return isEqual;
    }

    public static String joinWithComma(List<String> list) {
        return join(list, DEFAULT_SEPARATOR);
    }

    public static String join(List<String> list, char separator) {
        return join(list, new String(new char[] { separator }));
    }

    /**
     * A null separator falls back to a comma. ["a","b","c"] with "-" gives "a-b-c", and a null or
     * empty list gives an empty string.
     */
    public static String join(List<String> list, String separator) {
        if (isEmpty(list)) {
            return "";
        } else {
            if (separator == null) {
                separator = DEFAULT_SEPARATOR;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i));
                if (i != list.size() - 1) { // append separator unless last one
                    sb.append(separator);
                }
            }
            return sb.toString();
        }
    }

    public static <V> boolean addIfAbsent(List<V> list, V item) {
        // Membership uses contains, so equals decides what counts as a duplicate; a null list
        // returns false.
        boolean isAdded = list != null && !list.contains(item);
        if (isAdded) {
            isAdded = list.add(item);
        }
        return isAdded;
    }

    /**
     * Returns how many elements were added. Because contains checks the growing list, repeats
     * inside toAdd are added once: [a,b] plus [b,c,c] becomes [a,b,c] and returns 1.
     */
    public static <V> int addAllAbsent(List<V> origins, List<V> toAdd) {
        int increment = 0;
        if (origins != null && !isEmpty(toAdd)) {
            int origSize = origins.size();
            for (V v : toAdd) {
                if (!origins.contains(v)) {
                    origins.add(v);
                }
            }
            increment = origins.size() - origSize;
        }
        return increment;
    }

    public static <V> int removeDuplicates(List<V> list) {
        int decrement = 0;
        if (!isEmpty(list)) {
            int origSize = list.size();
            int size = list.size();
            // Keeps the first occurrence of each value. After a removal the later elements shift
            // left, so j is stepped back and size is refreshed to recheck the element that moved
            // into j. [a,b,a,a] becomes [a,b] and returns 2.
            for (int i = 0; i < size; i++) {
                for (int j = i + 1; j < size; j++) {
                    if (list.get(i).equals(list.get(j))) {
                        list.remove(j);
                        size = list.size();
                        j--;
                    }
                }
            }
            decrement = origSize - list.size();
        }
        return decrement;
    }

    public static <V> boolean addNonNull(List<V> list, V item) {
        boolean added = false;
        if (list != null && item != null) {
            added = list.add(item);
        }
        return added;
    }

    public static <V> List<V> reversedCopy(List<V> list) {
        // A null or empty list is returned as the same reference. Otherwise a new ArrayList is
        // returned and the input is left unchanged.
        if (!isEmpty(list)) {
            final List<V> copied  = new ArrayList<V>(list.size());
            for (int i = list.size() - 1; i >= 0; i--) {
                copied.add(list.get(i));
            }
            list = copied;
        }
        return list;
    }

    public static <V> void copyTo(List<V> origin, List<V> dest) {
        if (origin != null && dest != null) {
            // dest is cleared first, so it ends up holding exactly origin's elements, in order.
            dest.clear();
            for (V v : origin) {
                dest.add(v);
            }
        }
    }
}
