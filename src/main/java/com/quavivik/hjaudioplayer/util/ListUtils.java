package com.quavivik.hjaudioplayer.util;

import com.quavivik.common.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link java.util.List} 操作的工具类。
 */
public class ListUtils {

    /**
     * 默认的分隔符。
     */
    public static final String SEPARATOR = ",";

    /**
     * 返回列表的长度。
     *
     * @param list
     * @return 当列表为 {@code null} 时，返回零
     */
    public static <V> int size(List<V> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * 判断列表是否为空。
     *
     * @param list
     * @return 列表为 {@code null} 返回  {@code true} , 空列表返回  {@code true}
     */
    public static <V> boolean isEmpty(List<V> list) {
        return list == null || list.size() == 0;
    }

    /**
     * 比较两个列表是否相等。当两个列表为 {@code null} 时，认为它们相等。 只有当两个列表的长度相同
     * 并且每个相应位置的对象都相等时，才认为两个列表相等。
     *
     * @param l1
     * @param l2
     * @return
     */
    public static <V> boolean isEqual(ArrayList<V> l1, ArrayList<V> l2) {
        boolean equal = false;

        if (l1 == null) {
            // Two null lists are equal. Null and non-null are not.
            equal = l2 == null ? true : false;
        } else if (l2 != null && l1.size() == l2.size()) {
            equal = true;

            for (int i = 0; i < l1.size(); ++i) {
                if (!ObjectUtils.equals(l1.get(i), l2.get(i))) {
                    equal = false;
                    break;
                }
            }
        }

        return equal;
    }

    /**
     * 将列表连接成字符串。默认的分隔符是 "{@code ,}".
     *
     * @param list
     * @return
     */
    public static String join(List<String> list) {
        return join(list, SEPARATOR);
    }

    /**
     * 将列表连接成字符串。
     *
     * @param list
     * @param separator
     * @return
     */
    public static String join(List<String> list, char separator) {
        return join(list, new String(new char[]{separator}));
    }

    /**
     * 将列表连接成字符串。
     *
     * @param list
     * @param separator
     * @return
     */
    public static String join(List<String> list, String separator) {
        String ret = "";

        if (isEmpty(list)) {
            ret = "";
        } else {
            // A null separator falls back to ",". Null elements are appended as "null".
            separator = separator == null ? SEPARATOR : separator;
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < list.size(); ++i) {
                sb.append(list.get(i));

                if (i != list.size() - 1) {
                    sb.append(separator);
                }
            }

            ret = sb.toString();
        }

        return ret;
    }

    public static <V> boolean addIfAbsent(List<V> list, V value) {
        // Returns false for a null list or a value already present (by equals).
        return list != null && !list.contains(value) ? list.add(value) : false;
    }

    public static <V> int addAllIfAbsent(List<V> list, List<V> values) {
        int ret = 0;

        if (list != null && !isEmpty(values)) {
            int countBefore = list.size();

            for (V value : values) {
                if (!list.contains(value)) {
                    list.add(value);
                }
            }

            // Counts only values actually added. Duplicates inside values itself are added once,
            // e.g. list [a] with values [b,b] gives 1.
            ret = list.size() - countBefore;
        }

        return ret;
    }

    public static <V> int removeDuplicates(List<V> filters) {
        int ret = 0;

        if (!isEmpty(filters)) {
            int count = filters.size();
            int range = filters.size();

            for (int i = 0; i < range; ++i) {
                for (int j = i + 1; j < range; ++j) {
                    // Only pairs after i are compared. After a removal, j steps back so the
                    // element that slid into slot j is checked. Example: [a,b,a,a] becomes [a,b]
                    // and returns 2.
                    if (filters.get(i).equals(filters.get(j))) {
                        filters.remove(j);
                        range = filters.size();
                        --j;
                    }
                }
            }

            ret = count - filters.size();
        }

        return ret;
    }

    /**
     * 添加一个非 {@code null} 的对象到列表当中。
     * <p><strong>注:</strong> {@code null} 的判断有两种，这里选择是两者的"&nbsp;与&nbsp;"。
     * 第一是判断列表是否为 {@code null}，第二是判断待添加的对象是否为 {@code null}。</p>
     *
     * @param <V>
     * @param list
     * @param value
     * @return 列表和对象都不为 {@code null} 时返回 {@link List#add} 的结果，否则返回 {@code false}。
     */
    public static <V> boolean addNonNull(List<V> list, V value) {
        return list != null && value != null ? list.add(value) : false;
    }

    @SuppressWarnings("unchecked")
    public static <V> V findPrevious(List<V> list, V v) {
        // The search wraps around. Returns null for a null list, an empty list, or v not in the
        // list.
        return list == null ? null:(V) ArrayCycleUtils.findPrevious(list.toArray(), v, true);
    }
    
    @SuppressWarnings("unchecked")
    public static <V> V findNext(List<V> list, V v) {
        return list == null ? null:(V) ArrayCycleUtils.findNext(list.toArray(), v, true);
    }

    /**
     * 将列表倒序排列，此操作不改变原列表顺序。
     *
     * @param <V>
     * @param list
     * @return
     */
    public static <V> List<V> reverse(List<V> list) {
        // A null or empty argument is returned as is, not as a new list.
        if (!ListUtils.isEmpty(list)) {
            List<V> ret = new ArrayList<V>(list.size());

            for (int i = list.size() - 1; i >= 0; --i) {
                ret.add(list.get(i));
            }

            return ret;
        } else {
            return list;
        }
    }

    /**
     * Copies the items in {@code source} to {@code dest}.
     *
     * @param <V>
     * @param source
     * @param dest
     */
    public static <V> void copyInto(List<V> source, List<V> dest) {
        if (source != null && dest != null) {
            // dest is cleared first, even when source is empty.
            dest.clear();

            for (V value : source) {
                dest.add(value);
            }
        }
    }

}
