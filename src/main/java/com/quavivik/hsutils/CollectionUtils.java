/*
 * Null-tolerant helpers for collections: an emptiness test, an in-place content replacement and
 * fixed-size chunking of a list.
 */
package com.quavivik.hsutils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 集合工具类
 */
public class CollectionUtils {

    /**
     * null或没有元素都视为空
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 用src的元素替换dest的全部元素; src与dest是同一个列表时不做任何事
     */
    public static <T> void copy(Collection<? extends T> src, Collection<T> dest) {
        // When dest is src, clearing dest would empty the source before addAll runs.
        if (dest == null || src == dest) {
            return;
        }
        dest.clear();
        if (src != null) {
            dest.addAll(src);
        }
    }

    /**
     * 按每组size个切分列表, 最后一组可能不足size个
     */
    public static <T> List<List<T>> partition(int size, List<T> list) {
        List<List<T>> result = new ArrayList<>();
        // A size of zero or less returns here, because start += size would otherwise never move
        // forward.
        if (isEmpty(list) || size <= 0) {
            return result;
        }
        // Size 3 over 7 items takes [0,3), [3,6) and [6,7), giving chunks of 3, 3 and 1.
        for (int start = 0; start < list.size(); start += size) {
            result.add(new ArrayList<>(list.subList(start, Math.min(start + size, list.size()))));
        }
        return result;
    }
}
